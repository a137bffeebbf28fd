/*
 * Drives the purchase screens end to end under Robolectric against the server kept by AppTestBase.
 * Static helpers seed that server over HTTP with buy-list entries and orders. They then open the
 * purchase screen the way a user reaches it: start-up, auto-login, then the floating button. Rows
 * are read by building views from each list's adapter. Tests poll with waitFor until asynchronous
 * loads show, and give each test its own phone number so one account's lists never carry another
 * test's rows.
 */
package com.zenletix.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.floating.FloatViewService;
import com.zenletix.stub.StubServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The purchase list: open it, the pending list, quotes, history, the bought list. A tall screen shows every row. */
@Config(qualifiers = "h2000dp")
public class PurchaseJobsTest extends AppTestBase {

	/** Adds shop goods to the user's purchase list as the goods screens do; returns the buyListId. */
	static String add(String userId, String shopGoodsId, int count) throws Exception {
		// The server's JSON reply carries the new entry's id; planCount becomes the row's
		// quantity, and the ids go into the query string as they are, unescaped.
		return serverGet("buy/add_buy_list.do?userId=" + userId + "&shopGoodsId=" + shopGoodsId + "&planCount=" + count).getString("buyListId");
	}

	/** Orders the given shop goods as the order screen does (setup of the bought list and history). */
	static void order(String userId, String... shopGoodsIds) throws Exception {
		// Each goods is first added with count 2, and the returned ids are joined with a trailing
		// separator, e.g. two goods give "11;12;".
		String ids = "";
		for (String sg : shopGoodsIds) ids += add(userId, sg, 2) + ";";
		// The test fails here unless the order call reports error_code "00000".
		assertEquals("00000", serverGet("order/immediate_order.do?buyListIds=" + ids + "&receiver=A&address=B&phone=13900000000&sendTime=C").getString("error_code"));
	}

	/** From the app's start to the purchase list, through the floating button (the host reports the app's own task on top). */
	static PurchaseActivity openPurchase() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A single running task whose top activity is MainActivity is installed in the shadow
		// ActivityManager before start-up, so the app finds itself in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// Overlay permission is granted so the floating window can be added.
		ShadowSettings.setCanDrawOverlays(true);
		startApp();
		// The saved login is used automatically; the floating button is only looked for after a
		// user is set.
		waitFor("the auto-login", () -> ((MyApplication) app).getUserInfo() != null);
		waitFor("the floating button", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		// The shadow only records the service start; the service must be created with that same
		// intent for its window to be added.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(FloatViewService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(FloatViewService.class, start).create();
		// The floating view is the last window the shadow window manager holds; clicking its image
		// button records a start of the purchase screen.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		windows.get(windows.size() - 1).findViewById(R.id.alert_window_imagebtn).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PurchaseActivity.class.getName(), open.getComponent().getClassName());
		// setup() runs create, start and resume, so the screen begins loading its first list.
		return Robolectric.buildActivity(PurchaseActivity.class, open).setup().get();
	}

	/** The list once it shows the given number of rows. */
	static ListView rowsOf(Activity a, int id, int n) {
		// The view is checked for null because the tab holding it may not be attached yet.
		waitFor(n + " rows", () -> a.findViewById(id) != null && rows((ListView) a.findViewById(id)) == n);
		return (ListView) a.findViewById(id);
	}

	/**
	 * Footer rows such as load-more are left out, e.g. three items and one footer give getCount 4
	 * and 3 rows.
	 */
	static int rows(ListView lv) { return lv.getCount() - lv.getFooterViewsCount(); }

	/**
	 * A fresh view is built from the adapter's data, so rows off screen can be read, and edits
	 * kept in that data show on each new build.
	 */
	static View row(ListView lv, int i) { return lv.getAdapter().getView(i, null, lv); }

	static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	static String text(Activity a, int id) { return text(a.getWindow().getDecorView(), id); }

	/**
	 * Row names joined by commas, e.g. "猪肉,西红柿"; an empty list gives "".
	 */
	static String names(ListView lv) {
		String s = "";
		for (int i = 0; i < rows(lv); i++) s += (i > 0 ? "," : "") + text(row(lv, i), R.id.name);
		return s;
	}

	static String toast() { return ShadowToast.getTextOfLatestToast(); }

