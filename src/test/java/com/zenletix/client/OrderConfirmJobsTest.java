/*
 * Exercises ordering from the pending purchase list. Goods are added to a user's list on the stub,
 * the purchase screen is opened, and order confirmation groups the chosen lines by shop with
 * counts and totals. The lines, address, delivery time and note are then edited, and submitting
 * makes one order per shop. Addresses are added, checked, edited, picked and deleted through the
 * address screens. Most helpers come from the static import of PurchaseJobsTest. The tall h2000dp
 * screen keeps list rows laid out as child views, which swipe and getChildAt rely on.
 */
package com.zenletix.client;

import static com.zenletix.client.PurchaseJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenletix.client.dialog.PickDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/** Order now from the pending list: order confirmation, its shop lines, delivery time and addresses. */
@Config(qualifiers = "h2000dp")
public class OrderConfirmJobsTest extends AppTestBase {

	/** Drags a row of a swipe list to the left, as a finger does. */
	static void swipe(ListView lv, int i) {
		View r = lv.getChildAt(i);
		// The touch starts 10 px inside the list's right edge, at the vertical centre of row i.
		float x = lv.getWidth() - 10, y = r.getTop() + r.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 40 px, 10 ms apart, carry the finger 400 px left over 100 ms. The up event
		// then lands at x - 400 at 110 ms.
		for (int k = 1; k <= 10; k++) lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, x - 40 * k, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 400, y, 0));
		settle(100);
		// A positive scrollX after settling shows that the row slid left to reveal its buttons.
		assertTrue(r.getScrollX() > 0);
	}

	@Test
	public void orderNowGoesByShopAndMakesOneOrderPerShop() throws Exception {
		String uid = savedLogin("13922220001", "123456");
		add(uid, "4", 2); // 西红柿 3.20 at 鲜丰蔬菜店
		add(uid, "7", 1); // 黄瓜 2.80 at 鲜丰蔬菜店
		add(uid, "16", 3); // 猪肉 16.80 at 惠民肉禽店
		// The icons are set aside here and restored once confirmation is open.
		String icon = server.st.goods("4").showIcon;
		server.st.goods("4").showIcon = null; // 黄瓜 has no picture
		String pork = server.st.goods("7").showIcon;
		server.st.goods("7").showIcon = null; // nor 猪肉, the only goods of its shop: the row shows no pictures
		// Adds one address for the user, marked default with defaultFlg "1", as URL-encoded JSON.
		serverGet("user/add_user_address.do?userId=" + uid + "&userAddressJson=" + URLEncoder.encode(
				"{\"name\":\"张三\",\"mobile\":\"13922220001\",\"address\":\"人民路 8号\",\"defaultFlg\":\"1\"}", "UTF-8"));
		PurchaseActivity p = openPurchase();
		ListView l = rowsOf(p, R.id.listview_jinhuo, 3);
		p.findViewById(R.id.now_caigoudan_btn).performClick();
		// Ordering with nothing chosen only shows a toast.
		assertEquals("请先选择下单商品", toast());
		((EditText) row(l, 0).findViewById(R.id.number)).setText("2.5"); // 猪肉
		OrderConfirmAcitivity c = confirm(p, 3);
		server.st.goods("4").showIcon = icon;
		server.st.goods("7").showIcon = pork;
		ListView shops = (ListView) c.findViewById(R.id.listview_order);
		// There are two shop groups. Meat: 2.5 x 16.80 = 42.00 (the quantity set above).
		// Vegetables: 2 x 3.20 + 1 x 2.80 = 9.20. The total is 42.00 + 9.20 = 51.20.
		assertEquals(2, shops.getCount());
		assertEquals("惠民肉禽店 共1件 42.00元", group(shops, 0));
		assertEquals(View.GONE, row(shops, 0).findViewById(R.id.good_img_one).getVisibility());
		assertEquals("鲜丰蔬菜店 共2件 9.20元", group(shops, 1));
		assertEquals("51.20元", text(c, R.id.residue_number_1));

		shops.performItemClick(row(shops, 1), 1, 1);
		ShopGoodListActivity g = next(c, ShopGoodListActivity.class);
		ListView lines = (ListView) g.findViewById(R.id.listview_shop_good);
		settle(200);
		assertEquals("黄瓜", text(lines.getChildAt(1), R.id.name));
		// Swiping child 1 reveals holder; tapping it removes that line, leaving one.
		swipe(lines, 1);
		lines.getChildAt(1).findViewById(R.id.holder).performClick();
		assertEquals(1, lines.getCount());
		g.findViewById(R.id.back_btn).performClick();
		result(c, g);
		// The vegetable shop keeps only 2 x 3.20 = 6.40, so the total becomes 42.00 + 6.40 =
		// 48.40.
		assertEquals("鲜丰蔬菜店 共1件 6.40元", group(shops, 1));
		assertEquals("48.40元", text(c, R.id.residue_number_1));

		// Submit checks the address first, then the delivery time, so the toasts come in that
		// order.
		c.findViewById(R.id.not_to_buy).performClick();
		assertEquals("请选择地址", toast());
		c.findViewById(R.id.order_address_ly).performClick();
		UserAddressActivity a = next(c, UserAddressActivity.class);
		ListView al = rowsOf(a, R.id.addlist, 1);
		al.performItemClick(row(al, 0), 0, 0);
		result(c, a);
		assertEquals("张三  13922220001", text(c, R.id.name_phone));
		c.findViewById(R.id.not_to_buy).performClick();
		assertEquals("请选择配送时间", toast());
		c.findViewById(R.id.order_time_ly).performClick();
		ListView times = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
		assertTrue(ShadowDialog.getLatestDialog() instanceof PickDialog);
		// Row 1 of the time picker is the slot shown as 8点-10点.
		times.performItemClick(row(times, 1), 1, 1);
		assertEquals("8点-10点", text(c, R.id.get_time));
		((EditText) c.findViewById(R.id.ps_text)).setText("放门口");
		c.findViewById(R.id.not_to_buy).performClick();
		waitFor("the order", c::isFinishing);
		assertEquals("下单成功", toast());
		result(p, c);
		// After the order, only the line removed from confirmation is left on the purchase list.
		waitFor("the list after the order", () -> rows(l) == 1 && names(l).equals("黄瓜"));

		JSONArray orders = serverGet("order/get_order_info_list.do?userId=" + uid).getJSONArray("orderList");
		String made = ""; // shop: the count of each line, newest order first
		for (int i = 0; i < orders.length(); i++) {
			JSONArray goods = orders.getJSONObject(i).getJSONArray("orderGoodsInfoList");
			made += orders.getJSONObject(i).getString("shopId") + ":";
			for (int k = 0; k < goods.length(); k++) made += goods.getJSONObject(k).getString("realGoodsCount") + " ";
		}
		// For example, the two orders give "1:" then "2 ", and "3:" then "2.5 ": one line per
		// order, each with its real count.
		assertEquals("1:2 3:2.5 ", made);
		c = confirm(p, 1); // the next order starts with the last one's time and note
		// A copy the lambda can capture, since c is reassigned.
		OrderConfirmAcitivity next = c;
		waitFor("the last order's time", () -> text(next, R.id.get_time).equals("8点-10点"));
		assertEquals("放门口", text(c, R.id.ps_text));
		// its only shop's only line removed: no shop is left, and nothing to pay
		ListView left = (ListView) c.findViewById(R.id.listview_order);
		left.performItemClick(row(left, 0), 0, 0);
		g = next(c, ShopGoodListActivity.class);
		ListView only = (ListView) g.findViewById(R.id.listview_shop_good);
		settle(200);
		swipe(only, 0);
		only.getChildAt(0).findViewById(R.id.holder).performClick();
		g.findViewById(R.id.back_btn).performClick();
		result(c, g);
		// With the last line gone, no shop group remains and the total is 0.00元.
		assertEquals(0, ((ListView) c.findViewById(R.id.listview_order)).getCount());
		assertEquals("0.00元", text(c, R.id.residue_number_1));
	}

	static String group(ListView shops, int i) {
		View r = row(shops, i);
		// The total is read from the status view; the meat group above gives its name, 共1件 and
		// 42.00元.
		return text(r, R.id.shop_name) + " " + text(r, R.id.all_good) + " " + text(r, R.id.status);
	}

	@Test
	public void addressesAddEditPickAndDelete() throws Exception {
		String uid = savedLogin("13922220002", "123456");
		add(uid, "4", 1);
		OrderConfirmAcitivity c = confirm(openPurchase(), 1);
		c.findViewById(R.id.order_address_ly).performClick();
		UserAddressActivity a = next(c, UserAddressActivity.class);
		a.findViewById(R.id.add_address_ly).performClick();
		UserAddAddressActivity n = next(a, UserAddAddressActivity.class);
		// Each press shows the next failing check, and the switch fixes only that field, so the
		// order here must match the order in which the screen validates. "1392222" is not empty
		// but is too short; "5号 楼" fills the detail but has a space.
		String[] checks = {"请输入姓名", "请输入手机号码", "请输入正确的手机号码", "请选择区域", "请输入详细地址", "楼号不允许输入空格"};
		for (String check : checks) {
			n.findViewById(R.id.confirm_btn).performClick();
			assertEquals(check, toast());
			switch (check) {
			case "请输入姓名": ((EditText) n.findViewById(R.id.name_text)).setText("李四"); break;
			case "请输入手机号码": ((EditText) n.findViewById(R.id.ps_text)).setText("1392222"); break;
			case "请输入正确的手机号码": ((EditText) n.findViewById(R.id.ps_text)).setText("13922220002"); break;
			case "请选择区域": chooseArea(n); break;
			case "请输入详细地址": ((EditText) n.findViewById(R.id.louhao_text)).setText("5号 楼"); break;
			default: ((EditText) n.findViewById(R.id.louhao_text)).setText("5号楼");
			}
		}
		// The chosen area is kept to check the address shown on confirmation later.
		String area = text(n, R.id.add_text);
		n.findViewById(R.id.confirm_btn).performClick();
		waitFor("the new address", n::isFinishing);
		assertEquals("添加成功", toast());
		result(a, n);
		ListView al = rowsOf(a, R.id.addlist, 1);
		assertEquals("李四  13922220002", text(row(al, 0), R.id.username_phone));

		settle(200);
		swipe(al, 0);
		// item_left_txt, revealed by the swipe, opens the form already filled with the address.
		al.getChildAt(0).findViewById(R.id.item_left_txt).performClick();
		UserAddAddressActivity e = next(a, UserAddAddressActivity.class);
		assertEquals("5号楼", ((EditText) e.findViewById(R.id.louhao_text)).getText().toString());
		((EditText) e.findViewById(R.id.name_text)).setText("王五");
		e.findViewById(R.id.confirm_btn).performClick();
		waitFor("the edit", e::isFinishing);
		assertEquals("修改成功", toast());
		result(a, e);
		waitFor("the edited address", () -> text(row(al, 0), R.id.username_phone).startsWith("王五"));
		al.performItemClick(row(al, 0), 0, 0);
		result(c, a);
		assertEquals("王五  13922220002", text(c, R.id.name_phone));
		// Confirmation shows the area, a space, then the building.
		assertEquals(area + " 5号楼", text(c, R.id.add_text));

		c.findViewById(R.id.order_address_ly).performClick();
		UserAddressActivity d = next(c, UserAddressActivity.class);
		ListView dl = rowsOf(d, R.id.addlist, 1);
		settle(200);
		swipe(dl, 0);
		// item_right_txt deletes the address; both the list and the stub's address list must end
		// up empty.
		dl.getChildAt(0).findViewById(R.id.item_right_txt).performClick();
		waitFor("the delete", () -> "删除成功".equals(toast()));
		rowsOf(d, R.id.addlist, 0);
		assertEquals(0, serverGet("user/get_user_address_list.do?userId=" + uid).getJSONArray("userAddressInfos").length());
	}

	/** The area: the map screen, then its address search, and a result of the search. */
	static void chooseArea(UserAddAddressActivity n) {
		n.findViewById(R.id.area_ly).performClick();
		LocationMapActivity map = next(n, LocationMapActivity.class);
		map.findViewById(R.id.etMLCityPoi).performClick();
		SearchAddressActivity s = next(map, SearchAddressActivity.class);
		settle(100);
		ListView found = (ListView) s.findViewById(R.id.main_lv_search_results);
		((EditText) s.findViewById(R.id.main_search_layout).findViewById(R.id.search_et_input)).setText("人民广场");
		// Results for the typed text arrive asynchronously.
		waitFor("places", () -> rows(found) > 0);
		found.performItemClick(null, rows(found), 0); // the "没有更多啦~" footer
		// Position rows(found) is one past the last result, so the tap above hits the footer and
		// must not pick anything.
		assertFalse(s.isFinishing());
		String name = text(row(found, 0), R.id.name);
		found.performItemClick(row(found, 0), 0, 0);
		// The choice goes back two screens, search to map and then map to form, delivered in that
		// order.
		result(map, s);
		result(n, map);
		assertEquals(name, text(n, R.id.add_text));
	}
}
