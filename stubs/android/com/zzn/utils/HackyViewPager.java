// Stand-in for the com.zzn library's HackyViewPager: a ViewPager for zoomable pictures; a zooming child can
// make ViewPager's onInterceptTouchEvent throw IllegalArgumentException ("pointerIndex out of range"),
// which is caught here.
package com.zzn.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {
	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
