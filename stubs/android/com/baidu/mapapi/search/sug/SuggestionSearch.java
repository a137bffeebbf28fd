// Stand-in for the Baidu map search SDK's SuggestionSearch: instead of asking the map server it matches the
// keyword against the stand-in's place list (places of the given city first) and hands the result to the
// registered listener later on the main thread, as the SDK does.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;

public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(final SuggestionSearchOption option) {
		if (option == null || option.keyword == null || option.keyword.trim().isEmpty()) {
			return false;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				SuggestionResult result = new SuggestionResult();
				for (Places p : Places.find(option.keyword, option.city, false)) {
					SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
					info.key = p.name;
					info.city = p.city;
					info.district = p.district;
					if (result.suggestions == null) {
						result.suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
					}
					result.suggestions.add(info);
				}
				result.error = result.suggestions == null ? SuggestionResult.ERRORNO.RESULT_NOT_FOUND : SuggestionResult.ERRORNO.NO_ERROR;
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}
}
