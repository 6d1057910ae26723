/*
 * Gives recent-query search suggestions under AUTHORITY by setting up the platform's
 * SearchRecentSuggestionsProvider when the provider is constructed.
 */
package com.mitevex.coupons.ui.nearby;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionCouponsProvider extends SearchRecentSuggestionsProvider{
		
	public final static String AUTHORITY = "com.mitevex.coupons.ui.SearchSuggestionCouponsProvider";

	public final static int MODE = DATABASE_MODE_QUERIES;
	
	public SearchSuggestionCouponsProvider(){
		setupSuggestions(AUTHORITY, MODE);
	}

}
