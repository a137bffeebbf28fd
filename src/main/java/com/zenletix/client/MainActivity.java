/*
 * Hosts the main screen: a non-swipeable pager of three fragments driven by three bottom tab
 * indicators, where the second tab opens only for a logged-in user. On creation it also schedules
 * a version check after four seconds, registers a local broadcast receiver for push events, starts
 * push registration after one second with a ten-second retry timer, and starts a half-second timer
 * that starts or stops the floating-view service depending on which activity is on top. Token
 * broadcasts are stored on the application object and sent to the server with the user id, and
 * message broadcasts trigger a fetch of up to 100 messages into the local message database. Login
 * state is read fresh from the application's user info each time, and onDestroy cancels both
 * timers, stops the floating service and unregisters the receiver.
 */
package com.zenletix.client;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.MessageInfo;
import com.zenletix.client.bean.SystemUpdate;
import com.zenletix.client.bean.UserInfo;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.MyCountDownTimer;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.database.MessageDBService;
import com.zenletix.client.dialog.MyAlertDialog;
import com.zenletix.client.fragment.FragmentHome;
import com.zenletix.client.fragment.FragmentOrder;
import com.zenletix.client.fragment.FragmentUser;
import com.zenletix.client.menu.ChangeColorIconWithTextView;
import com.zenletix.client.menu.MyViewPager;
import com.zenletix.client.service.UpdateService;
import com.zenletix.client.widget.MyToast;
import com.zenletix.floating.FloatViewService;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Activity that owns the tab pager, the push registration and retry loop, and the periodic
 * floating-view service toggle; it implements the page and click listeners itself so the pager and
 * indicators call straight back into it.
 */
