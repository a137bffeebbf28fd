/*
 * Binds a list of PurchaseOrder records to read-only rows. Each row fills six text fields with the
 * goods name, type, amount paid, shop, purchase price and quantity, and the last three carry yuan
 * and jin units.
 */
package com.zenletix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenletix.client.R;
import com.zenletix.client.bean.PurchaseOrder;

import java.util.List;

public class NowPurchaseAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<PurchaseOrder> mList;
    LayoutInflater backScoreLyout;

	/**
	 * The list is kept by reference, not copied; getCount calls size() on it, so it must not be
	 * null.
	 */
	public NowPurchaseAdapter(Context context, List<PurchaseOrder> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;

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
	 * Both addCommentItem overloads only change the list; the caller must call
	 * notifyDataSetChanged for the rows to update.
	 */
	public void addCommentItem(PurchaseOrder message) {
	    mList.add(message);
	}
	
	
	
	public void addCommentItem(int index, PurchaseOrder message) {
	    mList.add(index, message);
	}
	
	
	
	public View getView(int position, View convertView, ViewGroup arg2) {
	    ViewHolder holder;
	    // Views are looked up once per inflated row and cached in the holder kept as the view tag,
	    // so recycled rows skip the lookups.
	    if (convertView == null) {
		convertView = mInflater.inflate(R.layout.purchase_item, null);
		holder = new ViewHolder();
		holder.goodNameTextView = (TextView) convertView.findViewById(R.id.good_name);
		holder.goodTypeTextView = (TextView) convertView.findViewById(R.id.good_type);
		holder.moneyAccountTextView = (TextView) convertView.findViewById(R.id.money_account);
		holder.shopTextView = (TextView) convertView.findViewById(R.id.shop);
		holder.jinjiaPriceTextView = (TextView) convertView.findViewById(R.id.jinjia_price);
		holder.shiJinTextView = (TextView) convertView.findViewById(R.id.shi_jin);
		convertView.setTag(holder);
	    } else {
		holder = (ViewHolder) convertView.getTag();
	    }
	    
	    PurchaseOrder purchaseOrder = mList.get(position);
	    holder.goodNameTextView.setText(purchaseOrder.getGoodName());
	    holder.goodTypeTextView.setText(purchaseOrder.getGoodType());
	    // Each value is printed as the bean gives it with a unit appended, e.g. a money account of
	    // 12.5 shows as "12.5元".
	    holder.moneyAccountTextView.setText(purchaseOrder.getMoneyAccount()+"元");
	    holder.shopTextView.setText(purchaseOrder.getShop());
	    holder.jinjiaPriceTextView.setText(purchaseOrder.getJinjiaPrice()+"元/斤");
	    holder.shiJinTextView.setText(purchaseOrder.getShiJin()+"斤");
	    
	    
	    return convertView;
	}
	
	
	
	static class ViewHolder {
	    TextView goodNameTextView;//商品名字
	    TextView goodTypeTextView;//商品类型
	    TextView  moneyAccountTextView;//支付金额
	    TextView shopTextView;//购物店铺
	    TextView jinjiaPriceTextView;//进价
	    TextView shiJinTextView;//实斤数
	    
	}

}
