/*
 * Lets the user pick an address on a map and returns it to the calling screen. onCreate reads the
 * caller's extras, then initView sets up the map, a periodic location client, a geocoder and a
 * suggestion search. The first location fix centres the map on the passed coordinates, a stored
 * city centre or the fix itself, and reverse-geocodes that point. Each reverse-geocode result
 * records city and district and refills mInfoList, the list behind the nearby-place adapter.
 * Lifting a finger after a map drag, or picking a typed suggestion, requests a new reverse
 * geocode, and tapping a place sets mSelectPoi, which the send button returns.
 */
package com.selveno.fastdoor.module.order.actb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.impl.AbsTextWatcher;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 选择地址页面
 */
public class ChooseMapAddressActivity extends BaseActivity {
    /**
     * Coordinates passed by the caller; the first location fix treats a value of zero or below as
     * not given.
     */
    double lat, lon;

    /**
     * Passed through unchanged into the result intent of the send button.
     */
    public String st = "";
    public String phone;// 电话号码
    /**
     * Both flags default to true when the caller omits the extra.
     */
    public boolean need_edit_detail;// 要不要填写详细地址
    public boolean need_edit_phone;//要不要填写电话号码
    private LinearLayout ll_part1, ll_part2;
    private EditText et_search;
    private TextView ib_search;
    private ListView lv_part2;
    double mLatitude;// 纬度
    double mLongitude;// 经度
    LatLng mLocationLatLng;// 定位的坐标
    /**
     * Cleared by the first fix, so later fixes only move the blue location dot and never recentre
     * the map.
     */
    boolean isFirstLoc = true; // 是否首次定位
    MapView mMapView;
    MapStatus mMapStatus;
    BaiduMap mBaiduMap;
    LocationClient mLocationClient;
    // 定位相关
    MyBDLocationListener mListener;
    GeoCoder mGeoCoder; // 地理编码服务
    ListView mListViewPoi;
    /**
     * Shared with mAdapter, which reads this same list; reverse-geocode results clear and refill
     * it in place.
     */
    List<PoiInfo> mInfoList; // 周边地址集合
    /**
     * Set by tapping a row in the place list and read by the send button.
     */
    PoiInfo mSelectPoi; // 当前选中项的Poi信息
    PoiAdapterOld mAdapter; // 适配器
    ImageView mSelectImg;// 当前选中的位置标识
    /**
     * Captured once in initView; while it is null, the touch listener ignores every drag.
     */
    Point mCenterPoint = null;

    //供选择地址使用
    SuggestInputAdapter poiAdapter;
    /**
     * Extra keys under which onActivityResult adds the last geocoded city and district.
     */
    public static final String KEY_SELECTED_CITY = "key_selected_city";
    public static final String KEY_SELECTED_DISTRICT = "key_selected_district";
    /**
     * Overwritten by each successful reverse geocode, and set to empty strings when the result has
     * no address detail.
     */
    private String city;
    private String district;

    public InputMethodManager imm;
    /**
     * Request code whose OK result is forwarded as this screen's own result.
     */
    public static final int REQUEST_CODE_EDIT_ADDRESS = 17;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        st = intent.getStringExtra("st");
        // A missing coordinate extra reads as 0, which the first location fix treats as not given.
        lat = intent.getDoubleExtra("lat", 0);
        lon = intent.getDoubleExtra("lon", 0);

