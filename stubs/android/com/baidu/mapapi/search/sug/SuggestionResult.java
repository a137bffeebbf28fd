// Stand-in for the Baidu map search SDK's SuggestionResult: the places suggested for a keyword.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
	}

	List<SuggestionInfo> suggestions;

	/** The suggestions, or null when nothing was found. */
	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
