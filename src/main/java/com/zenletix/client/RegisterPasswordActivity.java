/*
 * Sets a new password for the phone number passed in the MOBILE extra. Both fields must be
 * non-empty and equal. The password is then URL-encoded and sent with the number in a GET request,
 * with a loading overlay shown until the response arrives. On the success code the screen shows a
 * notice, waits 500 ms, sets RESULT_OK and closes. Any other code or a network error only shows
 * the server's or Volley's message.
 */
package com.zenletix.client;

import android.app.Activity;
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
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.widget.Loading;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.widget.MyToast;

import org.json.JSONObject;

import java.net.URLEncoder;

public class RegisterPasswordActivity extends Activity implements View.OnClickListener {
	private TextView topTitle;
	private EditText mobileTxt, codeTxt;
	private Button button;
	private TextView backText;
	/**
	 * Read from the MOBILE extra in onCreate and appended to the request URL as is.
	 */
	private String mobile="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		mobile = (String) getIntent().getExtras().get("MOBILE");
		// A null or empty number shows an error notice and closes the screen.
		if(mobile == null || "".equals(mobile)){
			sysNotice("数据错误，请重试");
			finish();
		}
		initView();
	}

	private void initView() {
		topTitle = (TextView)findViewById(R.id.top_title);
		topTitle.setText("设置新密码");
		backText = (TextView) findViewById(R.id.left_text);
		backText.setVisibility(View.VISIBLE);
		backText.setText("返回");
		backText.setOnClickListener(this);

		button = (Button) findViewById(R.id.btn_login);
		button.setOnClickListener(this);
		// Despite the names, mobileTxt holds the new password and codeTxt its confirmation.
		mobileTxt = (EditText) findViewById(R.id.et_account);
		codeTxt = (EditText) findViewById(R.id.et_password);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_text) {
			finish();
		} else if (v.getId() == R.id.btn_login) {
			// The checks run in order: first field empty, confirmation empty, then equality. Only
			// matching passwords reach the request.
			if ("".equals(mobileTxt.getText().toString())) {
				sysNotice("请输入密码");
			} else if ("".equals(codeTxt.getText().toString())) {
				sysNotice("请再次输入密码");
			} else if ("".equals(mobileTxt.getText().toString())
					|| "".equals(codeTxt.getText().toString())) {
				sysNotice("请输入密码");
			} else if (mobileTxt.getText().toString().equals(codeTxt.getText().toString())) {
				Loading.getLoading(RegisterPasswordActivity.this).showLoading("修改中… ");
					setNewPassword(mobileTxt.getText().toString());
			} else {
				sysNotice("两次输入密码不同");
			}
		}

	}

	private void setNewPassword(final String password) {
		try {
			// The password is URL-encoded as UTF-8, so characters such as & or spaces cannot split
			// the query.
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/").append(
					"register/change_password.do?").append("mobile=").append(mobile)
					.append("&password=").append(URLEncoder.encode(password, "UTF-8"));
			JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url
					.toString(), null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						Loading.getLoading(RegisterPasswordActivity.this).hideLoading();
						ErrorInfo reqRst = new ErrorInfo();
						reqRst = JsonControl.jsonToBean(response
								.toString(), reqRst);
						// Error code 00000 is treated as success.
						if ("00000".equals(reqRst.getError_code())) {
							sysNotice("设置密码成功");
							// The 500 ms delay lets the success notice appear before the screen
							// closes, and RESULT_OK tells the caller the password was set.
							new Handler().postDelayed(new Runnable(){
			 
			             public void run() {
			            	 RegisterPasswordActivity.this.setResult(Activity.RESULT_OK);
			            	 RegisterPasswordActivity.this.finish();
			             }
				         }, 500);
						} else {
							// Any other code shows the server's error text and leaves the screen
							// open for another try.
							sysNotice(reqRst.getError());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Loading.getLoading(RegisterPasswordActivity.this).hideLoading();
					sysNotice(VolleyErrorHelper.getMessage(error,
							RegisterPasswordActivity.this));
				}
			});
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {

		}

	}

	public void sysNotice(String message) {
		MyToast.getToast(this).systemNotice(message);
	}

}
