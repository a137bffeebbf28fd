/*
 * Draws a column of adapter items with the current one centered between two lines, and tracks
 * vertical drags. offset holds the partial drag in pixels; each time it passes half a row height
 * the current index steps and offset shifts back by one row. Lifting or cancelling the touch snaps
 * offset to 0. All sizes derive from TEXT_SIZE, a static shared by every wheel.
 */
package com.zenletix.client.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮: shows the items of a WheelAdapter in a column, the current one in the middle band;
 * dragging up or down moves the current item, a cyclic wheel wraps around at its ends.
 */
public class WheelView extends View {

	/** Text size of the items in pixels. */
	public static int TEXT_SIZE = 24;
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private boolean cyclic;
	private String label = "";
	private int currentItem;
	private float offset;
	private float lastY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// Cyclic wheels wrap negatives too: index -1 with 12 items gives (-1 % 12 + 12) % 12 = 11,
		// while non-cyclic ones clamp, so 15 becomes 11. offset is reset so the chosen item sits
		// centered.
		currentItem = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
		offset = 0;
		invalidate();
	}

	private int itemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// One TEXT_SIZE per character for the longest item, the label and two spare characters:
		// longest 4 plus a 1-char label gives 7 * 24 = 168 px; height fits five 48 px rows.
		int chars = (adapter == null ? 0 : adapter.getMaximumLength()) + label.length() + 2;
		setMeasuredDimension(resolveSize(chars * TEXT_SIZE, widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		int h = itemHeight();
		float centerY = getHeight() / 2f;
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, paint);
		canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, paint);
		// With 5 visible items i runs from -3 to 3, one extra row above and below so rows sliding
		// in during a drag are drawn; count > 0 skips drawing for an empty adapter.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1 && count > 0; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * h + offset;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			String text = i == 0 ? adapter.getItem(index) + label : adapter.getItem(index);
			canvas.drawText(text, getWidth() / 2f, y + TEXT_SIZE / 3f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return false;
		}
		int h = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down moves to earlier items: with 48 px rows, a 30 px drag passes the 24 px
			// threshold, steps back once and leaves offset at -18.
			while (offset > h / 2f && (cyclic || currentItem > 0)) {
				currentItem = (currentItem - 1 + count) % count;
				offset -= h;
			}
			while (offset < -h / 2f && (cyclic || currentItem < count - 1)) {
				currentItem = (currentItem + 1) % count;
				offset += h;
			}
			if (!cyclic) {
				offset = Math.max(-h / 2f, Math.min(h / 2f, offset));
			}
			break;
		default:
			offset = 0;
			break;
		}
		invalidate();
		return true;
	}
}
