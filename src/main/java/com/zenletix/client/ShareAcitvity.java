/*
 * Shows a share screen whose single button opens a share panel with a description, a download link
 * and the logo. A logged-in user is required: onClick sends anyone else to LoginActivity with a
 * notice instead of opening the panel.
 */
package com.zenletix.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenletix.client.bean.UserInfo;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.widget.MyToast;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * @Title: ShareAcitvity
 * @Description: {分享到朋友}
 *
 */
public class ShareAcitvity extends Activity implements View.OnClickListener {

	private MyApplication app;
	/**
	 * Text-only content for the SMS target, with shareUrl appended to the text because no separate
	 * target URL is set on it.
	 */
	private ShareContent shareInfoForSms; // sms专用shareinfo

	private String shareUrl = "http://download.example/web/download.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// The application context is cast to MyApplication, from which isLoginStatus reads the
		// current user.
		app = (MyApplication) getApplicationContext();
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		((TextView) findViewById(R.id.top_title)).setText("分享给朋友");
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		Button btnShare = (Button) findViewById(R.id.btn_share);
		btnShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_share:
			// Without a user the share panel is not opened; break leaves the switch after
			// LoginActivity is started.
			if(!isLoginStatus()){
				sysNotice("请先登录");
				Intent ii =new Intent(this,LoginActivity.class);
				startActivity(ii);
				break;
			}
			 shareInfoForSms = new ShareContent();  
			 shareInfoForSms.mText = "优蔬是农产品全产业链数字化信息平台；优蔬团队致力于农产品市场本质关系的研究，并把各方利益关系用程序语言归纳，目的是让种养、生产、买卖、物流、消费变得更透明，更高效率。" + "分享链接:" +shareUrl;
			
		    // This display list and the content list below are matched by position: the first
		    // three targets get shareInfo with title, text, link and logo, and the fourth, SMS,
		    // gets shareInfoForSms.
		    SHARE_MEDIA[] displaylist=new SHARE_MEDIA[]{
		    		SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.SMS
		    };
			ShareContent shareInfo = new ShareContent();
			shareInfo.mTitle = "让生意更简单，高效！";
			shareInfo.mText = "优蔬是农产品全产业链数字化信息平台；优蔬团队致力于农产品市场本质关系的研究，并把各方利益关系用程序语言归纳，目的是让种养、生产、买卖、物流、消费变得更透明，更高效率。";
			shareInfo.mTargetUrl = shareUrl;
			shareInfo.mMedia = new UMImage(this, R.drawable.logo);
			
			new ShareAction(ShareAcitvity.this).setDisplayList(displaylist)  
            	.setContentList(shareInfo,shareInfo,shareInfo,shareInfoForSms)  
				.open(); 
			break;
		default:
			break;
		}
	}
	
	private boolean isLoginStatus() {
		UserInfo userInfo = app.getUserInfo();
		return userInfo != null;
	}
	
	public void sysNotice(String message) {
		MyToast.getToast(this).systemNotice(message);
	}
	
}
