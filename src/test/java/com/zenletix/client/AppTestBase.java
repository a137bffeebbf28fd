package com.zenletix.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.zenletix.stub.StubServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stub server runs in-process and the app's requests go to it
 * (system property zenletix.server); the waits run the main looper while Volley's threads answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("zenletix.server", server.baseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Each test starts as a new process would: the in-app broadcast manager is made anew, so that no screen left by an
	 * earlier test (whose server's user ids start again at 1001) still gets the push relay.
	 */
	@Before
	public void freshProcess() throws Exception {
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Runs the main looper (and its clock) until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets time pass on the main looper, with the server answering meanwhile. */
	protected static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity that {@code from} asked for, checking that it is of the given class. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The app's start as a user starts it: the manifest's launcher activity, then the main screen. */
	protected static MainActivity startApp() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
		Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class)).setup().get();
		waitFor("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
		return next(splash, MainActivity.class);
	}

	/** A GET of one of the stub server's paths, its JSON answer (setup of what a user can't do from this app). */
	protected static JSONObject serverGet(String path) throws Exception {
		try (Scanner in = new Scanner(new URL(server.baseUrl() + path).openStream(), "UTF-8")) {
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}

	/** The server answers the path a second late, as over a slow network; returns its own handler, to put back with server.on. */
	protected static StubServer.Handler slow(String path) {
		StubServer.Handler h = server.handler(path);
		server.on(path, r -> { Thread.sleep(1000); return h.handle(r); });
		return h;
	}

	/**
	 * A user who logged in on this phone before: registered on the server with the password, and the prefs a login
	 * saves (MOBILE, INDENTIFIER), so that the next start logs them in (the auto-login). Returns the userId.
	 */
	protected static String savedLogin(String mobile, String password) throws Exception {
		serverGet("register/send_checkcode.do?mobile=" + mobile);
		JSONObject user = serverGet("register/do_register.do?mobile=" + mobile + "&password=" + password).getJSONObject("userInfo");
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("MOBILE", mobile).putString("INDENTIFIER", user.getString("loginIdentifier")).commit();
		return user.getString("userId");
	}
}
