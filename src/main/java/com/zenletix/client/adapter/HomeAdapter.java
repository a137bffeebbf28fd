/*
 * Fills the home page list with goods entries, each showing an image, a price per unit, the goods
 * name, the seller nickname and a distance label. getView inflates a row once and caches its child
 * views in a ViewHolder stored as the view's tag. On every call it rebinds those views from the
 * ShopGoodsInfo at that position. The distance text is parsed and shown in metres or kilometres.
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
import com.zenletix.client.util.MyImageLoader;
import com.zenletix.client.widget.RoundAngleImageView;

import java.text.DecimalFormat;
import java.util.List;

// 首页按列表
public class HomeAdapter extends BaseAdapter {


    private LayoutInflater mInflater;

    private MyImageLoader imageLoader;
    private List<ShopGoodsInfo> mList;

    /**
     * Holds the caller's list by reference. getCount, getItem and getView all read it live, so
     * changes made from either side show up after notifyDataSetChanged.
     */
    public HomeAdapter(Context context, List<ShopGoodsInfo> arrayList) {
        mInflater = LayoutInflater.from(context);
        imageLoader = new MyImageLoader(context);
        this.mList = arrayList;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * Ids are just positions, so they shift when addCommentItem(int, ...) inserts ahead of an
     * existing row.
     */
    public long getItemId(int position) {
        return position;
    }

    public void addCommentItem(ShopGoodsInfo shopGoodsInfo) {
        mList.add(shopGoodsInfo);
    }

    /**
     * Inserts at index i in the shared list, shifting later items down; an index outside 0 to size
     * throws IndexOutOfBoundsException.
     */
    public void addCommentItem(int i, ShopGoodsInfo shopGoodsInfo) {
        mList.add(i, shopGoodsInfo);
    }

    RelativeLayout backScoreLyout;

    public void resetHeight(int height) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) backScoreLyout
                .getLayoutParams();
        param.height = height;
        backScoreLyout.setLayoutParams(param);
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.accord_good_item, null);
            holder = new ViewHolder();
            holder.shopImage = (RoundAngleImageView) convertView
                    .findViewById(R.id.good_image);
            holder.priceTextView = (TextView) convertView.findViewById(R.id.price);
            holder.caiTextView = (TextView) convertView.findViewById(R.id.name);
            holder.shopnameTextView = (TextView) convertView.findViewById(R.id.address);
            holder.distanceTextView = (TextView) convertView.findViewById(R.id.distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopGoodsInfo shopGoodsInfo = mList.get(position);
        imageLoader.DisplayImage(shopGoodsInfo.getShowIcon(), holder.shopImage);

        holder.priceTextView.setText(shopGoodsInfo.getSellPrice() + "元" + "/" + shopGoodsInfo.getUnit());
        holder.caiTextView.setText(shopGoodsInfo.getGoodsName());
        holder.shopnameTextView.setText(shopGoodsInfo.getNickName());

        // Distance arrives as text. Null or empty shows the placeholder -m; otherwise
        // Double.parseDouble is used, and non-numeric text throws NumberFormatException.
        DecimalFormat df = new DecimalFormat("0.00");
        if (shopGoodsInfo.getDistance() == null || "".equals(shopGoodsInfo.getDistance())) {
            holder.distanceTextView.setText("-m");
        } else {
            double distance = Double.parseDouble(shopGoodsInfo.getDistance());
            // At 1000 and above the value is shown in kilometres with two decimals, so 1500
            // becomes 1.50km. Below that the raw double is printed, so 850 becomes 850.0m.
            if (distance >= 1000) {
                holder.distanceTextView.setText(String.valueOf(df.format(distance / 1000)) + "km");
            } else {
                holder.distanceTextView.setText(String.valueOf(distance) + "m");
            }
        }
        return convertView;
    }

    /**
     * Caches the row's image and text views, found once when the row is inflated, so recycled rows
     * skip findViewById.
     */
    static class ViewHolder {
        RoundAngleImageView shopImage;
        TextView priceTextView, caiTextView, shopnameTextView, distanceTextView;
        ImageView userseximg;
        RelativeLayout layout;
    }
}
