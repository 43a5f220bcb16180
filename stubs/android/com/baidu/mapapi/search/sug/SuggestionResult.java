/*
 * Stand-in for the Baidu search SDK (not served): the suggested places for a typed text.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PlaceHttp;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult extends SearchResult {
    private final List<SuggestionInfo> suggestions;

    SuggestionResult(JSONObject json) {
        this(suggestions(json), json);
    }

    private SuggestionResult(List<SuggestionInfo> suggestions, JSONObject json) {
        super(PlaceHttp.status(json, !suggestions.isEmpty()));
        this.suggestions = suggestions;
    }

    private static List<SuggestionInfo> suggestions(JSONObject json) {
        List<SuggestionInfo> list = new ArrayList<>();
        JSONArray places = json == null ? null : json.optJSONArray("places");
        for (int i = 0; places != null && i < places.length(); i++) {
            JSONObject p = places.optJSONObject(i);
            if (p == null) {
                continue;
            }
            SuggestionInfo info = new SuggestionInfo();
            info.key = PlaceHttp.text(p, "name");
            info.city = PlaceHttp.text(p, "city");
            info.district = PlaceHttp.text(p, "district");
            info.pt = new LatLng(p.optDouble("lat"), p.optDouble("lng"));
            list.add(info);
        }
        return list;
    }

    /** Null when nothing was found. */
    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions.isEmpty() ? null : suggestions;
    }

    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        public LatLng pt;
    }
}
