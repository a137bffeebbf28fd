/*
 * Searches either goods or shops near the user and shows the matches in one of two lists, opening
 * a detail screen when a row is tapped. SearchView drives it through onSearch, clearList and
 * setType, and the current type picks which list, adapter and server endpoint are used.
 * getResultData clears the active list and queues a Volley GET built from the search text and the
 * app's latitude, longitude and city. The response handler replaces that list with a new one,
 * builds a fresh adapter on it and shows only its ListView. The lists are shared by the adapters,
 * the click listeners and these handlers, so later reads see whichever list the last response
 * installed.
 */
package com.zenletix.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenletix.client.adapter.SearchAccordGoodsAdapter;
import com.zenletix.client.adapter.SearchShopAdapter;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.ShopGoodsInfo;
import com.zenletix.client.bean.ShopInfo;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.searchiteam.SearchView;
import com.zenletix.client.widget.MyToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchActivity extends Activity implements SearchView.SearchViewListener {

	private SearchView searchView;
	private MyApplication app;
	/**
	 * Every query here asks for up to this many rows from index 0, so results arrive in a single
	 * request.
	 */
	private final int GET_COUNT = 1000;

	private ListView lvResults;
	private ListView lvShopResults;
	
	private SearchAccordGoodsAdapter searchAccordGoodsAdapter;
	private SearchShopAdapter searchShopAdapter;

	/**
	 * Backing lists for the two adapters; response handlers swap in new lists, while clearList,
	 * setType and getResultData clear whichever one the field currently holds.
	 */
	private List<ShopGoodsInfo> shopGoodList = new ArrayList<ShopGoodsInfo>();
	private List<ShopInfo> shopList = new ArrayList<ShopInfo>();
	
	/**
	 * Search mode; this default value selects goods, the other value compared below selects shops,
	 * and setType changes it.
	 */
	private String type = "商品";
	
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		app = (MyApplication) getApplicationContext();
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_activity);
		initViews();
		// initData triggers a request whose handler touches the views, so initViews has to run
		// first.
		initData();
	}

	@SuppressLint("InlinedApi")
	private void initViews() {
		searchView = (SearchView) findViewById(R.id.main_search_layout);

		lvResults = (ListView) findViewById(R.id.main_lv_search_results);
		searchAccordGoodsAdapter = new SearchAccordGoodsAdapter(SearchActivity.this,
				shopGoodList);
		lvResults.setAdapter(searchAccordGoodsAdapter);
		
		lvShopResults = (ListView) findViewById(R.id.hit_lv_search_results);
		searchShopAdapter = new SearchShopAdapter(SearchActivity.this,
				shopList);
		lvShopResults.setAdapter(searchShopAdapter);
				
		lvResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores positions outside the current list, for example after a clear or a list
				// swap.
				if(position<shopGoodList.size()){
				// A flag that parses to 0 only shows a notice; any other number opens the goods
				// detail screen with the whole item passed as a Serializable extra.
				if(Integer.valueOf(shopGoodList.get(position).getFlag())==0){
					sysNotice("系统商品，暂无商家出售");
				}else{
					Intent ii = new Intent(SearchActivity.this,
							GoodDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("goodInfo", shopGoodList.get(position));
					ii.putExtras(bundle);
					startActivity(ii);
				  }
				}
			}
		});
		
		lvShopResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position<shopList.size()){
					Intent ii = new Intent(SearchActivity.this,
							ShopDetailActivity.class);
					Bundle bundle = new Bundle();
					// Only the shop id is handed over, under the key ID.
					bundle.putSerializable("ID", shopList.get(position).getShopId());
					ii.putExtras(bundle);
					startActivity(ii);
				  }
			}
		});
		
		searchView.setSearchViewListener(this);

	}

	private void initData() {

		// The first load runs with null text; in goods mode the request then carries the text null
		// as goodsId, because StringBuffer appends a null String that way.
		getResultData(null);
	}

	@Override
	public void clearList() {
		// Clears and hides only the current mode's list; the other list keeps its rows.
		if(type.equals("商品")){
			shopGoodList.clear();
			lvResults.setVisibility(View.GONE);
		}else{
			shopList.clear();
			lvShopResults.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the active list before queuing the request, so the old rows vanish once the adapter
	 * is notified; results arrive later in a response handler. A type matching neither mode does
	 * nothing.
	 */
	private void getResultData(String text) {
		if(type.equals("商品")){
		if (shopGoodList == null) {
			shopGoodList = new ArrayList<ShopGoodsInfo>();
		} else {
			shopGoodList.clear();
			getGoods(GET_COUNT, 0, text);
		  }
		}else if(type.equals("店铺")){
			if(shopList == null){
				shopList = new ArrayList<ShopInfo>();
			}else{
				shopList.clear();
				getShop(GET_COUNT, 0, text);
			}
		}
	}

	@Override
	public void onSearch(String text) {
		// The request is asynchronous, so the notify below only redraws the just-cleared list;
		// matches appear when the response handler installs a new adapter.
		getResultData(text);
		if(type.equals("商品")){
			lvResults.setVisibility(View.VISIBLE);
			// initViews sets both adapters, so in the shown flow getAdapter is non-null and the
			// notify branch runs.
			if (lvResults.getAdapter() == null) {
				searchAccordGoodsAdapter = new SearchAccordGoodsAdapter(SearchActivity.this,
						shopGoodList);
			}else{
				searchAccordGoodsAdapter.notifyDataSetChanged();
			}
		}else if(type.equals("店铺")){
			lvShopResults.setVisibility(View.VISIBLE);
			if (lvShopResults.getAdapter() == null) {
				searchShopAdapter = new SearchShopAdapter(SearchActivity.this,
						shopList);
			}else{
				searchShopAdapter.notifyDataSetChanged();
			}
		}
	}

	private void getGoods(int count,int index, String searchId) {
		try {
			// The query carries the encoded search text, the coordinates from MyApplication, the
			// paging values and the UTF-8 encoded city name.
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/")
					.append("goods/get_shop_goods_list.do?")
					.append("goodsId=").append(searchId == null ? null : URLEncoder.encode(searchId, "utf-8"))
					.append("&lat=").append(app.getLat())
					.append("&lng=").append(app.getLng())
					.append("&index=").append(index)
					.append("&count=").append(count)
					.append("&city=").append(URLEncoder.encode(app.getLocationCity(), "utf-8"));

			// Volley delivers this callback on the main thread, so it can update the lists and
			// views directly.
			JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET,url.toString(), null,new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						ErrorInfo reqRst = new ErrorInfo();
						reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
						// Results are used only when error_code equals this value and
						// shopGoodsInfoList parses to a non-empty list; otherwise the list stays
						// as getResultData left it.
						if ("00000".equals(reqRst.getError_code())) {
							List<ShopGoodsInfo> getShopGoodsList = new ArrayList<ShopGoodsInfo>();
							getShopGoodsList = JsonControl.getObjectsFromJson(response.getString("shopGoodsInfoList"),ShopGoodsInfo.class);
							if (getShopGoodsList != null&& getShopGoodsList.size() > 0) {
								// A new list and adapter replace the old ones, so the field now
								// points at this list for the click listener and for later clears.
								shopGoodList=new ArrayList<ShopGoodsInfo>();
								shopGoodList.addAll(getShopGoodsList);
								lvResults.setVisibility(View.VISIBLE);
								lvShopResults.setVisibility(View.GONE);
								searchAccordGoodsAdapter = new SearchAccordGoodsAdapter(SearchActivity.this,shopGoodList);
								lvResults.setAdapter(searchAccordGoodsAdapter);
								searchAccordGoodsAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						// Parsing failures are only logged; the cleared list stays on screen.
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				// Network errors are ignored, which also leaves the cleared list showing.
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			VolleyUtil.getRequestQueue().add(jr);

		} catch (Exception e) {
			// A failure while building the URL or queuing is logged and no request is sent.
			e.printStackTrace();
		}
	}

	private void getShop(int count,int index, String nickName) {
		try {
			// Same flow as getGoods with shop fields, except nickName is encoded directly, so null
			// text throws inside URLEncoder and ends in the catch below with no request.
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/")
					.append("shop/get_shop_info_list.do?")
					.append("nickName=").append(URLEncoder.encode(nickName, "utf-8"))
					.append("&lat=").append(app.getLat())
					.append("&lng=").append(app.getLng())
					.append("&index=").append(index)
					.append("&count=").append(count)
					.append("&city=").append(URLEncoder.encode(app.getLocationCity(), "utf-8"));

			JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET,url.toString(), null,new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						ErrorInfo reqRst = new ErrorInfo();
						reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
						if ("00000".equals(reqRst.getError_code())) {
							List<ShopInfo> getShopsList = new ArrayList<ShopInfo>();
							getShopsList = JsonControl.getObjectsFromJson(response.getString("shopInfoList"),ShopInfo.class);
							// On success with a non-empty shopInfoList the goods list is hidden
							// and the shop list gets a new adapter on a fresh list.
							if (getShopsList != null && getShopsList.size() > 0) {
								shopList = new ArrayList<ShopInfo>();
								shopList.addAll(getShopsList);
								lvResults.setVisibility(View.GONE);
								lvShopResults.setVisibility(View.VISIBLE);
								searchShopAdapter = new SearchShopAdapter(SearchActivity.this,shopList);
								lvShopResults.setAdapter(searchShopAdapter);
								searchShopAdapter.notifyDataSetChanged();	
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
			e.printStackTrace();
		}
	}

	public void sysNotice(String message){
		MyToast.getToast(SearchActivity.this).systemNotice(message);
	}

	@Override
	public void setType(String newType) {
		type=newType;
		if(type.equals("商品")){
			shopGoodList.clear();
			lvResults.setVisibility(View.VISIBLE);
			lvShopResults.setVisibility(View.GONE);
		}else{
			shopList.clear();
			lvResults.setVisibility(View.GONE);
			lvShopResults.setVisibility(View.VISIBLE);
		}
	}
}
