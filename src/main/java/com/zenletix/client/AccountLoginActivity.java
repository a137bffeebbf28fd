/*
 * Logs a user in with a mobile number and password. onClick validates the fields locally and shows
 * a loading dialog, then userLogin sends a GET request. On the success code, the returned user is
 * saved to the "userInfo" preferences and to MyApplication, and the activity closes with RESULT_OK
 * after 500 ms. It also opens registration, password reset and the agreement. When registration
 * returns RESULT_OK, this screen closes with RESULT_OK too.
 */
package com.zenletix.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.UserInfo;
import com.zenletix.client.common.DataUtil;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.widget.Loading;
import com.zenletix.client.widget.MyToast;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 账号登录：手机号 + 密码
 */
public class AccountLoginActivity extends Activity implements View.OnClickListener {

	private EditText mobileTxt;// 手机号
	private EditText passwordTxt;// 密码
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_login);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.top_title)).setText("账号登录");
		TextView backText = (TextView) findViewById(R.id.left_text);
		backText.setVisibility(View.VISIBLE);
		backText.setOnClickListener(this);

		mobileTxt = (EditText) findViewById(R.id.et_account);
		passwordTxt = (EditText) findViewById(R.id.et_password);
		Button button = (Button) findViewById(R.id.btn_login);
		button.setOnClickListener(this);
		findViewById(R.id.agreement_text_two).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_reset).setOnClickListener(this);

		// userLogin writes the MOBILE and INDENTIFIER keys into these preferences.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login) {
			// The keyboard is hidden for both fields before any notice is shown.
			DataUtil.closeKeyBord(this, mobileTxt);
			DataUtil.closeKeyBord(this, passwordTxt);
			String mobile = mobileTxt.getText().toString();
			// The checks stop at the first failure: empty mobile, then a malformed mobile per
			// DataUtil.isMobileNO, then an empty password. The request is sent only when all three
			// pass.
			if ("".equals(mobile)) {
				sysNotice("请输入手机号");
			} else if (!DataUtil.isMobileNO(mobile)) {
				sysNotice("请输入正确的手机号");
			} else if ("".equals(passwordTxt.getText().toString())) {
				sysNotice("请输入密码");
			} else {
				// The dialog shown here is hidden on each path out of userLogin: the reply, the
				// error reply, and an exception while building the request.
				Loading.getLoading(this).showLoading("登录中… ");
				userLogin(mobile, passwordTxt.getText().toString());
			}
		} else if (v.getId() == R.id.tv_register) {
			// Request code 88 is matched in onActivityResult.
			startActivityForResult(new Intent(this, RegisterActivity.class), 88);
		} else if (v.getId() == R.id.tv_reset) {
			startActivity(new Intent(this, ForgetPasswordActivity.class));
		} else if (v.getId() == R.id.agreement_text_two) {
			startActivity(new Intent(this, AgreementActivity.class));
		} else if (v.getId() == R.id.left_text) {
			finish();
		}
	}

	private void userLogin(String mobile, String password) {
		try {
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/").append("register/login.do?mobile=")
					.append(mobile).append("&password=").append(URLEncoder.encode(password, "utf-8"));
			JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// The dialog is hidden first, so it closes whatever the reply
								// holds and even if parsing throws.
								Loading.getLoading(AccountLoginActivity.this).hideLoading();
								ErrorInfo reqRst = new ErrorInfo();
								reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
								// "00000" means success; any other code shows the server's error
								// text.
								if ("00000".equals(reqRst.getError_code())) {
									UserInfo user = new UserInfo();
									user = JsonControl.jsonToBean(response.getString("userInfo"), user);
									// A null user from jsonToBean counts as a failed login, and
									// nothing is saved.
									if (user == null) {
										sysNotice("登录失败，请重试");
										return;
									}
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("MOBILE", user.getMobile());
									editor.putString("INDENTIFIER", user.getLoginIdentifier());
									// commit writes synchronously, so the saved login is stored
									// before the activity closes.
									editor.commit();
									sysNotice("登录成功");
									((MyApplication) getApplicationContext()).setUserInfo(user);
									// 延迟500毫秒，关闭当前界面
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											setResult(RESULT_OK);
											finish();
										}
									}, 500);
								} else {
									sysNotice(reqRst.getError());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Loading.getLoading(AccountLoginActivity.this).hideLoading();
							// Transport errors go through VolleyErrorHelper to get a message the
							// user can read.
							sysNotice(VolleyErrorHelper.getMessage(error, AccountLoginActivity.this));
						}
					});
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
			// If building or queueing the request throws, the dialog is hidden and no notice is
			// shown.
			Loading.getLoading(this).hideLoading();
		}
	}

	public void sysNotice(String message) {
		MyToast.getToast(AccountLoginActivity.this).systemNotice(message);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 注册并登录成功后关闭账号登录
		if (requestCode == 88 && resultCode == RESULT_OK) {
			// Passing RESULT_OK on lets this screen's own caller treat the registration as a
			// login.
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
