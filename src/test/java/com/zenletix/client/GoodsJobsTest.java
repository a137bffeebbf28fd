/*
 * Drives the goods list, shops list, shop detail and goods detail screens in Robolectric against
 * the in-process stub server, reusing the home-screen helpers of HomeJobsTest. The tests change
 * the server's state (server.st) between taps to act out what a shop or seller does meanwhile,
 * then wait for the list or screen to show it. The server is static and shared by every test of
 * the class, so a test that adds goods, shops or values removes them at its end, and one that
 * swaps a handler or the server property puts it back. The static helpers below read the latest
 * popup, toast and dialog that Robolectric recorded.
 */
package com.zenletix.client;

import static com.zenletix.client.HomeJobsTest.asked;
import static com.zenletix.client.HomeJobsTest.home;
import static com.zenletix.client.HomeJobsTest.pull;
import static com.zenletix.client.HomeJobsTest.row;
import static com.zenletix.client.HomeJobsTest.scrollToEnd;
import static com.zenletix.client.HomeJobsTest.smsLogin;
import static com.zenletix.client.HomeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenletix.client.bean.ShopGoodsInfo;
import com.zenletix.stub.StubServer;
import com.zzn.viewpagetest.ShowBigPictrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The goods and shops lists, the shop detail, the goods detail. */
public class GoodsJobsTest extends AppTestBase {

	/** The popup that is open, its content. */
	static View popup() {
		// Assumes a popup has been shown: getLatestPopupWindow gives null before any, and this
		// would then fail on getContentView.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static boolean popupShows(int id) {
		// Safe to poll in waitFor before any popup exists: a null window, a closed one, or one
		// without the id all give false.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() && p.getContentView().findViewById(id) != null;
	}

	/** Opens the filter menu and picks the option at the position. */
	static void filter(Activity a, int menu, int position) {
		// The menu's popup content is taken to be the ListView itself; the position is passed as
		// the item id too.
		a.findViewById(menu).performClick();
		((ListView) popup()).performItemClick(null, position, position);
	}

	/** Taps the option k of the row in the spec popup. */
	static void option(int row, int k) {
		// getChildAt counts the list's attached children, not adapter positions, so row is the
		// on-screen row; with a short spec list the two are the same.
		ListView rows = (ListView) popup().findViewById(R.id.listview_popupwindow);
		ViewGroup options = (ViewGroup) rows.getChildAt(row).findViewById(R.id.single_select_root);
		// The click goes to the option's check view, the one that takes the tap.
		options.getChildAt(k).findViewById(R.id.single_select_chk).performClick();
	}

	static String popupText(int id) {
		return ((TextView) popup().findViewById(id)).getText().toString();
	}

	static void toast(String text) {
		// Compares with the latest toast only, so an earlier toast with the same text satisfies it
		// until another toast replaces it.
		waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A picture of the pager (the pager at that page) is tapped; returns the big-picture viewer asked for. */
	static Intent tapPicture(Activity a, int page) {
		ViewPager pics = (ViewPager) a.findViewById(R.id.iv_baby);
		// Both pictures' pages are expected to be attached children of the pager, so
		// getChildAt(page) reaches the tapped page's own view.
		assertEquals(2, pics.getAdapter().getCount());
		pics.setCurrentItem(page);
		pics.getChildAt(page).findViewById(R.id.pic_item).performClick();
		Intent big = asked(a, ShowBigPictrue.class);
		// The viewer learns which picture to open first from the position extra, -1 here meaning
		// it is absent.
		assertEquals(page, big.getIntExtra("position", -1));
		return big;
	}

	/** The call button, its confirm dialog, and the call it starts. */
	static void call(Activity a, int button, String phone) {
		a.findViewById(button).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要拨打电话吗？", ((TextView) confirm.findViewById(R.id.txt_msg)).getText().toString());
		// Only after the positive button does the screen start the call; cancelling would leave no
		// started activity.
		confirm.findViewById(R.id.btn_pos).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone, call.getDataString());
	}

