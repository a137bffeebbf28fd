/*
 * Collects free-text feedback and sends it to the server as a GET request together with the
 * logged-in user's id. When no user is logged in, the confirm button opens LoginActivity first,
 * and onActivityResult picks up the new user id when login returns RESULT_OK. When a user is
 * logged in, confirm hides the keyboard, sends the text through userFeedback and schedules finish
 * 500 ms later. The response listener shows the same thanks toast and finishes with RESULT_OK. The
 * soft keyboard is raised shortly after start and hidden again by touches outside the input.
 */
package com.zenletix.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.widget.Loading;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.widget.MyToast;

import java.net.URLEncoder;

import org.json.JSONObject;

public class FeedbackActivity extends Activity implements View.OnClickListener{
	private InputMethodManager inputManager;// 软键盘管理类
	private EditText txtInput;
	/**
	 * Stays null until initView finds a logged-in user or a login returns RESULT_OK in
	 * onActivityResult.
	 */
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		
		// Focus and the soft keyboard are requested 300 ms after onCreate, not within it.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				txtInput.setFocusable(true);
				txtInput.setFocusableInTouchMode(true);
				txtInput.requestFocus();
				inputManager.showSoftInput(txtInput, 0); 
			}
		}, 300);
	}
	
	private void initView(){
		if(((MyApplication)getApplication()).getUserInfo() != null){
			userId = ((MyApplication)getApplication()).getUserInfo().getUserId();
		}
		
		TextView topText = (TextView)findViewById(R.id.top_title);
		topText.setText("意见反馈");
		
		ImageView btnBack = (ImageView)findViewById(R.id.back_btn);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		TextView btnOK = (TextView)findViewById(R.id.confirm_btn);
		btnOK.setVisibility(View.VISIBLE);
		btnOK.setOnClickListener(this);
		
		txtInput = (EditText)findViewById(R.id.input_text);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_btn){
			inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
		}else if(v.getId() == R.id.confirm_btn){
			if("".equals(txtInput.getText().toString())){
				sysNotice("请输入想要反馈的内容");
			}else{
				// With no logged-in user, nothing is sent: LoginActivity opens with request code 4
				// and the typed text stays, so confirm must be tapped again after login.
				if(((MyApplication)getApplication()).getUserInfo() == null){
					Intent i = new Intent(this, LoginActivity.class);
					startActivityForResult(i, 4);
				}else{
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					userFeedback(txtInput.getText().toString());
					// The finish fires 500 ms after the request is queued, whether or not the
					// response has arrived; the response listener may then call finish and
					// setResult as well.
					new Handler().postDelayed(new Runnable(){
						public void run() {
							FeedbackActivity.this.finish();
						}
					}, 500);
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so tapping empty
		// space hides the keyboard; the null checks cover the case where nothing has focus.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Request code 4 matches the login launch in onClick; on RESULT_OK, getUserInfo must
			// be non-null here or this line throws.
			case 4:{//登录
				if(resultCode == RESULT_OK){
					userId = ((MyApplication)getApplication()).getUserInfo().getUserId();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void userFeedback(String input){
		try{
			// The text is UTF-8 URL-encoded, so a space becomes "+" and non-ASCII characters
			// become percent-encoded bytes; userId is appended without encoding.
			String message = URLEncoder.encode(input, "utf-8");
			StringBuffer url = new StringBuffer("http://203.0.113.1:8000/zenletix/").append("system/yijian_fankui.do?userId=").append(userId).append("&message=").append(message);
			JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url.toString(), null, new Response.Listener<JSONObject>(){
				@Override
				public void onResponse(JSONObject response) {
					try{
						Loading.getLoading(FeedbackActivity.this).hideLoading();
						ErrorInfo reqRst = new ErrorInfo();
						reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
						
						// Success and every other error code take the same path, with the thanks
						// notice and RESULT_OK. Only a network failure or a parse exception
						// behaves differently.
						if("00000".equals(reqRst.getError_code())){
							sysNotice("感谢您提交的意见反馈，我们会尽快处理");
							Intent intent = new Intent();
							setResult(Activity.RESULT_OK, intent);
							finish();
						}else{
							sysNotice("感谢您提交的意见反馈，我们会尽快处理");
							Intent intent = new Intent();
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
	            	// On a network failure a toast shows Volley's message. The delayed finish
	            	// scheduled in onClick still closes the screen.
	            	Loading.getLoading(FeedbackActivity.this).hideLoading();
	                sysNotice(VolleyErrorHelper.getMessage(error, FeedbackActivity.this));
	            }
	        });
			VolleyUtil.getRequestQueue().add(jr);
		}catch(Exception e){
			// A failure while encoding or building the request is shown to the user as the
			// exception's raw toString.
			sysNotice(e.toString());
		}
	}
	
	public void sysNotice(String message){
		MyToast.getToast(this).systemNotice(message);
	}
}
