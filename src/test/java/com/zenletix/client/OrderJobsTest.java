package com.zenletix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenletix.client.common.MyApplication;
import com.zenletix.stub.OrderPaths;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The orders tab and the order detail, from the app's start against the stub server. */
public class OrderJobsTest extends AppTestBase {

	static JSONObject call(String path) throws Exception {
		JSONObject j = serverGet(path);
		assertEquals(path + " " + j, "00000", j.getString("error_code"));
		return j;
	}

	/** An order of the given goods of one shop, placed through the paths the app's ordering uses; returns it. */
	static OrderPaths.Order order(String userId, String... shopGoodsIds) throws Exception {
		StringBuilder ids = new StringBuilder(), str = new StringBuilder();
		for (String sg : shopGoodsIds) {
			String id = call("buy/add_buy_list.do?userId=" + userId + "&shopGoodsId=" + sg + "&planCount=2").getString("buyListId");
			ids.append(id).append(';');
			str.append(id).append(",2,;");
		}
		call("buy/immediate_purchase.do?userId=" + userId + "&buyListStr=" + str);
		call("order/immediate_order.do?buyListIds=" + ids + "&receiver=Li&phone=13900000000&address=A&sendTime=2016-03-02");
		return server.orderPaths.orders.get(server.orderPaths.orders.size() - 1);
	}

	/** The seller's steps, through the stub server's seller path. */
	static void seller(OrderPaths.Order o, String... actions) throws Exception {
		for (String a : actions) call("seller/order_action.do?orderId=" + o.orderId + "&action=" + a);
	}

	/** The start with a saved login, then the 订单 tab; returns its list. */
	static ListView openOrdersTab() throws Exception {
		MainActivity main = startApp();
		waitFor("the auto-login", () -> ((MyApplication) main.getApplication()).getUserInfo() != null);
		main.findViewById(R.id.id_indicator_two).performClick();
		return (ListView) main.findViewById(R.id.listview_order);
	}

	static int rows(ListView l) { return l.getCount() - l.getFooterViewsCount(); }

	static View row(ListView l, int i) { return l.getAdapter().getView(i, null, l); }

	static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	/** Scrolls to the list's end and waits for the given number of rows, all loaded. */
	static void scrollToEnd(ListView l, int n) {
		TextView footer = (TextView) l.findViewById(R.id.load_more_textView);
		l.setSelection(l.getCount() - 1);
		waitFor(n + " rows", () -> rows(l) == n && "没有更多啦~".equals(footer.getText().toString()));
		settle(500);
		assertEquals(n, rows(l));
	}

