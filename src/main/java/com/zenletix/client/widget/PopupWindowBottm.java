/*
 * Shows a bottom popup for choosing a goods variant and quantity, then adding it to the signed-in
 * user's purchase list. The constructor fills the view from the first entry of the goods model. It
 * hands the price, note, count, money and confirm views to a PopupWindowAdapter for the variant
 * list. The quantity lives only in the count text view: the minus and plus handlers parse it, step
 * it and recompute the total. Confirm checks login, quantity and the adapter's selected id before
 * addcaigou sends a GET through the shared Volley queue.
 */
package com.zenletix.client.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.zenletix.client.LoginActivity;
import com.zenletix.client.R;
import com.zenletix.client.adapter.PopupWindowAdapter;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.ShopGoodsParamModel;
import com.zenletix.client.common.DataUtil;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.util.MyImageLoader;

import org.json.JSONObject;

public class PopupWindowBottm extends PopupWindow {

	private Context context;
	private View mMenuView;
	/**
	 * Screen height in pixels, read once in the constructor and used to size the popup.
	 */
	private int height = 0;
	private TextView note;
	private LongClickButton jian, jia;
	private TextView textView;
	/** 确定按钮 */
	private TextView confirm_button;
	private PopupWindowAdapter adapter;
	private MyApplication myApplication;
	private MyListView mylistview;
	private MyImageLoader imageLoader;
	private ImageView goodimage;
	private ImageView cut;
	private TextView pricetext;
	private TextView detail_bug_number;
	/**
	 * Scratch value shared by the four quantity handlers; each one re-reads it from the count
	 * text, so the text view holds the real quantity.
	 */
	private int count = 0;
	private TextView money;

