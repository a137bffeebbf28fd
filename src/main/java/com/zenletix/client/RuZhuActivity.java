/*
 * Introduces becoming a supplier. It fills the title and two fixed text lines, closes on the back
 * arrow, and opens the merchant app's download page in an outside viewer when the button is
 * tapped.
 */
package com.zenletix.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 商家入驻：介绍供应商入驻，并打开商家版的下载页
 */
public class RuZhuActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ruzhu);
		((TextView) findViewById(R.id.top_title)).setText("商家入驻");
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_ruzhu_content_first)).setText("成为供应商，向附近的餐饮商户展示商品、接收订单。");
		((TextView) findViewById(R.id.tv_ruzhu_content_secend)).setText("下载商家版，提交店铺资料，审核通过后即可开店。");
		findViewById(R.id.btn_ruzhu).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		} else if (v.getId() == R.id.btn_ruzhu) {
			// ACTION_VIEW hands the page to whichever installed app handles web links.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://download.example/web/download.html"));
			startActivity(intent);
		}
	}
}