@SuppressLint({ "NewApi", "WorldReadableFiles", "ClickableViewAccessibility" })
public class MainActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	// Scrolling is turned off in onCreate, so pages change only through setCurrentItem calls made
	// by the tab handlers.
	private MyViewPager mViewPager;
	private MyApplication app;
	// Created once in initDatas with this activity passed in; the same instances stay in mTabs for
	// the adapter to return.
	FragmentHome home;
	FragmentOrder order;
	FragmentUser user;

	/**
	 * 与ViewPager绑定的适配器
	 */
	private FragmentPagerAdapter mAdapter;
	/**
	 * 存放Fragment的集合
	 */
	private List<Fragment> mTabs = new ArrayList<Fragment>();
	/**
	 * tab指示器集合
	 */
	private List<ChangeColorIconWithTextView> mTabIndicator = new ArrayList<ChangeColorIconWithTextView>();

	// Created in onCreate only if null and cancelled and set to null in onDestroy; it runs
	// RefreshTask every 500 ms on its own background thread.
	private Timer timer;
	// Used in onCreate to clear every notification this app has posted whenever the main screen is
	// created.
	private NotificationManager nManager;
	private Notification notification;
	// Registered through LocalBroadcastManager, so it only receives broadcasts sent inside this
	// process; the "type" extra selects the case and "data" carries the payload.
	public BroadcastReceiver testReceiveData = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String data = intent.getStringExtra("data");
			String type = intent.getStringExtra("type");
			// Token case: marks registration as done so YunPushRstTimer stops retrying, keeps the
			// token on the application object, and reports it to the server only when a user is
			// logged in.
			if("1".equals(type)){		//yunpush返回
				registerYunPushSuccess = true;
				if(yunPushRstTimer!=null){
					yunPushRstTimer.cancel();
				}
				((MyApplication)getApplication()).setToken(data);
				if(((MyApplication)getApplication()).getUserInfo()!=null){
					settoken(data,((MyApplication)getApplication()).getUserInfo().getUserId());
				}
			}else if("2".equals(type)){			//新推送消息
				// A missing payload is turned into an empty string so the string call below cannot
				// throw.
				if (data == null) {
					data = "";
				}
				data.replaceAll("'", "&apos;");
				// The broadcast only triggers a refetch of the server message list for the
				// logged-in user; when nobody is logged in nothing is fetched.
				if(isLoginStatus()){
					getmessage(app.getUserInfo().getUserId());
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Getting the manager and cancelling all notifications clears any pending push
		// notifications once the user has opened the main screen.
		nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		nManager.cancelAll();
		
		app = (MyApplication) getApplication();
		messageDBService = new MessageDBService(this);
		// Must run before any menu is built so the reflective flag change is seen when the
		// overflow button is decided.
		setOverflowShowingAlways();
		mViewPager = (MyViewPager) findViewById(R.id.id_viewpager);

		// Has to come before setAdapter, because initDatas is what creates mAdapter and fills
		// mTabs; reversing them would pass a null adapter.
		initDatas();
		mViewPager.setNoScroll(true);
		// 设置Adapter
		mViewPager.setAdapter(mAdapter);
		// 设置滑动监听
		mViewPager.setOnPageChangeListener(this);
		// Brought to the front so the bottom tab bar draws over the pager instead of behind it.
		LinearLayout menu_buttom = (LinearLayout) findViewById(R.id.menu_layout);
		menu_buttom.bringToFront();
		
		// The version check is delayed four seconds, keeping the network request and a possible
		// dialog out of the first moments of startup.
		Handler checkHandler = new Handler();
		checkHandler.postDelayed(new Runnable(){
			 @Override
			 public void run() {
				 checkVerson();
			 }
		},4000);
		
		// The receiver is registered here, before the delayed push registration starts one second
		// later, so it is already listening for the token broadcast.
		rigisterPush();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			 @Override
			 public void run() {
				 // The activity may be finishing by the time the delayed task runs; the check
				 // keeps registration and the retry timer from starting for a closing screen.
				 if(!isFinishing()){
					 rigisterPushService();
				 }
			 }
		},1000);
		// Zero delay with a fixed rate of 500 ms, so the floating service state is first evaluated
		// immediately and then twice a second.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshTask(), 0, 500); // 每0.5秒执行一次
		}
		// Message cleanup only runs for a logged-in user, since it needs the user id from the
		// application object.
		if(isLoginStatus()){
			messageDBService.deleteOldMessage(app.getUserInfo().getUserId());
		}
	}
	
	// Listens for one action string; the receiver must be unregistered with the same manager,
	// which onDestroy does.
	private void rigisterPush(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.test.receive.zenletix");
		LocalBroadcastManager.getInstance(this).registerReceiver(testReceiveData, intentFilter);
	}

	// Replacing the stored intent makes later getIntent calls return the newest launch intent
	// rather than the one that created the activity.
	@Override
	protected void onNewIntent(Intent intent)
	{
		setIntent(intent);
		super.onNewIntent(intent);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {

		// The order of adding defines page indices 0, 1 and 2, which must match the indicator
		// order in initTabIndicator and the indices used in onClick.
		home = new FragmentHome(this);
		mTabs.add(home);
		order = new FragmentOrder(this);
		mTabs.add(order);
		user = new FragmentUser(this);
		mTabs.add(user);

		// getItem hands back the pre-built fragments from mTabs instead of creating new ones, and
		// getCount follows the list size, which is three.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mTabs.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabs.get(position);
			}

		};
		// 初始化Tab指示器的状态
		initTabIndicator();
	}

	// The result is forwarded only to the fragment on the current page, and super is not called,
	// so other pages never see it.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		mTabs.get(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化Tab指示器的状态
	 */
	private void initTabIndicator() {

		// The three indicators are added in page order, so index n in mTabIndicator always belongs
		// to page n.
		ChangeColorIconWithTextView one = (ChangeColorIconWithTextView) this
				.findViewById(R.id.id_indicator_one);
		ChangeColorIconWithTextView two = (ChangeColorIconWithTextView) this
				.findViewById(R.id.id_indicator_two);
		ChangeColorIconWithTextView three = (ChangeColorIconWithTextView) this
				.findViewById(R.id.id_indicator_three);

		mTabIndicator.add(one);
		mTabIndicator.add(two);
		mTabIndicator.add(three);

		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);

		// Starts with the first tab shown as selected, matching the pager's initial page 0.
		mTabIndicator.get(0).setIconAlpha(0.0f);
		mTabIndicator.get(0).changeIcon(R.drawable.home_menu_choose);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// 滚动时使处于滚动位置两边的两个tab的图标亮度改变
		if (positionOffset > 0) {
			// An offset above zero means the view lies between page position and position + 1; for
			// example, position 0 with offset 0.3 gives the left icon alpha 0.7 and the right one
			// 0.3.
			ChangeColorIconWithTextView left = mTabIndicator.get(position);
			ChangeColorIconWithTextView right = mTabIndicator.get(position + 1);

			left.setIconAlpha(1 - positionOffset);
			right.setIconAlpha(positionOffset);
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each tab case resets all icons, marks its own as chosen, then jumps without animation;
		// the second tab sends a logged-out user to LoginActivity and leaves the current page
		// unchanged.
		switch (v.getId()) {
		case R.id.id_indicator_one:
			resetOtherTabs();
			mTabIndicator.get(0).setIconAlpha(0.0f);
			mTabIndicator.get(0).changeIcon(R.drawable.home_menu_choose);
			mViewPager.setCurrentItem(0, false);
			break;
		case R.id.id_indicator_two:
			if(isLoginStatus()){
				resetOtherTabs();
				mTabIndicator.get(1).setIconAlpha(0.0f);
				mTabIndicator.get(1).changeIcon(R.drawable.order_menu_choose);
				mViewPager.setCurrentItem(1, false);
			}else{
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.id_indicator_three:
			resetOtherTabs();
			mTabIndicator.get(2).setIconAlpha(0.0f);
			mTabIndicator.get(2).changeIcon(R.drawable.user_menu_choose);
			mViewPager.setCurrentItem(2, false);
			break;
		default:
			break;
		}
	}
	
	// Logged in means only that the application object holds a non-null UserInfo; no token or
	// session is checked here.
	private boolean isLoginStatus(){
		UserInfo userInfo = ((MyApplication) getApplication()).getUserInfo();
		if(userInfo!=null){
			return true;
		}
		return false;
	}

	// Same effect as tapping the first tab, exposed publicly so other code can return the user to
	// page 0.
	public void moveToSquare() {
		resetOtherTabs();
		mTabIndicator.get(0).setIconAlpha(0.0f);
		mTabIndicator.get(0).changeIcon(R.drawable.home_menu_choose);
		mViewPager.setCurrentItem(0, false);
	}

	/**
	 * 重置其他的Tab
	 */
	private void resetOtherTabs() {
		// All three icons, including the one about to be selected, are set to their unselected
		// drawables; each caller then reapplies the chosen drawable for its own tab.
		mTabIndicator.get(0).setIconAlpha(0.0f);
		mTabIndicator.get(0).changeIcon(R.drawable.home_menu_unchoose);
		mTabIndicator.get(1).setIconAlpha(0.0f);
		mTabIndicator.get(1).changeIcon(R.drawable.order_menu_unchoose);
		mTabIndicator.get(2).setIconAlpha(0.0f);
		mTabIndicator.get(2).changeIcon(R.drawable.user_menu_unchoose);
	}

	@Override
	protected void onStart() {
		// Starting an already running service only delivers another start command, so repeating
		// this in onStart and onResume does not create a second instance.
		Intent intent = new Intent(this, FloatViewService.class);
		startService(intent);
		super.onStart();
	}

	@Override
	protected void onResume() {
		Intent intent = new Intent(this, FloatViewService.class);
		startService(intent);
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Cleanup mirrors onCreate: timer is non-null here because onCreate always creates it, and
		// the receiver is unregistered from the same LocalBroadcastManager it was registered with.
		Intent intent = new Intent(this, FloatViewService.class);
		stopService(intent);
		timer.cancel();
		timer = null;
		if(yunPushRstTimer!=null){
			yunPushRstTimer.cancel();
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(testReceiveData);
		super.onDestroy();
	}

	// Scales uniformly to width w, keeping the aspect ratio; for example a 400x300 bitmap with w =
	// 200 gives a scale of 0.5 and a 200x150 result, and a null bitmap returns null.
	public Bitmap resizeBitmap(Bitmap bitmap, int w) {
		if (bitmap == null) {
			return null;
		}
		// 获取图片宽度
		int width = bitmap.getWidth();
		// 获取图片高度
		int height = bitmap.getHeight();
		// 设置想要的大小
		int newWidth = w;
		// 计算缩放比例
		float scaleWight = ((float) newWidth) / width;
		float scaleHeight = scaleWight;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWight, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return newbm;
	}

	// Time of the last back press that showed the exit hint; zero makes the first press always
	// show the hint.
	private long exitTime = 0;

	public void sysNotice(String msg) {
		MyToast.getToast(this).systemNotice(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Double-press-to-exit: a press more than 1500 ms after the last hint shows the hint
			// again and restarts the window, while a press within 1500 ms finishes the activity;
			// both paths consume the event.
			if ((System.currentTimeMillis() - exitTime) > 1500)
			{
				MyToast.getToast(this).systemNotice("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			}
			else
			{
				this.finish();// 关闭activity
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	class RefreshTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread: the floating service is started only when the app is in
			// the foreground, the top activity is neither of the two named classes and the
			// application's goodBuyPop flag is off, and stopped in every other case.
			if (isAppOnForeground()
					&& !getRunningActivityName().equals(
							"com.zenletix.client.PurchaseActivity")
					&& !app.isGoodBuyPop()
					&& !getRunningActivityName().equals(
							"com.zenletix.client.LocationMapActivity")) {
				if (isAppOnForeground()
						&& !getRunningActivityName().equals(
								"com.zenletix.client.PurchaseActivity")
						&& !app.isGoodBuyPop()
						&& !getRunningActivityName().equals(
								"com.zenletix.client.LocationMapActivity")) {
					Intent intent = new Intent(MainActivity.this,
							FloatViewService.class);
					startService(intent);
				}
			} else {
				Intent intent = new Intent(MainActivity.this,
						FloatViewService.class);
				stopService(intent);
			}
		}
	}
	
	private YunPushRstTimer yunPushRstTimer;
	// Set only by the token broadcast and never reset here, so once a token arrives no further
	// retries are scheduled.
	private boolean registerYunPushSuccess = false;
	private MessageDBService messageDBService;
	
	// Each call cancels any earlier retry timer before starting a new ten-second one, so at most
	// one is pending; if no token has arrived when it ends, onFinish calls this method again,
	// repeating every ten seconds.
	private void rigisterPushService() {
		XGPushConfig.enableDebug(this, false);
		XGPushManager.registerPush(this);
		if(yunPushRstTimer!=null){
			yunPushRstTimer.cancel();
		}
		// The tick interval equals the total length, so only the finish callback matters; onTick
		// is left empty.
		yunPushRstTimer = new YunPushRstTimer(10000, 10000);
		yunPushRstTimer.start();
		Intent intent=new Intent(this, XGPushService.class);  
        startService(intent);
	}
	
	class YunPushRstTimer extends MyCountDownTimer {

		public YunPushRstTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if(!registerYunPushSuccess){
				rigisterPushService();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
	}

	/**
	 * 是否程序在前台
	 */
	public boolean isAppOnForeground() {
		// Returns true only when a process whose name equals the package name exactly has
		// IMPORTANCE_FOREGROUND; processes with a suffixed name do not match, and a null process
		// list yields false.
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	
	private String getRunningActivityName(){               
        String contextString = "";
		ActivityManager activityManager=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the top activity of the single most recent task; the fully qualified class name it
        // returns is what RefreshTask compares against.
        ComponentName runningActivity = activityManager.getRunningTasks(1).get(0).topActivity;
        contextString = runningActivity.getClassName();
        return contextString;
	}
	
	@Override  
    public boolean onMenuOpened(int featureId, Menu menu) {      
        // Only delegates to the superclass, leaving menu opening unchanged.
        return super.onMenuOpened(featureId, menu);     
    }   
	
	private void setOverflowShowingAlways() {
		try {
			// Sets the private field sHasPermanentMenuKey of the ViewConfiguration instance to
			// false through reflection, so the overflow menu button is shown as if no hardware
			// menu key existed; any failure is only printed.
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void checkVerson(){
		try {
			// Requests the server version record; only when its error code equals the compared
			// string and versonNum is non-empty is the installed version compared with it.
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/")
					.append("system/get_sys_verson.do?versonType=" + 1);
			JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								ErrorInfo reqRst = new ErrorInfo();
								String rst = JsonControl.jsonToBean(response.toString(), reqRst).getError_code();
								if ("00000".equals(rst)) {
									SystemUpdate systemUpdate = new SystemUpdate();
									systemUpdate = JsonControl.jsonToBean(response.getString("systemVerson"),systemUpdate);
									if (systemUpdate != null && systemUpdate.getVersonNum() != null
											&& !"".equals(systemUpdate.getVersonNum())) {
										// Compares the installed versionCode with versonNum parsed
										// as an int; for example installed 12 and server "13"
										// shows the dialog, and a non-numeric value throws and is
										// swallowed by the catch below.
										if (getAppVersionName() < Integer.parseInt(systemUpdate.getVersonNum())) {
											final String downloadUrl = systemUpdate.getUpdateUrl();
											MyAlertDialog dialog = new MyAlertDialog(MainActivity.this).builder("0.85").setMsg("发现新版本，建议您立即更新！");
											dialog.setNegativeButton("下次再说", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
												}
											});
											// The download URL is captured in a final local so the
											// click handler can pass it to UpdateService after the
											// response has been handled.
											dialog.setPositiveButton("立即更新", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													sysNotice("开始下载");
													final Intent intent = new Intent(
															MainActivity.this, UpdateService.class);
													intent.putExtra("url", downloadUrl);
													startService(intent);
												}
											});
											dialog.setCancelable(true);
											dialog.show();
										}
									}
								}
							}catch (Exception e) {
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
		}
	}
	
	// Despite the name, returns the installed versionCode as an int, or 0 if the package lookup
	// fails, in which case any positive server version counts as newer.
	private int getAppVersionName() {  
        int versionName = 0;  
        try {  
            PackageInfo mInfo = getPackageManager().getPackageInfo("com.zenletix.client", 0);  
            versionName = mInfo.versionCode;
        } catch (Exception e) {  
            e.printStackTrace();  
        }
        return versionName;  
    } 
	
	// Sends the push token with the user id and the installed versionCode; the token is
	// URL-encoded with UTF-8, and the reply is parsed but no action follows.
	private void settoken(String tokenid,String userid) {
		try {
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/")
					.append("token/exchange_token.do?" + "userId=" + userid)
					.append("&tokenId=" + URLEncoder.encode(tokenid, "UTF-8") + "&tokenType="
							+ "1")
					.append("&iosType=" + "0" + "&versonNum="+getAppVersionName())
							.append("&userType="+"1");
			final JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								ErrorInfo reqRst = new ErrorInfo();
								String rst = JsonControl.jsonToBean(
										response.toString(), reqRst).getError_code();
								if ("00000".equals(rst)) {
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
		} catch (Exception e) {

		}
	}
	// Fetches the first page of the user's message list (index 0, count 100) and saves it to the
	// local database only when the list is non-empty; request and parse errors are swallowed or
	// only printed.
	private void getmessage(String userId) {
		try {
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/")
			.append("system/get_message_list.do?userId="+ userId)
			.append("&index=0&count=100");
			final JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								ErrorInfo reqRst = new ErrorInfo();
								String rst = JsonControl.jsonToBean(
										response.toString(), reqRst).getError_code();
								if ("00000".equals(rst)) {
									List<MessageInfo> messageInfos = new ArrayList<MessageInfo>();
									messageInfos = JsonControl.getObjectsFromJson(response.getString("messageList"), MessageInfo.class);
									if(messageInfos.size()>0){
										messageDBService.save(messageInfos);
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
		} catch (Exception e) {

		}
	}
}
