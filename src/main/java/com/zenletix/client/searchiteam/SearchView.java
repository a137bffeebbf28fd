/*
 * A search bar that lets the user pick a goods or shop search type from a popup, type a query and
 * hand searches to a SearchViewListener. In goods mode every text change clears the suggestion
 * list and sends a GET request for up to ten matching goods, filling the tips ListView when the
 * response arrives; tapping a suggestion searches by that item's goods ID. In shop mode each text
 * change searches at once with the raw text and the tips list stays hidden. chooseType holds the
 * current mode and is read by the text watcher, the click handler and notifyStartSearching.
 * setSearchViewListener must be called before the popup or the input box is clicked, because those
 * paths call the listener without a null check.
 */
package com.zenletix.client.searchiteam;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.zenletix.client.R;
import com.zenletix.client.adapter.BuquanGoodListAdapter;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.GoodsInfo;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.VolleyUtil;
import com.zenletix.client.widget.MyToast;
import com.nedu.popujar.PopuItem;
import com.nedu.popujar.PopuJar;
import com.umeng.socialize.utils.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchView extends LinearLayout implements View.OnClickListener {

	private EditText et_Input;// 输入框
	private  ImageView  btnBack; //返回箭头

	private  RelativeLayout choostTypeAll ;//点击下拉 item
	private  PopuJar  mPopu;//下拉框
	private TextView type ;//搜索的类型显示

	private Context mContext;

	private ListView lv_Tips;//快速搜索下拉框

	private BuquanGoodListAdapter buquanListAdapter;

	
	private SearchViewListener mListener;

	/**
	 * Backing list shared with buquanListAdapter; it is cleared on each goods-mode text change and
	 * refilled by network responses.
	 */
	private List<GoodsInfo> buquanGoodList=new ArrayList<GoodsInfo>();


	//菜单数据
	private final static int ID_GOODS=1;
	/**
	 * Ids given to the two popup items; the popup click listener matches actionId against them.
	 */
	private final static int ID_SHOP=2;

	// 搜索开始的监听器
	public interface SearchViewListener {

		/**
		 * 设置搜索类型
		 * @param type
		 */
		public void setType(String type);

		/**
		 * 通知截面搜索商品
		 * @param Input
		 */
		public void onSearch(String Input);

		/**
		 * 清空商品列表
		 */
		public void clearList();

	}

	/**
	 * 给SearchView设置监听
	 * 
	 */
	public void setSearchViewListener(SearchViewListener listener) {
		mListener = listener;
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflating into this view has to happen before initViews, because its findViewById calls
		// search the children added here.
		LayoutInflater.from(context).inflate(R.layout.search_layout_two, this);

		PopuItem userItem = new PopuItem(ID_GOODS, "商品", null);
		PopuItem grounpItem = new PopuItem(ID_SHOP, "店铺", null);

		userItem.setSticky(false);

		mPopu = new PopuJar(context, 1);
		mPopu.addPopuItem(userItem);
		mPopu.addPopuItem(grounpItem);

		// 初始化控件
		initViews();
	}

	// 初始化控件
	private void initViews() {
		et_Input = (EditText) findViewById(R.id.search_et_input);//搜索输入框

		btnBack = (ImageView) findViewById(R.id.search_back_btn); //返回箭头

		choostTypeAll = (RelativeLayout) findViewById(R.id.choose_type_all);//下拉选框

		type=(TextView)findViewById(R.id.code_text_one);//选择的类型

		lv_Tips = (ListView) findViewById(R.id.search_lv_tips); //快速搜索下拉框

		// Shows the type popup anchored at the tapped row.
		choostTypeAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopu.show(v);
			}
		});

		//显示列表
		buquanListAdapter=new BuquanGoodListAdapter(mContext,buquanGoodList);
		lv_Tips.setAdapter(buquanListAdapter);

		lv_Tips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The goods ID, not the name, is what gets searched; the name only goes into the
				// input box.
				String text=String.valueOf(buquanGoodList.get(i).getGoodsID())+"";
				String textName=String.valueOf(buquanGoodList.get(i).getGoodsName());
				et_Input.setText(textName);
				// Hiding comes after setText because setText runs afterTextChanged, which in goods
				// mode makes the list visible again and fetches new suggestions.
				lv_Tips.setVisibility(View.GONE);
				notifyStartSearching(text);

			}
		});

		btnBack.setOnClickListener(this);//返回箭头
		et_Input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any mode other than goods takes the shop branch; since chooseType starts as
				// goods, suggestions are fetched from the first keystroke.
				if(chooseType.equals("商品")){ //搜商品时候显示列表

					lv_Tips.setVisibility(VISIBLE);
					String text=s+"";

					// Clearing before the request empties the tips at once; an empty input still
					// sends a request with an empty goodsName.
					buquanGoodList.clear();
					buquanListAdapter.notifyDataSetChanged();
					getBuquanList(text);

				}else{//搜店铺时候隐藏列表
					lv_Tips.setVisibility(GONE);
					String text=s+"";
					// Shop mode searches on every edit, including deletions down to empty text.
					notifyStartSearching(text);
				}
			}
		});
		et_Input.setOnClickListener(this);
		// 处理开始搜索
		et_Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search IME action starts a search, but returning true reports every
				// action as handled.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 处理搜索按键
					String text = v.getText().toString();
					// Re-setting the same text runs the text watcher again, which fetches
					// suggestions in goods mode or calls onSearch in shop mode before the call
					// below.
					et_Input.setText(text);
					notifyStartSearching(text);
				}
				return true;
			}
		});

		mPopu.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
			@Override
			public void onItemClick(PopuJar source, int pos, int actionId) {
				// actionId is the id given to the PopuItem, not the position; each branch updates
				// the label, chooseType and tips visibility together and reports the label text to
				// the listener.
				if(actionId==ID_GOODS){
					type.setText("商品");
					chooseType="商品";
					mListener.setType(type.getText().toString());
					lv_Tips.setVisibility(View.VISIBLE);

				}else if(actionId==ID_SHOP){
					type.setText("店铺");
					chooseType="店铺";
					mListener.setType(type.getText().toString());
					lv_Tips.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * Field initializers run right after super(), so this value is set before the constructor
	 * calls initViews, even though it is declared further down.
	 */
	private String chooseType="商品";

	// 通知Activity执行开始搜索
	private void notifyStartSearching(String text) {
		if (mListener != null) {
			mListener.onSearch(text);
		}
		// In shop mode the keyboard is left open; otherwise toggleSoftInput flips its current
		// state rather than only hiding it.
		if(chooseType.equals("店铺")){

		}else{
			// 收起软键盘
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	// 设置搜索提示列表的Adapter
	public void setAutoCompleteAdapter(ArrayAdapter<String> adapter) {
		mAutoCompleteAdapter = adapter;
	}
	private ArrayAdapter<String> mAutoCompleteAdapter;


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// mContext must be an Activity, or the casts in this branch and in hideKeyboard throw
		// ClassCastException.
		case R.id.search_back_btn:
			hideKeyboard();
			((Activity) mContext).finish();
			break;
		case R.id.search_et_input:
			// Tapping the input restores tips visibility for the current mode and asks the
			// listener to clear its result list.
			if(chooseType.equals("店铺")){
				lv_Tips.setVisibility(View.GONE);
			
			}else if(chooseType.equals("商品")){
				lv_Tips.setVisibility(View.VISIBLE);
			}
			mListener.clearList();

			break;
		}
	}

	private void hideKeyboard() {
		// Without a focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (((Activity) mContext).getCurrentFocus() != null
				&& ((Activity) mContext).getCurrentFocus().getWindowToken() != null) {
			InputMethodManager manager = ((InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE));
			manager.hideSoftInputFromWindow(((Activity) mContext)
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 通过型号和关键字搜索商品
	 * @param goodName
	 */
	private void getBuquanList(final String goodName) {
		try {
			// Asks for the first page (index 0) of at most ten goods matching the name; the name
			// is URL-encoded as UTF-8, so spaces and non-ASCII characters survive in the query
			// string.
			StringBuffer url = new StringBuffer("http://203.0.113.1:8000/zenletix/").append(
					"goods/get_goods_down_list.do").append("?").append(
					"goodsName=").append(URLEncoder.encode(goodName, "utf-8")).append("&")
					.append("index=").append("0").append("&")
					.append("count=").append("10");

			//通过框架发送请求
			JsonObjectRequest jr = new JsonObjectRequest(JsonObjectRequest.Method.GET, url.toString(), null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try{
						ErrorInfo reqRst = new ErrorInfo();
						// The body is first parsed as ErrorInfo to read error_code, and goodsInfos
						// is read only when that code equals the checked value and the answer is
						// for the text now in the box.
						ErrorInfo res = JsonControl.jsonToBean(response.toString(), reqRst);
						if("00000".equals(res.getError_code()) && goodName.equals(et_Input.getText()+"")){
							List<GoodsInfo> getGoodInfoList=new ArrayList<GoodsInfo>();
							getGoodInfoList= JsonControl.getObjectsFromJson(response.getString("goodsInfos"),
									GoodsInfo.class);

							if(getGoodInfoList!=null&&getGoodInfoList.size()>0){
								// Replaces the list with this answer, then puts a new adapter
								// over that same list.
								buquanGoodList.clear();
								buquanGoodList.addAll(getGoodInfoList);
								buquanListAdapter=new BuquanGoodListAdapter(mContext,buquanGoodList);
								lv_Tips.setAdapter(buquanListAdapter);

							}else{
								// An empty or null result clears the list and notifies the
								// adapter, so older suggestions disappear.
								buquanGoodList.clear();
								buquanListAdapter.notifyDataSetChanged();
							}
						}
					}catch(Exception e){
						// Any parse failure, such as a missing goodsInfos key making getString
						// throw, is only logged and leaves the list unchanged.
						Log.e("String", e.toString());
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					// Network failures are shown to the user as a toast with the message that
					// VolleyErrorHelper builds.
					sysNotice(VolleyErrorHelper.getMessage(error, mContext));
				}
			});

			// Volley delivers both callbacks on the main thread, so they can update the list views
			// directly.
			VolleyUtil.getRequestQueue().add(jr);


		} catch (Exception e) {
			// Failures while encoding the name or building the request are only printed; no
			// request is sent and the user sees nothing.
			e.printStackTrace();
		}

	}

	/**
	 * 系统默认显示框
	 *
	 */
	public void sysNotice(String str){

		MyToast.getToast(mContext).systemNotice(str);
	}
}
