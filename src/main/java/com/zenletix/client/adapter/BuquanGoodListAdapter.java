/*
 * Adapter for the search-completion list, showing each goods entry as one line of text holding its
 * goods name; row views are recycled by keeping the TextView as the row's tag.
 */
package com.zenletix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenletix.client.R;
import com.zenletix.client.bean.GoodsInfo;

import java.util.List;

/**
 * 搜索商品时的补全提示列表
 */
public class BuquanGoodListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The caller's list is kept as given, not copied, so the caller's changes show after
	 * notifyDataSetChanged.
	 */
	private List<GoodsInfo> mList;

	public BuquanGoodListAdapter(Context context, List<GoodsInfo> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tipContent;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.buquan_goods_item, null);
			tipContent = (TextView) convertView.findViewById(R.id.tip_content);
			// The tag holds the TextView itself, so a recycled row skips findViewById; the else
			// branch relies on every row having been built here.
			convertView.setTag(tipContent);
		} else {
			tipContent = (TextView) convertView.getTag();
		}
		tipContent.setText(mList.get(position).getGoodsName());
		return convertView;
	}
}
