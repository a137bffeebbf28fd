/*
 * Shows the user's "mine" page, switching between a logged-in panel (avatar and nickname) and a
 * not-logged-in panel depending on whether the application object holds a UserInfo. The inflated
 * view is cached in a field and reused, so the panels are set up once in initInfo and then
 * refreshed in onResume and onActivityResult. Clicks on settings always open the settings screen.
 * The other entries open their screens only when logged in and otherwise start login. A successful
 * login result fills the profile, and a successful settings result hides it and calls
 * MainActivity.moveToSquare.
 */
package com.zenletix.client.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenletix.client.LoginActivity;
import com.zenletix.client.MainActivity;
import com.zenletix.client.R;
import com.zenletix.client.RuZhuActivity;
import com.zenletix.client.SettingActivity;
import com.zenletix.client.ShareAcitvity;
import com.zenletix.client.UserDetailActivity;
import com.zenletix.client.UserMessageListActivity;
import com.zenletix.client.bean.UserInfo;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.util.MyImageLoader;
import com.zenletix.client.widget.CircleImageView;
import com.zenletix.client.widget.MyToast;

/**
 * ValidFragment is suppressed because of the extra constructor; when the system recreates the
 * fragment it uses the no-argument one, which is why onAttach fills the same fields.
 */
@SuppressLint({"ValidFragment","InflateParams","CutPasteId"})
public class FragmentUser extends Fragment implements View.OnClickListener {
	
	private View view;
	private Context mContext;
	
	private TextView userLogin;
	private CircleImageView headImageView;
	private RelativeLayout useIsLogin;
	private RelativeLayout userNoLogin;
	private RelativeLayout settting;
	private TextView userName;
	RelativeLayout rlUserRuzhu,rlUserShare;
	
	private MyImageLoader imageLoader ;
	private MyApplication myApplication;
	
	
	public FragmentUser() {
		super();
	}

