package com.zenletix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.zenletix.client.common.MyApplication;
import com.zenletix.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** SMS login, account login, register, forgotten password, the agreement. */
public class AccountJobsTest extends AppTestBase {

	/** Clicks the view with the id, after typing the texts into the views with the paired ids. */
	private static void click(Activity a, int id, Object... typed) {
		for (int i = 0; i < typed.length; i += 2) {
			((TextView) a.findViewById((Integer) typed[i])).setText((String) typed[i + 1]);
		}
		a.findViewById(id).performClick();
	}

	private static void toast(String text) {
		waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks for the check code; the server's reply stands in for the SMS, the user reads it there. */
	private static String getCode(Activity a, String mobile) {
		click(a, R.id.btn_get_code, R.id.phone_text_two, mobile);
		toast("验证码已发送，请注意查收");
		return server.st.checkCodes.get(mobile);
	}

	/** Waits until the screen finishes and hands its result to the one that started it. */
	private static void done(Activity from, Activity child) {
		waitFor(child.getClass().getSimpleName() + " to finish", child::isFinishing);
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
	}

	private static MyApplication app(Activity a) {
		return (MyApplication) a.getApplication();
	}

	@Test
	public void smsLoginOfNewNumberSetsPasswordAndNextStartLogsIn() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.id_indicator_three).performClick();
		main.findViewById(R.id.user_no_login).performClick();
		LoginActivity login = next(main, LoginActivity.class);

