/*
 * Shows one order's detail screen for the order id passed in the launching intent and lets the
 * user act on it. onCreate binds the views, and getorderdetail fetches the order with Volley,
 * fills the header fields and status label, and builds the goods list adapter. The bottom button
 * cancels or confirms the order, and a row's right-side action either withdraws a pending refund
 * or opens a PayDialog whose listener validates the input and sends a refund request. Cancel and
 * confirm close the screen with RESULT_OK, while the refund actions replace orderGoodsInfos and
 * reload the detail. Every request shares the same success rule, error code "00000", and handles
 * failures the same way.
 */
package com.zenletix.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.zenletix.client.adapter.OrderDetailListViewAdapter;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.OrderGoodsInfo;
import com.zenletix.client.bean.OrderInfo;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.dialog.PayDialog;
import com.zenletix.client.swipemenulistview.SwipeListView;
import com.zenletix.client.widget.MyToast;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends Activity implements
		View.OnClickListener, OrderDetailListViewAdapter.onRightItemClickListener {

	private TextView address;// 收货地址
	private TextView gettime;// 要求送达时间
	private TextView pstext;// 配送要求
	private TextView heji;// 合计钱数
	private boolean listopen = false;// 控制列表整个打开
	/**
	 * Read once from the intent extra "orderId" and appended unencoded to the detail, cancel and
	 * confirm queries.
	 */
	private String orderId;// 订单编号
	/**
	 * Starts as an empty bean and is replaced only by a successful detail response; confirm reads
	 * its shop id and the row handler reads its status.
	 */
	private OrderInfo orderInfo = new OrderInfo();// 订单信息
	private TextView opentext, orderTime;// 展开
	private ImageView openimageView;// 展开图标
	private RelativeLayout open;// 展开执行布局
	private TextView username_phone;// 查收人和电话
	private TextView orderstatus;// 订单状态
	private TextView ordershopName;// 下单门店
	/**
	 * Its current label decides what a click does, so relabeling it in getorderdetail also changes
	 * the action.
	 */
	private TextView ok_btn;// 取消、确认
	private SwipeListView listview;
	private OrderDetailListViewAdapter adapter;
	/**
	 * Holds the most recent refund dialog; dialogListener reads count, reason and row position
	 * from it, and refund dismisses it on success.
	 */
	private PayDialog dialog;

	/**
	 * Backing list handed to the adapter by reference; row positions from the adapter and the
	 * dialog index into it, so it must match what the list shows.
	 */
	private List<OrderGoodsInfo> orderGoodsInfos = new ArrayList<OrderGoodsInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		// getStringExtra returns null when the extra is absent, and StringBuffer.append then
		// writes the text "null" into each query.
		orderId = getIntent().getStringExtra("orderId");
		initview();
	}

	/**
	 * 控件加载
	 */
	private void initview() {
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("订单详情");
		ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		orderstatus = (TextView) findViewById(R.id.order_status);
		ordershopName = (TextView) findViewById(R.id.order_shopname);
		username_phone = (TextView) findViewById(R.id.name_phone);
		address = (TextView) findViewById(R.id.add_text);
		gettime = (TextView) findViewById(R.id.get_time);
		pstext = (TextView) findViewById(R.id.ps_text);
		ok_btn = (TextView) findViewById(R.id.delete_btn);
		ok_btn.setOnClickListener(this);

		open = (RelativeLayout) findViewById(R.id.open_ly);
		open.setOnClickListener(this);
		opentext = (TextView) findViewById(R.id.text1);
		openimageView = (ImageView) findViewById(R.id.open_image);
		heji = (TextView) findViewById(R.id.residue_number_1);
		orderTime = (TextView) findViewById(R.id.order_time);
		
		// Runs after every view lookup because the detail response writes straight into these
		// fields.
		initdata();
	}

	private void initdata() {
		getorderdetail(orderId);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_btn:
			finish();
			break;

		case R.id.delete_btn:
			// Compares against the label "取消订单" (cancel order); status "2" relabels the button to
			// confirm receipt, and any label other than the cancel text leads to confirm.
			if("取消订单".equals(ok_btn.getText().toString())){
				cancel(orderId);
			}else{
				// Uses the shop id from the last successful detail load, so before the first load
				// it comes from the empty initial bean.
				confirm(orderId,orderInfo.getShopId());
			}
			break;
		default:
			break;
		}
	}

	private void setlistanimation() {
		// Fades each row in over 100 ms; with a delay of 1f each row starts one full animation
		// duration after the previous one, so the third row begins at 200 ms.
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		LayoutAnimationController controller = new LayoutAnimationController(
				animation, 1f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		listview.setLayoutAnimation(controller);
		// Invalidating the data makes the list rebuild its rows so the layout animation plays
		// again; listview and adapter exist only after a detail load.
		adapter.notifyDataSetInvalidated();
	}

	public void sysNotice(String msg) {
		MyToast.getToast(OrderDetailActivity.this).systemNotice(msg);
	}

	@Override
	public void onRightItemClick(View v, int position) {

	}

	@SuppressLint("NewApi")
	private void getorderdetail(String orderId) {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("http://203.0.113.10:8000/zenletix/");
			sb.append("order/get_order_detail.do");
			sb.append("?orderId=");
			sb.append(orderId);
			JsonObjectRequest jr = new JsonObjectRequest(Method.GET, sb
					.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// The whole response is parsed into ErrorInfo first just to read
								// error_code, and "00000" is the only value treated as success.
								ErrorInfo tReqRst = new ErrorInfo();
								tReqRst = JsonControl.jsonToBean(response
										.toString(), tReqRst);
								if ("00000".equals(tReqRst
										.getError_code())) {
									OrderInfo tOrderInfo = new OrderInfo();
									// getString throws a JSONException when "orderInfo" is
									// missing; the catch below only logs it, so the screen keeps
									// its previous content.
									tOrderInfo = JsonControl.jsonToBean(response.getString("orderInfo"), tOrderInfo);
									// 订单商品列表
									List<OrderGoodsInfo> goodsInfoList = new ArrayList<OrderGoodsInfo>();
									// 得到订单商品信息
									goodsInfoList = tOrderInfo
											.getOrderGoodsInfoList();
									// 设置不高亮
									for (int i = 0; i < goodsInfoList.size(); i++) {
										// Every item starts with highlight flag "0", and
										// daishouhuoDian later toggles it per row.
										goodsInfoList.get(i).setIsChangeColor(
												"0");
									}
									orderInfo = tOrderInfo;
									// 得到该条所有的商品信息
									if (goodsInfoList.size() > 0
											&& goodsInfoList != null) {
										// The expand label and icon are hidden only when the order
										// has goods.
										opentext.setVisibility(View.GONE);
										openimageView
												.setVisibility(View.GONE);
										// Appends rather than replaces, which is why the refund
										// callbacks swap in a fresh list before reloading;
										// otherwise rows would appear twice.
										orderGoodsInfos.addAll(goodsInfoList);
									}
									listview = (SwipeListView) findViewById(R.id.orderlist);
									// A new adapter is built on every load with the current list
									// and order status, so the row handler below always sees the
									// latest data.
									adapter = new OrderDetailListViewAdapter(
											OrderDetailActivity.this,
											orderGoodsInfos,orderInfo.getOrderStatus());
									adapter.setOnRightItemClickListener(new OrderDetailListViewAdapter.onRightItemClickListener() {
										
										@Override
										public void onRightItemClick(View v, int position) {
											// Refund status "2" makes the row action withdraw that
											// refund; any other status opens the refund dialog for
											// the row.
											if("2".equals(orderGoodsInfos.get(position).getRefundStatus())){
												// Order status "2" (awaiting receipt) uses the plain
												// withdraw call, and every other status uses the
												// _nopay variant.
												if("2".equals(orderInfo.getOrderStatus())){
													cancelrefund(orderGoodsInfos.get(position).getOrderGoodsId());
												}else{
													cancelrefundAgain(orderGoodsInfos.get(position).getOrderGoodsId());
												}
											}else{
												dialog = new PayDialog(
														OrderDetailActivity.this,
														R.style.PayDialog, dialogListener);
												// Stored so dialogListener knows which row the
												// refund is for.
												dialog.setPosition(position);
												dialog.show();
											}
										}
									});
									listview.setAdapter(adapter);
									// Maps the status code to a label and color; the button is
									// relabeled only for "2" and hidden for "3", "4" and "5",
									// while "1" and "6" keep the layout's label.
									if ("1".equals(orderInfo.getOrderStatus())) {
										orderstatus.setText("已下单");
										orderstatus.setTextColor(getResources()
												.getColor(R.color.text_5BCE7A));
									} else if ("2".equals(orderInfo
											.getOrderStatus())) {
										orderstatus.setText("待收货");
										orderstatus.setTextColor(getResources()
												.getColor(R.color.text_jin));
										ok_btn
												.setBackground(getResources()
														.getDrawable(
																R.drawable.confirm_square));
										ok_btn.setText("确认收货");
									} else if ("3".equals(orderInfo
											.getOrderStatus())) {
										// Status "3" splits on pay status: "1" shows awaiting
										// payment, and any other value shows completed.
										if ("1".equals(orderInfo.getPayStatus())) {
											orderstatus.setText("待付款");
											orderstatus
													.setTextColor(getResources()
															.getColor(R.color.text_jin));
											ok_btn.setVisibility(View.GONE);
										} else {
											orderstatus.setText("已完成");
											orderstatus
													.setTextColor(getResources()
															.getColor(R.color.text_5BCE7A));
											ok_btn.setVisibility(View.GONE);
										}
									} else if ("4".equals(orderInfo
											.getOrderStatus())) {
										orderstatus.setText("已取消");
										orderstatus
												.setTextColor(getResources()
														.getColor(
																R.color.text_detail));
										ok_btn.setVisibility(View.GONE);
									} else if ("5".equals(orderInfo
											.getOrderStatus())) {
										orderstatus.setText("卖家拒绝");
										orderstatus
												.setTextColor(getResources()
														.getColor(
																R.color.text_red));
										ok_btn.setVisibility(View.GONE);
									} else if ("6".equals(orderInfo
											.getOrderStatus())) {
										orderstatus.setText("待发货");
										orderstatus
												.setTextColor(getResources()
														.getColor(R.color.text_jin));
									}
									// Always two decimals, for example 12.5 becomes "12.50元" and 8
									// becomes "8.00元".
									DecimalFormat df = new DecimalFormat(
											"0.00");
									heji.setText(df.format(orderInfo
											.getOrderPrice())
											+ "元");
									
									// Receiver and phone are joined with a comma into one line.
									username_phone.setText(orderInfo.getReceiver() + "," + orderInfo.getPhone());
									address.setText(orderInfo.getAddress());
									pstext.setText(orderInfo.getNote());
									gettime.setText(orderInfo.getSendTime());
									ordershopName.setText(orderInfo
											.getShopInfo().getNickName());
									orderTime.setText(orderInfo.getCreateTime());
								}else{
									// A server-side error code also closes the screen after
									// showing the mapped message.
									sysNotice(VolleyErrorHelper.getMessage(tReqRst.getError(), OrderDetailActivity.this));
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A network failure closes the detail screen, unlike the action
							// requests, which leave it open.
							sysNotice(VolleyErrorHelper.getMessage(error, OrderDetailActivity.this));
							finish();
						}
					});
			// The request runs asynchronously, and Volley delivers both callbacks on the main
			// thread, so they can touch views directly.
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 取消订单
	 * @param orderId
	 */
	private void cancel(String orderId){
		try{
			// Cancels the whole order; success shows a notice, reports RESULT_OK to the caller and
			// closes the screen.
			StringBuffer sb = new StringBuffer();
			sb.append("http://203.0.113.10:8000/zenletix/");
			sb.append("order/cancel_order.do");
			sb.append("?orderId=");
			sb.append(orderId);
			JsonObjectRequest jr = new JsonObjectRequest(Method.GET, sb
					.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								ErrorInfo tReqRst = new ErrorInfo();
								tReqRst = JsonControl.jsonToBean(response
										.toString(), tReqRst);
								if ("00000".equals(tReqRst
										.getError_code())) {
									sysNotice("取消成功");
									setResult(RESULT_OK);
									finish();
								}else{
									// The server's own error text is shown as is, and the screen
									// stays open so the user can retry.
									sysNotice(tReqRst.getError());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							sysNotice(VolleyErrorHelper.getMessage(error, OrderDetailActivity.this));
						}
					});
			VolleyUtil.getRequestQueue().add(jr);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 退货对话框点击监听
	 */
	private PayDialog.LeaveMyDialogListener dialogListener = new PayDialog.LeaveMyDialogListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.select_sort_title:
				// Both the count and the reason must be non-empty before a refund is sent.
				if ("".equals(dialog.getcount())) {
					sysNotice("请输入退货数量");
				} else if ("".equals(dialog.getreason())) {
					sysNotice("请输入退货理由");
				} else {
					String number = dialog.getcount();
					// Normalizes counts that contain a dot: "." becomes "0.00", ".5" becomes
					// "0.5", and "3." becomes "3.00" because split drops the trailing empty part,
					// leaving length 1; "2.5" and "3" pass unchanged.
					if(number.indexOf(".")!=-1){
						if(".".equals(number)){
							number = "0.00";
						}else if("".equals(number.split("\\.")[0])){
							number = "0"+number;
						}else if(!"".equals(number.split("\\.")[0]) && number.split("\\.").length == 1){
							number = number + "00";
						}
					}
					// The row is the position stored when the dialog was opened.
					refund(orderGoodsInfos.get(dialog.getPosition()).getOrderGoodsId(),number,dialog.getreason());
				}
				break;

			default:
				break;
			}
		}
	};
	
	private void refund(String orderGoodsId,String refundCount,String refundReason){
		try{
			StringBuffer sb = new StringBuffer();
			sb.append("http://203.0.113.10:8000/zenletix/");
			sb.append("order/refund_apply.do");
			sb.append("?orderGoodsId=");
			sb.append(orderGoodsId);
			sb.append("&refundCount=");
			sb.append(refundCount);
			sb.append("&refundReason=");
			// Only the free-text reason is URL-encoded as UTF-8; the id and count are appended as
			// they are.
			sb.append(URLEncoder.encode(refundReason, "utf-8"));
			JsonObjectRequest jr = new JsonObjectRequest(Method.GET, sb
					.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								ErrorInfo tReqRst = new ErrorInfo();
								tReqRst = JsonControl.jsonToBean(response
										.toString(), tReqRst);
								if ("00000".equals(tReqRst
										.getError_code())) {
									// Replaced before reloading because getorderdetail appends
									// into this list.
									orderGoodsInfos = new ArrayList<OrderGoodsInfo>();
									getorderdetail(orderId);
									sysNotice("退货成功");
									// The dialog closes only on success, so a rejected refund
									// leaves the entered values in place for editing.
									dialog.dismiss();
								}else{
									sysNotice(tReqRst.getError());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							sysNotice(VolleyErrorHelper.getMessage(error, OrderDetailActivity.this));
						}
					});
			VolleyUtil.getRequestQueue().add(jr);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Withdraws a pending refund for one goods row, then reloads the detail the same way refund
	 * does.
	 */
	private void cancelrefund(String orderGoodsId){
		try{
			StringBuffer sb = new StringBuffer();
			sb.append("http://203.0.113.10:8000/zenletix/");
			sb.append("order/cancel_refund_apply.do");
			sb.append("?orderGoodsId=");
			sb.append(orderGoodsId);
			JsonObjectRequest jr = new JsonObjectRequest(Method.GET, sb
					.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								ErrorInfo tReqRst = new ErrorInfo();
								tReqRst = JsonControl.jsonToBean(response
										.toString(), tReqRst);
								if ("00000".equals(tReqRst
										.getError_code())) {
									orderGoodsInfos = new ArrayList<OrderGoodsInfo>();
									getorderdetail(orderId);
									sysNotice("取消成功");
								}else{
									sysNotice(tReqRst.getError());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							sysNotice(VolleyErrorHelper.getMessage(error, OrderDetailActivity.this));
						}
					});
			VolleyUtil.getRequestQueue().add(jr);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Same flow as cancelrefund, but it calls the _nopay endpoint, which the row handler picks
	 * when the order status is not "2".
	 */
	private void cancelrefundAgain(String orderGoodsId){
		try{
			StringBuffer sb = new StringBuffer();
			sb.append("http://203.0.113.10:8000/zenletix/");
			sb.append("order/cancel_refund_apply_nopay.do");
			sb.append("?orderGoodsId=");
			sb.append(orderGoodsId);
			JsonObjectRequest jr = new JsonObjectRequest(Method.GET, sb
					.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								ErrorInfo tReqRst = new ErrorInfo();
								tReqRst = JsonControl.jsonToBean(response
										.toString(), tReqRst);
								if ("00000".equals(tReqRst
										.getError_code())) {
									orderGoodsInfos = new ArrayList<OrderGoodsInfo>();
									getorderdetail(orderId);
									sysNotice("取消成功");
								}else{
									sysNotice(tReqRst.getError());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							sysNotice(VolleyErrorHelper.getMessage(error, OrderDetailActivity.this));
						}
					});
			VolleyUtil.getRequestQueue().add(jr);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 确认收货
	 * @param orderId
	 * @param shopId
	 */
	private void confirm(String orderId,String shopId){
		// Confirms receipt with the order id and shop id; success reports RESULT_OK and closes the
		// screen like cancel does.
		try{
			StringBuffer sb = new StringBuffer();
			sb.append("http://203.0.113.10:8000/zenletix/");
			sb.append("order/confirm_receipt.do");
			sb.append("?orderId=");
			sb.append(orderId);
			sb.append("&shopId=");
			sb.append(shopId);
			JsonObjectRequest jr = new JsonObjectRequest(Method.GET, sb
					.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								ErrorInfo tReqRst = new ErrorInfo();
								tReqRst = JsonControl.jsonToBean(response
										.toString(), tReqRst);
								if ("00000".equals(tReqRst
										.getError_code())) {
									sysNotice("收货确认成功");
									setResult(RESULT_OK);
									finish();
								}else{
									sysNotice(tReqRst.getError());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							sysNotice(VolleyErrorHelper.getMessage(error, OrderDetailActivity.this));
						}
					});
			VolleyUtil.getRequestQueue().add(jr);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
		
	// 切换商品高亮状态
	public void daishouhuoDian(int position) {
		// Toggles the row's flag: "1" becomes "0", and any other value, including null, becomes
		// "1"; the adapter is then refreshed to redraw the row.
		if ("1".equals(orderGoodsInfos.get(position).getIsChangeColor())) {
			orderGoodsInfos.get(position).setIsChangeColor("0");
			adapter.notifyDataSetChanged();
		} else {
			orderGoodsInfos.get(position).setIsChangeColor("1");
			adapter.notifyDataSetChanged();
		}
	}
}
