/*
 * Binds message records to rows that show the title and creation time, and colours the title by
 * read status. getView reuses rows through a ViewHolder kept as the row's tag. addCommentItem
 * appends to the same list the adapter reads, so the caller must call notifyDataSetChanged for the
 * new row to appear.
 */
package com.zenletix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenletix.client.R;
import com.zenletix.client.bean.MessageInfo;

import java.util.List;

/**
 * 消息列表：标题、时间；已读的标题显示为灰色。
 */
public class MessageListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MessageInfo> mList;
	/**
	 * Kept to look up colour resources in getView.
	 */
	private Context context;

	static class ViewHolder {
		TextView titleTextView;
		TextView timeTextView;
	}

	public MessageListAdapter(Context context, List<MessageInfo> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.context = context;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	/**
	 * 添加一项
	 */
	public void addCommentItem(MessageInfo entity) {
		// Appends to the caller's list itself; nothing here refreshes the view.
		mList.add(entity);
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.message_list_item, null);
			holder = new ViewHolder();
			holder.titleTextView = (TextView) view.findViewById(R.id.message_title);
			holder.timeTextView = (TextView) view.findViewById(R.id.message_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Every field, colour included, is set on each call because a recycled row still shows the
		// previous message; status "1" picks text_detail, and anything else, null included, picks
		// text_title.
		MessageInfo info = mList.get(position);
		holder.titleTextView.setText(info.getMessageTitle());
		holder.timeTextView.setText(info.getCreateTime());
		// 1 已读
		holder.titleTextView.setTextColor(context.getResources().getColor(
				"1".equals(info.getMessageStatus()) ? R.color.text_detail : R.color.text_title));
		return view;
	}
}
