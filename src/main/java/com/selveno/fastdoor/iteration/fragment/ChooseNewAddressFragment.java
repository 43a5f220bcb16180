/*
 * Runs a keyword POI search within the user's city and returns the tapped POI to the calling
 * activity under KEY_RESULT_POI. On start the keyboard opens. Each text change stores the trimmed
 * keyword in currentKeyword and starts a search, and the search listener filters the results into
 * poiList for the list. currentKeyword is shared between the text watcher and the listener, so a
 * result that arrives after the field was cleared does not refill the list. Touching the list
 * hides the keyboard.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiAddrInfo;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.adapter.PoiSearchAdapter;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.impl.AbsOnGetPoiSearchResultListener;
import com.selveno.fastdoor.iteration.impl.AbsTextWatcher;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseNewAddressFragment extends BaseFragment {

    public static final String KEY_RESULT_POI = "key_poi_info";

    private View rootView;

    private ListView lv_addr_guess;
    private List<PoiInfo> poiList;
    private PoiCitySearchOption searchOption;
    private PoiSearch poiSearch;
    private PoiSearchAdapter resultAdapter;
    private String currentKeyword;

    public ChooseNewAddressFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            // Inflated against the container with attachToRoot false, because the fragment manager
            // attaches the returned view itself. The cached root is reused on later calls.
            rootView = inflater.inflate(R.layout.fragment_choose_new_addr, container, false);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();

        initData();
    }

    @Override
    protected void initView() {
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        EditText et_search = (EditText) rootView.findViewById(R.id.et_search);
        et_search.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 获取关键字
                String keyword = s.toString().trim();

                // 搜索目标关键字
                searchKeyword(keyword);
            }
        });

        lv_addr_guess = (ListView) rootView.findViewById(R.id.lv_addr_guess);
        lv_addr_guess.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // poiList is refilled in place and shown through the adapter, so the position maps
                // directly to it. The cast selects the Parcelable overload of putExtra.
                data.putExtra(KEY_RESULT_POI, (Parcelable) poiList.get(position));
                mActivity.setResult(Activity.RESULT_OK, data);
                mActivity.finish();
            }
        });
        lv_addr_guess.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputTools.hideKeyboard(v);
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // delivers item clicks.
                return false;
            }
        });

        // 打开输入法
        InputTools.toggleKeyBoard(et_search, "open");
    }

    @Override
    protected void initData() {
        // Every call rebuilds the search instance. initPoiSearch destroys any earlier one first.
        initPoiSearch();
    }

    @Override
    public void onDestroy() {
        if (poiSearch != null) {
            poiSearch.destroy();
            // Clearing the field means a later initPoiSearch finds nothing to destroy a second
            // time.
            poiSearch = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                InputTools.hideKeyboard(v);
                mActivity.finish();
                break;
        }
    }

    /**
     * 初始化 百度地图
     */
    private void initPoiSearch() {
        // Uses the stored "city" value and falls back to "location_city" when "city" is not set.
        String city = PrefUtil.getString("city", PrefUtil.getString("location_city"));

        if (poiSearch != null) {
            poiSearch.destroy();
        }
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new AbsOnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {

                // A result arriving after the keyword was cleared is ignored.
                if (TextUtils.isEmpty(currentKeyword)) {
                    return;
                }

                // A null result shows a tip and keeps the previous rows.
                if (poiResult == null) {
                    Tips.tipLong("未找到结果");
                    return;
                }

                // The list is cleared in place rather than replaced, so the adapter and the row
                // click handler keep the same instance.
                if (poiList != null) {
                    poiList.clear();
                } else {
                    poiList = new ArrayList<>();
                }

                List<PoiInfo> allPoi = poiResult.getAllPoi();
                if (allPoi != null && allPoi.size() > 0) {
                    for (PoiInfo poiInfo : allPoi) {
                        if (poiInfo == null) {
                            continue;
                        }
                        // Drops POIs with no name, no location, or a coordinate that is not
                        // strictly positive, NaN included. For example, a longitude of 0.0 is
                        // skipped.
                        if (TextUtils.isEmpty(poiInfo.name) || poiInfo.location == null || !(poiInfo.location.latitude > 0) || !(poiInfo.location.longitude > 0)) {
                            continue;
                        }

                        // An empty address gets the first address entry of the result, or else the
                        // city name. The PoiInfo is changed in place before it is returned.
                        if (TextUtils.isEmpty(poiInfo.address)) {
                            String tempAddr = city;

                            List<PoiAddrInfo> allAddr = poiResult.getAllAddr();
                            if (allAddr != null && allAddr.size() > 0) {
                                PoiAddrInfo poiAddrInfo = allAddr.get(0);
                                if (poiAddrInfo != null && !TextUtils.isEmpty(poiAddrInfo.address)) {
                                    tempAddr = poiAddrInfo.address;
                                }
                            }
                            poiInfo.address = tempAddr;
                        }

                        // 添加到集合
                        poiList.add(poiInfo);
                    }
                }

                // 显示结果列表
                showListViewOfSearch(poiList);
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
            }
        });

        searchOption = new PoiCitySearchOption();
        searchOption.city(city);
        // City and page size of 20 are fixed here. searchKeyword only changes the keyword.
        searchOption.pageCapacity(20);
    }

    /**
     * 显示结果列表
     */
    private void showListViewOfSearch(List<PoiInfo> poiList) {
        // The adapter is created once. Later calls pass the same list to setDataList.
        if (resultAdapter == null) {
            resultAdapter = new PoiSearchAdapter(mActivity, poiList);
            lv_addr_guess.setAdapter(resultAdapter);
        }else {
            lv_addr_guess.setAdapter(resultAdapter);
            resultAdapter.setDataList(poiList);
        }
    }

    private void searchKeyword(String keyword) {

        // The keyword is stored before the empty check, so the listener already sees a cleared
        // field when a late result arrives.
        currentKeyword = keyword;

        if (TextUtils.isEmpty(keyword)) {

            if (poiList != null) {
                // An empty keyword clears the rows in place and makes no search. No views are
                // hidden or shown here.
                poiList.clear();

                // 通知刷新
                resultAdapter.notifyDataSetChanged();
            }

            return;
        }

        // 设置搜索目标关键字
        searchOption.keyword(keyword);

        // The search runs on every text change, and results come back asynchronously in the
        // listener.
        poiSearch.searchInCity(searchOption);
    }

}
