/*
 * Drives a sign-in screen that logs in by phone number and a code sent by SMS. sendCheckcode
 * records the number in phone, stores the code from the server's reply in mobileCode and starts a
 * 60-second TimeCount that keeps the get-code label locked. On login, onClick checks the typed
 * number and code against that shared state, and only then does userLogin send the number. A
 * successful login either opens a password change screen, whose result onActivityResult passes on,
 * or saves the user and closes with RESULT_OK.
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
import com.zenletix.client.widget.Loading;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.common.MyCountDownTimer;
import com.zenletix.client.widget.MyToast;
import com.zenletix.floating.FloatViewService;

import org.json.JSONObject;

/**
 * ClassName: LoginActivity
 * Function: 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * 登录button
	 */
	private Button button;

	/**
	 * 获取验证码
	 */
	private TextView getCodeTxt;

	/**
	 * 协议
	 */
	private TextView agreementTxt;

	/**
	 * 手机号
	 */
	private EditText mobileTxt;

	/**
	 * 验证码
	 */
	private EditText codeTxt;
	/**
	 * title
	 */
	private TextView topTitle;
	
	/**
	 * back
	 */
	private TextView backText;
	/**
	 * 存放手机验证码
	 */
	private String mobileCode = "";

	/**
	 * 账号登录
	 */
	private TextView tvAccountLogin;

	/**
	 * 计时器
	 */
	private TimeCount time;

	/**
	 * Opened once in initView; a successful login writes MOBILE and INDENTIFIER into it.
	 */
	private SharedPreferences sp;

	/**
	 * The number the last code was requested for. It is set before the request goes out, so it is
	 * set even when the server rejects the request; it stays empty until the first request.
	 */
	private String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// The layout must be set first, because initView looks up every view in it and would get
		// null otherwise.
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {

		// The title bar's left and right text views serve as the back and account-login buttons;
		// each clickable view registers this activity, so onClick dispatches by view id.
		topTitle = (TextView) this.findViewById(R.id.top_title);
		topTitle.setText("短信登录");
		backText = (TextView) this.findViewById(R.id.left_text);
		backText.setVisibility(View.VISIBLE);
		backText.setOnClickListener(this);

		tvAccountLogin = (TextView) this.findViewById(R.id.confirm_btn);
		tvAccountLogin.setVisibility(View.VISIBLE);
		tvAccountLogin.setText("账号登录");
		tvAccountLogin.setOnClickListener(this);

		button = (Button) this.findViewById(R.id.btn_login);
		button.setOnClickListener(this);

		agreementTxt = (TextView) this.findViewById(R.id.agreement_text_two);
		agreementTxt.setOnClickListener(this);

		getCodeTxt = (TextView) this.findViewById(R.id.btn_get_code);
		getCodeTxt.setOnClickListener(this);

		mobileTxt = (EditText) this.findViewById(R.id.phone_text_two);
		codeTxt = (EditText) this.findViewById(R.id.code_text_two);

		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {
		// Login checks run in this order: number present, number format, code present, code equals
		// mobileCode, number equals phone. The first failure shows a toast and returns without any
		// request.
		if (v.getId() == R.id.btn_login) {
			DataUtil.closeKeyBord(LoginActivity.this, mobileTxt);
			DataUtil.closeKeyBord(LoginActivity.this, codeTxt);

			if ("".equals(mobileTxt.getText().toString())) {
				this.sysNotice("请输入手机号");
				return;
			} else {

				if (!DataUtil.isMobileNO(mobileTxt.getText().toString())) {
					this.sysNotice("请输入正确的手机号");
					return;
				}
			}

			if ("".equals(codeTxt.getText().toString())) {
				this.sysNotice("请输入验证码");
				return;
			} else {
				// 审核人员手机号与其他手机号一样，校验获取到的验证码

				if ("13800000001".equals(mobileTxt.getText().toString())
						|| "13800000002".equals(mobileTxt.getText().toString())
						|| "13800000003".equals(mobileTxt.getText().toString())
						|| "13800000004".equals(mobileTxt.getText().toString())
						|| "13800000005".equals(mobileTxt.getText().toString())
						|| "13800000006".equals(mobileTxt.getText().toString())
						|| "13800000007".equals(mobileTxt.getText().toString())
						|| "13800000008".equals(mobileTxt.getText().toString())
						|| "13800000009".equals(mobileTxt.getText().toString())
						|| "13800000010".equals(mobileTxt.getText().toString())) {
					// Both branches make the same check: the typed code must equal the code stored
					// from the last successful send response.
					if (!mobileCode.equals(codeTxt.getText().toString())) {
						this.sysNotice("验证码错误");
						return;
					}
				} else {

					if (!mobileCode.equals(codeTxt.getText().toString())) {
						this.sysNotice("验证码错误");
						return;
					}
				}
			}
			// Stops a code fetched for one number from being used with another. For example, if a
			// code was requested for number A and the field now holds B, this shows 请先获取验证码.
			if ("".equals(phone) || !phone.equals(mobileTxt.getText().toString())) {
				this.sysNotice("请先获取验证码");
				return;
			}
			// The loading view shown here is hidden in both userLogin callbacks.
			Loading.getLoading(this).showLoading("登录中… ");
			userLogin(mobileTxt.getText().toString());
		} else if (v.getId() == R.id.btn_get_code) {
			DataUtil.closeKeyBord(LoginActivity.this, mobileTxt);
			DataUtil.closeKeyBord(LoginActivity.this, codeTxt);

			// Only acts while the label reads the get_login_code string. During the countdown it
			// reads 重新发送(n), so this text check, like setClickable(false) in onTick, blocks a
			// second request.
			if (getString(R.string.get_login_code).equals(getCodeTxt.getText().toString())) {
				if ("".equals(mobileTxt.getText().toString())) {
					this.sysNotice("请输入手机号");
					return;
				} else {
					if (!DataUtil.isMobileNO(mobileTxt.getText().toString())) {
						this.sysNotice("请输入正确的手机号");
						return;
					}
				}
				DataUtil.closeKeyBord(LoginActivity.this, mobileTxt);
				sendCheckcode(mobileTxt.getText().toString());
			}
		} else if (v.getId() == R.id.agreement_text_two) {
			Intent ii = new Intent(this, AgreementActivity.class);
			startActivity(ii);
		} else if (v.getId() == R.id.left_text) {
			finish();
		} else if (v.getId() == R.id.confirm_btn) {
			Intent ii = new Intent(this, AccountLoginActivity.class);
			startActivity(ii);
			// Closes this screen so that going back from account login does not return here.
			finish();
		}
	}

	/**
	 * Function: 从后台获取验证码. <br/>
	 * 
	 * @param mobile
	 */
	private void sendCheckcode(String mobile) {
		try {
			phone = mobile;
			getCodeTxt.setTextColor(getResources().getColor(R.color.white));
			// Sets the countdown text at once, so the label check in onClick already fails before
			// the first onTick runs.
			getCodeTxt.setText("重新发送(60)");
			// 60秒倒计时，每秒刷新一次
			time = new TimeCount(60000, 1000);
			// Starts the 60 s countdown with 1 s ticks.
			time.start();
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/").append("register/send_checkcode.do?mobile=")
					.append(mobile);
			JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								Loading.getLoading(LoginActivity.this).hideLoading();
								ErrorInfo reqRst = new ErrorInfo();
								reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
								// 00000 marks success. The code it returns is kept in mobileCode
								// so that onClick can compare it on login.
								if ("00000".equals(reqRst.getError_code())) {
									mobileCode = reqRst.getCheckCode();
									sysNotice("验证码已发送，请注意查收");
								} else {
									sysNotice(reqRst.getError());
									// Calling onFinish directly restores the label and makes it
									// clickable at once, so the user can retry. cancel stops the
									// remaining ticks, which would otherwise lock the label again.
									time.onFinish();
									time.cancel();
								}
							} catch (Exception e) {
								e.printStackTrace();
								time.onFinish();
								time.cancel();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A network error does not stop the countdown, so the label stays
							// locked until the 60 s run out.
							Loading.getLoading(LoginActivity.this).hideLoading();
							sysNotice(VolleyErrorHelper.getMessage(error, LoginActivity.this));
						}
					});
			// 将请求加入全局队列中
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
			// Shows the exception text and resets the label the same way the response handler
			// does.
			this.sysNotice(e.toString());
			time.onFinish();
			time.cancel();
		}
	}

	// 定义一个倒计时的内部类
	class TimeCount extends MyCountDownTimer {
		/**
		 * An inner class, so that its callbacks can update getCodeTxt directly.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCodeTxt.setTextColor(getResources().getColor(R.color.white));
			getCodeTxt.setText("获取验证码");
			getCodeTxt.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getCodeTxt.setClickable(false);
			// Integer division floors the seconds; for example, 59500 ms shows 重新发送(59).
			getCodeTxt.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}
	}

	/**
	 * Sends only the mobile number. The code check has already been done in onClick, and the
	 * server's reply decides the outcome.
	 */
	public void userLogin(final String mobile) {
		try {
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/").append("register/login.do?mobile=").append(
					mobile);
			JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								Loading.getLoading(LoginActivity.this).hideLoading();
								ErrorInfo reqRst = new ErrorInfo();
								reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
								if ("00000".equals(reqRst.getError_code())) {
									UserInfo user = new UserInfo();
									// The user is read from the nested userInfo field. getString
									// throws if that field is absent, and the catch below handles
									// it.
									user = JsonControl.jsonToBean(response.getString("userInfo"), user);

									if (user == null) {
										sysNotice("登录失败，请重试");
										return;
									} else {
										String passwordIsEmpty = user.getPasswordIsEmpty();
										// 修改默认密码
										if ("1".equals(passwordIsEmpty)) {
											// When passwordIsEmpty is 1, the password change
											// screen opens with the number. Request code 4384 is
											// the one onActivityResult checks.
											Intent ii = new Intent(LoginActivity.this,
													ChangePasswordActivity.class);
											Bundle bundle = new Bundle();
											bundle.putSerializable("MOBILE", mobile);
											ii.putExtras(bundle);
											startActivityForResult(ii, 4384);
										} else {
											SharedPreferences.Editor editor = sp.edit();
											editor.putString("MOBILE", user.getMobile());
											editor.putString("INDENTIFIER", user.getLoginIdentifier());
											// commit writes the preferences synchronously, before
											// the screen closes.
											editor.commit();
											sysNotice("登录成功");
											((MyApplication) getApplicationContext()).setUserInfo(user);
											// 延迟500毫秒，关闭当前界面
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													// The delay lets the success toast appear before the
													// screen closes. RESULT_OK tells the caller that
													// login succeeded.
													setResult(RESULT_OK);
													finish();
												}
											}, 500);
										}
									}
								} else {
									sysNotice(reqRst.getError());
								}

							} catch (Exception e) {
								// Parsing failures are only logged, and no toast is shown.
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Loading.getLoading(LoginActivity.this).hideLoading();
							sysNotice(VolleyErrorHelper.getMessage(error, LoginActivity.this));
						}
					});
			// 将请求加入全局队列中
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {

		}
	}

	public void sysNotice(String message) {
		MyToast.getToast(LoginActivity.this).systemNotice(message);
	}

	/**
	 * Multiplies by the screen density and adds 0.5 so that truncation rounds positive values. For
	 * example, 11 dp at density 1.5 gives 16.5 + 0.5 = 17.0, which is 17.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The inverse of dip2px. For example, 25 px at density 1.5 gives 16.67 + 0.5 = 17.17, which is
	 * 17.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	protected void onStart() {
		// Each time this screen becomes visible, a stop of the floating view service is requested
		// before the normal start handling runs.
		Intent intent = new Intent(this, FloatViewService.class);
		this.stopService(intent);
		super.onStart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 4384 matches the request made after login. RESULT_OK from the password screen is passed
		// up and this screen closes, just as after a direct login; any other result leaves it
		// open.
		switch (requestCode) {
		case 4384:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
