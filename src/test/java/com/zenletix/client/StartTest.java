/*
 * Checks start-up against the stub server with Robolectric. The home tab's category grid must list
 * the server's goods types in order, and a nearby shop shown must be one the server knows. Logged
 * out, the second tab opens login and the third shows its logged-out panel. Pressing back twice
 * closes the main screen, and destroying that screen stops further push registrations, counted
 * from recorded broadcasts.
 */
package com.zenletix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenletix.client.bean.GoodsTypeInfo;
import com.zenletix.stub.StubServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The app's start: splash, main screen with its three tabs, the home tab filled from the server. */
public class StartTest extends AppTestBase {

	@Test
	public void startFillsHomeTabFromServer() throws Exception {
		MainActivity main = startApp();
		GridView grid = (GridView) main.findViewById(R.id.pager_1_grid);
		waitFor("the category grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// Compared index by index, so the grid keeps the server's order.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			assertEquals(server.st.goodsTypes.get(i).typeName, ((GoodsTypeInfo) grid.getAdapter().getItem(i)).getTypeName());
		}
		TextView nearShop = (TextView) main.findViewById(R.id.fujin_gongying_name1);
		waitFor("the nearby shops", () -> nearShop.getText().length() > 0);
		// contentEquals is used because getText returns a CharSequence.
		assertTrue(StubServer.State.find(server.st.shops, s -> s.nickName.contentEquals(nearShop.getText())) != null);
	}

	@Test
	public void loggedOutTabsAndBackTwiceLeaves() throws Exception {
		MainActivity main = startApp();
		// Without a login, the second tab starts LoginActivity.
		main.findViewById(R.id.id_indicator_two).performClick();
		next(main, LoginActivity.class);
		main.findViewById(R.id.id_indicator_three).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_no_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.user_is_login).getVisibility());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press only shows the toast; the second finishes the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main); // the system destroys the closed screen
		// Thirty seconds of looper time pass after destroy, and still no registration is counted.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(0, pushRegistrations(main));
	}

	@Test
	public void destroyedBeforePushRegistrationAnswersStopsRetrying() throws Exception {
		MainActivity main = startApp();
		// Main-looper tasks run one at a time until the first registration is counted.
		while (pushRegistrations(main) == 0) {
			shadowOf(Looper.getMainLooper()).runOneTask(); // up to the registration, before its answer arrives
		}
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
		// Thirty seconds of idle time after destroy leave the count at 1: no retry follows.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(1, pushRegistrations(main));
	}

	/** The push service's registration answers so far (the stand-in answers each registration). */
	private static long pushRegistrations(Activity a) {
		// Broadcasts recorded by the shadow application with the push feedback action, counted as
		// a long.
		return shadowOf(a.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.tencent.android.tpush.action.FEEDBACK".equals(i.getAction())).count();
	}
}
