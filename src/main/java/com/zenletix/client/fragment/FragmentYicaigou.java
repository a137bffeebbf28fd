/*
 * Shows a paged list of purchase records fetched over HTTP with Volley, filtered by a goods type
 * loaded from a local database and by a sort order, each chosen from a pop-up menu. Server pages
 * of GET_COUNT rows build up in buyListInfoList, which acts as a cache. loadMoreData moves up to
 * GET_COUNT / 2 cached rows into the adapter per call and asks the server for the next page only
 * when the cache runs out. Swipe, onResume, showing the fragment and closing a menu all request
 * index 0 as a refresh, and its response replaces the list before appending. The flags loadFirst,
 * isLoadOver and isLoading are shared by scroll callbacks and responses to keep one load at a time
 * and to stop at the end.
 */
package com.zenletix.client.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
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
import com.zenletix.client.R;
import com.zenletix.client.adapter.JinhuoHasPurchaseAdapter;
import com.zenletix.client.bean.BuyListInfo;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.GoodsTypeInfo;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.database.HomeShucaiTypeDBService;
import com.zenletix.client.widget.OnOptionClick;
import com.zenletix.client.widget.SelectOptionHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentYicaigou extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, AbsListView.OnScrollListener{
	private Context mContext;
	private View view;
	/**
	 * Screen width in pixels, set only by the context constructor; it stays 0 when the system
	 * builds the fragment through the no-arg constructor.
	 */
	private int width = 0;


	// 下拉item
	private RelativeLayout selectTypeLyout;				// 全部菜选择层
	private TextView selectTypeText;
	private ImageView selectTypeIcon;
	private RelativeLayout selectDistanceLyout;			// 排序选择层
	private TextView selectDistanceText;
	private ImageView selectDistanceIcon;
	private RelativeLayout selectSortLyout;				// 筛选选择层
	private TextView selectSortText;
	private ImageView selectSortIcon;

	private SelectOptionHelper selectOptionHelper;

	/**
	 * The label lists and the value lists are parallel: position i of a label list maps to
	 * position i of its value list, so selectTypePosition and selectDistancePosition index both.
	 */
	private List<String> shucaiList;
	private List<String> paixuList;
	private List<String> shaixuanList;
	private List<String> shucaiValue;
	private List<String> paixuValue;


	private ListView mListview;
	private JinhuoHasPurchaseAdapter jinhuoHasPurchaseAdapter;
	private View mFooterView;
	private TextView loadTextView;
	private FrameLayout container;
	private SwipeRefreshLayout mSwipeLayout;
	private TextView residueNumber;									// 剩余采购
	/**
	 * Records which header opened the last menu, so the single onOptionClick knows which text and
	 * position to update.
	 */
	private String selectOption = "quanbu";
	private int selectTypePosition = 0;
	private int selectDistancePosition = 0;
	private int selectSortPosition = 0;

	/**
	 * Cache of every row fetched so far. resetListView swaps in a new list object, and responses
	 * compare against that identity to detect pages requested for an older list.
	 */
	private List<BuyListInfo> buyListInfoList = new ArrayList<BuyListInfo>();
	private List<GoodsTypeInfo> goodsTypeList;
	private ProgressBar progress;
    /**
     * Stays true until a page with rows has been appended. While it is true, onScroll ignores
     * reaching the bottom, so the visible footer of an empty list cannot start load-more before
     * the first page arrives.
     */
    private boolean loadFirst = true;
	private boolean isLoadOver = false;
	/**
	 * Server page size. loadMoreData shows half of it per step, so one page of 20 feeds two steps
	 * of 10.
	 */
	private final int GET_COUNT = 20;
	private int maxNumber = 40;
	private HomeShucaiTypeDBService shucaiService;
	private MyApplication app;

	public FragmentYicaigou(Context content) {
		super();
		WindowManager manager = (WindowManager) content
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		width = display.getWidth();
		mContext = content;
	}

	public FragmentYicaigou() {
		super();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (mContext == null) { // 系统重建时经无参构造而来，从宿主取构造里给的 context
			mContext = context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls. A reused view is detached from its
		// old parent because a view may have only one parent. Filters, database service, views and
		// the first request are set up only on the first call.
		if(view != null){
			ViewGroup p = (ViewGroup) view.getParent();
			if(p != null){
				p.removeView(view);
			}
		} else {
			app = (MyApplication) mContext.getApplicationContext();
			app.getUserShaiXuanRecord().setYicaigouShopName("");
			app.getUserShaiXuanRecord().setYicaigouDate("");
			shucaiService = HomeShucaiTypeDBService.getInstance(mContext);
			initView(inflater);
			initData();
		}
        return view;
	}

	private void initData(){
		// 获取全部菜列表
		getLocalhostGoodsTypeList();
		paixuList = new ArrayList<String>();
		paixuList.add("最近采购");
		paixuList.add("智能排序");
		paixuValue = new ArrayList<String>();
		paixuValue.add("2");
		paixuValue.add("1");

		shaixuanList = new ArrayList<String>();
		shaixuanList.add("商品名");
		shaixuanList.add("日期");

		// The first load goes out as load-more at index 0. Its response passes the staleness check
		// only if the list is still empty and has not been replaced.
		getGoodsYicaigous(false, GET_COUNT, 0, shucaiValue.get(selectTypePosition), paixuValue.get(selectDistancePosition),
				app.getUserShaiXuanRecord().getYicaigouShopName(), app.getUserShaiXuanRecord().getYicaigouDate());
	}

	@SuppressLint("InlinedApi")
	private void initView(LayoutInflater inflater){
		view = inflater.inflate(R.layout.jinhuo_has_purchase_activity, null);
		residueNumber = (TextView) view.findViewById(R.id.residue_number_1);
		residueNumber.setText(String.valueOf(buyListInfoList.size()));
		selectTypeLyout = (RelativeLayout) view.findViewById(R.id.select_type_lyout);
		selectTypeLyout.setOnClickListener(this);
		selectDistanceLyout = (RelativeLayout) view.findViewById(R.id.select_distance_lyout);
		selectDistanceLyout.setOnClickListener(this);
		selectSortLyout = (RelativeLayout) view.findViewById(R.id.select_sort_lyout);
		selectSortLyout.setOnClickListener(this);
		selectTypeText = (TextView)view.findViewById(R.id.select_type_title);
		selectDistanceText = (TextView)view.findViewById(R.id.select_distance_title);
		selectSortText = (TextView)view.findViewById(R.id.select_sort_title);
		selectTypeIcon = (ImageView) view
				.findViewById(R.id.select_type_icon);
		selectDistanceIcon = (ImageView)view
				.findViewById(R.id.select_distance_icon);
		selectSortIcon = (ImageView)view.findViewById(R.id.select_sort_icon);
		mListview = (ListView) view.findViewById(R.id.listview_has);
		// 初始化底部view
		mFooterView = inflater.inflate(R.layout.loadmore, null);
		mListview.addFooterView(mFooterView); // 添加底部视图 必须在setAdapter前
		// The adapter starts empty. Rows reach it only through loadMoreData, which copies them
		// from buyListInfoList.
		jinhuoHasPurchaseAdapter = new JinhuoHasPurchaseAdapter(mContext,new ArrayList<BuyListInfo>());
		mListview.setAdapter(jinhuoHasPurchaseAdapter);
		mListview.setOnScrollListener(this);
		container = (FrameLayout)view.findViewById(R.id.container_has);
		progress = (ProgressBar) mFooterView.findViewById(R.id.progress);
		loadTextView = (TextView) mFooterView.findViewById(R.id.load_more_textView);
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_has);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.top_bg,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	@Override
	public void onClick(View v) {
		// Each header opens a SelectOptionHelper with its own label list and current position and
		// switches its icon to the clicked state. onPopupDismiss switches it back.
		switch (v.getId()) {
			case R.id.select_type_lyout:
				selectOption = "quanbu";
				selectTypeText.setTextColor(getResources().getColor(
						R.color.top_bg));
				selectTypeIcon.setImageResource(R.drawable.icon_select_click);

				selectOptionHelper = new SelectOptionHelper(getActivity(), selectTypeLyout,
						onOptionClick, shucaiList, container, selectTypePosition,
						"3");

				selectOptionHelper.showMenu();
				break;
			case R.id.select_distance_lyout:
				selectOption = "paixu";
				selectDistanceIcon.setImageResource(R.drawable.icon_select_click);

				selectOptionHelper = new SelectOptionHelper(getActivity(), selectTypeLyout,
						onOptionClick, paixuList, container, selectDistancePosition,
						"0");

				selectOptionHelper.showMenu();
				break;
			case R.id.select_sort_lyout:
				selectOption = "shaixuan";
				selectSortIcon.setImageResource(R.drawable.icon_select_click);
				selectOptionHelper = new SelectOptionHelper(getActivity(), selectTypeLyout,
						onOptionClick, shaixuanList, container, selectSortPosition,
						"3");

				selectOptionHelper.showMenu();
				break;
			default:
				break;
		}

	}


    /**
     * A new list object makes in-flight load-more responses fail the identity check. The new
     * adapter clears the shown rows, and the reset flags make scroll loading wait for the next
     * first page.
     */
    private void resetListView() {
        buyListInfoList = new ArrayList<BuyListInfo>();
        jinhuoHasPurchaseAdapter = new JinhuoHasPurchaseAdapter(mContext,new ArrayList<BuyListInfo>());
        mListview.setAdapter(jinhuoHasPurchaseAdapter);
        progress.setVisibility(View.VISIBLE);
        loadTextView.setText("加载中…");
        loadFirst = true;
        isLoadOver = false;
    }

    /**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// The fetch runs 50 ms later on the thread that called onRefresh, as a refresh at index 0
		// using the current filter positions.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getGoodsYicaigous(true, GET_COUNT, 0, shucaiValue.get(selectTypePosition), paixuValue.get(selectDistancePosition),
						app.getUserShaiXuanRecord().getYicaigouShopName(), app.getUserShaiXuanRecord().getYicaigouDate());
			}
		}, 50);
	}

	// 加载 data
	private void initShow(){
		// Shows the number of cached rows, which can exceed the number of rows the adapter is
		// showing.
		residueNumber.setText(String.valueOf(buyListInfoList.size()));
	}

    /**
     * loadmore data on listView
     */
    private void loadMoreData() {
	    isLoading = true;
    	// Traced example: with 20 cached rows and 0 in the adapter, rows 0 to 9 are added. The
    	// next call adds 10 to 19. The third call finds index 20 beyond the cache and either marks
    	// the footer finished, when isLoadOver is set, or requests index 20 and returns.
    	int count = jinhuoHasPurchaseAdapter.getCount();
    	// 每次向列表追加最多 GET_COUNT / 2 条，缓存不足时向服务器请求下一页
    	for (int i = 0; i < GET_COUNT / 2; i++) {
			if( (count + i) < buyListInfoList.size()){
				jinhuoHasPurchaseAdapter.addCommentItem(buyListInfoList.get(count + i));
			} else {
				if(isLoadOver){
					progress.setVisibility(View.GONE);
					loadTextView.setText("没有更多啦~");
				}else {
					getGoodsYicaigous(false, GET_COUNT, buyListInfoList.size(), shucaiValue.get(selectTypePosition), paixuValue.get(selectDistancePosition),
							app.getUserShaiXuanRecord().getYicaigouShopName(), app.getUserShaiXuanRecord().getYicaigouDate());
					return; // isLoading 留到这一页应答时清除
				}
			}
		}
	    // Reached only when no request was sent, so isLoading can be cleared here.
	    jinhuoHasPurchaseAdapter.notifyDataSetChanged();
	    isLoading = false;
    }

	/**
	 * 加载更多相关；滚动加载，listView到底加载更多数据
	 */
	private Handler handler = new Handler();
	private boolean isLoading;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// 新加载了refresh就不再上拉自动刷新
		if (!loadFirst && (firstVisibleItem + visibleItemCount == totalItemCount) && !isLoading) {
			isLoading = true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadMoreData();
				}
			}, 500);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * 获取代购品信息
	 * @param isRefresh  是否刷新，true刷新，false加载更多
	 * @param count  每页数
	 * @param index  从第几条数据开始，刷新时默认传0
	 * @param sortType【排序】 1智能排序，2最近采购
	 */
	private void getGoodsYicaigous(final boolean isRefresh, final int count,
								   final int index, String goodsType, final String sortType,
								   String shopName, String buyDate) {
		// Captures which list object this request was made for; the response compares it with the
		// current one.
		final List<BuyListInfo> askedList = buyListInfoList;
		try {
			// Only the goods name is URL-encoded as UTF-8. The other parameters are appended as
			// given, and buyStatus is always 1. An encoding failure is caught below, and then no
			// request is queued.
			StringBuffer sbf = new StringBuffer("http://203.0.113.10:8000/zenletix/").append(
					"buy/get_buy_list.do").append("?count=").append(count)
					.append("&index=").append(index).append("&userId=").
							append(app.getUserInfo().getUserId()).append("&buyStatus=")
					.append("1").append("&goodsType=")
					.append(goodsType).append("&sortType=").append(sortType)
					.append("&goodsName=")
					.append(URLEncoder.encode(shopName, "utf-8"))
					.append("&buyDate=").append(buyDate);
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, sbf.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// Example: a load-more for index 20 is dropped if a refresh replaced
							// the list meanwhile, or if the cache no longer holds exactly 20 rows.
							// Refresh responses are never dropped.
							if (!isRefresh && (askedList != buyListInfoList || index != buyListInfoList.size())) {
								return; // 这一页是给已重置的列表要的，或已加过
							}
							isLoading = false;
							try {
								ErrorInfo reqEntity = new ErrorInfo();
								reqEntity = JsonControl.jsonToBean(response.toString(), reqEntity);
								// "00000" is the only code treated as success. Any other code
								// hides the spinner and shows the end text.
								if("00000".equals(reqEntity.getError_code())){
									List<BuyListInfo> getBuyListInfoList = new ArrayList<BuyListInfo>();
									getBuyListInfoList = JsonControl.getObjectsFromJson(response.getString("buyListInfoList"), BuyListInfo.class);
									// The list is cleared only when a successful refresh arrives,
									// so the old rows stay visible while the request is in flight.
									if(isRefresh){
										resetListView();
										loadFirst = true;
										isLoadOver = false;
									}
									if(getBuyListInfoList != null && getBuyListInfoList.size() > 0){
										// A short page ends paging. For example, 13 rows against a
										// count of 20 sets isLoadOver, while a full 20 lets
										// another request follow.
										if(getBuyListInfoList.size() < count){
											isLoadOver = true;
										}
										buyListInfoList.addAll(getBuyListInfoList);
										initShow();
										// Shows the first half-page of the new rows. loadFirst is
										// cleared only afterwards, so scrolling can trigger
										// load-more from then on.
										loadMoreData();
										loadFirst = false;
									} else {
										// An empty page also ends paging, whatever the index.
										progress.setVisibility(View.GONE);
										isLoadOver = true;
										if(index == 0){
											loadTextView.setText("没有更多啦~");
										}else {
											loadTextView.setText("没有更多啦~");
										}
									}
								}else {
									progress.setVisibility(View.GONE);
									if(index == 0){
										loadTextView.setText("没有更多啦~");
									}else {
										loadTextView.setText("没有更多啦~");
									}
								}
							} catch (Exception e){
								// isLoading was already cleared above, so a parse failure does not
								// block later scroll loads.
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// isLoadOver is left unset, so a later scroll to the bottom can retry the same
					// index.
					isLoading = false;
					progress.setVisibility(View.GONE);
					if(index == 0){
						loadTextView.setText("没有更多啦~");
					}else {
						loadTextView.setText("没有更多啦~");
					}
				}
			});
			VolleyUtil.getRequestQueue().add(jsonObjectRequest);
		}catch (Exception e){
			e.printStackTrace();
		}
		// Stops the swipe spinner as soon as the request is queued, not when the response arrives.
		if(isRefresh){
			mSwipeLayout.setRefreshing(false);
		}
	}

	/**
	 * Puts "全部" at position 0 of both lists, then one entry for each type read from the local
	 * database. If the database returns null or nothing, only that first entry exists.
	 */
	private void getLocalhostGoodsTypeList(){
		goodsTypeList = new ArrayList<GoodsTypeInfo>();
		goodsTypeList = shucaiService.getAllShucaiType("0", "20");
		shucaiList = new ArrayList<String>();
		shucaiValue = new ArrayList<String>();
		shucaiList.add("全部");
		shucaiValue.add("");
		if(goodsTypeList != null && goodsTypeList.size() > 0){
			for (int i = 0; i < goodsTypeList.size(); i++) {
				shucaiList.add(goodsTypeList.get(i).getTypeName());
				shucaiValue.add(goodsTypeList.get(i).getGoodsType());
			}
		}
	}

	// 实时刷新保证数据都是最新的
	@Override
	public void onResume() {
		// The shop-name and date filters are cleared before every resume refresh. On first display
		// this follows the initData request; if that response arrives later, it is dropped because
		// the refresh replaced the list.
		app.getUserShaiXuanRecord().setYicaigouShopName("");
		app.getUserShaiXuanRecord().setYicaigouDate("");
		getGoodsYicaigous(true, GET_COUNT, 0, shucaiValue.get(selectTypePosition), paixuValue.get(selectDistancePosition),
				app.getUserShaiXuanRecord().getYicaigouShopName(), app.getUserShaiXuanRecord().getYicaigouDate());
		super.onResume();
	}

	/**
	 * fragment 隐藏与显示覆盖此方法
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment again clears the same filters and refreshes just as onResume does.
		if(!hidden){
			app.getUserShaiXuanRecord().setYicaigouShopName("");
			app.getUserShaiXuanRecord().setYicaigouDate("");
			getGoodsYicaigous(true, GET_COUNT, 0, shucaiValue.get(selectTypePosition), paixuValue.get(selectDistancePosition),
					app.getUserShaiXuanRecord().getYicaigouShopName(), app.getUserShaiXuanRecord().getYicaigouDate());
		}
	}

	/**
	 * 隐藏键盘
	 *
	 * @param v
	 */
	public static void HideKeyboard(View v) {
		// Hides the soft keyboard for v's window, and only when the input method manager reports
		// it is active.
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	/****************** OnOptionClick *******************/
	private OnOptionClick onOptionClick = new OnOptionClick() {
		@Override
		public void onPopupMenuClick(int position) {
			// A pick clears the rows at once, but the new request is sent only in onPopupDismiss.
			// A pick from the shaixuan menu changes no position here.
			resetListView();
			if("quanbu".equals(selectOption)){   // 全部菜
				selectTypeText.setText(shucaiList.get(position));
				selectTypePosition = position;
			} else if("paixu".equals(selectOption)){  // 排序
				selectDistanceText.setText(paixuList.get(position));
				selectDistancePosition = position;
			}
		}

		@Override
		public void onPopupDismiss() {
			if ("quanbu".equals(selectOption)) {
				selectTypeText.setTextColor(getResources().getColor(
						R.color.text_title));
				selectTypeIcon
						.setImageResource(R.drawable.zenletix_dianjipop);
			} else if ("paixu".equals(selectOption)) {
				selectDistanceText.setTextColor(getResources().getColor(
						R.color.text_title));
				selectDistanceIcon
						.setImageResource(R.drawable.zenletix_dianjipop);
			} else if ("shaixuan".equals(selectOption)) {
				selectSortText.setTextColor(getResources().getColor(
						R.color.text_title));
				selectSortIcon
						.setImageResource(R.drawable.zenletix_dianjipop);
			}
			// Runs on every dismiss, including one without a pick, and refetches from index 0 with
			// the current positions.
			getGoodsYicaigous(true, GET_COUNT, 0, shucaiValue.get(selectTypePosition), paixuValue.get(selectDistancePosition),
					app.getUserShaiXuanRecord().getYicaigouShopName(), app.getUserShaiXuanRecord().getYicaigouDate());
		}
	};
}
