/*
 * Binds MapAddress items to rows of a layout chosen by the caller, fills the name and address
 * views, and reuses recycled rows.
 */
package com.zenletix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenletix.client.R;
import com.zenletix.client.bean.MapAddress;

import java.util.List;

/**
 * 地址搜索结果：每行显示名称和地址（行布局由调用者给出，须含 name 和 address）
 */
public class AddressAdapter extends ArrayAdapter<MapAddress> {

	/**
	 * Kept so getView can inflate the same layout that was passed to the superclass.
	 */
	private int resource;

	public AddressAdapter(Context context, int resource, List<MapAddress> list) {
		super(context, resource, list);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent without attaching, so the row gets the parent's layout
			// params.
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		MapAddress mapAddress = getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(mapAddress.getName());
		((TextView) convertView.findViewById(R.id.address)).setText(mapAddress.getAddress());
		return convertView;
	}
}
