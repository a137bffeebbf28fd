package com.zenletix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenletix.client.bean.GoodsTypeInfo;
import com.zenletix.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The app's start: splash, main screen with its three tabs, the home tab filled from the server. */
public class StartTest extends AppTestBase {

	@Test
	public void startFillsHomeTabFromServer() throws Exception {
		MainActivity main = startApp();
		GridView grid = (GridView) main.findViewById(R.id.pager_1_grid);
		waitFor("the category grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			assertEquals(server.st.goodsTypes.get(i).typeName, ((GoodsTypeInfo) grid.getAdapter().getItem(i)).getTypeName());
		}
		TextView nearShop = (TextView) main.findViewById(R.id.fujin_gongying_name1);
		waitFor("the nearby shops", () -> nearShop.getText().length() > 0);
		assertTrue(StubServer.State.find(server.st.shops, s -> s.nickName.contentEquals(nearShop.getText())) != null);
	}

	@Test
	public void loggedOutTabsAndBackTwiceLeaves() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.id_indicator_two).performClick();
		next(main, LoginActivity.class);
		main.findViewById(R.id.id_indicator_three).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_no_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.user_is_login).getVisibility());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
