/*
 * Binds a list of ShopGoodsInfo to accord_good_item rows. Each row shows an image, the goods name,
 * a distance, the price per unit, the shop nickname and the stock. The adapter holds the list
 * reference it was given, so the addCommentItem methods change the caller's list, and the caller
 * must call notifyDataSetChanged afterwards. Row views are reused through a ViewHolder stored in
 * each view's tag.
 */
package com.zenletix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenletix.client.R;
import com.zenletix.client.bean.ShopGoodsInfo;
import com.zenletix.client.util.MyImageLoader;
import com.zenletix.client.widget.RoundAngleImageView;

import java.text.DecimalFormat;
import java.util.List;

public class AccordGoodsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private MyImageLoader imageLoader;
	private List<ShopGoodsInfo> mList;

	LayoutInflater backScoreLyout;

	/**
	 * Keeps arrayList itself rather than a copy, so later changes to it show up on the next
	 * getView.
	 */
	public AccordGoodsAdapter(Context context, List<ShopGoodsInfo> arrayList) {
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

	public void addCommentItem(ShopGoodsInfo item) {
		mList.add(item);
	}

	/**
	 * Inserts at postion; an index outside 0 to size throws IndexOutOfBoundsException.
	 */
	public void addCommentItem(int postion, ShopGoodsInfo item) {
		mList.add(postion, item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and cached in the holder; recycled rows read
		// the holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.accord_good_item, null);
			holder = new ViewHolder();
			holder.goodImageView = (RoundAngleImageView) convertView
					.findViewById(R.id.good_image);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
			holder.distanceTextView = (TextView) convertView
					.findViewById(R.id.distance);
			holder.priceTextView = (TextView) convertView
					.findViewById(R.id.price);
			holder.addressTextView = (TextView) convertView
					.findViewById(R.id.address);
			holder.inventoryTextView = (TextView) convertView
					.findViewById(R.id.inventory);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopGoodsInfo shopgoodinfo = mList.get(position);

		// Only an exact empty string falls back to the default drawable; a null icon still goes to
		// the loader.
		if (!"".equals(shopgoodinfo.getShowIcon()))
			imageLoader.DisplayImage(shopgoodinfo.getShowIcon(),
					holder.goodImageView);

		else
			holder.goodImageView
					.setImageResource(R.drawable.zenletix_shucai_detail_img);

		holder.nameTextView.setText(shopgoodinfo.getGoodsName());
		DecimalFormat df = new DecimalFormat("0.00");

		// Values of 1000 or more are shown in km with two decimals: "1534" gives "1.53km", while
		// "850" gives "850.0m" because String.valueOf prints the double. A non-numeric string
		// throws NumberFormatException. Null or empty shows "-m".
		if (shopgoodinfo.getDistance() != null
				&& !"".equals(shopgoodinfo.getDistance())) {
			double dis = Double.parseDouble(shopgoodinfo.getDistance());
			if (dis >= 1000)
				holder.distanceTextView.setText(String.valueOf(df.format(dis
						/ 1000)) + "km");
			else
				holder.distanceTextView.setText(String.valueOf(dis) + "m");

		} else
			holder.distanceTextView.setText("-m");

		// Builds text such as "<sellPrice>元/<unit>"; the stock line below uses the same unit.
		holder.priceTextView.setText(shopgoodinfo.getSellPrice() + "元/"
				+ shopgoodinfo.getUnit());
		holder.addressTextView.setText(shopgoodinfo.getNickName());

		holder.inventoryTextView.setText("库存" + shopgoodinfo.getKucun()
				+ shopgoodinfo.getUnit());
		return convertView;
	}

	/**
	 * Caches the row's child views so that getView avoids findViewById on recycled rows.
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
