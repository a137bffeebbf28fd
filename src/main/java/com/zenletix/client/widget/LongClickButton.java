package com.zenletix.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Button that, once long-pressed, repeats an action at a fixed interval for as long as it is held.
 * A short tap still goes to the ordinary click listener.
 */
public class LongClickButton extends Button {

	private LongClickRepeatListener repeatListener;
	private long intervalTime;

	public interface LongClickRepeatListener {
		void repeatAction();
	}

	public LongClickButton(Context context) {
		this(context, null);
	}

	public LongClickButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (repeatListener == null) {
					return false;
				}
				post(repeat);
				return true;
			}
		});
	}

	private final Runnable repeat = new Runnable() {
		@Override
		public void run() {
			if (isPressed() && repeatListener != null) {
				repeatListener.repeatAction();
				postDelayed(this, intervalTime);
			}
		}
	};

	public void setLongClickRepeatListener(LongClickRepeatListener listener, long intervalTime) {
		this.repeatListener = listener;
		this.intervalTime = intervalTime;
	}
}
