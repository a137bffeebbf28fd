/*
 * Builds the order confirmation screen from the purchase entries passed in the launching Intent,
 * groups them by shop, and places an order. onCreate reads the entries into liJiBuyListInfoList,
 * and createdata folds them into one NowBuyShopGoodsInfo per shop id with summed money and joined
 * entry ids. initview then binds the views, shows the grand total and asks the server for the
 * user's last delivery time and note. Tapping a shop row opens ShopGoodListActivity with that
 * shop's entries; any ids it returns are removed, and the grouping and total are rebuilt. The
 * confirm button needs a chosen address and delivery time, then sends every remaining entry id
 * with the receiver details as one GET request, closing with RESULT_OK on success code "00000".
 */
package com.zenletix.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.zenletix.client.adapter.OrderConfirmAdapter;
import com.zenletix.client.bean.BuyListInfo;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.GoodsInfo;
import com.zenletix.client.bean.NowBuyShopGoodsInfo;
import com.zenletix.client.bean.UserAddressInfo;
import com.zenletix.client.bean.UserInfo;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.dialog.PickDialog;
import com.zenletix.client.dialog.PickDialogListener;
import com.zenletix.client.multi.MultiPartStack;
import com.zenletix.client.widget.Loading;
import com.zenletix.client.widget.MyToast;
import com.zenletix.client.widget.NoScrollListview;

import java.io.Serializable;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 确认订单页面
 */
public class OrderConfirmAcitivity extends Activity implements View.OnClickListener {

	private RelativeLayout addressLayout;

	private RelativeLayout layout;

	private TextView ok_btn;

	private NoScrollListview listview;

	private OrderConfirmAdapter orderListViewAdapter;

	private TextView username_phone;

	private TextView addressTextView;

	private TextView gettime;

	private EditText pstext;

	private TextView heji;

	private TextView addtextView;

	private List<UserAddressInfo> addressInfos = new ArrayList<UserAddressInfo>();

	/**
	 * Starts as an empty object so initview and onClick can call its getters without a null check;
	 * replaced by the address returned for request 88.
	 */
	private UserAddressInfo addressInfo = new UserAddressInfo();

	/**
	 * Delivery-time labels mapped to codes; a LinkedHashMap keeps insertion order, so
	 * getTypeDataList lists labels in the same order the picker shows and a picked position maps
	 * back to the right label.
	 */
	private Map<String, String> typeMap;

	/**
	 * Entries received from the launching Intent; request 99 results shrink it, and it is the
	 * source for both the grouping and the ids sent with the order.
	 */
	private List<BuyListInfo> liJiBuyListInfoList = new ArrayList<BuyListInfo>();

	/**
	 * Semicolon-separated entry ids returned by ShopGoodListActivity for removal.
	 */
	private String deleteId;

	/**
	 * One element per distinct shop id, in order of first appearance; fully rebuilt by each
	 * createdata call.
	 */
	private List<NowBuyShopGoodsInfo> nowBuyShopGoodsList = new ArrayList<NowBuyShopGoodsInfo>();

	/**
	 * Grand total of all shop groups, formatted to two decimals and shown with the currency
	 * suffix.
	 */
	private String Alheji;

	private MyApplication app;

