/*
 * Shows a bubble popup listing places found by a keyword search and reports the place the user
 * picks. searchAddress runs the search in the city that was cached in preferences when the window
 * was built. It refills the list the adapter reads and tells the caller whether anything was
 * found. Tapping a row dismisses the bubble and passes the place to the item listener. The
 * view-more button instead starts a full search screen from the owning fragment with the last
 * keywords, and its result returns under REQUEST_SEARCH.
 */
package com.selveno.fastdoor.views.bubble;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.search.core.PoiInfo;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.AddressSearchActivity;
import com.selveno.fastdoor.iteration.adapter.PoiSearchAdapter;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.manager.PoiSearcher;

import java.util.ArrayList;
import java.util.List;

public class SmartAddrPopWindow extends BubblePopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Request code for the search screen started from the fragment; the fragment's
     * onActivityResult can match on it.
     */
    public static final int REQUEST_SEARCH = 0x123;
    private List<PoiInfo> poiInfoList;
    private PoiSearchAdapter smartPoiAdapter;
    private OnSmartItemClickListener onItemClickListener;
    private final Fragment fragment;
    private String city;
    private String keyWords;

    public SmartAddrPopWindow(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        // This check guards the cast in init, where the adapter is built with context as an
        // Activity.
        if (!(context instanceof Activity))
            throw new IllegalArgumentException("context mast be instance of Activity !");
        init();
    }

    private void init() {

        View contentView = View.inflate(context, R.layout.layout_pop_smartadd, null);
        ListView listView = contentView.findViewById(R.id.lv_address);
        TextView btnViewMore = contentView.findViewById(R.id.tv_view_more);
        View imgViewClose = contentView.findViewById(R.id.img_close);
        imgViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnViewMore.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // This one list object is handed to the adapter, so later searches change its contents in
        // place rather than replacing it.
        poiInfoList = new ArrayList<>();
        smartPoiAdapter = new PoiSearchAdapter((Activity) context, poiInfoList);
        listView.setAdapter(smartPoiAdapter);
        // Read only once, here; a city stored in preferences later is used only by a newly built
        // window.
        city = PrefUtil.getString("city", "");
        setBubbleView(contentView);
        setAutoDissmiss(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // The window closes even when the position is out of range, and in that case nothing is
        // reported.
        if (smartPoiAdapter == null || position > poiInfoList.size() - 1) {
            return;
        }
        PoiInfo poiInfo = smartPoiAdapter.getItem(position);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClicked(poiInfo);
        }
    }

    public SmartAddrPopWindow setOnItemClickListener(OnSmartItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_view_more) {
            dismiss();
            fragment.startActivityForResult(AddressSearchActivity.getIntent(context, keyWords), REQUEST_SEARCH);
        }
    }

    public SmartAddrPopWindow searchAddress(String words, final OnSearchResultBackListener listener) {
        // Saved so the view-more button can pass the same words on to the search screen.
        keyWords = words;
        new PoiSearcher.Builder()
                .callback(poiInfoList -> {
                    // The callback's parameter shadows the field; this.poiInfoList is the
                    // adapter's list, which is cleared first so that a null result leaves it
                    // empty.
                    this.poiInfoList.clear();
                    if(poiInfoList != null)
                        this.poiInfoList.addAll(poiInfoList);
                    refreshList();
                    // An empty result sends the error text to the listener and any result sends
                    // success; either way the list has already been refreshed.
                    if (this.poiInfoList == null || this.poiInfoList.isEmpty()) {
                        if (listener != null) {
                            listener.onError("未搜索到地址");
                        }
                    } else if (listener != null) {
                        listener.onSearchResult();
                    }
                })
                .prepare(city)
                .search(words);
        // Returns this for chaining; the results arrive later, through the callback.
        return this;
    }

    /**
     * 刷新列表数据
     */
    private void refreshList() {
        if (smartPoiAdapter != null)
            smartPoiAdapter.notifyDataSetChanged();
    }

    public interface OnSearchResultBackListener {
        void onSearchResult();

        void onError(String error);
    }

    public interface OnSmartItemClickListener {
        void onItemClicked(PoiInfo poiInfo);
    }

    @Override
    public void show(View parent, int gravityMode) {
        // Both offsets come from the measured width with integer maths: a width of 90 gives
        // offsetX 135 and offsetY -120, since (-90*4)/3 is -120.
        int offsetX = getMeasuredWidth() * 3 / 2;
        int offsetY = -getMeasuredWidth() * 4 / 3;
        this.show(parent, gravityMode, offsetX, offsetY,0);
    }
}
