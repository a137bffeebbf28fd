/*
 * Shows a user's pending purchase list (buyStatus 0) in a ListView, with a type filter, a sort
 * order and a goods-name filter, and lets the user select items, delete them, or buy them at once.
 * Every change of filter, pull-to-refresh, return from hiding or finished order re-runs
 * getGoodsDaicaigous, which replaces the contents of buyListInfoList and rebuilds the adapter.
 * Selection is held as "1"/"0" flags on the BuyListInfo items themselves, while the select-all
 * button also writes the chosen items into MyApplication's shared list. Quote edits come back
 * through onActivityResult with request 77, and a confirmed order comes back with 88 and triggers
 * a reload.
 */
package com.zenletix.client.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.zenletix.client.BaoJiaActivity;
import com.zenletix.client.OrderConfirmAcitivity;
import com.zenletix.client.R;
import com.zenletix.client.SearchActivity;
import com.zenletix.client.adapter.ListEditorAdapter;
import com.zenletix.client.bean.BuyListInfo;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.GoodsTypeInfo;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.database.HomeShucaiTypeDBService;
import com.zenletix.client.multi.MultiPartStack;
import com.zenletix.client.widget.Loading;
import com.zenletix.client.widget.MyToast;
import com.zenletix.client.widget.OnOptionClick;
import com.zenletix.client.widget.SelectOptionHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 待采购
 */
