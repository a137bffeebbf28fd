package com.zenletix.client.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zenletix.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A row of options of which at most one is checked. Checking an option unchecks the others and
 * reports it to the select listener; unchecking the checked one reports it to the cancel listener.
 * Single options can be enabled or disabled.
 */
public class SingleSelectCheckBoxs extends LinearLayout {

	private LinearLayout root;
	private List<CheckBox> boxes = new ArrayList<CheckBox>();
	private OnSelectListener selectListener;
	private OnCancelListener cancelListener;

	public interface OnSelectListener {
		void onSelect(int index);
	}

	public interface OnCancelListener {
		void onCancel(int index);
	}

	public SingleSelectCheckBoxs(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_single_select_chk, this);
		root = (LinearLayout) findViewById(R.id.single_select_root);
	}

	/** Shows one option per entry, keyed 0..n-1, all unchecked. */
	public void setData(Map<Integer, String> data) {
		root.removeAllViews();
		boxes.clear();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < data.size(); i++) {
			View item = inflater.inflate(R.layout.item_single_select, root, false);
			CheckBox chk = (CheckBox) item.findViewById(R.id.single_select_chk);
			chk.setText(data.get(i));
			final int index = i;
			chk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (boxes.get(index).isChecked()) {
						notifyAllItemView(index);
						if (selectListener != null) {
							selectListener.onSelect(index);
						}
					} else if (cancelListener != null) {
						cancelListener.onCancel(index);
					}
				}
			});
			root.addView(item);
			boxes.add(chk);
		}
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.selectListener = listener;
	}

	public void setOnCancelListener(OnCancelListener listener) {
		this.cancelListener = listener;
	}

	public boolean getcheckstatus(int index) {
		return boxes.get(index).isChecked();
	}

	/** Unchecks every option but the one at index. */
	public void notifyAllItemView(int index) {
		for (int i = 0; i < boxes.size(); i++) {
			if (i != index) {
				boxes.get(i).setChecked(false);
			}
		}
	}

	public void setenable(int index, boolean enabled) {
		boxes.get(index).setEnabled(enabled);
	}
}
