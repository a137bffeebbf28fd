/*
 * Lists history entries for one goods item and the current user, paged from the server with
 * pull-to-refresh and load-on-scroll. getBiJias requests pages of 20 for the "productInfo" extra's
 * shopGoodsId and the stored user id and appends them to bijiaList. loadMoreData moves ten rows at
 * a time into the adapter and requests the next page when the fetched rows run out. onScroll and
 * onRefresh start those calls, and the isLoading, loadFirst and isLoadOver flags they share keep
 * one scroll load running at a time and stop loading at the end.
 */
package com.zenletix.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenletix.client.adapter.BijiaListAdapter;
import com.zenletix.client.bean.BuyListInfo;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.OrderGoodsInfo;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.util.MyImageLoader;
import com.zenletix.client.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class BiJiaActivity extends Activity  implements View.OnClickListener,AbsListView.OnScrollListener,SwipeRefreshLayout.OnRefreshListener{
	/**
	 * Stays true until a non-empty page has been appended, holding off scroll loading until then;
	 * an empty first page leaves it true.
	 */
	private boolean loadFirst = true;
	/**
	 * Kept set while a page request started by loadMoreData is pending, so onScroll queues one
	 * load at a time.
	 */
	private boolean isLoading;
	
	private View mFooterView;
	private ListView mListview;
	
	private ProgressBar progress;
	private TextView loadTextView;

	private SwipeRefreshLayout mSwipeLayout;
	private BijiaListAdapter bijiaListAdapter;
	private Handler handler = new Handler();
	private BuyListInfo productInfo;

	private MyImageLoader myImageLoader ;
	private MyApplication app;

	//加载完成
	private boolean isLoadOver = false;

	/**
	 * Page size sent as count; a shorter page ends loading.
	 */
	private final int GET_COUNT = 20;
	
	/**
	 * Every entry fetched so far; the adapter shows a prefix of it, and a refresh replaces it with
	 * a new list object.
	 */
	private List<OrderGoodsInfo> bijiaList = new ArrayList<OrderGoodsInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bi_jia_activity);
		myImageLoader = new MyImageLoader(BiJiaActivity.this);
		app=(MyApplication) getApplicationContext();	
		// A missing "productInfo" entry is reported and the activity closes before any view is set
		// up.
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
		((TextView) this.findViewById(R.id.top_title)).setText("历史");
		ImageView backBtn=(ImageView) this.findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		mFooterView= getLayoutInflater().inflate(R.layout.loadmore,null);//列表底部的加载更多视图
		mListview=(ListView) this.findViewById(R.id.listview_bijia);
		mListview.addFooterView(mFooterView);
		bijiaListAdapter=new BijiaListAdapter(BiJiaActivity.this, new ArrayList<OrderGoodsInfo>());
		mListview.setAdapter(bijiaListAdapter);
		mListview.setOnScrollListener(this);
 		progress=(ProgressBar) mFooterView.findViewById(R.id.progress);
		loadTextView=(TextView) mFooterView.findViewById(R.id.load_more_textView);

		mSwipeLayout=(SwipeRefreshLayout) findViewById(R.id.swipe_container_bijia);
		mSwipeLayout.setOnRefreshListener(this);
		  
			mSwipeLayout.setColorSchemeResources(R.color.top_bg,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light);
	
		
		
	}
	
	private void initData(){
		// The user id is read from the application's stored user info each time a page is
		// requested.
		getBiJias(false, GET_COUNT, 0,productInfo.getShopGoodsId(),app.getUserInfo().getUserId());
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
		
	}
	
	//isRefresh是否是下拉刷新
	private void getBiJias(boolean isRefresh,final int count, final int index, final String shopGoodsId,final String userId) {
		// Remembers which list this request was made for, so a response arriving after a reset can
		// be told apart.
		final List<OrderGoodsInfo> askedList = bijiaList;
		try {
		
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/");
			// Paging values, user id and goods id are appended without encoding.
			url.append("buy/get_parity_list.do")
			.append("?count=")
			.append(count)
			.append("&index=")
			.append(index)
			.append("&userId=")
			.append(userId)
 			.append("&shopGoodsId=").append(shopGoodsId);
 			
			JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET,
					url.toString(), null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// Non-refresh pages are dropped when the list was replaced or its size
							// no longer equals the requested index; e.g. a page for index 20
							// arriving when the list already holds 40 is ignored.
							if (!isRefresh && (askedList != bijiaList || index != bijiaList.size())) {
								return; // 这一页是给已重置的列表要的，或已加过
							}
							isLoading = false;
							// A refresh stops its spinner when the response arrives, before the
							// result code is checked.
							if(isRefresh){
								mSwipeLayout.setRefreshing(false);
							}
							try {
				 				ErrorInfo reqRst = new ErrorInfo();
								reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
								if ("00000".equals(reqRst.getError_code())) {
									List<OrderGoodsInfo> getOrderGoodsInfoList = new ArrayList<OrderGoodsInfo>();
									getOrderGoodsInfoList = JsonControl.getObjectsFromJson(response.getString("orderGoodsList"), OrderGoodsInfo.class);
									// The list is reset only when a refresh succeeds, so a failed
									// refresh keeps the old rows.
									if(isRefresh){
										resetListView();
										loadFirst = true;
										isLoadOver = false;
									}
									if(getOrderGoodsInfoList!=null&&getOrderGoodsInfoList.size()>0){
										// A short page, e.g. 5 items with count 20, sets
										// isLoadOver so no further page is requested.
										if(getOrderGoodsInfoList.size()<count){
											isLoadOver = true;
										}
										bijiaList.addAll(getOrderGoodsInfoList);
										loadMoreData();
										loadFirst = false;
									}else{
										// An empty page ends loading; both branches of the index
										// test show the same text.
										progress.setVisibility(View.GONE);
										isLoadOver = true;
										if(index==0){
											loadTextView.setText("没有更多啦~");
										}else{
											loadTextView.setText("没有更多啦~");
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
								e.printStackTrace();
								// A parse failure stops the footer spinner and shows the end text
								// but leaves isLoadOver false.
								progress.setVisibility(View.GONE);
								loadTextView.setText("没有更多啦~");
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Errors clear isLoading and stop both spinners, so the next scroll to
							// the end retries the same page.
							isLoading = false;
							if(isRefresh){
								mSwipeLayout.setRefreshing(false);
							}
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
	}
	private void resetListView(){
		// A new list object, so pending non-refresh responses that captured the old one fail the
		// staleness check.
		bijiaList = new ArrayList<OrderGoodsInfo>();
		bijiaListAdapter = new BijiaListAdapter(BiJiaActivity.this, new ArrayList<OrderGoodsInfo>());
		mListview.setAdapter(bijiaListAdapter);
		progress.setVisibility(View.VISIBLE);
		loadTextView.setText("加载中…");
	} 
	
	
	@Override
	public void onRefresh() {
		// Defers the refresh request for index 0 by 50 ms.
		new Handler().postDelayed(new Runnable() {  
		  
	        @Override  
	        public void run() {  
	        	getBiJias(true, GET_COUNT, 0,productInfo.getShopGoodsId(),app.getUserInfo().getUserId());
	        }  
	    }, 50); 
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer row, so this fires once the last row is in view.
		if(!loadFirst && (firstVisibleItem+visibleItemCount == totalItemCount)){
			// 当前滚动的是最后一个item,就继续加载item数据
			if(!isLoading){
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
	 * Copies up to 10 rows from bijiaList into the adapter, starting at the adapter's count. E.g.
	 * with 20 fetched and 20 shown, the list runs out at i=0, so it shows the end text if
	 * isLoadOver, else requests index 20 and returns with isLoading still set.
	 */
	private void loadMoreData()
	{
		isLoading = true;   
		int count = bijiaListAdapter.getCount();
		for(int i = 0; i < 10; i++){
			if(count + i < bijiaList.size()){
				bijiaListAdapter.addCommentItem(bijiaList.get(count + i));
			}else{
				if(isLoadOver){
					progress.setVisibility(View.GONE);
					loadTextView.setText("没有更多啦~");
					break;
				}else{
					getBiJias(false, GET_COUNT, bijiaList.size(), productInfo.getShopGoodsId(),app.getUserInfo().getUserId()); 
					return; // isLoading保持到该页返回
				}
			}
		}
		// Reached after adding rows or hitting the end; the page-request path returns before this.
		bijiaListAdapter.notifyDataSetChanged();
		isLoading = false;
	}	
	
	public void sysNotice(String text) {
		MyToast.getToast(BiJiaActivity.this).systemNotice(text);
	}

}
