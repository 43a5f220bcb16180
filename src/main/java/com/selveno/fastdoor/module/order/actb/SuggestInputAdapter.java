/*
 * Binds Baidu map suggestion entries to rows of adapter_poi_search. getView reuses a recycled row
 * when the list offers one and otherwise inflates a new one, then writes the suggestion key and
 * the joined city and district.
 */
package com.selveno.fastdoor.module.order.actb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.selveno.fastdoor.R;

import java.util.List;

/**
 * Keyword suggestions of the map address chooser: the suggested place and its city and district.
 */
public class SuggestInputAdapter extends ArrayAdapter<SuggestionResult.SuggestionInfo> {

    public SuggestInputAdapter(Context context, List<SuggestionResult.SuggestionInfo> list) {
        // The layout id passed to ArrayAdapter is not used to build rows, since getView is
        // overridden and inflates the layout itself.
        super(context, R.layout.adapter_poi_search, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.adapter_poi_search, null);
        }
        SuggestionResult.SuggestionInfo sug = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_addr_name)).setText(sug.key);
        ((TextView) convertView.findViewById(R.id.tv_addr)).setText(sug.city + sug.district);
        return convertView;
    }
}
