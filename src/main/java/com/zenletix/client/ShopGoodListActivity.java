/*
 * Lists a shop's purchase entries, passed in as the serializable "ShopBuyListInfoList" extra, in a
 * swipe list. Ids reported through shanchuGood are collected into one semicolon-joined string. On
 * back, that string goes to the caller as the "DeleteId" result with RESULT_OK; if nothing was
 * collected, the screen just closes.
 */
package com.zenletix.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenletix.client.adapter.SwipeAdapter;
import com.zenletix.client.bean.BuyListInfo;
import com.zenletix.client.swipelist.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodListActivity extends Activity implements OnClickListener{

	private TextView topTitle;
	private SwipeListView mListview;
	private SwipeRefreshLayout mSwipeLayout;
	private SwipeAdapter adapter;

	private View mFooterView;
	private FrameLayout container;
	private TextView loadTextView;
	private ProgressBar progress;
	private boolean isLoading;// 是否已经载入
	private boolean loadFirst = true;
	private Handler handler = new Handler();
	private boolean isLoadOver = false;
	private String deleteId;
	
	private final int GET_COUNT = 20;
	private int maxNumber = 2 * GET_COUNT;
	
	 private List<BuyListInfo> shopBuyListInfoList = new ArrayList<BuyListInfo>();
	 private List<BuyListInfo> buyListInfoList = new ArrayList<BuyListInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_good_list_activity);
		shopBuyListInfoList = (List<BuyListInfo>) this.getIntent().getSerializableExtra("ShopBuyListInfoList");
		initView();
		initData();

	}

	@SuppressLint({"InlinedApi", "ClickableViewAccessibility"})
	private void initView() {
		
		topTitle = (TextView) this.findViewById(R.id.top_title);
		// The title is the first entry's user nickname, so the extra must hold at least one entry.
		topTitle.setText(shopBuyListInfoList.get(0).getUserInfo().getNickName());
		
		ImageView backBtn = (ImageView) this.findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		
		mListview = (SwipeListView) findViewById(R.id.listview_shop_good);
		// An empty adapter is attached first. getGoods replaces it once the entries are copied.
		adapter = new SwipeAdapter(ShopGoodListActivity.this,new ArrayList<BuyListInfo>());
		mListview.setAdapter(adapter);

	}

	private void initData() 
	{

		getGoods();
	}
	
	private void getGoods()
	{
		// Entries are copied into buyListInfoList, which the new adapter is then built on. A null
		// or empty extra leaves the empty adapter in place.
		buyListInfoList.clear();
		if(shopBuyListInfoList!= null && shopBuyListInfoList.size()>0)
		{
			buyListInfoList.addAll(shopBuyListInfoList);
			adapter = new SwipeAdapter(ShopGoodListActivity.this,buyListInfoList);
			mListview.setAdapter(adapter);
		}
		
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.back_btn:
			// With nothing collected, the screen closes without setting a result.
			if("".equals(deleteId)||deleteId == null){
				finish();
			}else{
				Intent ii = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("DeleteId", deleteId);
				ii.putExtras(bundle);
				setResult(RESULT_OK, ii);
				finish();
			}
			
			break;
		}
	}
	
    /**
     * Appends one id to deleteId. The first call stores the id alone; for example, "7" then "9"
     * gives "7;9".
     */
    public void shanchuGood(String idId)
    {
    	if(!"".equals(deleteId)&& deleteId != null){
    		deleteId = deleteId + ";"+idId;
    	}else{
    		deleteId = idId;
    	}
   }

}
