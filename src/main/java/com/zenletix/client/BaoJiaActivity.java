/*
 * Shows the quotes for one buy-list entry passed in as the "productInfo" extra, pages them from
 * the server and lets the user pick one to switch to. getBaoJias fetches pages of 20 into
 * baoJiaoList, and loadMoreData moves them into the adapter ten rows at a time, asking for the
 * next page only when the fetched rows run out. onScroll and onRefresh start those calls, and the
 * isLoading, loadFirst and isLoadOver flags they share decide when a load may start. Tapping a row
 * calls exchangeQuotedPrice, which on success returns the chosen quote's details as the activity
 * result and finishes.
 */
package com.zenletix.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.zenletix.client.adapter.BaoJiaListAdapter;
import com.zenletix.client.bean.BuyListInfo;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.ShopGoodsInfo;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.util.MyImageLoader;
import com.zenletix.client.widget.Loading;
import com.zenletix.client.widget.MyToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class BaoJiaActivity extends Activity  implements View.OnClickListener,AbsListView.OnScrollListener,SwipeRefreshLayout.OnRefreshListener{
	/**
	 * Stays true until a non-empty page has been appended, so onScroll starts no loads before the
	 * first page (or a refreshed first page) is in; if the first page is empty it stays true and
	 * scroll loading never starts.
	 */
	private boolean loadFirst = true;
	/**
	 * Set when a scroll load is queued and kept set while a page request from loadMoreData is
	 * pending, so repeated onScroll calls at the list end start one load at a time.
	 */
	private boolean isLoading;
	
	private View mFooterView;
	private ListView mListview;
	
	private ProgressBar progress;
	private TextView loadTextView;

	private SwipeRefreshLayout mSwipeLayout;
	
	private BaoJiaListAdapter baoJiaListAdapter;
	
	private TextView goodName;
	private TextView goodType;
	private FrameLayout container;
	
	private Handler handler = new Handler();

	private BuyListInfo productInfo;

	private MyImageLoader myImageLoader ;

	private MyApplication app;

	//加载完成
	private boolean isLoadOver = false;

	/**
	 * Page size sent as count; a page shorter than this marks the end of the data.
	 */
	private final int GET_COUNT = 20;
	
	/**
	 * Every quote fetched so far, in server order; the adapter shows a prefix of it, and
	 * resetListView swaps in a new list object, which the staleness check in getBaoJias relies on.
	 */
	private List<ShopGoodsInfo> baoJiaoList = new ArrayList<ShopGoodsInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bao_jia_activity);
		myImageLoader = new MyImageLoader(BaoJiaActivity.this);
		app=(MyApplication) getApplicationContext();	
		// A missing "productInfo" entry is reported and the activity closes before any view is set
		// up, so later code can assume productInfo is set.
		productInfo=(BuyListInfo) getIntent().getExtras().get("productInfo");
		if(productInfo==null){
			sysNotice("数据错误，请重试");
			this.finish();
			return;
		}
		initView();
		initData();
	}
	
	
	private void initView(){
		((TextView) this.findViewById(R.id.top_title)).setText("报价");
		ImageView backBtn=(ImageView) this.findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		goodName=(TextView) findViewById(R.id.name);	
		goodName.setText(productInfo.getShopGoodsInfo().getGoodsInfo().getGoodsName());
		
		goodType=(TextView) findViewById(R.id.type);
		goodType.setText(productInfo.getShopGoodsInfo().getShopGoodsParams());

		mFooterView= getLayoutInflater().inflate(R.layout.loadmore,null);//列表底部的加载更多视图
		mListview=(ListView) this.findViewById(R.id.listview_baojia);
		// The footer holds the progress bar and status text that every load path updates.
		mListview.addFooterView(mFooterView);
		baoJiaListAdapter=new BaoJiaListAdapter(BaoJiaActivity.this, new ArrayList<ShopGoodsInfo>());
		mListview.setAdapter(baoJiaListAdapter);
		mListview.setOnScrollListener(this);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes baoJiaoList directly, since the adapter rows were filled from
				// it starting at index 0; positions at or past its size are ignored.
				if(position<baoJiaoList.size())
				{
					exchangeQuotedPrice(productInfo.getBuyListId(),baoJiaoList.get(position).getShopGoodsId(),baoJiaoList.get(position).getShopId(),position);
				}
				
			}});
		container = (FrameLayout) this.findViewById(R.id.container_baojia);
		progress=(ProgressBar) mFooterView.findViewById(R.id.progress);
		loadTextView=(TextView) mFooterView.findViewById(R.id.load_more_textView);

		mSwipeLayout=(SwipeRefreshLayout) findViewById(R.id.swipe_container_baojia);
		mSwipeLayout.setOnRefreshListener(this);
		  
			mSwipeLayout.setColorSchemeResources(R.color.top_bg,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light);		
		
	}
	
	private void initData(){
		// First page: index 0, not a refresh, so its response passes the staleness check only
		// while the list is still empty.
		getBaoJias(false, GET_COUNT, 0,productInfo.getShopGoodsId());
	}
	
	//isRefresh是否是下拉刷新
	private void getBaoJias(boolean isRefresh,final int count, final int index, final String shopGoodsId) {
		// Remembers which list this request was made for; the response compares it with the
		// current field to detect a reset in between.
		final List<ShopGoodsInfo> askedList = baoJiaoList;
		try {
		
			// The query carries paging (count, index), the goods id and the app's location; only
			// the city is URL-encoded as UTF-8, the other values are appended as they are.
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/");
			url.append("buy/get_quoted_price_list.do")
			.append("?count=")
			.append(count)
			.append("&index=")
			.append(index)
 			.append("&shopGoodsId=").append(shopGoodsId)
 			.append("&city=").append(URLEncoder.encode(app.getLocationCity(),"UTF-8"))
 			.append("&lat=").append(app.getLat())
 			.append("&lng=").append(app.getLng());
			JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET,
					url.toString(), null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// Non-refresh pages are dropped when a refresh has swapped in a new
							// list or when the list size no longer equals the requested index;
							// e.g. a page for index 20 arriving after the list has grown to 40 is
							// ignored, so no page is appended twice. Refresh responses skip this
							// check because they rebuild the list.
							if (!isRefresh && (askedList != baoJiaoList || index != baoJiaoList.size())) {
								return; // 这一页是给已重置的列表要的，或已加过
							}
							isLoading = false;
							try {
				 				ErrorInfo reqRst = new ErrorInfo();
								reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
								// Only error code "00000" counts as success; any other code stops
								// the footer spinner and leaves the list untouched.
								if ("00000".equals(reqRst.getError_code())) {
									List<ShopGoodsInfo> getOrderGoodsInfoList = new ArrayList<ShopGoodsInfo>();
									getOrderGoodsInfoList = JsonControl.getObjectsFromJson(response.getString("shopGoodsInfoList"), ShopGoodsInfo.class);
									// The list is reset only when a refresh succeeds, so a failed
									// refresh keeps the old rows on screen.
									if(isRefresh){
										resetListView();
										loadFirst = true;
										isLoadOver = false;
									}
									if(getOrderGoodsInfoList!=null&&getOrderGoodsInfoList.size()>0){
										// Sets isXuan to "1" on each entry whose shopGoodsId
										// equals the one this request was made for and to "0" on
										// the rest, for the adapter to read.
										for(int i=0;i<getOrderGoodsInfoList.size();i++)
										{
											if(getOrderGoodsInfoList.get(i).getShopGoodsId().equals(shopGoodsId))
											getOrderGoodsInfoList.get(i).setIsXuan("1");
											else
												getOrderGoodsInfoList.get(i).setIsXuan("0");
										}
										// A short page means the server has no more; e.g. 7 items
										// with count 20 sets isLoadOver, so loadMoreData shows the
										// end text instead of requesting index 27.
										if(getOrderGoodsInfoList.size()<count){
											isLoadOver = true;
										}
										baoJiaoList.addAll(getOrderGoodsInfoList);
										// Reveals the next rows from the grown list and clears
										// isLoading.
										loadMoreData();
										loadFirst = false;
									}else{
										// An empty page ends loading; both branches of the index
										// test show the same text.
										progress.setVisibility(View.GONE);
										isLoadOver = true;
										if(index==0){
											loadTextView.setText("暂无店铺出售");
										}else{
											loadTextView.setText("暂无店铺出售");
										}
									}
								} else {
									progress.setVisibility(View.GONE);
									if(index==0){
										loadTextView.setText("没有更多啦~");
									}else{
										loadTextView.setText("没有更多啦~");
									}
								}
							} catch (Exception e) {
								// Parse failures are only printed; isLoading was already cleared
								// above.
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network errors clear isLoading and stop the footer spinner but leave
							// isLoadOver alone, so the next scroll to the end asks for the same
							// page again.
							isLoading = false;
							progress.setVisibility(View.GONE);
							if(index==0){
								loadTextView.setText("没有更多啦~");
							}else{
								loadTextView.setText("没有更多啦~");
							}
						}
					});
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The refresh spinner stops as soon as the request is queued, not when its response
		// arrives.
		if(isRefresh){
			mSwipeLayout.setRefreshing(false);
		}
	}
	
	private void resetListView(){
		// A new list object rather than clear(), so that pending non-refresh responses holding the
		// old list fail the staleness check.
		baoJiaoList = new ArrayList<ShopGoodsInfo>();
		// A fresh adapter starts at zero rows, so loadMoreData refills it from index 0 of the new
		// list.
		baoJiaListAdapter = new BaoJiaListAdapter(BaoJiaActivity.this, new ArrayList<ShopGoodsInfo>());
		mListview.setAdapter(baoJiaListAdapter);
		progress.setVisibility(View.VISIBLE);
		loadTextView.setText("加载中…");
	} 
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Defers the refresh request by 50 ms; a refresh always asks for index 0.
		new Handler().postDelayed(new Runnable() {  
		  
	        @Override  
	        public void run() {  
	        	getBaoJias(true, GET_COUNT, 0,productInfo.getShopGoodsId());
	        }  
	    }, 50); 
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer row, so this fires once the last row is in view.
		if(!loadFirst && (firstVisibleItem+visibleItemCount == totalItemCount)){
			// 当前滚动的是最后一个item,就继续加载item数据
			if(!isLoading){
				// Set before the 500 ms delay so that scroll events during the wait queue no
				// further loads.
				isLoading = true;
				handler.postDelayed(new Runnable() { 
		            public void run() {  
						loadMoreData();
		            }  
		        }, 500); 
			}
		}
	}	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int arg1) {
		 
	}	
	
	/**
	 * Copies up to 10 rows from baoJiaoList into the adapter, starting at the adapter's current
	 * count. E.g. with 20 fetched and 10 shown it adds rows 10 to 19; on the next call the list
	 * runs out at i=0, so it either shows the end text (isLoadOver) or requests the page at index
	 * 20.
	 */
	private void loadMoreData()
	{
		isLoading = true;   
		int count = baoJiaListAdapter.getCount();
		for(int i = 0; i < 10; i++){
			if(count + i < baoJiaoList.size()){
				baoJiaListAdapter.addCommentItem(baoJiaoList.get(count + i));
			}else{
				if(isLoadOver){
					progress.setVisibility(View.GONE);
					loadTextView.setText("没有更多啦~");
					break;
				}else{
					getBaoJias(false, GET_COUNT, baoJiaoList.size(), productInfo.getShopGoodsId()); 
					return; // isLoading保持到该页返回
				}
			}
		}
		// Reached after adding rows or on reaching the end; the page-request path returns before
		// this, leaving isLoading set.
		baoJiaListAdapter.notifyDataSetChanged();
		isLoading = false;
	}	
	
	
	/**
	 * Asks the server to switch the buy entry to the tapped quote; point is the tapped index into
	 * baoJiaoList and is used to build the result.
	 */
	private void exchangeQuotedPrice(String buyListId, String shopGoodsId,String shopId,final int point)
	{
		try {
			// The overlay is hidden in both callbacks and also if building the request throws.
			Loading.getLoading(this).showLoading("处理中… ");

			
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/");
			url.append("buy/exchange_quoted_price.do")
			.append("?buyListId=")
			.append(buyListId)
			.append("&shopGoodsId=")
			.append(shopGoodsId)
			.append("&shopId=")
			.append(shopId);			 
			JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET,
					url.toString(), null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								Loading.getLoading(BaoJiaActivity.this).hideLoading();

								ErrorInfo reqRst = new ErrorInfo();
								reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
								// On success the caller gets RESULT_OK with the quote's seller
								// nickname, price, shop goods id, shop id, note and the buy-list
								// id, and the activity finishes.
								if ("00000".equals(reqRst.getError_code())) {
										sysNotice("修改报价成功");
										
										Intent ii = new Intent();
										Bundle bundle = new Bundle();
										bundle.putString("baoJiaName", baoJiaoList.get(point).getUserInfo().getNickName());
										bundle.putString("baoJiaPrice", baoJiaoList.get(point).getSellPrice());
										bundle.putString("shopGoodsId", baoJiaoList.get(point).getShopGoodsId());
										bundle.putString("shopId", baoJiaoList.get(point).getShopId());
										bundle.putString("baoJiaId", productInfo.getBuyListId());
										bundle.putString("shopGoodNote", baoJiaoList.get(point).getNote());
										
										ii.putExtras(bundle);
										setResult(Activity.RESULT_OK, ii);
										finish();
								} else {
										// On failure the server's error text is shown and the
										// activity stays open.
										sysNotice(reqRst.getError());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Loading.getLoading(BaoJiaActivity.this).hideLoading();
							sysNotice(VolleyErrorHelper.getMessage(error,BaoJiaActivity.this));
						}
					});
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e1) {
			Loading.getLoading(this).hideLoading();
		}
	
	}

	/**
	 * Shows a message through MyToast; used for bad input, server errors and the success notice.
	 */
	public void sysNotice(String text) {
		MyToast.getToast(BaoJiaActivity.this).systemNotice(text);
	}

}