	/** Taps a filter button; returns the list of the menu it drops down. */
	static ListView menu(View button) {
		button.performClick();
		settle(300);
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Pulls the view down as a finger does; no frames are drawn here, so the spinner's animation is ended as one would. */
	static void pull(ViewGroup v) throws Exception {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		for (int y = 25; y < 600; y += 40) v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 50, 600, 0));
		View spinner = v.getChildAt(v.getChildAt(0) instanceof ListView ? 1 : 0);
		spinner.clearAnimation();
		spinner.getClass().getMethod("onAnimationEnd").invoke(spinner);
	}

	static void toast(String text) {
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void ordersTab() throws Exception {
		String user = savedLogin("13700000001", "pw1");
		order(user, "10").createTime = "2016-03-01 09:30:00"; // an older order (no user can date one)
		order(user, "10");
		for (int i = 0; i < 23; i++) {
			OrderPaths.Order o = order(user, "1");
			if (i == 10) seller(o, "accept", "ship");
		}
		ListView list = openOrdersTab();
		MainActivity main = (MainActivity) list.getContext();
		waitFor("the first page", () -> rows(list) >= 20);
		FrameLayout cover = (FrameLayout) main.findViewById(R.id.container_order); // the filter popup's dim
		assertFalse("the list is covered", cover.isShown() && cover.getForeground().getAlpha() > 0);
		scrollToEnd(list, 25);
		assertEquals("绿源果蔬批发", text(row(list, 24), R.id.shop_name));
		assertEquals("2016-03-01 09:30:00", text(row(list, 24), R.id.tv_creattime));
		// pull to refresh: an order placed meanwhile comes first
		order(user, "16");
		list.setSelection(0);
		settle(300);
		pull((ViewGroup) list.getParent());
		waitFor("the refreshed list", () -> "惠民肉禽店".equals(text(row(list, 0), R.id.shop_name)));
		// status filter 待收货: the shipped order only; back to 全部, paging again without repeats
		menu(main.findViewById(R.id.select_type_lyout)).performItemClick(null, 2, 2);
		waitFor("the shipped order", () -> rows(list) == 1);
		assertEquals("待收货", text(row(list, 0), R.id.status));
		assertEquals("待收货", ((TextView) main.findViewById(R.id.select_type_title)).getText().toString());
		menu(main.findViewById(R.id.select_type_lyout)).performItemClick(null, 0, 0);
		waitFor("all orders", () -> rows(list) >= 20);
		scrollToEnd(list, 26);
		// shop-name filter, then a date on top of it
		ListView menu = menu(main.findViewById(R.id.select_sort_lyout));
		((EditText) menu.getChildAt(0).findViewById(R.id.EditText_choose)).setText("绿源");
		menu.findViewById(R.id.textView_confirm).performClick();
		waitFor("the shop's orders", () -> rows(list) == 2);
		assertEquals("绿源果蔬批发", text(row(list, 1), R.id.shop_name));
		menu = menu(main.findViewById(R.id.select_sort_lyout));
		menu.getChildAt(1).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2016, 2, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(200);
		menu.findViewById(R.id.textView_confirm).performClick();
		waitFor("the shop's orders of that day", () -> rows(list) == 1);
		// a row opens its order's detail
		list.performItemClick(null, 0, 0);
		OrderDetailActivity detail = next(main, OrderDetailActivity.class);
		waitFor("the detail", () -> "2016-03-01 09:30:00".equals(text(detail.getWindow().getDecorView(), R.id.order_time)));
		assertEquals("绿源果蔬批发", text(detail.getWindow().getDecorView(), R.id.order_shopname));
		assertEquals("已下单", text(detail.getWindow().getDecorView(), R.id.order_status));
	}

	@Test
	public void orderDetail() throws Exception {
		String user = savedLogin("13700000002", "pw2");
		OrderPaths.Order placed = order(user, "1", "2"), shipped = order(user, "16", "18");
		seller(shipped, "accept", "ship");
		ListView list = openOrdersTab();
		MainActivity main = (MainActivity) list.getContext();
		waitFor("the orders", () -> rows(list) == 2);
		// cancel the placed order; coming back, the tab shows it cancelled
		list.performItemClick(null, 1, 1);
		OrderDetailActivity detail = next(main, OrderDetailActivity.class);
		TextView button = (TextView) detail.findViewById(R.id.delete_btn);
		waitFor("the detail", () -> "已下单".equals(text(detail.getWindow().getDecorView(), R.id.order_status)));
		assertEquals("取消订单", button.getText().toString());
		ListView placedGoods = (ListView) detail.findViewById(R.id.orderlist);
		button.performClick();
		toast("取消成功");
		assertTrue(detail.isFinishing());
		assertEquals("4", placed.orderStatus);
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		host.callActivityOnPause(main);
		host.callActivityOnResume(main);
		waitFor("the cancelled order", () -> rows(list) == 2 && "已取消".equals(text(row(list, 1), R.id.status)));
		// the shipped order: refund its second item through the dialog, cancel that refund, confirm receipt
		list.performItemClick(null, 0, 0);
		OrderDetailActivity shippedDetail = next(main, OrderDetailActivity.class);
		TextView confirm = (TextView) shippedDetail.findViewById(R.id.delete_btn);
		ListView goods = (ListView) shippedDetail.findViewById(R.id.orderlist);
		waitFor("the detail", () -> "确认收货".equals(confirm.getText().toString()) && rows(goods) == 2);
		View awaitingReceipt = goods.getAdapter().getView(0, null, goods); // reused for a placed item: no receipt tap
		assertFalse(placedGoods.getAdapter().getView(0, awaitingReceipt, placedGoods).findViewById(R.id.top_ly).hasOnClickListeners());
		row(goods, 1).findViewById(R.id.item_right).performClick();
		Dialog refund = ShadowDialog.getLatestDialog();
		refund.findViewById(R.id.select_sort_title).performClick();
		toast("请输入退货数量");
		((EditText) refund.findViewById(R.id.back_count)).setText("1.");
		refund.findViewById(R.id.select_sort_title).performClick();
		toast("请输入退货理由");
		((EditText) refund.findViewById(R.id.reason)).setText("坏了");
		refund.findViewById(R.id.select_sort_title).performClick();
		toast("退货成功");
		assertFalse(refund.isShowing());
		OrderPaths.Item item = shipped.items.get(1);
		assertEquals("2/1/坏了", item.refundStatus + "/" + item.refundCount + "/" + item.refundReason);
		waitFor("the refund shown", () -> "取消退货".equals(text(row(goods, 1), R.id.item_right_txt)));
		assertEquals("退货中", text(row(goods, 1), R.id.status));
		row(goods, 1).findViewById(R.id.item_right).performClick();
		toast("取消成功");
		assertEquals("1", item.refundStatus);
		waitFor("the refund gone", () -> "退货".equals(text(row(goods, 1), R.id.item_right_txt)));
		confirm.performClick();
		toast("收货确认成功");
		assertTrue(shippedDetail.isFinishing());
		assertEquals("3/1", shipped.orderStatus + "/" + shipped.payStatus);
	}
}
