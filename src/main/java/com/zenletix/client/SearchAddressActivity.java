/*
 * Lets the user pick an address from map suggestions and returns the chosen name and address to
 * the calling screen. Text from AddSearchView, whether a submitted search or each auto-complete
 * change, goes through getResultData to a Baidu suggestion query limited to the app's location
 * city. The suggestion listener turns each result into a MapAddress in a new addressList and sets
 * a fresh AddressAdapter on it. Tapping a row hides the keyboard, puts name and address into the
 * result intent with RESULT_OK and finishes. An optional name extra prefills the search box and is
 * used as the first query.
 */
package com.zenletix.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.zenletix.client.adapter.AddressAdapter;
import com.zenletix.client.bean.MapAddress;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.searchiteam.AddSearchView;
import com.zenletix.client.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressActivity extends Activity implements
		AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener
		,AddSearchView.SearchViewListener{
	private ListView lvResults;
	private AddressAdapter addressAdapter;
	// 声明主要组件
	private AddSearchView searchView;
	private MyApplication app;
	private SwipeRefreshLayout mSwipeLayout;
    private String searchText;
	private boolean isLoading;
	private View mFooterView;
	private FrameLayout container;
	private ProgressBar progress;
	private TextView loadTextView;
	private boolean loadFirst = true;
	private Handler handler = new Handler();
	private boolean isLoadOver = false;
	private final int GET_COUNT = 20;
    LocationClient locClient ;

	/**
	 * Rows shown by the adapter; each successful reply replaces this with a new list, and the
	 * click handler reads whichever list is current.
	 */
	private List<MapAddress> addressList = new ArrayList<MapAddress>();

	/**
	 * Name supplied by the caller, used to prefill the search field and as the first query; null
	 * when the extra is absent.
	 */
	private  String inittext=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu map SDK has to be initialized with the application context before its search
		// objects are created below.
		SDKInitializer.initialize(getApplicationContext());
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.serachaddress_activity);
		app=(MyApplication) getApplicationContext();
		if(getIntent().getStringExtra("name")!=null) {
				inittext = getIntent().getStringExtra("name");
		}
		// the suggestion search must exist before initData() runs the first query
		suggestionSearch=SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(listener);
		initViews();
		initData();
	}

	/**
	 * A null reply or a null suggestion list returns with nothing changed. On NO_ERROR each
	 * suggestion becomes a MapAddress named by its key, with an address joining city and district
	 * without a separator, e.g. city A and district B give AB. The adapter is then rebuilt on
	 * addressList, so on any other error code the previous rows are shown again.
	 */
	OnGetSuggestionResultListener listener= new OnGetSuggestionResultListener() {
		public void onGetSuggestionResult(SuggestionResult res) {
			if (res == null || res.getAllSuggestions() == null) {
				return;
			}
			if(res.error== SearchResult.ERRORNO.NO_ERROR) {
				addressList = new ArrayList<MapAddress>();
				List<SuggestionResult.SuggestionInfo> allSuggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
				allSuggestions.addAll(res.getAllSuggestions());
				for (SuggestionResult.SuggestionInfo suggestionInfo: allSuggestions) {
					MapAddress mapAddress = new MapAddress();
					mapAddress.setAddress(suggestionInfo.city + suggestionInfo.district);
					mapAddress.setName(suggestionInfo.key);
					addressList.add(mapAddress);
				}
			}
			if (addressAdapter == null) {
				addressAdapter = new AddressAdapter(SearchAddressActivity.this, R.layout.accord_good_item, addressList);
				lvResults.setAdapter(addressAdapter);
			} else {
				addressAdapter = new AddressAdapter(SearchAddressActivity.this, R.layout.accord_good_item, addressList);
				lvResults.setAdapter(addressAdapter);
			}
		}
	};

	 /**
	  * Copies a POI result page into a new addressList with uid, address and name per entry and
	  * rebuilds the adapter; a null or not-found result changes nothing.
	  */
	 OnGetPoiSearchResultListener onGetPoiSearchResultListener=new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult poiResult) {
			if(poiResult==null||poiResult.error== SearchResult.ERRORNO.RESULT_NOT_FOUND){

			}else{
				if(poiResult.error== SearchResult.ERRORNO.NO_ERROR) {
					addressList = new ArrayList<MapAddress>();
					poiResult.getTotalPoiNum();
					for (int i = 0; i <poiResult.getCurrentPageCapacity(); i++) {
						MapAddress mapAddress = new MapAddress();
						mapAddress.setUid(poiResult.getAllPoi().get(i).uid);
						mapAddress.setAddress(poiResult.getAllPoi().get(i).address);
						mapAddress.setName(poiResult.getAllPoi().get(i).name);
						addressList.add(mapAddress);
					}
				}
				if (addressAdapter == null) {
					addressAdapter = new AddressAdapter(SearchAddressActivity.this, R.layout.accord_good_item, addressList);
					lvResults.setAdapter(addressAdapter);
				} else {
					addressAdapter = new AddressAdapter(SearchAddressActivity.this, R.layout.accord_good_item, addressList);
					lvResults.setAdapter(addressAdapter);
				}
			}
		}
		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		}
	};

	public SearchAddressActivity() {
	}

	@SuppressLint("InlinedApi")
	private void initViews() {
		lvResults = (ListView) findViewById(R.id.main_lv_search_results);
		searchView =(AddSearchView)findViewById(R.id.main_search_layout);

		// Only prefills the search box; the query itself runs from initData.
		if(inittext!=null){
			searchView.settext(inittext);
		}
		addressAdapter = new AddressAdapter(SearchAddressActivity.this, R.layout.accord_address_item,
				addressList);
		lvResults.setAdapter(addressAdapter);
		lvResults.setOnScrollListener(this);
		container = (FrameLayout) findViewById(R.id.container);
		// The footer is added after the adapter, shows the end-of-list text with its progress bar
		// hidden, and takes the position right after the last address.
		mFooterView = getLayoutInflater().inflate(R.layout.loadmore, null);
		progress = (ProgressBar) mFooterView.findViewById(R.id.progress);
		loadTextView = (TextView) mFooterView.findViewById(R.id.load_more_textView);
		lvResults.addFooterView(mFooterView);
		progress.setVisibility(View.GONE);
		loadTextView.setText("没有更多啦~");
		searchView.setSearchViewListener(this);


		lvResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (position >= addressList.size()) return; // the "没有更多啦~" footer
				hideKeyboard();
				Intent intent = new Intent();
				intent.putExtra("name", addressList.get(position).getName());
				intent.putExtra("address", addressList.get(position).getAddress());
				// The caller receives the tapped row's name and address, then this screen closes.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initData() {

		getResultData(inittext);
	}

	@SuppressLint("InlinedApi")
	private void getResultData(String text) {
		// Null text, as on opening without a name extra, sends no query and only swaps in a new
		// empty addressList; otherwise the reply comes back through listener.
		if (addressList == null || text== null) {
			addressList = new ArrayList<MapAddress>();
		} else {
			suggestionSearch.requestSuggestion(new SuggestionSearchOption()
					.keyword(text)
					.city(app.getLocationCity()));
		}
	}

	@Override
	public void onSearch(String text) {
		searchText = text;
		// Shows the list before the asynchronous query so the adapter set by the reply is visible.
		lvResults.setVisibility(View.VISIBLE);
		getResultData(text);
	}

	public void sysNotice(String message) {
		MyToast.getToast(SearchAddressActivity.this).systemNotice(message);
	}

	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			}}, 50);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

		//是否到了最底部item
		if (!loadFirst && firstVisibleItem + visibleItemCount == totalItemCount && !isLoading) {
			// Entered only when loadFirst is false, the last visible item is the last item, and no
			// load is marked running; the flag then blocks repeated entries.
			isLoading = true;

			// totalItemCount includes the footer, so with 5 addresses it is 6, which exceeds 5 and
			// keeps the footer on its end-of-list text.
			if (totalItemCount > addressList.size()) {
				progress.setVisibility(View.GONE);
				loadTextView.setText("没有更多啦~");
			}
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}



	/**
	 * Each auto-complete text change reruns the suggestion query, so each reply replaces the rows
	 * shown.
	 */
	@Override
	public void onRefreshAutoComplete(String text) {
		//更新数据
		getResultData(text);

	}
	/**
	 * Created in onCreate before initViews and initData, and used by every query this activity
	 * sends.
	 */
	private SuggestionSearch suggestionSearch;
	/**
	 * Hides the soft keyboard for the focused view's window, and does nothing when no view has
	 * focus or it has no window token.
	 */
	private void hideKeyboard() {
		// 隐藏软键盘
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}
}
