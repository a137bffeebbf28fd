// Stand-in for the Baidu map search SDK's OnGetPoiSearchResultListener (its older two-method form).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
