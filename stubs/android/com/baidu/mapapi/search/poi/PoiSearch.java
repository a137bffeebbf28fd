// Stand-in for the Baidu map search SDK's PoiSearch: instead of asking the map server it searches the
// stand-in's place list (nearby: within the radius, nearest first; in a city: that city's places) and hands
// one page of the result to the registered listener later on the main thread, as the SDK does.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(final PoiNearbySearchOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		List<Places> found = new ArrayList<Places>();
		for (Places p : Places.find(option.keyword, null, false)) {
			if (Places.distance(p.location, option.location) <= option.radius) {
				found.add(p);
			}
		}
		Collections.sort(found, new Comparator<Places>() {
			@Override
			public int compare(Places a, Places b) {
				return Double.compare(Places.distance(a.location, option.location), Places.distance(b.location, option.location));
			}
		});
		deliver(found, option.pageNum, option.pageCapacity);
		return true;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (option == null || option.city == null) {
			return false;
		}
		deliver(Places.find(option.keyword, option.city, true), option.pageNum, option.pageCapacity);
		return true;
	}

	private void deliver(List<Places> found, int pageNum, int pageCapacity) {
		final PoiResult result = new PoiResult();
		result.totalPoiNum = found.size();
		for (int i = pageNum * pageCapacity; i < found.size() && i < (pageNum + 1) * pageCapacity; i++) {
			Places p = found.get(i);
			PoiInfo info = new PoiInfo();
			info.uid = p.uid;
			info.name = p.name;
			info.address = p.address;
			info.city = p.city;
			info.location = p.location;
			if (result.pois == null) {
				result.pois = new ArrayList<PoiInfo>();
			}
			result.pois.add(info);
		}
		result.error = result.pois == null ? PoiResult.ERRORNO.RESULT_NOT_FOUND : PoiResult.ERRORNO.NO_ERROR;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}
}
