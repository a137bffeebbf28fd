/*
 * Lets a user whose phone number arrives in the "MOBILE" extra set a new password, entered twice,
 * and signs them in once the server accepts it. A tap on the submit button checks that both
 * entries are filled in and identical, then registerUser sends a GET with the number and the
 * encoded password. On the success code, the returned user is saved to the "userInfo" preferences
 * and to MyApplication. The activity then finishes with RESULT_OK after a short delay. Any other
 * outcome shows a toast and keeps the screen open.
 */
package com.zenletix.client;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.UserInfo;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.widget.Loading;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.widget.MyToast;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ChangePasswordActivity extends Activity implements View.OnClickListener{
	
	private TextView topTitle;
	private TextView backText;
	private Button button;
	/**
	 * Phone number from the launching intent, sent unchanged as the mobile parameter.
	 */
	private String mobile = "";
	
	/**
	 * Holds the first password entry; codeTxt holds the confirmation entry.
	 */
	private EditText mobileTxt;
	private EditText codeTxt;
	private SharedPreferences sp;
	private MyApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		app = (MyApplication)getApplicationContext(); 
		// An empty extra raises a notice and calls finish.
		mobile = (String)getIntent().getExtras().get("MOBILE");
		if("".equals(mobile)){
			sysNotice("数据错误，请重试");
			finish();
		}
		initView();
	}
	
	private void initView(){
		topTitle = (TextView)findViewById(R.id.top_title);
		topTitle.setText("设置新密码");
		
		backText = (TextView)findViewById(R.id.left_text);
		backText.setVisibility(View.VISIBLE);
		backText.setText("返回");
		backText.setOnClickListener(this);
		
		button = (Button)findViewById(R.id.btn_login);
		button.setOnClickListener(this);
		
		mobileTxt = (EditText)findViewById(R.id.et_account);
		codeTxt = (EditText)findViewById(R.id.et_password);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.left_text){//返回
			finish();
		}else if(v.getId() == R.id.btn_login){
			if("".equals(mobileTxt.getText().toString())){
				sysNotice("请输入密码");
			}else if("".equals(codeTxt.getText().toString())){
				sysNotice("请再次输入密码");
			}else if("".equals(mobileTxt.getText().toString()) || "".equals(codeTxt.getText().toString())){
				sysNotice("请输入密码");
			}else{
				// Strict String.equals comparison, so "abc1" and "abc1 " count as different and
				// only the mismatch notice is shown.
				if(mobileTxt.getText().toString().equals(codeTxt.getText().toString())){
					//请求提交
					Loading.getLoading(this).showLoading("登录中… ");
					registerUser(mobile, mobileTxt.getText().toString());
				}else{
					sysNotice("两次输入密码不同"); 
				}
			}
		}
	}
	
	private void registerUser(String mobile, String password){
		try{
			// The password is URL-encoded as UTF-8, so "a&b" becomes "a%26b" and cannot split the
			// query string; the mobile value is appended as is.
			StringBuffer url = new StringBuffer("http://203.0.113.1:8000/zenletix/").append("register/do_register.do?mobile=").append(mobile).append("&password=").append(URLEncoder.encode(password, "utf-8"));
			JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url.toString(), null, new Response.Listener<JSONObject>(){
				@Override
				public void onResponse(JSONObject response) {
					try{
						Loading.getLoading(ChangePasswordActivity.this).hideLoading();
						ErrorInfo reqRst = new ErrorInfo();
						ErrorInfo registerRst = JsonControl.jsonToBean(response.toString(), reqRst);
						
						// "00000" is the only code treated as success; any other code shows the
						// server's error text.
						if("00000".equals(registerRst.getError_code())){
							UserInfo user = new UserInfo();
							// getString throws JSONException when the response has no "userInfo"
							// key; the catch below only logs it, with the spinner already hidden.
							UserInfo newUser= JsonControl.jsonToBean(response.getString("userInfo"), user);

							if(newUser == null){
								sysNotice("登录失败，请重试");
							}else{
								// These exact key spellings, "MOBILE" and "INDENTIFIER", are what
								// a later read of these preferences must use; commit writes
								// synchronously.
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("MOBILE", newUser.getMobile());
								editor.putString("INDENTIFIER", newUser.getLoginIdentifier());
								editor.commit();
								sysNotice("登录成功");
								MyApplication app = (MyApplication)getApplicationContext();
								app.setUserInfo(newUser);
								// RESULT_OK and finish run 500 ms after the success notice is
								// raised.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										ChangePasswordActivity.this.setResult(Activity.RESULT_OK);
										ChangePasswordActivity.this.finish();
									}
								}, 500);
							}
						}else{
							sysNotice(registerRst.getError());
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
	            	// Network or HTTP failures hide the spinner and show Volley's mapped error
	            	// message; the screen stays open for a retry.
	            	Loading.getLoading(ChangePasswordActivity.this).hideLoading();
	                sysNotice(VolleyErrorHelper.getMessage(error, ChangePasswordActivity.this));
	            }
	        });
			VolleyUtil.getRequestQueue().add(jr);
		}catch(Exception e){
		}
	}

	public void sysNotice(String message){
		MyToast.getToast(this).systemNotice(message);
	}
}
