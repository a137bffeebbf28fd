/*
 * Lists UserAddressInfo entries as rows that have a left part and a right part. The row whose
 * default flag is "1" gets the chosen icon. Taps on the left and right text controls go to
 * optional listeners, together with the row position. The left part is sized to match its parent,
 * and the right part takes the pixel width given to the constructor. Each listener is read at tap
 * time, so it can be set before or after rows are bound.
 */
package com.zenletix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenletix.client.R;
import com.zenletix.client.bean.UserAddressInfo;

import java.util.List;

public class UserAddressAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<UserAddressInfo> addressInfos;

	/**
	 * rightWidth is used as a pixel width in LayoutParams. Field initializers such as mRightWidth
	 * = 0 run before this body, so the value passed in is the one kept.
	 */
	public UserAddressAdapter(Context context, List<UserAddressInfo> userAddressInfos, int rightWidth) {
		mInflater = LayoutInflater.from(context);
		addressInfos = userAddressInfos;
		mRightWidth = rightWidth;
	}

	@Override
	public int getCount() {
		return addressInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return addressInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addCommentItem(UserAddressInfo cItem) {
		addressInfos.add(cItem);
	}

	public void addCommentItem(int position, UserAddressInfo cItem) {
		addressInfos.add(position, cItem);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows run the lookups; recycled rows reuse the holder from their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.user_address_item, null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertView.findViewById(R.id.username_phone);
			holder.addressTextView = (TextView) convertView.findViewById(R.id.user_address);
			holder.selectImageView = (ImageView) convertView.findViewById(R.id.select_icon);
			holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (LinearLayout) convertView.findViewById(R.id.item_right);
			holder.item_right_txt = (TextView) convertView.findViewById(R.id.item_right_txt);
			holder.item_left_txt = (TextView) convertView.findViewById(R.id.item_left_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserAddressInfo info = addressInfos.get(position);
		// Name and mobile are joined by two spaces, and area and address are joined directly. A
		// null part prints as "null" through string concatenation.
		holder.nameTextView.setText(info.getName() + "  " + info.getMobile());
		holder.addressTextView.setText(info.getArea() + info.getAddress());
		// Only the exact string "1" counts as the default; null or any other value shows the
		// unchosen icon. Both branches set the icon so that recycled rows are reset.
		if ("1".equals(info.getDefaultFlg())) {
			holder.selectImageView.setImageResource(R.drawable.icon_address_choose);
		} else {
			holder.selectImageView.setImageResource(R.drawable.icon_address_unchoose);
		}

		// The layout params are rebuilt on every bind, so each row applies the current mRightWidth
		// even when the row is recycled.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);

		/** 注册右侧按钮点击事件 **/
		holder.item_right_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is the one captured at the last bind of this row, and a tap is
				// ignored while no listener is set.
				if (mListener != null)
					mListener.onRightItemClick(v, position);
			}
		});

		/** 注册左侧按钮点击事件 **/
		holder.item_left_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the right side: the position comes from the last bind, and a null
				// listener makes the tap do nothing.
				if (mListenerleft != null)
					mListenerleft.onLeftItemClick(v, position);
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's views, including the two sized containers and the two tappable text views.
	 */
	static class ViewHolder {
		TextView nameTextView;
		TextView addressTextView;
		ImageView selectImageView;
		TextView item_right_txt;
		TextView item_left_txt;
		RelativeLayout item_left;
		LinearLayout item_right;
	}

	/**** 左侧菜单 ****/
	public interface onLeftItemClickListener {
		void onLeftItemClick(View v, int position);
	}

	/**
	 * Null until setOnLeftItemClickListener is called; the left tap handler checks it on every
	 * click.
	 */
	private onLeftItemClickListener mListenerleft = null;

	public void setOnLeftItemClickListener(onLeftItemClickListener listener) {
		this.mListenerleft = listener;
	}

	/**** 右侧菜单 ****/
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	/**
	 * Null until setOnRightItemClickListener is called, so right taps before then have no effect.
	 */
	private onRightItemClickListener mListener = null;
	/**
	 * Overwritten by the constructor, so rows always use the width passed in rather than this 0.
	 */
	private int mRightWidth = 0;

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		this.mListener = listener;
	}

}
