/*
 * Shows the settings screen and routes each row tap to another screen, a version check, a logout
 * or a phone call. initView wires the clickable rows to onClick, which dispatches by view id. The
 * version check sends a Volley GET, shows progressBar until a listener hides it, and compares the
 * server's version number with the installed versionCode from getAppVersionName. Logout first
 * sends setToken with an empty token for the current user, then clears the user in MyApplication
 * and the stored identifier, and returns RESULT_OK to the caller.
 */
package com.zenletix.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.SystemUpdate;
import com.zenletix.client.bean.UserInfo;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.dialog.MyAlertDialog;
import com.zenletix.client.service.UpdateService;
import com.zenletix.client.widget.MyToast;

import org.json.JSONObject;

/**
* @ClassName: SettingActivity
* @Description: {设置}
*
 */
@SuppressLint("WorldReadableFiles")
public class SettingActivity extends Activity implements View.OnClickListener {

	/**
	 * Shown when a version check starts; the success listener, the error listener and the
	 * request-building catch each hide it again, so every path out of getNewVerson clears it.
	 */
	private ProgressBar progressBar; // 转菊花

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// initView must run after setContentView, because it looks up every view in
		// R.layout.setting.
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		((TextView) findViewById(R.id.top_title)).setText("设置");
		ImageView btnBack = (ImageView) findViewById(R.id.back_btn);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		RelativeLayout btnChangePassword = (RelativeLayout) findViewById(R.id.rl_change_password);
		btnChangePassword.setOnClickListener(this);
		
		RelativeLayout btnAboutUs = (RelativeLayout) findViewById(R.id.about_us);
		btnAboutUs.setOnClickListener(this);
		
		RelativeLayout btnAboutUs1 = (RelativeLayout) findViewById(R.id.contact);
		btnAboutUs1.setOnClickListener(this);

		// 站内消息
		RelativeLayout btnMessage = (RelativeLayout) findViewById(R.id.message);
		// The message row and its divider are hidden and the row gets no click listener, so
		// onClick has no branch for it.
		btnMessage.setVisibility(View.GONE);
		View line1 = findViewById(R.id.line1);
		line1.setVisibility(View.GONE);

		// 意见反馈
		RelativeLayout btnFeedback = (RelativeLayout) findViewById(R.id.feedback);
		btnFeedback.setOnClickListener(this);

		// 版本更新
		RelativeLayout btnVersionUpdate = (RelativeLayout) findViewById(R.id.version_update);
		btnVersionUpdate.setOnClickListener(this);

		TextView btnLogout = (TextView) findViewById(R.id.logout_btn);
		// Logout is hidden when MyApplication holds no user; the logout branch of onClick reads
		// getUserInfo().getUserId(), which this keeps non-null for a screen opened while logged
		// out.
		if (!isLoginStatus()) {
			btnLogout.setVisibility(View.GONE);
		}
		btnLogout.setOnClickListener(this);
		