	// The application context must be a MyApplication, or the cast throws ClassCastException; the
	// WindowManager lookup has no effect on the fields.
	public FragmentUser(Context context) {
		super();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		imageLoader = new MyImageLoader(context);
		myApplication = (MyApplication) context.getApplicationContext();
		mContext = context;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (mContext == null) { // 系统重建时经无参构造而来，从宿主取构造里给的这些
			imageLoader = new MyImageLoader(context);
			myApplication = (MyApplication) context.getApplicationContext();
			mContext = context;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A cached view may still be attached to the old container, and adding a view that already
		// has a parent throws IllegalStateException, so it is detached first.
		if(view != null){
			
			ViewGroup parent = (ViewGroup) view.getParent();  
            if (parent != null) {  
                parent.removeView(view);  
            }  
			return view;
		}
		
		view = inflater.inflate(R.layout.fragment_user, null);
		TextView title = (TextView) view.findViewById(R.id.top_title);
		title.setText("我的");
		userLogin = (TextView) view.findViewById(R.id.user_login);
		userLogin.setOnClickListener(this);
		
		headImageView = (CircleImageView) view.findViewById(R.id.user_xinxi_image);
		headImageView.setOnClickListener(this);
		
		RelativeLayout messageRemind = (RelativeLayout) view.findViewById(R.id.message_remind);
		messageRemind.setOnClickListener(this);
		
		useIsLogin = (RelativeLayout) view.findViewById(R.id.user_is_login);
		userName = (TextView) view.findViewById(R.id.shop_name);
		userNoLogin = (RelativeLayout) view.findViewById(R.id.user_no_login);
		userNoLogin.setOnClickListener(this);
		
		settting = (RelativeLayout) view.findViewById(R.id.shezhi_all);
		settting.setOnClickListener(this);
		
		rlUserRuzhu=(RelativeLayout) view.findViewById(R.id.rl_user_ruzhu);
		rlUserRuzhu.setOnClickListener(this);
		rlUserShare=(RelativeLayout) view.findViewById(R.id.rl_user_share);
		rlUserShare.setOnClickListener(this);
		
		initInfo();
		return view;
	}
	
	// Only ever set to true, in initInfo, onResume and onActivityResult; logout leaves it
	// unchanged.
	private boolean isSetUserInfo = false;
	
	// Needs the views found in onCreateView; the avatar URL and nickname come from the same
	// UserInfo that isLoginStatus checked.
	private void initInfo() {
		if(isLoginStatus()){
			isSetUserInfo = true;
			useIsLogin.setVisibility(View.VISIBLE);
			userNoLogin.setVisibility(View.GONE);
			UserInfo userInfo = myApplication.getUserInfo();
			imageLoader.DisplayImage(userInfo.getUserImage(), headImageView);
			userName.setText(userInfo.getNickName());
		}else {
			useIsLogin.setVisibility(View.GONE);
			userNoLogin.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		// Does nothing before the first onCreateView. A null UserInfo leaves the panels as they
		// were, so a logout done elsewhere is not reflected here; both branches show the same
		// profile.
		if(view != null){
			UserInfo userInfo = myApplication.getUserInfo();
			if(!isSetUserInfo){
				if(userInfo!=null){
					isSetUserInfo = true;
					useIsLogin.setVisibility(View.VISIBLE);
					userNoLogin.setVisibility(View.GONE);
					imageLoader.DisplayImage(userInfo.getUserImage(), headImageView);
					userName.setText(userInfo.getNickName());
				}
			}else {
				if(userInfo!=null){
					useIsLogin.setVisibility(View.VISIBLE);
					userNoLogin.setVisibility(View.GONE);
					userInfo = myApplication.getUserInfo();
					imageLoader.DisplayImage(userInfo.getUserImage(), headImageView);
					userName.setText(userInfo.getNickName());
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Settings is checked before login, so it opens even when logged out; any other view id
		// while logged out starts login.
		if(v.getId() == R.id.shezhi_all){
			Intent ii = new Intent(mContext, SettingActivity.class);
			// Request code 88 is started on the host activity, so the result reaches the
			// activity's onActivityResult.
			getActivity().startActivityForResult(ii, 88);
		}else if(isLoginStatus()){
			//头像
			if(v.getId()==R.id.user_xinxi_image){
				Intent ii = new Intent(mContext, UserDetailActivity.class);
				startActivity(ii);
			} else if(v.getId()==R.id.message_remind){
				Intent ii = new Intent(getActivity(), UserMessageListActivity.class);
				startActivity(ii);
			}else if(v.getId()==R.id.rl_user_ruzhu){
				Intent ii = new Intent(getActivity(), RuZhuActivity.class);
				startActivity(ii);
			}else if(v.getId()==R.id.rl_user_share){
				Intent ii = new Intent(getActivity(), ShareAcitvity.class);
				startActivity(ii);
			}
		}else{
			doLogin();
		}
	}
	
	private void doLogin() {
		Intent ii = new Intent(mContext, LoginActivity.class);
		// 0X1120 is the request code matched in onActivityResult to show the profile after login.
		startActivityForResult(ii, 0X1120);
	}

	private boolean isLoginStatus() {
		UserInfo userInfo = myApplication.getUserInfo();
		if(userInfo!=null){
			return true;
		}
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 88:
			if(resultCode == Activity.RESULT_OK){
				// After a logout result the avatar falls back to the default drawable; mContext
				// must be a MainActivity or the cast throws ClassCastException.
				logout();
				((MainActivity)mContext).moveToSquare();
			}
			break;
		case 0X1120:
			if(resultCode == Activity.RESULT_OK){
				isSetUserInfo = true;
				useIsLogin.setVisibility(View.VISIBLE);
				userNoLogin.setVisibility(View.GONE);
				
				UserInfo userInfo = myApplication.getUserInfo();
				// Assumes LoginActivity stored a UserInfo before returning RESULT_OK; a null here
				// would throw NullPointerException.
				imageLoader.DisplayImage(userInfo.getUserImage(), headImageView);
				userName.setText(userInfo.getNickName());
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void logout() {
		useIsLogin.setVisibility(View.GONE);
		userNoLogin.setVisibility(View.VISIBLE);
		headImageView.setImageResource(R.drawable.zenletix_detail_business_header);
	}

	// Converts dp to pixels, rounding to nearest via +0.5: 10dp at density 2.0 gives
	// 10*2+0.5=20.5, cast to 20; at density 1.5, 3dp gives 5.0, cast to 5.
	public static int dip2px(FragmentUser fragmentUser, float dpValue) {
		final float scale = fragmentUser.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// Shows the text through the MyToast instance obtained for this fragment's context.
	public void sysNotice(String info){
		MyToast.getToast(mContext).systemNotice(info);
	}
}
