package com.zenletix.client.swipelist.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView of SwipeItemView rows: it passes each touch to the row under the finger, and leaves a
 * sideways drag to that row.
 */
public class SwipeListView extends ListView {

	private SwipeItemView focusedItem;

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter != null) {
			// rows are reused for other items after a change; none of them may stay open
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					for (int i = 0; i < getChildCount(); i++) {
						if (getChildAt(i) instanceof SwipeItemView) {
							((SwipeItemView) getChildAt(i)).reset();
						}
					}
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			focusedItem = child instanceof SwipeItemView ? (SwipeItemView) child : null;
		}
		if (focusedItem != null && focusedItem.onRequireTouchEvent(ev)) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