        phone=intent.getStringExtra("phone");
        need_edit_detail = intent.getBooleanExtra("need_edit_detail", true);
        need_edit_phone =intent.getBooleanExtra("need_edit_phone",true);
        setContentView(R.layout.act_chooseplace);
        findViewById(R.id.btn_back).setOnClickListener(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client, geocoder, suggestion search and map are all set up in initView, so
        // this one check guards all four releases.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mGeoCoder.destroy();
            mSuggestionSearch.destroy();
            mMapView.onDestroy();
        }
    }

    @Override
    protected void initView() {
        ll_part1 = (LinearLayout) findViewById(R.id.ll_part1);
        ll_part2 = (LinearLayout) findViewById(R.id.ll_part2);
        lv_part2 = (ListView) findViewById(R.id.lv_part2);
        et_search = (EditText) findViewById(R.id.et_search);
        ib_search = (TextView) findViewById(R.id.ib_search);
        ib_search.setOnClickListener(this);


        mMapView = (MapView) findViewById(R.id.chooseplace_bmapView);
        mMapView.showZoomControls(false);

        mBaiduMap = mMapView.getMap();
        // Zoom is set before any fix arrives; later recentring changes only the target and keeps
        // level 17.
        MapStatusUpdate mapStatus = MapStatusUpdateFactory.zoomTo(17);
        mBaiduMap.setMapStatus(mapStatus);
        mBaiduMap.setOnMapTouchListener(touchListener);
        mInfoList = new ArrayList<PoiInfo>();

        mMapStatus = mBaiduMap.getMapStatus();

        // Screen point of the map centre; touchListener only needs it to be non-null.
        mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
        if (mCenterPoint != null) {
            Logger.i("x " + mCenterPoint.x + " y " + mCenterPoint.y);
        }

        // Starts as the map's default target and is replaced by each fix, drag and picked
        // suggestion.
        mLocationLatLng = mBaiduMap.getMapStatus().target;

        mBaiduMap.setMyLocationEnabled(true);
        mLocationClient = new LocationClient(this);
        mListener = new MyBDLocationListener();
        mLocationClient.registerLocationListener(mListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开GPS
        // Asks for coordinates in bd09ll, the latitude and longitude system that the map's LatLng
        // values use.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // 1000 * 60 * 5 ms = 300000 ms, a new fix about every five minutes.
        option.setScanSpan(1000 * 60 * 5);// 设置定位间隔
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(mGeoListener);
        mListViewPoi = (ListView) findViewById(R.id.place_list);
        mListViewPoi.setOnItemClickListener(itemClickListener);
        // The adapter reads mInfoList, so list changes show once notifyDataSetChanged is called.
        mAdapter = new PoiAdapterOld(this, mInfoList);
        mListViewPoi.setAdapter(mAdapter);
        mSelectImg = new ImageView(this);

        //检索建议
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
            finish();

        } else if (id == R.id.btn_send) {
            Intent intent = new Intent();
            // Returns the chosen place as separate lat, lon and addr extras, the caller's st
            // value, and the PoiInfo itself.
            intent.putExtra("lat", mSelectPoi.location.latitude);
            intent.putExtra("lon", mSelectPoi.location.longitude);
            intent.putExtra("addr", mSelectPoi.address);
            intent.putExtra("st", st);
            intent.putExtra("key_poi_info", mSelectPoi);
            setResult(RESULT_OK, intent);
            finish();

        } else if (id == R.id.ib_search) {
            et_search.setVisibility(View.VISIBLE);
            // Each non-empty edit posts a suggestion request 600 ms later; the runnable reads
            // searchContent when it runs, so quick typing sends several requests, each for the
            // latest text.
            et_search.addTextChangedListener(new AbsTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    searchContent = et_search.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchContent)) {
                        FdCommon.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getAddr(searchContent);
                            }
                        }, 600);
                    }
                }
            });
            // Swaps the map panel for the suggestion panel and opens the keyboard on the search
            // box.
            ib_search.setVisibility(View.GONE);
            ll_part1.setVisibility(View.GONE);
            ll_part2.setVisibility(View.VISIBLE);
            InputTools.toggleKeyBoard(et_search, "open");
        }
    }

    private SuggestionSearchOption searchOption;

    private void getAddr(String str) {
        // One option object is reused; keyword and city are set again on every call.
        if (searchOption == null) {
            searchOption = new SuggestionSearchOption();
        }

        // Suggestions are limited to the city stored in preferences, with a fixed default when
        // none is stored.
        String city = PrefUtil.getString("city", "北京");
        mSuggestionSearch.requestSuggestion(searchOption.keyword(str).city(city));
    }

    String searchContent;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with RESULT_OK but no data; the method returns false for every
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return false;
    }

    // 百度地图定位监听
    private class MyBDLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // Ignores empty fixes and fixes that arrive without a map view.
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(data);
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, true, null);
            mBaiduMap.setMyLocationConfigeration(config);
            // Updated on every fix, including fixes after the first.
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();

            LatLng targetLatLng = new LatLng(mLatitude, mLongitude);// 定位后定位出来的位置坐标
            mLocationLatLng = new LatLng(mLatitude, mLongitude);
            if (isFirstLoc) {
                isFirstLoc = false;
                // Example: a missing lat extra reads as 0, so the stored city centre is used; if
                // that is 0 as well, targetLatLng stays at the device fix.
                if (lat > 0 && lon > 0){
                    targetLatLng = new LatLng(lat, lon);// 传入的位置坐标
                }else {
                    //获取数据中设定的城市经纬度
                    float lat=PrefUtil.getFloat("city_lat",0);
                    float lon=PrefUtil.getFloat("city_lng",0);
                    if(lat>0 && lon>0){
                        targetLatLng = new LatLng(lat, lon);
                    }
                }

                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(targetLatLng);
                Logger.d("targetLatLng.latitude = " + targetLatLng.latitude);
                Logger.d("targetLatLng.longitude = " + targetLatLng.longitude);
                // The reverse geocode below fills the place list for the same point the map was
                // moved to.
                mBaiduMap.setMapStatus(u);
                // 反地理编码得到地址信息
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(targetLatLng));
            }
        }
    }

    // 地址监听，周围地址列表监听
    OnGetGeoCoderResultListener mGeoListener = new OnGetGeoCoderResultListener() {
        // 正向地理编码结果
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // Forward geocoding is never requested in the shown code; a failed result is only
            // logged.
            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                Logger.i("1111112");
            }
        }

        // 反向地理编码结果
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            if (reverseGeoCodeResult != null
                    && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                /**
                 * 获取所在城市和区县
                 */
                ReverseGeoCodeResult.AddressComponent area = reverseGeoCodeResult.getAddressDetail();
                // With no address detail, city and district become empty strings, and
                // onActivityResult forwards those.
                if(area!=null){
                    Logger.d("area.city = " + area.city);
                    Logger.d("area.district = " + area.district);
                    city=area.city;
                    district=area.district;
                }else {
                    city="";
                    district="";
                }

                List<PoiInfo> list = reverseGeoCodeResult.getPoiList();

                // An empty or missing place list leaves the previous entries on screen.
                if (list != null && list.size() > 0) {
                    mInfoList.clear();

                    for (PoiInfo poiInfo : list) {
                        // Entries without a name or an address are only logged and kept out of the
                        // list.
                        if (poiInfo == null || TextUtils.isEmpty(poiInfo.name) || TextUtils.isEmpty(poiInfo.address)) {
                            Logger.d("poiInfo = " + poiInfo);
                            if (poiInfo != null) {
                                Logger.d("poiInfo.city = " + poiInfo.city);
                                Logger.d("poiInfo.name = " + poiInfo.name);
                                Logger.d("poiInfo.title = " + poiInfo.address);
                            }
                        } else {
                            // A case-insensitive name match with the last chosen suggestion key
                            // goes to the front. Example: key "abc" and name "ABC" match. Before
                            // any suggestion the key is "", and empty names are skipped above, so
                            // the order stays as the geocoder returned it.
                            if (poiInfo.name.toUpperCase().equals(mSuggestionKey.toUpperCase())) {
                                mInfoList.add(0, poiInfo);
                            } else {
                                mInfoList.add(poiInfo);
                            }
                        }
                    }
                    // Resets the highlighted row to index 0 after the refill.
                    mAdapter.setNotifyTip(0);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                Logger.i("333333");
            }
        }
    };

    SuggestionSearch mSuggestionSearch;
    /**
     * Empty until a suggestion is picked, and then holds that suggestion's key for ordering the
     * place list.
     */
    private String mSuggestionKey ="";

    OnGetSuggestionResultListener suggestionListener = new OnGetSuggestionResultListener() {

        @Override
        public void onGetSuggestionResult(SuggestionResult suggestionResult) {
            // A missing result or missing suggestion list leaves the previous suggestions on
            // screen.
            if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
                return;
            }
            List<SuggestionResult.SuggestionInfo> list = suggestionResult.getAllSuggestions();

            List<SuggestionResult.SuggestionInfo> newList = new ArrayList<SuggestionResult.SuggestionInfo>();
            if (list.size() > 0) {
                // Keeps only suggestions that have a point and whose city equals the stored city
                // exactly.
                String cityStr = PrefUtil.getString("city", "");
                for (int i = 0; i < list.size(); i++) {
                    SuggestionResult.SuggestionInfo sug = list.get(i);
                    if (sug.pt != null && cityStr.equals(sug.city)) {
                        newList.add(sug);
                    }
                }
            }

            // The first result creates the adapter and its click handler; later results replace
            // the adapter's contents.
            if (poiAdapter == null) {
                poiAdapter = new SuggestInputAdapter(ChooseMapAddressActivity.this, newList);
                lv_part2.setAdapter(poiAdapter);
                lv_part2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking a suggestion restores the map panel, hides the keyboard, moves
                        // the map to the suggestion's point and reverse-geocodes that point to
                        // refill the place list.
                        SuggestionResult.SuggestionInfo sug = poiAdapter.getItem(position);
                        et_search.setVisibility(View.GONE);
                        ib_search.setVisibility(View.VISIBLE);
                        ll_part1.setVisibility(View.VISIBLE);
                        ll_part2.setVisibility(View.GONE);
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); //强制隐藏键盘
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(sug.pt);
                        mBaiduMap.animateMapStatus(u);
                        mLocationLatLng = sug.pt;
                        mSuggestionKey = sug.key;
                        Logger.d("sug.pt = " + sug.pt);
                        Logger.d("sug.key = " + sug.key);
                        Logger.d("sug.district = " + sug.district);
                        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(sug.pt));
                    }
                });
            } else {
                // Replaces the adapter's items with the filtered list and then refreshes the rows.
                poiAdapter.clear();
                poiAdapter.addAll(newList);
                poiAdapter.notifyDataSetChanged();
            }
        }
    };

    // poi列表的监听
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Highlights the tapped row; the adapter refresh at the end redraws the rows with the
            // new highlight.
            mAdapter.setNotifyTip(position);
            BitmapDescriptor bd = BitmapDescriptorFactory
                    .fromResource(R.drawable.dian2);

            // Removes earlier overlays, so only the marker for the latest tapped place remains.
            mBaiduMap.clear();
            PoiInfo poi = mAdapter.getItem(position);
            mSelectPoi = poi;
            LatLng curLat = poi.location;
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(curLat);
            mBaiduMap.animateMapStatus(u);
            // An anchor of 0.5, 0.5 centres the icon on the place's point.
            MarkerOptions ooA = new MarkerOptions().position(curLat).icon(bd).anchor(0.5f, 0.5f);
            mBaiduMap.addOverlay(ooA);
            mAdapter.notifyDataSetChanged();
        }
    };

    // 地图移动监听
    BaiduMap.OnMapTouchListener touchListener = new BaiduMap.OnMapTouchListener() {

        @Override
        public void onTouch(MotionEvent event) {
            // Acts only when the finger lifts, reading the map centre after the drag and
            // reverse-geocoding it.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mCenterPoint == null) {
                    return;
                }

                mLocationLatLng = mBaiduMap.getMapStatus().target;
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mLocationLatLng));
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result that carries data is used: the city and district are added to that
        // data and returned as this screen's result.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_EDIT_ADDRESS:
                if (data != null) {
                    data.putExtra(KEY_SELECTED_CITY, city);
                    data.putExtra(KEY_SELECTED_DISTRICT, district);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            default:
                break;
        }

    }
}