		click(login, R.id.btn_login);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		click(login, R.id.btn_get_code, R.id.phone_text_two, "1391234567");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		click(login, R.id.btn_login, R.id.phone_text_two, "13912345678");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		String code = getCode(login, "13912345678");
		click(login, R.id.btn_login, R.id.code_text_two, code.equals("000000") ? "000001" : "000000");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		click(login, R.id.btn_login, R.id.code_text_two, code);
		waitFor("the set-password screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		ChangePasswordActivity setPw = next(login, ChangePasswordActivity.class);
		click(setPw, R.id.btn_login, R.id.et_account, "abc123", R.id.et_password, "abc124");
		assertEquals("两次输入密码不同", ShadowToast.getTextOfLatestToast());
		click(setPw, R.id.btn_login, R.id.et_password, "abc123");
		toast("登录成功");
		done(login, setPw);
		assertTrue(login.isFinishing());

		StubServer.User user = StubServer.State.find(server.st.users, u -> u.mobile.equals("13912345678"));
		assertEquals("abc123", user.password);
		assertEquals(user.userId, app(main).getUserInfo().getUserId());
		SharedPreferences sp = main.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		assertEquals("13912345678", sp.getString("MOBILE", ""));
		assertEquals(user.loginIdentifier, sp.getString("INDENTIFIER", ""));

		app(main).setUserInfo(null); // the app is closed; its next start logs in by itself
		MainActivity again = startApp();
		waitFor("the auto-login", () -> app(again).getUserInfo() != null);
		assertEquals(user.userId, app(again).getUserInfo().getUserId());
		again.findViewById(R.id.id_indicator_two).performClick();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordThenAccountLoginWithNewPassword() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.id_indicator_two).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.agreement_text_two);
		AgreementActivity agreement = next(login, AgreementActivity.class);
		assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.top_title)).getText().toString());
		click(login, R.id.confirm_btn);
		assertTrue(login.isFinishing());
		AccountLoginActivity account = next(login, AccountLoginActivity.class);

		click(account, R.id.tv_reset);
		ForgetPasswordActivity forget = next(account, ForgetPasswordActivity.class);
		String code = getCode(forget, "13900000000");
		click(forget, R.id.btn_login, R.id.code_text_two, code);
		RegisterPasswordActivity newPw = next(forget, RegisterPasswordActivity.class);
		click(newPw, R.id.btn_login, R.id.et_account, "new456", R.id.et_password, "new456");
		toast("设置密码成功");
		done(forget, newPw);
		assertTrue(forget.isFinishing());

		click(account, R.id.btn_login, R.id.et_account, "13900000000", R.id.et_password, "123456");
		toast("手机号或密码错误");
		click(account, R.id.btn_login, R.id.et_password, "new456");
		toast("登录成功");
		waitFor("the account screen to close", account::isFinishing);
		assertEquals("1", app(account).getUserInfo().getUserId());
		assertEquals(server.st.user("1").loginIdentifier, account.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("INDENTIFIER", ""));
	}

	@Test
	public void registerFromAccountLoginLogsIn() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.id_indicator_two).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.confirm_btn);
		AccountLoginActivity account = next(login, AccountLoginActivity.class);
		click(account, R.id.tv_register);
		RegisterActivity register = next(account, RegisterActivity.class);
		String code = getCode(register, "13712345678");
		click(register, R.id.btn_login, R.id.code_text_two, code);
		ChangePasswordActivity setPw = next(register, ChangePasswordActivity.class);
		click(setPw, R.id.btn_login, R.id.et_account, "pw789", R.id.et_password, "pw789");
		toast("登录成功");
		done(register, setPw);
		done(account, register);
		assertTrue(account.isFinishing());
		assertEquals("13712345678", app(main).getUserInfo().getMobile());
		main.findViewById(R.id.id_indicator_two).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void listedNumbersNeedTheSentCodeLikeAnyOther() throws Exception {
		serverGet("register/send_checkcode.do?mobile=13000000001");
		serverGet("register/do_register.do?mobile=13000000001&password=pw1");
		MainActivity main = startApp();
		main.findViewById(R.id.id_indicator_two).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		fixedCodeRefused(login, "13800000001");
		click(login, R.id.confirm_btn);
		AccountLoginActivity account = next(login, AccountLoginActivity.class);
		click(account, R.id.tv_register);
		fixedCodeRefused(next(account, RegisterActivity.class), "13800000002");
		click(account, R.id.tv_reset);
		fixedCodeRefused(next(account, ForgetPasswordActivity.class), "13000000001");
	}

	/** A code is sent to the number; the fixed code 8888 typed in its place is refused. */
	private static void fixedCodeRefused(Activity a, String mobile) {
		getCode(a, mobile);
		click(a, R.id.btn_login, R.id.code_text_two, "8888");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inputChecksAndRefusalsShowToasts() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.id_indicator_two).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.confirm_btn);
		AccountLoginActivity account = next(login, AccountLoginActivity.class);
		click(account, R.id.btn_login);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		click(account, R.id.btn_login, R.id.et_account, "2390000000");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		click(account, R.id.btn_login, R.id.et_account, "13900000000");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		click(account, R.id.tv_reset);
		ForgetPasswordActivity forget = next(account, ForgetPasswordActivity.class);
		click(forget, R.id.btn_get_code, R.id.phone_text_two, "13611112222");
		toast("该手机号尚未注册");
		assertEquals(login.getString(R.string.get_login_code), ((TextView) forget.findViewById(R.id.btn_get_code)).getText().toString());
		click(account, R.id.tv_register);
		RegisterActivity register = next(account, RegisterActivity.class);
		click(register, R.id.btn_get_code, R.id.phone_text_two, "13900000000");
		toast("该手机号已注册，请直接登录");
		String code = getCode(register, "13611112222");
		click(register, R.id.btn_login, R.id.code_text_two, code);
		ChangePasswordActivity setPw = next(register, ChangePasswordActivity.class);
		click(setPw, R.id.btn_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		click(setPw, R.id.btn_login, R.id.et_account, "pw");
		assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.id_indicator_two).performClick();
		LoginActivity sms = next(main, LoginActivity.class);
		code = getCode(sms, "13900000000");
		click(sms, R.id.btn_login, R.id.phone_text_two, "13912340000", R.id.code_text_two, code);
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
		click(sms, R.id.btn_login, R.id.phone_text_two, "13900000000"); // a number with a password logs in at once
		toast("登录成功");
		waitFor("the login screen to close", sms::isFinishing);
		assertEquals("1", app(sms).getUserInfo().getUserId());
	}
}
