/*
 * Binds OrderGoodsInfo entries into swipeable rows of a SwipeListView on the order detail screen.
 * getView reuses a ViewHolder kept in each row's tag, then fills in the name, counts, price and
 * image, and picks a status label and colour from the item's status and refund status. The same
 * two fields decide the right-side action panel: it gets 200 pixels and the list's right view
 * width is set to 200, or it gets zero width and the row position is added to a list handed to the
 * SwipeListView. Taps on a status "5" row call OrderDetailActivity.daishouhuoDian, and taps on the
 * right panel go to the listener set through setOnRightItemClickListener.
 */
package com.zenletix.client.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenletix.client.OrderDetailActivity;
import com.zenletix.client.R;
import com.zenletix.client.bean.OrderGoodsInfo;
import com.zenletix.client.swipemenulistview.SwipeListView;
import com.zenletix.client.util.MyImageLoader;
import com.zenletix.client.widget.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list itself, not a copy, so addCommentItem and the caller both change the
	 * same data.
	 */
	private List<OrderGoodsInfo> mList;
	private MyImageLoader imageLoader;
	LayoutInflater backScoreLyout;
	OrderDetailActivity context;
	/**
	 * Parsed with Integer.valueOf on every bind, so it must be a numeric string; a value of 4 or 5
	 * hides the per-item status label in every row.
	 */
	private String orderStatus;
	/**
	 * Holds only the holder of the row bound most recently; each getView call overwrites it before
	 * use.
	 */
	private ViewHolder holder;
	/**
	 * Positions whose right panel was collapsed to zero width; each such bind appends, nothing
	 * here removes entries, so a position rebound several times appears several times.
	 */
	private List<Integer> position = new ArrayList<Integer>();
	/**
	 * Stays null until setOnRightItemClickListener is called; until then right-panel taps do
	 * nothing.
	 */
	private onRightItemClickListener mListener = null;
	/** 静态存储器 */
	static class ViewHolder {
		/**
		 * Child views of one inflated row, kept in the row's tag so findViewById runs once per
		 * inflated row instead of on every bind.
		 */
		TextView goodsNameTextView;
		TextView statusTextView;
		TextView countTextView;
		TextView typeTextView;
		TextView orderMoneyTextView;
		TextView priceTextView;
		TextView is_delete;
		TextView note;
		RoundAngleImageView goodsImageView;
		RelativeLayout item_left;
		RelativeLayout top_ly;
		RelativeLayout item_right;
		TextView item_right_txt;
		TextView tuihuo_count;
	}

	/**
	 * The context must be an OrderDetailActivity because status "5" row taps call its
	 * daishouhuoDian method.
	 */
	public OrderDetailListViewAdapter(OrderDetailActivity context, List<OrderGoodsInfo> list,
									  String orderStatus) {
		this.mInflater = LayoutInflater.from(context);
		this.imageLoader = new MyImageLoader(context);
		this.mList = list;
		this.context = context;
		this.orderStatus = orderStatus;
	}

	public int getCount() {
		return this.mList.size();
	}

	public Object getItem(int position) {

		return this.mList.get(position);
	}

	public long getItemId(int position) {

		// The row position doubles as the item id, so ids are not stable across inserts.
		return position;
	}

	/**
	 * 添加一项
	 * 
	 * @param entity
	 */
	public void addCommentItem(OrderGoodsInfo entity) {

		// Appends to the shared list without notifying; the list view only shows the change after
		// notifyDataSetChanged.
		this.mList.add(entity);
	}

	/**
	 * 在指定位置添加一项
	 * 
	 * @param entity
	 */
	public void addCommentItem(int position, OrderGoodsInfo entity) {
		// Index must lie between 0 and the current size, or List.add throws
		// IndexOutOfBoundsException.
		this.mList.add(position, entity);
	}

	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.order_shop_list_item, null);
			holder = new ViewHolder();
			holder.top_ly=(RelativeLayout) view.findViewById(R.id.top_ly);
			holder.goodsNameTextView = (TextView) view.findViewById(R.id.name);
			holder.statusTextView = (TextView) view.findViewById(R.id.status);
			holder.countTextView = (TextView) view.findViewById(R.id.count);
			holder.typeTextView = (TextView) view.findViewById(R.id.type);
			holder.orderMoneyTextView = (TextView) view
					.findViewById(R.id.allmoney);
			holder.priceTextView = (TextView) view.findViewById(R.id.price);
			holder.goodsImageView = (RoundAngleImageView) view
					.findViewById(R.id.good_image);
			holder.item_left = (RelativeLayout) view
					.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) view
					.findViewById(R.id.item_right);
			holder.item_right_txt = (TextView) view.findViewById(R.id.item_right_txt);
			holder.tuihuo_count = (TextView) view.findViewById(R.id.tuihuo_count);
			holder.is_delete = (TextView) view.findViewById(R.id.is_delete);
			holder.note = (TextView) view.findViewById(R.id.note);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final OrderGoodsInfo orderGoodsInfo = mList.get(position);
		// Three width presets: lp1 makes the left content fill the row, lp2 gives the right panel
		// 200 pixels, and lp collapses it to zero width.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.goodsNameTextView.setText(orderGoodsInfo.getGoodsInfo()
				.getGoodsName());
		//1表示商品无效
		if("1".equals(orderGoodsInfo.getDelFlg())){
			holder.is_delete.setVisibility(View.VISIBLE);
		}else {
			holder.is_delete.setVisibility(View.GONE);
		}
		//订购数量与实际数量不一致时同时显示预订数量
		if(Double.parseDouble(orderGoodsInfo.getGoodsCount())==Double.parseDouble(orderGoodsInfo.getRealGoodsCount())){
			holder.countTextView.setText("X" + orderGoodsInfo.getRealGoodsCount()+"");
		}else {
			holder.countTextView.setText("X" + orderGoodsInfo.getRealGoodsCount()+"(预: "+orderGoodsInfo.getGoodsCount()+")");
		}
		// Resets the click listener and white background first, since a recycled row may still
		// carry the status "5" listener and highlight.
		holder.top_ly.setOnClickListener(null);
		holder.top_ly.setBackgroundColor(Color.parseColor("#FFFFFF"));

		// The panel widths set in these branches are overridden by the swipe-width block at the
		// end of getView, which makes the final choice.
		if ("1".equals(orderGoodsInfo.getStatus())) {
			holder.item_right.setLayoutParams(lp);
			holder.statusTextView.setText("待确认");
			holder.statusTextView.setTextColor(context.getResources()
					.getColor(R.color.text_jin));
		} else if ("2".equals(orderGoodsInfo.getStatus())) {
			holder.item_right.setLayoutParams(lp);
			holder.statusTextView.setText("已确认");
			holder.statusTextView.setTextColor(context.getResources()
					.getColor(R.color.text_green));
		} else if ("3".equals(orderGoodsInfo.getStatus())) {
			holder.item_right.setLayoutParams(lp);
			holder.statusTextView.setText("待配货");
			holder.statusTextView.setTextColor(context.getResources()
					.getColor(R.color.text_jin));
		} else if ("4".equals(orderGoodsInfo.getStatus())) {
			holder.item_right.setLayoutParams(lp);
			holder.statusTextView.setText("待发货");
			holder.statusTextView.setTextColor(context.getResources()
					.getColor(R.color.text_jin));
		} else if ("5".equals(orderGoodsInfo.getStatus())) {
			holder.item_right.setLayoutParams(lp);
			holder.statusTextView.setText("待收货");
			holder.statusTextView.setTextColor(context.getResources()
					.getColor(R.color.text_jin));
			// position is final, so the listener reports the row it was bound for.
			holder.top_ly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.daishouhuoDian(position);
	}
			});
			// isChangeColor "1" highlights the row in light green; any other value keeps it white.
			if ("1".equals(orderGoodsInfo.getIsChangeColor())) {
				holder.top_ly.setBackgroundColor(Color.parseColor("#DAFFED"));
			}else {
				holder.top_ly.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			// 2申请中；3拒绝；4同意
			if ("2".equals(orderGoodsInfo.getRefundStatus())) {
				holder.item_right_txt.setBackgroundColor(context.getResources()
						.getColor(R.color.text_detail));
				holder.item_right_txt.setText("取消退货");
				holder.statusTextView.setText("退货中");
			}else if ("3".equals(orderGoodsInfo.getRefundStatus())) {
				holder.item_right.setLayoutParams(lp);
				holder.statusTextView.setText("已拒绝");
			}else if ("4".equals(orderGoodsInfo.getRefundStatus())) {
				holder.item_right.setLayoutParams(lp);
				holder.statusTextView.setText("已退货");
             	}
		} else if ("6".equals(orderGoodsInfo.getStatus())) {// 已完成
			// 1表示可以申请退货 2取消退货
			if ("2".equals(orderGoodsInfo.getRefundStatus())) {
				holder.item_right_txt.setBackgroundColor(context.getResources()
						.getColor(R.color.text_detail));
				holder.item_right_txt.setText("取消退货");
				holder.statusTextView.setText("退货中");
			} else if ("3".equals(orderGoodsInfo.getRefundStatus())) {
				holder.item_right.setLayoutParams(lp);
				holder.statusTextView.setText("已拒绝");
			} else if ("4".equals(orderGoodsInfo.getRefundStatus())) {
				holder.item_right.setLayoutParams(lp);
				holder.statusTextView.setText("已退货");
			} else {
				holder.item_right.setLayoutParams(lp);
				holder.statusTextView.setText("已完成");
				holder.statusTextView.setTextColor(context.getResources()
						.getColor(R.color.text_green));
			}
		} else if ("8".equals(orderGoodsInfo.getStatus())) {// 卖家拒绝
			// Status "8" is a seller refusal; any other unmatched status, including null, is shown
			// as cancelled.
			holder.item_right.setLayoutParams(lp);
			holder.statusTextView.setText("卖家拒绝");
			holder.statusTextView.setTextColor(context.getResources().getColor(
					R.color.text_red));
		} else {
			holder.item_right.setLayoutParams(lp);
			holder.statusTextView.setText("已取消");
			holder.statusTextView.setTextColor(context.getResources().getColor(
					R.color.text_detail));
		}
		// Shows the unit price as price, then "元/", then the unit.
		holder.priceTextView.setText(orderGoodsInfo.getSinglePrice()
				+ "元/" + orderGoodsInfo.getUnit());
		holder.orderMoneyTextView.setText(orderGoodsInfo.getTotalPrice()
				+ "元");
		holder.typeTextView.setText(orderGoodsInfo.getShopGoodsParams());
		// Loads the goods icon only when a URL is present.
		if (orderGoodsInfo.getGoodsInfo().getShowIcon() != null) {
			imageLoader.DisplayImage(orderGoodsInfo.getGoodsInfo().getShowIcon(),
					holder.goodsImageView);
		}

		if (Integer.valueOf(orderStatus) == 4
				|| Integer.valueOf(orderStatus) == 5) {
			holder.statusTextView.setVisibility(View.GONE);
		} else {
			holder.statusTextView.setVisibility(View.VISIBLE);
		}

		// A fresh listener is attached on every bind, so it always forwards this row's position.
		holder.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});

		// The refund count is shown for every refund status except "1", including null.
		if (!"1".equals(orderGoodsInfo.getRefundStatus())) {
			holder.tuihuo_count.setVisibility(View.VISIBLE);
			holder.tuihuo_count.setText("(退×"+orderGoodsInfo.getRefundCount()+")");
		}else {
			holder.tuihuo_count.setVisibility(View.GONE);
		}
		//备注
		if ("".equals(orderGoodsInfo.getNote())||orderGoodsInfo.getNote()==null) {
			holder.note.setVisibility(View.GONE);
			holder.note.setText(" ");
		}else {
			holder.note.setVisibility(View.VISIBLE);
			holder.note.setText(orderGoodsInfo.getNote());
		}
		
		// Only three cases open a 200 pixel right panel: status "5" with refund status "1" or "2",
		// and status "6" with refund status "2". For example, status "6" with refund "4" gets zero
		// width. The parent must be a SwipeListView, or the cast throws ClassCastException.
		if (("5".equals(orderGoodsInfo.getStatus()) && "2".equals(orderGoodsInfo.getRefundStatus()))||("5".equals(orderGoodsInfo.getStatus()) && "1".equals(orderGoodsInfo.getRefundStatus())) || ("6".equals(orderGoodsInfo.getStatus()) && "2".equals(orderGoodsInfo.getRefundStatus()))) {
			holder.item_right.setLayoutParams(lp2);
			((SwipeListView) parent).setRightViewWidth(200);
		} else {
			// The whole accumulated list is passed again on each bind, not just this position.
			this.position.add(position);
			holder.item_right.setLayoutParams(lp);
			((SwipeListView) parent).setPosition(this.position);
		}
		return view;
	}

	/**
	 * Callback for taps on the right action panel, with the row position.
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}
}
