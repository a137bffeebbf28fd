/*
 * Lets the user add an address or edit one that is passed in, sends it to the server, and closes
 * with RESULT_OK on success. The intent's "flag" extra picks the mode: "1" edits the serialized
 * "userAddressInfo" extra, and an empty value adds a new one. The area is picked in
 * LocationMapActivity and returned through onActivityResult, while the building number is typed.
 * Both are saved as one string, "area building", which initData splits back apart at the last
 * space. The user id comes from the application's current user and the city from its located city,
 * so the application must hold a user before saving.
 */
package com.zenletix.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.MapChuanContent;
import com.zenletix.client.bean.UserAddressInfo;
import com.zenletix.client.common.DataUtil;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.widget.Loading;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.widget.MyToast;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 此类的功能描述：用户添加地址
 */
public class UserAddAddressActivity extends Activity implements View.OnClickListener {

	/**
	 * This stays empty when no extras arrive. If extras are present but lack "flag", it becomes
	 * null and saving sends neither request.
	 */
	private String flag = ""; // 1：修改，空：新增
	private EditText  userNameTxt,mobileTxt,addressTxt; // 联系人--手机号--楼号
	private TextView areaText; //区域
	/**
	 * Replaced by the passed object in edit mode. Its address must then be non-null, because
	 * initData splits it.
	 */
	private UserAddressInfo addressInfo = new UserAddressInfo();
	private RelativeLayout areaLy;
	/**
	 * The last map selection. It is sent to the map screen on every launch and replaced only after
	 * a successful pick.
	 */
	private MapChuanContent mapDizhi = new MapChuanContent();
	private MyApplication myApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_address_add);
		myApplication = (MyApplication)getApplication();
		 /**传递参数*/
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			addressInfo = (UserAddressInfo) bundle.getSerializable("userAddressInfo");
			flag = getIntent().getExtras().getString("flag");//用于区分从哪里进入的修改
		}
		initView();
		initData();
	}
	
	
	public void initView(){
		ImageView cancelBtn = (ImageView) findViewById(R.id.back_btn);// 返回按钮
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setOnClickListener(this);
		TextView topCenter = (TextView)findViewById(R.id.top_title);//标题
		topCenter.setText("添加地址");
		
		TextView releaseBtn = (TextView)findViewById(R.id.confirm_btn);// 提交
		releaseBtn.setText("保存");
		releaseBtn.setVisibility(View.VISIBLE);
		releaseBtn.setOnClickListener(this);

		areaLy = (RelativeLayout) findViewById(R.id.area_ly);
		areaLy.setOnClickListener(this);
		areaText = (TextView) findViewById(R.id.add_text);
		userNameTxt = (EditText) findViewById(R.id.name_text);
		mobileTxt = (EditText) findViewById(R.id.ps_text);
		addressTxt = (EditText) findViewById(R.id.louhao_text);
	}
	
	public void initData(){
		if ("1".equals(flag)) {
			// 地址保存格式为 "区域 楼号"（楼号不含空格，区域可能含空格）
			String[] temp = addressInfo.getAddress().split(" (?=[^ ]*$)");
			areaText.setText(temp[0]);
			mobileTxt.setText(addressInfo.getMobile());
			userNameTxt.setText(addressInfo.getName());
			addressTxt.setText(temp.length > 1 ? temp[1] : "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			hideKeyboard();
			finish();
			break;
		case R.id.confirm_btn:// 编辑
			hideKeyboard();
			String userName = userNameTxt.getText().toString().trim();
			String area = areaText.getText().toString().trim();
			String address = addressTxt.getText().toString().trim();
			String mobile = mobileTxt.getText().toString().trim();
			// Checks run in this order and stop at the first failure with a notice: name, mobile
			// present, mobile format, area, building.
			if ("".equals(userName)) {
				sysNotice("请输入姓名");
                break;
			} else if ("".equals(mobile)) {	
            	sysNotice("请输入手机号码");
                break;
			} else if (!DataUtil.isMobileNO(mobile)) {
            	sysNotice("请输入正确的手机号码");
                break;

			} else if ("".equals(area)) {
            	sysNotice("请选择区域");
                break;
			} else if ("".equals(address)) {
            	sysNotice("请输入详细地址");
                break;
			} else {
				// After trim(), any remaining space is inside the building text. It is rejected
				// because initData splits the saved address at its last space, so a space here
				// would move part of the building into the area on the next edit.
				String regEx=" ";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(address);
				if(m.find()) {
					Toast.makeText(UserAddAddressActivity.this,"楼号不允许输入空格",Toast.LENGTH_LONG).show();
					break;
				}else{
					UserAddressInfo userAddressInfo = new UserAddressInfo();
					userAddressInfo.setUserId(myApplication.getUserInfo().getUserId());
					userAddressInfo.setName(userName);
					userAddressInfo.setMobile(mobile);
					// Joined with a single space, in the form initData expects.
					userAddressInfo.setAddress(new StringBuilder(area).append(" ").append(address).toString());
					// Every address saved from this screen is sent with the default flag "1".
					userAddressInfo.setDefaultFlg("1");
					// Uses the application's located city; SplashActivity's location listener sets
					// it when a fix carries a city.
					userAddressInfo.setCity(myApplication.getLocationCity());
					if("".equals(flag)){
						addaddress(myApplication.getUserInfo().getUserId(), userAddressInfo);
					}else if("1".equals(flag)){
						// Edit mode keeps the id of the address that was passed in, so the update
						// targets that record.
						userAddressInfo.setAddressId(addressInfo.getAddressId());
						updateaddress(addressInfo.getAddressId(), userAddressInfo);
					}
				}
			}
			break;
		case R.id.area_ly:
			hideKeyboard();
			// Request code 1226 ties this launch to the matching case in onActivityResult. The
			// current area text and the last selection go along with it.
			Intent ii = new Intent(UserAddAddressActivity.this,LocationMapActivity.class);
			ii.putExtra("name", areaText.getText().toString());
			Bundle bundle = new Bundle();
			bundle.putSerializable("mapDizhiAll", mapDizhi);
			ii.putExtras(bundle);
			startActivityForResult(ii, 1226);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
	   // Without a focused view that has a window token, there is no keyboard to hide, so the call
	   // is skipped.
	   if (UserAddAddressActivity.this.getCurrentFocus() != null && UserAddAddressActivity.this.getCurrentFocus().getWindowToken() != null) {  
	       InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
	       inputManager.hideSoftInputFromWindow(UserAddAddressActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	   }
	}
	
	/**
	 * 获取地图Activity返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1226:
			// A cancelled pick leaves the area text and the previous selection unchanged. On
			// success, only the place name is shown, while the address and coordinates are kept in
			// mapDizhi for the next launch.
			if (resultCode == RESULT_OK) {
				mapDizhi = new MapChuanContent();
				mapDizhi.setLocName(data.getStringExtra("name"));
				mapDizhi.setAddress(data.getStringExtra("address"));
				mapDizhi.setLatitude(data.getStringExtra("latitude"));
				mapDizhi.setLongitude(data.getStringExtra("longitude"));
				String name = mapDizhi.getLocName();
				areaText.setText(name);
			} 
			break;
		default:
			break;
		}
	}
	
	/**
	 * 展示通知
	 */
	public void sysNotice(String message){
		MyToast.getToast(this).systemNotice(message);
	}
	
	
	/**
	 * 添加地址
	 */
	private void addaddress(String userId,UserAddressInfo addressInfo) {
		try {
			// Both callbacks hide this loading view, the response listener first thing and the
			// error listener on a network failure.
			Loading.getLoading(this).showLoading("加载中...");
			// 服务地址
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/");
			url.append("user/add_user_address.do");
			url.append("?");
			url.append("userId=").append(userId);
			// The bean's JSON is URL-encoded as UTF-8 and sent as a GET query parameter next to
			// the user id.
			url.append("&userAddressJson=").append(URLEncoder.encode(JsonControl.beanToJson(addressInfo), "utf-8")); 
	        JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null, new Response.Listener<JSONObject>() {

	            @Override
	            public void onResponse(JSONObject response) {
	            	try {
	            		Loading.getLoading(UserAddAddressActivity.this).hideLoading();
	                    ErrorInfo reqRst = new ErrorInfo();
			            reqRst = JsonControl.jsonToBean(response.toString(),reqRst);
			            // Only "00000" closes the screen with RESULT_OK; any other code leaves the
			            // form open without a notice.
			            if("00000".equals(reqRst.getError_code())){
			            	sysNotice("添加成功");
			            	setResult(RESULT_OK);
			            	finish();
			            }
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
	        }, new Response.ErrorListener() {

	            @Override
	            public void onErrorResponse(VolleyError error) {
	            	Loading.getLoading(UserAddAddressActivity.this).hideLoading();
	            	// VolleyErrorHelper turns the network error into the message shown in the
	            	// notice.
	            	sysNotice(VolleyErrorHelper.getMessage(error, UserAddAddressActivity.this));
	            }
	        });
	        VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * 修改地址
	 */
	private void updateaddress(String addressId,UserAddressInfo addressInfo) {
		try {
			Loading.getLoading(this).showLoading("加载中...");
			// 服务地址
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/");
			url.append("user/update_user_address.do");
			url.append("?");
			// Same flow as addaddress, but it uses the update endpoint and is keyed by the address
			// id instead of the user id.
			url.append("addressId=").append(addressId);
			url.append("&userAddressJson=").append(URLEncoder.encode(JsonControl.beanToJson(addressInfo), "utf-8")); 
	        JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null, new Response.Listener<JSONObject>() {

	            @Override
	            public void onResponse(JSONObject response) {
	            	try {
	            		Loading.getLoading(UserAddAddressActivity.this).hideLoading();
		                ErrorInfo reqRst = new ErrorInfo();
			            reqRst = JsonControl.jsonToBean(response.toString(),reqRst);
			            if("00000".equals(reqRst.getError_code())){
			            	sysNotice("修改成功");
			            	setResult(RESULT_OK);
			            	finish();
			            }
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
	        }, new Response.ErrorListener() {

	            @Override
	            public void onErrorResponse(VolleyError error) {
	            	Loading.getLoading(UserAddAddressActivity.this).hideLoading();
	            	sysNotice(VolleyErrorHelper.getMessage(error, UserAddAddressActivity.this));
	            }
	        });
	        VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
}
