/*
 * Lets the user pick an address, either one saved on the server or one found by map POI search.
 * Saved addresses load from the server into one list. Typing a keyword runs a city-scoped POI
 * search, and its filtered results replace the saved list on screen. Tapping a saved address
 * returns it to the caller at once. Tapping a POI, or the map-search entry, opens another screen
 * with REQUEST_CODE_EDIT_ADDRESS, and any OK result from that screen is passed on unchanged as
 * this screen's result. The search instance is created once in initData and released in onDestroy.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiAddrInfo;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.adapter.AddressesAdapter;
import com.selveno.fastdoor.iteration.adapter.PoiSearchAdapter;
import com.selveno.fastdoor.iteration.base.BaseHaveHandlerFragment;
import com.selveno.fastdoor.iteration.bean.GetAddressListBean;
import com.selveno.fastdoor.iteration.impl.AbsOnGetPoiSearchResultListener;
import com.selveno.fastdoor.iteration.impl.AbsTextWatcher;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.module.order.actb.ChooseMapAddressActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressFragment extends BaseHaveHandlerFragment<GetAddressListBean> {

    public static final String KEY_CURRENT_ADDRESS = "key_current_address";
    public static final String KEY_CHOSEN_ADDRESS = "key_chosen_address";
    public static final String KEY_CHOSEN_HISTORY_ADDRESS = "key_chosen_history_address";

    public static final int REQUEST_CODE_EDIT_ADDRESS = 0x11;

    private View rootView;

    public static final String TITLE = "选择地址";
    private ListView listView_addresses;
    private AddressesAdapter addressesAdapter;

    private ListView lv_addr_guess;
    private List<PoiInfo> poiList;
    private PoiCitySearchOption searchOption;
    private PoiSearch poiSearch;
    private PoiSearchAdapter resultAdapter;

    private LinearLayout ll_addresses;
    private int currentAddress;

    public ChooseAddressFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is cached across onCreateView calls, so a recreated fragment view keeps
        // its widgets and the adapters already attached to them.
        if (rootView == null) {
            rootView = View.inflate(mActivity, R.layout.fragment_choose_address, null);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views are reused when the view is recreated, so their listeners are attached once.
        if (poiSearch == null) {
            initView();
        }

        // Unlike initView, this runs on every activity creation. It rereads the current address id
        // and refetches the saved addresses each time.
        initData();
    }

    @Override
    protected void initView() {

        ll_addresses = (LinearLayout) rootView.findViewById(R.id.ll_addresses);

        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        lv_addr_guess = (ListView) rootView.findViewById(R.id.lv_addr_guess);
        lv_addr_guess.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // poiList is only cleared and refilled after it is first created, never replaced,
                // so the row position indexes the same list the result adapter was given.
                geToEditAddress(poiList.get(position));
            }
        });

        LinearLayout ll_map_search = (LinearLayout) rootView.findViewById(R.id.ll_map_search);
        ll_map_search.setOnClickListener(this);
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

        listView_addresses = (ListView) rootView.findViewById(R.id.listView_addresses);

        listView_addresses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the saved address both as separate fields and as the whole entity under
                // KEY_CHOSEN_ADDRESS. The caller can use either form.
                GetAddressListBean.AddressEntity addressEntity = addressesAdapter.getItem(position);
                Intent data = new Intent();
                data.putExtra("lat", addressEntity.getLatitude());
                data.putExtra("lon", addressEntity.getLongitude());
                data.putExtra("addr", addressEntity.getArea());
                data.putExtra("addr_name", addressEntity.getTitle());
                data.putExtra("addr_complement", addressEntity.getAddress());
                data.putExtra("phone", addressEntity.getMobile());
                data.putExtra(KEY_CHOSEN_ADDRESS, addressEntity);
                // The id goes back under the same key that initData reads, so a caller passing it
                // in again gets the same address marked as current.
                data.putExtra(KEY_CURRENT_ADDRESS, addressEntity.getAddress_id());

                mActivity.setResult(Activity.RESULT_OK, data);
                mActivity.finish();
            }
        });
    }

    private void searchKeyword(String keyword) {

        // The keyword is already trimmed, so empty or whitespace-only input clears the POI results
        // and shows the saved addresses again, with no search made. INVISIBLE keeps each list's
        // layout space.
        if (TextUtils.isEmpty(keyword)) {

            if (poiList != null) {
                poiList.clear();

                // 通知刷新
                resultAdapter.notifyDataSetChanged();
            }

            lv_addr_guess.setVisibility(View.INVISIBLE);
            ll_addresses.setVisibility(View.VISIBLE);

            return;
        }

        lv_addr_guess.setVisibility(View.VISIBLE);
        ll_addresses.setVisibility(View.INVISIBLE);

        // 设置搜索目标关键字
        searchOption.keyword(keyword);

        poiSearch.searchInCity(searchOption);
    }

    @Override
    protected void initData() {

        Intent intent = mActivity.getIntent();
        // The id is -1 when the caller passes none.
        currentAddress = intent.getIntExtra(KEY_CURRENT_ADDRESS, -1);

        if (poiSearch == null) {
            initPoiSearch();
        }

        // The response comes back through mJsonHandler, is parsed into the class from
        // setResponseClass, and reaches onSuccess.
        NetApi.getAddressList(mJsonHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                InputTools.hideKeyboard(v);
                mActivity.finish();
                break;
            case R.id.ll_map_search:

                InputTools.hideKeyboard(v);
                goToMapChooseAddress();

                break;
        }
    }

    /**
     * 初始化 百度地图
     */
    private void initPoiSearch() {
        // Uses the stored "city" value and falls back to "location_city" when "city" is not set.
        String city = PrefUtil.getString("city", PrefUtil.getString("location_city"));

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new AbsOnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {

                // A null result only shows a tip. The list from the previous search stays on
                // screen.
                if (poiResult == null) {
                    Tips.tipLong("未找到结果");
                    return;
                }

                // The list is cleared in place rather than replaced, so the adapter and the row
                // click handler keep pointing at the same instance.
                if (poiList != null) {
                    poiList.clear();
                } else {
                    poiList = new ArrayList<>();
                }

                Logger.i("poiResult.getTotalPoiNum() = " + poiResult.getTotalPoiNum());
                List<PoiInfo> allPoi = poiResult.getAllPoi();
                if (allPoi != null && allPoi.size() > 0) {
                    for (PoiInfo poiInfo : allPoi) {
                        if (poiInfo == null) {
                            continue;
                        }
                        Logger.d("poiInfo.name = " + poiInfo.name);
                        Logger.d("poiInfo.title = " + poiInfo.address);
                        Logger.d("poiInfo.city= " + poiInfo.city);
                        if (poiInfo.location != null) {
                            Logger.d("location.latitude = " + poiInfo.location.latitude);
                            Logger.d("location.longitude = " + poiInfo.location.longitude);
                        }
                        // Skips POIs with no name or no location. The !(x > 0) form also rejects
                        // NaN. For example, latitude 0.0 fails the test, and so does NaN, because
                        // NaN > 0 is false.
                        if (TextUtils.isEmpty(poiInfo.name) || poiInfo.location == null || !(poiInfo.location.latitude > 0) || !(poiInfo.location.longitude > 0)) {
                            continue;
                        }

                        // An empty address is filled from the first address entry in the result,
                        // or else from the city name. Every such POI in one result gets the same
                        // fallback.
                        if (TextUtils.isEmpty(poiInfo.address)) {
                            String tempAddr = city;

                            List<PoiAddrInfo> allAddr = poiResult.getAllAddr();
                            if (allAddr != null && allAddr.size() > 0) {
                                PoiAddrInfo poiAddrInfo = allAddr.get(0);
                                if (poiAddrInfo != null && !TextUtils.isEmpty(poiAddrInfo.address)) {
                                    tempAddr = poiAddrInfo.address;
                                }
                            }
                            // The PoiInfo is changed in place, so the edit screen later receives
                            // the filled-in address.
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
        // At most 20 POIs come back per search.
        searchOption.pageCapacity(20);
    }

    /**
     * 显示结果列表
     */
    private void showListViewOfSearch(List<PoiInfo> poiList) {
        // The adapter is created once. Later calls hand the same list to setDataList.
        if (resultAdapter == null) {
            resultAdapter = new PoiSearchAdapter(mActivity, poiList);
            lv_addr_guess.setAdapter(resultAdapter);
        }else {
            lv_addr_guess.setAdapter(resultAdapter);
            resultAdapter.setDataList(poiList);
        }
    }

    /**
     * 跳转到 地图里面选择地址
     */
    private void goToMapChooseAddress() {
        Intent intent = new Intent(mActivity, ChooseMapAddressActivity.class);
        // Starting from the fragment sends the result to this fragment's onActivityResult. The map
        // screen and the edit screen share one request code, so both results are handled the same
        // way.
        startActivityForResult(intent, REQUEST_CODE_EDIT_ADDRESS);
    }

    /**
     * 去地址编辑页面
     */
    private void geToEditAddress(PoiInfo poiInfo) {
        Intent intent = new Intent(mActivity, NewPageActivity.class);
        intent.putExtra("fragmentName", EditAddressFragment.class.getName());
        // EditAddressFragment, hosted by NewPageActivity, receives the chosen PoiInfo under this
        // key.
        intent.putExtra("key_poi_info", poiInfo);

        startActivityForResult(intent, REQUEST_CODE_EDIT_ADDRESS);
    }

    @Override
    protected Class<GetAddressListBean> setResponseClass() {
        return GetAddressListBean.class;
    }

    @Override
    protected void onSuccess(GetAddressListBean response, String rawJsonResponse) {
        GetAddressListBean.DataEntity data = response.getData();
        // A null payload or an empty address list leaves any list already shown untouched.
        if (data == null) {
            return;
        }
        List<GetAddressListBean.AddressEntity> addressList = data.getData();

        // 显示结果列表
        if (addressList != null && addressList.size() > 0) {

            if (addressesAdapter == null) {
                // The id read in initData is passed to the adapter along with the list.
                addressesAdapter = new AddressesAdapter(mActivity, addressList, currentAddress);
                listView_addresses.setAdapter(addressesAdapter);
            }else {
                listView_addresses.setAdapter(addressesAdapter);
                addressesAdapter.setDataList(addressList);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled child screen leaves this screen open, so the user can choose again.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_EDIT_ADDRESS:
                if (data != null) {
                    // The child's Intent is passed on unchanged, so the caller gets whatever
                    // extras that screen set.
                    mActivity.setResult(Activity.RESULT_OK, data);
                    mActivity.finish();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the search instance made in initPoiSearch.
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        super.onDestroy();
    }

}
