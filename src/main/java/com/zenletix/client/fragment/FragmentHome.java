/*
 * Builds and runs the home screen: a top bar with city, search and message buttons, and a list
 * whose header holds an ad carousel, a two-page category pager, six nearby-shop tiles and four
 * preferred-shop tiles. Below the header is a paged goods list with a load-more footer.
 * onCreateView inflates everything once through initView, initviewpager and initData, in that
 * order, and later calls reuse the same view tree. Volley GET requests fill the header tiles and
 * shopGoodsInfos, while homeAdapter shows a growing prefix of that list, five items per scroll to
 * the end. Changing city, pulling to refresh or tapping retry re-issues the same three home
 * requests with the city shown in locationText.
 */
package com.zenletix.client.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenletix.client.AccordGoodsActivity;
import com.zenletix.client.AccordShopsActivity;
import com.zenletix.client.GoodDetailActivity;
import com.zenletix.client.LoginActivity;
import com.zenletix.client.R;
import com.zenletix.client.SearchActivity;
import com.zenletix.client.ShopDetailActivity;
import com.zenletix.client.UserMessageListActivity;
import com.zenletix.client.adViewPager.CycleViewPager;
import com.zenletix.client.adViewPager.ViewFactory;
import com.zenletix.client.adapter.HomeAdapter;
import com.zenletix.client.adapter.HomeGridViewAdapter;
import com.zenletix.client.bean.AdvertiseInfo;
import com.zenletix.client.bean.CityInfo;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.GoodInfo;
import com.zenletix.client.bean.GoodsTypeInfo;
import com.zenletix.client.bean.ShopGoodsInfo;
import com.zenletix.client.bean.ShopInfo;
import com.zenletix.client.bean.ShopPreferInfo;
import com.zenletix.client.bean.UserInfo;
import com.zenletix.client.city.SelectCityActivity;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.database.HomeShucaiTypeDBService;
import com.zenletix.client.util.MyImageLoader;
import com.zenletix.client.viewPager.DecoratorViewPager;
import com.zenletix.client.viewPager.MyPagerAdapter;
import com.zenletix.client.widget.MyToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页
 *
 */
@SuppressLint({ "ValidFragment", "InflateParams", "InlinedApi", "ClickableViewAccessibility" })
public class FragmentHome extends Fragment implements OnClickListener, OnScrollListener, OnRefreshListener {
	// The pager touch listeners toggle its enabled flag, so a sideways swipe on the categories
	// does not start a pull-to-refresh; this fragment is its refresh listener.
	private SwipeRefreshLayout mSwipeLayout; //刷新
	private Context mContext;
	// Display width in pixels, read once when the fragment gets its context; initData sets the ad
	// banner height to a third of it.
	private int width = 0; // 屏幕宽度
	// Child fragment hosting the ad carousel; initData removes any previous one and adds a new
	// one, and initialize feeds it the image views.
	private CycleViewPager cycleViewPager;
	// Ads come from the application first and from the cached "AD" preference when the application
	// has none.
	private List<AdvertiseInfo> squareAdList;
	private TextView locationText; //顶部地址信息
	private RelativeLayout locationLy; //地址布局
	private TextView topTitle;
	private String chuangCity = "";
	// Carousel images rebuilt by initialize; with more than one ad it also holds a copy of the
	// last ad at the front and of the first ad at the end.
	private List<ImageView> views = new ArrayList<ImageView>();
	private ListView mListview; // 数据列表
	// Footer row of the list holding progress and loadTextView; the footer text also serves as the
	// load state label (loading, no more, retry), and the retry case in onClick checks it.
	private View mFooterView;
	private TextView loadTextView;
	private ProgressBar progress; //进度条
	// Shows a prefix of shopGoodsInfos; its getCount is the index loadMoreData copies from next,
	// and it is swapped for an empty adapter whenever the list is reset or the city changes.
	private HomeAdapter homeAdapter;
	private View viewLine;
	//刷新
	private boolean loadFirst = true; // 是否首次加载
	// Set once a goods page comes back shorter than requested or empty; from then on loadMoreData
	// only drains items already fetched and then shows the end label.
	private boolean isLoadOver = false; // 加载是否完成
	// Keeps onScroll from queuing overlapping loads; cleared when loadMoreData finishes locally,
	// or by the goods request's listeners when a page request answers or fails.
	private boolean isLoading; // 标记是否正在加载
	// Main-thread handler that delays loadMoreData by 500 ms after the list reaches its end.
	private Handler handler = new Handler();
	//首页头部
	private LinearLayout homeTopLy; // 首页头布局
	//首页附近供应
	private ImageView fujin_gongying_img1;
	// Six image/name pairs form two rows of three nearby-shop tiles; tile n shows nearShopList
	// entry n-1, and getNearShopList hides the tiles past the list size.
	private ImageView fujin_gongying_img2;
	private ImageView fujin_gongying_img3;
	private ImageView fujin_gongying_img4;
	private ImageView fujin_gongying_img5;
	private ImageView fujin_gongying_img6;
	private TextView fujin_gongying_name1;
	private TextView fujin_gongying_name2;
	private TextView fujin_gongying_name3;
	private TextView fujin_gongying_name4;
	private TextView fujin_gongying_name5;
	private TextView fujin_gongying_name6;
	//优选
	private ImageView zhiyezhekou_img1;
	// Four icon/name/description sets form the preferred-shop tiles, filled from the first four
	// entries of the preferred list.
	private ImageView zhiyezhekou_img2;
	private ImageView zhiyezhekou_img3;
	private ImageView zhiyezhekou_img4;
	private TextView zhekou_item_text1;
	private TextView zhekou_item_text2;
	private TextView zhekou_item_text3;
	private TextView zhekou_item_text4;
	private TextView zhekou_item_detail_text1;
	private TextView zhekou_item_detail_text2;
	private TextView zhekou_item_detail_text3;
	private TextView zhekou_item_detail_text4;
	//职业定制
	private LinearLayout zhekou_ly1;
	// zhekou_ly1 to zhekou_ly4 are shown or hidden together with the preferred tile at the same
	// index.
	private LinearLayout zhekou_ly2;
	private LinearLayout zhekou_ly3;
	private LinearLayout zhekou_ly4;
	// Click targets for the nearby tiles; onClick maps tile ids to nearShopList indices 0 to 5,
	// and getNearShopList makes a tile unclickable when no shop is behind it.
	private RelativeLayout relativeLayout1;  //附近
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	private RelativeLayout relativeLayout4;
	private RelativeLayout relativeLayout5;
	private RelativeLayout relativeLayout6;
	// Click targets for the four preferred tiles, mapped in onClick to PerferedShopsList indices 0
	// to 3.
	private RelativeLayout relativeLayout11; //优选
	private RelativeLayout relativeLayout12;
	private RelativeLayout relativeLayout13;
	private RelativeLayout relativeLayout14;
	//优选
	private LinearLayout youxuan_ly1;
	// youxuan_ly1 and youxuan_ly2 are the two rows of preferred tiles; the second row is shown
	// only when three or more shops come back.
	private LinearLayout youxuan_ly2;
	private SimpleAdapter adapter;
	//组合地址
	private GridView lv_group;
	// City rows for the popup in changeCity, each a map with the single key "text"; getCityList
	// replaces it with the server's list of opened cities.
	private ArrayList<Map<String, String>> data_list;
	// Preferences file "userInfo", holding the chosen city under "CITY" and cached ad JSON under
	// "AD".
	private SharedPreferences sp;
	private MyImageLoader imageLoader;
	//首页菜品分类（viewpager）
	private LayoutInflater mLayoutInflater;
	private HomeGridViewAdapter homeGridViewAdapter;
	
	
	// Pages of the category pager: index 0 is the first grid and index 1 the second, which
	// initData removes when all categories fit on the first page.
	private ArrayList<View> mViewList = new ArrayList<View>();  
    private MyPagerAdapter mPagerAdapter;		//viewpager适配器
    private int currentItem;		//当前滑动页
    // Index of the dot that is currently focused; onPageSelected resets it before focusing the new
    // page's dot.
    private int oldPosition=0;  //用来指示小圆点标志 
    // Two indicator dots, one per pager page, rebuilt by initviewpager and again by initData when
    // two pages remain.
    private ArrayList<View> dots;
    // Holds the first eight entries of goodsTypeList; goodTypeTwoList gets the rest. Both are the
    // list objects handed to the two grid adapters in initviewpager.
    private List<GoodsTypeInfo> goodTypeOneList=new ArrayList<GoodsTypeInfo>();
    private List<GoodsTypeInfo> goodTypeTwoList=new ArrayList<GoodsTypeInfo>();
    List<GoodInfo> goodInfos;
    /**
     * 获取本地数据库蔬菜分类
     */
    private HomeShucaiTypeDBService shucaiService;
    // Full category list read from the local database; grid clicks index into it, and page two
    // adds an offset of 8.
    private List<GoodsTypeInfo> goodsTypeList;
    private Button mPreSelectedBt;
    // Application object; isLoginStatus reads the user from it and onActivityResult reads the
    // picked city from it.
    private MyApplication myApplication;
    private ShopInfo shop;

    /**
     * 附近餐饮
     */
    private List<ShopInfo> nearShopList=new ArrayList<ShopInfo>();
    /**
     * 优选商家
     */
    private List<ShopPreferInfo> PerferedShopsList=new ArrayList<ShopPreferInfo>();
    /**
     * 菜品分页信息
     */
    private List<ShopGoodsInfo> shopGoodsInfos=new ArrayList<ShopGoodsInfo>();
    
    // Used when the system recreates the fragment; the context-derived fields stay null until
    // onAttach fills them.
    public FragmentHome(){
    	
    }
    // Reads the width, image loader, preferences and category database service from the given
    // context so they are ready before onCreateView.
    public FragmentHome(Context context) {
        mContext = context;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        myApplication =(MyApplication) context.getApplicationContext();
        Display display = manager.getDefaultDisplay();
        width = display.getWidth();
        imageLoader = new MyImageLoader(mContext);
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        //蔬菜分类
        shucaiService=HomeShucaiTypeDBService.getInstance(mContext);
    }

