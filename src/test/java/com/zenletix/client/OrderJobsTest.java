package com.zenletix.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenletix.client.common.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

public class OrderJobsTest extends AppTestBase {

	static JSONObject call(String path) throws Exception {
		try (Scanner in = new Scanner(new URL(server.baseUrl() + path).openStream(), "UTF-8")) {
			JSONObject j = new JSONObject(in.useDelimiter("\\A").next());
			assertEquals(path + " " + j, "00000", j.getString("error_code"));
			return j;
		}
	}

	/** One order of the given shop goods (of one shop), placed as the app places it; returns its id. */
	static String order(String userId, String... shopGoodsIds) throws Exception {
		StringBuilder ids = new StringBuilder(), str = new StringBuilder();
		for (String sg : shopGoodsIds) {
			String id = call("buy/add_buy_list.do?userId=" + userId + "&shopGoodsId=" + sg + "&planCount=2").getString("buyListId");
			ids.append(id).append(';');
			str.append(id).append(",2,;");
		}
		call("buy/immediate_purchase.do?userId=" + userId + "&buyListStr=" + str);
		call("order/immediate_order.do?buyListIds=" + ids + "&receiver=%E5%BC%A0%E4%B8%89&phone=13900000000&address=A&sendTime=2016-03-02");
		return server.orderPaths.orders.get(server.orderPaths.orders.size() - 1).orderId;
	}

	static String loggedIn(String mobile) throws Exception {
		call("register/send_checkcode.do?mobile=" + mobile);
		JSONObject u = call("register/login.do?mobile=" + mobile).getJSONObject("userInfo");
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("MOBILE", mobile).putString("INDENTIFIER", u.getString("loginIdentifier")).commit();
		return u.getString("userId");
	}

	static ListView ordersTab() throws Exception {
		MainActivity main = startApp();
		waitFor("the auto-login", () -> ((MyApplication) main.getApplication()).getUserInfo() != null);
		main.findViewById(R.id.id_indicator_two).performClick();
		return (ListView) main.findViewById(R.id.listview_order);
	}

	static int rows(ListView l) { return l.getCount() - l.getFooterViewsCount(); }

	static String text(ListView l, int row, int id) {
		return ((TextView) l.getAdapter().getView(row, null, l).findViewById(id)).getText().toString();
	}

	static ListView popup(View tab) {
		tab.performClick();
		settle(300);
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		for (int y = 25; y < 600; y += 40) v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 50, 600, 0));
		// no frames are drawn here, so the spinner's view animation is ended as the next frame would
		ViewGroup swipe = (ViewGroup) v;
		View spinner = swipe.getChildAt(swipe.getChildAt(0) instanceof ListView ? 1 : 0);
		spinner.clearAnimation();
		try {
			spinner.getClass().getMethod("onAnimationEnd").invoke(spinner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void ordersTab_pagesFiltersRefreshesAndOpensAnOrder() throws Exception {
		String user = loggedIn("13700000001");
		for (int i = 0; i < 25; i++) order(user, i < 2 ? "10" : "1");
		server.orderPaths.orders.get(0).createTime = "2016-03-01 09:30:00";
		String shipped = server.orderPaths.orders.get(12).orderId;
		call("seller/order_action.do?orderId=" + shipped + "&action=accept");
		call("seller/order_action.do?orderId=" + shipped + "&action=ship");
		ListView list = ordersTab();
		TextView footer = (TextView) list.findViewById(R.id.load_more_textView);
		waitFor("the first page", () -> rows(list) >= 20);
		System.out.println("FIRST " + rows(list) + " " + footer.getText());
		list.setSelection(list.getCount() - 1);
		waitFor("the second page", () -> rows(list) == 25 && "没有更多啦~".equals(footer.getText().toString()));
		settle(500);
		assertEquals(25, rows(list));
		assertEquals("绿源果蔬批发", text(list, 24, R.id.shop_name));
		// pull to refresh shows an order placed meanwhile
		order(user, "16");
		list.setSelection(0);
		settle(300);
		pull((View) list.getParent());
		waitFor("the refresh", () -> "惠民肉禽店".equals(text(list, 0, R.id.shop_name)));
		System.out.println("REFRESHED " + rows(list) + " " + footer.getText());
		// status filter: 待收货 shows the one shipped order
		MainActivity main = (MainActivity) list.getContext();
		ListView menu = popup(main.findViewById(R.id.select_type_lyout));
		menu.performItemClick(null, 2, 2);
		waitFor("the shipped order", () -> rows(list) == 1);
		System.out.println("STATUS " + text(list, 0, R.id.status) + " " + ((TextView) main.findViewById(R.id.select_type_title)).getText());
		// back to 全部: a fresh first page, then paging again, without repeats
		popup(main.findViewById(R.id.select_type_lyout)).performItemClick(null, 0, 0);
		waitFor("all orders again", () -> rows(list) == 20);
		list.setSelection(list.getCount() - 1);
		waitFor("all pages again", () -> rows(list) == 26 && "没有更多啦~".equals(footer.getText().toString()));
		settle(500);
		assertEquals(26, rows(list));
		// shop-name filter
		menu = popup(main.findViewById(R.id.select_sort_lyout));
		settle(300);
		System.out.println("MENU children " + menu.getChildCount());
		((EditText) menu.getChildAt(0).findViewById(R.id.EditText_choose)).setText("绿源");
		menu.findViewById(R.id.textView_confirm).performClick();
		waitFor("the shop's orders", () -> rows(list) == 2);
		System.out.println("SHOP " + text(list, 0, R.id.shop_name) + " " + text(list, 1, R.id.shop_name));
		// date filter on top of it
		menu = popup(main.findViewById(R.id.select_sort_lyout));
		settle(300);
		menu.getChildAt(1).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2016, 2, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		menu.findViewById(R.id.textView_confirm).performClick();
		waitFor("the shop's orders of that day", () -> rows(list) == 1);
		System.out.println("DATE " + text(list, 0, R.id.tv_creattime));
		// a row opens the order's detail
		list.performItemClick(null, 0, 0);
		OrderDetailActivity detail = next(main, OrderDetailActivity.class);
		waitFor("the detail", () -> ((TextView) detail.findViewById(R.id.order_time)).length() > 0);
		System.out.println("DETAIL " + ((TextView) detail.findViewById(R.id.order_time)).getText() + " " + ((TextView) detail.findViewById(R.id.order_shopname)).getText());
	}
}