	@Test
	public void goodsListFiltersPagesAndRefreshes() throws Exception {
		MainActivity main = home();
		((GridView) main.findViewById(R.id.pager_1_grid)).performItemClick(null, 0, 0);
		AccordGoodsActivity goods = next(main, AccordGoodsActivity.class);
		ListView list = (ListView) goods.findViewById(R.id.listview_good);
		waitFor("the vegetables", () -> list.getAdapter().getCount() == 7);
		assertEquals("蔬菜", text(goods, R.id.select_type_title));
		assertEquals("西红柿", row(list, 2, R.id.name));
		// Option 3 in this screen's sort menu; the shop's goods screen has the same sort at
		// position 2.
		filter(goods, R.id.select_distance_lyout, 3); // 人气最高
		waitFor("the most ordered first", () -> list.getAdapter().getCount() == 7 && "土豆".equals(row(list, 2, R.id.name)));
		// Goods with status "0" leave the list: 7 rows become 6, and 土豆 moves from row 2 to row 1.
		server.st.sg("7").goodsStatus = "0"; // the shop takes 黄瓜 off sale
		pull(list);
		waitFor("the refreshed list", () -> list.getAdapter().getCount() == 6 && "土豆".equals(row(list, 1, R.id.name)));
		server.st.goods("3").showIcon = ""; // 土豆 loses its picture: a reused row shows the placeholder, not the last one's
		pull(list);
		waitFor("the list without it", () -> "".equals(((ShopGoodsInfo) list.getAdapter().getItem(1)).getShowIcon()));
		// getView(0) builds a row that has shown a picture, then getView(1) reuses it as its
		// convertView, so a leftover image would stay if the adapter did not reset it.
		ImageView icon = (ImageView) list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list).findViewById(R.id.good_image);
		assertEquals(R.drawable.zenletix_shucai_detail_img, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Puts the picture back so later tests see the original goods.
		server.st.goods("3").showIcon = "@/img/goods_3.png";
		for (int i = 1; i <= 10; i++) { // 东海水产行 puts ten more goods on sale: more than a page in all
			StubServer.ShopGoods g = new StubServer.ShopGoods();
			g.shopGoodsId = "new" + i;
			g.shopId = "4";
			// The new goods take goods ids 1 to 10 except 9, which becomes 11.
			g.goodsId = String.valueOf(i == 9 ? 11 : i);
			g.sellPrice = "1.00";
			g.unit = "斤";
			server.st.shopGoods.add(g);
		}
		filter(goods, R.id.select_type_lyout, 0); // 全部, after the short list's end: nine rows a time, pages of 20
		waitFor("all goods", () -> list.getAdapter().getCount() == 10);
		assertEquals("鸡蛋", row(list, 0, R.id.name));
		StubServer.Handler page = slow("goods/get_shop_goods_info_list.do"); // the list scrolls on while the next page comes: asked for once
		// Each scrollToEnd settles 1.5 s while the slowed page takes 1 s, so the later scrolls
		// reach the end while a request may still be open; 25 rows after three scrolls shows the
		// page was added once.
		for (int i = 0; i < 3; i++) scrollToEnd(list);
		// Puts the stub's own handler back so the slowdown reaches no later request.
		server.on("goods/get_shop_goods_info_list.do", page);
		assertEquals(25, list.getAdapter().getCount());
		assertEquals("没有更多啦~", text(goods, R.id.load_more_textView));
		list.performItemClick(null, 0, 0);
		assertEquals("鸡蛋", ((ShopGoodsInfo) asked(goods, GoodDetailActivity.class).getSerializableExtra("goodInfo")).getGoodsName());
		server.st.shopGoods.removeIf(g -> g.shopGoodsId.startsWith("new"));
	}

	@Test
	public void shopsListPagesAndRefreshes() throws Exception {
		MainActivity main = home();
		waitFor("the preferred shops", () -> text(main, R.id.zhekou_item_text2).equals("东海水产行"));
		main.findViewById(R.id.youxuan_gongying_ly2).performClick(); // one preferred shop, by its name and area
		AccordShopsActivity one = next(main, AccordShopsActivity.class);
		ListView oneList = (ListView) one.findViewById(R.id.listview_shop);
		// The list of the one tapped shop, asked for by name and area, ends with 东海水产行 as its
		// first row.
		waitFor("the shop", () -> oneList.getAdapter().getCount() == 2);
		assertEquals("东海水产行", row(oneList, 0, R.id.name));
		main.findViewById(R.id.more_business_one).performClick(); // all shops near
		AccordShopsActivity shops = next(main, AccordShopsActivity.class);
		ListView list = (ListView) shops.findViewById(R.id.listview_shop);
		waitFor("the near shops", () -> list.getAdapter().getCount() == 6);
		assertEquals("惠民肉禽店", row(list, 1, R.id.name));
		for (int i = 0; i < 20; i++) { // sellers open twenty shops in the city meanwhile
			StubServer.Shop s = new StubServer.Shop();
			s.shopId = "new" + i;
			s.nickName = "新开店" + i;
			s.city = "上海市";
			// Each new shop is a thousandth of a degree further north of the last, all at one
			// longitude, in the same city.
			s.lat = 31.3 + i / 1000.0;
			s.lng = 121.5;
			server.st.shops.add(s);
		}
		pull(list);
		waitFor("the first page", () -> list.getAdapter().getCount() == 21);
		scrollToEnd(list);
		// One scroll loads the rest: 21 becomes 26, and 新开店19 sits at position 24.
		assertEquals(26, list.getAdapter().getCount());
		assertEquals("新开店19", row(list, 24, R.id.name));
		assertEquals("没有更多啦~", text(shops, R.id.load_more_textView));
		list.performItemClick(null, 2, 2);
		// The row's shop id goes to the detail as the ID extra.
		assertEquals("2", asked(shops, ShopDetailActivity.class).getStringExtra("ID"));
		server.st.shops.removeIf(s -> s.shopId.startsWith("new"));
	}

