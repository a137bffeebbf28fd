/*
 * Feeds a list view with goods rows, each showing an image, the goods name, a price-per-unit line
 * and a basket icon. Rows are recycled through a ViewHolder kept in the view's tag. A tap on the
 * basket icon passes the row position back to the hosting GoodsListActivity through its gouwulan
 * method, so the adapter must be built with that activity as its context.
 */
package com.zenletix.client.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenletix.client.GoodsListActivity;
import com.zenletix.client.R;
import com.zenletix.client.bean.ShopGoodsInfo;
import com.zenletix.client.util.MyImageLoader;
import com.zenletix.client.widget.RoundAngleImageView;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private MyImageLoader imageLoader;
    private List<ShopGoodsInfo> mList;
    private static final String TAG = "ContentAdapter";

    /**
     * The caller's list is kept by reference, not copied, so both sides see the same items. Reads
     * index it directly, so a position past its end throws.
     */
    public GoodsListAdapter(Context context, List<ShopGoodsInfo> arrayList) {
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

    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends to the backing list only; the list view shows the new row after the caller calls
     * notifyDataSetChanged.
     */
    public void addCommentItem(ShopGoodsInfo info) {
        mList.add(info);
    }

    public void addCommentItem(int i, ShopGoodsInfo info) {
        mList.add(i, info);
    }

    GoodsListActivity context;
    LayoutInflater backScoreLyout;

    int position = 0;

    /**
     * On first use the row layout is inflated and its child views are cached in a ViewHolder
     * stored as the tag. Later calls reuse that holder instead of searching the view tree again.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Log.i(TAG, "getView");
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.good_item, null);
            holder = new ViewHolder();
            holder.goodImageView = (RoundAngleImageView) convertView
                    .findViewById(R.id.good_image);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
            holder.priceTextView = (TextView) convertView.findViewById(R.id.price);
            holder.gouwulan = (ImageView) convertView.findViewById(R.id.gouwulan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopGoodsInfo shopGood = mList.get(position);
        this.position = position;

        // Only an exactly empty icon string selects the bundled placeholder; any other value,
        // including null, is passed to the image loader.
        if (!"".equals(shopGood.getGoodsInfo().getShowIcon())) {
            imageLoader.DisplayImage(shopGood.getGoodsInfo().getShowIcon(), holder.goodImageView);
        } else {
            holder.goodImageView.setImageResource(R.drawable.zenletix_shucai_detail_img);
        }
        holder.nameTextView.setText(shopGood.getGoodsInfo().getGoodsName());

        // A sell price of 12 with unit jin gives the label 12元/jin.
        holder.priceTextView.setText(shopGood.getSellPrice() + "元/" + shopGood.getUnit());
        holder.gouwulan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Uses the final parameter position, not the field, so each listener reports its
                // own row. The cast throws ClassCastException when the adapter was built with any
                // other context.
                GoodsListActivity goodsActivity = (GoodsListActivity) mInflater.getContext();
                goodsActivity.gouwulan(position);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        RoundAngleImageView goodImageView;
        TextView nameTextView, priceTextView;
        ImageView gouwulan;
    }
}
