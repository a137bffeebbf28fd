/*
 * Shows a paged list of shops, either nearby (paixuType "1") or preferred, filtered by the
 * optional shopName and area from the intent extras. getShops fetches one page of GET_COUNT shops
 * by offset. onCreate loads offset 0, pull-to-refresh reloads offset 0 and replaces the list, and
 * scrolling to the footer loads the next page at offset shopList.size(). The flags loadFirst,
 * isLoading and isLoadOver gate onScroll: no page load starts before the first page arrives, while
 * a request is in flight, or after a short page. Tapping a shop row opens ShopDetailActivity with
 * the shop id.
 */
package com.zenletix.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenletix.client.adapter.AccordShopsAdapter;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.ShopInfo;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商家列表页：首页“附近供应”更多（paixuType=1）和优选商家（paixuType=2，可带shopName、area）
 */
public class AccordShopsActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
	private ListView mListview;
	private AccordShopsAdapter accordShopsAdapter;
	private View mFooterView;
	private ProgressBar progress;									//上拉加载的进度条
	private TextView loadTextView;									//底部加载的文字提示
	private SwipeRefreshLayout mSwipeLayout;
	private MyApplication myApplication;
	private String paixuType;										//1附近 2优选
	private String city;
	private String shopName;
	private String area;
	private boolean loadFirst = true;
	private boolean isLoadOver = false;								//true表示加载完了
	private boolean isLoading;
	private final int GET_COUNT = 20;
	private ArrayList<ShopInfo> shopList = new ArrayList<ShopInfo>();	//商家列表
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accord_shops_fragment);
		myApplication = (MyApplication) getApplication();
		// The intent must carry extras. Missing keys just leave the matching fields null.
		Bundle extras = getIntent().getExtras();
		paixuType = (String) extras.get("paixuType");
		city = (String) extras.get("city");
		shopName = (String) extras.get("shopName");
		area = (String) extras.get("area");
		initView();
		getShops(false, 0);
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.top_title);
		if ("1".equals(paixuType)) {
			title.setText("附近供应");
		} else {
			// For preferred shops, the searched shop name becomes the title when it is non-empty.
			title.setText(shopName != null && !"".equals(shopName) ? shopName : "优选商家");
		}
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		mFooterView = getLayoutInflater().inflate(R.layout.loadmore, null);
		progress = (ProgressBar) mFooterView.findViewById(R.id.progress);
		loadTextView = (TextView) mFooterView.findViewById(R.id.load_more_textView);
		mListview = (ListView) findViewById(R.id.listview_shop);
		// The footer counts as a list row, so totalItemCount in onScroll is shopList.size() + 1.
		mListview.addFooterView(mFooterView);
		accordShopsAdapter = new AccordShopsAdapter(this, shopList);
		mListview.setAdapter(accordShopsAdapter);
		mListview.setOnScrollListener(this);
		//进入商家详情
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row has position shopList.size(), so this check ignores taps on it.
				if (position < shopList.size()) {
					Intent ii = new Intent(AccordShopsActivity.this, ShopDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ID", shopList.get(position).getShopId());
					ii.putExtras(bundle);
					startActivity(ii);
				}
			}
		});
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_shop);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.top_bg, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		}
	}

	/**
	 * 从服务器分页获取商家列表
	 */
	private void getShops(final boolean isRefresh, final int index) {
		// Set before the request so onScroll won't start another load while this one is in flight.
		isLoading = true;
		try {
			// Null filters are sent as empty strings. Text fields are URL-encoded as UTF-8, while
			// coordinates, index, count and paixuType go in as they are.
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/")
				.append("shop/get_shop_info_list.do?nickName=")
				.append(URLEncoder.encode(shopName == null ? "" : shopName, "utf-8"))
				.append("&lat=").append(myApplication.getLat())
				.append("&lng=").append(myApplication.getLng())
				.append("&index=").append(index)
				.append("&count=").append(GET_COUNT)
				.append("&city=").append(URLEncoder.encode(city == null ? "" : city, "utf-8"))
				.append("&paixuType=").append(paixuType)
				.append("&area=").append(URLEncoder.encode(area == null ? "" : area, "utf-8"));
			JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// A page fetched at offset index applies only if the list still holds exactly
					// index items. Example: a refresh leaves 20 items, then a late reply for
					// offset 40 arrives; 40 != 20, so it is dropped.
					if (!isRefresh && index != shopList.size()) {
						return; // 这一页已加过
					}
					try {
						ErrorInfo reqRst = new ErrorInfo();
						reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
						// "00000" is the success code. Any other code leaves the list unchanged.
						if ("00000".equals(reqRst.getError_code())) {
							List<ShopInfo> getShopList = JsonControl.getObjectsFromJson(response.getString("shopInfoList"), ShopInfo.class);
							if (isRefresh) {
								shopList.clear();
							}
							shopList.addAll(getShopList);
							// A page shorter than GET_COUNT marks the end. Example: 20 requested
							// and 7 returned sets isLoadOver, and onScroll stops loading.
							isLoadOver = getShopList.size() < GET_COUNT;
							accordShopsAdapter.notifyDataSetChanged();
							loadFirst = false;
						}
						// The footer switches to the no-more text at the end of the data and also
						// on a server error code, hiding the spinner.
						if (isLoadOver || !"00000".equals(reqRst.getError_code())) {
							progress.setVisibility(View.GONE);
							loadTextView.setText("没有更多啦~");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after parsing whether or not it threw, releasing the load gate and the
					// refresh spinner.
					isLoading = false;
					mSwipeLayout.setRefreshing(false);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network failure the footer shows the failure text and the list keeps
					// its items. A pull-to-refresh resets the footer and tries again from offset
					// 0.
					progress.setVisibility(View.GONE);
					loadTextView.setText("加载失败");
					isLoading = false;
					mSwipeLayout.setRefreshing(false);
				}
			});
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
			e.printStackTrace();
			// If building the URL throws, no request is queued, so the gate is released here.
			isLoading = false;
		}
	}

	@Override
	public void onRefresh() {
		// Clears the end flag and restores the footer before reloading from offset 0. The old
		// items stay until the reply clears them.
		isLoadOver = false;
		progress.setVisibility(View.VISIBLE);
		loadTextView.setText("加载中…");
		getShops(true, 0);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads more when the last row, the footer, is in view. Example: first visible 8 plus 13
		// visible equals 21 rows, which is 20 shops plus the footer.
		if (!loadFirst && !isLoadOver && !isLoading && firstVisibleItem + visibleItemCount == totalItemCount) {
			// isLoading is set now rather than waiting for getShops, so scroll events during the
			// 500 ms delay don't queue more loads.
			isLoading = true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The offset is read when the delayed task runs, so it matches the list at
					// that moment.
					getShops(false, shopList.size());
				}
			}, 500);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