	@Test
	public void shopDetailShowsShopCallsAndListsItsGoods() throws Exception {
		// A saved login so that adding to the basket below needs no login screen.
		savedLogin("13922220001", "abc123");
		MainActivity main = home();
		waitFor("the near shops", () -> text(main, R.id.fujin_gongying_name1).equals("鲜丰蔬菜店"));
		main.findViewById(R.id.fujin_gongying_ly1).performClick();
		ShopDetailActivity shop = next(main, ShopDetailActivity.class);
		waitFor("the shop", () -> text(shop, R.id.shop_name).equals("鲜丰蔬菜店"));
		assertEquals("联系人：王建国", text(shop, R.id.shop_lianxi_name));
		assertEquals("上海市黄浦区南京东路210号", text(shop, R.id.shop_address_name));
		// The shop's goods count as the detail writes it, matching the six-row list below less its
		// filtered-out ones.
		assertEquals("共5种", text(shop, R.id.go_see));
		assertEquals(1, tapPicture(shop, 1).getIntExtra("flag", -1));
		call(shop, R.id.shop_phone_kuang, "021-63210001");
		// 查看更多: the shop's goods, with their filters
		shop.findViewById(R.id.good_img_more).performClick();
		GoodsListActivity goods = next(shop, GoodsListActivity.class);
		ListView list = (ListView) goods.findViewById(R.id.listview_good);
		waitFor("the shop's goods", () -> list.getAdapter().getCount() == 6);
		filter(goods, R.id.select_type_lyout, 1); // 蔬菜
		waitFor("its vegetables", () -> list.getAdapter().getCount() == 5);
		filter(goods, R.id.select_distance_lyout, 2); // 人气最高
		waitFor("the most ordered first", () -> list.getAdapter().getCount() == 5 && "黄瓜".equals(row(list, 1, R.id.name)));
		assertEquals("2.80元/斤", row(list, 1, R.id.price));
		// the basket icon adds at once through the spec popup
		list.getChildAt(1).findViewById(R.id.gouwulan).performClick();
		waitFor("the spec popup", () -> popupShows(R.id.good_name));
		assertEquals("黄瓜", popupText(R.id.good_name));
		option(0, 0);
		option(1, 0);
		popup().findViewById(R.id.jia).performClick();
		// One plus tap gives a quantity of 1 at 2.80 元/斤, so the total is 2.80元.
		assertEquals("2.80元", popupText(R.id.money));
		popup().findViewById(R.id.confirm_button).performClick();
		toast("加入成功");
		// a shop closed meanwhile: its detail has no phone to call
		StubServer.Shop closed = server.st.shop("3");
		// Shop 3 is gone from the server before its detail asks for it, so the detail loads
		// without its data.
		server.st.shops.remove(closed);
		main.findViewById(R.id.fujin_gongying_ly2).performClick();
		ShopDetailActivity gone = next(main, ShopDetailActivity.class);
		// The loading dialog closes once the failed answer comes back.
		waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		// Restored at once so the shared server holds all its shops again for later tests.
		server.st.shops.add(closed);
		gone.findViewById(R.id.shop_phone_kuang).performClick();
		// With no phone loaded, the call button opens no confirm dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void goodsDetailAddsToPurchaseListThroughSpecPopup() throws Exception {
		// the shop's 大白菜 also comes as a gift box from the north: value ids "1" and "212", of other lengths
		StubServer.Value box = new StubServer.Value(), north = new StubServer.Value();
		box.paramValueID = "1"; box.goodsParamID = "1"; box.paramValue = "礼盒";
		north.paramValueID = "212"; north.goodsParamID = "2"; north.paramValue = "东北";
		server.st.param("1").values.add(box);
		server.st.param("2").values.add(north);
		StubServer.ShopGoods gift = new StubServer.ShopGoods();
		gift.shopGoodsId = "gift"; gift.shopId = "1"; gift.goodsId = "1"; gift.sellPrice = "30.00"; gift.inPrice = "24.00";
		gift.kucun = "10"; gift.sellCount = "0"; gift.orderCount = "0"; gift.unit = "斤"; gift.note = ""; gift.isXuan = "0";
		gift.values.add("1");
		gift.values.add("212");
		server.st.shopGoods.add(gift);
		MainActivity main = home();
		((ListView) main.findViewById(R.id.listview_ly)).performItemClick(null, 1, 1);
		GoodDetailActivity detail = next(main, GoodDetailActivity.class);
		waitFor("the goods", () -> text(detail, R.id.name).equals("大白菜"));
		assertEquals("价格：1.20元/斤", text(detail, R.id.price));
		assertEquals("鲜丰蔬菜店", text(detail, R.id.dianpu_name));
		assertEquals("联系人：王建国", text(detail, R.id.lianxi_name));
		assertEquals(2, ((List<?>) tapPicture(detail, 0).getSerializableExtra("goodsImageInfoList")).size());
		detail.findViewById(R.id.good_detail_yijian_btn).performClick();
		asked(detail, FeedbackActivity.class);
		call(detail, R.id.phone_kuang, "021-63210001");
		detail.findViewById(R.id.jinru_shop).performClick();
		assertEquals("1", asked(detail, ShopDetailActivity.class).getStringExtra("ID"));
		// add to the purchase list: the spec popup asks for a login first
		detail.findViewById(R.id.add_goods_btn).performClick();
		waitFor("the spec popup", () -> popupShows(R.id.confirm_button));
		// Without a login the confirm opens the login screen instead of adding; after the SMS
		// login the same popup is still open and is confirmed again.
		popup().findViewById(R.id.confirm_button).performClick();
		smsLogin(next(detail, LoginActivity.class), "13900000000");
		popup().findViewById(R.id.confirm_button).performClick();
		toast("购买数量不能为0");
		popup().findViewById(R.id.jia).performClick();
		popup().findViewById(R.id.jia).performClick();
		popup().findViewById(R.id.jia).performClick();
		// Three plus taps and one minus leave a quantity of 2.
		popup().findViewById(R.id.jian).performClick();
		popup().findViewById(R.id.confirm_button).performClick();
		toast("请选择正确的属性");
		option(0, 1); // 袋装
		// With only one of the two spec rows chosen, no matching offer is known, so the price
		// shows --.
		assertEquals("--元/斤", popupText(R.id.good_price));
		option(1, 0); // 山东
		assertEquals("5.50元/斤", popupText(R.id.good_price));
		// Both rows chosen match the 5.50 offer: 2 × 5.50 = 11.00元.
		assertEquals("11.00元", popupText(R.id.money));
		assertEquals("5斤一袋", popupText(R.id.note));
		popup().findViewById(R.id.confirm_button).performClick();
		toast("加入成功");
		// the purchase list, as the floating button opens it (that path is the purchase list's test)
		Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), PurchaseActivity.class.getName());
		// Built directly from an intent, without the floating button that opens it elsewhere.
		PurchaseActivity buy = Robolectric.buildActivity(PurchaseActivity.class, open).setup().get();
		ListView bought = (ListView) buy.findViewById(R.id.listview_jinhuo);
		waitFor("the purchase list", () -> bought.getAdapter().getCount() == 2);
		assertEquals("大白菜", row(bought, 0, R.id.name));
		assertEquals("(预)2斤", row(bought, 0, R.id.yugou));
		assertEquals("5.50", row(bought, 0, R.id.price));
		// Removes the gift goods and both values, so the params hold their original values for
		// later tests.
		server.st.shopGoods.remove(gift);
		server.st.param("1").values.remove(box);
		server.st.param("2").values.remove(north);
	}

	@Test
	public void goodsDetailRecoversFromANetworkFailure() throws Exception {
		MainActivity main = home();
		// Port 1 on the loopback address has no server, so each request from the app fails at
		// connect.
		System.setProperty("zenletix.server", "http://127.0.0.1:1/zenletix/"); // the network drops
		try {
			((ListView) main.findViewById(R.id.listview_ly)).performItemClick(null, 1, 1);
			GoodDetailActivity detail = next(main, GoodDetailActivity.class);
			toast("网络连接失败，请检查网络");
			assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the spinner goes with the failure
			detail.findViewById(R.id.add_goods_btn).performClick();
			// The button goes back to clickable after the failed request; the wait fails after 30
			// s otherwise.
			waitFor("the add button to work again", () -> detail.findViewById(R.id.add_goods_btn).isClickable());
		} finally {
			// Restores the stub server's address even when an assertion fails, so later tests
			// reach it.
			System.setProperty("zenletix.server", server.baseUrl());
		}
	}
}
