/*
 * Hosts a two-tab screen that swaps fragments inside the list_buju container, with the left and
 * right menu labels choosing the tab. Each tab's fragment is built the first time it is selected
 * and is afterwards only hidden or shown. Fragments the system restores are found again by their
 * tags, so they are not added a second time. Switching tabs also clears the matching filter fields
 * in the application-wide record. The floating-view service is stopped on create, start and
 * resume, and taps on the dianji_pan panel or on the bare screen hide the soft keyboard.
 */
package com.zenletix.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenletix.client.common.MyApplication;
import com.zenletix.client.fragment.FragmentDaicaigou;
import com.zenletix.client.fragment.FragmentPurchase;
import com.zenletix.client.fragment.FragmentYicaigou;
import com.zenletix.floating.FloatViewService;

public class PurchaseActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Panel whose click hides the soft keyboard; see the dianji_pan case in onClick.
	 */
	private LinearLayout dianji_pan;
	/** Fragment **/
	private Fragment tab0;
	/**
	 * Both tab fields stay null until that tab is first selected or a restored fragment is found
	 * by its tag; hideFragment and setSelect treat null as not yet added.
	 */
	private Fragment tab1;

	private TextView leftmenuTextView, rightmenuTextView;

	/** 主题内容 **/
	private LinearLayout listBuju;
	private MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window pans instead of resizing when the keyboard opens, so the layout keeps its
		// size.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.list_of_goods_activity);
		// Shared application object; onClick uses it to reset each tab's filter fields.
		app = (MyApplication) getApplicationContext();
		// 重建时取回系统已恢复的Fragment
		tab0 = getSupportFragmentManager().findFragmentByTag("tab0");
		tab1 = getSupportFragmentManager().findFragmentByTag("tab1");

		dianji_pan = (LinearLayout) findViewById(R.id.dianji_pan);
		dianji_pan.setOnClickListener(this);

		// 停止悬浮窗服务
		Intent intent = new Intent(PurchaseActivity.this,
				FloatViewService.class);
		stopService(intent);

		// initView must come after the tag lookups above, because its setSelect(0) creates and
		// adds a fragment only while tab0 is still null.
		initView();
	}

	/** 初始化布局 **/
	private void initView() {
		RelativeLayout topMenuLy = (RelativeLayout) findViewById(R.id.top_menu_ly);
		topMenuLy.setVisibility(View.VISIBLE);
		ImageView topBackBtn = (ImageView) findViewById(R.id.back_btn);
		topBackBtn.setVisibility(View.VISIBLE);
		topBackBtn.setOnClickListener(this);
		leftmenuTextView = (TextView) findViewById(R.id.left_menu);
		rightmenuTextView = (TextView) findViewById(R.id.right_menu);
		// The left label starts selected to match the setSelect(0) call at the end of this method.
		leftmenuTextView.setSelected(true);
		leftmenuTextView.setOnClickListener(this);
		rightmenuTextView.setSelected(false);
		rightmenuTextView.setOnClickListener(this);
		listBuju = (LinearLayout) findViewById(R.id.list_buju);
		setSelect(0);
	}

	/** 设置哪个界面被选中 **/
	private void setSelect(int i) {
		// Hides both fragments, then either adds the chosen one on first use or shows it, all in
		// one transaction committed at the end; an index other than 0 or 1 only hides both.
		// Example: the first tap on the right label while tab0 is showing hides tab0, creates tab1
		// and adds it under the tag tab1.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		hideFragment(transaction);
		switch (i) {
		case 0:
			if (tab0 == null) {
				tab0 = new FragmentDaicaigou(PurchaseActivity.this);
				// The tag is what lets onCreate find this fragment again after recreation.
				transaction.add(R.id.list_buju, tab0, "tab0");
			} else {
				transaction.show(tab0);
			}
			break;
		case 1:
			if (tab1 == null) {
				tab1 = new FragmentYicaigou(PurchaseActivity.this);
				transaction.add(R.id.list_buju, tab1, "tab1");
			} else {
				transaction.show(tab1);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	/** 隐藏Fragment **/
	private void hideFragment(FragmentTransaction transaction) {
		// Tabs whose fragment has not been created yet are skipped.
		if (null != tab0) {
			transaction.hide(tab0);
		}
		if (null != tab1) {
			transaction.hide(tab1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			setSelect(0);
			leftmenuTextView.setSelected(true);
			rightmenuTextView.setSelected(false);
			// Switching to the first tab clears its shop-name filter in the shared record.
			app.getUserShaiXuanRecord().setDaicaigouShopName("");
			break;
		case R.id.right_menu:
			setSelect(1);
			leftmenuTextView.setSelected(false);
			rightmenuTextView.setSelected(true);
			// Switching to the second tab clears both its shop-name and its date filters.
			app.getUserShaiXuanRecord().setYicaigouShopName("");
			app.getUserShaiXuanRecord().setYicaigouDate("");
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.dianji_pan:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Converts dp to pixels using the fragment's display density. Adding 0.5 before the int cast
	 * rounds to the nearest pixel for positive values: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
	 * so 5 px.
	 */
	public static int dip2px(FragmentPurchase fragmentUser, float dpValue) {
		final float scale = fragmentUser.getResources()
				.getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onStart() {
		// 停止悬浮窗服务
		Intent intent = new Intent(PurchaseActivity.this,
				FloatViewService.class);
		// The service is stopped again here and in onResume, so the floating view is shut off each
		// time this screen comes back to the foreground, not only on first creation.
		stopService(intent);
		super.onStart();
	}

	@Override
	protected void onResume() {
		// 停止悬浮窗服务
		Intent intent = new Intent(PurchaseActivity.this,
				FloatViewService.class);
		stopService(intent);
		super.onResume();
	}

	/** 点击屏幕隐藏软件盘 **/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		// This is reached only for touches that no child view consumes. When a view has focus, the
		// keyboard is hidden and the result of hideSoftInputFromWindow is returned as whether the
		// event was handled. Without focus, default handling applies.
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			result = mInputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		} else {
			result = super.onTouchEvent(event);
		}
		return result;
	}
}