@SuppressLint("InlinedApi")
public class FragmentDaicaigou extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	// 商品全部、排序、筛选选择
	private RelativeLayout         selectTypeLyout;                                                                                                 // 全部的外层布局容器
	private RelativeLayout         selectDistanceLyout;                                                                                             // 排序的外层布局容器
	private RelativeLayout         selectSortLyout;                                                                                                 // 筛选的外层布局容器
	private TextView               selectTypeText;                                                                                                  // 全部的文本信息
	private TextView               selectDistanceText;                                                                                              // 排序的文本信息
	private TextView               selectSortText;                                                                                                  // 筛选的文本信息
	private ImageView              selectTypeIcon;                                                                                                  // 全部的箭头图标
	private ImageView              selectDistanceIcon;                                                                                              // 排序的箭头图标
	private ImageView              selectSortIcon;                                                                                                  // 筛选的箭头图标
	private SelectOptionHelper     selectOptionHelper;                                                                                              // 弹窗辅助类

	/**
	 * Records which dropdown is open ("quanbu", "paixu" or "shaixuan"); onClick sets it before
	 * showing a popup, and onOptionClick reads it to decide which text, icon and position a pick
	 * or dismiss applies to.
	 */
	private String                 selectOption            = "quanbu";                                                                              // 默认选择全部
	/**
	 * Index into both shucaiList and shucaiValue, which are parallel lists; 0 is the "全部" entry
	 * whose value "" sends an empty goodsType.
	 */
	private int                    selectTypePosition      = 0;                                                                                     // 全部的位置索引

	/**
	 * Index into the parallel paixuList and paixuValue; position 0 sends sortType "1" and position
	 * 1 sends "2".
	 */
	private int                    selectDistancePosition  = 0;                                                                                     // 排序的位置索引

	/**
	 * Passed to the helper as the highlighted row of the shaixuan popup; onPopupMenuClick does not
	 * update it.
	 */
	private int                    selectSortPosition      = 0;                                                                                     // 筛选的位置索引

	/**
	 * Set in onCreateView and holds the user info, the filter record (shop name) and the global
	 * chosen-item list used by select-all.
	 */
	private MyApplication          app;

	private ListEditorAdapter      mAdapter;
	private ListView               mListview;

	/**
	 * Rows read from the local database; shucaiList and shucaiValue are built from it with the
	 * "全部" entry prepended.
	 */
	private List<GoodsTypeInfo>    goodsTypeList;
	private List<String>           shucaiList;
	private List<String>           paixuList;
	private List<String>           shaixuanList;
	private List<String>           shucaiValue;
	private List<String>           paixuValue;
	/**
	 * Every fetch asks for up to this many rows starting at index 0, so the whole list arrives in
	 * one request and the footer always ends with "没有更多啦~".
	 */
	private int                    GET_COUNT               = 1000;
	private Handler                handler                 = new Handler();
	/**
	 * Source of goods types for the type dropdown, obtained once in onCreateView.
	 */
	private HomeShucaiTypeDBService shucaiService;

	/**
	 * Footer appended to the list; progress and loadTextView live inside it and are switched off
	 * after every fetch.
	 */
	private View                   mFooterView;
	private ProgressBar            progress;
	private TextView               loadTextView;
	private FrameLayout            container;

	// 全选购物车相关
	private List<BuyListInfo>      buyListInfoList         = new ArrayList<>();

	private TextView               addCaigoudanBtn, lijiCaigou;
	private ImageView              all_img;
	/**
	 * Filled from the quote result of request 77 and copied onto the matching list item.
	 */
	private String                 baoJiaId, baoJiaNickName, baoJiaSellPrice;
	/**
	 * Select-all state; toggled by btn_all_choose, cleared by quxiaoQuanChoose and by a successful
	 * request 88.
	 */
	private boolean                isCheck                 = false;
	private RelativeLayout         bt_selectall;
	private String shopGoodNote;
	private String shopGoodsId;
	private SwipeRefreshLayout mSwipeLayout;
	private TextView               delete_btn;

	/**
	 * Root view kept across onCreateView calls so the list and its state survive view recreation.
	 */
	private View                   view;

	private Context                mContext;
	/**
	 * Queue built with MultiPartStack and used by delSelectedBuyList; the list fetch and immediate
	 * purchase go through VolleyUtil.getRequestQueue() instead.
	 */
	private RequestQueue           mRequestQueue;

	/**
	 * Keeps the given context and builds the request queue straight away, so mContext is set
	 * before onAttach.
	 */
	public FragmentDaicaigou(Context content) {
		mContext = content;
		mRequestQueue = Volley.newRequestQueue(mContext, new MultiPartStack());
	}

	/**
	 * Leaves mContext and mRequestQueue null; onAttach fills them from the host.
	 */
	public FragmentDaicaigou() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (mContext == null) { // 系统重建时经无参构造而来，从宿主取构造里给的这些
			mContext = context;
			// Same queue setup as the one-argument constructor, so delSelectedBuyList always has a
			// queue once attached.
			mRequestQueue = Volley.newRequestQueue(mContext, new MultiPartStack());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A cached root still attached to an old parent must be removed before it is returned, or
		// adding it to the new container throws IllegalStateException.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			// First creation only: services and app must be set here because initView and initData
			// below read them.
			shucaiService = HomeShucaiTypeDBService.getInstance(mContext);
			app = (MyApplication) mContext.getApplicationContext();
			// Clears the goods-name filter so the first fetch is not narrowed by a name left over
			// from earlier.
			app.getUserShaiXuanRecord().setDaicaigouShopName("");
			// Copying then clearing leaves an empty list, which replaces the global chosen-item
			// list.
			List<BuyListInfo> chooseList = new ArrayList<>();
			chooseList.addAll(app.getChooseBuyListInfolist());
			chooseList.clear();

			app.setChooseBuyListInfolist(chooseList); // 全局选择购物车集合清空
			// initView must run before initData, because the fetch started in initData writes to
			// mListview, progress and loadTextView from its callbacks.
			initView(inflater);
			initData();
		}
		return view;
	}

	@SuppressLint("InlinedApi")
	private void initView(LayoutInflater inflater) {
		// Inflated without a parent; onCreateView returns it for the container to attach.
		view = inflater.inflate(R.layout.jinhuo_to_purchase_activity, null);
		
		delete_btn = (TextView) view.findViewById(R.id.delete_btn);
		delete_btn.setOnClickListener(this);
		// 商品全部、排序、筛选选择
		selectTypeLyout = (RelativeLayout) view.findViewById(R.id.select_type_lyout_jinhuo);
		selectTypeLyout.setOnClickListener(this);
		selectDistanceLyout = (RelativeLayout) view.findViewById(R.id.select_distance_lyout);
		selectDistanceLyout.setOnClickListener(this);
		selectSortLyout = (RelativeLayout) view.findViewById(R.id.select_sort_lyout_jinhuo);
		selectSortLyout.setOnClickListener(this);
		selectTypeText = (TextView) view.findViewById(R.id.select_type_title_jinhuo); // 商品全部文本
		selectDistanceText = (TextView) view.findViewById(R.id.select_distance_title); // 排序文本
		selectSortText = (TextView) view.findViewById(R.id.select_sort_title_jinhuo); // 筛选文本
		selectTypeIcon = (ImageView) view.findViewById(R.id.select_type_icon_jinhuo); // 商品全部下拉箭头
		selectDistanceIcon = (ImageView) view.findViewById(R.id.select_distance_icon); // 排序下拉箭头
		selectSortIcon = (ImageView) view.findViewById(R.id.select_sort_icon_jinhuo); // 筛选下拉箭头

		// listview设置
		mListview = (ListView) view.findViewById(R.id.listview_jinhuo);
		// The footer is added before setAdapter, which older ListView versions require.
		mFooterView = inflater.inflate(R.layout.loadmore, null);
		mListview.addFooterView(mFooterView);
		loadTextView = (TextView) mFooterView.findViewById(R.id.load_more_textView);
		// Starts with an empty adapter so notifyDataSetChanged and clicks work before the first
		// response arrives.
		mAdapter = new ListEditorAdapter(this, new ArrayList<BuyListInfo>());
		mListview.setAdapter(mAdapter);
		progress = (ProgressBar) mFooterView.findViewById(R.id.progress);

		container = (FrameLayout) view.findViewById(R.id.container_jinhuo);

		lijiCaigou = (TextView) view.findViewById(R.id.now_caigoudan_btn); // 立即采购
		lijiCaigou.setOnClickListener(this);
		addCaigoudanBtn = (TextView) view.findViewById(R.id.add_caigoudan_btn); // 添加采购单
		addCaigoudanBtn.setOnClickListener(this);
		bt_selectall = (RelativeLayout) view.findViewById(R.id.btn_all_choose);
		bt_selectall.setOnClickListener(this);
		all_img = (ImageView) view.findViewById(R.id.all_img);
		
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_jinhuo);
		mSwipeLayout.setOnRefreshListener(this);
		// Colours cycled by the pull-to-refresh spinner.
		mSwipeLayout.setColorSchemeResources(R.color.top_bg, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
	}

	/**
	 * Builds the dropdown labels and values, then starts the first fetch with the defaults:
	 * goodsType "" (全部), sortType "1" and an empty name.
	 */
	private void initData() {
		getLocalhostGoodsTypeList(); // 从数据库获取商品种类
		// paixuList and paixuValue must stay the same length and order, since one position indexes
		// both.
		paixuList = new ArrayList<String>();
		paixuList.add("智能排序");
		paixuList.add("最近添加");

		paixuValue = new ArrayList<String>();
		paixuValue.add("1");
		paixuValue.add("2");

		shaixuanList = new ArrayList<String>();
		// Single shaixuan entry; onOptionClick does not act on picks from it.
		shaixuanList.add("商品名");

		// getLocalhostGoodsTypeList above must run first, because shucaiValue is created there.
		getGoodsDaicaigous(GET_COUNT, 0, shucaiValue.get(selectTypePosition), paixuValue.get(selectDistancePosition),
				app.getUserShaiXuanRecord().getDaicaigouShopName());
	}

	// 获取待采购列表
	private void getGoodsDaicaigous(int count, int index, String goodsType, String sortType, String shopName) {
		try {
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/")
					.append("buy/get_buy_list.do?count=")
					.append(count)
					.append("&index=")
					.append(index)
					.append("&userId=")
					.append(app.getUserInfo().getUserId())
					.append("&buyStatus=")
					.append("0")
					.append("&goodsType=").append(goodsType)
					.append("&sortType=").append(sortType)
					.append("&goodsName=")
					.append(URLEncoder.encode(shopName, "utf-8"));
			JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								ErrorInfo reqRst = new ErrorInfo();
								reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
								// "00000" is the success code checked by all three requests in
								// this class.
								if ("00000".equals(reqRst.getError_code())) {
									List<BuyListInfo> getBuyListInfoList = new ArrayList<BuyListInfo>();
									getBuyListInfoList = JsonControl.getObjectsFromJson(
											response.getString("buyListInfoList"), BuyListInfo.class);
									// Every fetched item starts unselected, so old selections are
									// not carried into a reload.
									for (int i = 0; i < getBuyListInfoList.size(); i++) {
										getBuyListInfoList.get(i).setIsSelect("0");
									}
									if (getBuyListInfoList != null && getBuyListInfoList.size() > 0) { // 已获得数据

										// Replaces the contents of the shared list, then a new
										// adapter is set so the ListView shows the new rows.
										buyListInfoList.clear();
										buyListInfoList.addAll(getBuyListInfoList);
										mAdapter = new ListEditorAdapter(FragmentDaicaigou.this, buyListInfoList);
										mListview.setAdapter(mAdapter);
										// Both the data and no-data branches stop the footer
										// spinner and show the end-of-list text.
										progress.setVisibility(View.GONE);
										loadTextView.setText("没有更多啦~");
									} else { // 无数据
										progress.setVisibility(View.GONE);
										loadTextView.setText("没有更多啦~");
									}
									// A non-success error code falls through this block and leaves
									// the footer as it was.
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						// On a network or parse failure the list is left unchanged and only the
						// footer is reset.
						@Override
						public void onErrorResponse(VolleyError error) {
							progress.setVisibility(View.GONE);
							loadTextView.setText("没有更多啦~");
						}
					});

			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 从本地数据库取商品类型
	private void getLocalhostGoodsTypeList() {
		// The list created here is replaced by the database result for the arguments "0" and "20".
		goodsTypeList = new ArrayList<GoodsTypeInfo>();
		goodsTypeList = shucaiService.getAllShucaiType("0", "20");
		shucaiList = new ArrayList<String>();
		shucaiValue = new ArrayList<String>();
		shucaiList.add("全部");
		shucaiValue.add("");
		// Example: if the database returns one type named A with goodsType "3", shucaiList becomes
		// ["全部", "A"] and shucaiValue becomes ["", "3"].
		if (goodsTypeList != null && goodsTypeList.size() > 0) {
			for (int i = 0; i < goodsTypeList.size(); i++) {
				shucaiList.add(goodsTypeList.get(i).getTypeName());
				shucaiValue.add(goodsTypeList.get(i).getGoodsType());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches clicks from the three dropdown headers, the add, select-all, delete and
		// purchase buttons, which initView registers with this listener.
		switch (v.getId()) {
		case R.id.select_distance_lyout:
			this.selectOption = "paixu";
			this.selectDistanceIcon.setImageResource(R.drawable.icon_select_click);
			// All three popups are anchored to selectTypeLyout and drawn in container; the last
			// argument is "0" for the type and sort lists and "1" for shaixuan.
			selectOptionHelper = new SelectOptionHelper(getActivity(), this.selectTypeLyout, onOptionClick, paixuList,
					container, selectDistancePosition, "0");
			selectOptionHelper.showMenu();
			break;
		case R.id.add_caigoudan_btn:
			// Opens SearchActivity, with no result expected.
			Intent intent = new Intent(mContext, SearchActivity.class); // 跳转搜索界面
			startActivity(intent);
			break;
		case R.id.select_type_lyout_jinhuo:
			this.selectOption = "quanbu";
			this.selectTypeText.setTextColor(getResources().getColor(R.color.top_bg));
			this.selectTypeIcon.setImageResource(R.drawable.icon_select_click);
			selectOptionHelper = new SelectOptionHelper(getActivity(), this.selectTypeLyout, onOptionClick, shucaiList,
					container, selectTypePosition, "0");
			selectOptionHelper.showMenu();
			break;
		case R.id.select_sort_lyout_jinhuo:
			this.selectOption = "shaixuan";
			this.selectSortIcon.setImageResource(R.drawable.icon_select_click);
			selectOptionHelper = new SelectOptionHelper(getActivity(), this.selectTypeLyout, onOptionClick, shaixuanList,
					container, selectSortPosition, "1");
			selectOptionHelper.showMenu();
			break;
		case R.id.btn_all_choose:
			if (!isCheck) {
				// Selecting all: an empty list is published first, then every item is flagged "1"
				// and added, and the filled list is published again.
				MyApplication app = (MyApplication) mContext.getApplicationContext();

				List<BuyListInfo> chooseList = new ArrayList<>();
				app.setChooseBuyListInfolist(chooseList);

				all_img.setImageDrawable(getResources().getDrawable(R.drawable.zenletix_baojia_dian));
				isCheck = true;
				for (int i = 0; i < buyListInfoList.size(); i++) {
					buyListInfoList.get(i).setIsSelect("1");

					chooseList.add(buyListInfoList.get(i)); // 选择购物车获取
				}
				app.setChooseBuyListInfolist(chooseList);
				mAdapter.notifyDataSetChanged();
			} else {
				// Deselecting all publishes an empty chosen list and flags every item "0".
				MyApplication app = (MyApplication) mContext.getApplicationContext();

				List<BuyListInfo> chooseList = new ArrayList<>();
				app.setChooseBuyListInfolist(chooseList);

				all_img.setImageDrawable(getResources().getDrawable(R.drawable.zenletix_baojia_nodian));
				isCheck = false;
				for (int i = 0; i < buyListInfoList.size(); i++) {
					buyListInfoList.get(i).setIsSelect("0");
				}
				mAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.delete_btn:
			// Joins the ids of selected items with ";"; for example, with items 11, 12 and 13
			// where only 12 and 13 are flagged "1", the result is "12;13".
			String buyListIds = "";
			for (int i = 0; i < buyListInfoList.size(); i++) {
				if ("".equals(buyListIds)) {
					if ("1".equals(buyListInfoList.get(i).getIsSelect())) {
						buyListIds = buyListInfoList.get(i).getBuyListId();
					}
				} else {
					if ("1".equals(buyListInfoList.get(i).getIsSelect())) {
						buyListIds += ";" + buyListInfoList.get(i).getBuyListId();
					}
				}
			}
			// An empty string means nothing was selected, so no request is sent.
			if ("".equals(buyListIds) || buyListIds == null) {
				sysNotice("请选择需要删除的商品");
			} else {
				delSelectedBuyList(buyListIds);
			}
			break;
		case R.id.now_caigoudan_btn:
			lijiCaigou.setFocusable(true);
			// Gathers the selected items for the order screen and, in parallel, builds buyListStr.
			ArrayList<BuyListInfo> liJiBuyListInfoList = new ArrayList<>();

			String buyListStr = "";
			for (int i = 0; i < buyListInfoList.size(); i++) {
				if ("1".equals(buyListInfoList.get(i).getIsSelect())) {
					liJiBuyListInfoList.add(buyListInfoList.get(i));
					try {
						String note = buyListInfoList.get(i).getNote();

						if (note == null) {
							note = "";
						}
						note = URLEncoder.encode(note, "utf-8");
						// Each selected item adds "id,count,note;", for example "12,3,;15,1,abc;";
						// the note is URL-encoded so commas and semicolons inside it cannot split
						// fields.
						buyListStr = buyListStr + buyListInfoList.get(i).getBuyListId() + "," + buyListInfoList.get(i).getRealCount() + "," + note + ";";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			// Requires at least one selected item before calling caigou.
			if (liJiBuyListInfoList.isEmpty() || liJiBuyListInfoList.size() == 0) {
				sysNotice("请先选择下单商品");
			} else {
				caigou(buyListStr, liJiBuyListInfoList);
			}
			break;
		}

	}

	/**
	 * 删除选择的购物车商品
	 * 
	 * @param buyListIds 以分号分隔的采购单ID
	 */
	private void delSelectedBuyList(final String buyListIds) {
		try {
			// Cancels requests on this queue tagged with this fragment before the loading dialog
			// is shown.
			mRequestQueue.cancelAll(this);
			Loading.getLoading(mContext).showLoading("处理中… ");
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/")
					.append("buy/del_selected_buy_list.do?buyListIds=").append(buyListIds).append("&userId=")
					.append(app.getUserInfo().getUserId());
			JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Loading.getLoading(mContext).hideLoading();
							try {
								ErrorInfo reqRst = new ErrorInfo();
								reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
								if ("00000".equals(reqRst.getError_code())) {
									List<BuyListInfo> getBuyListInfoList = new ArrayList<BuyListInfo>();
									getBuyListInfoList.addAll(buyListInfoList);
									// Splits the ids back into single values for matching against
									// each item's buyListId.
									String[] temp = buyListIds.split(";");
									for (int i = 0; i < temp.length; i++) {
										for (int x = 0; x < getBuyListInfoList.size(); x++) {
											if (temp[i].equals(getBuyListInfoList.get(x).getBuyListId())) {
												getBuyListInfoList.remove(x);
											}
										}
									}

									buyListInfoList.clear();
									buyListInfoList.addAll(getBuyListInfoList);
									// Clears every flag left after deletion, matching the
									// unselected select-all icon set below.
									for (int z = 0; z < buyListInfoList.size(); z++) {
										buyListInfoList.get(z).setIsSelect("0");
									}

									mAdapter = new ListEditorAdapter(FragmentDaicaigou.this, buyListInfoList);
									mListview.setAdapter(mAdapter);

									all_img.setImageDrawable(getResources().getDrawable(R.drawable.zenletix_baojia_nodian));
									sysNotice("删除成功");

								} else {
									// A non-success code leaves the list untouched and only shows
									// a message.
									sysNotice("删除失败，请重试");
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Loading.getLoading(mContext).hideLoading();
							sysNotice(VolleyErrorHelper.getMessage(error, mContext));
						}
					});
			mRequestQueue.add(jr);
		} catch (Exception e1) {
			// If building the request throws, the dialog shown above is hidden so it does not stay
			// open.
			Loading.getLoading(mContext).hideLoading();
		}

	}

	/**
	 * 选择框监听
	 */
	private OnOptionClick onOptionClick = new OnOptionClick() {
		@Override
		public void onPopupMenuClick(int position) {
			// Only the type and sort choices are stored here; a pick from the shaixuan popup
			// changes neither text nor position.
			if ("quanbu".equals(selectOption)) {
				selectTypeText.setText(shucaiList.get(position));
				selectTypePosition = position;
			} else if ("paixu".equals(selectOption)) {
				selectDistanceText.setText(paixuList.get(position));
				selectDistancePosition = position;

			}
		}

		@Override
		public void onPopupDismiss() {
			// Resets the header opened last to its normal colour and arrow.
			if ("quanbu".equals(selectOption)) {
				selectTypeText.setTextColor(getResources().getColor(R.color.text_title));
				selectTypeIcon.setImageResource(R.drawable.zenletix_dianjipop);

			} else if ("paixu".equals(selectOption)) {
				selectDistanceText.setTextColor(getResources().getColor(R.color.text_title));
				selectDistanceIcon.setImageResource(R.drawable.zenletix_dianjipop);

			} else if ("shaixuan".equals(selectOption)) {

				selectSortText.setTextColor(getResources().getColor(R.color.text_title));
				selectSortIcon.setImageResource(R.drawable.zenletix_dianjipop);
			}

			// Clearing before the request empties the list at once; the response later refills it
			// and sets a new adapter.
			buyListInfoList.clear();
			getGoodsDaicaigous(GET_COUNT, 0, shucaiValue.get(selectTypePosition),
					paixuValue.get(selectDistancePosition), app.getUserShaiXuanRecord().getDaicaigouShopName());
			mAdapter.notifyDataSetChanged();
			// Hides the soft keyboard once the popup closes.
			hideKeyboard();
		}
	};

	/**
	 * Opens the shaixuan popup without changing selectOption, so the dismiss handler styles
	 * whichever header was set last.
	 */
	public void createshaixuan() {
		this.selectSortIcon.setImageResource(R.drawable.icon_select_click);
		selectOptionHelper = new SelectOptionHelper(getActivity(), this.selectTypeLyout, onOptionClick, shaixuanList,
				container, selectSortPosition, "1");
		selectOptionHelper.showMenu();
	}

	/**
	 * 取消全选
	 */
	public void quxiaoQuanChoose() {
		if (isCheck || buyListInfoList.size() != 0) {
			for (int i = 0; i < buyListInfoList.size(); i++) {
				if ("0".equals(buyListInfoList.get(i).getIsSelect())) {
					all_img.setImageDrawable(getResources().getDrawable(R.drawable.zenletix_baojia_nodian));
					isCheck = false;
					break;
				}
			}
		}

	}

	/**
	 * 待采购跳转至报价
	 **/
	public void tiaozhuan(int tiaozhuanId) {
		Intent ii = new Intent(mContext, BaoJiaActivity.class); // 跳转报价界面
		Bundle bundle = new Bundle();
		bundle.putSerializable("productInfo", buyListInfoList.get(tiaozhuanId));
		ii.putExtras(bundle);
		startActivityForResult(ii, 77);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Copies the returned quote onto the item whose buyListId equals baoJiaId, including
		// price, seller nickname, shop goods id, shop id and note.
		case 77: // 报价回来刷新
			if (resultCode == Activity.RESULT_OK) {
				baoJiaNickName = data.getStringExtra("baoJiaName");
				baoJiaSellPrice = data.getStringExtra("baoJiaPrice");
				baoJiaId = data.getStringExtra("baoJiaId");
				shopGoodNote = data.getStringExtra("shopGoodNote");
				shopGoodsId = data.getStringExtra("shopGoodsId");
				if (!"".equals(baoJiaId) && baoJiaId != null) {
					for (int i = 0; i < buyListInfoList.size(); i++) {
						if (buyListInfoList.get(i).getBuyListId().equals(baoJiaId)) {
							buyListInfoList.get(i).setInPrice(baoJiaSellPrice);
							buyListInfoList.get(i).getShopGoodsInfo().setSellPrice(baoJiaSellPrice);
							buyListInfoList.get(i).getUserInfo().setNickName(baoJiaNickName);
							buyListInfoList.get(i).setShopGoodsId(shopGoodsId);
							buyListInfoList.get(i).setShopId(data.getStringExtra("shopId"));
							buyListInfoList.get(i).getShopGoodsInfo().setNote(shopGoodNote);
							// goodsStatus is set to "0" only when a non-empty nickname came back.
							if (!"".equals(baoJiaNickName) && baoJiaNickName != null) {
								buyListInfoList.get(i).getShopGoodsInfo().setGoodsStatus("0");
							}
						}
					}

				}
			}
			// Runs whatever the result code, so a cancelled quote screen still redraws the list.
			mAdapter.notifyDataSetChanged();
			break;
		// Result of the order screen opened by caigou; an OK result resets select-all and reloads
		// the list with the current filters.
		case 88:
			if (resultCode == Activity.RESULT_OK) {
				all_img.setImageDrawable(getResources().getDrawable(R.drawable.zenletix_baojia_nodian));
				isCheck = false;

				buyListInfoList.clear();
				getGoodsDaicaigous(GET_COUNT, 0, shucaiValue.get(selectTypePosition),
						paixuValue.get(selectDistancePosition), app.getUserShaiXuanRecord().getDaicaigouShopName());

				mAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}

		// Passes the result on to the base Fragment after handling both codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Every user message in this class goes through this toast helper.
	 */
	public void sysNotice(String message) {
		MyToast.getToast(mContext).systemNotice(message);
	}

	/**
	 * Sends buyListStr by GET; on success opens OrderConfirmAcitivity with the selected items
	 * under "liJiBuyListInfoList" and request code 88, which reloads the list when it returns OK.
	 */
	private void caigou(final String buyListStr, final ArrayList<BuyListInfo> liJiBuyListInfoList) {
		try {
			Loading.getLoading(mContext).showLoading("处理中… ");
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/")
					.append("buy/immediate_purchase.do?buyListStr=").append(buyListStr);
			JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// The dialog is hidden first so it closes whether or not the code
								// succeeds.
								Loading.getLoading(mContext).hideLoading();
								ErrorInfo reqRst = new ErrorInfo();
								reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
								if ("00000".equals(reqRst.getError_code())) {

									Intent intent = new Intent();
									intent.setClass(getActivity(), OrderConfirmAcitivity.class);
									intent.putExtra("liJiBuyListInfoList", liJiBuyListInfoList); // 待采购立即采购界面
									startActivityForResult(intent, 88);
								} else {
									sysNotice("数据错误，请重新检查");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Loading.getLoading(mContext).hideLoading();
							sysNotice(VolleyErrorHelper.getMessage(error, mContext));
						}
					});
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates the note on the item with this buyListId; a null id matches nothing. The note is
	 * later encoded into buyListStr.
	 */
	public void changeNote(String text, String buyListId) {
		for (int i = 0; i < buyListInfoList.size(); i++) {
			if (buyListId != null && buyListId.equals(buyListInfoList.get(i).getBuyListId())) {
				buyListInfoList.get(i).setNote(text);
			}
		}
	}

	/**
	 * Stores the count as a string on the matching item; immediate purchase sends it as the second
	 * field of each entry.
	 */
	public void changeNumber(String s, String buyListId) {
		for (int i = 0; i < buyListInfoList.size(); i++) {
			if (buyListId != null && buyListId.equals(buyListInfoList.get(i).getBuyListId())) {
				buyListInfoList.get(i).setRealCount(s);
			}
		}
	}

	/*
	 * 下拉刷新效果
	 */
	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				buyListInfoList.clear();
				getGoodsDaicaigous(GET_COUNT, 0, shucaiValue.get(selectTypePosition),
						paixuValue.get(selectDistancePosition), app.getUserShaiXuanRecord().getDaicaigouShopName());
				mAdapter.notifyDataSetChanged();
			}
		}, 50);
		mSwipeLayout.setRefreshing(false);
	}

	/**
	 * 重新显示时清空商品名筛选并重新加载数据
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			app.getUserShaiXuanRecord().setDaicaigouShopName("");
			buyListInfoList.clear();
			getGoodsDaicaigous(GET_COUNT, 0, shucaiValue.get(selectTypePosition),
					paixuValue.get(selectDistancePosition), app.getUserShaiXuanRecord().getDaicaigouShopName());

			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// Returns early when no view has focus or the focused view has no window token, since
		// there is no keyboard to hide.
		if (getActivity().getCurrentFocus() == null)
			return;
		if (getActivity().getCurrentFocus().getWindowToken() == null)
			return;
		InputMethodManager inputManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Hides the keyboard using the root view's window token, with no focus check.
	 */
	public void jianpanXiaoshi() {
		// 收起软件盘
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
