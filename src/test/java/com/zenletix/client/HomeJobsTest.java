package com.zenletix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenletix.client.bean.ShopGoodsInfo;
import com.zenletix.client.city.SelectCityActivity;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.stub.StubServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The home tab, the city picker, the search. */
public class HomeJobsTest extends AppTestBase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the view with the id in the list's row at the position, as the list shows it. */
	static String row(ListView l, int position, int id) {
		return ((TextView) l.getAdapter().getView(position, null, l).findViewById(id)).getText().toString();
	}

	/** The screen the activity asked for (not started), checked for its class. */
	static Intent asked(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Scrolls the list to its end, as a finger does, and lets it load. */
	static void scrollToEnd(ListView l) {
		l.setSelection(l.getCount() - 1);
		settle(1500);
	}

	/**
	 * Pulls the list down from its top as a finger does. The spinner then runs its animation to the
	 * refreshing place, which calls the refresh listener when it ends on a drawn frame; Robolectric
	 * draws no frames, so its end is called here.
	 */
	static void pull(ListView l) throws Exception {
		l.setSelection(0);
		waitFor("the list's top", () -> !l.canScrollVertically(-1));
		SwipeRefreshLayout v = (SwipeRefreshLayout) l.getParent();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		for (int y = 25; y < 900; y += 40) v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 50, 900, 0));
		assertTrue(v.isRefreshing());
		for (int i = 0; i < v.getChildCount(); i++) {
			View spinner = v.getChildAt(i);
			if (spinner.getClass().getSimpleName().equals("CircleImageView")) {
				java.lang.reflect.Method end = spinner.getClass().getMethod("onAnimationEnd");
				end.setAccessible(true);
				end.invoke(spinner);
			}
		}
	}

	/** Logs in on the login screen by SMS: the number, the code the server sent (its reply stands in for the SMS), the login. */
	static void smsLogin(LoginActivity login, String mobile) {
		((TextView) login.findViewById(R.id.phone_text_two)).setText(mobile);
		login.findViewById(R.id.btn_get_code).performClick();
		waitFor("the code", () -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) login.findViewById(R.id.code_text_two)).setText(server.st.checkCodes.get(mobile));
		login.findViewById(R.id.btn_login).performClick();
		waitFor("the login", login::isFinishing);
	}

	static MainActivity home() throws Exception {
		MainActivity main = startApp();
		ListView list = (ListView) main.findViewById(R.id.listview_ly);
		waitFor("the selected goods", () -> list.getAdapter().getCount() == 7); // header, 5 rows, footer
		return main;
	}

	@Test
	public void homeTabShowsCityCategoriesShopsAndSelectedGoods() throws Exception {
		server.st.shop("5").preferred = true; // five preferred shops: the best four show
		MainActivity main = home();
		ListView list = (ListView) main.findViewById(R.id.listview_ly);
		waitFor("the located city", () -> text(main, R.id.location_text).equals("上海市"));
		// the categories on two pages; a tile opens the goods of its category
		assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
		GridView page1 = (GridView) main.findViewById(R.id.pager_1_grid), page2 = (GridView) main.findViewById(R.id.pager_2_grid);
		assertEquals(8, page1.getCount());
		assertEquals(2, page2.getCount());
		page1.performItemClick(null, 1, 1);
		assertEquals("水果", asked(main, AccordGoodsActivity.class).getStringExtra("typeName"));
		page2.performItemClick(null, 1, 1);
		assertEquals("干货", asked(main, AccordGoodsActivity.class).getStringExtra("typeName"));
		// the city's five shops, nearest first; a tile opens its shop
		waitFor("the near shops", () -> text(main, R.id.fujin_gongying_name5).equals("丰收粮油副食"));
		assertEquals("惠民肉禽店", text(main, R.id.fujin_gongying_name2));
		assertFalse(main.findViewById(R.id.fujin_gongying_ly6).isClickable());
		main.findViewById(R.id.fujin_gongying_ly2).performClick();
		assertEquals("3", asked(main, ShopDetailActivity.class).getStringExtra("ID"));
		// the preferred shops, best rated first; a tile opens the list of that shop
		waitFor("the preferred shops", () -> text(main, R.id.zhekou_item_text4).equals("惠民肉禽店"));
		main.findViewById(R.id.youxuan_gongying_ly2).performClick();
		Intent shops = asked(main, AccordShopsActivity.class);
		assertEquals("东海水产行", shops.getStringExtra("shopName"));
		assertEquals("虹口区", shops.getStringExtra("area"));
		// the selected goods: five rows a time, nearest shop first; a row opens the goods
		assertEquals("大白菜", row(list, 1, R.id.name));
		assertEquals("1.20元/斤", row(list, 1, R.id.price));
		scrollToEnd(list);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("没有更多啦~", text(main, R.id.load_more_textView));
		list.performItemClick(null, 8, 0);
		assertEquals("草鱼", ((ShopGoodsInfo) asked(main, GoodDetailActivity.class).getSerializableExtra("goodInfo")).getGoodsName());
		// pull-to-refresh shows what the shop has selected meanwhile
		server.st.sg("5").isXuan = "1";
		pull(list);
		waitFor("the refreshed list", () -> list.getAdapter().getCount() > 3 && "土豆".equals(row(list, 3, R.id.name)));
		scrollToEnd(list);
		assertEquals(11, list.getAdapter().getCount());
		// the messages need a login first
		main.findViewById(R.id.message_btn).performClick();
		smsLogin(next(main, LoginActivity.class), "13900000000");
		main.findViewById(R.id.message_btn).performClick();
		asked(main, UserMessageListActivity.class);
	}

	@Test
	public void selectedGoodsComeOncePerPageWhileTheNextIsOnItsWay() throws Exception {
		List<StubServer.ShopGoods> more = new ArrayList<>(); // every shop of the city selects goods 1-4: 25 rows, two pages
		for (int shop = 1; shop <= 5; shop++) {
			for (int goods = 1; goods <= 4; goods++) {
				StubServer.ShopGoods g = StubServer.G.fromJson(StubServer.G.toJson(server.st.sg("20")), StubServer.ShopGoods.class);
				g.shopGoodsId = "9" + shop + "0" + goods;
				g.shopId = String.valueOf(shop);
				g.goodsId = String.valueOf(goods);
				more.add(g);
			}
		}
		server.st.shopGoods.addAll(more);
		try {
			MainActivity main = home();
			ListView list = (ListView) main.findViewById(R.id.listview_ly);
			waitFor("a page's rows", () -> { list.setSelection(list.getCount() - 1); return list.getAdapter().getCount() == 22; });
			VolleyUtil.getRequestQueue().stop(); // the next page takes a while; the user stays at the list's end
			settle(2000);
			VolleyUtil.getRequestQueue().start();
			waitFor("all rows", () -> { list.setSelection(list.getCount() - 1); return "没有更多啦~".equals(text(main, R.id.load_more_textView)); });
			assertEquals(27, list.getAdapter().getCount());
		} finally {
			server.st.shopGoods.removeAll(more);
		}
	}

	@Test
	public void mainScreenComesBackFromItsSavedState() throws Exception {
		savedLogin("13900000011", "pw");
		MainActivity main = startApp();
		waitFor("the auto-login", () -> ((MyApplication) main.getApplication()).getUserInfo() != null);
		main.findViewById(R.id.id_indicator_three).performClick(); // the me tab, with the orders tab beside it
		Bundle saved = new Bundle(); // the system re-creates the screen from what it saved
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, saved);
		MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(saved).get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.user_is_login).getVisibility());
		again.findViewById(R.id.id_indicator_one).performClick();
		waitFor("the selected goods", () -> ((ListView) again.findViewById(R.id.listview_ly)).getAdapter().getCount() == 7);
	}

	@Test
	public void cityPickerReloadsHomeForChosenCity() throws Exception {
		MainActivity main = home();
		ListView list = (ListView) main.findViewById(R.id.listview_ly);
		main.findViewById(R.id.location_ly).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(66, pick.requestCode);
		SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class, pick.intent).setup().get();
		ListView cities = (ListView) picker.findViewById(R.id.list_view);
		waitFor("the opened cities", () -> cities.getAdapter().getCount() == 3); // the located one, then the list
		assertEquals("杭州市", cities.getAdapter().getItem(2));
		cities.performItemClick(null, 2, 2);
		assertTrue(picker.isFinishing());
		shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("杭州市", text(main, R.id.location_text));
		waitFor("the city's goods", () -> list.getAdapter().getCount() == 4 && "没有更多啦~".equals(text(main, R.id.load_more_textView)));
		assertEquals("西湖农家菜店", row(list, 1, R.id.address));
		waitFor("the city's shops", () -> !main.findViewById(R.id.fujin_gongying_ly3).isClickable());
		assertEquals("钱塘生鲜超市", text(main, R.id.fujin_gongying_name1));
		assertEquals("西湖农家菜店", text(main, R.id.fujin_gongying_name2));
		waitFor("the city's preferred shop", () -> text(main, R.id.zhekou_item_text1).equals("西湖农家菜店"));
		assertEquals(View.GONE, main.findViewById(R.id.zhekou_ly2).getVisibility()); // not the last city's second shop
	}

	@Test
	public void searchGoodsBySuggestionAndShopsByName() throws Exception {
		StubServer.Goods unsold = new StubServer.Goods(); // a goods the system lists and no shop sells yet
		unsold.goodsID = "13";
		unsold.goodsName = "西兰花";
		unsold.goodsType = "1";
		server.st.goods.add(unsold);
		MainActivity main = home();
		main.findViewById(R.id.search_all).performClick();
		SearchActivity search = next(main, SearchActivity.class);
		TextView input = (TextView) search.findViewById(R.id.search_et_input);
		ListView tips = (ListView) search.findViewById(R.id.search_lv_tips), goods = (ListView) search.findViewById(R.id.main_lv_search_results);
		waitFor("all goods", () -> goods.getCount() == 16);
		View sold = goods.getAdapter().getView(0, null, goods); // a row with a distance, for reuse below
		// goods: suggestions while typing; a chosen one lists its offers
		input.setText("西");
		waitFor("the suggestions", () -> tips.getCount() == 2);
		assertEquals("西兰花", row(tips, 1, R.id.tip_content));
		tips.performItemClick(null, 1, 1);
		waitFor("the unsold goods", () -> goods.getCount() == 1);
		assertEquals("", ((TextView) goods.getAdapter().getView(0, sold, goods).findViewById(R.id.distance)).getText().toString());
		goods.performItemClick(null, 0, 0);
		assertEquals("系统商品，暂无商家出售", ShadowToast.getTextOfLatestToast());
		input.setText("西红"); // typed on before the first answer: only the last text's suggestions show
		input.setText("西");
		settle(1000);
		assertEquals(2, tips.getCount());
		tips.performItemClick(null, 0, 0);
		waitFor("the offers", () -> goods.getCount() == 2);
		assertEquals("西红柿", input.getText().toString());
		assertEquals("绿源果蔬批发", row(goods, 1, R.id.address));
		goods.performItemClick(null, 1, 1);
		assertEquals("15", ((ShopGoodsInfo) asked(search, GoodDetailActivity.class).getSerializableExtra("goodInfo")).getShopGoodsId());
		// shops: by name, as typed
		search.findViewById(R.id.choose_type_all).performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
		ListView shops = (ListView) search.findViewById(R.id.hit_lv_search_results);
		input.setText("店");
		waitFor("the shops", () -> shops.getCount() == 2);
		assertEquals("惠民肉禽店", row(shops, 1, R.id.name));
		shops.performItemClick(null, 1, 1);
		assertEquals("3", asked(search, ShopDetailActivity.class).getStringExtra("ID"));
	}
}
