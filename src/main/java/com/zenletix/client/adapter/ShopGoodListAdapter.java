/*
 * Binds a list of GoodInfo records to rows inflated from shop_good_list_item, one row per list
 * element. The adapter keeps the caller's list by reference, so addCommentItem changes the same
 * list the caller holds. Neither add method refreshes the view, so the caller must call
 * notifyDataSetChanged afterwards. getView recycles rows through a ViewHolder stored as the row's
 * tag, and loads images through a MyImageLoader created for this adapter.
 */
package com.zenletix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenletix.client.R;
import com.zenletix.client.bean.GoodInfo;
import com.zenletix.client.util.MyImageLoader;
import com.zenletix.client.widget.RoundAngleImageView;

import java.util.List;

public class ShopGoodListAdapter extends BaseAdapter {
	LayoutInflater backScoreLyout;
	private LayoutInflater mInflater;
	/**
	 * The list given to the constructor; count, lookup and binding all read it directly, so a null
	 * list makes getCount throw.
	 */
	private List<GoodInfo> mList;
	private MyImageLoader imageLoader;

	public ShopGoodListAdapter(Context context, List<GoodInfo> arrayList) {
		mInflater = LayoutInflater.from(context);
		this.imageLoader = new MyImageLoader(context);
		mList = arrayList;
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
		// The row id is the position itself, so ids shift when an item is inserted before a row.
		return position;
	}

	public void addCommentItem(GoodInfo cItem) {
		mList.add(cItem);
	}

	/**
	 * Inserts at the index and shifts later items down one place; an index outside 0..size raises
	 * IndexOutOfBoundsException from the List.
	 */
	public void addCommentItem(int position, GoodInfo cItem) {
		mList.add(position, cItem);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row runs the findViewById lookups; a recycled row reuses the
		// holder saved in its tag, so that tag must be the ViewHolder set here.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_good_list_item, null);
			holder = new ViewHolder();
			holder.goodImageView = (RoundAngleImageView) convertView.findViewById(R.id.good_image);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
			holder.typeTextView = (TextView) convertView.findViewById(R.id.type);
			holder.priceTextView = (TextView) convertView.findViewById(R.id.price);
			holder.numberTextView = (TextView) convertView.findViewById(R.id.number);
			holder.allPriceTextView = (TextView) convertView.findViewById(R.id.all_price);
			holder.contentAllTextView = (TextView) convertView.findViewById(R.id.content_all);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GoodInfo info = mList.get(position);
		// An empty image URL falls back to the bundled drawable, while a null URL does not match
		// "" and goes to the loader. Both branches set the image so that a recycled row drops its
		// earlier picture.
		if (!"".equals(info.getGoodImage())) {
			imageLoader.DisplayImage(info.getGoodImage(), holder.goodImageView);
		} else {
			holder.goodImageView.setImageResource(R.drawable.zenletix_shucai_detail_img);
		}
		holder.nameTextView.setText(info.getName());
		holder.typeTextView.setText(info.getType());
		// Values are concatenated exactly as the getters return them, with no number formatting,
		// followed by fixed unit text.
		holder.priceTextView.setText(info.getPrice() + "元/斤");
		holder.numberTextView.setText("×" + info.getBuyNumber());
		holder.allPriceTextView.setText(info.getAllPrice() + "元");
		holder.contentAllTextView.setText("备注: " + info.getNote());
		return convertView;
	}

	/**
	 * Caches a row's child views so that binding a recycled row skips the view lookups.
	 */
	static class ViewHolder {
		RoundAngleImageView goodImageView;
		TextView nameTextView;
		TextView typeTextView;
		TextView priceTextView;
		TextView numberTextView;
		TextView allPriceTextView;
		TextView contentAllTextView;
	}

}
