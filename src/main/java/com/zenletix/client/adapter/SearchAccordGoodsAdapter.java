/*
 * Feeds a list of goods search results. Each ShopGoodsInfo in the caller's list becomes one
 * accord_good_item row with image, name, distance, price, shop nickname and stock. Rows are reused
 * through a ViewHolder kept on the row tag. The list is held by reference, so addCommentItem
 * changes the caller's list as well.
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
import com.zenletix.client.common.DataUtil;
import com.zenletix.client.util.MyImageLoader;
import com.zenletix.client.widget.RoundAngleImageView;

import java.util.List;

public class SearchAccordGoodsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	LayoutInflater backScoreLyout;
	private MyImageLoader imageLoader;
	private List<ShopGoodsInfo> mList;
	

	/**
	 * Keeps the given list without copying it; getCount, getItem and getView read it directly.
	 */
	public SearchAccordGoodsAdapter(Context context, List<ShopGoodsInfo> arrayList) {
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
		    		
	public void addCommentItem(ShopGoodsInfo item){
		mList.add(item);
	}

	public void addCommentItem(int i,ShopGoodsInfo item){
		mList.add(i, item);
	}


	

	/**
	 * Caches a row's child views on its convertView tag, so a reused row skips findViewById.
	 */
	static class ViewHolder {   		
		RoundAngleImageView goodImageView;  
	    TextView nameTextView;
	    TextView distanceTextView;
	    TextView priceTextView;
	    TextView addressTextView ;
	    TextView inventoryTextView ;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 	
		 ViewHolder holder; 
		    if(convertView == null){  
		        convertView = mInflater.inflate(R.layout.accord_good_item, null);  
		        holder = new ViewHolder();  
		        holder.goodImageView = (RoundAngleImageView) convertView.findViewById(R.id.good_image); 
		        holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
		        holder.distanceTextView = (TextView) convertView.findViewById(R.id.distance);
		        holder.priceTextView = (TextView) convertView.findViewById(R.id.price);
		        holder.addressTextView = (TextView) convertView.findViewById(R.id.address);
		        holder.inventoryTextView = (TextView) convertView.findViewById(R.id.inventory);
		        convertView.setTag(holder); //给converView设置标签，防止错位 
		    }else{  
		        holder = (ViewHolder) convertView.getTag(); 
		    }
		    
		    ShopGoodsInfo shopGoodsInfo = mList.get(position);
		    // getFlag() must be a numeric string, or Integer.valueOf throws. Flag 0 shows "---" as
		    // the price and an empty but visible distance. Any other flag shows the converted
		    // distance and the sell price followed by 元/ and the unit.
		    if(Integer.valueOf(shopGoodsInfo.getFlag())== 0){
		    	imageLoader.DisplayImage(shopGoodsInfo.getShowIcon(), holder.goodImageView);
			    holder.nameTextView.setText(shopGoodsInfo.getGoodsName());;
			    // Both branches set every text field, so a recycled row keeps no text from its
			    // previous item.
			    holder.distanceTextView.setVisibility(View.VISIBLE);
			    holder.distanceTextView.setText("");
			    holder.priceTextView.setText("---");
			    holder.addressTextView.setText(shopGoodsInfo.getNickName());
			    holder.inventoryTextView.setText(shopGoodsInfo.getKucun());
		    }else{
		    	imageLoader.DisplayImage(shopGoodsInfo.getShowIcon(), holder.goodImageView);
			    holder.nameTextView.setText(shopGoodsInfo.getGoodsName());;
			    holder.distanceTextView.setText(DataUtil.changeDistance(shopGoodsInfo.getDistance()));
			    holder.priceTextView.setText(shopGoodsInfo.getSellPrice() + "元/" + shopGoodsInfo.getUnit());
			    holder.addressTextView.setText(shopGoodsInfo.getNickName());
			    holder.inventoryTextView.setText(shopGoodsInfo.getKucun());
		    }
		    
		return convertView;
}

	
}
