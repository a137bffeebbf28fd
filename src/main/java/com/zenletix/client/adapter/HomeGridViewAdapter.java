/*
 * Backs the home page grid of goods types, where each cell shows a type icon and a type name.
 * Cells are recycled through a ViewHolder kept in the view's tag. Each icon load is posted to a
 * Handler with a delay that grows with the position, so image requests are staggered as the grid
 * fills.
 */
package com.zenletix.client.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenletix.client.R;
import com.zenletix.client.bean.GoodsTypeInfo;
import com.zenletix.client.util.MyImageLoader;

import java.util.List;

// 首页按照菜名显示
public class HomeGridViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private MyImageLoader imageLoader;
    private List<GoodsTypeInfo> mList;

    public HomeGridViewAdapter(Context context, List<GoodsTypeInfo> list) {
        mInflater = LayoutInflater.from(context);
        imageLoader = new MyImageLoader(context);
        this.mList = list;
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
     * Changes only the backing list; the grid redraws after the caller calls notifyDataSetChanged.
     */
    public void addCommentItem(GoodsTypeInfo info) {
        mList.add(info);
    }

    public void addCommentItem(int i, GoodsTypeInfo info) {
        mList.add(i, info);
    }

    LayoutInflater backScoreLyout;

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.fragment_home_good_type_item, null);
            holder = new ViewHolder();
            holder.shucai_img = (ImageView) convertView
                    .findViewById(R.id.shucai_img);
            holder.shucai_text = (TextView) convertView
                    .findViewById(R.id.shucai_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder and item are copied into final locals so the anonymous Runnable can capture
        // them.
        final ViewHolder holder1 = holder;
        final GoodsTypeInfo goodsTypeInfo = mList.get(position);
        // The Handler is bound to the looper of the calling thread, which is the UI thread for
        // getView. The delay is the position times 50 ms, so cell 4 loads its icon after 200 ms
        // while its name is set at once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                imageLoader.DisplayImage(goodsTypeInfo.getTypeIcon(),
                        holder1.shucai_img);
            }
        }, position * 50);

        // The type name is bound straight away, unlike the icon, so text appears before the image.
        holder.shucai_text.setText(goodsTypeInfo.getTypeName());

        return convertView;
    }

    static class ViewHolder {
        ImageView shucai_img;
        TextView shucai_text;
    }
}
