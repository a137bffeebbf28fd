/*
 * Drives the app's "me" tab end to end under Robolectric against the stub server held in server.
 * Each test starts MainActivity, taps views, follows each started screen with next, and checks
 * both what is shown and what the stub stored: users, avatars, feedback and version. Logged-in
 * tests first store a login with savedLogin, then wait in startLoggedIn for the auto-login before
 * switching to the third tab. Asynchronous work is awaited by polling with waitFor. Results
 * between screens are handed over with receiveResult, so the test controls when a covered screen
 * sees them.
 */
package com.zenletix.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenletix.client.bean.MessageInfo;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.database.MessageDBService;
import com.zenletix.client.imagescan.AlbumActivity;
import com.zenletix.client.service.UpdateService;
import com.zenletix.stub.OrderPaths;
import com.zenletix.stub.StubServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The "me" tab and what it opens: profile, messages, settings, share; push registration. */
public class MeJobsTest extends AppTestBase {

	/**
	 * The password given to every savedLogin here; the settings test also types it as the correct
	 * old password.
	 */
	private static final String PW = "abc123";

	@Test
	public void meTabAsksLoginWhenLoggedOutThenShowsUserAndOpensItsScreens() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.id_indicator_three).performClick();
		// While logged out, each of these five entries opens the login screen instead of its own.
		// getNextStartedActivity removes the intent it returns, so each check sees only the start
		// caused by its own tap.
		for (int id : new int[] {R.id.user_login, R.id.user_xinxi_image, R.id.message_remind, R.id.rl_user_ruzhu, R.id.rl_user_share}) {
			main.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		main.findViewById(R.id.user_login).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.phone_text_two, "13900000000");
		login.findViewById(R.id.btn_get_code).performClick();
		waitForToast("验证码已发送，请注意查收");
		// The stub keeps the code it would have sent for each phone number in checkCodes, so the
		// test reads it back instead of receiving a message.
		type(login, R.id.code_text_two, server.st.checkCodes.get("13900000000")); // the SMS
		login.findViewById(R.id.btn_login).performClick();
		waitFor("the login", login::isFinishing);
		// Login only covered main, so pausing and resuming it is what makes the tab show the
		// logged-in state checked below.
		comeBack(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_is_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.user_no_login).getVisibility());
		assertEquals("赵明", text(main, R.id.shop_name));

		// items and screens are parallel: the entry at index i must open the screen at index i, so
		// both arrays keep the same order and length (5).
		int[] items = {R.id.user_xinxi_image, R.id.message_remind, R.id.rl_user_ruzhu, R.id.rl_user_share, R.id.shezhi_all};
		Class<?>[] screens = {UserDetailActivity.class, UserMessageListActivity.class, RuZhuActivity.class, ShareAcitvity.class, SettingActivity.class};
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			// asSubclass turns the Class<?> into an Activity type that next accepts.
			Activity screen = next(main, screens[i].asSubclass(Activity.class));
			if (screen instanceof RuZhuActivity) { // joining as a supplier opens the supplier app's download page
				screen.findViewById(R.id.btn_ruzhu).performClick();
				assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
			}
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void profileChangesAvatarFromAlbumAndNameOnServerAndMeTab() throws Exception {
		// savedLogin returns the user's id on the stub, used later to read the stored user.
		String userId = savedLogin("13900000002", PW);
		// the phone: a mounted SD card, and an album holding one red picture (saved as a camera app saves one)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContentValues photo = new ContentValues();
		photo.put(MediaStore.Images.Media.DISPLAY_NAME, "red.png");
		photo.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting the row yields a DATA column holding a file path. The test then writes a real
		// PNG to that path, so the album finds a decodable image.
		Uri picture = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
		Cursor row = app().getContentResolver().query(picture, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		file.getParentFile().mkdirs();
		// A 300 x 200 all-red bitmap. isRedAvatar later expects a 120-wide red result, which
		// proves the crop and upload used this picture.
		Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (OutputStream out = new FileOutputStream(file)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		MainActivity main = startLoggedIn();
		main.findViewById(R.id.user_xinxi_image).performClick();
		UserDetailActivity detail = next(main, UserDetailActivity.class);
		// Tapping the avatar shows a dialog of choices; child 1 of its content layout is the album
		// entry.
		detail.findViewById(R.id.head_img).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(1).performClick(); // 从相册中选取
		// peek leaves the intent queued so next can still open AlbumActivity from it, while pick
		// is kept to route the album's result back.
		Intent pick = shadowOf(detail).peekNextStartedActivity();
		AlbumActivity album = next(detail, AlbumActivity.class);
		// Tapping grid item 0 sets the album's result, which the next line delivers to detail as
		// if the album had finished.
		shadowOf((GridView) album.findViewById(R.id.child_grid)).performItemClick(0);
		shadowOf(detail).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		// the system's crop activity: the picture it was given, cropped to the size asked, handed back as "data"
		Intent crop = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop is imitated by scaling the file named in the intent's data to the outputX and
		// outputY extras that the app put in the intent.
		Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.getData().getPath()),
				crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true);
		shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// Upload and redisplay are asynchronous, so the test polls until head_img holds the
		// 120-wide red bitmap.
		waitFor("the uploaded avatar shown", () -> isRedAvatar(detail.findViewById(R.id.head_img)));

		type(detail, R.id.nickname_text_two, "");
		detail.findViewById(R.id.confirm_btn).performClick();
		// An empty name is refused with a toast, read at once without waiting.
		assertEquals("店名不能为空", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.nickname_text_two, "老王饭店");
		detail.findViewById(R.id.confirm_btn).performClick();
		waitFor("the profile saved", detail::isFinishing);
		StubServer.User user = server.st.user(userId);
		assertEquals("老王饭店", user.nickName);
		// userImage is "@/avatar/" followed by the key under which the stub keeps the uploaded
		// picture, so stripping that prefix must give a key present in avatars.
		assertTrue(server.st.avatars.containsKey(user.userImage.substring("@/avatar/".length())));
		comeBack(main);
		assertEquals("老王饭店", text(main, R.id.shop_name));
		// The tab's avatar reloads asynchronously after comeBack, hence the poll.
		waitFor("the new avatar on the me tab", () -> isRedAvatar(main.findViewById(R.id.user_xinxi_image)));
	}

	@Test
	public void orderEventMessageReachesUserListShowsItDetailMarksRead() throws Exception {
		String userId = savedLogin("13900000003", PW);
		MainActivity main = startLoggedIn();
		// the user's order, which its shop accepts (the seller's step, through the stub server's seller path)
		OrderPaths.Order order = new OrderPaths.Order();
		order.orderId = server.st.id();
		order.userId = userId;
		order.shopId = server.st.shops.get(0).shopId;
		server.orderPaths.orders.add(order);
		// The accept step is what makes the stub produce the order's message; error_code "00000"
		// marks success.
		assertEquals("00000", serverGet("seller/order_action.do?action=accept&orderId=" + order.orderId).getString("error_code"));
		// the push service hands the new message to the app's push receiver
		app().sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app().getPackageName())
				.putExtra("content", "订单已接单"));
		MessageDBService store = new MessageDBService(main);
		// The app's own local store is read directly. Two rows are expected because the order's
		// message joins the welcome message.
		waitFor("the messages stored", () -> store.queryAll(userId, "0", "20").size() == 2); // with the welcome

		main.findViewById(R.id.message_remind).performClick();
		UserMessageListActivity list = next(main, UserMessageListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.msg_listview);
		assertEquals(3, rows.getCount()); // the order's message, the welcome, the footer
		MessageInfo newest = (MessageInfo) rows.getItemAtPosition(0);
		assertEquals("订单已接单", newest.getMessageTitle());
		// The body carries the order id, tying the message to the accepted order.
		assertTrue(newest.getMessageContent().contains(order.orderId));
		// Status "0" is unread. Opening the detail must turn it into "1", which is checked at the
		// end.
		assertEquals("0", newest.getMessageStatus());
		shadowOf(rows).performItemClick(0);
		// The intent is peeked so that it can later serve as the request whose result the list
		// receives.
		Intent open = shadowOf(list).peekNextStartedActivity();
		UserMessageDetailActivity detail = next(list, UserMessageDetailActivity.class);
		assertEquals("订单已接单", text(detail, R.id.message_title));
		assertEquals(newest.getMessageContent(), text(detail, R.id.message_content));
		detail.findViewById(R.id.back_btn).performClick();
		// The detail's result is delivered by hand. On it, the list must mark row 0 read.
		shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), null);
		assertEquals("1", ((MessageInfo) rows.getItemAtPosition(0)).getMessageStatus());
	}

	@Test
	public void settingsChangePasswordAboutUsAndFeedback() throws Exception {
		String userId = savedLogin("13900000004", PW);
		MainActivity main = startLoggedIn();
		main.findViewById(R.id.shezhi_all).performClick();
		SettingActivity setting = next(main, SettingActivity.class);

		setting.findViewById(R.id.rl_change_password).performClick();
		ReplacePasswordActivity change = next(setting, ReplacePasswordActivity.class);
		// The old password differs from PW, the stored one, so the change must be refused. The
		// toast is polled because it follows a request.
		type(change, R.id.et_old_account, "wrong9");
		type(change, R.id.et_account, "new456");
		type(change, R.id.et_password, "new456");
		change.findViewById(R.id.btn_login).performClick();
		waitForToast("旧密码错误");
		// Only the old field is corrected; the new pair stays "new456", which must become the
		// stub's stored password.
		type(change, R.id.et_old_account, PW);
		change.findViewById(R.id.btn_login).performClick();
		waitForToast("修改密码成功");
		assertEquals("new456", server.st.user(userId).password);

		setting.findViewById(R.id.about_us).performClick();
		assertEquals("版本 1.0", text(next(setting, AboutUsActivity.class), R.id.version_text));

		setting.findViewById(R.id.feedback).performClick();
		FeedbackActivity feedback = next(setting, FeedbackActivity.class);
		// Empty feedback is refused with a toast before anything is sent.
		feedback.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请输入想要反馈的内容", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.input_text, "送货能再早一点吗");
		feedback.findViewById(R.id.confirm_btn).performClick();
		waitForToast("感谢您提交的意见反馈，我们会尽快处理");
		// The stub keeps each feedback as a map with message and userId. A size of 1 proves a
		// single submission.
		assertEquals(1, server.st.feedback.size());
		assertEquals("送货能再早一点吗", server.st.feedback.get(0).get("message"));
		assertEquals(userId, server.st.feedback.get(0).get("userId"));
	}

	@Test
	public void versionCheckSaysLatestOrOffersUpdateWhichDownloads() throws Exception {
		// This test runs logged out: settings and the version check are reached without a login.
		MainActivity main = startApp();
		main.findViewById(R.id.id_indicator_three).performClick();
		main.findViewById(R.id.shezhi_all).performClick();
		SettingActivity setting = next(main, SettingActivity.class);
		setting.findViewById(R.id.version_update).performClick();
		waitForToast("已经是最新版本");

		// Changing the stub's version number to "2" makes the next check offer an update instead
		// of the "latest" toast.
		server.st.version.versonNum = "2";
		setting.findViewById(R.id.version_update).performClick();
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本，建议您立即更新！", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		dialog.findViewById(R.id.btn_pos).performClick();
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		// The download runs in UpdateService. Its start intent is found by class name and must
		// carry the stub's download URL for the version's file.
		Intent start = shadowOf(app()).getAllStartedServices().stream()
				.filter(i -> UpdateService.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
		assertEquals(server.baseUrl() + "download/" + server.st.version.file, start.getStringExtra("url"));
		// The started service is only recorded, not run, so it is built from that intent and its
		// start command is called by hand.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		// When the download ends, the service starts the installer on the application. The test
		// polls for that start.
		waitFor("the install", () -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file handed to the installer must match, byte for byte, the stub's file in
		// stubs/server/data/stubserver/download.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/stubserver/download", server.st.version.file)),
				Files.readAllBytes(Paths.get(install.getData().getPath())));
	}

	@Test
	public void pushTokenReachesServerThenLogoutDropsItShowsLoggedOutAndNextStartStaysOut() throws Exception {
		String userId = savedLogin("13900000005", PW);
		MainActivity main = startLoggedIn();
		// After the auto-login, the app sends its push token to the stub asynchronously.
		waitFor("the push token on the server", () -> server.st.user(userId).tokenId != null);
		// The token on the server must equal the one the app stored under "token" in the "xg_push"
		// preferences.
		assertEquals(app().getSharedPreferences("xg_push", Context.MODE_PRIVATE).getString("token", null), server.st.user(userId).tokenId);

		main.findViewById(R.id.shezhi_all).performClick();
		Intent asked = shadowOf(main).peekNextStartedActivity();
		SettingActivity setting = next(main, SettingActivity.class);
		setting.findViewById(R.id.logout_btn).performClick();
		// Logout finishes the settings screen at once; its result is then delivered to main by
		// hand.
		assertTrue(setting.isFinishing());
		shadowOf(main).receiveResult(asked, shadowOf(setting).getResultCode(), null);
		// On that result, main goes back to page 0 of its pager, and the me tab shows the
		// logged-out view.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.id_viewpager)).getCurrentItem());
		main.findViewById(R.id.id_indicator_three).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_no_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.user_is_login).getVisibility());
		// The token is cleared on the server asynchronously.
		waitFor("the push token dropped", () -> server.st.user(userId).tokenId == null);

		// A fresh start must not log in again from a stored login. After 500 ms the application
		// still has no user info.
		startApp();
		settle(500);
		assertNull(app().getUserInfo());
	}

	@Test
	public void shareBoardListsPlatformsAndChoiceHandsContentOn() throws Exception {
		savedLogin("13900000007", PW);
		MainActivity main = startLoggedIn();
		main.findViewById(R.id.rl_user_share).performClick();
		ShareAcitvity share = next(main, ShareAcitvity.class);
		share.findViewById(R.id.btn_share).performClick();
		ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The board is an AlertDialog listing four platforms in this order; item 0 is chosen.
		assertArrayEquals(new CharSequence[] {"微信", "微信朋友圈", "QQ", "短信"}, board.getItems());
		board.clickOnItem(0);
		// The started intent carries the send intent in EXTRA_INTENT, as a chooser intent does.
		Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("让生意更简单，高效！", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://download.example/web/download.html"));
	}

	/** The start with a saved login, then the "me" tab. */
	private static MainActivity startLoggedIn() throws Exception {
		MainActivity main = startApp();
		// startApp does not wait for the saved login to be used, so getUserInfo is polled until it
		// is set.
		waitFor("the auto-login", () -> app().getUserInfo() != null);
		main.findViewById(R.id.id_indicator_three).performClick();
		return main;
	}

	/** The user comes back to a screen another one covered: the system pauses and resumes it. */
	private static void comeBack(Activity a) {
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		// Pausing then resuming a screen runs the hooks where it reflects changes made while
		// covered. settle then gives the resulting work 100 ms.
		host.callActivityOnPause(a);
		host.callActivityOnResume(a);
		settle(100);
	}

	private static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Taps the field and types the text in place of what it held. */
	private static void type(Activity a, int id, String text) {
		EditText field = (EditText) a.findViewById(id);
		// Focus is requested first, so focus handling runs as it would on a tap.
		field.requestFocus();
		shadowOf(a).setCurrentFocus(field); // the host does not track focus
		field.setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitForToast(String text) {
		// Only the latest toast is compared. If it already has this text from an earlier step, the
		// wait ends at once.
		waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The view shows the red picture, cropped to 120 x 120. */
	private static boolean isRedAvatar(View view) {
		Drawable d = ((ImageView) view).getDrawable();
		// Any drawable other than a BitmapDrawable counts as not yet shown.
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		// For example, the red picture cropped to 120 x 120 has a centre pixel at (60, 60) with
		// red 255 and green 0, so it passes both thresholds. A placeholder fails on width or on
		// colour.
		return b != null && b.getWidth() == 120 && Color.red(b.getPixel(60, 60)) > 200 && Color.green(b.getPixel(60, 60)) < 60;
	}
}
