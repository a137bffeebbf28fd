/*
 * Lists the current user's messages from the local message database and pages them in.
 * getMessageInfo queries up to GET_COUNT rows and appends them to messageList, a buffer.
 * loadMoreData then moves at most 15 buffered rows at a time into the adapter. Reaching the bottom
 * of the list schedules loadMoreData after 500 ms, and once the buffer is used up it queries
 * again, passing messageList.size() as the pageIndex argument. Pull-to-refresh and a RESULT_OK
 * from the detail screen both reload from 0 with a fresh adapter. The flags isLoading, loadFirst
 * and isLoadOver are shared by all of these paths.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenletix.client.adapter.MessageListAdapter;
import com.zenletix.client.bean.MessageInfo;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.database.MessageDBService;
import com.zenletix.client.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

public class UserMessageListActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		SwipeRefreshLayout.OnRefreshListener {

	private MessageListAdapter messageListAdapter;
	private View mFooterView;
	private ListView mListview;
	private ProgressBar progress;
	private TextView loadTextView;
	private boolean isLoading;
	/**
	 * Page size for each query; a page shorter than this marks the end of the data.
	 */
	private final int GET_COUNT = 20;
	private String type;
	private MyApplication myApplication;
	private MessageDBService helper;
	private List<MessageInfo> messageList = new ArrayList<MessageInfo>();
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * While true, onScroll ignores scrolling; it is cleared only after a non-empty page has been
	 * added.
	 */
	private boolean loadFirst = true;
	private Handler handler = new Handler();
	/**
	 * Set once a query returns fewer than GET_COUNT rows or none, so that loadMoreData stops
	 * querying and shows the end text instead.
	 */
	private boolean isLoadOver = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list);
		helper = new MessageDBService(this);
		myApplication = (MyApplication) getApplication();
		initView();
		initData();
	}

	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void initView() {
		type = getIntent().getStringExtra("type");
		TextView titleTv = (TextView) findViewById(R.id.top_title);
		titleTv.setText("我的消息");
		ImageView btnBack = (ImageView) findViewById(R.id.back_btn);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		mListview = (ListView) findViewById(R.id.msg_listview);
		mFooterView = getLayoutInflater().inflate(R.layout.loadmore, null);
		mListview.addFooterView(mFooterView);
		messageListAdapter = new MessageListAdapter(this,
				new ArrayList<MessageInfo>());
		mListview.setAdapter(messageListAdapter);
		mListview.setOnScrollListener(this);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row sits at position getCount(), so this check skips it. Adapter
				// items are copied from messageList in order, which lets position index
				// messageList directly.
				if (position < messageListAdapter.getCount()) {
					Intent ii = new Intent(UserMessageListActivity.this,
							UserMessageDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("userMessage",
							messageList.get(position));
					ii.putExtras(bundle);
					// Request code 88 is matched in onActivityResult.
					startActivityForResult(ii, 88);
				}
			}
		});
		progress = (ProgressBar) mFooterView.findViewById(R.id.progress);
		loadTextView = (TextView) mFooterView
				.findViewById(R.id.load_more_textView);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_msg);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.top_bg,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	private void initData() {
		getMessageInfo(GET_COUNT, 0, false);
	}

	/**
	 * 滚动到列表底部时延迟加载更多数据
	 */
	@Override
	public void onScroll(AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {

		if (loadFirst) {
			return;
		}
		// The footer is counted in totalItemCount. For example, with 15 items plus the footer,
		// firstVisibleItem 10 plus 6 visible rows equals 16, so the last row is visible and a load
		// starts.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& !isLoading) {
			isLoading = true;
			// isLoading is set before the delay so repeated scroll callbacks during the 500 ms
			// post nothing further; loadMoreData clears it.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadMoreData();
				}
			}, 500);
		}
	}

	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getMessageInfo(GET_COUNT, 0, true);
			}
		}, 50);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 加载更多数据。
	 */
	private void loadMoreData() {
		isLoading = true;
		// Example: with 20 rows buffered and 15 already shown, iterations 0 to 4 add rows 15 to
		// 19. At i=5 the index 20 reaches the buffer size, so the next page is queried (unless
		// isLoadOver) and the loop breaks. That query re-enters loadMoreData, which adds the new
		// rows.
		int count = messageListAdapter.getCount();
		for (int i = 0; i < 15; i++) {
			if ((count + i) < messageList.size()) {
				messageListAdapter.addCommentItem(messageList.get(count + i));
			} else if (!isLoadOver) {
				getMessageInfo(GET_COUNT, messageList.size(), false);
				break;
			} else {
				// Runs for each remaining iteration once the data is over, setting the same footer
				// state each time.
				progress.setVisibility(View.GONE);
				loadTextView.setText("没有更多啦~");
			}
		}
		messageListAdapter.notifyDataSetChanged();
		isLoading = false;
	}

	private void getMessageInfo(int pageSize, int pageIndex, boolean isRefresh) {
		List<MessageInfo> getMessageList = new ArrayList<MessageInfo>();
		// The user id, pageIndex and pageSize are passed to queryAll as strings.
		getMessageList = helper.queryAll(myApplication.getUserInfo()
				.getUserId(), pageIndex + "", pageSize + "");
		if (getMessageList != null && getMessageList.size() > 0) {
			// The reset happens only when rows came back, so an empty refresh result leaves the
			// current adapter in place.
			if (isRefresh) {
				resetListView();
				loadFirst = true;
				isLoadOver = false;
			}
			// For example, 12 rows with pageSize 20 means nothing is left to query.
			if (getMessageList.size() < pageSize) {
				isLoadOver = true;
			}
			messageList.addAll(getMessageList);
			// Shows the first batch straight away. loadFirst is cleared only afterwards, so the
			// adapter change does not trigger a scroll load.
			loadMoreData();
			loadFirst = false;
		} else {
			// An empty result hides the spinner and shows the end text; loadFirst stays as it was.
			progress.setVisibility(View.GONE);
			isLoadOver = true;
			if (pageIndex == 0) {
				loadTextView.setText("没有更多啦~");
			} else {
				loadTextView.setText("没有更多啦~");
			}
		}
		if (isRefresh) {
			// Only the refresh path started the swipe spinner, so only it stops it.
			mSwipeLayout.setRefreshing(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * A new empty adapter replaces the old one, because the old adapter's items would otherwise
	 * remain alongside the reloaded rows; the footer is set back to its loading state.
	 */
	private void resetListView() {
		messageList.clear();
		messageListAdapter = new MessageListAdapter(this,
				new ArrayList<MessageInfo>());
		mListview.setAdapter(messageListAdapter);

		progress.setVisibility(View.VISIBLE);
		loadTextView.setText("加载中…");
	}

	public void sysNotice(String message) {
		MyToast.getToast(this).systemNotice(message);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 88:
			if (resultCode == RESULT_OK) {
				// 更新消息列表
				messageList.clear();
				// Reloads from the start so that messages marked read in the detail screen are
				// shown with their updated state.
				getMessageInfo(GET_COUNT, 0, true);
				messageListAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
