/*
 * Lists earlier ordered goods for price comparison, one row per OrderGoodsInfo showing the goods
 * parameters, unit price, real count and total price. It keeps a reference to the caller's list,
 * so addCommentItem appends to that same list. The caller must call notifyDataSetChanged
 * afterwards.
 */
package com.zenletix.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenletix.client.R;
import com.zenletix.client.bean.OrderGoodsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 比价（历史）列表：每行是此前下单的一条商品记录
 */
@SuppressLint("InflateParams")
public class BijiaListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<OrderGoodsInfo> mList;

	public BijiaListAdapter(Context context, ArrayList<OrderGoodsInfo> arrayList) {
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
		// The position doubles as the id, so ids change when the list changes.
		return position;
	}

	public void addCommentItem(OrderGoodsInfo item) {
		mList.add(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the root's XML layout params are dropped. This is
			// what the InflateParams suppression covers.
			convertView = mInflater.inflate(R.layout.bi_jia_item, null);
			holder = new ViewHolder();
			holder.typeTextView = (TextView) convertView.findViewById(R.id.type);
			holder.priceTextView = (TextView) convertView.findViewById(R.id.price);
			holder.numberTextView = (TextView) convertView.findViewById(R.id.number);
			holder.allPriceTextView = (TextView) convertView.findViewById(R.id.all_price);
			// The holder caches the four TextViews, so recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderGoodsInfo bijia = mList.get(position);
		holder.typeTextView.setText(bijia.getShopGoodsParams());
		// Example: price 3.5 and unit 斤 show as 3.5元/斤, and a count of 10 shows as ×10斤.
		holder.priceTextView.setText(bijia.getSinglePrice() + "元/" + bijia.getUnit());
		holder.numberTextView.setText("×" + bijia.getRealGoodsCount() + bijia.getUnit());
		// The total is shown as given, not worked out from price times count.
		holder.allPriceTextView.setText(bijia.getTotalPrice() + "元");
		return convertView;
	}

	static class ViewHolder {
		TextView typeTextView;
		TextView priceTextView;
		TextView numberTextView;
		TextView allPriceTextView;
	}
}
