/*
 * Binds a list of ShopGoodsInfo quotes to bao_jia_item rows. Each row shows a marker icon chosen
 * by getIsXuan, the seller's nickname followed by the distance, the price per unit, and a note
 * line that is shown only when a note exists. The adapter keeps the caller's list reference, so
 * the addCommentItem methods change that list in place. Row views are reused through a ViewHolder
 * in each view's tag.
 */
package com.zenletix.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenletix.client.R;
import com.zenletix.client.bean.ShopGoodsInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class BaoJiaListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ShopGoodsInfo> mList;

	LayoutInflater backScoreLyout;

	/**
	 * Keeps arrayList itself, so the caller's later edits appear on the next redraw.
	 */
	public BaoJiaListAdapter(Context context, ArrayList<ShopGoodsInfo> arrayList) {
		mInflater = LayoutInflater.from(context);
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
		// Child views are looked up only for freshly inflated rows; recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bao_jia_item, null);
			holder = new ViewHolder();
			holder.baojiaImg = (ImageView) convertView
					.findViewById(R.id.baojia_img);
			holder.shopTextView = (TextView) convertView
					.findViewById(R.id.shop);
			holder.priceTextView = (TextView) convertView
					.findViewById(R.id.price);
			holder.shopPriceRLayot = (RelativeLayout) convertView
					.findViewById(R.id.shop_price);
			holder.tv_shop_note = (TextView) convertView.findViewById(R.id.tv_shop_noew);  
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopGoodsInfo baojia = mList.get(position);
		// 根据是否选中显示不同图标

		if ("1".equals(baojia.getIsXuan())) {
			holder.baojiaImg.setImageResource(R.drawable.zenletix_baojia_dian);
		} else {
			holder.baojiaImg.setImageResource(R.drawable.zenletix_baojia_nodian);
		}

		DecimalFormat df = new DecimalFormat("0.00");
		// A null distance makes the first test true but fails the null check, so it falls to the
		// nickname-only branch. "2500" gives "<nickname>  2.50km", and "300" gives "<nickname>
		// 300.0m". getUserInfo must not be null on any branch.
		if (!"".equals(baojia.getDistance()) && baojia.getDistance() != null) {
			double dis = Double.parseDouble(baojia.getDistance());
			if (dis >= 1000)
				holder.shopTextView.setText(baojia.getUserInfo().getNickName()
						+ "  " + String.valueOf(df.format(dis / 1000)) + "km");
			else
				holder.shopTextView.setText(baojia.getUserInfo().getNickName()
						+ "  " + String.valueOf(dis) + "m");
		} else {

			holder.shopTextView.setText(baojia.getUserInfo().getNickName());
		}
		holder.priceTextView.setText(baojia.getSellPrice() + "元/"
				+ baojia.getUnit());
		
		// An empty or null note hides the line. Visibility and text are set on both branches, so a
		// recycled row never keeps the previous item's note.
		if ("".equals(baojia.getNote())||baojia.getNote()==null) {
			holder.tv_shop_note.setVisibility(View.GONE);
			holder.tv_shop_note.setText("店铺商品备注:");
		}
		else{
			holder.tv_shop_note.setVisibility(View.VISIBLE);
			holder.tv_shop_note.setText("店铺商品备注:"+baojia.getNote());
		}
				
		
		return convertView;
	}

	/**
	 * Caches the row's child views for reuse through the view tag.
	 */
	static class ViewHolder {
		ImageView baojiaImg;
		TextView shopTextView;
		TextView priceTextView;
		TextView tv_shop_note;
		RelativeLayout shopPriceRLayot;
	}

}
