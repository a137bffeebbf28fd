// Stand-in for the Baidu map search SDK's PoiResult: one page of the places a POI search found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	int totalPoiNum;
	List<PoiInfo> pois;

	public int getTotalPoiNum() {
		return totalPoiNum;
	}

	/** The number of places on this page. */
	public int getCurrentPageCapacity() {
		return pois == null ? 0 : pois.size();
	}

	/** The places of this page, or null when nothing was found. */
	public List<PoiInfo> getAllPoi() {
		return pois;
	}
}
