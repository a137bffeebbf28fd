/*
 * Binds OrderInfo entries into summary rows of an order list. Each row shows the buyer nickname, a
 * status label and colour, the number of goods lines, the total formatted to two decimals, the
 * creation time, and thumbnails of up to four goods. getView reuses a ViewHolder kept in each
 * row's tag, so every field is rewritten on each bind. Each thumbnail branch sets the visibility
 * of all four image views, so a recycled row never keeps a thumbnail from the order it showed
 * before. addCommentItem inserts straight into the caller's list, which only shows up after
 * notifyDataSetChanged.
 */
package com.zenletix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenletix.client.R;
import com.zenletix.client.bean.OrderInfo;
import com.zenletix.client.util.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单的列表
 */
public class OrderListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Kept but not used for colours; getView reads resources through mInflater.getContext().
	 */
	private Context context;
	private List<OrderInfo> mList;
	private MyImageLoader imageLoader;
	LayoutInflater backScoreLyout;

	/** 静态存储器 */
	static class ViewHolder {
		TextView shopNameTextView;
		TextView statusTextView;
		TextView allTextView;
		TextView orderMoneyTextView;
		TextView tvCreattime;
		ImageView image1,image2,image3,image4;
	}

	/**
	 * The list is used directly, not copied, so the caller and the adapter share it.
	 */
	public OrderListViewAdapter(Context context, ArrayList<OrderInfo> list) {

		 mInflater = LayoutInflater.from(context);
		imageLoader = new MyImageLoader(context);
		mList = list;
		this.context = context;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {

		return mList.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * 添加一项
	 * 
	 * @param entity
	 */
	public void addCommentItem(OrderInfo entity) {

		mList.add(entity);
	}

	/**
	 * 在指定位置添加一项
	 * 
	 * @param entity
	 */
	public void addCommentItem(int position, OrderInfo entity) {
		mList.add(position, entity);
	}

	public View getView(int position, View view, ViewGroup parent) {
		// Reused rows take their holder from the tag, so findViewById runs only once per inflated
		// row.
		ViewHolder holder = null;
		if (view == null) {
			
			view = mInflater.inflate(R.layout.order_item
					, null);
			holder = new ViewHolder();
			holder.shopNameTextView = (TextView) view
					.findViewById(R.id.shop_name);
			holder.statusTextView = (TextView) view.findViewById(R.id.status);
			holder.allTextView = (TextView) view.findViewById(R.id.all_good);
			holder.orderMoneyTextView = (TextView) view
					.findViewById(R.id.order_money);
			holder.image1 = (ImageView) view.findViewById(R.id.good_img_one);
			holder.image2 = (ImageView) view.findViewById(R.id.good_img_two);
			holder.image3 = (ImageView) view.findViewById(R.id.good_img_three);
			holder.image4 = (ImageView) view.findViewById(R.id.good_img_four);
			holder.tvCreattime = (TextView) view.findViewById(R.id.tv_creattime);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final OrderInfo orderInfo = mList.get(position);
		holder.shopNameTextView.setText(orderInfo.getUserInfo().getNickName());
		// Only this first case parses the status with Integer.valueOf, so a null or non-numeric
		// status throws NumberFormatException here before any string comparison runs.
		if(1==Integer.valueOf(orderInfo.getOrderStatus())){
			holder.statusTextView.setText("已下单");
			holder.statusTextView.setTextColor(mInflater.getContext().getResources().getColorStateList(R.color.text_green));
		}else if("2".equals(orderInfo.getOrderStatus())){//待收货
			holder.statusTextView.setText("待收货");
			holder.statusTextView.setTextColor(mInflater.getContext().getResources().getColorStateList(R.color.text_jin));
		}else if("3".equals(orderInfo.getOrderStatus())){//待付款
			// Status "3" depends on payStatus: "1" shows the awaiting-payment label, and any other
			// value, including null, shows completed.
			if("1".equals(orderInfo.getPayStatus())){
				holder.statusTextView.setText("待付款");
				holder.statusTextView.setTextColor(mInflater.getContext().getResources().getColorStateList(R.color.text_jin));
			}else{
				holder.statusTextView.setText("已完成");
				holder.statusTextView.setTextColor(mInflater.getContext().getResources().getColorStateList(R.color.text_green));
			}
		}else if("4".equals(orderInfo.getOrderStatus())){//已取消
			holder.statusTextView.setText("已取消");
			holder.statusTextView.setTextColor(mInflater.getContext().getResources().getColorStateList(R.color.text_detail));
		}else if("5".equals(orderInfo.getOrderStatus())){
			holder.statusTextView.setText("卖家拒绝");
			holder.statusTextView.setTextColor(mInflater.getContext().getResources().getColorStateList(R.color.text_red));
		}else if("6".equals(orderInfo.getOrderStatus())){//待发货
			holder.statusTextView.setText("待发货");
			holder.statusTextView.setTextColor(mInflater.getContext().getResources().getColorStateList(R.color.text_jin));
		}
		// Counts goods lines, not units; a null list shows "共0件".
		if(orderInfo.getOrderGoodsInfoList()==null){
			holder.allTextView.setText("共0件");
		}else {
			String allNumber = String.valueOf(orderInfo.getOrderGoodsInfoList().size());
		holder.allTextView.setText("共"+allNumber+"件");
		}
		// The price string is parsed and shown with two decimals, so "12.5" becomes "12.50元". The
		// decimal separator follows the default locale.
		holder.orderMoneyTextView.setText(String.format("%.2f",Double.valueOf(orderInfo.getOrderPrice()))+"元");
		holder.tvCreattime.setText(orderInfo.getCreateTime());
		//按商品数量显示最多4张图片
		if(orderInfo.getOrderGoodsInfoList()==null){
			holder.image1.setVisibility(View.GONE);
			holder.image2.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);
			holder.image4.setVisibility(View.GONE);
		}else if(orderInfo.getOrderGoodsInfoList().size()>=4){
			imageLoader.DisplayImage(orderInfo.getOrderGoodsInfoList().get(0).getGoodsInfo().getShowIcon(), holder.image1);
			imageLoader.DisplayImage(orderInfo.getOrderGoodsInfoList().get(1).getGoodsInfo().getShowIcon(), holder.image2);
			imageLoader.DisplayImage(orderInfo.getOrderGoodsInfoList().get(2).getGoodsInfo().getShowIcon(), holder.image3);
			imageLoader.DisplayImage(orderInfo.getOrderGoodsInfoList().get(3).getGoodsInfo().getShowIcon(), holder.image4);
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.VISIBLE);
			holder.image3.setVisibility(View.VISIBLE);
			holder.image4.setVisibility(View.VISIBLE);
		}else if(orderInfo.getOrderGoodsInfoList().size()==3){
			imageLoader.DisplayImage(orderInfo.getOrderGoodsInfoList().get(0).getGoodsInfo().getShowIcon(), holder.image1);
			imageLoader.DisplayImage(orderInfo.getOrderGoodsInfoList().get(1).getGoodsInfo().getShowIcon(), holder.image2);
			imageLoader.DisplayImage(orderInfo.getOrderGoodsInfoList().get(2).getGoodsInfo().getShowIcon(), holder.image3);
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.VISIBLE);
			holder.image3.setVisibility(View.VISIBLE);
			holder.image4.setVisibility(View.GONE);
		}else if(orderInfo.getOrderGoodsInfoList().size()==2){
			imageLoader.DisplayImage(orderInfo.getOrderGoodsInfoList().get(0).getGoodsInfo().getShowIcon(), holder.image1);
			imageLoader.DisplayImage(orderInfo.getOrderGoodsInfoList().get(1).getGoodsInfo().getShowIcon(), holder.image2);
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.VISIBLE);
			holder.image3.setVisibility(View.GONE);
			holder.image4.setVisibility(View.GONE);
		}else if(orderInfo.getOrderGoodsInfoList().size()==1){
			imageLoader.DisplayImage(orderInfo.getOrderGoodsInfoList().get(0).getGoodsInfo().getShowIcon(), holder.image1);
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);
			holder.image4.setVisibility(View.GONE);
		}else if (orderInfo.getOrderGoodsInfoList().size()==0||orderInfo.getOrderGoodsInfoList().isEmpty()||orderInfo.getOrderGoodsInfoList()==null) {
			//当商品为空的时候则不显示 
			holder.image1.setVisibility(View.GONE);
			holder.image2.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);
			holder.image4.setVisibility(View.GONE);
		}
		return view;
	}
}
