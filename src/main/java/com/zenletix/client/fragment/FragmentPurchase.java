/*
 * Hosts two child fragments in list_buju and switches between them with the left and right
 * top-menu labels. setSelect creates each child through the child fragment manager on first use,
 * then only hides or shows it, so a tab keeps its state while the other is shown. The inflated
 * view is reused across view recreation, as in the order list.
 */
package com.zenletix.client.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenletix.client.R;

@SuppressLint({ "ValidFragment", "InflateParams" })
public class FragmentPurchase extends Fragment implements View.OnClickListener {
	private View view;

	private TextView leftmenuTextView;
	private TextView rightmenuTextView;

	private Fragment tab0;// 待采购
	private Fragment tab1;// 已采购
	private LinearLayout listBuju;

	// Default display width in pixels, set only by the context constructor.
	private int width = 0;
	private final int GET_COUNT = 20;

	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			initView(inflater);
			initData();
		}
		return view;
	}

	public FragmentPurchase(Context context) {
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = mWindowManager.getDefaultDisplay();
		width = display.getWidth();
		mContext = context;
	}

	public FragmentPurchase() {

	}

	public void initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_purchase, null);
		RelativeLayout topmenuRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.top_menu_ly);
		topmenuRelativeLayout.setVisibility(View.VISIBLE);

		leftmenuTextView = (TextView) view.findViewById(R.id.left_menu);
		rightmenuTextView = (TextView) view.findViewById(R.id.right_menu);

		// The left tab starts selected, matching setSelect(0) below.
		leftmenuTextView.setSelected(true);
		leftmenuTextView.setOnClickListener(this);

		rightmenuTextView.setSelected(false);
		rightmenuTextView.setOnClickListener(this);

		listBuju = (LinearLayout) view.findViewById(R.id.list_buju);

		setSelect(0);

	}

	// Hides every existing tab, then adds the chosen one on first use or shows it again; any other
	// page number leaves both hidden.
	private void setSelect(int selectPage) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		hideFragment(transaction);
		switch (selectPage) {
		case 0:
			if (tab0 == null) {
				// The child gets the context this fragment has when the tab is first opened.
				tab0 = new FragmentDaicaigou(getContext());
				transaction.add(R.id.list_buju, tab0);
			} else {
				transaction.show(tab0);
			}
			break;
		case 1:
			if (tab1 == null) {
				tab1 = new FragmentYicaigou(getContext());
				transaction.add(R.id.list_buju, tab1);
			} else {
				transaction.show(tab1);
			}
			break;
		}
		transaction.commit();
	}

	private void hideFragment(FragmentTransaction transaction) {
		if (tab0 != null) {
			transaction.hide(tab0);
		}
		if (tab1 != null) {
			transaction.hide(tab1);
		}
	}

	// Keeps the selected state of the two labels in step with the tab shown.
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_menu:
			setSelect(0);
			leftmenuTextView.setSelected(true);
			rightmenuTextView.setSelected(false);
			break;
		case R.id.right_menu:
			setSelect(1);
			leftmenuTextView.setSelected(false);
			rightmenuTextView.setSelected(true);
			break;
		}
	}

	private void initData() {

	}

	// Scales by display density and adds 0.5 so the int cast rounds to nearest for positive
	// values; for example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
	public static int dip2px(FragmentPurchase fragment, float dpValue) {
		final float scale = fragment.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
