/*
 * Shows the user's orders in a paged list fetched over HTTP as JSON through Volley, with a status
 * filter menu, a second option menu, pull-to-refresh and scroll-driven paging. orderList holds
 * every order fetched for the current filter, and the adapter shows a growing prefix of it in
 * chunks of GET_COUNT through loadMoreData. When the adapter catches up and more pages may exist,
 * loadMoreData calls getOrders with index equal to orderList.size(), and the response calls
 * loadMoreData again. Any filter change, return from the detail screen or resume calls
 * resetListView first and then requests index 0. Each request adds the status value at
 * selectTypePosition plus the date and shop name from the application's stored record.
 */
package com.zenletix.client.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenletix.client.OrderDetailActivity;
import com.zenletix.client.R;
import com.zenletix.client.adapter.OrderListViewAdapter;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.OrderInfo;
import com.zenletix.client.bean.UserInfo;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.widget.OnOptionClick;
import com.zenletix.client.widget.SelectOptionHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentOrder extends Fragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	/**
	 * Set by the context constructor, or by onAttach when the no-argument constructor was used.
	 */
	private Context mContext;
	private View view;

	/**
	 * Names the menu that is open, "quanbu" or "shaixuan", so the shared onOptionClick knows which
	 * label and position to update.
	 */
	private String selectOption = "quanbu";
	/**
	 * Index shared by quanbuList and quanbuValue; both lists must keep the same order and length.
	 */
	private int selectTypePosition = 0;
	/**
	 * Only marks the highlighted row and label of the second menu; requests do not carry it.
	 */
	private int selectSortPosition = 0;
	private RelativeLayout selectTypeLyout;
	private RelativeLayout selectSortLyout;
	private ImageView selectTypeIcon;
	private ImageView selectSortIcon;
	private TextView selectTypeText;
	private TextView selectSortText;
	private List<String> quanbuList;
	/**
	 * Status codes sent as orderStatus, paired by index with the labels above; for example,
	 * position 3 shows "待付款" and sends "5".
	 */
	private List<String> quanbuValue;
	private List<String> shaixuanList;
	private FrameLayout container;
	private SelectOptionHelper selectOptionHelper;

	private ListView mListview;

	private View mFooterView;
	/**
	 * Replaced rather than cleared on reset, so a late response can tell by reference that it was
	 * asked for an older list.
	 */
	private List<OrderInfo> orderList = new ArrayList<OrderInfo>();
	/**
	 * Holds only the rows shown so far, a prefix of orderList.
	 */
	private OrderListViewAdapter orderListViewAdapter;
	private boolean loadFirst = true;// 是否尚在等待第一页
	private ProgressBar progress;
	private TextView loadTextView;
	private SwipeRefreshLayout mSwipeLayout;
	private boolean isLoadOver = false;// 是否已加载完所有数据
	private final int GET_COUNT = 20;// 每页获取数
	/**
	 * Blocks repeated paging from onScroll; cleared only when loadMoreData runs to its end.
	 */
	private boolean isLoading;
	private MyApplication myApplication;
	/**
	 * Stays true until getOrders first runs, so onResume does not reload before the delayed first
	 * request has gone out.
	 */
	private boolean isFirstLoad = true;

	public FragmentOrder(Context context) {
		mContext = context;
		myApplication = (MyApplication) mContext.getApplicationContext();
	}

	public FragmentOrder() {

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (mContext == null) { // 系统重建时经无参构造而来，从宿主取构造里给的这些
			mContext = context;
			myApplication = (MyApplication) context.getApplicationContext();
		}
	}

	/**
	 * The inflated view is kept across view recreation; it is detached from its old parent because
	 * a view can have only one parent, and initView/initData run once per instance.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			initView(inflater);
			initData();
		}
		return view;
	}

	@SuppressLint("InlinedApi")
	private void initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_order, null);
		TextView top_title = (TextView) view.findViewById(R.id.top_title);
		top_title.setText("订单");

		selectTypeLyout = (RelativeLayout) view
				.findViewById(R.id.select_type_lyout);
		selectTypeLyout.setOnClickListener(this);
		selectSortLyout = (RelativeLayout) view
				.findViewById(R.id.select_sort_lyout);
		selectSortLyout.setOnClickListener(this);
		selectTypeText = (TextView) view.findViewById(R.id.select_type_title);
		selectSortText = (TextView) view.findViewById(R.id.select_sort_title);

		selectTypeIcon = (ImageView) view.findViewById(R.id.select_type_icon);
		selectSortIcon = (ImageView) view.findViewById(R.id.select_sort_icon);

		mListview = (ListView) view.findViewById(R.id.listview_order);
		mFooterView = inflater.inflate(R.layout.loadmore, null);
		// The footer is added before setAdapter, which older platform versions require.
		mListview.addFooterView(mFooterView);
		orderListViewAdapter = new OrderListViewAdapter(mContext,
				new ArrayList<OrderInfo>());
		mListview.setAdapter(orderListViewAdapter);
		mListview.setOnScrollListener(this);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions past the fetched orders, such as the footer when every fetched order
				// is shown, open nothing.
				if (position < orderList.size()) {
					Intent intent = new Intent(mContext,
							OrderDetailActivity.class);
					intent.putExtra("orderId", orderList.get(position)
							.getOrderId());
					// Request code 888 is matched in onActivityResult to reload the list after a
					// RESULT_OK return.
					startActivityForResult(intent, 888);
				}
			}
		});

		container = (FrameLayout) view.findViewById(R.id.container_order);

		progress = (ProgressBar) mFooterView.findViewById(R.id.progress);
		loadTextView = (TextView) mFooterView
				.findViewById(R.id.load_more_textView);

		mSwipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container_order);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.top_bg,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
	}

	private void initData() {
		quanbuList = new ArrayList<String>();
		quanbuList.add("全部");
		quanbuList.add("已下单");
		quanbuList.add("待收货");
		quanbuList.add("待付款");
		quanbuList.add("已完成");
		quanbuList.add("已取消");

		quanbuValue = new ArrayList<String>();
		quanbuValue.add("");
		quanbuValue.add("1");
		quanbuValue.add("2");
		quanbuValue.add("5");
		quanbuValue.add("3");
		quanbuValue.add("4");

		shaixuanList = new ArrayList<String>();
		shaixuanList.add("店铺名");
		shaixuanList.add("日期");

		// The Handler is bound to the calling main thread; the first page (index 0) is requested
		// one second later.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getOrders(false, GET_COUNT, 0, quanbuValue.get(selectTypePosition),
								myApplication.getUserShaiXuanRecord().getDate(),
								myApplication.getUserShaiXuanRecord().getShopName());
			}
		}, 1000);

	}

	/**
	 * Picking an item resets the list and reloads from index 0. Dismissing restores the label
	 * style and reloads only when the application's shaixuan flag is set, then clears it so each
	 * setting triggers one reload.
	 */
	private OnOptionClick onOptionClick = new OnOptionClick() {
		@Override
		public void onPopupMenuClick(int position) {
			resetListView();
			if ("quanbu".equals(selectOption)) {
				selectTypeText.setText(quanbuList.get(position));
				selectTypePosition = position;
			} else if ("shaixuan".equals(selectOption)) {
				selectSortText.setText(shaixuanList.get(position));
				selectSortPosition = position;
			}
			getOrders(false, GET_COUNT, 0, quanbuValue.get(selectTypePosition),
					myApplication.getUserShaiXuanRecord().getDate(),
					myApplication.getUserShaiXuanRecord().getShopName());
		}

		@Override
		public void onPopupDismiss() {
			if ("quanbu".equals(selectOption)) {
				selectTypeText.setTextColor(getResources().getColor(
						R.color.text_title));
				selectTypeIcon.setImageResource(R.drawable.zenletix_dianjipop);
			} else if ("shaixuan".equals(selectOption)) {
				selectSortText.setTextColor(getResources().getColor(
						R.color.text_title));
				selectSortIcon.setImageResource(R.drawable.zenletix_dianjipop);
			}

			if (myApplication.isShaixuan()) {
				resetListView();
				getOrders(false, GET_COUNT, 0,
						quanbuValue.get(selectTypePosition),
						myApplication.getUserShaiXuanRecord().getDate(),
						myApplication.getUserShaiXuanRecord().getShopName());
			}
			myApplication.setShaixuan(false);
		}

	};

	/**
	 * A new list instance and adapter make pending responses for the old list fail the reference
	 * check in onResponse; the footer returns to its loading state and both paging flags start
	 * over.
	 */
	private void resetListView() {
		orderList = new ArrayList<OrderInfo>();
		orderListViewAdapter = new OrderListViewAdapter(mContext,
				new ArrayList<OrderInfo>());
		mListview.setAdapter(orderListViewAdapter);
		progress.setVisibility(View.VISIBLE);
		loadTextView.setText("加载中…");
		loadFirst = true;
		isLoadOver = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_type_lyout:
			selectOption = "quanbu";
			selectTypeText.setTextColor(getResources()
					.getColor(R.color.top_bg));
			selectTypeIcon.setImageResource(R.drawable.icon_select_click);
			// The type menu lists quanbuList and highlights selectTypePosition; the sort menu
			// below does the same with shaixuanList and selectSortPosition.
			selectOptionHelper = new SelectOptionHelper(getActivity(),
					selectTypeLyout, onOptionClick, quanbuList, container,
					selectTypePosition, "2");
			selectOptionHelper.showMenu();
			break;
		case R.id.select_sort_lyout:
			selectOption = "shaixuan";
			selectSortIcon.setImageResource(R.drawable.icon_select_click);
			selectSortText.setTextColor(getResources().getColor(
					R.color.top_bg));
			selectOptionHelper = new SelectOptionHelper(getActivity(),
					selectTypeLyout, onOptionClick, shaixuanList, container,
					selectSortPosition, "2");
			selectOptionHelper.showMenu();
			break;
		}

	}

	/**
	 * Refetches index 0 with isRefresh set; the old rows stay visible until a successful response
	 * resets and refills the list.
	 */
	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getOrders(true, GET_COUNT, 0,
						quanbuValue.get(selectTypePosition),
						myApplication.getUserShaiXuanRecord().getDate(),
						myApplication.getUserShaiXuanRecord().getShopName());
			}
		}, 50);
	}

	private void getOrders(final boolean isRefresh, final int count, final int index,
			String orderStatus, String orderDate, String nickName) {
		// Captures the list instance at call time so the response can detect a reset made
		// meanwhile.
		final List<OrderInfo> askedList = orderList;
		UserInfo userInfo = myApplication.getUserInfo();
		isFirstLoad = false;
		// Without a logged-in user, no request is made.
		if (userInfo != null) {
			try {
				StringBuffer url = new StringBuffer(
						"http://203.0.113.10:8000/zenletix/");
				url.append("order/get_order_info_list.do?");
				url.append("count=").append(count);
				url.append("&index=").append(index);
				url.append("&userId=").append(userInfo.getUserId());
				url.append("&orderStatus=").append(orderStatus);
				url.append("&orderDate=").append(orderDate);
				// Only nickName is URL-encoded; an encoding exception skips the request and is
				// caught below.
				url.append("&nickName=").append(
						URLEncoder.encode(nickName, "utf-8"));

				JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET,
						url.toString(), null,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								// A page response is applied only if the list was not reset and
								// still has exactly index items. For example, a reply for index 20
								// that arrives after orderList already reached 40 is dropped.
								// Refresh responses skip this check because they reset the list
								// themselves.
								if (!isRefresh && (askedList != orderList || index != orderList.size())) {
									return; // 这一页是给已重置的列表要的，或已加过
								}
								try {
									ErrorInfo reqRst = new ErrorInfo();
									reqRst = JsonControl.jsonToBean(
											response.toString(), reqRst);
									// "00000" is the success code; any other code only updates the
									// footer.
									if ("00000".equals(reqRst.getError_code())) {

										List<OrderInfo> getorderlist = new ArrayList<OrderInfo>();
										String orderListString = response
												.getString("orderList");
										getorderlist = JsonControl
												.getObjectsFromJson(
														orderListString,
														OrderInfo.class);

										// The refresh resets the list here, on success, not when
										// it was started.
										if (isRefresh) {
											resetListView();
											loadFirst = true;
											isLoadOver = false;
										}

										if (getorderlist != null
												&& getorderlist.size() > 0) {

											// A short page ends paging; for example, 20 asked and
											// 7 returned gives isLoadOver and 27 orders in total.
											if (getorderlist.size() < count) {
												isLoadOver = true;
											}
											orderList.addAll(getorderlist);
											// Moves the new orders into the adapter; loadFirst is
											// cleared afterwards, which turns on scroll paging.
											loadMoreData();
											loadFirst = false;
										
										} else {
											// An empty page also ends paging.
											progress.setVisibility(View.GONE);
											isLoadOver = true;
											if (index == 0) {
												loadTextView.setText("没有更多啦~");
											} else {
												loadTextView.setText("没有更多啦~");
											}
										}
									} else {
										progress.setVisibility(View.GONE);
										if (index == 0) {
											loadTextView.setText("没有更多啦~");
										} else {
											loadTextView.setText("没有更多啦~");
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								progress.setVisibility(View.GONE);
								if (index == 0) {
									loadTextView.setText("没有更多啦~");
								} else {
									loadTextView.setText("没有更多啦~");
								}
							}
						});
				VolleyUtil.getRequestQueue().add(jr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs right after the request is queued, so the refresh spinner stops before the
			// response arrives.
			if (isRefresh) {
				mSwipeLayout.setRefreshing(false);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (loadFirst) {
			// 第一页尚未加载完成时不处理滚动
		} else {
			// True when the last row, counting the footer, is on screen; for example, first 6 plus
			// 15 visible equals a total of 21 for 20 rows and the footer.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (!isLoading) {
					isLoading = true;
					// totalItemCount counts the footer, so it is at most orderList.size() only
					// while fetched orders remain unshown; for example, 20 shown plus the footer
					// gives 21, and 21 ≤ 40 shows more.
					if (totalItemCount <= orderList.size() || !isLoadOver) {
						loadMoreData();
					} else {
						progress.setVisibility(View.GONE);
						loadTextView.setText("没有更多啦~");
					}
				}
			}
		}
	}

	/**
	 * Appends up to GET_COUNT orders from orderList, starting at the adapter's count. If orderList
	 * runs out while more pages may exist, it requests index orderList.size() and returns early,
	 * leaving isLoading set until the response calls back here. For example, with 20 shown, 20
	 * fetched and isLoadOver false, it requests index 20 at i = 0.
	 */
	private void loadMoreData() {
		isLoading = true;
		int count = orderListViewAdapter.getCount();

		for (int i = 0; i < GET_COUNT; i++) {
			if ((count + i) < orderList.size()) {
				orderListViewAdapter.addCommentItem(orderList.get(count + i));
			} else {
				if (!isLoadOver) {
					getOrders(false, GET_COUNT, orderList.size(),
							quanbuValue.get(selectTypePosition), myApplication
									.getUserShaiXuanRecord().getDate(),
							myApplication.getUserShaiXuanRecord().getShopName());
					return;
				} else {
					progress.setVisibility(View.GONE);
					loadTextView.setText("没有更多啦~");
				}
			}
		}
		orderListViewAdapter.notifyDataSetChanged();
		isLoading = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Every resume after the first request reloads from index 0 if a user is logged in;
			// exceptions are swallowed.
			if (!isFirstLoad) {
				if (isLoginStatus()) {
					resetListView();
					getOrders(false, GET_COUNT, 0,
							quanbuValue.get(selectTypePosition),
							myApplication.getUserShaiXuanRecord().getDate(),
							myApplication.getUserShaiXuanRecord().getShopName());
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 888:
			if (resultCode == Activity.RESULT_OK) {
				resetListView();
				getOrders(false, GET_COUNT, 0,
						quanbuValue.get(selectTypePosition),
						myApplication.getUserShaiXuanRecord().getDate(),
						myApplication.getUserShaiXuanRecord().getShopName());
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Logged in means the application holds non-null user info.
	 */
	private boolean isLoginStatus() {
		UserInfo userInfo = myApplication.getUserInfo();
		if (userInfo != null) {
			return true;
		} else {
			return false;
		}
	}
}
