/*
 * Shows the user agreement as fixed HTML in a WebView, under a title bar whose back arrow closes
 * the activity.
 */
package com.zenletix.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 用户协议
 */
public class AgreementActivity extends Activity implements View.OnClickListener {

	/**
	 * Plain static HTML with no scripts or outside resources, so no base URL is needed.
	 */
	private static final String AGREEMENT = "<h3>用户协议</h3>"
			+ "<p>1. 本应用为餐饮商户提供商品浏览、采购、下单及订单管理服务。用户注册时应提供真实的手机号码，并妥善保管账号和密码。</p>"
			+ "<p>2. 用户通过本应用下单，即与供应商成立买卖关系；商品价格、数量及配送以订单为准，退货按订单详情中的规则办理。</p>"
			+ "<p>3. 用户不得利用本应用从事违法活动，不得干扰平台的正常运行。</p>"
			+ "<p>4. 平台仅为完成服务而收集和使用用户的手机号、地址及订单信息，未经用户同意不向第三方提供，法律另有规定的除外。</p>"
			+ "<p>5. 平台可根据业务需要修改本协议，修改后的协议在应用内公布后生效。</p>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement_activity);
		((TextView) findViewById(R.id.top_title)).setText("用户协议");
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.webView);
		// Both the base URL and the history URL are null. The text is declared as UTF-8 HTML so
		// the Chinese text renders correctly.
		webView.loadDataWithBaseURL(null, AGREEMENT, "text/html", "utf-8", null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		}
	}
}