	/** Hands a finished screen's result back to the screen that started it. */
	static void result(Activity from, Activity done) {
		// Robolectric does not deliver results by itself; the finished screen's result code and
		// intent are fed to the starter, matched by the finished screen's own intent.
		assertTrue(done.isFinishing());
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** The pending list with all rows selected, then 立即采购: the order confirmation. */
	static OrderConfirmAcitivity confirm(PurchaseActivity p, int rows) {
		// Waiting for the rows first makes select-all cover every one of them.
		rowsOf(p, R.id.listview_jinhuo, rows);
		p.findViewById(R.id.btn_all_choose).performClick();
		p.findViewById(R.id.now_caigoudan_btn).performClick();
		waitFor("order confirmation", () -> shadowOf(p).peekNextStartedActivity() != null);
		return next(p, OrderConfirmAcitivity.class);
	}

	/** Opens a drop-down filter menu; returns its list. */
	static ListView menu(View screen, int tab) {
		// The menu is a popup window; settle lets it show before its content view is taken as a
		// ListView.
		screen.findViewById(tab).performClick();
		settle(100);
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static void pick(View screen, int tab, int position) {
		ListView m = menu(screen, tab);
		// getChildAt reads laid-out children only, so the position must be on screen.
		m.performItemClick(m.getChildAt(position), position, position);
	}

	@Test
	public void purchaseListOpensFromFloatingButton() throws Exception {
		String uid = savedLogin("13911110001", "123456");
		add(uid, "4", 2);
		add(uid, "16", 3);
		// One ordered goods goes to the bought list; the two added ones stay pending.
		order(uid, "23");
		PurchaseActivity p = openPurchase();
		ListView pending = rowsOf(p, R.id.listview_jinhuo, 2);
		assertEquals("猪肉,西红柿", names(pending));
		// Switching tabs hides the pending list without dropping it, so the same ListView is shown
		// again later.
		p.findViewById(R.id.right_menu).performClick();
		assertEquals("豆腐", names(rowsOf(p, R.id.listview_has, 1)));
		assertFalse(pending.isShown());
		// A change made on the server, not through this screen: going back to the pending tab must
		// fetch again.
		add(uid, "7", 1); // meanwhile the same account, on another phone, adds a goods...
		p.findViewById(R.id.left_menu).performClick();
		settle(200);
		assertTrue(pending.isShown());
		rowsOf(p, R.id.listview_jinhuo, 3); // ...which the list shown again holds
		order(uid, "14"); // and buys one there, which the bought list shown again holds
		p.findViewById(R.id.right_menu).performClick();
		rowsOf(p, R.id.listview_has, 2);
		// The saved state is given to a new instance; setup(saved) must bring it back to the
		// bought tab with both rows.
		Bundle saved = new Bundle(); // the system re-creates the screen from what it saved
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(p, saved);
		PurchaseActivity again = Robolectric.buildActivity(PurchaseActivity.class, p.getIntent()).setup(saved).get();
		rowsOf(again, R.id.listview_has, 2);
	}

	@Test
	public void pendingListFiltersSelectsEditsAndDeletes() throws Exception {
		String uid = savedLogin("13911110002", "123456");
		// Changed before the add so the row label is cut: count 4, the unit's first two
		// characters, then "..", giving "(预)4盒装..".
		server.st.sg("23").unit = "盒装豆腐"; // the shop's own unit, longer than the row shows
		add(uid, "4", 2);
		add(uid, "16", 3);
		add(uid, "23", 4);
		PurchaseActivity p = openPurchase();
		ListView l = rowsOf(p, R.id.listview_jinhuo, 3);
		View s = p.getWindow().getDecorView();
		pick(s, R.id.select_distance_lyout, 1); // 最近添加
		waitFor("newest first", () -> names(l).equals("豆腐,猪肉,西红柿"));
		assertEquals("(预)4盒装..", text(row(l, 0), R.id.yugou));
		pick(s, R.id.select_type_lyout_jinhuo, 3); // 肉类
		waitFor("the type filter", () -> names(l).equals("猪肉"));
		pick(s, R.id.select_type_lyout_jinhuo, 0); // 全部
		waitFor("all types", () -> rows(l) == 3);
		// Row 0 of this menu holds the text field and row 1 the confirm and reset buttons; "西红" is
		// part of only one name.
		ListView m = menu(s, R.id.select_sort_lyout_jinhuo);
		((EditText) m.getChildAt(0).findViewById(R.id.EditText_choose)).setText("西红");
		row(m, 1).findViewById(R.id.textView_confirm).performClick();
		waitFor("the goods-name filter", () -> names(l).equals("西红柿"));
		m = menu(s, R.id.select_sort_lyout_jinhuo);
		// Reset and then confirm clears the name filter, so all three rows come back.
		row(m, 1).findViewById(R.id.textView_reset).performClick();
		row(m, 1).findViewById(R.id.textView_confirm).performClick();
		waitFor("the filter reset", () -> rows(l) == 3);

		// With nothing selected, delete only shows a toast.
		p.findViewById(R.id.delete_btn).performClick();
		assertEquals("请选择需要删除的商品", toast());
		p.findViewById(R.id.btn_all_choose).performClick();
		assertEquals("1,1,1", checks(l));
		// Select-all toggles: a second click clears every box.
		p.findViewById(R.id.btn_all_choose).performClick();
		assertEquals("0,0,0", checks(l));
		// Row 0 is 豆腐 after the newest-first sort.
		View tofu = row(l, 0);
		tofu.findViewById(R.id.check_box_e).performClick();
		((EditText) tofu.findViewById(R.id.number)).setText("5.");
		((EditText) tofu.findViewById(R.id.liuyan_content)).setText("切小块");
		// The typed "5." comes back as "5.00" on a fresh build, so the row keeps the number
		// formatted to two decimals.
		assertEquals("5.00", text(row(l, 0), R.id.number));
		assertEquals("切小块", text(row(l, 0), R.id.liuyan_content));
		row(l, 1).findViewById(R.id.check_box_e).performClick();
		assertEquals("1,1,0", checks(l));
		// The two checked rows, 豆腐 and 猪肉, go; the remaining row's number was never edited and
		// shows "2", with an empty note.
		p.findViewById(R.id.delete_btn).performClick();
		waitFor("the delete", () -> "删除成功".equals(toast()));
		assertEquals("西红柿", names(l));
		assertEquals("2", text(row(l, 0), R.id.number));
		assertEquals("", text(row(l, 0), R.id.liuyan_content));
		// The server itself must hold only one pending entry, buyStatus 0, for the account.
		assertEquals(1, serverGet("buy/get_buy_list.do?userId=" + uid + "&buyStatus=0").getJSONArray("buyListInfoList").length());

		p.findViewById(R.id.add_caigoudan_btn).performClick();
		next(p, SearchActivity.class);
	}

	/**
	 * One digit per row, 1 when checked, e.g. "1,1,0".
	 */
	static String checks(ListView l) {
		String s = "";
		for (int i = 0; i < rows(l); i++) s += (i > 0 ? "," : "") + (((CheckBox) row(l, i).findViewById(R.id.check_box_e)).isChecked() ? 1 : 0);
		return s;
	}

	@Test
	public void quoteMovesItemToAnotherShop() throws Exception {
		String uid = savedLogin("13911110003", "123456");
		add(uid, "4", 2); // 西红柿 at 鲜丰蔬菜店 3.20; the same kind at 绿源果蔬批发 3.00
		add(uid, "7", 1); // 黄瓜 at 鲜丰蔬菜店 2.80
		// Each lot copies goods 4's values under shop 5 at 9.00; with the two existing offers that
		// makes 23 quotes.
		for (int i = 0; i < 21; i++) { // 丰收粮油副食 sells it too, dearer, in 21 lots: more than a page of quotes
			StubServer.ShopGoods g = new StubServer.ShopGoods();
			g.shopGoodsId = "lot" + i;
			g.shopId = "5";
			g.goodsId = "2";
			g.values = server.st.sg("4").values;
			g.sellPrice = "9.00";
			g.kucun = "10";
			server.st.shopGoods.add(g);
		}
		// The last entry added, goods 7, loses its note; the list must still show both rows.
		server.orderPaths.buys.get(server.orderPaths.buys.size() - 1).note = null; // a row the server sends without a note
		PurchaseActivity p = openPurchase();
		ListView l = rowsOf(p, R.id.listview_jinhuo, 2);
		// The previous handler is returned so it can be put back once every page is in.
		StubServer.Handler quotes = slow("buy/get_quoted_price_list.do"); // the list pages on while the next page comes: asked for once
		row(l, 0).findViewById(R.id.shop_price).performClick();
		BaoJiaActivity q = next(p, BaoJiaActivity.class);
		ListView offers = rowsOf(q, R.id.listview_baojia, 23);
		// The wait gives any extra page request time to arrive; 23 rows afterwards means no page
		// was added twice.
		settle(2000);
		server.on("buy/get_quoted_price_list.do", quotes);
		// With the lots gone from the server, the count must not change, so the screen does not
		// load its list again.
		server.st.shopGoods.removeIf(g -> g.shopGoodsId.startsWith("lot"));
		assertEquals(23, rows(offers));
		// Cheapest first: 3.00, then 3.20, then the 9.00 lots.
		assertTrue(text(row(offers, 0), R.id.shop).startsWith("绿源果蔬批发"));
		assertEquals("3.00元/斤", text(row(offers, 0), R.id.price));
		assertEquals("3.20元/斤", text(row(offers, 1), R.id.price));
		// Choosing the cheapest quote moves the row to that shop; the screen closes itself with a
		// toast.
		offers.performItemClick(row(offers, 0), 0, 0);
		waitFor("the new quote", q::isFinishing);
		assertEquals("修改报价成功", toast());
		// The result is handed back so the pending row shows the new shop and price.
		result(p, q);
		assertEquals("绿源果蔬批发", text(row(l, 0), R.id.shop_name));
		assertEquals("3.00", text(row(l, 0), R.id.price));
		// The two rows now come from two shops, so the confirmation lists one order for each, in
		// this order.
		ListView shops = (ListView) confirm(p, 2).findViewById(R.id.listview_order); // an order for each shop
		assertEquals("绿源果蔬批发,鲜丰蔬菜店", text(row(shops, 0), R.id.shop_name) + "," + text(row(shops, 1), R.id.shop_name));
	}

	@Test
	public void historyShowsPastPricesOfTheGoods() throws Exception {
		String uid = savedLogin("13911110004", "123456");
		// 21 orders of goods 4, one more, then one of goods 15: 23 history rows for this kind; 香蕉
		// is other goods and is not counted.
		for (int i = 0; i < 21; i++) order(uid, "4"); // bought often long ago: more than a page of history
		order(uid, "4"); // 西红柿 3.20 at 鲜丰蔬菜店
		order(uid, "15", "14"); // 西红柿 3.00 at 绿源果蔬批发, and 香蕉
		// The pending list holds just this entry, whose history is opened.
		add(uid, "3", 1); // 西红柿 of another kind
		PurchaseActivity p = openPurchase();
		ListView l = rowsOf(p, R.id.listview_jinhuo, 1);
		StubServer.Handler history = slow("buy/get_parity_list.do"); // the list pages on while the next page comes: asked for once
		row(l, 0).findViewById(R.id.bijia).performClick();
		BiJiaActivity h = next(p, BiJiaActivity.class);
		ListView prices = rowsOf(h, R.id.listview_bijia, 23);
		settle(2000);
		server.on("buy/get_parity_list.do", history);
		assertEquals(23, rows(prices));
		// The newest order comes first at 3.00, then 3.20.
		assertEquals("3.00元/斤", text(row(prices, 0), R.id.price));
		assertEquals("3.20元/斤", text(row(prices, 1), R.id.price));
		// Each order() adds count 2, so 3.20 × 2 gives "6.40元".
		assertEquals("6.40元", text(row(prices, 1), R.id.all_price));
	}

	@Test
	public void boughtListFiltersAndPages() throws Exception {
		String uid = savedLogin("13911110005", "123456");
		// Goods ids "1" to "22" in one order, plus "23" next, make 23 bought rows.
		String[] all = new String[22];
		for (int i = 0; i < all.length; i++) all[i] = String.valueOf(i + 1);
		order(uid, all);
		order(uid, "23");
		// The last entry, 豆腐, is set far back so it sorts last and alone matches the date picked
		// later.
		server.orderPaths.buys.get(server.orderPaths.buys.size() - 1).buyTime = "2016-05-09 09:30:00"; // bought long ago
		// a slow network: the tab's second first page (onResume's refresh) answers once the next page is asked for,
		// and that page only after the refreshed list has asked for it again
		CountDownLatch nextPageAsked = new CountDownLatch(1), askedAgain = new CountDownLatch(1);
		// firstPages counts bought-list first-page requests; nextPagesDone counts finished
		// requests for the page starting at index 20.
		AtomicInteger firstPages = new AtomicInteger(), nextPagesDone = new AtomicInteger();
		// Every app request goes through this stack: the second first-page request blocks until
		// the next page is asked for, and that first next-page request then blocks until a new one
		// is queued. Each wait gives up after 10 seconds, so a wrong order cannot hang the test.
		RequestQueue slow = Volley.newRequestQueue(RuntimeEnvironment.getApplication(), new HurlStack(VolleyUtil.URL_REWRITER) {
			@Override
			public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) throws IOException, AuthFailureError {
				String url = request.getUrl();
				try {
					if (url.contains("buyStatus=1") && url.contains("index=0&") && firstPages.incrementAndGet() == 2) {
						nextPageAsked.await(10, TimeUnit.SECONDS);
					} else if (url.contains("buyStatus=1") && url.contains("index=20&") && nextPageAsked.getCount() > 0) {
						nextPageAsked.countDown();
						askedAgain.await(10, TimeUnit.SECONDS);
					}
				} catch (InterruptedException e) {
					// An interrupt becomes an IOException, which Volley reports as a network
					// failure.
					throw new IOException(e);
				}
				return super.executeRequest(request, headers);
			}
		});
		// Once the first next-page request has arrived, a later queued one releases it; each
		// finished one is counted.
		slow.addRequestEventListener((request, event) -> {
			if (!request.getUrl().contains("buyStatus=1") || !request.getUrl().contains("index=20&")) return;
			if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && nextPageAsked.getCount() == 0) askedAgain.countDown();
			if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) nextPagesDone.incrementAndGet();
		});
		// The existing queue is stopped, then its static field is swapped by reflection so the
		// screen uses the slow queue.
		Field queue = VolleyUtil.class.getDeclaredField("requestQueue");
		queue.setAccessible(true);
		VolleyUtil.getRequestQueue().stop();
		queue.set(null, slow);
		PurchaseActivity p = openPurchase();
		p.findViewById(R.id.right_menu).performClick();
		waitFor("the bought list", () -> p.findViewById(R.id.listview_has) != null);
		ListView l = (ListView) p.findViewById(R.id.listview_has); // pages of 20 come, 10 rows show at a time
		// Scrolling to the last row repeatedly triggers load-more until both next-page requests
		// have finished.
		waitFor("both answers for the next page", () -> { l.setSelection(l.getCount() - 1); return nextPagesDone.get() == 2; });
		// "没有更多啦~" is the footer text once no page is left.
		waitFor("the rest as the list scrolls down", () -> { l.setSelection(l.getCount() - 1); return rows(l) >= 23 && "没有更多啦~".equals(text(l, R.id.load_more_textView)); });
		assertEquals(23, rows(l));
		// Fragment 1 is the bought tab, whose view holds the filter tabs.
		View b = p.getSupportFragmentManager().getFragments().get(1).getView();
		// Sorted by most recent purchase, 大米 leads and the back-dated 豆腐 is last at index 22.
		assertEquals("大米", text(row(l, 0), R.id.name)); // 最近采购
		assertEquals("豆腐", text(row(l, 22), R.id.name));
		// Fruit filter: four rows, 香蕉 and three 苹果.
		pick(b, R.id.select_type_lyout, 2); // 水果
		waitFor("the type filter", () -> names(l).equals("香蕉,苹果,苹果,苹果"));
		pick(b, R.id.select_type_lyout, 0);
		waitFor("all types", () -> rows(l) >= 10);
		// Sorting by shop puts 草鱼 first.
		pick(b, R.id.select_distance_lyout, 1); // 智能排序: by shop
		waitFor("smart sort", () -> rows(l) > 0 && text(row(l, 0), R.id.name).equals("草鱼"));
		// Here row 0 holds the text field, row 1 the date chooser and row 2 the confirm and reset
		// buttons.
		ListView m = menu(b, R.id.select_sort_lyout);
		((EditText) m.getChildAt(0).findViewById(R.id.EditText_choose)).setText("土豆");
		row(m, 2).findViewById(R.id.textView_confirm).performClick();
		waitFor("the goods-name filter", () -> names(l).equals("土豆,土豆"));
		m = menu(b, R.id.select_sort_lyout);
		row(m, 2).findViewById(R.id.textView_reset).performClick();
		settle(100);
		m.getChildAt(1).findViewById(R.id.choose_all).performClick();
		// choose_all opens a DatePickerDialog; its month is zero-based, so 4 is the fifth month,
		// matching the back-dated entry.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(2016, 4, 9);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100);
		row(m, 2).findViewById(R.id.textView_confirm).performClick();
		// Only the back-dated 豆腐 falls in the chosen date.
		waitFor("the date filter", () -> names(l).equals("豆腐"));
	}

	@Test
	public void nowPurchasePagesOnAndGoesBack() {
		// Built directly with no login; scrolling to the end must load past the first 20 rows.
		NowPurchaseActivity n = Robolectric.buildActivity(NowPurchaseActivity.class).setup().get();
		ListView l = (ListView) n.findViewById(R.id.listview_caigou);
		waitFor("the next page", () -> { l.setSelection(l.getCount() - 1); return rows(l) > 20; });
		n.findViewById(R.id.back_btn).performClick();
		assertTrue(n.isFinishing());
	}
}
