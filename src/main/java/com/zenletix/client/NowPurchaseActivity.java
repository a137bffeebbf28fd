/*
 * Shows a paged list of purchase orders with pull-to-refresh, a payment dialog and a popup that
 * can be dismissed. getPurchaseOrder builds a batch of GET_COUNT orders into the purchaseList
 * buffer. loadMoreData moves up to ten buffered orders at a time into the adapter and asks for
 * another batch once the buffer runs out. onScroll calls loadMoreData when the footer row becomes
 * visible, and onRefresh rebuilds the list from index zero. The flags isLoading, loadFirst and
 * isLoadOver are shared by these paths to block re-entry and to switch the footer to its
 * end-of-list text.
 */
package com.zenletix.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenletix.client.adapter.NowPurchaseAdapter;
import com.zenletix.client.bean.PurchaseOrder;
import com.zenletix.client.dialog.PayDialog;

import java.util.ArrayList;
import java.util.List;

public class NowPurchaseActivity extends Activity implements View.OnClickListener,AbsListView.OnScrollListener,SwipeRefreshLayout.OnRefreshListener {

	private ListView mListview;
	private FrameLayout container;
	private View mFooterView;
	private ProgressBar progress;
	private TextView loadTextView;
	/**
	 * True while a page is being moved into the adapter, so onScroll ignores the repeated scroll
	 * callbacks that arrive in the meantime.
	 */
	private boolean isLoading;
	private boolean isRelease=false;
	/**
	 * Blocks onScroll until the first batch is shown, and is set to true again while a refresh
	 * resets the list.
	 */
	private boolean loadFirst = true;
	private Handler handler=new Handler();
	/**
	 * Set once a batch comes back smaller than requested or empty; after that the footer shows its
	 * end-of-list text instead of requesting more.
	 */
	private boolean isLoadOver=false;
	private final int GET_COUNT=20;
	private NowPurchaseAdapter nowPurchaseAdapter;
	private SwipeRefreshLayout mSwipeLayout;
	private TextView sureCaigoudanBtn;
	private RelativeLayout popLayout;
	private LinearLayout popFukuanBuju;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.now_purchase_activity);
		initView();
		initData();
		
	}

	@SuppressLint("InlinedApi")
	private void initView() {
		((TextView)findViewById(R.id.top_title)).setText("立即采购");
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		// The footer counts as a row of its own, so ListView's totalItemCount is one more than the
		// adapter's count.
		mFooterView=getLayoutInflater().inflate(R.layout.loadmore, null);
		mListview=(ListView)findViewById(R.id.listview_caigou);
		mListview.addFooterView(mFooterView);
		// The adapter starts empty; rows reach it only through loadMoreData.
		nowPurchaseAdapter = new NowPurchaseAdapter(this, new ArrayList<PurchaseOrder>());
		mListview.setAdapter(nowPurchaseAdapter);
		mListview.setOnScrollListener(this);
		container=(FrameLayout)findViewById(R.id.caigou_container);
		progress = (ProgressBar) mFooterView.findViewById(R.id.progress);
		loadTextView = (TextView) mFooterView.findViewById(R.id.load_more_textView);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_caigou);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.top_bg,android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		popLayout = (RelativeLayout)findViewById(R.id.fukuan_pop_layout);
		popLayout.setOnClickListener(this);
		sureCaigoudanBtn=(TextView)findViewById(R.id.sure_caigoudan_btn);
		sureCaigoudanBtn.setOnClickListener(this);
		popFukuanBuju = (LinearLayout)findViewById(R.id.fukuan_buju);
		popFukuanBuju.setOnClickListener(this);
	}

	private void initData() {
		// The first batch holds 20 orders from index 0, and loadMoreData shows the first ten of
		// them.
		getPurchaseOrder(false, GET_COUNT, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_caigoudan_btn:
			// Only a click on the dialog's select_type_title view closes this activity; other
			// clicks passed to this listener do nothing here.
			PayDialog dialog = new PayDialog(NowPurchaseActivity.this, R.style.PayDialog,
					new PayDialog.LeaveMyDialogListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.select_type_title:
						finish();
						break;
					}

				}
			});
			dialog.show();
			break;
		case R.id.fukuan_pop_layout:
			// Tapping the popup background hides it and clears isRelease.
			isRelease = false;
			popLayout.setVisibility(View.GONE);
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void resetListView(){
		purchaseList.clear();
		// A fresh adapter is set instead of emptying the old one, so its count restarts at zero
		// and loadMoreData pages from the start of the refilled buffer.
		nowPurchaseAdapter = new NowPurchaseAdapter(this, new ArrayList<PurchaseOrder>());
		mListview.setAdapter(nowPurchaseAdapter);
		progress.setVisibility(View.VISIBLE);
		loadTextView.setText("加载中…");
	}

	@Override
	public void onRefresh() {
		// The refresh runs 50 ms later on the main thread instead of inside the listener callback.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getPurchaseOrder(true, GET_COUNT, 0);
			}
		}, 50);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Acts only when the last visible row is the final row, footer included, and no load is
		// already running.
		if (loadFirst || firstVisibleItem + visibleItemCount != totalItemCount || isLoading) {
			return;
		}
		isLoading = true;

		if (totalItemCount <= purchaseList.size() || !isLoadOver) {
			loadMoreData();
		}else{
			progress.setVisibility(View.GONE);
			loadTextView.setText("没有更多啦~");
			}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	private List<PurchaseOrder> purchaseList = new ArrayList<PurchaseOrder>();

	private void loadMoreData() {
		isLoading = true;
		// The adapter count is the buffer index of the next order to show. With 20 buffered and 20
		// shown, count + 0 equals the buffer size, so a batch for index 20 is requested; that call
		// shows orders 20 to 29 itself, which is why the loop breaks.
		int count = nowPurchaseAdapter.getCount();
		for (int i = 0; i < 10; i++) {
			if ((count + i) < purchaseList.size()) {
				nowPurchaseAdapter.addCommentItem(purchaseList.get(count + i));
			}else{
				if(!isLoadOver){
					getPurchaseOrder(false, GET_COUNT, purchaseList.size());
					break;
				}else{
					progress.setVisibility(View.GONE);
					loadTextView.setText("没有更多啦~");
				}
			
			}
		}
		nowPurchaseAdapter.notifyDataSetChanged();
		isLoading = false;
	}
	
	// Fills the list with locally generated sample orders
	private void getPurchaseOrder(boolean isRefresh,int count,int index){
		// The index offsets the generated names, so a batch requested at 20 continues numbering
		// from 20.
		List<PurchaseOrder> getPurchaseList = new ArrayList<PurchaseOrder>();
		for (int i = 0; i < count;i ++){
			PurchaseOrder purchaseOrder = new PurchaseOrder();
			purchaseOrder.setGoodName("青菜" + (i + index));
			purchaseOrder.setGoodType("青色A级");
			purchaseOrder.setJinjiaPrice("0.9");
			purchaseOrder.setMoneyAccount("198.00");
			purchaseOrder.setShiJin("220");
			purchaseOrder.setShop("老王蔬菜批发铺");
			getPurchaseList.add(purchaseOrder);
		}
		
		
		if(getPurchaseList!=null && getPurchaseList.size()>0){
			if(isRefresh){
				resetListView();
				loadFirst = true;
				isLoadOver = false;
			}
			// A full batch leaves isLoadOver false, so paging keeps asking for more.
			if(getPurchaseList.size()<count){
				isLoadOver = true;
			}
			// Orders go into the buffer first and loadMoreData then copies them into the adapter,
			// so loadFirst is cleared only after rows exist.
			purchaseList.addAll(getPurchaseList);
			loadMoreData();
			loadFirst = false;
		}else{
			progress.setVisibility(View.GONE);
			isLoadOver = true;
			if(index == 0){
				loadTextView.setText("没有更多啦~");
			}else{
				loadTextView.setText("没有更多啦~");
			}
		}
		// Only refresh calls stop the swipe spinner, since paging calls never start it.
		if(isRefresh){
			mSwipeLayout.setRefreshing(false);
		}
	}
}
