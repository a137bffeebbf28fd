/*
 * Shows the launch screen, starts background work through timed posts to the main thread, and
 * opens MainActivity about one second after creation, whatever the network or location results
 * are. In that window it tries a silent login with the mobile and identifier saved in the
 * "userInfo" preferences. It also fetches the goods-type list into the local database. It starts
 * location so that the application object and the preferences receive the current city. Location
 * setup on the application is posted at 50 ms, ahead of the 500 ms post that reads the location
 * service from it.
 */
package com.zenletix.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.GoodsTypeInfo;
import com.zenletix.client.bean.UserInfo;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.LocationService;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.database.HomeShucaiTypeDBService;
import com.zenletix.client.widget.MyToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 此类的功能描述：启动页
 */
public class SplashActivity extends Activity {

	/**
	 * Preference key under "zenletix" that holds version-code text, which isFirstEnter compares
	 * with the installed version code.
	 */
	private static final String KEY_GUIDE_ACTIVITY = "Open";
	private static final String SHAREDPREFERENCES_NAME = "zenletix";
	private WindowManager wm; //window管理者
	private boolean isFirstIn; //是否第一次进入app
	private LocationService locationService; //百度定位
	private LoginActivity.TimeCount time; //倒计时
	private HomeShucaiTypeDBService shucaiService; 
	private List<GoodsTypeInfo> goodsTypeList; 
	private SharedPreferences sp; //本地数据的键值对形式存储
	private int okCount; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFirstIn = isFirstEnter(getApplicationContext(), this.getClass().getName());
		// The "userInfo" preferences hold the saved login (MOBILE, INDENTIFIER) and the last
		// located city (CITY).
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		shucaiService = HomeShucaiTypeDBService.getInstance(this);
		// Each Handler is created on the main thread and posts to its looper, so the delays set
		// the order: SDK setup at 50 ms; login, location start and list fetch at 500 ms; the
		// switch to the home screen at 1000 ms.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				okCount = 0;
				autoLogin();
			}
		}, 500);
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				((MyApplication) getApplication()).initLocationSdk();
			}
		}, 50);
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// This runs after the 50 ms initLocationSdk post, so the service is read from the
				// application only after that setup call. The listener is registered before
				// start() so that fixes from the first one onward reach it.
				locationService = ((MyApplication) getApplication()).locationService;
				locationService.registerListener(mListener);
				locationService.setLocationOption(locationService.getDefaultLocationClientOption());
				locationService.start();
			}
		}, 500);
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// 取消全屏后进入首页
				WindowManager.LayoutParams params = getWindow().getAttributes();
				// Clears the full-screen flag and, just below, the no-limits flag so the system
				// bars come back before the home screen opens.
				params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(params);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				// The TimerTask is used only as a Runnable here: run() is called directly on the
				// main thread and is never scheduled on a Timer.
				task.run();
			}
		}, 1000);
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getGoodsTypeList(); //菜品列表
			}
		}, 500);
		
	}
	
	private BDLocationListener mListener = new BDLocationListener() {
        
        @Override
        public void onReceiveLocation(BDLocation location) {
        	SharedPreferences.Editor editor = sp.edit();
            // A null fix, or a fix whose location type is 167, is ignored, and the listener waits
            // for the next one.
            if (location != null&&location.getLocType()!=167) {
                String cMyCity = location.getCity();
                if (cMyCity != null) {
                	// Updates stop once a fix with a city arrives. The character 市 is then
                	// removed, so a city reported as "上海市" is stored as "上海" in the application
                	// and under CITY.
                	locationService.stop();
                	cMyCity = cMyCity.replace("市", "");
                	((MyApplication) getApplication()).setLat(String.valueOf(location.getLatitude()));
                	((MyApplication) getApplication()).setLng(String.valueOf(location.getLongitude()));
                	((MyApplication) getApplication()).setLocationCity(cMyCity);
                	editor.putString("CITY", cMyCity);
    				editor.commit();
    				okCount++;
                } else {
                	cMyCity = sp.getString("CITY", "上海市").replace("市", "");
                }

            }
        }};

	/**
	 * 定时进入首页
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			// Posts the switch 50 ms later, about 1050 ms after onCreate. finish() removes the
			// splash screen so it does not remain behind MainActivity.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intents = new Intent();
					intents.setClass(SplashActivity.this, MainActivity.class);
					intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intents);
					finish();
				}
			}, 50);
		}
	};

	/**
	 * 自动登录
	 */
	public void autoLogin() {
		// Both values default to an empty string, so a login request is sent only when both were
		// saved earlier.
		String mobile = sp.getString("MOBILE", "");
		String indentifier = sp.getString("INDENTIFIER", "");
		if (!"".equals(mobile) && !"".equals(indentifier)) {
			userLogin(mobile, indentifier);// 自动登录
		}
	}

	@Override
	protected void onStop() {
		// This stays null until the 500 ms location post has run, so a stop before then skips the
		// cleanup.
		if (locationService != null) {
			locationService.unregisterListener(mListener);
			locationService.stop();
		}
		super.onStop();
	}

	/**
	 * 检测当的版本是否有新特性
	 */
	@SuppressLint("WorldReadableFiles") 
	private boolean isFirstEnter(Context context, String className) {
		// Returns false for missing input, or when the stored text parses to the installed version
		// code. Anything else, including the empty default or unparsable text, returns true.
		// Example: stored "12" with versionCode 12 gives false; with nothing stored, parseInt("")
		// throws and the result is true.
		if (context == null || className == null || "".equalsIgnoreCase(className))
			return false;
		String mResultStr = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_GUIDE_ACTIVITY, "");
		try {
			if (getAppVersionName() == Integer.parseInt(mResultStr))
				return false;
		} catch (Exception e) {}
		return true;

	}

	/**
	 * 获取当前应用的版本号
	 */
	private int getAppVersionName() {
		// Holds the integer versionCode, not the version name, and stays 0 when the package lookup
		// fails.
		int versionNameStr = 0;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo("com.zenletix.client", 0);
			versionNameStr = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionNameStr;
	}

	/**
	 * 获取列表
	 */
	private void getGoodsTypeList() {
		try {
			// 服务地址
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/");
			url.append("home/get_goods_type_list.do?");
			// Asks for the first 20 types, starting at index 0.
			url.append("index=").append(0).append("&count=").append(20);
	        JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null, new Response.Listener<JSONObject>() {

	            @Override
	            public void onResponse(JSONObject response) {
	            	try {
	                    ErrorInfo reqRst = new ErrorInfo();
			            reqRst = JsonControl.jsonToBean(response.toString(),reqRst);
			            // Only an error_code of "00000" counts as success; other codes are dropped
			            // without a notice.
			            if("00000".equals(reqRst.getError_code())){
			            	List<GoodsTypeInfo> getGoodsTypeinfoList = new ArrayList<GoodsTypeInfo>();
							getGoodsTypeinfoList = JsonControl.getObjectsFromJson(response.getString("goodsTypeInfoList"),GoodsTypeInfo.class);
							// A null or empty list keeps the stored rows and shows a notice. A
							// missing goodsTypeInfoList key makes getString throw, and that
							// exception is only logged.
							if(null!=getGoodsTypeinfoList&&getGoodsTypeinfoList.size()>0){	
								goodsTypeList = new ArrayList<GoodsTypeInfo>();
								goodsTypeList.addAll(getGoodsTypeinfoList);
								if (goodsTypeList != null && goodsTypeList.size() > 0) {
									// The stored types are cleared and then saved again from this
									// response, so the database holds only the latest list.
									shucaiService.clearAllType();
									shucaiService.save(goodsTypeList);
								}
							}else{
								sysNotice("数据加载失败");
							}
			            }
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
	        }, new Response.ErrorListener() {

	            // Network failures are ignored; the screen switches to MainActivity on its timer
	            // regardless.
	            @Override
	            public void onErrorResponse(VolleyError error) {
	            }
	        });
	        VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * 登录
	 * @param mobile
	 * @param identifier
	 */
	public void userLogin(String mobile,String identifier) {
		try {
			// 服务地址
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/");
			url.append("register/login.do?");
			url.append("mobile=").append(mobile);
			url.append("&identifier=").append(identifier);
	        JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null, new Response.Listener<JSONObject>() {

	            @Override
	            public void onResponse(JSONObject response) {
	            	try {
	            		 UserInfo user = new UserInfo();
	                     ErrorInfo reqRst = new ErrorInfo();
		            	 reqRst = JsonControl.jsonToBean(response.toString(),reqRst);
		            	 // On success, the parsed userInfo becomes the application's current user.
		            	 // UserAddAddressActivity reads the user id from it when saving an
		            	 // address.
		            	 if("00000".equals(reqRst.getError_code())){
							   user = JsonControl.jsonToBean(response.getString("userInfo"),user); // 用户信息
							   if (null != user) {
								   ((MyApplication)getApplicationContext()).setUserInfo(user);
							   }
					       }
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
	        }, new Response.ErrorListener() {

	            @Override
	            public void onErrorResponse(VolleyError error) {
	            }
	        });
	        VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception ex) {
		}
	}
	
	public void sysNotice(String message){
		MyToast.getToast(this).systemNotice(message);
	}

}
