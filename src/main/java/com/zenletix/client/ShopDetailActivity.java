/*
 * Shows one shop's detail screen. The shop id arrives as the "ID" intent extra, onCreate binds the
 * views, and one Volley GET asks the server for the shop's details using that id plus the latitude
 * and longitude held by the application object. When the reply's error code is "00000", the
 * response listener fills the text views, shows up to four goods thumbnails and builds a swipeable
 * pager of shop images from the parsed ShopInfo. One onClick handles the more-goods row, the phone
 * row and the back button. The phone handler and the image pages read the shopInfo field that the
 * response stored, and the pager's listener keeps the current page in position for the full-screen
 * image viewer.
 */
package com.zenletix.client;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.ShopInfo;
import com.zenletix.client.widget.Loading;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.dialog.MyAlertDialog;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.util.MyImageLoader;
import com.zenletix.client.widget.MyToast;
import com.zzn.utils.HackyViewPager;
import com.zzn.viewpagetest.ShowBigPictrue;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShopDetailActivity extends Activity implements OnClickListener{

	private TextView shopName,shopLianxiName,shopAddressName,allText,allNumber,kuchun,biaoText;
	private ImageView good_img_one,shopImage,good_img_two,good_img_three,good_img_four;
	private MyApplication app;
	private MyImageLoader myImageLoader;
	private String id;
	/**
	 * Set only after a successful reply and null until then, which is why the phone click checks
	 * it before offering a call.
	 */
	private ShopInfo shopInfo;
	private LinearLayout goSeeShop;
	/**
	 * One inflated page view per shop image. initViewPager rebuilds it, and ViewPagerAdapter reads
	 * it on every call.
	 */
	private ArrayList<View> allListView;
	/**
	 * Index of the page last selected in the image pager, written by its page listener and passed
	 * to the full-screen viewer. It stays 0 until the user swipes.
	 */
	private int position = 0;// 当前位置
	private HackyViewPager viewPager;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail_activity);
		
		app = (MyApplication) getApplicationContext();
		myImageLoader = new MyImageLoader(this);
		id = (String)this.getIntent().getExtras().get("ID");
		// The shop id must come as a String extra under "ID". Without it the screen shows a notice
		// and closes before any view is bound or any request is sent.
		if(id == null)
		{
			sysNotice("数据错误，请重试");
			finish();
			return;
		}
		
		// initView must run before initData, because the response listener writes into the views
		// found here.
		initView();
		initData();
	}
	
	
	private void initView() 
	{
		ImageView backBtn = (ImageView) this.findViewById(R.id.shop_detail_back_btn);
		backBtn.setOnClickListener(this);
		
		RelativeLayout  phone = (RelativeLayout) findViewById(R.id.shop_phone_kuang);
		phone.setOnClickListener(this);
		
		goSeeShop = (LinearLayout) this.findViewById(R.id.good_img_more);
		goSeeShop.setOnClickListener(this);
		shopImage = (ImageView) this.findViewById(R.id.shop_image);
		shopName = (TextView) this.findViewById(R.id.shop_name);
		shopLianxiName = (TextView) this.findViewById(R.id.shop_lianxi_name);
		shopAddressName = (TextView) this.findViewById(R.id.shop_address_name);
		allText = (TextView) this.findViewById(R.id.all_text);
		biaoText = (TextView) this.findViewById(R.id.biao_text);
		kuchun = (TextView) this.findViewById(R.id.kuchun);
		allNumber = (TextView) this.findViewById(R.id.go_see);
		good_img_one  = (ImageView) this.findViewById(R.id.good_img_one);
		good_img_two  = (ImageView) this.findViewById(R.id.good_img_two);
		good_img_three = (ImageView) this.findViewById(R.id.good_img_three);
		good_img_four = (ImageView) this.findViewById(R.id.good_img_four);
		viewPager = (HackyViewPager) this.findViewById(R.id.iv_baby);
	}
	
	private void initData()
	{
		getShopInfo(id);
	}
	
	private void getShopInfo(String id)
	{
		try
		{
			// The loading indicator shown here is hidden again by both the success and the error
			// listener.
			Loading.getLoading(this).showLoading("载入中...");
			StringBuffer url = new StringBuffer("http://203.0.113.1:8000/zenletix/");
			// The shop id and the application's current coordinates go into the query string, for
			// example "?shopID=12&lat=...&lng=...".
			url.append("shop/get_shop_detail_info.do").append("?shopID=").append(id)
				.append("&lat=").append(app.getLat()).append("&lng=").append(app.getLng());
			JsonObjectRequest jr = new JsonObjectRequest(Method.GET,url.toString(),null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) 
				{
					try
					{
						Loading.getLoading(ShopDetailActivity.this).hideLoading();
						ErrorInfo reqRst = new ErrorInfo();
						// The whole response is parsed into ErrorInfo first, only to read
						// error_code. Only "00000" leads on to parsing the "shopInfo" member, and
						// any other code leaves the screen unfilled with no notice.
						reqRst = JsonControl.jsonToBean(response.toString(), reqRst);//判断返回内容错误码
						if("00000".equals(reqRst.getError_code()))
						{
							shopInfo = new ShopInfo();
							shopInfo = JsonControl.jsonToBean(response.getString("shopInfo"), shopInfo);
							if(shopInfo != null)
							{
								shopName.setText(shopInfo.getUserInfo().getNickName());
								allText.setText(shopInfo.getGoodsCount() + "种");
								DecimalFormat df = new DecimalFormat("0.00");
								// Distance arrives as a string in metres. A null or empty value
								// shows "-m" instead of being parsed.
								if(shopInfo.getDistance() == null||"".equals(shopInfo.getDistance()) )
								{
									  biaoText.setText("-m");
								}else{
									double distance = Double.parseDouble(shopInfo.getDistance());
							        // Worked example: 1234.5 becomes df.format(1.2345) = "1.23",
							        // giving "1.23km". 850 gives "850.0m", because String.valueOf
							        // on a double keeps the decimal.
							        if (distance >= 1000) {
							        	biaoText.setText(String.valueOf(df.format(distance/1000)) + "km");
							        } else {
							        	biaoText.setText(String.valueOf(distance) + "m");
							        }
								}
								kuchun.setText(shopInfo.getOrderCount() + "人下单");
								shopLianxiName.setText("联系人："+shopInfo.getUserInfo().getUserName());
								shopAddressName.setText(shopInfo.getAddress());
								allNumber.setText("共" + shopInfo.getGoodsCount() + "种");
								
								// Thumbnails fill from the start of the goods list, one slot per
								// item up to four, so a fifth item and beyond are never shown. A
								// slot is hidden when its showIcon is null or empty, and slots
								// past the list size are hidden.
								if(shopInfo.getGoodsInfoList().size()>=4)
								{
									if("".equals(shopInfo.getGoodsInfoList().get(0).getShowIcon()) || shopInfo.getGoodsInfoList().get(0).getShowIcon() == null)
									{
										good_img_one.setVisibility(View.GONE);
									}
									else
									{
										myImageLoader.DisplayImage(shopInfo.getGoodsInfoList().get(0).getShowIcon(), good_img_one);
										good_img_one.setVisibility(View.VISIBLE);
									}
									if("".equals(shopInfo.getGoodsInfoList().get(1).getShowIcon()) || shopInfo.getGoodsInfoList().get(1).getShowIcon() == null)
									{
										good_img_two.setVisibility(View.GONE);
									}
									else
									{
										myImageLoader.DisplayImage(shopInfo.getGoodsInfoList().get(1).getShowIcon(), good_img_two);
										good_img_two.setVisibility(View.VISIBLE);
									}
									if("".equals(shopInfo.getGoodsInfoList().get(2).getShowIcon()) || shopInfo.getGoodsInfoList().get(2).getShowIcon() == null)
									{
										good_img_three.setVisibility(View.GONE);
									}
									else
									{
										myImageLoader.DisplayImage(shopInfo.getGoodsInfoList().get(2).getShowIcon(), good_img_three);
										good_img_three.setVisibility(View.VISIBLE);
									}
									if("".equals(shopInfo.getGoodsInfoList().get(3).getShowIcon()) || shopInfo.getGoodsInfoList().get(3).getShowIcon() == null)
									{
										good_img_four.setVisibility(View.GONE);
									}
									else
									{
										myImageLoader.DisplayImage(shopInfo.getGoodsInfoList().get(3).getShowIcon(), good_img_four);
										good_img_four.setVisibility(View.VISIBLE);
									}
								}
								else if(shopInfo.getGoodsInfoList().size()==3)
								{
									if("".equals(shopInfo.getGoodsInfoList().get(0).getShowIcon()) || shopInfo.getGoodsInfoList().get(0).getShowIcon() == null)
									{
										good_img_one.setVisibility(View.GONE);
									}
									else
									{
										myImageLoader.DisplayImage(shopInfo.getGoodsInfoList().get(0).getShowIcon(), good_img_one);
										good_img_one.setVisibility(View.VISIBLE);
									}
									if("".equals(shopInfo.getGoodsInfoList().get(1).getShowIcon()) || shopInfo.getGoodsInfoList().get(1).getShowIcon() == null)
									{
										good_img_two.setVisibility(View.GONE);
									}
									else
									{
										myImageLoader.DisplayImage(shopInfo.getGoodsInfoList().get(1).getShowIcon(), good_img_two);
										good_img_two.setVisibility(View.VISIBLE);
									}
									if("".equals(shopInfo.getGoodsInfoList().get(2).getShowIcon()) || shopInfo.getGoodsInfoList().get(2).getShowIcon() == null)
									{
										good_img_three.setVisibility(View.GONE);
									}
									else
									{
										myImageLoader.DisplayImage(shopInfo.getGoodsInfoList().get(2).getShowIcon(), good_img_three);
										good_img_three.setVisibility(View.VISIBLE);
									}
									good_img_four.setVisibility(View.GONE);
								}
								else if(shopInfo.getGoodsInfoList().size()==2)
								{
									if("".equals(shopInfo.getGoodsInfoList().get(0).getShowIcon()) || shopInfo.getGoodsInfoList().get(0).getShowIcon() == null)
									{
										good_img_one.setVisibility(View.GONE);
									}
									else
									{
										myImageLoader.DisplayImage(shopInfo.getGoodsInfoList().get(0).getShowIcon(), good_img_one);
										good_img_one.setVisibility(View.VISIBLE);
									}
									if("".equals(shopInfo.getGoodsInfoList().get(1).getShowIcon()) || shopInfo.getGoodsInfoList().get(1).getShowIcon() == null)
									{
										good_img_two.setVisibility(View.GONE);
									}
									else
									{
										myImageLoader.DisplayImage(shopInfo.getGoodsInfoList().get(1).getShowIcon(), good_img_two);
										good_img_two.setVisibility(View.VISIBLE);
									}
									good_img_three.setVisibility(View.GONE);
									good_img_four.setVisibility(View.GONE);
								}
								else if(shopInfo.getGoodsInfoList().size()==1 && shopInfo.getGoodsInfoList().get(0).getShowIcon() != "")
								{
									if("".equals(shopInfo.getGoodsInfoList().get(0).getShowIcon()) || shopInfo.getGoodsInfoList().get(0).getShowIcon() == null)
									{
										good_img_one.setVisibility(View.GONE);
									}
									else
									{
										myImageLoader.DisplayImage(shopInfo.getGoodsInfoList().get(0).getShowIcon(), good_img_one);
										good_img_one.setVisibility(View.VISIBLE);
									}
									good_img_two.setVisibility(View.GONE);
									good_img_three.setVisibility(View.GONE);
									good_img_four.setVisibility(View.GONE);
								}
								else
								{
									goSeeShop.setVisibility(View.GONE);
								}
								// initViewPager builds the pages and attaches its own adapter. A
								// second adapter over the same allListView is then attached here.
								initViewPager();
								ViewPagerAdapter mPagerAdapter = new ViewPagerAdapter();
								viewPager.setAdapter(mPagerAdapter);
							}
						}
					}
					catch(Exception ex)
					{
						// Failures while parsing or filling views are only printed. The loading
						// indicator is already hidden, so the screen keeps whatever fields were
						// set before the failure.
						ex.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) 
				{
					// On a network or server error, Volley's message text is shown and the screen
					// closes.
					Loading.getLoading(ShopDetailActivity.this).hideLoading();
					sysNotice(VolleyErrorHelper.getMessage(error, ShopDetailActivity.this));
					finish();
				}
			});
			// The request runs on Volley's queue, and the listeners above are called later, once
			// the reply arrives.
			VolleyUtil.getRequestQueue().add(jr);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// Opens the goods list for the same shop, passing the id under the same "ID" key this
		// screen received.
		case R.id.good_img_more://查看更多
			Intent ii = new Intent(ShopDetailActivity.this,GoodsListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("ID", id);
			ii.putExtras(bundle);
			startActivity(ii);
			
			break;
		case R.id.shop_phone_kuang://电话打开
			  if(shopInfo == null){//店铺信息未载入，没有电话可拨
				  break;
			  }
			  // Asks PackageManager whether this package holds CALL_PHONE. Without it, only a
			  // notice is shown and no dialog opens.
			  boolean granted = (getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, 
					  "com.zenletix.client") == PackageManager.PERMISSION_GRANTED);
			  if(granted){
					MyAlertDialog dialog1 = new MyAlertDialog(ShopDetailActivity.this).builder("0.85").setMsg("确定要拨打电话吗？")
							.setNegativeButton("返回",new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									});
					dialog1.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// ACTION_CALL with a tel: URI of the shop's phone dials straight
								// away rather than opening the dialer.
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shopInfo.getPhone()));
									startActivity(intent);
								}
						});
					dialog1.show();
				 }
			  else{
			   		sysNotice("未取得拨打电话的权限");
				}
		  	break;
		case R.id.shop_detail_back_btn:
			finish();
			break;
		}
	}

	/**
	 * Shared by the error listener, the missing-id path and the permission check to show a short
	 * message through MyToast.
	 */
	public void sysNotice(String message)
	{
		MyToast.getToast(this).systemNotice(message);
	}
	
	
	//------------------------------------------------------------------------------viewPager
		private void initViewPager() {

			// Drops the previous page list so that a repeated call starts from an empty set.
			if (allListView != null) {
				allListView.clear();
				allListView = null;
			}

			allListView = new ArrayList<View>();

			// Each shop image gets its own center-cropped page view whose click opens the
			// full-screen viewer.
			for (int i = 0; i < shopInfo.getShopImageInfoList().size(); i++) 
			{
				View view = LayoutInflater.from(this).inflate(R.layout.pic_item, null);
				ImageView iv = (ImageView) view.findViewById(R.id.pic_item);
				iv.setScaleType(ScaleType.CENTER_CROP);
				myImageLoader.DisplayImage(shopInfo.getShopImageInfoList().get(i).getImageUrl(), iv);
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(ShopDetailActivity.this,
								ShowBigPictrue.class);
						Bundle bundle = new Bundle();
						// position is read when the click happens, so the viewer opens on the page
						// the listener last recorded, not on loop index i.
						bundle.putInt("position", position);
						// The whole image list is passed, cast to Serializable, along with flag 1
						// for the viewer.
						bundle.putSerializable("shopImageInfoList", (Serializable) shopInfo.getShopImageInfoList());
						bundle.putInt("flag", 1);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				allListView.add(view);
			}
			// Finds the same pager view that initView already bound, by the same id.
			viewPager = (HackyViewPager) findViewById(R.id.iv_baby);
			ViewPagerAdapter adapter = new ViewPagerAdapter();
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int page) {
					position = page;
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			viewPager.setAdapter(adapter);
		}

		/**
		 * Serves pages straight from allListView. getCount reads the list at call time, so
		 * allListView must be built before an adapter is attached.
		 */
		private class ViewPagerAdapter extends PagerAdapter 
		{

			@Override
			public int getCount() {
				return allListView.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key object, so comparing by
				// identity matches them.
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view from the pager but keeps it in allListView, so it can be added
				// again when the user scrolls back.
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same prebuilt view is reused for its position. This works because
				// destroyItem detached it first, since a view can have only one parent.
				View view = allListView.get(position);
				container.addView(view);
				return view;
			}
		}

}
