/*
 * Screen for choosing a city. A header row shows the city found by location, and below it is the
 * list of opened cities fetched from the server. Tapping the header or a city stores that city as
 * MyApplication's location city, returns RESULT_OK and closes, so the calling screen can reload
 * for it. The list starts empty, and the empty-state text shows when it is still empty after a
 * reply or an error.
 */
package com.zenletix.client.city;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenletix.client.R;
import com.zenletix.client.bean.CityInfo;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.common.VolleyUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择城市：列出已开通城市，选中的城市作为当前定位城市返回首页（RESULT_OK）
 */
public class SelectCityActivity extends Activity implements View.OnClickListener {

	private MyApplication app;
	private ListView cityListView;
	private TextView noResultText;
	private TextView locateText;
	/**
	 * Backing list of the ArrayAdapter; it is cleared and refilled in place, so the adapter sees
	 * the change on notifyDataSetChanged.
	 */
	private List<String> cityNames = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_city_main);
		app = (MyApplication) getApplication();

		TextView title = (TextView) findViewById(R.id.top_title);
		title.setText("选择城市");
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		noResultText = (TextView) findViewById(R.id.tv_noresult);

		cityListView = (ListView) findViewById(R.id.list_view);
		//当前定位城市
		View header = getLayoutInflater().inflate(R.layout.city_total_item, null);
		locateText = (TextView) header.findViewById(R.id.locate);
		String locationCity = app.getLocationCity();
		// A null or empty location shows the failure text, and tapping it then does nothing
		// because onClick repeats the same check.
		locateText.setText(locationCity != null && !"".equals(locationCity) ? locationCity : "定位失败");
		locateText.setOnClickListener(this);
		// Passing false for isSelectable keeps the header out of item clicks, so onClick is its
		// only handler.
		cityListView.addHeaderView(header, null, false);
		adapter = new ArrayAdapter<String>(this, R.layout.city_item, R.id.city, cityNames);
		cityListView.setAdapter(adapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the header, so subtracting it maps position 1 to cityNames index
				// 0; the range check drops any position outside the list.
				int index = position - cityListView.getHeaderViewsCount();
				if (index >= 0 && index < cityNames.size()) {
					chooseCity(cityNames.get(index));
				}
			}
		});
		getCityList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.locate:
			String locationCity = app.getLocationCity();
			if (locationCity != null && !"".equals(locationCity)) {
				chooseCity(locationCity);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 选中的城市作为当前城市，首页据此重新加载
	 */
	private void chooseCity(String city) {
		// This sets locationCity, not MyApplication's separate city field.
		app.setLocationCity(city);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 获取已开通城市列表
	 */
	private void getCityList() {
		StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/");
		url.append("system/get_city_list.do");
		JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url.toString(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					ErrorInfo reqRst = new ErrorInfo();
					reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
					// jsonToBean returns null for unparsable JSON, and reading that result throws
					// into the catch, which leaves the list unchanged.
					if ("00000".equals(reqRst.getError_code())) {
						// getString throws JSONException when the citys key is missing;
						// getObjectsFromJson returns an empty list, never null, for bad content.
						List<CityInfo> cityList = JsonControl.getObjectsFromJson(response.getString("citys"), CityInfo.class);
						cityNames.clear();
						for (CityInfo city : cityList) {
							cityNames.add(city.getCity());
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after success and failure alike, so a failed parse with no earlier data
				// still shows the empty text.
				noResultText.setVisibility(cityNames.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				noResultText.setVisibility(cityNames.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
		VolleyUtil.getRequestQueue().add(jr);
	}
}
