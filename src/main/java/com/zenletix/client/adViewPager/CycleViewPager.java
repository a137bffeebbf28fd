/*
 * Shows ad images in a ViewPager with dot indicators, optionally looping and auto-advancing.
 * setData takes the image views and their ads. In loop mode the caller's list must already hold
 * the extra copies at both ends, so the dots cover only the inner images and currentPosition
 * starts at 1. A Handler posts WHEEL messages every time ms to move one page forward, skipping
 * moves while the user drags. When an end copy is selected, onPageSelected maps currentPosition to
 * the matching real page, and the idle scroll state jumps there without animation.
 */
package com.zenletix.client.adViewPager;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenletix.client.R;
import com.zenletix.client.bean.AdvertiseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：循环时views为[最后一张, 全部..., 第一张]，滑到两端的副本时跳回对应的真实页
 */
public class CycleViewPager extends Fragment implements OnPageChangeListener {

	/**
	 * Message code for the auto-advance tick. startWheel removes any pending one first, so only
	 * one timer runs.
	 */
	private static final int WHEEL = 100;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<AdvertiseInfo> infos = new ArrayList<AdvertiseInfo>();
	private ImageView[] indicators = new ImageView[0];
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private ViewPagerAdapter adapter = new ViewPagerAdapter();
	private CycleViewPagerHandler handler;
	private ImageCycleViewListener mImageCycleViewListener;
	/**
	 * Auto-advance interval in milliseconds.
	 */
	private int time = 5000;
	/**
	 * Index into imageViews of the page being shown. In loop mode it is kept within 1..size-2
	 * after each jump.
	 */
	private int currentPosition = 0;
	private boolean isCycle = false;
	private boolean isWheel = false;
	private boolean isScrolling = false;
	private boolean indicatorCenter = false;

	/**
	 * 轮播图片点击监听
	 */
	public static interface ImageCycleViewListener {
		public void onImageClick(AdvertiseInfo info, int position, View imageView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
		viewPager.setOnPageChangeListener(this);
		// Created here because it needs the activity. Until then, startWheel does nothing.
		handler = new CycleViewPagerHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == WHEEL && isWheel) {
					if (!isScrolling && viewPager != null && imageViews.size() > 1) {
						// Advances one page and wraps to 0 past the end. With 5 views in loop
						// mode, from 3 it goes to 4, the copy of the first image, which
						// onPageSelected maps back to 1.
						viewPager.setCurrentItem((currentPosition + 1) % imageViews.size(), true);
					}
					// Re-posts itself only while isWheel is true, so turning the wheel off ends
					// the loop at the next tick.
					sendEmptyMessageDelayed(WHEEL, time);
				}
			}
		};
		showData();
		return view;
	}

	/**
	 * May run before the view exists: showData returns early until onCreateView calls it again.
	 * Call setCycle first, since the start position reads isCycle.
	 */
	public void setData(List<ImageView> views, List<AdvertiseInfo> list, ImageCycleViewListener listener) {
		mImageCycleViewListener = listener;
		infos = list;
		imageViews.clear();
		imageViews.addAll(views);
		// Each view reports a click with the ad for the current page. In loop mode,
		// currentPosition - 1 indexes infos, which has no end copies.
		for (final ImageView v : imageViews) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mImageCycleViewListener != null) {
						int index = isCycle ? currentPosition - 1 : currentPosition;
						mImageCycleViewListener.onImageClick(infos.get(index), currentPosition, view);
					}
				}
			});
		}
		currentPosition = isCycle && imageViews.size() > 1 ? 1 : 0;
		showData();
	}

	/**
	 * 把数据放到ViewPager和指示器上（视图还没建好时在onCreateView里再做）
	 */
	private void showData() {
		if (viewPager == null || imageViews.size() == 0) {
			return;
		}
		// With 5 views in loop mode there are 3 dots, one for each real image.
		int count = isCycle && imageViews.size() > 1 ? imageViews.size() - 2 : imageViews.size();
		indicatorLayout.removeAllViews();
		indicators = new ImageView[count];
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < count; i++) {
			View v = inflater.inflate(R.layout.view_cycle_viewpager_indicator, indicatorLayout, false);
			indicators[i] = (ImageView) v.findViewById(R.id.image_indicator);
			indicatorLayout.addView(v);
		}
		// Applied again here because indicatorLayout may not have existed when setIndicatorCenter
		// was called.
		applyIndicatorCenter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentPosition, false);
		setIndicator(isCycle && imageViews.size() > 1 ? currentPosition - 1 : currentPosition);
		startWheel();
	}

	/**
	 * An index outside the range, such as -1, just leaves every dot unselected.
	 */
	private void setIndicator(int selectedPosition) {
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setBackgroundResource(i == selectedPosition ? R.drawable.icon_point_pre : R.drawable.icon_point);
		}
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		startWheel();
	}

	public void setTime(int time) {
		this.time = time;
		startWheel();
	}

	/**
	 * Clears any pending tick before posting a new one, so repeated calls never stack timers. Does
	 * nothing before onCreateView.
	 */
	private void startWheel() {
		if (handler != null) {
			handler.removeMessages(WHEEL);
			if (isWheel) {
				handler.sendEmptyMessageDelayed(WHEEL, time);
			}
		}
	}

	/**
	 * 指示器居中显示
	 */
	public void setIndicatorCenter() {
		indicatorCenter = true;
		applyIndicatorCenter();
	}

	private void applyIndicatorCenter() {
		if (indicatorCenter && indicatorLayout != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
			// Removes any right alignment so the horizontal centering takes effect.
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			indicatorLayout.setLayoutParams(params);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Example with 5 views in loop mode: selecting 0, the copy of the last image, sets
		// currentPosition to 3, and selecting 4 sets it to 1. The actual jump waits for the idle
		// state.
		int max = imageViews.size() - 1;
		currentPosition = position;
		if (isCycle && max > 0) {
			if (position == 0) {
				currentPosition = max - 1;
			} else if (position == max) {
				currentPosition = 1;
			}
			// The dots skip the leading copy, so page 1 lights dot 0.
			setIndicator(currentPosition - 1);
		} else {
			setIndicator(currentPosition);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Dragging pauses auto-advance, because the handler skips moves while isScrolling is true.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			isScrolling = true;
			return;
		}
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Once scrolling settles, this moves from an end copy to the real page without
			// animation, so the loop looks seamless.
			if (viewPager.getCurrentItem() != currentPosition) {
				viewPager.setCurrentItem(currentPosition, false);
			}
			isScrolling = false;
			// Restarting the timer gives a full interval after each settle.
			startWheel();
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onDestroyView() {
		// Stops the ticks and drops the pager. The handler's null check then keeps a late message
		// from touching a destroyed view.
		if (handler != null) {
			handler.removeMessages(WHEEL);
		}
		viewPager = null;
		super.onDestroyView();
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same ImageView objects are reused, so one still attached elsewhere is detached
			// first. Adding a view that already has a parent would throw.
			ImageView v = imageViews.get(position);
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			container.addView(v);
			return v;
		}
	}
}
