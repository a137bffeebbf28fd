/*
 * Binds a list of ShopInfo to accord_shop_item rows. Each row shows the shop image, the nickname,
 * a distance, the total and standard goods counts, and the address. The adapter keeps the caller's
 * list reference, so the addCommentItem methods change that list, and the caller must call
 * notifyDataSetChanged afterwards. Row views are reused through a ViewHolder kept in each view's
 * tag.
 */
package com.zenletix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenletix.client.R;
import com.zenletix.client.bean.ShopInfo;
import com.zenletix.client.util.MyImageLoader;
import com.zenletix.client.widget.RoundAngleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AccordShopsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private MyImageLoader imageLoader;
	private List<ShopInfo> mList;

	LayoutInflater backScoreLyout;

	/**
	 * Stores arrayList directly, not a copy.
	 */
	public AccordShopsAdapter(Context context, ArrayList<ShopInfo> arrayList) {
		mInflater = LayoutInflater.from(context);
		imageLoader = new MyImageLoader(context);
		this.mList = arrayList;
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
		return position;
	}

	public void addCommentItem(ShopInfo item) {
		mList.add(item);
	}

	/**
	 * Inserts at postion; an index outside 0 to size throws IndexOutOfBoundsException.
	 */
	public void addCommentItem(int postion, ShopInfo item) {
		mList.add(postion, item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; otherwise the cached holder
		// is taken from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.accord_shop_item, null);
			holder = new ViewHolder();
			holder.shopImageView = (RoundAngleImageView) convertView
					.findViewById(R.id.shop_image);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
			holder.distanceTextView = (TextView) convertView
					.findViewById(R.id.distance);
			holder.zongshuTextView = (TextView) convertView
					.findViewById(R.id.zongshu);
			holder.biaozhunTextView = (TextView) convertView
					.findViewById(R.id.biaozhun);
			holder.addressTextView = (TextView) convertView
					.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopInfo shopinfo = mList.get(position);

		// An exact empty string shows the default drawable; any other value, including null, is
		// handed to the image loader.
		if (!"".equals(shopinfo.getShowImage()))
			imageLoader.DisplayImage(shopinfo.getShowImage(),
					holder.shopImageView);
		else
			holder.shopImageView
					.setImageResource(R.drawable.zenletix_shucai_detail_img);
		holder.nameTextView.setText(shopinfo.getNickName());
		DecimalFormat df = new DecimalFormat("0.00");
		
		// A distance of 1000 or more becomes km with two decimals, so "2500" gives "2.50km";
		// smaller values keep their double form, so "300" gives "300.0m". Null or empty shows
		// "-m", and non-numeric text throws NumberFormatException.
		if(shopinfo.getDistance()!=null&&!"".equals(shopinfo.getDistance())){
			double dis = Double.parseDouble(shopinfo.getDistance());
			if (dis >= 1000)
				holder.distanceTextView.setText(String.valueOf(df.format(dis/ 1000)) + "km");
			else
				holder.distanceTextView.setText(String.valueOf(dis) + "m");
		}else
			holder.distanceTextView.setText("-m");
		// The total and standard goods counts are each shown with the "种" suffix.
		holder.zongshuTextView.setText("总商品" + shopinfo.getGoodsCount() + "种");
		holder.biaozhunTextView.setText("标准"
				+ shopinfo.getNormalGoodsCount() + "种");
		holder.addressTextView.setText(shopinfo.getAddress());


		return convertView;
	}

	/**
	 * Holds the row's child views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		RoundAngleImageView shopImageView;
		TextView nameTextView;
		TextView distanceTextView;
		TextView zongshuTextView;
		TextView biaozhunTextView;
		TextView addressTextView;
	}
}
