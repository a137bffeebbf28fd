/*
 * Shows BuyListInfo purchase entries as swipeable rows, each wrapping the shop_good_list_item
 * layout in a SwipeItemView that also carries a delete control. The slide listener remembers the
 * row last slid open and shrinks it when a different row slides. A delete click first calls
 * shanchuGood on the hosting ShopGoodListActivity with the entry's buy-list id, then removes the
 * entry from the local list and refreshes. The context must therefore be that activity, or the
 * click throws ClassCastException. The line total is computed here from the price and count
 * strings.
 */
package com.zenletix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenletix.client.R;
import com.zenletix.client.ShopGoodListActivity;
import com.zenletix.client.bean.BuyListInfo;
import com.zenletix.client.swipelist.widget.SwipeItemView;
import com.zenletix.client.util.MyImageLoader;
import com.zenletix.client.widget.RoundAngleImageView;

import java.text.DecimalFormat;
import java.util.List;

public class SwipeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<BuyListInfo> mList;

	private MyImageLoader imageLoader;
	/**
	 * The row that last reported SLIDE_STATUS_ON, shared by the slide listeners of all rows.
	 */
	private SwipeItemView mLastSlideViewWithStatusOn;

	public SwipeAdapter(Context context, List<BuyListInfo> mList) {
		mInflater = LayoutInflater.from(context);
		this.mList = mList;
		this.context = context;
		this.imageLoader = new MyImageLoader(context);
	}

	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addCommentItem(BuyListInfo cItem) {
		this.mList.add(cItem);
	}

	public void addCommentItem(int position, BuyListInfo cItem) {
		this.mList.add(position, cItem);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is cast straight to SwipeItemView, so this adapter must only be handed back
		// rows it built itself.
		SwipeItemView slideView = (SwipeItemView) convertView;
		ViewHolder holder;
		if (slideView == null) {
			View itemView = mInflater.inflate(R.layout.shop_good_list_item, null);

			slideView = new SwipeItemView(context);
			slideView.setContentView(itemView);

			holder = new ViewHolder(slideView);
			// Attached once, when the row is created, so a recycled row keeps this listener.
			slideView.setOnSlideListener(new SwipeItemView.OnSlideListener() {

				@Override
				public void onSlide(View view, int status) {
					// A slide event from any other row closes the row recorded as open. The
					// current row is then recorded only if it opened, so a row that slides shut
					// stays recorded.
					if (mLastSlideViewWithStatusOn != null
							&& mLastSlideViewWithStatusOn != view) {
						mLastSlideViewWithStatusOn.shrink();
					}

					if (status == SwipeItemView.SLIDE_STATUS_ON) {
						mLastSlideViewWithStatusOn = (SwipeItemView) view;
					}
				}
			});
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		BuyListInfo info = mList.get(position);
		imageLoader.DisplayImage(info.getShopGoodsInfo().getGoodsInfo()
				.getShowIcon(), holder.goodImageView);
		holder.nameTextView.setText(info.getShopGoodsInfo().getGoodsInfo()
				.getGoodsName());
		holder.typeTextView.setText(info.getShopGoodsInfo()
				.getShopGoodsParams());
		holder.priceTextView.setText(info.getShopGoodsInfo().getSellPrice()
				+ "元/" + info.getShopGoodsInfo().getUnit());
		holder.numberTextView.setText("×" + info.getRealCount());
		// Total is realCount × sellPrice, both parsed as double and formatted to two decimals. For
		// example, count "3" and price "2.5" give "7.50". A null or empty value shows 0, while a
		// non-numeric string makes parseDouble throw NumberFormatException.
		DecimalFormat df = new DecimalFormat("0.00");
		if (info.getShopGoodsInfo().getSellPrice() != null
				&& info.getRealCount() != null
				&& !"".equals(info.getShopGoodsInfo().getSellPrice())
				&& !"".equals(info.getRealCount())) {
			double realCount = Double.parseDouble(info.getRealCount());
			double sellPrice = Double.parseDouble(info.getShopGoodsInfo()
					.getSellPrice());
			holder.allPriceTextView.setText(df.format((realCount * sellPrice)) + "元");
		} else {
			holder.allPriceTextView.setText("0元");
		}

		// The note line is hidden for a null or empty note. Visibility is set in both branches
		// because a recycled row may carry the other state.
		if ("".equals(info.getNote()) || info.getNote() == null) {
			holder.contentAllTextView.setVisibility(View.GONE);
		} else {
			holder.contentAllTextView.setVisibility(View.VISIBLE);
			holder.contentAllTextView.setText("备注: " + info.getNote());
		}
		// A new listener replaces the old one on every bind, so the captured position is this
		// row's current position.
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ShopGoodListActivity) context).shanchuGood(mList.get(position)
						.getBuyListId());

				// The id is read from mList before the remove, so shanchuGood gets the clicked
				// entry's id rather than the id of the one that follows.
				mList.remove(position);
				SwipeAdapter.this.notifyDataSetChanged();

			}
		});
		return slideView;
	}

	/**
	 * Finds the child views once for each created row. The lookups run on the whole SwipeItemView
	 * rather than only the inflated item, which is how deleteHolder reaches R.id.holder.
	 */
	private static class ViewHolder {
		public RoundAngleImageView goodImageView;
		public TextView nameTextView;
		public TextView typeTextView;
		public TextView priceTextView;
		public TextView numberTextView;
		public TextView allPriceTextView;
		public TextView contentAllTextView;
		public ViewGroup deleteHolder;

		ViewHolder(View view) {
			goodImageView = (RoundAngleImageView) view.findViewById(R.id.good_image);
			nameTextView = (TextView) view.findViewById(R.id.name);
			typeTextView = (TextView) view.findViewById(R.id.type);
			priceTextView = (TextView) view.findViewById(R.id.price);
			numberTextView = (TextView) view.findViewById(R.id.number);
			allPriceTextView = (TextView) view.findViewById(R.id.all_price);
			contentAllTextView = (TextView) view.findViewById(R.id.content_all);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}
}
