/*
 * Feeds a list of shop search results. Each ShopInfo becomes one accord_shop_item row showing the
 * shop image, nickname, distance, address, and its total and standard goods counts. Child views
 * are cached in a ViewHolder on the row tag. The caller's list is kept as given, so addCommentItem
 * edits it directly.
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
import com.zenletix.client.common.DataUtil;
import com.zenletix.client.util.MyImageLoader;
import com.zenletix.client.widget.RoundAngleImageView;

import java.util.List;

public class SearchShopAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	LayoutInflater backScoreLyout;
	private MyImageLoader imageLoader;
	private List<ShopInfo> mList;
	

	/**
	 * Stores the list reference itself; later additions through addCommentItem go into that same
	 * list.
	 */
	public SearchShopAdapter(Context context, List<ShopInfo> arrayList) {
		this.mInflater = LayoutInflater.from(context);	
		imageLoader = new MyImageLoader(context);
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
		return position;
	}
		    		
	public void addCommentItem(ShopInfo item){
		mList.add(item);
	}

	public void addCommentItem(int i,ShopInfo item){
		mList.add(i, item);
	}


	

	/**
	 * Holds the row's views once they are found, so a recycled convertView reuses them instead of
	 * searching again.
	 */
	static class ViewHolder {   
		RoundAngleImageView goodImageView;  
	    TextView nameTextView;
	    TextView distanceTextView;
	    TextView addressTextView ;
	    TextView zongshuTextView;
	    TextView biaozhunTextView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 	
		 ViewHolder holder; 
		    if(convertView == null){  
		        convertView = mInflater.inflate(R.layout.accord_shop_item, null);  
		        holder = new ViewHolder();  
		        holder.goodImageView = (RoundAngleImageView) convertView.findViewById(R.id.shop_image); 
		        holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
		        holder.distanceTextView = (TextView) convertView.findViewById(R.id.distance);
		        holder.addressTextView = (TextView) convertView.findViewById(R.id.address);
		        holder.zongshuTextView = (TextView) convertView.findViewById(R.id.zongshu);
		        holder.biaozhunTextView = (TextView) convertView.findViewById(R.id.biaozhun);
		        convertView.setTag(holder); //给converView设置标签，防止错位 
		    }else{  
		        holder = (ViewHolder) convertView.getTag(); 
		    }
		    
		    ShopInfo shopGoodsInfo = mList.get(position);
		    
	    	// Every field is set on each call, so a recycled row shows only the current shop.
	    	imageLoader.DisplayImage(shopGoodsInfo.getShowImage(), holder.goodImageView);
	    	holder.nameTextView.setText(shopGoodsInfo.getNickName());;
		    // The distance goes through DataUtil.changeDistance, while the other values are shown
		    // raw between fixed Chinese labels, for example "总共商品5种" for a goods count of 5.
		    holder.distanceTextView.setText(DataUtil.changeDistance(shopGoodsInfo.getDistance()));
		    holder.addressTextView.setText("地址:" + shopGoodsInfo.getAddress());
		    holder.zongshuTextView.setText("总共商品"+ shopGoodsInfo.getGoodsCount() + "种");
		    holder.biaozhunTextView.setText("标准商品" + shopGoodsInfo.getNormalGoodsCount() + "种"); 
		    
		return convertView;
}

	
	
}
