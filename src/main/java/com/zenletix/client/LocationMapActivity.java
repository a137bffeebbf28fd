/*
 * Lets the user pick a place near the current location and returns name, address, latitude and
 * longitude to the caller. onCreate initializes the map SDK and reads the stored coordinates from
 * MyApplication. It then runs a nearby place search whose listener refills poiList and the
 * adapter. Tapping a row returns that place with its coordinates. Tapping the search box opens
 * SearchAddressActivity, and a place picked there is returned with null coordinates.
 */
package com.zenletix.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiInfo;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.zenletix.client.common.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择区域：列出定位点附近的地点（不画地图），也可转到地址搜索；
 * 选中后返回 name、address、latitude、longitude。
 */
public class LocationMapActivity extends Activity implements View.OnClickListener {

	private static final int REQUEST_SEARCH = 1;

	private MyApplication app;
	private TextView searchText;
	private TextView tvShowLocation;
	private List<PoiInfo> poiList = new ArrayList<PoiInfo>();
	private ArrayAdapter<PoiInfo> poiAdapter;
	private PoiSearch poiSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialized with the application context before PoiSearch is created below.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_location_map);
		app = (MyApplication) getApplicationContext();

		findViewById(R.id.search_back_btn).setOnClickListener(this);
		searchText = (TextView) findViewById(R.id.etMLCityPoi);
		searchText.setText(getIntent().getStringExtra("name"));
		searchText.setOnClickListener(this);
		tvShowLocation = (TextView) findViewById(R.id.tvShowLocation);

		ListView lvPoiList = (ListView) findViewById(R.id.lvPoiList);
		// Wraps the shared poiList, so clearing and refilling it and then calling
		// notifyDataSetChanged updates the rows. Recycled rows are reused.
		poiAdapter = new ArrayAdapter<PoiInfo>(this, R.layout.mapview_location_poi_lv_item, poiList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.mapview_location_poi_lv_item, parent, false);
				}
				PoiInfo info = getItem(position);
				((TextView) convertView.findViewById(R.id.tvMLIPoiName)).setText(info.name);
				((TextView) convertView.findViewById(R.id.tvMLIPoiAddress)).setText(info.address);
				return convertView;
			}
		};
		lvPoiList.setAdapter(poiAdapter);
		lvPoiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes poiList directly because the list has no header.
				PoiInfo info = poiList.get(position);
				// Coordinates are returned as strings, the same form MyApplication keeps them in.
				returnResult(info.name, info.address, String.valueOf(info.location.latitude),
						String.valueOf(info.location.longitude));
			}
		});

		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				// Each result clears the old list first, so a failed search leaves the list empty.
				poiList.clear();
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
					poiList.addAll(result.getAllPoi());
					tvShowLocation.setText("当前位置附近");
				} else {
					tvShowLocation.setText("附近没有找到地点，请搜索");
				}
				poiAdapter.notifyDataSetChanged();
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
		});
		searchNearby();
	}

	/** 查询定位点附近的地点 */
	private void searchNearby() {
		// A null or empty coordinate means there is no location fix yet, so no search is started.
		if (app.getLat() == null || "".equals(app.getLat()) || app.getLng() == null || "".equals(app.getLng())) {
			tvShowLocation.setText("未获取到定位，请搜索地址");
			return;
		}
		tvShowLocation.setText("定位中…");
		// Once non-empty, both coordinates are parsed as decimal numbers.
		LatLng center = new LatLng(Double.parseDouble(app.getLat()), Double.parseDouble(app.getLng()));
		// Searches within 3000 metres and asks for one page of at most 20 places.
		poiSearch.searchNearby(new PoiNearbySearchOption().location(center).radius(3000).pageCapacity(20));
	}

	private void returnResult(String name, String address, String latitude, String longitude) {
		Intent intent = new Intent();
		intent.putExtra("name", name);
		intent.putExtra("address", address);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back_btn:
			finish();
			break;
		case R.id.etMLCityPoi:
			Intent intent = new Intent(this, SearchAddressActivity.class);
			// The current text in the box is passed on as the starting query.
			intent.putExtra("name", searchText.getText().toString());
			startActivityForResult(intent, REQUEST_SEARCH);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A place picked on the search screen is passed straight back, which also ends this
		// activity.
		if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK) {
			// 搜索结果没有坐标
			returnResult(data.getStringExtra("name"), data.getStringExtra("address"), null, null);
		}
	}
}
