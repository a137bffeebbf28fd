// Stand-in for the com.nedu.popujar library's PopuJar: a popup of items (orientation 0 horizontal, 1 vertical)
// shown below an anchor view; choosing an item calls the listener with its position and id and closes the
// popup unless the item is sticky.
package com.nedu.popujar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class PopuJar {
	public interface OnPopuItemClickListener {
		void onItemClick(PopuJar source, int pos, int actionId);
	}

	private final Context context;
	private final LinearLayout tracks;
	private final PopupWindow window;
	private OnPopuItemClickListener listener;

	public PopuJar(Context context, int orientation) {
		this.context = context;
		tracks = new LinearLayout(context);
		tracks.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		window = new PopupWindow(tracks, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setOutsideTouchable(true);
	}

	public void addPopuItem(final PopuItem item) {
		final int pos = tracks.getChildCount();
		TextView view = new TextView(context);
		view.setText(item.title);
		view.setTextColor(Color.BLACK);
		view.setTextSize(15);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(2 * pad, pad, 2 * pad, pad);
		view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(PopuJar.this, pos, item.actionId);
				}
				if (!item.sticky) {
					window.dismiss();
				}
			}
		});
		tracks.addView(view);
	}

	public void setOnPopuItemClickListener(OnPopuItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}
}