		progressBar = (ProgressBar) findViewById(R.id.my_progressBar);
		

	}

	@Override
	public void onClick(View v) {
		// Ids without a branch here fall through and do nothing.
		if (v.getId() == R.id.back_btn) {
			// 返回
			this.finish();
		} else if (v.getId() == R.id.about_us) {
			// 关于
			Intent i = new Intent(this, AboutUsActivity.class);
			startActivity(i);
		}
		else  if (v.getId() == R.id.rl_change_password) {
			// 修改密码
			Intent i = new Intent(this, ReplacePasswordActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.feedback) {
			Intent i = new Intent(this, FeedbackActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.version_update) {
			// The spinner is shown before the request is queued, and getNewVerson returns at once;
			// it stays visible until one of its listeners runs.
			progressBar.setVisibility(View.VISIBLE);
			getNewVerson();

		} else if (v.getId() == R.id.logout_btn) {
			// 退出
			setToken("", ((MyApplication) getApplication()).getUserInfo().getUserId());
			((MyApplication) getApplication()).setUserInfo(null);
			// The token exchange above is sent before the user is cleared, because it needs the
			// user id from MyApplication. Clearing INDENTIFIER in the private userInfo preferences
			// ends the stored session, and commit writes it synchronously.
			SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("INDENTIFIER", "");
			editor.commit();
			// RESULT_OK lets an activity that started this screen for a result react to the
			// logout.
			setResult(RESULT_OK);
			finish();
		} else if (v.getId() == R.id.contact) {
			// 拨打电话
			boolean permission =(PackageManager.PERMISSION_GRANTED ==  this.getPackageManager().checkPermission("android.permission.CALL_PHONE", "com.zenletix.client"));
			if(permission){
				 MyAlertDialog dialog =  new MyAlertDialog(SettingActivity.this).builder("0.85").setMsg("确定要拨打电话021-55501234吗？").setNegativeButton("下次再说", new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                }
		            });
		            dialog.setPositiveButton("立即拨打", new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
							// ACTION_CALL dials straight away; the tel: URI is built from the
							// cooperation_tel string resource.
							Intent intent = new Intent(Intent.ACTION_CALL,  Uri.parse("tel:"+SettingActivity.this.getResources().getString(R.string.cooperation_tel)));
							startActivity(intent);
		                }
		            });
		            dialog.show();
			        dialog.setCancelable(true);
			} else{
				sysNotice("未取得拨打电话的权限");
			}
			
			
		}
	}

	/**
	 * 获取最新版本
	 */
	public void getNewVerson() {
		try {
			// The query string is built by hand, with versionType fixed at 1.
			StringBuffer sb = new StringBuffer("http://203.0.113.10:8000/zenletix/").append("system/get_sys_verson.do?");
			sb.append("versionType=").append("1");
			JsonObjectRequest jr = new JsonObjectRequest(com.android.volley.Request.Method.GET, sb.toString(), null,  
	                new Response.Listener<JSONObject>() {
	                    @Override  
	                    public void onResponse(JSONObject response) {
	                    	progressBar.setVisibility(View.GONE);
	                    	try {
								ErrorInfo reqRst = new ErrorInfo();
								// The whole response is first read as ErrorInfo; error_code 00000
								// means success, and any other code shows the server's error text
								// as a toast.
								reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
								if ("00000".equals(reqRst.getError_code())) {
									// 成功
									SystemUpdate systemUpdate = new SystemUpdate();
									// The systemVerson field is read as a string and parsed again
									// into SystemUpdate; a missing field throws and lands in the
									// catch below.
									systemUpdate = JsonControl.jsonToBean(response.getString("systemVerson"), systemUpdate);
									if (systemUpdate != null && systemUpdate.getVersonNum()!=null && !"".equals(systemUpdate.getVersonNum())) {
										// Versions compare as integers: installed versionCode 12
										// against server "13" opens the update dialog, against
										// "12" or "11" it shows the up-to-date notice; a
										// non-numeric value throws NumberFormatException, caught
										// below.
										if (getAppVersionName() < Integer.parseInt(systemUpdate.getVersonNum())) {
											// Held in a final local so the positive-button
											// listener can still use it after onResponse returns.
											final String downloadUrl = systemUpdate.getUpdateUrl();
											// 版本升级
											 MyAlertDialog dialog =  new MyAlertDialog(SettingActivity.this).builder("0.85").setMsg("发现新版本，建议您立即更新！").setNegativeButton("下次再说", new View.OnClickListener() {
									                @Override
									                public void onClick(View v) {
									                }
									            });
									            dialog.setPositiveButton("立即更新", new View.OnClickListener() {
									                @Override
									                public void onClick(View v) {
														sysNotice("开始下载");
														// 开始更新
									                	Intent updateIntent = new Intent(SettingActivity.this, UpdateService.class);  
								                        // 设置apk下载包的url  
								                    	updateIntent.putExtra("url", downloadUrl);  
								                        // The download URL travels to UpdateService as the
								                        // url extra; the download runs in that service, not
								                        // in this activity.
								                        startService(updateIntent); 
									                }
									            });
									            dialog.setCancelable(true);
									            dialog.show();
											} else {
												// 已经是最新版本
												sysNotice("已经是最新版本");
											}
									} else {
										// 已经是最新版本
										sysNotice("已经是最新版本");
									}
								} else {
									// 异常
									sysNotice(reqRst.getError());
								}
							} catch (Exception e) {
								// 异常
								sysNotice("已经是最新版本");
								// Any failure while parsing, such as a missing field or a bad
								// number, ends in the same notice as an up-to-date version.
								e.printStackTrace();
							}
	                    }  
	                }, new Response.ErrorListener() {  
	                    @Override  
	                    public void onErrorResponse(VolleyError error) {
	                    	progressBar.setVisibility(View.GONE);
	        				// VolleyErrorHelper turns the network error into the text shown in the
	        				// toast.
	        				sysNotice(VolleyErrorHelper.getMessage(error, SettingActivity.this));  
	                    }  
	                });
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
			// Only a failure while building or queueing the request reaches here; it hides the
			// spinner without any notice.
			progressBar.setVisibility(View.GONE);
		}
	}

	private boolean isLoginStatus() {
		UserInfo userInfo = ((MyApplication) getApplication()).getUserInfo();
		return userInfo != null;
	}

	public void sysNotice(String message) {
		MyToast.getToast(this).systemNotice(message);
	}

	/**
	 * Returns the installed versionCode for the package named here, or 0 if the lookup throws, so
	 * after a failed lookup any positive server version counts as newer.
	 */
	private int getAppVersionName() {
		int versionName = 0;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo("com.zenletix.client", 0);
			versionName = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	
	@SuppressLint("NewApi")
	private void setToken(String tokenid, String userid){
		try {
			// Sends the given token for userid; on logout the token is an empty string, and
			// versonNum carries the installed versionCode.
			StringBuffer sb = new StringBuffer("http://203.0.113.10:8000/zenletix/").append("token/exchange_token.do?");
			sb.append("userId=").append(userid);
			sb.append("&tokenId=").append(tokenid);
			sb.append("&tokenType=").append("1");
			sb.append("&iosType=").append("0");
			sb.append("&versonNum=").append(getAppVersionName());
			JsonObjectRequest jr = new JsonObjectRequest(com.android.volley.Request.Method.GET, sb.toString(), null,  
	                new Response.Listener<JSONObject>() {
	                    @Override  
	                    public void onResponse(JSONObject response) {
	                    	try {
								ErrorInfo reqRst = new ErrorInfo();
								reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
								// The reply is parsed, but both branches are empty, so the outcome
								// of the exchange never reaches the user.
								if ("00000".equals(reqRst.getError_code())) {
									// 成功
								} else {
									// 异常
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
	                    }  
	                }, new Response.ErrorListener() {  
	                    // Network errors are ignored; logout in onClick goes on without waiting
	                    // for this request.
	                    @Override  
	                    public void onErrorResponse(VolleyError error) {		
	                    }  
	                });  
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
		}
	}
}
