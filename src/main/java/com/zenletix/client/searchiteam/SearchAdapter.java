/*
 * Supplies list rows for Bean search results, each row inflated from accord_good_item and filled
 * with image, name, distance, price, address and inventory. getView reuses recycled row views
 * through a ViewHolder kept in the view's tag, so the six findViewById lookups run only once per
 * row view. The list passed to the constructor is held by reference, and both addCommentItem
 * methods write straight into it, so callers must call notifyDataSetChanged afterwards for the
 * list to redraw.
 */
package com.zenletix.client.searchiteam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenletix.client.R;
import com.zenletix.client.common.DataUtil;
import com.zenletix.client.util.MyImageLoader;
import com.zenletix.client.widget.RoundAngleImageView;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<Bean> mList;
	private MyImageLoader imageLoader;
	LayoutInflater backScoreLyout ;
	
	public SearchAdapter(Context context,int itemLayout,List<Bean> resultData) {

		// 根据context上下文加载布局
		this.mInflater = LayoutInflater.from(context);
		imageLoader = new MyImageLoader(context);
		this.mList = resultData;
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
		// The position doubles as the id, so an item's id changes whenever items are inserted
		// before it.
		return position;
	}

	public void addCommentItem(Bean item) {
    	mList.add(item);
    }

    /**
     * Inserts at the index and shifts later items down; an index outside 0..size makes List.add
     * throw.
     */
    public void addCommentItem(int position,Bean item) {
    	mList.add(position, item);
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder cached; otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.accord_good_item, null);
			viewHolder = new ViewHolder();
			viewHolder.goodImageView = (RoundAngleImageView)convertView.findViewById(R.id.good_image);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name);
			viewHolder.distanceTextView = (TextView) convertView.findViewById(R.id.distance);
			viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.price);
			viewHolder.addressTextView = (TextView)convertView.findViewById(R.id.address);
			viewHolder.inventoryTextView = (TextView)convertView.findViewById(R.id.inventory);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 设置资源
		Bean goodInfo = mList.get(position);
		// When the image path is null the row shows the placeholder, not the image a recycled row
		// last displayed.
		if(goodInfo.getGoodImage() != null)
			imageLoader.DisplayImage(goodInfo.getGoodImage(),viewHolder.goodImageView);
		else
			viewHolder.goodImageView.setImageResource(R.drawable.zenletix_shucai_detail_img);
		viewHolder.nameTextView.setText(goodInfo.getName());
		viewHolder.distanceTextView.setText(DataUtil.changeDistance(goodInfo.getDistance()));
		viewHolder.priceTextView.setText(goodInfo.getPrice());
		viewHolder.addressTextView.setText(goodInfo.getAddress());
		viewHolder.inventoryTextView.setText(goodInfo.getInventory());

		return convertView;
	}
	/**
	 * Holds the six child views of one row so rebinding skips the lookups; it is stored as that
	 * row view's tag.
	 */
	static class ViewHolder {
		RoundAngleImageView goodImageView;
		TextView nameTextView;
		TextView distanceTextView;
		TextView priceTextView;
		TextView addressTextView;
		TextView inventoryTextView;
	}
}
