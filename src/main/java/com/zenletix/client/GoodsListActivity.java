/*
 * Shows one shop's goods as a paged, pull-to-refresh list with a category filter and a sort order,
 * and opens a bottom purchase popup for a chosen item. Each page is fetched from the server into
 * the buffer shopGoodList. loadMoreData then moves up to 10 buffered items at a time into the
 * adapter as the user scrolls to the end, and it requests the next page only when the buffer runs
 * out. Changing the filter or sort calls resetListView and refetches from index 0. The flags
 * isLoading, loadFirst and isLoadOver are shared between the scroll listener and the network
 * callbacks, and they keep fetches from overlapping.
 */
package com.zenletix.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.zenletix.client.adapter.GoodsListAdapter;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.GoodsTypeInfo;
import com.zenletix.client.bean.ShopGoodsInfo;
import com.zenletix.client.bean.ShopGoodsParamModel;
import com.zenletix.client.checkbox.SingleSelectCheckBoxs;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.database.HomeShucaiTypeDBService;
import com.zenletix.client.widget.MyToast;
import com.zenletix.client.widget.OnOptionClick;
import com.zenletix.client.widget.PopupWindowBottm;
import com.zenletix.client.widget.SelectOptionHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商品列表
 * <p/>
 * 包含采购单
 *
 */
@SuppressLint({"InflateParams", "UseSparseArrays"})
public class GoodsListActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener {

    private ImageView backBtn;// 返回按钮

    private RelativeLayout selectTypeLyout;// 选择分类
    private RelativeLayout selectDistanceLyout;// 智能排序

    private TextView selectTypeText;
    private TextView selectDistanceText;

    private ImageView selectTypeIcon;
    private ImageView selectDistanceIcon;

    // Holds "quanbu" while the category menu is open and "paixu" while the sort menu is open;
    // onOptionClick reads it to decide which selection a menu click changes.
    private String selectOption = "quanbu";
    private SelectOptionHelper selectOptionHelper;

    // Index into both shucaiList and shucaiValue; 0 is the "all" entry, whose request value is the
    // empty string.
    private int selectTypePosition = 0;
    // Index into both paixuList and paixuValue, which are kept parallel in initData.
    private int selectDistancePosition = 0;

    private List<GoodsTypeInfo> goodsTypeList;// 本地数据库查找出来的菜市分类选项
    private List<String> paixuList;// 智能排序
    private List<String> shucaiList;// 蔬菜分类
    // Request values sent as rangeType, in the same order as paixuList; for example, position 1
    // sends "3".
    private List<String> paixuValue;
    private List<String> shucaiValue;

    private String id;//商店id


    private FrameLayout container;

    private HomeShucaiTypeDBService shucaiService;

    // 初始化词条界面
    private View mFooterView;
    private GoodsListAdapter goodsListAdapter;
    private ListView mListview;

    private ProgressBar progress;
    private TextView loadTextView;
    // True while a page is being fetched or items are being moved into the adapter; onScroll
    // checks it so that reaching the list end does not trigger a second load.
    private boolean isLoading;
    // While true, onScroll does nothing, so scrolling cannot start a load before the first page
    // has been added.
    private boolean loadFirst = true;
    private Handler handler = new Handler();
    // Set once the server returns an empty page or a page of fewer than 10 items; after that,
    // loadMoreData shows the end text instead of requesting more.
    private boolean isLoadOver = false;

    private SwipeRefreshLayout mSwipeLayout;

    // Number of items asked for per request; the adapter takes only 10 per loadMoreData call, so
    // one page usually feeds two scroll steps.
    private final int GET_COUNT = 20;

    // Buffer of every item fetched for the current filter; the adapter shows a prefix of it, in
    // the same order. resetListView replaces the instance, and getGoods relies on that to
    // recognise old responses.
    private List<ShopGoodsInfo> shopGoodList = new ArrayList<ShopGoodsInfo>();

    private boolean isRelease = false;

    private MyApplication myApplication;