    // Attach happens before onCreateView, so the fields set here are ready for initView and
    // initData whichever constructor made the instance; when the context constructor already set
    // mContext, nothing is redone.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mContext == null) { // 系统重建时经无参构造而来，从宿主取构造里给的这些
            mContext = context;
            myApplication = (MyApplication) context.getApplicationContext();
            width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            imageLoader = new MyImageLoader(mContext);
            sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            shucaiService = HomeShucaiTypeDBService.getInstance(mContext);
        }
    }
    
    // The inflated tree is kept in the view field and outlives the fragment's view being
    // destroyed, so later calls only detach it from its old parent and return it. A view that
    // still has a parent cannot be added to a new container.
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			// First call only: initView creates view and mListview, initviewpager then looks up
			// pager widgets in view and nests the pager in mListview, and initData may drop the
			// second pager page, so this order must hold.
			initView(inflater);
			initviewpager();
			// Sent before initData, so its answer can arrive later and overwrite the city initData
			// shows.
			getCity(); //根据经纬度获取城市
			initData(inflater);
		}
    	return view;
    }
        // Builds both category grids as pages of the DecoratorViewPager and wires the dot
        // indicator and touch handling; it always puts exactly two pages into mViewList, and
        // initData removes the second one when it is not needed.
        @SuppressWarnings("deprecation")
		private void initviewpager()
        {
              

              mLayoutInflater = getActivity().getLayoutInflater();  
          	 //第一页蔬菜分类
             View pager_one = mLayoutInflater.inflate(R.layout.pager_1, null);  
             GridView pager_one_grid=(GridView)pager_one.findViewById(R.id.pager_1_grid);
             // A transparent selector removes the grid's default pressed highlight.
             pager_one_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
             homeGridViewAdapter=new HomeGridViewAdapter(mContext,goodTypeOneList);
             pager_one_grid.setAdapter(homeGridViewAdapter);
             // Page-one positions map straight to goodsTypeList because this page holds its first
             // eight entries; the category name goes to the goods list screen under "typeName".
             pager_one_grid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					Intent ii = new Intent(getContext(),AccordGoodsActivity.class);
	         		Bundle bundle = new Bundle();
	         		bundle.putSerializable("typeName", goodsTypeList.get(position).getTypeName());
	         		ii.putExtras(bundle);
	    			startActivity(ii);
				}	
        	});
            mViewList.add(pager_one);
             
          	//第二页蔬菜分类
          	View pager_two= mLayoutInflater.inflate(R.layout.pager_2, null);  
          	GridView pager_two_grid=(GridView)pager_two.findViewById(R.id.pager_2_grid);
          	pager_two_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
          	homeGridViewAdapter=new HomeGridViewAdapter(mContext,goodTypeTwoList);
          	pager_two_grid.setAdapter(homeGridViewAdapter);
          	pager_two_grid.setOnItemClickListener(new OnItemClickListener() {

  				@Override
  				public void onItemClick(AdapterView<?> parent, View v,
  						int position, long id) {
  					Intent ii = new Intent(getContext(),AccordGoodsActivity.class);
  	         		Bundle bundle = new Bundle();
  	         		// Page two starts at goodsTypeList index 8, so tapping position 2 here opens
  	         		// entry 10.
  	         		bundle.putSerializable("typeName", goodsTypeList.get(position+8).getTypeName());
  	         		ii.putExtras(bundle);
  	    			startActivity(ii);
  				}
          	});
            mViewList.add(pager_two);
            // The dot row is made visible here; initData hides it again when there is only one
            // page.
            LinearLayout dot_all=(LinearLayout)view.findViewById(R.id.dot_all);
            dot_all.setVisibility(View.VISIBLE);
            View tidai_dot=view.findViewById(R.id.tidai_dot);
            tidai_dot.setVisibility(View.VISIBLE);
            dots = new ArrayList<View>();
            dots.add(view.findViewById(R.id.dot_1));
            dots.add(view.findViewById(R.id.dot_2));
  
            // The pager lives inside the list header, and the enclosing list is handed to it here.
            DecoratorViewPager viewPager = (DecoratorViewPager)view.findViewById(R.id.pager);
            viewPager.setNestedpParent(mListview);
            mPagerAdapter = new MyPagerAdapter(mContext,mViewList);  
            viewPager.setAdapter(mPagerAdapter);  
            // 第一个页卡图片获得焦点
 		    dots.get(0).setBackgroundResource(R.drawable.dot_focused);
 		    viewPager.setOnPageChangeListener(new OnPageChangeListener() {
 			 	@Override
 				public void onPageSelected(int position) {
 					
 					// Unfocuses the previously selected dot and focuses the new one; oldPosition
 					// must follow the selection so the next change clears the right dot. Swiping
 					// from page 0 to 1 sets dot 0 normal and dot 1 focused.
 					dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
 					dots.get(position).setBackgroundResource(R.drawable.dot_focused);
 					oldPosition = position;
 				}			
 				@Override
 				public void onPageScrolled(int arg0, float arg1, int arg2) {  
 			
 				}
 				@Override
 				public void onPageScrollStateChanged(int arg0) {  	
 				}    	  
 			});
 		    // While a finger moves on the pager, pull-to-refresh is turned off so a sideways swipe
 		    // with some vertical drift is not taken as a refresh. It is turned back on at release
 		    // or cancel, and returning false still lets the pager handle the event.
 		    viewPager.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						// 开启刷新
						mSwipeLayout.setEnabled(true);
						break;
					case MotionEvent.ACTION_MOVE:
						// 禁用刷新
						mSwipeLayout.setEnabled(false);
						break;
					default:
						break;
					}
					return false;
				}
 		    	}); 
        }
	// Root of the fragment layout, created once by initView and returned again by onCreateView on
	// later calls.
	private View view;

	/**
	 * 初始化View控件
	 */
	private void initView(LayoutInflater inflater) {
	    // Inflated with no parent; onCreateView returns it and the framework attaches it to the
	    // container.
	    view = inflater.inflate(R.layout.fragment_home, null);
		//顶部栏
		RelativeLayout topBarLay = (RelativeLayout) view.findViewById(R.id.top);
		topTitle = (TextView) topBarLay.findViewById(R.id.top_title);
		topTitle.setText("首页");
		topTitle.setVisibility(View.VISIBLE);
		//顶部导航地址
		locationLy = (RelativeLayout) topBarLay.findViewById(R.id.location_ly);
        locationLy.setVisibility(View.VISIBLE);
        // Tapping the city area opens the city picker through onClick.
        locationLy.setOnClickListener(this);
		locationText = (TextView) topBarLay.findViewById(R.id.location_text);
		RelativeLayout searchLy = (RelativeLayout) topBarLay.findViewById(R.id.search_all); //搜索框点击
		searchLy.setVisibility(View.VISIBLE);
		// Tapping the search box opens the search screen through onClick.
		searchLy.setOnClickListener(this);
        //信息
        ImageView imageView = (ImageView) topBarLay.findViewById(R.id.message_btn);
        imageView.setOnClickListener(this);
        imageView.setVisibility(View.VISIBLE);
		//头部
		homeTopLy = (LinearLayout) inflater.inflate(R.layout.home_top, null);
		//business-more
		TextView moreBusinessOne = (TextView) homeTopLy.findViewById(R.id.more_business_one);
		moreBusinessOne.setOnClickListener(this);
		TextView moreBusinessTwo = (TextView) homeTopLy.findViewById(R.id.more_business_two);
		moreBusinessTwo.setOnClickListener(this);
		//goods-more
		TextView moreGoods = (TextView) homeTopLy.findViewById(R.id.more_goods);
		moreGoods.setOnClickListener(this);
		//附近
		relativeLayout1 = (RelativeLayout) homeTopLy.findViewById(R.id.fujin_gongying_ly1);//附近
		relativeLayout1.setOnClickListener(this);
		fujin_gongying_img1 = (ImageView) homeTopLy.findViewById(R.id.fujin_gongying_img1); 
		fujin_gongying_name1 = (TextView) homeTopLy.findViewById(R.id.fujin_gongying_name1); 
		
		relativeLayout2 = (RelativeLayout) homeTopLy.findViewById(R.id.fujin_gongying_ly2);//附近
		relativeLayout2.setOnClickListener(this);
		fujin_gongying_img2 = (ImageView) homeTopLy.findViewById(R.id.fujin_gongying_img2); 
		fujin_gongying_name2 = (TextView) homeTopLy.findViewById(R.id.fujin_gongying_name2); 
		
		relativeLayout3 = (RelativeLayout) homeTopLy.findViewById(R.id.fujin_gongying_ly3);//附近
		relativeLayout3.setOnClickListener(this);
		fujin_gongying_img3 = (ImageView) homeTopLy.findViewById(R.id.fujin_gongying_img3); 
		fujin_gongying_name3 = (TextView) homeTopLy.findViewById(R.id.fujin_gongying_name3); 
		
		relativeLayout4 = (RelativeLayout) homeTopLy.findViewById(R.id.fujin_gongying_ly4);//附近
		relativeLayout4.setOnClickListener(this);
		fujin_gongying_img4 = (ImageView) homeTopLy.findViewById(R.id.fujin_gongying_img4); 
		fujin_gongying_name4 = (TextView) homeTopLy.findViewById(R.id.fujin_gongying_name4); 
		
		relativeLayout5 = (RelativeLayout) homeTopLy.findViewById(R.id.fujin_gongying_ly5);//附近
		relativeLayout5.setOnClickListener(this);
		fujin_gongying_img5 = (ImageView) homeTopLy.findViewById(R.id.fujin_gongying_img5); 
		fujin_gongying_name5 = (TextView) homeTopLy.findViewById(R.id.fujin_gongying_name5); 
		
		relativeLayout6 = (RelativeLayout) homeTopLy.findViewById(R.id.fujin_gongying_ly6);//附近
		relativeLayout6.setOnClickListener(this);
		fujin_gongying_img6 = (ImageView) homeTopLy.findViewById(R.id.fujin_gongying_img6); 
		fujin_gongying_name6 = (TextView) homeTopLy.findViewById(R.id.fujin_gongying_name6); 
        
		// Divider that getNearShopList shows only when the second row of nearby tiles is visible.
		viewLine=homeTopLy.findViewById(R.id.view_line);
				
		// Preferred tiles use the same click handling; onClick reads PerferedShopsList at index 0
		// to 3.
		relativeLayout11 = (RelativeLayout) homeTopLy.findViewById(R.id.youxuan_gongying_ly1); 
		relativeLayout11.setOnClickListener(this);
		zhiyezhekou_img1 = (ImageView) homeTopLy.findViewById(R.id.zhiyezhekou_img1); 
		zhekou_item_text1 = (TextView) homeTopLy.findViewById(R.id.zhekou_item_text1); 
		zhekou_item_detail_text1 = (TextView) homeTopLy.findViewById(R.id.zhekou_item_detail_text1);

		relativeLayout12 = (RelativeLayout) homeTopLy.findViewById(R.id.youxuan_gongying_ly2); 
		relativeLayout12.setOnClickListener(this);
		zhiyezhekou_img2 = (ImageView) homeTopLy.findViewById(R.id.zhiyezhekou_img2); 
		zhekou_item_text2 = (TextView) homeTopLy.findViewById(R.id.zhekou_item_text2); 
		zhekou_item_detail_text2 = (TextView) homeTopLy.findViewById(R.id.zhekou_item_detail_text2);

		relativeLayout13 = (RelativeLayout) homeTopLy.findViewById(R.id.youxuan_gongying_ly3); 
		relativeLayout13.setOnClickListener(this);
		zhiyezhekou_img3 = (ImageView) homeTopLy.findViewById(R.id.zhiyezhekou_img3); 
		zhekou_item_text3 = (TextView) homeTopLy.findViewById(R.id.zhekou_item_text3); 
		zhekou_item_detail_text3 = (TextView) homeTopLy.findViewById(R.id.zhekou_item_detail_text3);
		
		relativeLayout14 = (RelativeLayout) homeTopLy.findViewById(R.id.youxuan_gongying_ly4); 
		relativeLayout14.setOnClickListener(this);
		zhiyezhekou_img4 = (ImageView) homeTopLy.findViewById(R.id.zhiyezhekou_img4); 
		zhekou_item_text4 = (TextView) homeTopLy.findViewById(R.id.zhekou_item_text4); 
		zhekou_item_detail_text4 = (TextView) homeTopLy.findViewById(R.id.zhekou_item_detail_text4);
		
		//优选上下标志
		zhekou_ly1=(LinearLayout)homeTopLy.findViewById(R.id.zhekou_ly1);
		zhekou_ly2=(LinearLayout)homeTopLy.findViewById(R.id.zhekou_ly2);
		zhekou_ly3=(LinearLayout)homeTopLy.findViewById(R.id.zhekou_ly3);
		zhekou_ly4=(LinearLayout)homeTopLy.findViewById(R.id.zhekou_ly4);
		//优选广告栏
		youxuan_ly1=(LinearLayout)homeTopLy.findViewById(R.id.youxuan_ly1);
		youxuan_ly2=(LinearLayout)homeTopLy.findViewById(R.id.youxuan_ly2);
	    //数据列表
		mFooterView = inflater.inflate(R.layout.loadmore, null); // 底部
		progress = (ProgressBar) mFooterView.findViewById(R.id.progress);
		loadTextView = (TextView) mFooterView.findViewById(R.id.load_more_textView);
		mListview = (ListView) view.findViewById(R.id.listview_ly);
		// The header takes list position 0, so goods rows start at position 1, and the footer
		// follows the last goods row shown.
		mListview.addHeaderView(homeTopLy); //顶部头布局
		mListview.addFooterView(mFooterView); //底部加载布局
		// Starts empty; rows appear only through loadMoreData after the first goods page arrives.
		homeAdapter = new HomeAdapter(mContext, new ArrayList<ShopGoodsInfo>());
		mListview.setAdapter(homeAdapter);
		// onScroll below detects when the footer comes into view and triggers the next batch.
		mListview.setOnScrollListener(this); //监听
		
		mListview.setOnItemClickListener(new OnItemClickListener() {
			//点击事件，位置0为头布局
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bounds keep position-1 inside shopGoodsInfos: with 20 fetched items,
				// positions 1 to 20 open items 0 to 19.
				if (position > 0 && position < shopGoodsInfos.size()+1) {
					Intent ii = new Intent(getContext(),GoodDetailActivity.class);
	         		Bundle bundle = new Bundle();
	         		bundle.putSerializable("goodInfo", shopGoodsInfos.get(position-1));
	    			ii.putExtras(bundle);
	    			startActivity(ii);
				}
		}
		});
		//下拉刷新
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_home);
		// Pull-to-refresh calls onRefresh in this fragment.
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.top_bg, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
	}

	/**
	 * 初始化数据
	 */
	private void initData(LayoutInflater inflater) {
		// Ads cached in the application take priority; the saved "AD" JSON is used only when that
		// list is empty.
		squareAdList = ((MyApplication) mContext.getApplicationContext()).getAdList();
		if(squareAdList.size()==0){
        	squareAdList= JsonControl.getObjectsFromJson(sp.getString("AD", ""), AdvertiseInfo.class);
        }
		//顶部广告
		RelativeLayout topNews = (RelativeLayout) homeTopLy.findViewById(R.id.top_news_lay_square);
        LinearLayout.LayoutParams newParam = (LinearLayout.LayoutParams) topNews.getLayoutParams();
        // With no ads the banner area collapses to height zero, and initialize then adds nothing
        // to it.
        if(squareAdList.size()==0){
    		newParam.height = 0;
    		topNews.setLayoutParams(newParam);
    	}else{
    		// A third of the screen width: a 1080-pixel-wide screen gives a 360-pixel banner.
    		newParam.height = width / 3;
    		topNews.setLayoutParams(newParam);
    	}
		FragmentManager fragment = getFragmentManager();
		FragmentTransaction transacction = fragment.beginTransaction();
		// Removes the carousel fragment from a previous run before adding a new one into the same
		// container.
		if (cycleViewPager != null) {
			transacction.remove(cycleViewPager);
		}
		cycleViewPager = new CycleViewPager();
		// commit only schedules the transaction, so the carousel is not yet attached when this
		// line returns.
		transacction.add(R.id.top_news_lay_square, cycleViewPager).commit();
		 //顶部广告
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Runs after 50 ms so the committed transaction has attached the carousel fragment
				// before initialize hands it data.
				initialize();
			}
		}, 50);
        
        //获取当前城市信息
        String locationCity = ((MyApplication) mContext.getApplicationContext()).getLocationCity();
        // Prefers the city the application holds from location; otherwise uses the last saved
        // "CITY" value, defaulting to 杭州, and in both cases the application's city is set to
        // match.
        if (locationCity != null && !"".equals(locationCity)) {
        	locationText.setText(locationCity);
        	((MyApplication) mContext.getApplicationContext()).setCity(locationCity);
		}else{
        	locationText.setText(sp.getString("CITY", "杭州"));
        	((MyApplication) mContext.getApplicationContext()).setCity(sp.getString("CITY", "杭州"));
        }
        // 获取数据
        progress.setVisibility(View.VISIBLE);
		// The footer shows the loading label until the first goods page answers.
		loadTextView.setText("加载中…");
		// Fills data_list in the background for the city popup.
		getCityList();
		//获取蔬菜分类
		getLocalhostGoodsTypeList();
		
		// getLocalhostGoodsTypeList reads the local database and returns before this check, so the
		// split is already known here. With eight or fewer categories the dots are hidden, page 1
		// is removed and a new adapter is set because the page count changed.
		if(goodTypeTwoList.isEmpty())
		{
			  //隐藏viewpager的小圆点
			LinearLayout dot_all=(LinearLayout)view.findViewById(R.id.dot_all);
			dot_all.setVisibility(View.GONE);
			View tidai_dot=view.findViewById(R.id.tidai_dot);
			tidai_dot.setVisibility(View.VISIBLE);
			 //视图数量变化重新构造视图
            mViewList.remove(1);
            // A new MyPagerAdapter is set over the one-page mViewList; the old adapter still
            // counts two pages.
            DecoratorViewPager viewPager = (DecoratorViewPager)view.findViewById(R.id.pager);
            viewPager.setNestedpParent(mListview);
            mPagerAdapter = new MyPagerAdapter(mContext,mViewList);  
            viewPager.setAdapter(mPagerAdapter); 
		}
		else
		{
			// Two pages remain: the dots, adapter and listeners are set again with the same
			// behaviour initviewpager gave them.
			dots = new ArrayList<View>();
	         dots.add(view.findViewById(R.id.dot_1));
	         dots.add(view.findViewById(R.id.dot_2));
	  
	         DecoratorViewPager viewPager = (DecoratorViewPager)view.findViewById(R.id.pager);
	         viewPager.setNestedpParent(mListview);
	         mPagerAdapter = new MyPagerAdapter(mContext,mViewList);  
	         viewPager.setAdapter(mPagerAdapter); 
	         dots.get(0).setBackgroundResource(R.drawable.dot_focused);
		    viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			 	@Override
				public void onPageSelected(int position) {
					
					// Same dot handling as in initviewpager: clear the old dot, focus the new one,
					// remember the new index.
					dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
					dots.get(position).setBackgroundResource(R.drawable.dot_focused);
					oldPosition = position;
				}			
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {  
			
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {  	
				}    	  
			});
		    // Same swipe guard as in initviewpager: refresh is off while dragging and back on at
		    // release or cancel.
		    viewPager.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						// 开启刷新
						mSwipeLayout.setEnabled(true);
						break;
					case MotionEvent.ACTION_MOVE:
						// 禁用刷新
						mSwipeLayout.setEnabled(false);
						break;
					default:
						break;
					}
					return false;
				}
		    	}); 
		}
		     //根据当前城市及经纬度加载首页数据
		     getPerferedgoodsList(((MyApplication) mContext.getApplicationContext()).getLat(), ((MyApplication) mContext.getApplicationContext()).getLng(), String.valueOf(locationText.getText().toString()), 0, 20,false);
		     // The three home requests use the city text just shown: goods from index 0 in pages
		     // of 20 feed the list, while six nearby shops and eight preferred shops fill the
		     // header tiles.
		     getNearShopList(((MyApplication) mContext.getApplicationContext()).getLat(), ((MyApplication) mContext.getApplicationContext()).getLng(),String.valueOf(locationText.getText().toString()), 0,6);
		     getPerferedShopsInfoList(String.valueOf(locationText.getText().toString()), 0, 8);
	}
	
	
	// Builds a one-entry data_list with the default city, in the same "text"-keyed form that
	// changeCity's adapter reads.
	private void addCity() {
		data_list = new ArrayList<Map<String, String>>();
		Map<String, String> cityMap = new HashMap<String, String>();
		cityMap.put("text", "杭州");
		data_list.add(cityMap);
	}

	// Created on the first changeCity call and reused after that.
	private PopupWindow popupChooseWindow;
	/**
	 * 选择地区
	 * 
	 */
	private void changeCity(View parent) {
		// The grid, its adapter and the window are built only the first time; the adapter is bound
		// to the data_list in place at that moment.
		if (popupChooseWindow == null) {
			LayoutInflater li = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			View cityView = li.inflate(R.layout.home_choose_city_list, null);
			lv_group = (GridView) cityView.findViewById(R.id.chooseGroup);
			lv_group.setSelector(new ColorDrawable(
                    Color.TRANSPARENT));

			// SimpleAdapter copies each map's "text" value into the R.id.text view of a grid cell.
			String[] from = { "text" };
			int[] to = { R.id.text };

			SimpleAdapter sim_adapter = new SimpleAdapter(getActivity(), data_list,
					R.layout.home_city_item_view, from, to);

			lv_group.setAdapter(sim_adapter);
			popupChooseWindow = new PopupWindow(cityView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// Focusable and touchable outside let a tap anywhere else close the popup, together with
		// the background drawable set next.
		popupChooseWindow.setFocusable(true);
		popupChooseWindow.setOutsideTouchable(true);
		 //点击屏幕其它地方弹出框消失
		popupChooseWindow.setBackgroundDrawable(new BitmapDrawable());
		// Drops the popup directly below the view that was passed in.
		popupChooseWindow.showAsDropDown(parent, 0, 0);
		// The item listener is set on each call, replacing the earlier one.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				//更换当前地址
				if (popupChooseWindow != null) {
					popupChooseWindow.dismiss();
				}
				 // The chosen row's "text" becomes the shown city and is saved under "CITY" and in
				 // the application before the data is reloaded.
				 locationText.setText(data_list.get(position).get("text"));
				 //存入sharedPreferences
	             SharedPreferences.Editor editor = sp.edit();  
	             editor.putString("CITY", locationText.getText()  
	                         .toString());  
	             editor.commit();
	             ((MyApplication) mContext.getApplicationContext()).setCity(locationText.getText().toString());
				//重新获取附近商家
				 homeAdapter = new HomeAdapter(mContext, new ArrayList<ShopGoodsInfo>());
				 // An empty adapter clears the visible goods right away, before the new city's
				 // data arrives.
				 mListview.setAdapter(homeAdapter);
                 getNearShopList(((MyApplication) mContext.getApplicationContext()).getLat(), ((MyApplication) mContext.getApplicationContext()).getLng(),locationText.getText().toString(), 0,6);
                 getPerferedShopsInfoList(locationText.getText().toString(), 0, 8);
                 // resetListView must run before getPerferedgoodsList: the request remembers the
                 // list object it was made for, and a response for a list replaced later is
                 // dropped.
                 resetListView();
                 getPerferedgoodsList(((MyApplication) mContext.getApplicationContext()).getLat(), ((MyApplication) mContext.getApplicationContext()).getLng(), locationText.getText().toString(), 0, 20,false);
			}
		});
	}
	
	// Adds 0.5 before truncating to round to the nearest pixel: 10 dp at density 3.0 gives 30.5,
	// so 30; 10.3 dp gives 31.4, so 31. The fragment must be attached, because getResources needs
	// a host.
	public static int dip2px(FragmentHome fragment,float dpValue) {
		final float scale = fragment.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 初始化广告
	 */
	  private void initialize() {
		  	// With no ads nothing is built, and the banner keeps the zero height initData gave it.
		  	if(squareAdList!=null&&squareAdList.size()!=0){
	        views.clear();
	        // Several ads are padded for wrap-around: ads A, B, C give views C, A, B, C, A, five
	        // in all; a single ad gives one view.
	        if(squareAdList.size()!=1){
	        	// 将最后一个ImageView添加进来
	        	views.add(ViewFactory.getImageView(mContext, squareAdList.get(squareAdList.size() - 1).getImagePath()));
	        	for (int i = 0; i < squareAdList.size(); i++)
	                views.add(ViewFactory.getImageView(mContext, squareAdList.get(i).getImagePath()));
	        	// 将第一个ImageView添加进来
	        	views.add(ViewFactory.getImageView(mContext, squareAdList.get(0).getImagePath()));
	        }else{
	        	views.add(ViewFactory.getImageView(mContext, squareAdList.get(0).getImagePath()));
	        }
	        // 设置循环，在调用setData方法前调用
		  	if(squareAdList.size()>1){
		  		// More than one ad: wrap-around cycling, automatic turning every 3000, and a
		  		// centred indicator.
		  		cycleViewPager.setCycle(true);
		        // 设置轮播数据
		        cycleViewPager.setData(views, squareAdList, mAdCycleViewListener);
		        // 设置是否轮播
		        cycleViewPager.setWheel(true);
		        // 设置轮播时间
		        cycleViewPager.setTime(3000);
		        cycleViewPager.setIndicatorCenter();
		  	}else{
		  		// A single ad gets neither cycling nor automatic turning.
		  		cycleViewPager.setCycle(false);
		  		cycleViewPager.setData(views, squareAdList, mAdCycleViewListener);
		        cycleViewPager.setWheel(false);
		  	}
		  }
	    }
	

	

	/**
	 * 事件监听类
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		// In cycle mode the position counts the padded leading copy, so subtracting one maps it
		// back to a squareAdList index: position 1 is ad 0.
		@Override
		public void onImageClick(AdvertiseInfo info, int position, View imageView) {
			if (cycleViewPager.isCycle()) {
				position = position - 1;
			}
		}
	};

	/**
	 * 系统通知
	 * 
	 */
	public void sysNotice(String message) {
		// Shows the message through the app's toast helper on this fragment's context.
		MyToast.getToast(mContext).systemNotice(message);
	}
	
	// Dispatches every click this fragment registered, by view id; each tile case reads its list
	// at a fixed index.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//信息
		case R.id.message_btn:
			// The message list requires a logged-in user; without one the login screen opens
			// instead.
			if (!isLoginStatus()) {
				doLogin();
			}else{
				//已登录
				Intent ii = new Intent(getActivity(),UserMessageListActivity.class);
				startActivity(ii);
			}
			break;
		// The picker is started through the host activity with request code 66, so its result goes
		// to the activity; onActivityResult below handles code 66 when it is passed to this
		// fragment.
		case R.id.location_ly: //地址选择	
				Intent ii = new Intent(getActivity(),SelectCityActivity.class);
			    getActivity().startActivityForResult(ii, 66);
			break;
		case R.id.search_all: //搜索页
			Intent intentsearch = new Intent(mContext, SearchActivity.class);
			mContext.startActivity(intentsearch);
			break;
		case R.id.more_business_one: //附近供应更多
			// paixuType "1" opens the shop list in nearby mode for the shown city; the preferred
			// "more" link uses "2".
			Intent fujin_intent = new Intent(getContext(),AccordShopsActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("paixuType", "1");
			bundle2.putSerializable("city", locationText.getText().toString());
			fujin_intent.putExtras(bundle2);
			startActivity(fujin_intent);
			break;
		// Tiles map to nearShopList indices 0 to 5; getNearShopList leaves a tile clickable only
		// when that index exists, and passes the shop id under "ID".
		case R.id.fujin_gongying_ly1:  //附近供应详情
			Intent fujin_intent1 = new Intent(getContext(),ShopDetailActivity.class);
 			Bundle bundle5 = new Bundle();
 			bundle5.putSerializable("ID",nearShopList.get(0).getShopId());
 			fujin_intent1.putExtras(bundle5);
 			startActivity(fujin_intent1);
			break;
		case R.id.fujin_gongying_ly2:
			Intent fujin_intent2 = new Intent(getContext(),ShopDetailActivity.class);
 			Bundle bundle6 = new Bundle();
 			bundle6.putSerializable("ID",nearShopList.get(1).getShopId());
 			fujin_intent2.putExtras(bundle6);
 			startActivity(fujin_intent2);
			break;
		case R.id.fujin_gongying_ly3:
			Intent fujin_intent3 = new Intent(getContext(),ShopDetailActivity.class);
 			Bundle bundle7 = new Bundle();
 			bundle7.putSerializable("ID",nearShopList.get(2).getShopId());
 			fujin_intent3.putExtras(bundle7);
 			startActivity(fujin_intent3);
			break;
		case R.id.fujin_gongying_ly4:
			Intent fujin_intent4 = new Intent(getContext(),ShopDetailActivity.class);
 			Bundle bundle8 = new Bundle();
 			bundle8.putSerializable("ID",nearShopList.get(3).getShopId());
 			fujin_intent4.putExtras(bundle8);
 			startActivity(fujin_intent4);
			break;
		case R.id.fujin_gongying_ly5:
			Intent fujin_intent5 = new Intent(getContext(),ShopDetailActivity.class);
 			Bundle bundle9 = new Bundle();
 			bundle9.putSerializable("ID",nearShopList.get(4).getShopId());
 			fujin_intent5.putExtras(bundle9);
 			startActivity(fujin_intent5);
			break;
		case R.id.fujin_gongying_ly6:
			Intent fujin_intent6 = new Intent(getContext(),ShopDetailActivity.class);
 			Bundle bundle10 = new Bundle();
 			bundle10.putSerializable("ID",nearShopList.get(5).getShopId());
 			fujin_intent6.putExtras(bundle10);
 			startActivity(fujin_intent6);
			break;
			//优选商家更多
		case R.id.more_business_two:
			// Opens the shop list in preferred mode ("2") for the shown city.
			Intent zhiye_intent = new Intent(getContext(),AccordShopsActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putSerializable("paixuType", "2");
			bundle3.putSerializable("city",locationText.getText().toString());
			zhiye_intent.putExtras(bundle3);
			startActivity(zhiye_intent);
			break;
			//优选商家明细
		case R.id.youxuan_gongying_ly1:
			// A preferred tile opens the shop list in preferred mode, filtered by that shop's name
			// and area, not a detail screen.
			Intent zhiye_youxuan_intent1 = new Intent(getContext(),AccordShopsActivity.class);
			Bundle bundle4 = new Bundle();
			bundle4.putSerializable("paixuType", "2");
			bundle4.putSerializable("shopName", PerferedShopsList.get(0).getShopName());
			bundle4.putSerializable("area", PerferedShopsList.get(0).getArea());
			bundle4.putSerializable("city",locationText.getText().toString());
			zhiye_youxuan_intent1.putExtras(bundle4);
			startActivity(zhiye_youxuan_intent1);
			break;
			
		case R.id.youxuan_gongying_ly2:
			Intent zhiye_youxuan_intent2 = new Intent(getContext(),AccordShopsActivity.class);
			Bundle bundle11 = new Bundle();
			bundle11.putSerializable("paixuType", "2");
			bundle11.putSerializable("shopName", PerferedShopsList.get(1).getShopName());
			bundle11.putSerializable("area", PerferedShopsList.get(1).getArea());
			bundle11.putSerializable("city",locationText.getText().toString());
			zhiye_youxuan_intent2.putExtras(bundle11);
			startActivity(zhiye_youxuan_intent2);
			break;
			
		case R.id.youxuan_gongying_ly3:
			Intent zhiye_youxuan_intent3 = new Intent(getContext(),AccordShopsActivity.class);
			Bundle bundle12 = new Bundle();
			bundle12.putSerializable("paixuType", "2");
			bundle12.putSerializable("shopName", PerferedShopsList.get(2).getShopName());
			bundle12.putSerializable("area", PerferedShopsList.get(2).getArea());
			bundle12.putSerializable("city",locationText.getText().toString());
			zhiye_youxuan_intent3.putExtras(bundle12);
			startActivity(zhiye_youxuan_intent3);
			break;
		case R.id.youxuan_gongying_ly4:
			Intent zhiye_youxuan_intent4 = new Intent(getContext(),AccordShopsActivity.class);
			Bundle bundle13 = new Bundle();
			bundle13.putSerializable("paixuType", "2");
			bundle13.putSerializable("shopName", PerferedShopsList.get(3).getShopName());
			bundle13.putSerializable("area", PerferedShopsList.get(3).getArea());
			bundle13.putSerializable("city",locationText.getText().toString());
			zhiye_youxuan_intent4.putExtras(bundle13);
			startActivity(zhiye_youxuan_intent4);
			break;
		case R.id.more_goods:
			// Opens the goods list for the shown city with no category filter.
			Intent intent4=new Intent(getContext(),AccordGoodsActivity.class);
			Bundle bundle4goods=new Bundle();
			bundle4goods.putSerializable("city", locationText.getText().toString());
			intent4.putExtras(bundle4goods);
			startActivity(intent4);
			break;
		case R.id.load_more_textView: //重试
			// Acts only when the footer shows the retry label the goods error listener sets. It
			// reloads categories and re-issues the three home requests, the goods one as a refresh
			// so the list starts again from index 0.
			if ("刷新重试".equals(loadTextView.getText().toString())) {
				progress.setVisibility(View.VISIBLE);
				loadTextView.setText("加载中…");
				getLocalhostGoodsTypeList();
                getPerferedgoodsList(((MyApplication) mContext.getApplicationContext()).getLat(), ((MyApplication) mContext.getApplicationContext()).getLng(), locationText.getText().toString(), 0, 20,true);
                getNearShopList(((MyApplication) mContext.getApplicationContext()).getLat(), ((MyApplication) mContext.getApplicationContext()).getLng(),String.valueOf(locationText.getText().toString()), 0,6);
                getPerferedShopsInfoList(String.valueOf(locationText.getText().toString()), 0, 8);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The sum equals the total when the last row, the footer, is on screen; the total counts
		// header and footer too. For example, header + 5 goods + footer = 7 rows, and with rows 2
		// to 6 visible, 2 + 5 = 7 starts a load.
		if (loadFirst == false && firstVisibleItem + visibleItemCount == totalItemCount && !isLoading) {
			isLoading = true;
			// isLoading is set before the delay so further scroll callbacks in the next 500 ms do
			// not queue more loads.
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
		 * 加载更多
		 */
		private void loadMoreData() {
			// Copies up to five items from shopGoodsInfos into the adapter, starting at the
			// adapter's current count. When it runs past the fetched items, it asks for the next
			// page at index shopGoodsInfos.size() unless the last page was short, and otherwise
			// shows the end label.
			isLoading = true;
			int count = homeAdapter.getCount();
			// With 20 fetched and 15 shown, items 15 to 19 are added; the next call finds 20
			// shown, so count + 0 is not below 20, and it asks for index 20.
			for (int i = 0; i < 5; i++) {
				if (count + i < shopGoodsInfos.size()){
					homeAdapter.addCommentItem(shopGoodsInfos.get(count + i));
					} else {
					// The return keeps isLoading set, so scrolling cannot start another request
					// before this page answers.
					if (isLoadOver == false) {
						getPerferedgoodsList(((MyApplication) mContext.getApplicationContext()).getLat(), ((MyApplication) mContext.getApplicationContext()).getLng(), locationText.getText().toString(), shopGoodsInfos.size(), 20,false);
						return; // isLoading 留到这一页应答时清除
					} else {
						progress.setVisibility(View.GONE);
						loadTextView.setText("没有更多啦~");
					}
					break;
				}
			}
			// Reached when items were copied or the end label was set; only then is the loading
			// guard released here.
			homeAdapter.notifyDataSetChanged();
			isLoading = false;
		}
		
		// Re-issues the three home requests after 50 ms; the goods request is a refresh, so its
		// listener clears and refills the list only when a non-empty page arrives.
		@Override
		public void onRefresh() {
			//重新获取首页信息
			 new Handler().postDelayed(new Runnable() {    
		            public void run() {    
		                getNearShopList(((MyApplication) mContext.getApplicationContext()).getLat(), ((MyApplication) mContext.getApplicationContext()).getLng(),String.valueOf(locationText.getText().toString()), 0,6);
			            getPerferedShopsInfoList(String.valueOf(locationText.getText().toString()), 0, 8);
			            getPerferedgoodsList(((MyApplication) mContext.getApplicationContext()).getLat(), ((MyApplication) mContext.getApplicationContext()).getLng(), locationText.getText().toString(), 0, 20,true);
		            }    
		        }, 50);    
		}
		
		/**
		 * 根据经纬度和城市名称，获取当前位置的城市信息
		 */
		private void getCity() {
			// Asks the server to resolve the location city and coordinates into a city record. A
			// null location city makes URLEncoder.encode throw, which the outer catch swallows, so
			// no request is sent.
			try {
				MyApplication app =(MyApplication) mContext.getApplicationContext();
				StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/");
				url.append("system/get_city_info.do?city=").append(URLEncoder.encode(app.getLocationCity(), "UTF-8")).append("&lat=").append(app.getLat()).append("&lng=").append(app.getLng());
				JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							ErrorInfo reqRst = new ErrorInfo();
							// Every response is first read as an ErrorInfo; the error code "00000"
							// marks success, and only then is the "city" field parsed.
							reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
							if ("00000".equals(reqRst.getError_code())) {   //数据获取成功
								CityInfo city = new CityInfo();
								city = JsonControl.jsonToBean(response.getString("city"), city);
								if(city!=null){
									// The server's city replaces the shown one and is saved under
									// "CITY"; the application's city is not changed here.
									locationText.setText(city.getCity());//存入sharedPreferences
									SharedPreferences.Editor editor = sp.edit();  
									editor.putString("CITY", locationText.getText().toString());  
									editor.commit();
									chuangCity=city.getCity();
							} 
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {  
					// A failed request changes nothing, so the city chosen by initData stays on
					// screen.
					@Override  
					public void onErrorResponse(VolleyError error) {  
					}  
				});
				// Volley delivers the listeners on the main thread, so they can touch the views
				// directly.
				VolleyUtil.getRequestQueue().add(jr);  
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
				/**
				 * 获取已开通城市列表
				 */
				private void getCityList() {
					// Fetches the opened cities into data_list for the popup; an empty,
					// unsuccessful or failed reply leaves the earlier data_list as it was.
					try {
						StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/");
						url.append("system/get_city_list.do");
						JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									ErrorInfo reqRst = new ErrorInfo();
									reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
									if ("00000".equals(reqRst.getError_code())) {   //数据获取成功
										List<CityInfo> cityList = new ArrayList<CityInfo>();
										cityList = JsonControl.getObjectsFromJson(response.getString("citys"), CityInfo.class);
										if(cityList!=null&&cityList.size()>0){
											//组合已开通城市
											 data_list = new ArrayList<Map<String, String>>();
											// Each city becomes one map with key "text", the key
											// the popup's SimpleAdapter reads.
											for(CityInfo city:cityList){
												Map<String, String> cityMap = new HashMap<String, String>();
												cityMap.put("text", city.getCity());
												data_list.add(cityMap);
											}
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
				/**
				 * 获取当前城市蔬菜标签
				 */
				private void getLocalhostGoodsTypeList() {
					//获取当前城市蔬菜分类
					goodsTypeList = new ArrayList<GoodsTypeInfo>();
					//获取所有蔬菜分类
					goodsTypeList=shucaiService.getAllShucaiType("0","20");
					// Splits at eight: 12 categories send indices 0 to 7 to page one and 8 to 11
					// to page two, while exactly 8 leaves page two empty. Both lists are appended
					// to and not cleared first.
					if(goodsTypeList!=null&&goodsTypeList.size()>0){
						if(goodsTypeList.size()>8){
							for(int i=0;i<8;i++){
								goodTypeOneList.add(goodsTypeList.get(i));
							}
							for(int i=8;i<goodsTypeList.size();i++){
								goodTypeTwoList.add(goodsTypeList.get(i));
							}	
						}else{
							for(int i=0;i<goodsTypeList.size();i++){
								goodTypeOneList.add(goodsTypeList.get(i));
							}	
						}
					}
				}
				
				/**
				 * 获取优选商品列表
				 */
				private void getPerferedgoodsList(String lat, String lng,String city, int index, int count,final boolean isRefresh) {
					// Remembers which list object this request is for; resetListView puts a new
					// object in shopGoodsInfos, which marks any response still in flight as stale.
					final List<ShopGoodsInfo> askedList = shopGoodsInfos;
					try {
						StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/");
						// Only the city is URL-encoded; lat and lng are appended as the
						// application returns them.
						url.append("home/get_selected_goods_info_list.do?city=").append(URLEncoder.encode(city, "utf-8")).append("&lat=").append(lat).append("&lng=").append(lng).append("&index=").append(index).append("&count=").append(count);
						JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								// A non-refresh response is dropped when the list was reset since,
								// or when its size no longer equals index, meaning this page was
								// already added or another page arrived first. A refresh skips the
								// check because it rebuilds the list itself.
								if (!isRefresh && (askedList != shopGoodsInfos || index != shopGoodsInfos.size())) {
									return; // 这一页是给已重置的列表要的，或已加过
								}
								// Released before parsing so a parse failure cannot leave scroll
								// loading blocked.
								isLoading = false;
								try {
									ErrorInfo reqRst = new ErrorInfo();
									reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
									if ("00000".equals(reqRst.getError_code())) {   //数据获取成功
										List<ShopGoodsInfo> getshopgoodsList = new ArrayList<ShopGoodsInfo>();
										getshopgoodsList = JsonControl.getObjectsFromJson(response.getString("shopGoodsInfoList"), ShopGoodsInfo.class);
										if(getshopgoodsList!=null&&getshopgoodsList.size()>0){
											// The list is cleared only when a refresh brings a
											// non-empty page, so an empty refresh keeps the old
											// items on screen.
											if(isRefresh){
												resetListView();
												loadFirst = true; // 是否首次加载
												isLoadOver = false; // 加载是否完成
											}
											// A page shorter than requested is taken as the last
											// one: asking for 20 and getting 7 ends paging.
											if(getshopgoodsList.size()<count){
												isLoadOver=true;
											}
											shopGoodsInfos.addAll(getshopgoodsList);
											// Shows the next five fetched items; on the first page
											// the adapter is empty, so items 0 to 4 appear.
											loadMoreData();
											// From here on onScroll may load more; it stays
											// blocked while loadFirst is true.
											loadFirst = false; // 是否首次加载
										}else{
											progress.setVisibility(View.GONE);
											isLoadOver=true;
											// An empty first page shows the end label; an empty
											// later page keeps the loading label and spinner.
											if (index==0) {
												loadTextView.setText("没有更多啦~");
											}else {
												loadTextView.setText("加载中...");
							            		progress.setVisibility(View.VISIBLE);	
										   }
										}
											
								}else{
										progress.setVisibility(View.GONE);
										// A non-success code sets the same labels but leaves
										// isLoadOver unchanged.
										if (index==0) {
											loadTextView.setText("没有更多啦~");
										}
										else {
											loadTextView.setText("加载中...");
						            		progress.setVisibility(View.VISIBLE);	
									   }
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {  
							@Override  
							public void onErrorResponse(VolleyError error) { 
								// A network failure shows the retry label, which onClick checks
								// before reloading.
								isLoading = false;
								progress.setVisibility(View.GONE);
								loadTextView.setText("刷新重试");
							}  
						});
						VolleyUtil.getRequestQueue().add(jr);  
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(isRefresh){
						// The swipe spinner stops as soon as the request is queued, not when it
						// answers.
						mSwipeLayout.setRefreshing(false);
					}
				}
				
				/**
				 * 根据当前位置获取最近餐饮店家
				 */
				private void getNearShopList(String lat,String lng,String city, int index, int count) {
					// On a non-empty success nearShopList is replaced and the tiles are laid out
					// by its size: tiles fill row one first, and the second row (ly_two) and its
					// divider appear only from four shops up. An empty result or a failed request
					// hides the section and makes all six tiles unclickable.
					try {
						StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/");
						url.append("home/get_near_shop_list.do?city=").append(URLEncoder.encode(city, "utf-8")).append("&lat=").append(lat).append("&lng=").append(lng).append("&index=").append(index).append("&count=").append(count);
						JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									ErrorInfo reqRst = new ErrorInfo();
									reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
									if ("00000".equals(reqRst.getError_code())) {   //数据获取成功
										List<ShopInfo> getshopList = new ArrayList<ShopInfo>();
										getshopList = JsonControl.getObjectsFromJson(response.getString("shopInfoList"), ShopInfo.class);
										// Separator above the nearby section, hidden only when
										// there are no shops to show.
										View line_fujin=homeTopLy.findViewById(R.id.line_fujin);
										if(getshopList!=null&&getshopList.size()>0){
                                             // A new list rather than clear(), filled with exactly
                                             // the shops that came back.
                                             nearShopList=new ArrayList<ShopInfo>();
							   LinearLayout linearLayout=(LinearLayout)homeTopLy.findViewById(R.id.ly_two);
												nearShopList.addAll(getshopList);
										
										        // Six shops: both rows full, every tile visible and
										        // clickable.
										        if(nearShopList.size()==6){
										        	
										        	 
										              line_fujin.setVisibility(View.VISIBLE);
										        	  viewLine.setVisibility(View.VISIBLE);
										        	  linearLayout.setVisibility(View.VISIBLE);
										        	  relativeLayout1.setClickable(true);
										        	  relativeLayout2.setClickable(true);
										        	  relativeLayout3.setClickable(true);
										        	  relativeLayout4.setClickable(true);
										        	  relativeLayout5.setClickable(true);
										        	  relativeLayout6.setClickable(true);
										        	  fujin_gongying_img1.setVisibility(View.VISIBLE);
													  fujin_gongying_name1.setVisibility(View.VISIBLE);
													  fujin_gongying_img2.setVisibility(View.VISIBLE);
													  fujin_gongying_name2.setVisibility(View.VISIBLE);
													  fujin_gongying_img3.setVisibility(View.VISIBLE);
													  fujin_gongying_name3.setVisibility(View.VISIBLE);
										              fujin_gongying_img4.setVisibility(View.VISIBLE);
													  fujin_gongying_name4.setVisibility(View.VISIBLE);
													  fujin_gongying_img5.setVisibility(View.VISIBLE);
													  fujin_gongying_name5.setVisibility(View.VISIBLE);
										        	  fujin_gongying_img6.setVisibility(View.VISIBLE);
													  fujin_gongying_name6.setVisibility(View.VISIBLE);
													  imageLoader.DisplayImage(getshopList.get(0).getShowImage(),fujin_gongying_img1);
										        	  fujin_gongying_name1.setText(getshopList.get(0).getNickName());
										        	  imageLoader.DisplayImage(getshopList.get(1).getShowImage(),fujin_gongying_img2);
										        	  fujin_gongying_name2.setText(getshopList.get(1).getNickName());
										        	  imageLoader.DisplayImage(getshopList.get(2).getShowImage(),fujin_gongying_img3);
										        	  fujin_gongying_name3.setText(getshopList.get(2).getNickName());
										        	  imageLoader.DisplayImage(getshopList.get(3).getShowImage(),fujin_gongying_img4);
										        	  fujin_gongying_name4.setText(getshopList.get(3).getNickName());
										        	  imageLoader.DisplayImage(getshopList.get(4).getShowImage(),fujin_gongying_img5);
										        	  fujin_gongying_name5.setText(getshopList.get(4).getNickName());
										        	  imageLoader.DisplayImage(getshopList.get(5).getShowImage(),fujin_gongying_img6);
										        	  fujin_gongying_name6.setText(getshopList.get(5).getNickName());
										        }else if(nearShopList.size()==5){
										        	  // Five shops: the last tile of row two is hidden and
										        	  // unclickable.
										        	  line_fujin.setVisibility(View.VISIBLE);
										        	  viewLine.setVisibility(View.VISIBLE);//是否显示分割线
										        	  linearLayout.setVisibility(View.VISIBLE);
										        	  relativeLayout1.setClickable(true);
										        	  relativeLayout2.setClickable(true);
										        	  relativeLayout3.setClickable(true);
										        	  relativeLayout4.setClickable(true);
										        	  relativeLayout5.setClickable(true);
										        	  relativeLayout6.setClickable(false);
										        	  fujin_gongying_img1.setVisibility(View.VISIBLE);
													  fujin_gongying_name1.setVisibility(View.VISIBLE);
													  fujin_gongying_img2.setVisibility(View.VISIBLE);
													  fujin_gongying_name2.setVisibility(View.VISIBLE);
													  fujin_gongying_img3.setVisibility(View.VISIBLE);
													  fujin_gongying_name3.setVisibility(View.VISIBLE);
										              fujin_gongying_img4.setVisibility(View.VISIBLE);
													  fujin_gongying_name4.setVisibility(View.VISIBLE);
													  fujin_gongying_img5.setVisibility(View.VISIBLE);
													  fujin_gongying_name5.setVisibility(View.VISIBLE);
										        	  fujin_gongying_img6.setVisibility(View.GONE);
													  fujin_gongying_name6.setVisibility(View.GONE);
													  imageLoader.DisplayImage(getshopList.get(0).getShowImage(),fujin_gongying_img1);
										        	  fujin_gongying_name1.setText(getshopList.get(0).getNickName());
										        	  imageLoader.DisplayImage(getshopList.get(1).getShowImage(),fujin_gongying_img2);
										        	  fujin_gongying_name2.setText(getshopList.get(1).getNickName());
										        	  imageLoader.DisplayImage(getshopList.get(2).getShowImage(),fujin_gongying_img3);
										        	  fujin_gongying_name3.setText(getshopList.get(2).getNickName());
										        	  imageLoader.DisplayImage(getshopList.get(3).getShowImage(),fujin_gongying_img4);
										        	  fujin_gongying_name4.setText(getshopList.get(3).getNickName());
										        	  imageLoader.DisplayImage(getshopList.get(4).getShowImage(),fujin_gongying_img5);
										        	  fujin_gongying_name5.setText(getshopList.get(4).getNickName());
										        	 
										        }else if(nearShopList.size()==4){
										        	  // Four shops: row two shows only its first tile.
										        	  line_fujin.setVisibility(View.VISIBLE);
										        	  viewLine.setVisibility(View.VISIBLE);
										              linearLayout.setVisibility(View.VISIBLE);
										              relativeLayout1.setClickable(true);
										        	  relativeLayout2.setClickable(true);
										        	  relativeLayout3.setClickable(true);
										        	  relativeLayout4.setClickable(true);
										        	  relativeLayout5.setClickable(false);
										        	  relativeLayout6.setClickable(false);
										        	  fujin_gongying_img1.setVisibility(View.VISIBLE);
													  fujin_gongying_name1.setVisibility(View.VISIBLE);
													  fujin_gongying_img2.setVisibility(View.VISIBLE);
													  fujin_gongying_name2.setVisibility(View.VISIBLE);
													  fujin_gongying_img3.setVisibility(View.VISIBLE);
													  fujin_gongying_name3.setVisibility(View.VISIBLE);
										              fujin_gongying_img4.setVisibility(View.VISIBLE);
													  fujin_gongying_name4.setVisibility(View.VISIBLE);
										        	  fujin_gongying_img5.setVisibility(View.GONE);
													  fujin_gongying_name5.setVisibility(View.GONE);
													  fujin_gongying_img6.setVisibility(View.GONE);
													  fujin_gongying_name6.setVisibility(View.GONE);
													  imageLoader.DisplayImage(getshopList.get(0).getShowImage(),fujin_gongying_img1);
										        	  fujin_gongying_name1.setText(getshopList.get(0).getNickName());
										        	  imageLoader.DisplayImage(getshopList.get(1).getShowImage(),fujin_gongying_img2);
										        	  fujin_gongying_name2.setText(getshopList.get(1).getNickName());
										        	  imageLoader.DisplayImage(getshopList.get(2).getShowImage(),fujin_gongying_img3);
										        	  fujin_gongying_name3.setText(getshopList.get(2).getNickName());
										        	  imageLoader.DisplayImage(getshopList.get(3).getShowImage(),fujin_gongying_img4);
										        	  fujin_gongying_name4.setText(getshopList.get(3).getNickName());
										        }else if(nearShopList.size()==3){
										        	  // Three shops fill row one, so ly_two and the
										        	  // divider are hidden.
										        	  line_fujin.setVisibility(View.VISIBLE);
										        	  viewLine.setVisibility(View.GONE);
										        	  linearLayout.setVisibility(View.GONE);
										        	  relativeLayout1.setClickable(true);
										        	  relativeLayout2.setClickable(true);
										        	  relativeLayout3.setClickable(true);
										        	  relativeLayout4.setClickable(false);
										        	  relativeLayout5.setClickable(false);
										        	  relativeLayout6.setClickable(false);
											          fujin_gongying_img1.setVisibility(View.VISIBLE);
													  fujin_gongying_name1.setVisibility(View.VISIBLE);
													  fujin_gongying_img2.setVisibility(View.VISIBLE);
													  fujin_gongying_name2.setVisibility(View.VISIBLE);
													  fujin_gongying_img3.setVisibility(View.VISIBLE);
													  fujin_gongying_name3.setVisibility(View.VISIBLE);
													  fujin_gongying_img4.setVisibility(View.GONE);
													  fujin_gongying_name4.setVisibility(View.GONE);
													  fujin_gongying_img5.setVisibility(View.GONE);
													  fujin_gongying_name5.setVisibility(View.GONE);
													  fujin_gongying_img6.setVisibility(View.GONE);
													  fujin_gongying_name6.setVisibility(View.GONE);
													  imageLoader.DisplayImage(getshopList.get(0).getShowImage(),fujin_gongying_img1);
										        	  fujin_gongying_name1.setText(getshopList.get(0).getNickName());
										        	  imageLoader.DisplayImage(getshopList.get(1).getShowImage(),fujin_gongying_img2);
										        	  fujin_gongying_name2.setText(getshopList.get(1).getNickName());
										        	  imageLoader.DisplayImage(getshopList.get(2).getShowImage(),fujin_gongying_img3);
										        	  fujin_gongying_name3.setText(getshopList.get(2).getNickName());
										        }else if(nearShopList.size()==2){
										        	  // Two shops: the third tile of row one is hidden as
										        	  // well.
										        	  line_fujin.setVisibility(View.VISIBLE);
										        	  viewLine.setVisibility(View.GONE);
										        	  linearLayout.setVisibility(View.GONE);
										        	  relativeLayout1.setClickable(true);
										        	  relativeLayout2.setClickable(true);
										        	  relativeLayout3.setClickable(false);
										        	  relativeLayout4.setClickable(false);
										        	  relativeLayout5.setClickable(false);
										        	  relativeLayout6.setClickable(false);
										        	  fujin_gongying_img1.setVisibility(View.VISIBLE);
													  fujin_gongying_name1.setVisibility(View.VISIBLE);
													  fujin_gongying_img2.setVisibility(View.VISIBLE);
													  fujin_gongying_name2.setVisibility(View.VISIBLE);
													  fujin_gongying_img3.setVisibility(View.GONE);
													  fujin_gongying_name3.setVisibility(View.GONE);
													  fujin_gongying_img4.setVisibility(View.GONE);
													  fujin_gongying_name4.setVisibility(View.GONE);
													  fujin_gongying_img5.setVisibility(View.GONE);
													  fujin_gongying_name5.setVisibility(View.GONE);
													  fujin_gongying_img6.setVisibility(View.GONE);
													  fujin_gongying_name6.setVisibility(View.GONE);
													  imageLoader.DisplayImage(getshopList.get(0).getShowImage(),fujin_gongying_img1);
										        	  fujin_gongying_name1.setText(getshopList.get(0).getNickName());
										        	  imageLoader.DisplayImage(getshopList.get(1).getShowImage(),fujin_gongying_img2);
										        	  fujin_gongying_name2.setText(getshopList.get(1).getNickName());
										        }else if(nearShopList.size()==1){
										        	  // One shop: only the first tile stays.
										        	  line_fujin.setVisibility(View.VISIBLE);
										        	  viewLine.setVisibility(View.GONE);
										        	  linearLayout.setVisibility(View.GONE);
										        	  relativeLayout1.setClickable(true);
										        	  relativeLayout2.setClickable(false);
										        	  relativeLayout3.setClickable(false);
										        	  relativeLayout4.setClickable(false);
										        	  relativeLayout5.setClickable(false);
										        	  relativeLayout6.setClickable(false);
										        	  fujin_gongying_img1.setVisibility(View.VISIBLE);
													  fujin_gongying_name1.setVisibility(View.VISIBLE);
													  fujin_gongying_img2.setVisibility(View.GONE);
													  fujin_gongying_name2.setVisibility(View.GONE);
													  fujin_gongying_img3.setVisibility(View.GONE);
													  fujin_gongying_name3.setVisibility(View.GONE);
													  fujin_gongying_img4.setVisibility(View.GONE);
													  fujin_gongying_name4.setVisibility(View.GONE);
													  fujin_gongying_img5.setVisibility(View.GONE);
													  fujin_gongying_name5.setVisibility(View.GONE);
													  fujin_gongying_img6.setVisibility(View.GONE);
													  fujin_gongying_name6.setVisibility(View.GONE);
													  imageLoader.DisplayImage(getshopList.get(0).getShowImage(),fujin_gongying_img1);
										        	  fujin_gongying_name1.setText(getshopList.get(0).getNickName());
										        }
										}else{
											    // Success with no shops: the whole section is
											    // hidden, and nearShopList keeps its previous
											    // contents.
											    line_fujin.setVisibility(View.GONE);
									            LinearLayout linearLayout=(LinearLayout)homeTopLy.findViewById(R.id.ly_two);
									            viewLine.setVisibility(View.GONE);
									        	  linearLayout.setVisibility(View.GONE);
									        	  relativeLayout1.setClickable(false);
									        	  relativeLayout2.setClickable(false);
									        	  relativeLayout3.setClickable(false);
									        	  relativeLayout4.setClickable(false);
									        	  relativeLayout5.setClickable(false);
									        	  relativeLayout6.setClickable(false);
									        	  fujin_gongying_img1.setVisibility(View.GONE);
												  fujin_gongying_name1.setVisibility(View.GONE);
												  fujin_gongying_img2.setVisibility(View.GONE);
												  fujin_gongying_name2.setVisibility(View.GONE);
												  fujin_gongying_img3.setVisibility(View.GONE);
												  fujin_gongying_name3.setVisibility(View.GONE);
												  fujin_gongying_img4.setVisibility(View.GONE);
												  fujin_gongying_name4.setVisibility(View.GONE);
												  fujin_gongying_img5.setVisibility(View.GONE);
												  fujin_gongying_name5.setVisibility(View.GONE);
												  fujin_gongying_img6.setVisibility(View.GONE);
												  fujin_gongying_name6.setVisibility(View.GONE);
										}
									}
								}catch (Exception e) {
									e.printStackTrace();
								}
								}
							}, new Response.ErrorListener() {  
								@Override  
								public void onErrorResponse(VolleyError error) {
									//暂无商家
									View line_fujin=homeTopLy.findViewById(R.id.line_fujin);
									  // A failed request hides the section the same way as an
									  // empty result.
									  line_fujin.setVisibility(View.GONE);
									
									
									LinearLayout linearLayout=(LinearLayout)homeTopLy.findViewById(R.id.ly_two);
									viewLine.setVisibility(View.GONE);
						        	  linearLayout.setVisibility(View.GONE);
						        	  relativeLayout1.setClickable(false);
						        	  relativeLayout2.setClickable(false);
						        	  relativeLayout3.setClickable(false);
						        	  relativeLayout4.setClickable(false);
						        	  relativeLayout5.setClickable(false);
						        	  relativeLayout6.setClickable(false);
						        	  fujin_gongying_img1.setVisibility(View.GONE);
									  fujin_gongying_name1.setVisibility(View.GONE);
									  fujin_gongying_img2.setVisibility(View.GONE);
									  fujin_gongying_name2.setVisibility(View.GONE);
									  fujin_gongying_img3.setVisibility(View.GONE);
									  fujin_gongying_name3.setVisibility(View.GONE);
									  fujin_gongying_img4.setVisibility(View.GONE);
									  fujin_gongying_name4.setVisibility(View.GONE);
									  fujin_gongying_img5.setVisibility(View.GONE);
									  fujin_gongying_name5.setVisibility(View.GONE);
									  fujin_gongying_img6.setVisibility(View.GONE);
									  fujin_gongying_name6.setVisibility(View.GONE);
								}  
							});
							// Queued on the shared Volley queue; the tiles change only when a
							// listener runs.
							VolleyUtil.getRequestQueue().add(jr);  
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				/**
				 * 获取推荐餐饮店家信息列表
				 * */
				
				private void getPerferedShopsInfoList(String city,int index, int count) {
					// Asks for up to eight preferred shops; only the first four are shown, two per
					// row in youxuan_ly1 and youxuan_ly2, with line_ly1 and line_ly2 as the row
					// separators.
					try {
						StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/");
						url.append("home/get_perfered_shop_list.do?city=").append(URLEncoder.encode(city, "utf-8")).append("&index=").append(index).append("&count=").append(count);
						JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									ErrorInfo reqRst = new ErrorInfo();
									reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
									if ("00000".equals(reqRst.getError_code())) {   //数据获取成功
										List<ShopPreferInfo> getshopList = new ArrayList<ShopPreferInfo>();
										getshopList = JsonControl.getObjectsFromJson(response.getString("shopPreferInfoList"), ShopPreferInfo.class);
										//竖线分割布局
										View layout4=homeTopLy.findViewById(R.id.line_ly2);
										// layout3 separates the first row and layout4 the second;
										// each is hidden with its row.
										View layout3=homeTopLy.findViewById(R.id.line_ly1);
										if(getshopList!=null&&getshopList.size()>0){
										 // Replaced only on a non-empty success, which keeps the
										 // indices onClick uses in step with the tiles shown.
										 PerferedShopsList=new ArrayList<ShopPreferInfo>();
										PerferedShopsList.addAll(getshopList);
										
  // Four or more: every tile gets icon, name and description, and both rows and both separators
  // are shown.
  if(PerferedShopsList.size()>=4){
		
		 imageLoader.DisplayImage(getshopList.get(0).getShowIcon(),zhiyezhekou_img1);
      	  zhekou_item_text1.setText(getshopList.get(0).getName());
      	  zhekou_item_detail_text1.setText(getshopList.get(0).getDescription());
      	  
	      imageLoader.DisplayImage(getshopList.get(1).getShowIcon(),zhiyezhekou_img2);
    	  zhekou_item_text2.setText(getshopList.get(1).getName());
    	  zhekou_item_detail_text2.setText(getshopList.get(1).getDescription());
    	  
    	  imageLoader.DisplayImage(getshopList.get(2).getShowIcon(),zhiyezhekou_img3);
    	  zhekou_item_text3.setText(getshopList.get(2).getName());
    	  zhekou_item_detail_text3.setText(getshopList.get(2).getDescription());
    	  
    	  imageLoader.DisplayImage(getshopList.get(3).getShowIcon(),zhiyezhekou_img4);
    	  zhekou_item_text4.setText(getshopList.get(3).getName());
    	  zhekou_item_detail_text4.setText(getshopList.get(3).getDescription());
    	  
    	  relativeLayout11.setClickable(true);
    	  relativeLayout12.setClickable(true);
    	  relativeLayout13.setClickable(true);
    	  relativeLayout14.setClickable(true);
    	  relativeLayout11.setVisibility(View.VISIBLE);
    	  relativeLayout12.setVisibility(View.VISIBLE);
    	  relativeLayout13.setVisibility(View.VISIBLE);
    	  relativeLayout14.setVisibility(View.VISIBLE);
    	  zhekou_ly1.setVisibility(View.VISIBLE);
    	  zhekou_ly2.setVisibility(View.VISIBLE);
    	  zhekou_ly3.setVisibility(View.VISIBLE);
    	  zhekou_ly4.setVisibility(View.VISIBLE);
    	  youxuan_ly1.setVisibility(View.VISIBLE);
    	  youxuan_ly2.setVisibility(View.VISIBLE);
    	  layout3.setVisibility(View.VISIBLE);
    	  layout4.setVisibility(View.VISIBLE);
    	  zhiyezhekou_img1.setVisibility(View.VISIBLE);
    	  zhiyezhekou_img2.setVisibility(View.VISIBLE);
    	  zhiyezhekou_img3.setVisibility(View.VISIBLE);
    	  zhiyezhekou_img4.setVisibility(View.VISIBLE);
	}else if (PerferedShopsList.size()==3) {
			 // Three shops: the fourth tile is hidden and unclickable; both rows stay visible.
			 imageLoader.DisplayImage(getshopList.get(0).getShowIcon(),zhiyezhekou_img1);
	      	  zhekou_item_text1.setText(getshopList.get(0).getShopName());
	      	  zhekou_item_detail_text1.setText(getshopList.get(0).getDescription());
	      	  
		      imageLoader.DisplayImage(getshopList.get(1).getShowIcon(),zhiyezhekou_img2);
	    	  zhekou_item_text2.setText(getshopList.get(1).getShopName());
	    	  zhekou_item_detail_text2.setText(getshopList.get(1).getDescription());
	    	  
	    	  imageLoader.DisplayImage(getshopList.get(2).getShowIcon(),zhiyezhekou_img3);
	    	  zhekou_item_text3.setText(getshopList.get(2).getShopName());
	    	  zhekou_item_detail_text3.setText(getshopList.get(2).getDescription());
	    	  
	    	  relativeLayout11.setClickable(true);
	    	  relativeLayout12.setClickable(true);
	    	  relativeLayout13.setClickable(true);
	    	  relativeLayout14.setClickable(false);
	    
	    	  youxuan_ly1.setVisibility(View.VISIBLE);
	    	  youxuan_ly2.setVisibility(View.VISIBLE);
	    	  layout3.setVisibility(View.VISIBLE);
	    	  layout4.setVisibility(View.VISIBLE);
	    	  
	    	  zhekou_ly1.setVisibility(View.VISIBLE);
	    	  zhekou_ly2.setVisibility(View.VISIBLE);
	    	  zhekou_ly3.setVisibility(View.VISIBLE);
	    	  zhekou_ly4.setVisibility(View.GONE);
	    	  zhiyezhekou_img1.setVisibility(View.VISIBLE);
	    	  zhiyezhekou_img2.setVisibility(View.VISIBLE);
	    	  zhiyezhekou_img3.setVisibility(View.VISIBLE);
	    	  zhiyezhekou_img4.setVisibility(View.GONE);
			
		}else if(PerferedShopsList.size()==2){
		 // Two shops fill row one, so the second row and its separator are hidden.
		 imageLoader.DisplayImage(getshopList.get(0).getShowIcon(),zhiyezhekou_img1);
      	  zhekou_item_text1.setText(getshopList.get(0).getShopName());
      	  zhekou_item_detail_text1.setText(getshopList.get(0).getDescription());
      	  
	      imageLoader.DisplayImage(getshopList.get(1).getShowIcon(),zhiyezhekou_img2);
    	  zhekou_item_text2.setText(getshopList.get(1).getShopName());
    	  zhekou_item_detail_text2.setText(getshopList.get(1).getDescription());
    	  
    	 
    	  relativeLayout11.setClickable(true);
    	  relativeLayout12.setClickable(true);
    	  relativeLayout13.setClickable(false);
    	  relativeLayout14.setClickable(false);
    	 
    	 
    	  youxuan_ly1.setVisibility(View.VISIBLE);
    	  youxuan_ly2.setVisibility(View.GONE);
    	  
    	  layout3.setVisibility(View.VISIBLE);
    	  layout4.setVisibility(View.GONE);
    	  
    	  zhekou_ly1.setVisibility(View.VISIBLE);
    	  zhekou_ly2.setVisibility(View.VISIBLE);
    	  zhekou_ly3.setVisibility(View.GONE);
    	  zhekou_ly4.setVisibility(View.GONE);
    	  zhiyezhekou_img1.setVisibility(View.VISIBLE);
    	  zhiyezhekou_img2.setVisibility(View.VISIBLE);
    	  zhiyezhekou_img3.setVisibility(View.GONE);
    	  zhiyezhekou_img4.setVisibility(View.GONE);
    	  
	}else if(PerferedShopsList.size()==1){
	 // One shop: only the first tile keeps its content and click; the second tile's frame stays
	 // visible without its icon.
	 imageLoader.DisplayImage(getshopList.get(0).getShowIcon(),zhiyezhekou_img1);
 	  zhekou_item_text1.setText(getshopList.get(0).getShopName());
 	  zhekou_item_detail_text1.setText(getshopList.get(0).getDescription());
 	  
 	  
 	  relativeLayout11.setClickable(true);
 	  relativeLayout12.setClickable(false);
 	  relativeLayout13.setClickable(false);
 	  relativeLayout14.setClickable(false);
  	  
  	  youxuan_ly1.setVisibility(View.VISIBLE);
  	  youxuan_ly2.setVisibility(View.GONE);
  	  
  	  layout3.setVisibility(View.VISIBLE);
  	  layout4.setVisibility(View.GONE);
  	  
  	
  	  relativeLayout11.setVisibility(View.VISIBLE);
  	  relativeLayout12.setVisibility(View.VISIBLE);
  	  relativeLayout13.setVisibility(View.GONE);
  	  relativeLayout14.setVisibility(View.GONE);
  	  zhekou_ly2.setVisibility(View.GONE);
  	  zhiyezhekou_img1.setVisibility(View.VISIBLE);
  	  zhiyezhekou_img2.setVisibility(View.GONE);
  	  zhiyezhekou_img3.setVisibility(View.GONE);
  	  zhiyezhekou_img4.setVisibility(View.GONE);
   	  
    
}	
					
			}else{	layout3.setVisibility(View.GONE);
				    // Success with no shops hides both rows and separators and disables every
				    // tile.
				    layout4.setVisibility(View.GONE);
					youxuan_ly1.setVisibility(View.GONE);
					youxuan_ly2.setVisibility(View.GONE);
					relativeLayout11.setClickable(false);
					relativeLayout12.setClickable(false);
					relativeLayout13.setClickable(false);
					relativeLayout14.setClickable(false);
			    	  zhekou_ly1.setVisibility(View.GONE);
			    	  zhekou_ly2.setVisibility(View.GONE);
			    	  zhekou_ly3.setVisibility(View.GONE);
			    	  zhekou_ly4.setVisibility(View.GONE);
			    	  zhiyezhekou_img1.setVisibility(View.GONE);
		       	      zhiyezhekou_img2.setVisibility(View.GONE);
		       	      zhiyezhekou_img3.setVisibility(View.GONE);
		       	      zhiyezhekou_img4.setVisibility(View.GONE);
					}  			
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {  
							@Override  
							public void onErrorResponse(VolleyError error) { 
								// A failed request hides the preferred section the same way as an
								// empty result.
								View layout4=homeTopLy.findViewById(R.id.line_ly2);
								View layout3=homeTopLy.findViewById(R.id.line_ly1);
								  layout3.setVisibility(View.GONE);
								  layout4.setVisibility(View.GONE);
								youxuan_ly1.setVisibility(View.GONE);
								youxuan_ly2.setVisibility(View.GONE);
								relativeLayout11.setClickable(false);
								relativeLayout12.setClickable(false);
								relativeLayout13.setClickable(false);
								relativeLayout14.setClickable(false);
						    	  zhekou_ly1.setVisibility(View.GONE);
						    	  zhekou_ly2.setVisibility(View.GONE);
						    	  zhekou_ly3.setVisibility(View.GONE);
						    	  zhekou_ly4.setVisibility(View.GONE);
						    	  zhiyezhekou_img1.setVisibility(View.GONE);
					       	      zhiyezhekou_img2.setVisibility(View.GONE);
					       	      zhiyezhekou_img3.setVisibility(View.GONE);
					       	      zhiyezhekou_img4.setVisibility(View.GONE);
							}  
						});
						VolleyUtil.getRequestQueue().add(jr);  
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				/**
				 * 重新加载更多
				 */
				private void resetListView() {
					// A new list object rather than clear(), so getPerferedgoodsList can spot
					// responses meant for the old list and drop them.
					shopGoodsInfos = new ArrayList<ShopGoodsInfo>();
					homeAdapter = new HomeAdapter(mContext, new ArrayList<ShopGoodsInfo>());
					mListview.setAdapter(homeAdapter);
					progress.setVisibility(View.VISIBLE);
					loadTextView.setText("加载中…");
					// loadFirst true blocks onScroll until the first page of the new list arrives.
					loadFirst = true;
					isLoadOver = false;
				}
				
				//判断用户是否登录了
				private boolean isLoginStatus() {
					// A non-null user in the application counts as logged in.
					UserInfo userInfo = myApplication.getUserInfo();
					if (userInfo == null) {
						return false;
					}
					return true;
				}
				
				//跳转到登录页
				private void doLogin(){
					// Started from the stored context, not through the fragment, so no result
					// comes back here.
					Intent ii = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(ii);
				}
				
				
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					switch (requestCode) {
					// Code 66 is the request code the city click in onClick uses for the picker.
					case 66:
						if (resultCode == getActivity().RESULT_OK) {
							// The city is read from the application, not from the returned intent,
							// then saved under "CITY" and applied like a popup choice.
							locationText.setText(myApplication.getLocationCity());
							 //存入sharedPreferences
				             SharedPreferences.Editor editor = sp.edit();  
				             editor.putString("CITY", locationText.getText()  
				                         .toString());  
				             editor.commit();
				             ((MyApplication) mContext.getApplicationContext()).setCity(locationText.getText().toString());
           				//重新获取附近商家
           				 homeAdapter = new HomeAdapter(mContext, new ArrayList<ShopGoodsInfo>());
           				 mListview.setAdapter(homeAdapter);
           				 getNearShopList(((MyApplication) mContext.getApplicationContext()).getLat(), ((MyApplication) mContext.getApplicationContext()).getLng(),locationText.getText().toString(), 0,6);
	                     getPerferedShopsInfoList(locationText.getText().toString(), 0, 8);
	                     // Same order as in changeCity: reset before the goods request, so its
	                     // response matches the new list object.
	                     resetListView();
	                     getPerferedgoodsList(((MyApplication) mContext.getApplicationContext()).getLat(), ((MyApplication) mContext.getApplicationContext()).getLng(), locationText.getText().toString(), 0, 20,false);
						}
						break;
					default:
						break;
					}
					// Passes every request code on to the base class, handled or not.
					super.onActivityResult(requestCode, resultCode, data);
				}
				
}
