/*
 * Shows the signed-in user's saved addresses in a swipeable list. From it the user can delete or
 * edit an entry, add a new one, or tap one to hand it back to the calling screen. getUserAddress
 * fetches the list from the server, replaces userAddressInfoList and calls initlistview, which
 * builds a fresh adapter over that list and wires its click handlers. A delete, and a successful
 * return from the add screen, both end by calling getUserAddress again. Every position-based
 * handler reads from userAddressInfoList, so the list and the adapter must be rebuilt together.
 */
package com.zenletix.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.zenletix.client.adapter.UserAddressAdapter;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.UserAddressInfo;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.swipemenulistview.SwipeListView;
import com.zenletix.client.widget.Loading;
import com.zenletix.client.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserAddressActivity extends Activity implements View.OnClickListener{
	
	//下拉列表
	private SwipeListView listView;
	
	private UserAddressAdapter adapter; 
	private MyApplication app;
	
	private RelativeLayout layout;
	
	//右侧按钮以及边线的总的宽度
	private int mRightViewWidth = 400;
	
	/**
	 * Backing data for the adapter. getUserAddress swaps in a new list object rather than changing
	 * this one, which is why initlistview has to build a new adapter afterwards.
	 */
	private List<UserAddressInfo> userAddressInfoList = new ArrayList<UserAddressInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_address);

		app = (MyApplication)getApplicationContext();
		initView();
		
		getUserAddress();
	}
	
	/**
	 * 获取用户地址信息
	 */
	private void getUserAddress() {

		try {
			// Requests one page of up to 10000 addresses from index 0 for the current user. The
			// loading overlay stays up until the success or error listener hides it.
			Loading.getLoading(UserAddressActivity.this).showLoading("加载中...");
				
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/")
							.append("user/get_user_address_list.do")
							.append("?count=").append(10000)
							.append("&index=").append(0)
							.append("&userId=").append(app.getUserInfo().getUserId());
			
			JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url.toString(), null,
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject response) {
						try {
							Loading.getLoading(UserAddressActivity.this).hideLoading();
							
							// The whole response is parsed into ErrorInfo first. Only an
							// error_code of "00000" is treated as success; any other code, or a
							// parse exception, leaves the list as it was and shows no message.
							ErrorInfo reqRst = new ErrorInfo();
//							返回值解析
							reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
							
//							成功
							if("00000".equals(reqRst.getError_code())){
								
								List<UserAddressInfo> getUserAddressInfoList = new ArrayList<UserAddressInfo>();
								getUserAddressInfoList = JsonControl.getObjectsFromJson(response.getString("userAddressInfos"),UserAddressInfo.class);
							
								// A null or empty result still rebuilds the list as empty, so
								// deleting the last address clears the screen instead of leaving
								// an old row.
								if(getUserAddressInfoList != null && getUserAddressInfoList.size() > 0){
									
									userAddressInfoList = new ArrayList<UserAddressInfo>();
									userAddressInfoList.addAll(getUserAddressInfoList);
									
									initlistview();
									
								} else {
									// 没有地址时清空列表
									userAddressInfoList = new ArrayList<UserAddressInfo>();
									initlistview();
								}
								
								return;
							}
														
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						
						Loading.getLoading(UserAddressActivity.this).hideLoading();
						
						// Network and HTTP failures are turned into readable text by
						// VolleyErrorHelper and shown as a toast.
						sysNotice(VolleyErrorHelper.getMessage(error, UserAddressActivity.this));
					}
				});
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
			// An exception while building the request only dismisses the overlay, and the list
			// stays as it was.
			Loading.getLoading(UserAddressActivity.this).hideLoading();
		}
	}
	
	/**
	 * 绑定控件
	 */
	private void initView() {
		
		ImageView cancelBtn = (ImageView)findViewById(R.id.back_btn);
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setOnClickListener(this);
		
		TextView title = (TextView)findViewById(R.id.top_title);
		title.setText("我的地址");
		
		layout = (RelativeLayout) findViewById(R.id.add_address_ly);
		layout.setOnClickListener(this);
		
		
		// The same mRightViewWidth is given to the list and to every adapter, so the swipe
		// distance matches the width of the right-hand buttons.
		listView = (SwipeListView) findViewById(R.id.addlist);
		
		//listview可以滚动
		listView.setScroll(true);

		//设置右侧菜单按钮的宽度
		listView.setRightViewWidth(mRightViewWidth);

		// Binds an adapter over the still-empty list so the view is ready before the first fetch
		// returns.
		initlistview();

	}
	
	private void initlistview()
	{
		
		// Called after every reload. Rebuilding the adapter here is what makes it see the new list
		// object.
		adapter = new UserAddressAdapter(this, userAddressInfoList, mRightViewWidth);
		
		//监听左右按钮的点击事件
		adapter.setOnRightItemClickListener(new UserAddressAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				// The right button deletes by the address id of the row's entry. The row
				// disappears only after the server confirms and the list reloads.
				delete(userAddressInfoList.get(position).getAddressId());
			}
		});
		
		adapter.setOnLeftItemClickListener(new UserAddressAdapter.onLeftItemClickListener() {
			
			@Override
			public void onLeftItemClick(View v, int position) {
				Intent intent = new Intent(UserAddressActivity.this, UserAddAddressActivity.class);  
				Bundle bundle = new Bundle(); 
				// Opens the add-address screen with flag "1" and the selected entry under request
				// code 4, which reloads the list when it returns RESULT_OK.
				bundle.putString("flag", "1"); 
				bundle.putSerializable("userAddressInfo", userAddressInfoList.get(position)); 
				intent.putExtras(bundle);
				
		        startActivityForResult(intent, 4);  
			}
		});
		
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(null);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// Positions at or beyond the list size are ignored. The chosen entry gets
				// defaultFlg "1" and is returned to the caller with RESULT_OK before this screen
				// closes.
				if (position < userAddressInfoList.size()) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle(); 
					userAddressInfoList.get(position).setDefaultFlg("1");
					bundle.putSerializable("userAddressInfo", userAddressInfoList.get(position));
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v){
		
		switch(v.getId()){
		
		case R.id.back_btn:
			finish();
			break;
		
		case R.id.add_address_ly:
			Intent intent = new Intent(UserAddressActivity.this, UserAddAddressActivity.class);  
			// Request code 5 opens the add screen with no extras, and onActivityResult reloads for
			// it just as for code 4.
			startActivityForResult(intent, 5);
			break;
			
		}		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes reload from the server only when the child screen returned RESULT_OK.
		// Cancelling leaves the list unchanged.
		switch (requestCode) {
		case 4:   
	            if (resultCode == RESULT_OK) {   
	            	getUserAddress();
	            }   
	            break;  
	        case 5:   
	            if (resultCode == RESULT_OK) {   
	            	getUserAddress();
	            }   
	            break;  
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
	// 弹出toast信息
		public void sysNotice(String message){
			MyToast.getToast(UserAddressActivity.this).systemNotice(message);
		}
	
	/**
	 * 删除地址信息
	 * @param addressId
	 */
	private void delete(String addressId) {

		try {
			// Deletion is a GET carrying only the address id, and no overlay is shown. On success
			// a toast is followed by a full reload through getUserAddress.
			StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/")
							.append("user/delete_user_address.do")
							.append("?addressId=").append(addressId);
			
			JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url.toString(), null,
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject response) {
						try {
							
							ErrorInfo reqRst = new ErrorInfo();
//							返回值解析
							reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
							
//							成功
							if("00000".equals(reqRst.getError_code())){
								
								sysNotice("删除成功");
								getUserAddress();
									
								return;
							}
														
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						
						Loading.getLoading(UserAddressActivity.this).hideLoading();
						
						sysNotice(VolleyErrorHelper.getMessage(error, UserAddressActivity.this));
					}
				});
			VolleyUtil.getRequestQueue().add(jr);
		} catch (Exception e) {
			Loading.getLoading(UserAddressActivity.this).hideLoading();
		}
	}
}