	/**
	 * The goods model needs at least one goods info entry, because the name, unit, icon and shop
	 * id all come from index 0.
	 */
	public PopupWindowBottm(final Activity context, View.OnClickListener itemsOnClick, final ShopGoodsParamModel shopGoodsParamModel) {
		super(context);
		this.context = context;
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		height = display.getHeight();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new MyImageLoader(context);
		mMenuView = inflater.inflate(R.layout.popupwindow_bottom, null);
		myApplication = (MyApplication) context.getApplicationContext();
		note = (TextView) mMenuView.findViewById(R.id.note);
		textView = (TextView) mMenuView.findViewById(R.id.good_name);
		textView.setText(shopGoodsParamModel.getShopGoodsInfoList().get(0).getGoodsInfo().getGoodsName());
		confirm_button = (TextView) mMenuView.findViewById(R.id.confirm_button);
		pricetext = (TextView) mMenuView.findViewById(R.id.good_price);
		detail_bug_number = (TextView) mMenuView.findViewById(R.id.detail_bug_number);
		money = (TextView) mMenuView.findViewById(R.id.money);
		mylistview = (MyListView) mMenuView.findViewById(R.id.listview_popupwindow);
		adapter = new PopupWindowAdapter(context, shopGoodsParamModel, pricetext, confirm_button, note, detail_bug_number, money);
		mylistview.setAdapter(adapter);
		// Must run after the adapter field is set; the sizing method returns early without it and
		// measures that adapter's rows.
		setListViewHeightBasedOnChildren(mylistview);
		confirm_button.setBackgroundColor(context.getResources().getColor(R.color.text_detail));
		confirm_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no logged-in user, the click only opens the login screen and nothing is
				// sent.
				if (myApplication.getUserInfo() == null) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					// Checks run in order: a count text of "0" is rejected first, then an empty
					// selected goods id, and only then is the request sent with the count text as
					// planCount.
					if (detail_bug_number.getText().toString().equals("0")) {
						sysNotice("购买数量不能为0");
					} else if ("".equals(adapter.getShopgoodsid())) {
						sysNotice("请选择正确的属性");
					} else {
						addcaigou(myApplication.getUserInfo().getUserId(), adapter.getShopgoodsid(), shopGoodsParamModel.getShopGoodsInfoList().get(0).getShopId(), detail_bug_number.getText().toString());
					}
				}

			}
		});
		// setOnClickListener makes a view clickable, so this call has to come after it for the
		// button to start disabled.
		confirm_button.setClickable(false);
		// Placeholder price until the adapter supplies one: two dashes followed by the unit.
		pricetext.setText("--" + shopGoodsParamModel.getShopGoodsInfoList().get(0).getUnit());
		goodimage = (ImageView) mMenuView.findViewById(R.id.shucai_img);
		imageLoader.DisplayImage(shopGoodsParamModel.getShopGoodsInfoList().get(0).getGoodsInfo().getShowIcon(), goodimage);

		jian = (LongClickButton) mMenuView.findViewById(R.id.jian);
		jia = (LongClickButton) mMenuView.findViewById(R.id.jia);
		jian.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {

			@Override
			public void repeatAction() {
				// Decrement steps by 1 up to 10 and by 10 above it, and does nothing at 0. For
				// example 15 becomes 5, 10 becomes 9 and 1 becomes 0, so the count never drops
				// below zero.
				count = Integer.parseInt(detail_bug_number.getText().toString());
				if (count != 0) {
					if (count <= 10) {
						detail_bug_number.setText(String.valueOf(count - 1));
					} else {
						detail_bug_number.setText(String.valueOf(count - 10));
					}
				}
				// Total is quantity times the adapter price to two decimals, e.g. 3 × 2.5 gives
				// "7.50元"; an empty price shows "0.00元".
				if ("".equals(adapter.getPrice())) {
					money.setText("0.00元");
				} else {
					money.setText(String.format("%.2f", Integer.parseInt(detail_bug_number.getText().toString()) * Double.valueOf(adapter.getPrice())) + "元");
				}
			}
		}, 50);
		jia.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {

			@Override
			public void repeatAction() {
				count = Integer.parseInt(detail_bug_number.getText().toString());
				// Increment steps by 10 from 10 upward and by 1 below it. So 9 becomes 10 and 10
				// becomes 20, while minus takes 10 back to 9.
				if (count >= 10) {
					detail_bug_number.setText(String.valueOf(count + 10));
				} else {
					detail_bug_number.setText(String.valueOf(count + 1));
				}
				if ("".equals(adapter.getPrice())) {
					money.setText("0.00元");
				} else {
					money.setText(String.format("%.2f", Integer.parseInt(detail_bug_number.getText().toString()) * Double.valueOf(adapter.getPrice())) + "元");
				}
			}
		}, 50);
		// A single tap uses the same step and total logic as the long-press repeat above.
		jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				count = Integer.parseInt(detail_bug_number.getText().toString());
				if (count != 0) {
					if (count <= 10) {
						detail_bug_number.setText(String.valueOf(count - 1));
					} else {
						detail_bug_number.setText(String.valueOf(count - 10));
					}
				}
				if ("".equals(adapter.getPrice())) {
					money.setText("0.00元");
				} else {
					money.setText(String.format("%.2f", Integer.parseInt(detail_bug_number.getText().toString()) * Double.valueOf(adapter.getPrice())) + "元");
				}
			}
		});
		// A single tap uses the same increment rule as the long-press repeat on the plus button.
		jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				count = Integer.parseInt(detail_bug_number.getText().toString());
				if (count >= 10) {
					detail_bug_number.setText(String.valueOf(count + 10));
				} else {
					detail_bug_number.setText(String.valueOf(count + 1));
				}
				if ("".equals(adapter.getPrice())) {
					money.setText("0.00元");
				} else {
					money.setText(String.format("%.2f", Integer.parseInt(detail_bug_number.getText().toString()) * Double.valueOf(adapter.getPrice())) + "元");
				}
			}
		});
		cut = (ImageView) mMenuView.findViewById(R.id.cut);
		cut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		this.setContentView(mMenuView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		// Popup height is the screen height minus the pixel value DataUtil.dip2px returns for 240.
		this.setHeight((height - DataUtil.dip2px(context, 240)));

		this.setFocusable(true);

		this.setAnimationStyle(R.style.AnimBottom);

		// Fully transparent background, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);

		this.setBackgroundDrawable(dw);

		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Top of the pop_window panel inside the root view; releasing a touch above it
				// closes the popup.
				int height = mMenuView.findViewById(R.id.pop_window).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returns true for every event, so the root view consumes all touches it receives.
				return true;
			}
		});
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();

		// These attributes fade and dim the host activity's window behind the popup.
		lp.alpha = 0.3f;

		lp.dimAmount = 0.5f;

		context.getWindow().setAttributes(lp);

		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

	}

	/**
	 * Adds the measured height of every row in the adapter field, plus one divider between each
	 * pair of rows, and sets the total as the list's height. For example, three 40 px rows with 2
	 * px dividers give 120 + 4 = 124 px.
	 */
	public void setListViewHeightBasedOnChildren(MyListView listView) {
		PopupWindowAdapter listAdapter = adapter;
		if (listAdapter == null) {

			return;

		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {

			// Builds a new row view just for measuring; measure(0, 0) passes unspecified specs, so
			// each row reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);

			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		listView.setLayoutParams(params);
	}

	/**
	 * Sends userId, shopGoodsId, shopId and planCount as query parameters of a GET request.
	 */
	private void addcaigou(String userId, String shopGoodsId, String shopId, String planCount) {
		try {
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/").append("buy/add_buy_list.do").append("?userId=").append(userId).append("&shopGoodsId=").append(shopGoodsId).append("&shopId=").append(shopId).append("&planCount=").append(planCount);

			JsonObjectRequest jr = new JsonObjectRequest(com.android.volley.Request.Method.GET, url.toString(), null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						ErrorInfo reqRst = new ErrorInfo();
						reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
						// Only the success code shows the toast and closes the popup; any other
						// code shows the server's error text and leaves the popup open.
						if ("00000".equals(reqRst.getError_code())) {
							sysNotice("加入成功");
							dismiss();
						} else {
							sysNotice(reqRst.getError());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network or HTTP failure, shows the message VolleyErrorHelper builds for
					// this context.
					sysNotice(VolleyErrorHelper.getMessage(error, context));
				}
			});
			// Queued asynchronously; the listeners above run later, when the request finishes.
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sysNotice(String message) {
		MyToast.getToast(context).systemNotice(message);
	}

}
