/*
 * Binds NowBuyShopGoodsInfo records, one per shop, to order summary rows showing the shop name,
 * item count, total amount and up to four goods thumbnails. getView chooses a branch by the size
 * of each shop's goods list, passes the leading icons to MyImageLoader.DisplayImage and hides
 * unused image slots. Row views are cached in a ViewHolder kept in the view tag.
 */
package com.zenletix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenletix.client.R;
import com.zenletix.client.bean.NowBuyShopGoodsInfo;
import com.zenletix.client.util.MyImageLoader;

import java.util.List;

public class OrderConfirmAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<NowBuyShopGoodsInfo> mList;
    LayoutInflater backScoreLyout;
    /**
     * One loader per adapter, built from the context passed in; every thumbnail in getView goes
     * through it.
     */
    private MyImageLoader myImageLoader;

    public OrderConfirmAdapter(Context context, List<NowBuyShopGoodsInfo> list) {
	mInflater = LayoutInflater.from(context);
	// The list is kept by reference and must not be null, because getCount and getView read it
	// directly.
	mList = list;
	myImageLoader = new MyImageLoader(context);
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
     * These only change the list; nothing here notifies the list view, so the caller must call
     * notifyDataSetChanged.
     */
    public void addCommentItem(NowBuyShopGoodsInfo message) {
	mList.add(message);
    }

    public void addCommentItem(int index, NowBuyShopGoodsInfo message) {
	mList.add(index, message);
    }

    public View getView(int position, View convertView, ViewGroup arg2) {
	ViewHolder holder;
	if (convertView == null) {
	    convertView = mInflater.inflate(R.layout.order_item, null);
	    holder = new ViewHolder();
	    holder.shopNameTextView = (TextView) convertView.findViewById(R.id.shop_name);
	    holder.statusTextView = (TextView) convertView.findViewById(R.id.status);
	    holder.allTextView = (TextView) convertView.findViewById(R.id.all_good);
	    holder.moeny = (RelativeLayout) convertView.findViewById(R.id.moeny);
	    holder.good_img_one = (ImageView) convertView.findViewById(R.id.good_img_one);
	    holder.good_img_two = (ImageView) convertView.findViewById(R.id.good_img_two);
	    holder.good_img_three = (ImageView) convertView.findViewById(R.id.good_img_three);
	    holder.good_img_four = (ImageView) convertView.findViewById(R.id.good_img_four);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}

	// getGoodsList() must not be null, because every branch below calls size() on it.
	NowBuyShopGoodsInfo nowBuyShopGoods = mList.get(position);
	holder.shopNameTextView.setText(nowBuyShopGoods.getShopName());
	holder.allTextView.setText("共" + nowBuyShopGoods.getAllCount() + "件");
	// The status field shows the shop's total amount, and the money layout is hidden on every
	// bind.
	holder.statusTextView.setText(nowBuyShopGoods.getAllMoney() + "元");
	holder.moeny.setVisibility(View.GONE);
	// Every branch sets all four image visibilities because a recycled row keeps what the previous
	// item left; e.g. a row reused from a four-item shop for a two-item shop must hide slots three
	// and four.
	if(nowBuyShopGoods.getGoodsList().size() >= 4){
	    // A list longer than four shows only its first four icons, e.g. six goods still fill four
	    // slots.
	    myImageLoader.DisplayImage(nowBuyShopGoods.getGoodsList().get(0).getShowIcon(), holder.good_img_one);
	    myImageLoader.DisplayImage(nowBuyShopGoods.getGoodsList().get(1).getShowIcon(), holder.good_img_two);
	    myImageLoader.DisplayImage(nowBuyShopGoods.getGoodsList().get(2).getShowIcon(), holder.good_img_three);
	    myImageLoader.DisplayImage(nowBuyShopGoods.getGoodsList().get(3).getShowIcon(), holder.good_img_four);
	    holder.good_img_one.setVisibility(View.VISIBLE);
	    holder.good_img_two.setVisibility(View.VISIBLE);
	    holder.good_img_three.setVisibility(View.VISIBLE);
	    holder.good_img_four.setVisibility(View.VISIBLE);
	}else if(nowBuyShopGoods.getGoodsList().size() == 3){
	    myImageLoader.DisplayImage(nowBuyShopGoods.getGoodsList().get(0).getShowIcon(), holder.good_img_one);
	    myImageLoader.DisplayImage(nowBuyShopGoods.getGoodsList().get(1).getShowIcon(), holder.good_img_two);
	    myImageLoader.DisplayImage(nowBuyShopGoods.getGoodsList().get(2).getShowIcon(), holder.good_img_three);
	    holder.good_img_one.setVisibility(View.VISIBLE);
	    holder.good_img_two.setVisibility(View.VISIBLE);
	    holder.good_img_three.setVisibility(View.VISIBLE);
	    holder.good_img_four.setVisibility(View.GONE);
	}else if(nowBuyShopGoods.getGoodsList().size() == 2){
	    myImageLoader.DisplayImage(nowBuyShopGoods.getGoodsList().get(0).getShowIcon(), holder.good_img_one);
	    myImageLoader.DisplayImage(nowBuyShopGoods.getGoodsList().get(1).getShowIcon(), holder.good_img_two);
	    holder.good_img_one.setVisibility(View.VISIBLE);
	    holder.good_img_two.setVisibility(View.VISIBLE);
	    holder.good_img_three.setVisibility(View.GONE);
	    holder.good_img_four.setVisibility(View.GONE);
	}else if(nowBuyShopGoods.getGoodsList().size() == 1 && !"".equals(nowBuyShopGoods.getGoodsList().get(0).getShowIcon())){
	    myImageLoader.DisplayImage(nowBuyShopGoods.getGoodsList().get(0).getShowIcon(), holder.good_img_one);
	    holder.good_img_one.setVisibility(View.VISIBLE);
	    holder.good_img_two.setVisibility(View.GONE);
	    holder.good_img_three.setVisibility(View.GONE);
	    holder.good_img_four.setVisibility(View.GONE);
	}else{
	    // Reached for an empty goods list or a single good with an empty icon, so every slot is
	    // hidden.
	    holder.good_img_one.setVisibility(View.GONE);
	    holder.good_img_two.setVisibility(View.GONE);
	    holder.good_img_three.setVisibility(View.GONE);
	    holder.good_img_four.setVisibility(View.GONE);
	}
	return convertView;
    }

    /**
     * Static holder of plain view references, filled once per inflated row.
     */
    static class ViewHolder {
	TextView shopNameTextView;
	TextView allTextView;
	TextView statusTextView;
	RelativeLayout moeny;
	ImageView good_img_one;
	ImageView good_img_two;
	ImageView good_img_three;
	ImageView good_img_four;

    }

}
