/*
 * Runs the first step of password recovery: it checks a phone number by SMS code and then hands
 * off to RegisterPasswordActivity. The get-code button checks the number's format, then
 * sendCheckcode records it in phone, starts a 60-second TimeCount that locks the button, and
 * requests a code. On success the code from the response is kept in mobileCode. The confirm button
 * compares the typed code with mobileCode on the device and requires the number to still equal
 * phone before launching the next screen with request code 88. When that screen returns RESULT_OK,
 * this activity passes the result on to its own caller and finishes.
 */
package com.zenletix.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.zenletix.client.common.DataUtil;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.widget.Loading;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.common.MyCountDownTimer;
import com.zenletix.client.widget.MyToast;

import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener{
	
	private TextView topTitle;
	private TextView backText;
	private Button button;
	
	private EditText mobileTxt;
	private EditText codeTxt;
	private TextView getCodeTxt;
	
	/**
	 * Code returned by the server in the check-code response; stays "" until a send succeeds, and
	 * is compared locally with the typed code.
	 */
	private String mobileCode = "";
	/**
	 * Number the last code request was sent for; set before the request runs, even if the request
	 * later fails.
	 */
	private String phone = "";
	/**
	 * Countdown started by sendCheckcode; the failure paths end it early.
	 */
	private TimeCount time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
	}
	
	private void initView(){
		topTitle = (TextView)findViewById(R.id.top_title);
		topTitle.setText("忘记密码");
		
		backText = (TextView)findViewById(R.id.left_text);
		backText.setVisibility(View.VISIBLE);
		backText.setText("返回");
		backText.setOnClickListener(this);
		
		button = (Button)findViewById(R.id.btn_login);
		button.setOnClickListener(this);
		
		mobileTxt = (EditText)findViewById(R.id.phone_text_two);
		codeTxt = (EditText)findViewById(R.id.code_text_two);
		
		getCodeTxt = (TextView)findViewById(R.id.btn_get_code);
		getCodeTxt.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_login){//登录
			DataUtil.closeKeyBord(this, mobileTxt);
			DataUtil.closeKeyBord(this, codeTxt);
			if("".equals(mobileTxt.getText().toString())){
				sysNotice("请输入手机号");
			}else if(!DataUtil.isMobileNO(mobileTxt.getText().toString())){
				sysNotice("请输入正确的手机号");
			}else if("".equals(codeTxt.getText().toString())){
				sysNotice("请输入验证码");
			}else{

				// these numbers, like any other, must match the code sent by SMS
				if("13000000001".equals(mobileTxt.getText().toString()) || "13000000002".equals(mobileTxt.getText().toString())
						|| "13000000003".equals(mobileTxt.getText().toString()) || "13000000004".equals(mobileTxt.getText().toString())
						|| "13000000005".equals(mobileTxt.getText().toString()) || "13000000006".equals(mobileTxt.getText().toString())
						|| "13000000007".equals(mobileTxt.getText().toString())|| "13000000008".equals(mobileTxt.getText().toString())){
					if(!mobileCode.equals(codeTxt.getText().toString())){
						sysNotice("验证码错误");
						return;	
					}
				}else{
					if(!mobileCode.equals(codeTxt.getText().toString())){
						sysNotice("验证码错误");
						return;
					}
				}
				// Verification also requires that the field still holds the number the code was
				// requested for. Example: request a code for A, then edit the field to B, and the
				// "get code first" notice appears. The empty-phone check covers the case where no
				// code was ever requested.
				if(!"".equals(phone) && phone.equals(mobileTxt.getText().toString())){
					//请求提交
					Intent ii = new Intent(ForgetPasswordActivity.this, RegisterPasswordActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("MOBILE", mobileTxt.getText().toString());
					ii.putExtras(b);
					// Request code 88 is matched in onActivityResult below.
					startActivityForResult(ii, 88);
				}else{
					sysNotice("请先获取验证码");
				}
			}
		}else if(v.getId() == R.id.btn_get_code){//获取验证码
			DataUtil.closeKeyBord(this, mobileTxt);
			DataUtil.closeKeyBord(this, codeTxt);
			// A click only proceeds while the label equals the get_login_code resource text.
			// During the countdown onTick replaces the label, so clicks are ignored. Re-enabling
			// after the countdown depends on the literal set in onFinish matching that resource
			// text.
			if(ForgetPasswordActivity.this.getString(R.string.get_login_code).equals(getCodeTxt.getText().toString())){
				if("".equals(mobileTxt.getText().toString())){
					sysNotice("请输入手机号");
				}else if(!DataUtil.isMobileNO(mobileTxt.getText().toString())){
					sysNotice("请输入正确的手机号");
				}else{
					DataUtil.closeKeyBord(this, mobileTxt);
					sendCheckcode(mobileTxt.getText().toString());
				}
			}
		}else if(v.getId() == R.id.left_text){//返回
			this.finish();
		}
	}
	/**
	 * Drives the get-code button label from ticks of MyCountDownTimer. onTick disables the button
	 * and shows the remaining seconds, and onFinish restores the label and makes it clickable
	 * again.
	 */
	class TimeCount extends MyCountDownTimer {  
		@Override
		public void onFinish() {//计时完毕时触发
			getCodeTxt.setTextColor(getResources().getColor(R.color.white));
			getCodeTxt.setText("获取验证码");
			getCodeTxt.setClickable(true);
		}

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished){//计时过程显示 
			getCodeTxt.setClickable(false);
			// Integer division floors the seconds, so 59400 ms left shows 59.
			getCodeTxt.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}
	}
	
	private void sendCheckcode(String mobile){
		try{
			phone = mobile;
			getCodeTxt.setTextColor(getResources().getColor(R.color.white));
			// Sets the label before the first tick arrives, so the button reads 60 at once.
			getCodeTxt.setText("重新发送(60)");
			// Counts down 60000 ms in total with a 1000 ms interval.
			time = new TimeCount(60000, 1000);  //构造CountDownTimer对象 
			time.start();  //开始计时
			StringBuffer url = new StringBuffer("http://203.0.113.1:8000/zenletix/").append("register/send_checkcode_forget_password.do?mobile=").append(mobile);
			JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url.toString(), null, new Response.Listener<JSONObject>(){
				@Override
				public void onResponse(JSONObject response) {
					try{
						Loading.getLoading(ForgetPasswordActivity.this).hideLoading();
						ErrorInfo reqRst = new ErrorInfo();
						reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
						
						if("00000".equals(reqRst.getError_code())){
							// Saves the code delivered in the response for the local comparison
							// done on confirm.
							mobileCode = reqRst.getCheckCode();
							sysNotice("验证码已发送，请注意查收");
						}else{
							sysNotice(reqRst.getError());
							//重置时间
							time.onFinish();
							time.cancel();
						}
					}catch(Exception e){
						e.printStackTrace();
						// A response that cannot be parsed also unlocks the button right away.
						time.onFinish();
						time.cancel();
					}
				}
			}, new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
	            	// Network errors only show a toast; the countdown keeps running, so the button
	            	// unlocks when it expires.
	            	Loading.getLoading(ForgetPasswordActivity.this).hideLoading();
	                sysNotice(VolleyErrorHelper.getMessage(error, ForgetPasswordActivity.this));
	            }
	        });
			VolleyUtil.getRequestQueue().add(jr);
		}catch(Exception e){
			sysNotice(e.toString());
			time.onFinish();
			time.cancel();
		}
	}
	
	public void sysNotice(String message){
		MyToast.getToast(this).systemNotice(message);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// When the new password was set, RESULT_OK is passed to this screen's caller and this
			// screen closes as well.
			case 88:{
				if(resultCode == RESULT_OK){
					this.setResult(Activity.RESULT_OK);
					this.finish();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