    /* 底部弹出动画 */
    private RelativeLayout popLayout;
    private LinearLayout popButtom;
    private ImageView jiaOne;
    private ImageView jianOne;
    private ImageView cutBtn;
    private TextView addCaigoudanBtn;
    private ShopGoodsParamModel shopGoodsParamModel = new ShopGoodsParamModel();
    private PopupWindowBottm menuWindow;//从底部弹出的popupwindow

    private SingleSelectCheckBoxs sscb;
    private TextView txtPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_list_activity);
        myApplication = (MyApplication) GoodsListActivity.this.getApplication();
        shucaiService = HomeShucaiTypeDBService.getInstance(GoodsListActivity.this);
        // The shop id arrives as the "ID" extra; without it the screen shows a notice and closes
        // before any view or request is set up.
        id = (String) getIntent().getExtras().get("ID");
        if (id == null) {
            sysNotice("数据错误，请重试");
            finish();
            return;
        }
        // initView must run first, because the response callbacks of the request started in
        // initData use the adapter and footer views that initView creates.
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        getLocalhostGoodsTypeList();

        paixuList = new ArrayList<String>();
        paixuList.add("智能排序");
        paixuList.add("好评优先");
        paixuList.add("人气最高");

        paixuValue = new ArrayList<String>();
        paixuValue.add("1");
        paixuValue.add("3");
        paixuValue.add("4");

        // The first request fetches index 0 with the "all" category (empty value) and the first
        // sort value "1".
        getGoods(false, GET_COUNT, 0, shucaiValue.get(selectTypePosition), paixuValue.get(selectDistancePosition), id);

    }

    /**
     * 获取商店的商品列表
     */
    private void getGoods(boolean isRefresh, int count, int index, String goodsType, String rangeType, String shopId) {
        // Captures the buffer instance at request time; if resetListView swaps in a new list
        // before the reply arrives, the reply can be recognised as belonging to the old filter.
        final List<ShopGoodsInfo> askedList = shopGoodList;
        try {

            StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/");
            url.append("goods/get_in_shop_goods_info_list.do?shopId=").append(shopId).append("&lat=")
                    .append(myApplication.getLat()).append("&lng=").append(myApplication.getLng())
                    .append("&index=").append(index).append("&count=").append(count)
                    .append("&goodsType=").append(goodsType).append("&rangeType=").append(rangeType);

            JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A non-refresh reply is dropped if the buffer was replaced since the
                            // request, or if its start index no longer equals the buffer size. For
                            // example, a reply for index 20 arriving when the buffer already holds
                            // 40 items is ignored, so pages are never appended twice or out of
                            // order. Refresh replies skip this check.
                            if (!isRefresh && (askedList != shopGoodList || index != shopGoodList.size())) {
                                return; // 这一页是给已重置的列表要的，或已加过
                            }
                            // Cleared before parsing, so a scroll can trigger a new load even if
                            // parsing then fails and throws.
                            isLoading = false;
                            try {
                                ErrorInfo reqRst = new ErrorInfo();
                                reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
                                // "00000" is the only error code treated as success; any other
                                // code just hides the spinner and shows the end text.
                                if ("00000".equals(reqRst.getError_code())) {
                                    List<ShopGoodsInfo> getShopGoodsList = new ArrayList<ShopGoodsInfo>();
                                    getShopGoodsList = JsonControl.<ShopGoodsInfo>getObjectsFromJson(response.getString("shopGoodsInfoList"),
                                            ShopGoodsInfo.class);
                                    if (getShopGoodsList != null && getShopGoodsList.size() > 0) {

                                        // A refresh clears the list only once non-empty data has
                                        // arrived, so a refresh that returns nothing leaves the
                                        // current items shown.
                                        if (isRefresh) {
                                            resetListView();
                                            loadFirst = true;
                                            isLoadOver = false;
                                        }

                                        // A page shorter than 10 items is taken as the last page.
                                        // With GET_COUNT 20, a reply of 15 items is still treated
                                        // as having more.
                                        if (getShopGoodsList.size() < 10) {
                                            isLoadOver = true;
                                        }

                                        shopGoodList.addAll(getShopGoodsList);
                                        // Moves the first 10 new items into the adapter; loadFirst
                                        // is cleared afterwards, so scrolling can trigger further
                                        // loads from then on.
                                        loadMoreData();
                                        loadFirst = false;
                                    } else {
                                        // 未获取到商品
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

                    // A failed request ends loading and shows the end text in the footer, but it
                    // does not set isLoadOver, so scrolling to the end later tries again.
                    isLoading = false;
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

        // The refresh spinner stops as soon as the request is queued, not when the reply arrives.
        if (isRefresh) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * 初始化界面
     */
    @SuppressLint("InlinedApi")
    private void initView() {

        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText("商品列表");

        //返回按钮
        backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(GoodsListActivity.this);

        //选择分类
        selectTypeLyout = (RelativeLayout) findViewById(R.id.select_type_lyout);
        selectTypeLyout.setOnClickListener(GoodsListActivity.this);

        //选择距离
        selectDistanceLyout = (RelativeLayout) findViewById(R.id.select_distance_lyout);
        selectDistanceLyout.setOnClickListener(GoodsListActivity.this);


        selectTypeText = (TextView) findViewById(R.id.select_type_title);
        selectDistanceText = (TextView) findViewById(R.id.select_distance_title);

        selectTypeIcon = (ImageView) findViewById(R.id.select_type_icon);
        selectDistanceIcon = (ImageView) findViewById(R.id.select_distance_icon);


        mFooterView = getLayoutInflater().inflate(R.layout.loadmore, null);
        mListview = (ListView) this.findViewById(R.id.listview_good);
        // The footer holds the spinner and status text, and it must be added before setAdapter for
        // this ListView to show it.
        mListview.addFooterView(mFooterView);
        goodsListAdapter = new GoodsListAdapter(GoodsListActivity.this, new ArrayList<ShopGoodsInfo>());
        mListview.setAdapter(goodsListAdapter);
        mListview.setOnScrollListener(GoodsListActivity.this);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

                // Adapter rows are filled from shopGoodList starting at index 0, so a row position
                // is also the item's index in the buffer. The check skips positions with no
                // buffered item, such as the footer once every buffered item is shown.
                if (position < shopGoodList.size()) {
                    Intent ii = new Intent(GoodsListActivity.this, GoodDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("goodInfo", shopGoodList.get(position));
                    ii.putExtras(bundle);
                    GoodsListActivity.this.startActivity(ii);
                }

            }
        });

        container = (FrameLayout) this.findViewById(R.id.container);

        progress = (ProgressBar) mFooterView.findViewById(R.id.progress);
        loadTextView = (TextView) mFooterView.findViewById(R.id.load_more_textView);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_shop);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.top_bg, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        /*底部弹出动画*/
        popLayout = (RelativeLayout) findViewById(R.id.pop_layout_good_list);
        popLayout.setOnClickListener(this);
        popButtom = (LinearLayout) findViewById(R.id.buju_dibu_good_list);
        popButtom.setOnClickListener(this);

        jiaOne = (ImageView) findViewById(R.id.jia);
        jiaOne.setOnClickListener(this);

        jianOne = (ImageView) findViewById(R.id.jian);
        jianOne.setOnClickListener(this);

        cutBtn = (ImageView) findViewById(R.id.cut);
        cutBtn.setOnClickListener(this);

        //添加到采购单
        addCaigoudanBtn = (TextView) findViewById(R.id.add_caigoudan_btn);
        addCaigoudanBtn.setOnClickListener(this);

		/*单选*/
        sscb = (SingleSelectCheckBoxs) this.findViewById(R.id.sscb_good_list);
        txtPosition = (TextView) this.findViewById(R.id.position_good_list);

        sscb.setOnSelectListener(new OnSSChkClickEvent());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_type_lyout:
                // selectOption is set before the menu opens so that the shared onOptionClick
                // callback knows which list the chosen position refers to.
                selectOption = "quanbu";
                selectTypeText.setTextColor(getResources().getColor(R.color.top_bg));
                selectTypeIcon.setImageResource(R.drawable.icon_select_click);
                selectOptionHelper = new SelectOptionHelper(GoodsListActivity.this, selectTypeLyout,
                        onOptionClick, shucaiList, container, selectTypePosition, "0");
                selectOptionHelper.showMenu();
                break;

            case R.id.select_distance_lyout:
                selectOption = "paixu";
                selectDistanceIcon.setImageResource(R.drawable.icon_select_click);
                selectDistanceText.setTextColor(getResources().getColor(R.color.top_bg));
                // Both menus are anchored to the category layout, so they open in the same place.
                selectOptionHelper = new SelectOptionHelper(GoodsListActivity.this, selectTypeLyout,
                        onOptionClick, paixuList, container, selectDistancePosition, "0");
                selectOptionHelper.showMenu();
                break;

            case R.id.back_btn:
                GoodsListActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 重置列表
     */
    private void resetListView() {
        // A new list instance, rather than clearing the old one, lets getGoods see that in-flight
        // page replies belong to the old filter and drop them.
        shopGoodList = new ArrayList<ShopGoodsInfo>();
        // A fresh adapter starts empty, so loadMoreData begins copying from buffer index 0 again.
        goodsListAdapter = new GoodsListAdapter(GoodsListActivity.this, new ArrayList<ShopGoodsInfo>());
        mListview.setAdapter(goodsListAdapter);
        progress.setVisibility(View.VISIBLE);
        loadTextView.setText("加载中…");
        loadFirst = true;
        isLoadOver = false;
    }

    @Override
    public void onRefresh() {
        // Refetches from index 0 after a 50 ms delay, using the current category and sort; the
        // isRefresh flag makes the reply replace the list instead of being appended.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getGoods(true, GET_COUNT, 0, shucaiValue.get(selectTypePosition),
                        paixuValue.get(selectDistancePosition), id);
            }
        }, 50);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loading starts only when the last row, which counts the footer, is visible and no other
        // load is running; isLoading is set right away, so repeated scroll events during the 500
        // ms delay do not queue more loads.
        if (!loadFirst) {
            if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
                if (!isLoading) { // 不能重复加载数据
                    isLoading = true;

                    // 加载更多数据
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            loadMoreData();
                        }
                    }, 500);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    // Copies up to 10 buffered items into the adapter, starting at the adapter's current count.
    // For example, with 20 buffered and 10 shown, items 10 to 19 are added and loading ends. With
    // 20 buffered and 20 shown, the first iteration finds nothing and requests the page at index
    // 20, unless the last page was already reached.
    private void loadMoreData() {
        isLoading = true;
        int count = goodsListAdapter.getCount();
        for (int i = 0; i < 10; i++) {
            if ((count + i) < shopGoodList.size()) {
                goodsListAdapter.addCommentItem(shopGoodList.get(count + i));
            } else {
                if (!isLoadOver) {
                    getGoods(false, GET_COUNT, shopGoodList.size(), shucaiValue.get(selectTypePosition),
                            paixuValue.get(selectDistancePosition), id);
                    goodsListAdapter.notifyDataSetChanged();
                    // When a page is requested, the method returns with isLoading still true; the
                    // reply's call to loadMoreData then adds the new items and clears it.
                    return; // isLoading保持到该页返回
                }
                // Once the last page has been reached and the buffer is used up, the footer shows
                // the end text instead of the spinner.
                progress.setVisibility(View.GONE);
                loadTextView.setText("没有更多啦~");
            }
        }
        goodsListAdapter.notifyDataSetChanged();
        isLoading = false;
    }



    public void sysNotice(String message) {
        MyToast.getToast(GoodsListActivity.this).systemNotice(message);
    }

    /**
     * 从缓存数据库获取商品类型
     */
    private void getLocalhostGoodsTypeList() {

        goodsTypeList = new ArrayList<GoodsTypeInfo>();
        // The local cache supplies the category names and values; if it returns nothing, the menu
        // offers only the "all" entry.
        goodsTypeList = shucaiService.getAllShucaiType("0", "20");
        shucaiList = new ArrayList<String>();
        shucaiValue = new ArrayList<String>();
        // Position 0 is always "all", with an empty type value, so the other category positions
        // are shifted by one from goodsTypeList.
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
     * 获取商品参数
     */
    private void getgoodparam(String shopId, String goodsId) {
        try {

            StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/");
            // Fetches the selectable parameters for one item of one shop; a successful reply opens
            // the bottom purchase popup.
            url.append("goods/get_goods_param_list.do").append("?shopId=").append(shopId).append("&goodsId=").append(goodsId);

            JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                ErrorInfo reqRst = new ErrorInfo();
                                reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
                                if ("00000".equals(reqRst.getError_code())) {
                                    // Guards against a second popup when another reply arrives
                                    // while one is already open; onDismiss clears the flag again.
                                    if (!isPopupShow) {
                                        isPopupShow = true;
                                        shopGoodsParamModel = JsonControl.jsonToBean(
                                                response.getString("shopGoodsParamModel"), shopGoodsParamModel);
                                        menuWindow = new PopupWindowBottm(GoodsListActivity.this,
                                                itemsOnClick, shopGoodsParamModel);
                                        menuWindow.showAtLocation((View) findViewById(R.id.all_ly), Gravity.BOTTOM, 0, 0);
                                        // The application-wide flag tells other screens that a
                                        // purchase popup is open; onDismiss clears it.
                                        myApplication.setGoodBuyPop(true);
                                        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                myApplication.setGoodBuyPop(false);
                                                isPopupShow = false;
                                                // Restores full window opacity when the popup
                                                // closes.
                                                WindowManager.LayoutParams lp = getWindow().getAttributes();
                                                lp.alpha = 1f;
                                                getWindow().setAttributes(lp);
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike list loading, a failed parameter request shows the error message as a
                    // notice.
                    sysNotice(VolleyErrorHelper.getMessage(error, GoodsListActivity.this));
                }
            });

            VolleyUtil.getRequestQueue().add(jr);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean isPopupShow = false;
    //从网络上获取数据
    private OnOptionClick onOptionClick = new OnOptionClick() {

        @Override
        public void onPopupMenuClick(final int position) {
            // Any menu choice first empties the list and buffer, then loads index 0 again with the
            // new category or sort position.
            resetListView();
            if ("quanbu".equals(selectOption)) {
                selectTypeText.setText(shucaiList.get(position));
                selectTypePosition = position;
                getGoods(false, GET_COUNT, 0, shucaiValue.get(selectTypePosition),
                        paixuValue.get(selectDistancePosition), id);
            } else if ("paixu".equals(selectOption)) {
                selectDistanceText.setText(paixuList.get(position));
                selectDistancePosition = position;
                getGoods(false, GET_COUNT, 0, shucaiValue.get(selectTypePosition),
                        paixuValue.get(selectDistancePosition), id);
            }
        }

        @Override
        public void onPopupDismiss() {
            // Returns the tapped option's text colour and icon to their normal state; onClick set
            // them when the menu opened.
            if ("quanbu".equals(selectOption)) {
                selectTypeText.setTextColor(getResources().getColor(R.color.text_title));
                selectTypeIcon.setImageResource(R.drawable.zenletix_dianjipop);
            } else if ("paixu".equals(selectOption)) {
                selectDistanceText.setTextColor(getResources().getColor(R.color.text_title));
                selectDistanceIcon.setImageResource(R.drawable.zenletix_dianjipop);
            }

        }
    };

    // position is used directly as an index into shopGoodList, so it must be a row of a buffered
    // item.
    public void gouwulan(int position) {
        getgoodparam(shopGoodList.get(position).getShopId(), shopGoodList.get(position).getGoodsId());
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }

    };

    /**
     * radiogroup的监听事件
     */
    private class OnSSChkClickEvent implements SingleSelectCheckBoxs.OnSelectListener {

        @Override
        public void onSelect(int position) {
            // Shows the index reported by the single-select group in the position label.
            txtPosition.setText("position:" + position);
        }
    }
}
