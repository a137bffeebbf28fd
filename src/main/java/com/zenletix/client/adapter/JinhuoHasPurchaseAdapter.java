/*
 * Lists purchase records in a list view. Each row shows the goods name, planned quantity, sell
 * price, goods parameters, actual count, seller nickname, quoted price per unit and a note. The
 * unit is shortened once per row and reused in several labels. A tap on the compare label opens
 * BiJiaActivity with the whole BuyListInfo in the intent. Row views are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.zenletix.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenletix.client.BiJiaActivity;
import com.zenletix.client.R;
import com.zenletix.client.bean.BuyListInfo;

import java.util.ArrayList;
import java.util.List;

public class JinhuoHasPurchaseAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<BuyListInfo> list;
    private LayoutInflater inflater = null;

    /**
     * Both inflater fields come from the same context: inflater builds the rows and mInflater
     * supplies the context for starting activities. The product list is kept by reference, not
     * copied.
     */
    public JinhuoHasPurchaseAdapter(Context context,
                                    ArrayList<BuyListInfo> productList) {
        mInflater = LayoutInflater.from(context);
        list = productList;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends to the shared list only; the caller must call notifyDataSetChanged for the row to
     * appear.
     */
    public void addCommentItem(BuyListInfo buyListInfo) {
        list.add(buyListInfo);
    }

    public void addCommentItem(int i, BuyListInfo buyListInfo) {
        list.add(i, buyListInfo);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater
                    .inflate(R.layout.jinhuo_has_purchase_item, null);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
            holder.baojiaPriceTextView = (TextView) convertView.findViewById(R.id.baojia_price);
            holder.bijiaTextView = (TextView) convertView.findViewById(R.id.bijia);
            holder.yugou = (TextView) convertView.findViewById(R.id.yugou);

            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            holder.baojia_price = (TextView) convertView.findViewById(R.id.baojia_price);
            holder.liuyan_content = (TextView) convertView.findViewById(R.id.liuyan_content);
            holder.shi_danwei = (TextView) convertView.findViewById(R.id.shi_danwei);
            holder.jinjia_danwei = (TextView) convertView.findViewById(R.id.jinjia_danwei);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BuyListInfo product = list.get(position);

        // Units longer than two characters keep their first two characters plus two dots, so
        // kilogram becomes ki..; shorter units are kept as they are. Null or empty units leave
        // useDanWei empty. Null passes the first test because "".equals(null) is false, and is
        // then stopped by the second.
        String danWei = product.getShopGoodsInfo().getUnit();
        String useDanWei = "";
        if (!"".equals(danWei) && danWei != null) {

            if (danWei.length() > 2) {
                useDanWei = danWei.substring(0, 2) + "..";

            } else {
                useDanWei = danWei;
            }
        }
        holder.nameTextView.setText(product.getShopGoodsInfo().getGoodsInfo().getGoodsName());
        // The planned count gets the prefix (预) and is followed by the short unit, so 5 with kg
        // gives (预)5kg.
        holder.yugou.setText("(预)" + product.getPlanCount() + useDanWei);


        holder.price.setText(product.getShopGoodsInfo().getSellPrice());
        holder.type.setText(product.getShopGoodsInfo().getShopGoodsParams());
        holder.number.setText(product.getRealCount());
        holder.shop_name.setText(product.getUserInfo().getNickName());
        // A sell price of 3.5 with unit kilogram gives the quote 3.5元/ki..
        holder.baojia_price.setText(product.getShopGoodsInfo().getSellPrice() + "元/" + useDanWei);
        holder.liuyan_content.setText(product.getNote());
        holder.shi_danwei.setText(useDanWei + "");
        holder.jinjia_danwei.setText("元/" + useDanWei);
        holder.bijiaTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The final product is captured per row, so each click sends its own record. It
                // goes into a Bundle as a Serializable under the key productInfo.
                Intent ii = new Intent(mInflater.getContext(),
                        BiJiaActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("productInfo", product);
                ii.putExtras(bundle);
                mInflater.getContext().startActivity(ii);

            }
        });
        return convertView;
    }

    public static class ViewHolder {
        TextView nameTextView;
        TextView yugou, price, type, number, shop_name, baojia_price, shi_danwei, liuyan_content, jinjia_danwei;
        TextView baojiaPriceTextView;
        TextView bijiaTextView;
    }
}
