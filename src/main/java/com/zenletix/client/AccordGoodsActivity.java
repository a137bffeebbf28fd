/*
 * Shows a paged list of shop goods fetched from the server, filtered by a category taken from
 * locally stored types and ordered by a chosen sort option. getGoods asks for a page of up to 20
 * items by index and appends it to shopGoodList. loadMoreData then moves rows from that list into
 * the adapter nine at a time, and asks for the next page only after every fetched row is shown.
 * Scrolling to the footer, pull-to-refresh and picking a popup option all lead back into these two
 * methods. The flags isLoading, isLoadOver and loadFirst, together with which list object
 * shopGoodList points to, keep late or repeated responses from being appended.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenletix.client.adapter.AccordGoodsAdapter;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.GoodsTypeInfo;
import com.zenletix.client.bean.ShopGoodsInfo;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.database.HomeShucaiTypeDBService;
import com.zenletix.client.widget.MyToast;
import com.zenletix.client.widget.OnOptionClick;
import com.zenletix.client.widget.SelectOptionHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 混合商品列表页（有搜索和选择按钮）
 */
@SuppressLint("InlinedApi")
public class AccordGoodsActivity extends Activity implements View.OnClickListener,AbsListView.OnScrollListener,SwipeRefreshLayout.OnRefreshListener{
	private ListView mListview;
	private RelativeLayout selectTypeLyout;		
	private RelativeLayout selectDistanceLyout;	
	private TextView selectTypeText,selectDistanceText ;			//点击快速分类，点击距离的文字
	private ImageView selectTypeIcon,selectDistanceIcon ;			//向上向下的箭头
	private AccordGoodsAdapter accordGoodsAdapter;					//列表的适配器
	private View mFooterView;										//footer的view用于上拉加载的样式
	/**
	 * Tells the shared popup callbacks whether the open menu is the category menu or the sort
	 * menu, so they update the matching label and position.
	 */
	private String selectOption = "shucai";							//记录点击的是什么
	private MyApplication myApplication;							//常用对象
	private FrameLayout container;									//弹出的popuwindow显示的bg的父layout
	private SelectOptionHelper selectOptionHelper;					//选择快速分类或距离的帮助类
	private List<String> shucaiList;								//快速分类的name列表
	private List<String> paixuList; 								//排序列表
	private List<String> shucaiValue;								//快速分类的分类值的列表
	private List<String> paixuValue;								//排序列表
	private List<GoodsTypeInfo> goodsTypeList ;						//快速分类的类别列表，用于匹配查询
	/**
	 * Indexes both shucaiList and shucaiValue, which are parallel, so the shown name and the type
	 * value sent to the server stay paired.
	 */
	private int selectTypePosition = 0;								//待选分类的角标（记忆作用，防止每次都从全部开始）
	private int selectDistancePosition = 0;							//待选距离
	private HomeShucaiTypeDBService shucaiService;
	private String homeGoodType;									//首页点击的快速分类的名字
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * While true, onScroll starts no paging, so nothing is appended before the first page has
	 * arrived and been shown.
	 */
	private boolean loadFirst = true;	
	private ProgressBar progress ;									//上拉加载的进度条
	private TextView loadTextView;									//底部加载的文字提示		
	private Handler handler  = new Handler();
	private boolean isLoadOver = false;								//true表示加载完了
	/**
	 * Page size sent as count on every request.
	 */
	private final int GET_COUNT = 20;
	/**
	 * Set while a delayed scroll load or a page request is pending, so repeated scroll events at
	 * the bottom don't start a second load.
	 */
	private boolean isLoading; 		
	/**
	 * Every fetched item, which can be more than the adapter currently shows; resetListView
	 * replaces it with a new instance, and getGoods compares instances to drop stale pages.
	 */
	private List<ShopGoodsInfo> shopGoodList = new ArrayList<ShopGoodsInfo>(); 		//商品信息列表.
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.goods_list_activity);
		myApplication = (MyApplication) getApplication();
		shucaiService = HomeShucaiTypeDBService.getInstance(this);
		
		homeGoodType =  (String) getIntent().getExtras().get("typeName"); // 首页点击分类
		
		initView();
		initData();	
	}
	private void initView(){
		
		TextView title = (TextView)findViewById(R.id.top_title);
		title.setText("商品列表");
		
		ImageView backBtn = (ImageView)findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		ImageView searchBtn = (ImageView)findViewById(R.id.search_btn);
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setOnClickListener(this);
		
		selectTypeLyout = (RelativeLayout)findViewById(R.id.select_type_lyout);		
		selectTypeLyout.setOnClickListener(this);
		selectDistanceLyout = (RelativeLayout)findViewById(R.id.select_distance_lyout);
		selectDistanceLyout.setOnClickListener(this);
		
		selectTypeText = (TextView)findViewById(R.id.select_type_title);			//点击快速分类的文字
		selectDistanceText = (TextView)findViewById(R.id.select_distance_title);	//点击距离的文字
		selectTypeIcon = (ImageView)findViewById(R.id.select_type_icon);		 	//向上向下的箭头
		selectDistanceIcon = (ImageView)findViewById(R.id.select_distance_icon);	//向上向下的箭头
		
		//加载中的布局，底部加载中
		mFooterView = getLayoutInflater().inflate(R.layout.loadmore, null);		
		
		//列表显示,商品列表
		mListview = (ListView)findViewById(R.id.listview_good);
		
		mListview.addFooterView(mFooterView);
		accordGoodsAdapter = new AccordGoodsAdapter(this, new ArrayList<ShopGoodsInfo>());
		mListview.setAdapter(accordGoodsAdapter);
		mListview.setOnScrollListener(this);
		//设置列表点击，进入商品详情界面
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Only opens a detail screen for a position inside the fetched list; a click
				// beyond it, such as on the footer, does nothing.
				if (position < shopGoodList.size()) {
					Intent ii = new Intent(AccordGoodsActivity.this, GoodDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("goodInfo", shopGoodList.get(position));
					ii.putExtras(bundle);
					startActivity(ii);
				}
			}
		});
		//点击快速分类或距离后，显示的底层popuwindow（后面所有内容便为灰色）
		container = (FrameLayout) findViewById(R.id.container);
		progress = (ProgressBar) mFooterView.findViewById(R.id.progress);
		loadTextView = (TextView) mFooterView.findViewById(R.id.load_more_textView);
		//为了下拉刷新
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_shop);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.top_bg, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_type_lyout:
			selectOption = "shucai";
			selectTypeText.setTextColor(getResources().getColor(R.color.top_bg));
			selectTypeIcon.setImageResource(R.drawable.icon_select_click);
			// A new popup is built on each click with the current list and the remembered
			// position, so the last choice stays highlighted.
			selectOptionHelper = new SelectOptionHelper(this,selectTypeLyout,onOptionClick,shucaiList,container,selectTypePosition,"0");
			selectOptionHelper.showMenu();
			break;
		case R.id.select_distance_lyout:
			selectOption = "paixu";
			selectDistanceIcon.setImageResource(R.drawable.icon_select_click);
			selectDistanceText.setTextColor(getResources().getColor(R.color.top_bg));
			selectOptionHelper = new SelectOptionHelper(this,selectTypeLyout,onOptionClick,paixuList,container,selectDistancePosition,"0");
			selectOptionHelper.showMenu();
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.search_btn:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Category lists must be built before the home-screen type is matched and before the first
	 * request reads shucaiValue.
	 */
	private void initData(){		
		//本地查获分类
		getLocalhostGoodsTypeList();
		
		//初始化在排序选择框中码value
		paixuList = new ArrayList<String>();
		paixuList.add("智能排序");
		paixuList.add("离我最近");
		paixuList.add("好评优先");
		paixuList.add("人气最高");
		paixuValue = new ArrayList<String>();
		paixuValue.add("1");
		paixuValue.add("2");
		paixuValue.add("3");
		paixuValue.add("4");
		//匹配主页的类型
		if (!"".equals(homeGoodType) && homeGoodType != null ){
			selectTypeText.setText(homeGoodType);
			int i = 0;
			for(String type : shucaiList){
				if (type.equals(homeGoodType)) {
					selectTypePosition = i;
					break;
				}
				i = i + 1;
			}
		}
		
		// First request starts at index 0 with the current category and sort values.
		getGoods(false,GET_COUNT,0,shucaiValue.get(selectTypePosition),paixuValue.get(selectDistancePosition));
	}
	
	/**
	 * Builds the parallel name and value lists, with position 0 always the 全部 entry paired with an
	 * empty value, and then one entry per locally stored type in the order the service returns
	 * them.
	 */
	private void getLocalhostGoodsTypeList() {
		goodsTypeList = new ArrayList<GoodsTypeInfo>();
		goodsTypeList = shucaiService.getAllShucaiType("0", "20");
		
		shucaiList = new ArrayList<String>();
		shucaiValue = new ArrayList<String>();
		shucaiList.add("全部");
		shucaiValue.add("");
		if (goodsTypeList != null && goodsTypeList.size() > 0) {
			for (int i = 0; i < goodsTypeList.size(); i++) {
				shucaiList.add(goodsTypeList.get(i).getTypeName());
				shucaiValue.add(goodsTypeList.get(i).getGoodsType());
			}
		}
	}
	/**
	 * 从服务器分页获取商品列表
	 */
	private void getGoods(final boolean isRefresh,final int count,final int index,String goodsType,String showPaixu){
		// Keeps the list object that was current when this page was asked for, so the response can
		// tell whether the list has been reset since.
		final List<ShopGoodsInfo> askedList = shopGoodList;
		try {
			StringBuffer url = new StringBuffer("http://203.0.113.1:8000/zenletix/")
				.append("goods/get_shop_goods_info_list.do?city=")
				.append(URLEncoder.encode(myApplication.getCity(), "utf-8"))
				.append("&lat=").append(myApplication.getLat())
				.append("&lng=").append(myApplication.getLng())				
				.append("&index=").append(index)
				.append("&count=").append(count)				
				.append("&goodsType=").append(goodsType)
				.append("&rangeType=").append(showPaixu);				
	
			// The query carries the app's city (URL-encoded as UTF-8), lat, lng, the start index,
			// the page size, the category value and the sort value (rangeType).
			JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null, 
													     new Response.Listener<JSONObject>(){
				@Override
				public void onResponse(JSONObject response) {						
					// Drops a non-refresh page if the list was reset meanwhile or the page no
					// longer starts at the end. For example, a request for index 20 made on list A
					// is ignored once a new category has replaced it with list B, and a repeat
					// response for index 20 is ignored once the list already holds 40 items.
					if (!isRefresh && (askedList != shopGoodList || index != shopGoodList.size())) {
						return; // 这一页是给已重置的列表要的，或已加过
					}
					isLoading = false;
					try {
						ErrorInfo reqRst = new ErrorInfo();
						reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
						// Items are read only when the error code parsed from the response is
						// "00000"; any other code ends loading with the no-more text.
						if ("00000".equals(reqRst.getError_code())) {
							List<ShopGoodsInfo> getShopGoodsList = new ArrayList<ShopGoodsInfo>();
							// 获取商家商品
							String shopGoodsInfoList = response.getString("shopGoodsInfoList");
							getShopGoodsList = JsonControl.getObjectsFromJson(shopGoodsInfoList,ShopGoodsInfo.class);
							if (getShopGoodsList != null && getShopGoodsList.size() > 0) {
								// A refresh clears the old list only once a non-empty page has
								// arrived, so an empty or failed refresh leaves the current rows
								// in place.
								if (isRefresh) {
									resetListView();
									loadFirst = true;
									isLoadOver = false;
								}
								// A page shorter than 10 marks the end. For example, 7 returned
								// items set isLoadOver, so loadMoreData shows them and asks for no
								// further page.
								if (getShopGoodsList.size() < 10) {
									isLoadOver = true;
								}
								
								shopGoodList.addAll(getShopGoodsList);
								loadMoreData();
								loadFirst = false;	
							}else {
								// An empty page also ends paging, so later scrolls only show the
								// no-more text.
								progress.setVisibility(View.GONE);
								isLoadOver = true;
								if (index == 0) {
									loadTextView.setText("没有更多啦~");
								} else {
									loadTextView.setText("没有更多啦~");
								}
							}																					
						}else {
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
	            	// Clears isLoading so a later scroll to the bottom can try again.
	            	isLoading = false;
	            	progress.setVisibility(View.GONE);
	            	if (index == 0) {
						loadTextView.setText("没有更多啦~");
	            	} else {
	            		loadTextView.setText("没有更多啦~");
					}
	            }
	        });
			// Volley delivers both callbacks on the main thread, so they can touch the views and
			// list fields directly.
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		// The refresh spinner is stopped as soon as the request is queued, not when the response
		// arrives.
		if (isRefresh){
			mSwipeLayout.setRefreshing(false);
		}
	}
	/**
	 * 重置列表
	 */
	private void resetListView(){	
		// A new list instance makes any pending page response fail the identity check in getGoods,
		// so it is not appended.
		shopGoodList = new ArrayList<ShopGoodsInfo>();
		// A new empty adapter makes loadMoreData start again from row 0.
		accordGoodsAdapter = new AccordGoodsAdapter(this, new ArrayList<ShopGoodsInfo>());
		mListview.setAdapter(accordGoodsAdapter);
		progress.setVisibility(View.VISIBLE);
		loadTextView.setText("加载中…");
		loadFirst = true;
		isLoadOver = false;
	}
	
	/**
	 * 
	 *快速分类或者排序，或下拉加载添加数据.
	 */
	private void loadMoreData(){
		isLoading = true;
		// The adapter's row count is the index of the next fetched item to show.
		int count = accordGoodsAdapter.getCount();
		// Adds up to 9 rows per call. With 20 fetched and 9 shown, one call adds items 9 to 17;
		// the next adds 18 and 19, then reaches index 20 and asks for the page starting at 20.
		for (int i = 0; i < 9; i++) {  // 每次最多添加9个
			if (count + i < shopGoodList.size()) {
				accordGoodsAdapter.addCommentItem(shopGoodList.get(count + i)); 
			} else {
				if (!isLoadOver) {
					// Requested only when every fetched item is already in the adapter and the end
					// has not been reached.
					getGoods(false,GET_COUNT,shopGoodList.size(),shucaiValue.get(selectTypePosition),paixuValue.get(selectDistancePosition));
					accordGoodsAdapter.notifyDataSetChanged();
					return;		// isLoading保持到该页返回
				} else {
					progress.setVisibility(View.GONE);
					loadTextView.setText("没有更多啦~");
				}
			}
		}
		accordGoodsAdapter.notifyDataSetChanged();
		isLoading = false;
	}
	
	/**
	 * 弹出菜单的选项点击和关闭回调
	 */
   private OnOptionClick onOptionClick = new OnOptionClick() {
		@Override
		public void onPopupMenuClick (int position) {			
			// Any new choice clears the list first, and then reloads from index 0 with the updated
			// category or sort value.
			resetListView();
			if ("shucai".equals(selectOption)) {
				selectTypeText.setText(shucaiList.get(position));
				selectTypePosition = position;				
				getGoods(false,GET_COUNT,0,shucaiValue.get(selectTypePosition),paixuValue.get(selectDistancePosition));
			}else if ("paixu".equals(selectOption)){
				selectDistanceText.setText(paixuList.get(position));
				selectDistancePosition = position;				
				getGoods(false,GET_COUNT,0,shucaiValue.get(selectTypePosition),paixuValue.get(selectDistancePosition));
			}			
		}

		@Override
		public void onPopupDismiss() {
			if ("shucai".equals(selectOption)) {
				selectTypeText.setTextColor(getResources().getColor(R.color.text_title));
				selectTypeIcon.setImageResource(R.drawable.zenletix_dianjipop);
			}else if ("paixu".equals(selectOption)){
				selectDistanceText.setTextColor(getResources().getColor(R.color.text_title));
				selectDistanceIcon.setImageResource(R.drawable.zenletix_dianjipop);
			}
		}
   };
	
	@Override
	public void onRefresh() {
		// 每次下拉刷新延迟50ms,加载数据
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				// Runs getGoods in refresh mode, which skips the stale-page check and replaces the
				// list only when the new first page is non-empty.
				getGoods(true,GET_COUNT,0,shucaiValue.get(selectTypePosition),paixuValue.get(selectDistancePosition));
			}						 
		}, 50);
	}
	/**
	 * 在滚动的过程中，滚动的回调方法
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// totalItemCount includes the footer, so this holds when the footer row comes into view.
		if (!loadFirst && (firstVisibleItem + visibleItemCount == totalItemCount) && !isLoading) {		
			// Set before posting so scroll events during the 500 ms delay don't post more loads.
			isLoading = true;			     // 开始异步加载更多数据
			handler.postDelayed(new Runnable() { // 延迟加载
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

	public void sysNotice (String message) {
		// Shows the message through the app's own toast helper.
		MyToast.getToast(this).systemNotice(message);
	}


}
