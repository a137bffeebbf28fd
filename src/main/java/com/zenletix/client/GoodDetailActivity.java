/*
 * Shows one shop's goods item. onCreate reads a ShopGoodsInfo extra and requests the full details
 * from the server; a reply with code "00000" fills the text views, an HTML description and a
 * swipeable image pager. Clicks route the back, feedback, call, shop and add buttons. The add
 * button fetches a parameter model and opens a bottom popup built from it. The fields
 * shopGoodsInfo, position and allListView are shared between the network callbacks, initViewPager
 * and the image click handlers, so initData runs only after a successful detail response.
 */
package com.zenletix.client;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.ShopGoodsInfo;
import com.zenletix.client.bean.ShopGoodsParamModel;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.widget.Loading;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.dialog.MyAlertDialog;
import com.zenletix.client.util.MyImageLoader;
import com.zenletix.client.widget.MyToast;
import com.zenletix.client.widget.PopupWindowBottm;
import com.zzn.utils.HackyViewPager;
import com.zzn.viewpagetest.ShowBigPictrue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class GoodDetailActivity extends Activity implements OnClickListener {

	private boolean isRelease = false;
	/**
	 * Starts as the intent extra, which only needs to carry the id for the request. A successful
	 * detail reply replaces it with the parsed server object, and later reads for the call, the
	 * shop and the images use that replacement.
	 */
	private ShopGoodsInfo shopGoodsInfo;
	private MyImageLoader myImageLoader;
	private TextView goodName;
	private TextView goodPrice;
	private TextView xiadancount;
	private TextView goodDianpuName;
	private TextView lianxiName;
	private TextView addressName;
	private TextView jinruShop;
	private TextView addGoodsBtn;
	private WebView goodsDetail;
	private RelativeLayout popLayout;
	private LinearLayout popButtom;
	private ImageView cutBtn;
	private TextView addCaigoudanBtn;
	/**
	 * Filled from the param-list reply and handed to the popup. It starts as an empty instance so
	 * jsonToBean has a target to fill.
	 */
	private ShopGoodsParamModel shopGoodsParamModel = new ShopGoodsParamModel();
	/**
	 * Index of the page currently shown in the image pager, set by onPageSelected. It stays 0
	 * until the user swipes, which matches the first page shown.
	 */
	private int position = 0;
	/**
	 * Created anew on each successful param reply; itemsOnClick dismisses it.
	 */
	private PopupWindowBottm menuWindow;
	private MyApplication myApplication;
	private ArrayList<View> allListView; // 存放imageView的集合
	private HackyViewPager viewPager;
	private RelativeLayout yijian_all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_detail_activity);
		myImageLoader = new MyImageLoader(this);
		myApplication = (MyApplication) getApplication();
		shopGoodsInfo = (ShopGoodsInfo) getIntent().getSerializableExtra("goodInfo");
		// Without the extra there is no id to request, so the screen shows a notice and closes.
		// Otherwise the detail request is queued, and its response handler uses the views that
		// initView binds later in this same method.
		if(shopGoodsInfo == null){
			sysNotice("数据错误，请重试");
			finish();
		}else{
			getgooddetail(shopGoodsInfo.getShopGoodsId());
		}
		initView();
	}

	/**
	 * Binds every view and registers this activity as their click listener. initData writes into
	 * these fields, so it depends on this having run.
	 */
	private void initView() {
		ImageView backBtn = (ImageView) findViewById(R.id.good_detail_back_btn);
		backBtn.setOnClickListener(this);
		ImageView yijianBtn = (ImageView) findViewById(R.id.good_detail_yijian_btn);
		yijianBtn.setOnClickListener(this);
		RelativeLayout phone = (RelativeLayout) findViewById(R.id.phone_kuang);
		phone.setOnClickListener(this);
		jinruShop = (TextView) findViewById(R.id.jinru_shop);
		jinruShop.setOnClickListener(this);
		addGoodsBtn = (TextView) findViewById(R.id.add_goods_btn);
		addGoodsBtn.setOnClickListener(this);
		goodName = (TextView) findViewById(R.id.name);
		goodPrice = (TextView) findViewById(R.id.price);
		xiadancount = (TextView) findViewById(R.id.kuchun);
		goodDianpuName = (TextView) findViewById(R.id.dianpu_name);
		lianxiName = (TextView) findViewById(R.id.lianxi_name);
		addressName = (TextView) findViewById(R.id.address_name);
		goodsDetail = (WebView) findViewById(R.id.good_content);
		popLayout = (RelativeLayout) findViewById(R.id.pop_layout);
		popLayout.setOnClickListener(this);
		popButtom = (LinearLayout) findViewById(R.id.buju_dibu);
		popButtom.setOnClickListener(this);
		cutBtn = (ImageView) findViewById(R.id.cut);
		cutBtn.setOnClickListener(this);
		addCaigoudanBtn = (TextView) findViewById(R.id.add_caigoudan_btn);
		addCaigoudanBtn.setOnClickListener(this);
		viewPager = (HackyViewPager) findViewById(R.id.iv_baby);
		yijian_all = (RelativeLayout) findViewById(R.id.yijian_all);
		yijian_all.setOnClickListener(this);
		
	}

	/**
	 * Fills the text from the nested goods, user and shop info. For a sell price of 12.5 and unit
	 * 斤, the price reads "价格：12.5元/斤". The intro is loaded as HTML with an explicit UTF-8 charset,
	 * so Chinese text is decoded with that encoding.
	 */
	private void initData() {
		goodName.setText(shopGoodsInfo.getGoodsInfo().getGoodsName());
		goodPrice.setText("价格："+shopGoodsInfo.getSellPrice()+"元/"+shopGoodsInfo.getUnit());
		xiadancount.setText(shopGoodsInfo.getOrderCount()+"人下单");
		goodDianpuName.setText(shopGoodsInfo.getUserInfo().getNickName());
		lianxiName.setText("联系人："+shopGoodsInfo.getUserInfo().getUserName());
		addressName.setText(shopGoodsInfo.getShopInfo().getAddress());
		goodsDetail.getSettings().setDefaultTextEncodingName("UTF-8"); 
		goodsDetail.loadData(shopGoodsInfo.getGoodsInfo().getIntro(), "text/html; charset=UTF-8", null); 
		initViewPager();
		ViewPagerAdapter mPagerAdapter = new ViewPagerAdapter();
		viewPager.setAdapter(mPagerAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.good_detail_back_btn:
			finish();
			break;
		case R.id.good_detail_yijian_btn:
			   Intent yjii = new Intent(this, FeedbackActivity.class);
			   startActivity(yjii);
			   break;
		case R.id.phone_kuang:
			// Checks the CALL_PHONE grant for the app's package name. Only when it is granted does
			// a confirmation dialog appear, and the call intent is built from the shop phone only
			// when the user confirms.
			boolean permission = false;
			if (getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, "com.zenletix.client") == PackageManager.PERMISSION_GRANTED) {
				permission = true;
			}
			if(permission){
				MyAlertDialog dialog = new MyAlertDialog(this).builder("0.85")
						.setMsg("确定要拨打电话吗？")
						.setNegativeButton("返回", new OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
				dialog.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:"+shopGoodsInfo.getShopInfo().getPhone()));
						startActivity(intent);

					}
				});
				dialog.show();
			}else{
				sysNotice("未取得拨打电话的权限");
			}
			
			break;
		case R.id.jinru_shop:
		           Intent ii = new Intent(this, ShopDetailActivity.class);
		           Bundle bundle = new Bundle();
		           // Passes the shop id to ShopDetailActivity as a Serializable extra under key
		           // "ID".
		           bundle.putSerializable("ID", shopGoodsInfo.getShopId());
		           ii.putExtras(bundle);
		           startActivity(ii);
		           break;
		case R.id.add_goods_btn:
			// Stays disabled while the request is in flight, so repeated taps do not send
			// duplicate requests. Each failure path, and the popup's dismiss listener, turns it
			// back on.
			addGoodsBtn.setClickable(false);
			getgoodparam(shopGoodsInfo.getShopId(), shopGoodsInfo.getGoodsId());
			break;
		default:
			break;
		}
	}
	
	public void sysNotice(String message){
		MyToast.getToast(this).systemNotice(message);
	}

	/**
	 * 获得商品信息
	 */
	private void getgooddetail(String shopGoodsId) {
		// The loading indicator is hidden in both the success and the error callbacks. A reply
		// whose code is not "00000" hides it without filling any view.
		Loading.getLoading(this).showLoading("加载中...");
		try {
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/");
			url.append("goods/get_shop_goods_detail.do");
			url.append("?shopGoodsId=").append(shopGoodsId);
			JsonObjectRequest jr = new JsonObjectRequest(
					Request.Method.GET, url.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								Loading.getLoading(GoodDetailActivity.this)
										.hideLoading();
								// The whole reply is first parsed into ErrorInfo to read
								// error_code. Only a "00000" code leads to parsing the nested
								// "shopGoodsInfo" string.
								ErrorInfo reqRst = new ErrorInfo();
								reqRst = JsonControl
										.jsonToBean(response.toString(), reqRst);
								if ("00000".equals(reqRst
										.getError_code())) {
									shopGoodsInfo = JsonControl
											.jsonToBean(response.getString("shopGoodsInfo"),
													shopGoodsInfo);
									initData();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Loading.getLoading(GoodDetailActivity.this)
									.hideLoading();
							// VolleyErrorHelper turns the Volley error into text shown to the
							// user.
							sysNotice(VolleyErrorHelper
									.getMessage(volleyError, GoodDetailActivity.this));
						}
					});
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取商品参数信息，用以填充下拉栏
	private void getgoodparam(String shopId, String goodsId) {
		try {
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/");
			url.append("goods/get_goods_param_list.do");
			url.append("?shopId=").append(shopId);
			url.append("&goodsId=").append(goodsId);
			JsonObjectRequest jr = new JsonObjectRequest(
					Request.Method.GET, url.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								ErrorInfo reqRst = new ErrorInfo();
								reqRst = JsonControl
										.jsonToBean(response.toString(), reqRst);
								// On success the popup is built from the parsed model and shown at
								// the bottom of the window holding the add button. The
								// application-wide flag records that the buy popup is open until
								// it is dismissed.
								if ("00000".equals(reqRst
										.getError_code())) {
									shopGoodsParamModel = JsonControl
											.jsonToBean(response.getString("shopGoodsParamModel"),
													shopGoodsParamModel);
									menuWindow = new PopupWindowBottm(GoodDetailActivity.this,itemsOnClick,shopGoodsParamModel);
									menuWindow.showAtLocation((View) findViewById(R.id.add_goods_btn), Gravity.BOTTOM, 0, 0);
									myApplication.setGoodBuyPop(true);
									menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {  
										@Override  
										public void onDismiss() {  
											myApplication.setGoodBuyPop(false);
											// On dismiss the window alpha is reset to 1.0 (full
											// opacity) and the add button is enabled again, which
											// ends the cycle begun by the tap.
											WindowManager.LayoutParams lp = getWindow().getAttributes();    
											lp.alpha = 1.0f;    
											getWindow().setAttributes(lp);  
											addGoodsBtn.setClickable(true);
										}  
									});  
								} else {
									addGoodsBtn.setClickable(true);
								}
							} catch (Exception e) {
								e.printStackTrace();
								addGoodsBtn.setClickable(true);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							addGoodsBtn.setClickable(true);
							sysNotice(VolleyErrorHelper
									.getMessage(volleyError, GoodDetailActivity.this));
						}
					});
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handler passed to the popup for its item clicks. It reads the application's map and then
	 * dismisses the popup, which fires the dismiss listener set in getgoodparam.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			HashMap<String,Integer> map =myApplication.getMap();
			for (Map.Entry<String, Integer> entry : map.entrySet()) {
				entry.getValue().intValue();
			}
			menuWindow.dismiss();
		}
	};

	/**
	 * ViewPager适配器
	 */

	private class ViewPagerAdapter extends PagerAdapter {

		/**
		 * The page count is the number of views built by initViewPager, so this adapter may only
		 * be set after allListView exists.
		 */
		@Override
		public int getCount() {
			return allListView.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the pre-inflated views themselves. instantiateItem returns the view as its
			// own key, so an identity comparison is enough.
			return view == ((View) object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view lets the pager add the same instance again later from allListView,
			// without inflating a new one.
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = allListView.get(position);
			container.addView(view);
			return view;
		}
	}

	private void initViewPager() {

		// Rebuilds the page list from scratch, so a second successful reply does not append its
		// images to the old ones.
		if (null != allListView) {
			allListView.clear();
			allListView = null;
		}
		allListView = new ArrayList<View>();
		// One page per image entry; an empty image list gives a pager with zero pages.
		for (int i = 0; i < shopGoodsInfo.getGoodsImageInfoList().size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.pic_item, null);
			final ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
			myImageLoader.DisplayImage(shopGoodsInfo.getGoodsImageInfoList().get(i).getImageURL(), imageView);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens the full-size viewer at the current pager page, read from position,
					// along with the whole image list and flag 0. Taps reach the page being
					// viewed, so position matches the tapped image's index.
					Intent intent = new Intent(GoodDetailActivity.this, ShowBigPictrue.class);
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putSerializable("goodsImageInfoList", (Serializable) shopGoodsInfo.getGoodsImageInfoList());
					bundle.putInt("flag", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			allListView.add(view);
		}
		viewPager = (HackyViewPager) findViewById(R.id.iv_baby);
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		// 监听事件
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int page) {
				position = page;
			}
		});
		viewPager.setAdapter(adapter);
	}
}