	/**
	 * Filled from the last-order response and read by initShow.
	 */
	private UserInfo user = new UserInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_confirm);
		// A private queue with MultiPartStack that carries the order request and is stopped in
		// onDestroy; the last-order lookup uses the shared VolleyUtil queue instead.
		mRequestQueue = Volley.newRequestQueue(this, new MultiPartStack());
		typeMap = new LinkedHashMap<String, String>();
		typeMap.put("尽早送达", "1");
		typeMap.put("8点-10点", "2");
		typeMap.put("10点以后", "3");
		app = (MyApplication) getApplicationContext();
		// The extra is cast straight to ArrayList; createdata must run before initview because
		// initview sums and binds nowBuyShopGoodsList.
		liJiBuyListInfoList = (ArrayList<BuyListInfo>) getIntent()
				.getSerializableExtra("liJiBuyListInfoList");
		createdata();
		initview();
	}

	/**
	 * Groups entries by shop id, e.g. A(shop 1, count 2, price 3.50), B(shop 2, count 1, price 10)
	 * and C(shop 1, count 1, price 1.25) give shop 1 ids "A;C;", count "2", money 7.00+1.25 =
	 * "8.25", and shop 2 ids "B;", count "1", money "10.00".
	 */
	private void createdata() {
		// Cleared first so a rerun after entries are removed does not add duplicate groups.
		nowBuyShopGoodsList.clear();
		DecimalFormat df = new DecimalFormat("0.00");
		for (int i = 0; i < liJiBuyListInfoList.size(); i++) {
			// Both tests are the same check, so the first entry always opens a new group.
			if (nowBuyShopGoodsList.isEmpty()
					|| nowBuyShopGoodsList.size() == 0) {
				NowBuyShopGoodsInfo nowBuyShopGoods = new NowBuyShopGoodsInfo();
				nowBuyShopGoods.setAllBuyListId(liJiBuyListInfoList.get(i)
						.getBuyListId() + ";");
				nowBuyShopGoods.setShopId(liJiBuyListInfoList.get(i)
						.getShopId());
				nowBuyShopGoods.setShopName(liJiBuyListInfoList.get(i)
						.getUserInfo().getNickName());
				nowBuyShopGoods.setAllCount("1");
				nowBuyShopGoods.setAllMoney("0.00");
				// Money is computed only when price and count are both non-empty; otherwise the
				// group keeps its starting value, and a non-numeric string throws
				// NumberFormatException.
				if (liJiBuyListInfoList.get(i).getShopGoodsInfo().getSellPrice() != null
						&& liJiBuyListInfoList.get(i).getRealCount() != null
						&& !"".equals(liJiBuyListInfoList.get(i)
								.getShopGoodsInfo().getSellPrice())
						&& !"".equals(liJiBuyListInfoList.get(i).getRealCount())) {
					nowBuyShopGoods
							.setAllMoney(df.format(Double.parseDouble(liJiBuyListInfoList
									.get(i).getRealCount())
									* Double.parseDouble(liJiBuyListInfoList
											.get(i).getShopGoodsInfo()
											.getSellPrice())));
				}
				nowBuyShopGoods.setGoodsList(new ArrayList<GoodsInfo>());
				// A thumbnail is added only when the goods icon is non-null, so a group's goods
				// list can be shorter than its entry count.
				if (liJiBuyListInfoList.get(i).getShopGoodsInfo()
						.getGoodsInfo().getShowIcon() != null) {
					GoodsInfo good = new GoodsInfo();
					good.setShowIcon(liJiBuyListInfoList.get(i)
							.getShopGoodsInfo().getGoodsInfo().getShowIcon());
					good.setGoodsID(liJiBuyListInfoList.get(i)
							.getShopGoodsInfo().getGoodsInfo().getGoodsID());
					good.setBuyListIds(liJiBuyListInfoList.get(i)
							.getBuyListId());
					nowBuyShopGoods.getGoodsList().add(good);
				}
				nowBuyShopGoodsList.add(nowBuyShopGoods);
			} else {
				// A shop id not yet grouped opens a new group, set up the same way as the first
				// one.
				if (!findShopIdBoolean(nowBuyShopGoodsList,
						liJiBuyListInfoList.get(i).getShopId())) {
					NowBuyShopGoodsInfo nowBuyShopGoods = new NowBuyShopGoodsInfo();
					nowBuyShopGoods.setAllBuyListId(liJiBuyListInfoList.get(i)
							.getBuyListId() + ";");
					nowBuyShopGoods.setShopId(liJiBuyListInfoList.get(i)
							.getShopId());
					nowBuyShopGoods.setShopName(liJiBuyListInfoList.get(i)
							.getUserInfo().getNickName());
					nowBuyShopGoods.setAllCount("1");
					// Starts at "0"; later entries parse it as zero before adding to it.
					nowBuyShopGoods.setAllMoney("0");
					nowBuyShopGoods.setGoodsList(new ArrayList<GoodsInfo>());
					if (liJiBuyListInfoList.get(i).getShopGoodsInfo()
							.getSellPrice() != null
							&& liJiBuyListInfoList.get(i).getRealCount() != null
							&& !"".equals(liJiBuyListInfoList.get(i)
									.getShopGoodsInfo().getSellPrice())
							&& !"".equals(liJiBuyListInfoList.get(i)
									.getRealCount())) {
						nowBuyShopGoods
								.setAllMoney(df.format(Double.parseDouble(liJiBuyListInfoList
										.get(i).getRealCount())
										* Double.parseDouble(liJiBuyListInfoList
												.get(i).getShopGoodsInfo()
												.getSellPrice())));
					}
					if (liJiBuyListInfoList.get(i).getShopGoodsInfo()
							.getGoodsInfo().getShowIcon() != null) {
						GoodsInfo good = new GoodsInfo();
						good.setShowIcon(liJiBuyListInfoList.get(i)
								.getShopGoodsInfo().getGoodsInfo().getShowIcon());
						good.setGoodsID(liJiBuyListInfoList.get(i)
								.getShopGoodsInfo().getGoodsInfo().getGoodsID());
						good.setBuyListIds(liJiBuyListInfoList.get(i)
								.getBuyListId());
						nowBuyShopGoods.getGoodsList().add(good);
					}
					nowBuyShopGoodsList.add(nowBuyShopGoods);
				} else {
					// Reached only when findShopIdBoolean found the shop, so the index always
					// points at an existing group.
					int id = findShopId(nowBuyShopGoodsList,
							liJiBuyListInfoList.get(i).getShopId());
					// Each id gets a trailing ';' so split(";") later yields the ids; String.split
					// drops the trailing empty element.
					nowBuyShopGoodsList.get(id).setAllBuyListId(
							nowBuyShopGoodsList.get(id).getAllBuyListId()
									+ liJiBuyListInfoList.get(i).getBuyListId()
									+ ";");
					if (liJiBuyListInfoList.get(i).getShopGoodsInfo()
							.getGoodsInfo().getShowIcon() != null) {
						GoodsInfo good = new GoodsInfo();
						good.setShowIcon(liJiBuyListInfoList.get(i)
								.getShopGoodsInfo().getGoodsInfo().getShowIcon());
						good.setGoodsID(liJiBuyListInfoList.get(i)
								.getShopGoodsInfo().getGoodsInfo().getGoodsID());
						good.setBuyListIds(liJiBuyListInfoList.get(i)
								.getBuyListId());
						nowBuyShopGoodsList.get(id).getGoodsList().add(good);
					}
					// The count rises by one per entry, not by the entry's quantity.
					nowBuyShopGoodsList
							.get(id)
							.setAllCount(
									String.valueOf(Integer
											.parseInt(nowBuyShopGoodsList.get(
													id).getAllCount()) + 1));
					if (liJiBuyListInfoList.get(i).getShopGoodsInfo()
							.getSellPrice() != null
							&& liJiBuyListInfoList.get(i).getRealCount() != null
							&& !"".equals(liJiBuyListInfoList.get(i)
									.getShopGoodsInfo().getSellPrice())
							&& !"".equals(liJiBuyListInfoList.get(i)
									.getRealCount())) {
						// The running total is parsed back from its formatted string and
						// reformatted, so it is rounded to two decimals after every addition.
						nowBuyShopGoodsList
								.get(id)
								.setAllMoney(
										df
												.format(Double
														.parseDouble(nowBuyShopGoodsList
																.get(id)
																.getAllMoney())
														+ Double.parseDouble(liJiBuyListInfoList
																.get(i)
																.getRealCount())
														* Double.parseDouble(liJiBuyListInfoList
																.get(i)
																.getShopGoodsInfo()
																.getSellPrice())));
					}
				}
			}
		}
	}

	private void initview() {
		TextView headerTextView = (TextView) findViewById(R.id.top_title);
		headerTextView.setText("订单确认");

		ImageView headerImgback = (ImageView) findViewById(R.id.back_btn);
		headerImgback.setVisibility(View.VISIBLE);
		headerImgback.setOnClickListener(this);
		username_phone = (TextView) findViewById(R.id.name_phone);

		addressTextView = (TextView) findViewById(R.id.add_text);
		gettime = (TextView) findViewById(R.id.get_time);
		pstext = (EditText) findViewById(R.id.ps_text);
		// While focused, the hint is parked in the view tag and cleared; on losing focus it is
		// restored from that tag.
		pstext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				if (!hasFocus) {
					pstext.setHint(pstext.getTag().toString());
				} else {
					pstext.setTag(editText.getHint().toString());
					pstext.setHint("");
				}

			}
		});

		heji = (TextView) findViewById(R.id.residue_number_1);
		// Sums every group's money; the empty-list case leaves Alheji unset here.
		if (!nowBuyShopGoodsList.isEmpty()) {
			double all = 0;
			for (int i = 0; i < nowBuyShopGoodsList.size(); i++) {
				all += Double
						.parseDouble(nowBuyShopGoodsList.get(i).getAllMoney());
			}
			DecimalFormat df = new DecimalFormat("0.00");
			Alheji = String.valueOf(df.format(all));
		}
		heji.setText(Alheji + "元");
		ok_btn = (TextView) findViewById(R.id.not_to_buy);
		ok_btn.setOnClickListener(this);
		listview = (NoScrollListview) findViewById(R.id.listview_order);
		orderListViewAdapter = new OrderConfirmAdapter(this, nowBuyShopGoodsList);
		listview.setAdapter(orderListViewAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// Rebuilds the tapped shop's entries by splitting its joined ids and matching each
				// one against liJiBuyListInfoList, in the order the ids were joined.
				List<BuyListInfo> shopBuyListInfoList = new ArrayList<BuyListInfo>();
				String temp[] = nowBuyShopGoodsList.get(position)
						.getAllBuyListId().split(";");
				for (int i = 0; i < temp.length; i++) {
					for (int x = 0; x < liJiBuyListInfoList.size(); x++) {
						if (temp[i].equals(liJiBuyListInfoList.get(x)
								.getBuyListId().toString())) {
							shopBuyListInfoList.add(liJiBuyListInfoList.get(x));
						}
					}
				}
				Intent intent=new Intent();
				intent.setClass(OrderConfirmAcitivity.this, ShopGoodListActivity.class);
				intent.putExtra("ShopBuyListInfoList", (Serializable)shopBuyListInfoList);
				// Request code 99; the ids returned for removal are handled in onActivityResult.
				startActivityForResult(intent, 99);
			}
		});
		addressLayout = (RelativeLayout) findViewById(R.id.order_address_ly);
		addressLayout.setOnClickListener(this);
		layout = (RelativeLayout) findViewById(R.id.order_time_ly);
		layout.setOnClickListener(this);
		addtextView = (TextView) findViewById(R.id.add_text_all);
		// Takes the last address flagged "1" as the default.
		if (addressInfos.size() > 0 && addressInfos != null) {
			for (int i = 0; i < addressInfos.size(); i++) {
				if ("1".equals(addressInfos.get(i).getDefaultFlg())) {
					addressInfo = addressInfos.get(i);
				}

			}
		}
		// Without a default address the layout's own text stays, and the confirm check on
		// addressTextView then stops the order until one is picked.
		if ("1".equals(addressInfo.getDefaultFlg())) {
			addtextView.setVisibility(View.GONE);
			username_phone.setText(addressInfo.getName() + "  "
					+ addressInfo.getMobile());
			addressTextView.setText(addressInfo.getAddress());
		}

		// Runs asynchronously; initShow may overwrite the time and note after the screen is shown.
		getUserLastBuyNote();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			hideKeyboard();
			finish();
			break;
		case R.id.order_address_ly:
			hideKeyboard();
			Intent intent = new Intent(OrderConfirmAcitivity.this,
					UserAddressActivity.class);
			// Request code 88; the chosen address arrives in onActivityResult.
			startActivityForResult(intent, 88);
			break;
		case R.id.order_time_ly:
			hideKeyboard();
			PickDialog pickDialog = new PickDialog(this, "选择配送时间",
					new PickDialogListener() {

						@Override
						public void onRightBtnClick() {
						}

						@Override
						public void onListItemLongClick(int position,
								String string) {

						}

						@Override
						public void onListItemClick(int position, String string) {
							// The position indexes the same list passed to initListViewData, so
							// the label shown, not its typeMap code, becomes the delivery time.
							gettime.setText(getTypeDataList().get(position));
						}

						@Override
						public void onLeftBtnClick() {
						}

						@Override
						public void onCancel() {
						}
					});
			pickDialog.show();
			pickDialog.initListViewData(getTypeDataList());
			break;
		case R.id.not_to_buy:
			String note = pstext.getText().toString();
			String albuyListIds = "";
			// Joins ids with ';' and no trailing separator, e.g. "A;B;C".
			for(int i = 0; i < liJiBuyListInfoList.size(); i++) {
				if (i == liJiBuyListInfoList.size()-1) {
					albuyListIds = albuyListIds + liJiBuyListInfoList.get(i).getBuyListId();
				} else {
					albuyListIds = albuyListIds +liJiBuyListInfoList.get(i).getBuyListId() + ";";
				}
			}
			// The address text must be neither empty nor the placeholder prompt before an order is
			// sent.
			if (!"".equals(addressTextView.getText().toString()) && !"请选择收货人信息".equals(addressTextView.getText().toString())) {
				String mobile = addressInfo.getMobile();
				String name = addressInfo.getName();
				String address = addressInfo.getAddress();
				// The time text must differ from the placeholder prompt, so a picked or restored
				// time is required.
				if (!"请选择配送时间".equals(gettime.getText().toString())){
					String time = gettime.getText().toString();
					nowAddOrder(mobile, address, name, time, note ,albuyListIds);
				} else {
					sysNotice("请选择配送时间");
				}
			} else {
				sysNotice("请选择地址");
			}
			break;
		default:
			break;
		}
	}


	/**
	 * @Description: 创建订单
	 * @param mobile 手机号
	 * @param name 收货人
	 * @param address 地址
	 * @param time 配送时间
	 * @param note 备注
	 * @param albuyListIds 购物项ID列表，用”;”隔开
	 */
	private void nowAddOrder(final String mobile, String address, final String name, String time, String note, String albuyListIds) {
		try {
			// Drops queued requests tagged with this activity before the new one is added.
			mRequestQueue.cancelAll(this);
			Loading.getLoading(this).showLoading("处理中… ");
			// Receiver, address, time and note are URL-encoded as UTF-8; the ids and phone are
			// appended as they are.
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/")
					.append("order/immediate_order.do?").append("buyListIds=" + albuyListIds)
					.append("&receiver=" + URLEncoder.encode(name,"utf-8")).append("&address=" + URLEncoder.encode(address,"utf-8"))
					.append("&phone=" + mobile).append("&sendTime=" + URLEncoder.encode(time,"utf-8"))
					.append("&note=" + URLEncoder.encode(note,"utf-8"));
			JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET,
					url.toString(), null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Loading.getLoading(OrderConfirmAcitivity.this)
									.hideLoading();
							try {
								ErrorInfo reqRst = new ErrorInfo();
								reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
								// "00000" is the success code; any other code shows a generic
								// failure notice and keeps the screen open.
								if ("00000".equals(reqRst.getError_code())) {
									sysNotice("下单成功");
									// RESULT_OK tells the caller the order was placed.
									setResult(Activity.RESULT_OK);
									finish();
								} else {
									sysNotice("下单失败，请稍后重试");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Loading.getLoading(OrderConfirmAcitivity.this)
									.hideLoading();
							sysNotice(VolleyErrorHelper.getMessage(error,
									OrderConfirmAcitivity.this));
						}
					});
			mRequestQueue.add(jr);
		} catch (Exception e) {
			// Any exception while building the request, such as a null address field reaching
			// URLEncoder, only hides the loading indicator; nothing is sent and no notice is
			// shown.
			Loading.getLoading(this).hideLoading();
		}
	}

	/**
	 * Returns the typeMap labels in insertion order, as a new list on each call.
	 */
	public List<String> getTypeDataList() {
		List<String> dataList = new ArrayList<String>();
		for (String key : typeMap.keySet()) {
			dataList.add(key);
		}
		return dataList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 88:
			if (resultCode == Activity.RESULT_OK) {
				addtextView.setVisibility(View.GONE);
				// Expects the picked address under "userAddressInfo" and a non-null Intent
				// whenever the result is RESULT_OK.
				addressInfo = (UserAddressInfo) data.getExtras()
						.getSerializable("userAddressInfo");
				username_phone.setText(addressInfo.getName() + "  "
						+ addressInfo.getMobile());
				addressTextView.setText(addressInfo.getAddress());
			}
			break;
		case 99:
			if (resultCode == Activity.RESULT_OK) {
				deleteId = data.getStringExtra("DeleteId");
				if (!"".equals(deleteId) && deleteId != null) {
					// Removes every entry whose id matches one of the returned ids.
					String temp[] = deleteId.split(";");
					for (int i = 0; i < temp.length; i++) {
						for (int x = 0; x < liJiBuyListInfoList.size(); x++) {
							if (temp[i]
									.equals(liJiBuyListInfoList.get(x)
											.getBuyListId())) {
								liJiBuyListInfoList.remove(x);
							}
						}
					}
					// Regroups, then binds a new adapter so the list reflects the new groups.
					createdata();
					orderListViewAdapter = new OrderConfirmAdapter(this,
							nowBuyShopGoodsList);
					listview.setAdapter(orderListViewAdapter);

					// Recomputes the total as initview does; an empty list gives "0.00".
					double all = 0;
					for (int i = 0; i < nowBuyShopGoodsList.size(); i++) {
						all += Double
								.parseDouble(nowBuyShopGoodsList.get(i)
										.getAllMoney());
					}
					Alheji = new DecimalFormat("0.00").format(all);
					heji.setText(Alheji + "元");
				}
			}
		default:
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @Description: 隐藏键盘
	 */
	private void hideKeyboard() {
		// Acts only when a focused view is attached to a window, since its token is needed to hide
		// the keyboard.
		if (this.getCurrentFocus() != null
				&& this.getCurrentFocus().getWindowToken() != null) {
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * True as soon as any group has the given shop id.
	 */
	private boolean findShopIdBoolean(List<NowBuyShopGoodsInfo> nowBuyShopGoodsList,
			String shopId) {
		boolean found = false;
		for (NowBuyShopGoodsInfo u : nowBuyShopGoodsList) {
			if (u.getShopId().equals(shopId)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Returns the index of the last group with the shop id, or 0 if none matches; createdata keeps
	 * shop ids unique, so the last match is the only one.
	 */
	private int findShopId(List<NowBuyShopGoodsInfo> nowBuyShopGoodsList,
			String shopId) {
		int id = 0;
		for (int i = 0; i < nowBuyShopGoodsList.size(); i++) {
			if (nowBuyShopGoodsList.get(i).getShopId().equals(shopId)) {
				id = i;
			}
		}
		return id;
	}

	private RequestQueue mRequestQueue;

	@Override
	protected void onDestroy() {
		// Stopping the private queue ends its pending order request when the screen is destroyed.
		mRequestQueue.stop();
		super.onDestroy();
	}

	
	/**
	 * Shows a message through the app's toast helper.
	 */
	public void sysNotice(String message) {
		MyToast.getToast(this).systemNotice(message);
	}

	/**
	 * @Description: 查询客户信息
	 */
	public void getUserLastBuyNote() {
		try {
			// Uses the user id from the application's stored UserInfo; a failure while building
			// the request is caught and ignored.
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/")
					.append("order/get_last_order_time_note.do?")
					.append("userId=")
					.append(app.getUserInfo().getUserId());
			JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET,
					url.toString(), null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								Loading.getLoading(OrderConfirmAcitivity.this)
										.hideLoading();
								ErrorInfo reqRst = new ErrorInfo();
								reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
								if ("00000".equals(reqRst.getError_code())) {
									user = new UserInfo();
									// The user's last values are read from the nested "userInfo"
									// object of the response.
									user = JsonControl.jsonToBean(response.getString("userInfo"), user);
									if (user != null) {
										initShow();
									}
								} else {
									sysNotice(reqRst.getError());
								}
							} catch (Exception e) {

								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Loading.getLoading(OrderConfirmAcitivity.this)
									.hideLoading();
							sysNotice(VolleyErrorHelper.getMessage(error,
									OrderConfirmAcitivity.this));
						}
					});
			// Sent on the shared queue, so onDestroy's stop does not cancel it.
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
		}
	}

	/**
	 * Fills the time and note only when the server value is neither empty nor the matching
	 * placeholder text, so defaults are left untouched.
	 */
	protected void initShow() {
		if (!"请选择配送时间".equals(user.getLastDeliveryTime()) && !""
				.equals(user.getLastDeliveryTime())) {
			gettime.setText(user.getLastDeliveryTime());
		}
		if (!"如有需要请填写备注".equals(user.getLastOrderNote()) && !""
				.equals(user.getLastOrderNote())) {
			pstext.setText(user.getLastOrderNote());
		}
	}
}
