/*
 * Stand-in for the Baidu search SDK (not served): suggestions while typing, asked of the backend
 * replacement's place search (search.core.PlaceHttp describes the contract); the listener is
 * called on the main thread.
 */
package com.baidu.mapapi.search.sug;

import android.text.TextUtils;

import com.baidu.mapapi.search.core.PlaceHttp;

import org.json.JSONObject;

public class SuggestionSearch {
    private static final int LIMIT = 10;
    private OnGetSuggestionResultListener mListener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    /** False (and no call of the listener) without a keyword. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (TextUtils.isEmpty(option.keyword)) {
            return false;
        }
        PlaceHttp.ask("search", new PlaceHttp.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                if (mListener != null) {
                    mListener.onGetSuggestionResult(new SuggestionResult(json));
                }
            }
        }, "q", option.keyword, "city", option.city, "limit", String.valueOf(LIMIT));
        return true;
    }

    /** Answers still on their way are dropped. */
    public void destroy() {
        mListener = null;
    }
}
