// Stand-in for the Baidu map search SDK's OnGetSuggestionResultListener: receives a suggestion result.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
