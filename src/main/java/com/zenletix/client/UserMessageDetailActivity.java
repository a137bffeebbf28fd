/*
 * Shows one message passed in the "userMessage" intent extra: its title, an elapsed-time string
 * built from its creation time, and its content. It then marks the message read in the local
 * message database. onCreate must create messageDBService before initView runs, because initView
 * ends with updateRead. If the extra is missing, a notice is shown and the activity finishes
 * before any view is filled. The back button returns RESULT_OK, which UserMessageListActivity uses
 * to reload its list.
 */
package com.zenletix.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenletix.client.bean.MessageInfo;
import com.zenletix.client.database.MessageDBService;
import com.zenletix.client.util.IsDateUtils;
import com.zenletix.client.widget.MyToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserMessageDetailActivity extends Activity implements
		View.OnClickListener {

	private MessageInfo messageInfo;

	private TextView messageTitle;

	private TextView messageTime;

	private TextView messageContent;

	/**
	 * Written only by getmessagetime; if parsing fails it keeps its earlier value, which is null
	 * on the first call, and that value is what gets displayed.
	 */
	String time;

	private MessageDBService messageDBService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_message_detail_activity);
		messageDBService = new MessageDBService(this);
		messageInfo = (MessageInfo) getIntent().getSerializableExtra(
				"userMessage");
		// Without this guard initView would dereference a null messageInfo.
		if (messageInfo == null) {
			sysNotice("数据错误，请重试");
			finish();
			return;
		}
		initView();
	}

	private void initView() {
		TextView titleTv = (TextView) findViewById(R.id.top_title);
		titleTv.setText("消息详细");
		ImageView btnBack = (ImageView) findViewById(R.id.back_btn);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		messageTitle = (TextView) findViewById(R.id.message_title);
		messageTitle.setText(messageInfo.getMessageTitle());

		messageTime = (TextView) findViewById(R.id.message_time);
		messageTime.setText(getmessagetime(messageInfo.getCreateTime()));

		messageContent = (TextView) findViewById(R.id.message_content);
		messageContent.setText(messageInfo.getMessageContent());

		// Runs after the views are filled, so the message is marked read only once it has been
		// shown.
		messageDBService.updateRead(messageInfo.getLocationId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// RESULT_OK tells the list screen (request code 88) to reload so the read state is
			// refreshed.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	public void sysNotice(String message) {
		MyToast.getToast(this).systemNotice(message);
	}

	@SuppressLint("SimpleDateFormat")
	private String getmessagetime(String createTime) {
		// createTime must match this pattern exactly; a string in any other layout throws
		// ParseException, which is only printed.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = df.parse(createTime);
			time = IsDateUtils.getTimeElapse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

}
