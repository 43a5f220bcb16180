/*
 * Lets the user pick an address on a Baidu map and returns it to the caller as a
 * GetAddressListBean.AddressEntity under KEY_ADDRINFO_RESULT. Three tabs switch between nearby
 * POIs, local history and the saved address list fetched through NetApi. Nearby entries come from
 * reverse geocoding: the caller's address, the coordinates saved in preferences, a location fix,
 * or the map centre after each pan is sent to mGeoCoder, and its result listener refills the
 * nearby list. Any list tap, or a POI returned by AddressSearchActivity, goes through
 * setResultAndBack, which converts the item and finishes. initBDmap must run before initLoaction,
 * which uses mBaiduMap and mGeoCoder.
 */
package com.selveno.fastdoor.iteration.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.androidkun.xtablayout.XTabLayout;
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
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.adapter.AddressHistoryAdapter;
import com.selveno.fastdoor.iteration.adapter.AddressesAdapter;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.AddressHistoryBean;
import com.selveno.fastdoor.iteration.bean.GetAddressListBean;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.manager.AddressHistoryManager;
import com.selveno.fastdoor.module.order.actb.PoiAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressV20Activity extends BaseActivity {

    /**
     * The caller may pass a starting address under KEY_ADDRINFO_FROM; the chosen address goes back
     * under KEY_ADDRINFO_RESULT, and onActivityResult reads the search screen's POI under that
     * same key.
     */
    public static final String KEY_ADDRINFO_FROM = "key_addrinfo_from";
    public static final String KEY_ADDRINFO_RESULT = "key_addrinfo_result";

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private RelativeLayout mRlBack;
    private RelativeLayout mRlSearch;
    private XTabLayout tabLayout;
    private ListView mLvNearBy;
    private ListView mLvHistory;
    private ListView mLvCollect;
    private ImageView mIvRequestLoction;
    private LinearLayout mLlNearBy;
    private LinearLayout mLlHistory;
    private LinearLayout mLlCollect;
    /**
     * Created in initLoaction; onDestroy dereferences it without a null check, so onDestroy relies
     * on initLoaction having run.
     */
    LocationClient mLocationClient;
    /**
     * Last position from locationListener; it stays null until the first fix and decides which
     * branch startGetLocation takes.
     */
    private LatLng mLocationLatLng;
    /**
     * Current map centre, refreshed after each fix, pan and geocode result, and handed to the
     * nearby adapter as the reference point for distances.
     */
    private LatLng mCenterLoction;
    private GeoCoder mGeoCoder;
    /**
     * Screen point of the map target, captured after the initial zoom; onMapStatusChangeFinish
     * only checks it for null.
     */
    private Point mCenterPoint;
    /**
     * Marker at the saved preference coordinates; initLoaction adds it only while this is null.
     */
    private Overlay locationMarkt;

    /**
     * Request code for AddressSearchActivity, matched in onActivityResult.
     */
    private static final int REQ_SEARCH = 0x10;
    GetAddressListBean.AddressEntity addrInfoFrom;
    GetAddressListBean.AddressEntity addrInfoResult;
    PoiAdapter mNearbyAdapter;

    /**
     * Owned by mNearbyAdapter as well, so refreshNearByList mutates this list in place rather than
     * replacing it.
     */
    List<PoiInfo> neaByList;
    List<GetAddressListBean.AddressEntity> collectList;
    /**
     * Loaded once from AddressHistoryManager on the first visit to the history tab.
     */
    List<AddressHistoryBean> historyList;

    AddressHistoryAdapter mHistoryAdapter;
    AddressesAdapter mCollectAdapter;

    /**
     * Order matters: initView finds the list views that initNearByList and initItemClickedListener
     * use, and initBDmap creates the map and geocoder that initLoaction calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address_v20);
        initIntent();
        initView();
        initBDmap();
        initTabLayout();
        initLoaction();
        initNearByList();
        initItemClickedListener();
    }

    /**
     * addrInfoFrom stays null when there is no intent or extra, and later code then treats it as
     * invalid.
     */
    private void initIntent() {
        Intent intent = getIntent();
         if (intent != null) {
             addrInfoFrom = intent.getParcelableExtra(KEY_ADDRINFO_FROM);
         }
    }

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        mLlNearBy = (LinearLayout) findViewById(R.id.ll_nearby);
        mLvNearBy = (ListView) findViewById(R.id.lv_nearby);
        mLlHistory = (LinearLayout) findViewById(R.id.ll_history);
        mLvHistory = (ListView) findViewById(R.id.lv_history);
        mLlCollect = (LinearLayout) findViewById(R.id.ll_collect);
        mLvCollect = (ListView) findViewById(R.id.lv_collect);
        mIvRequestLoction = (ImageView) findViewById(R.id.img_request_location);

        // All three clicks go to this activity's onClick.
        mRlBack.setOnClickListener(this);
        mRlSearch.setOnClickListener(this);
        mIvRequestLoction.setOnClickListener(this);
    }
    //初始化百度地图
    private void initBDmap(){
        mMapView = (MapView) findViewById(R.id.map_view);
        mMapView.showZoomControls(false);//不显示缩放控件
        mMapView.showScaleControl(false);//不显示比例尺
        mBaiduMap = mMapView.getMap();
        // The zoom is applied before targetScreen is read, so mCenterPoint reflects the zoomed map
        // state.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
        mBaiduMap.setMapStatus(msu);

        mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
        mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);

        // One geocoder serves every reverse-geocode request; all results arrive in mGeoListener.
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(mGeoListener);
    }

    //初始化Tab
    private void initTabLayout(){
        tabLayout = (XTabLayout) findViewById(R.id.tab_layout);
        tabLayout.setxTabDisplayNum(3);//最多可显示Tab个数
        tabLayout.addTab(createTab(tabLayout, "附近地址"),true);//isSeleted判断当前要显示的Tab
        tabLayout.addTab(createTab(tabLayout, "历史地址"),false);
        tabLayout.addTab(createTab(tabLayout, "我的地址"),false);

        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                switchList(tab);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });
    }
    private XTabLayout.Tab createTab(XTabLayout tabLayout, String tabText){
        XTabLayout.Tab tab = tabLayout.newTab();
        tab.setText(tabText);
        return tab;
    }
    /**
     * Matches on the same literal labels passed to createTab in initTabLayout, so renaming a tab
     * means changing both places.
     */
    private void switchList(XTabLayout.Tab tab){
        if("附近地址".equals(tab.getText())){
            showNearByLayout();
        }else if("历史地址".equals(tab.getText())){
            showHistoryLayout();
        }else if("我的地址".equals(tab.getText())){
            showCollectLayout();
        }
    }

    private void showNearByLayout(){
        mLlNearBy.setVisibility(View.VISIBLE);
        mLlHistory.setVisibility(View.GONE);
        mLlCollect.setVisibility(View.GONE);
    }

    /**
     * The history list is refreshed on every switch to this tab.
     */
    private void showHistoryLayout(){
        mLlHistory.setVisibility(View.VISIBLE);
        mLlNearBy.setVisibility(View.GONE);
        mLlCollect.setVisibility(View.GONE);
        refreshHistoryList();
    }

    /**
     * Each switch to this tab reuses cached addresses or fetches them.
     */
    private void showCollectLayout(){
        mLlCollect.setVisibility(View.VISIBLE);
        mLlNearBy.setVisibility(View.GONE);
        mLlHistory.setVisibility(View.GONE);
        refreshCollectAddress();
    }

    /**
     * Places the marker at the last coordinates saved in preferences. mLocationLatLng stays null
     * until the first fix arrives, so startGetLocation starts the LocationClient.
     */
    private void initLoaction(){
        // The saved pair is used as-is for the marker; only when both values are non-zero is it
        // also geocoded and centred.
        float lat = PrefUtil.getFloat("location_lat");
        float lng = PrefUtil.getFloat("location_lng");
        LatLng savedLatLng = new LatLng(lat, lng);
        //设置开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(locationListener);

        if(locationMarkt == null){
            MarkerOptions markerOptions_center = new MarkerOptions()
                    .position(savedLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.kfw_icon_location));
            locationMarkt = mBaiduMap.addOverlay(markerOptions_center);
        }
        // A caller address with positive coordinates takes priority; this branch does not start
        // the LocationClient, so no fix arrives until the user taps the location button.
        if(isValideAddrInfo(addrInfoFrom)){
            LatLng latLng = new LatLng(addrInfoFrom.getLatitude(), addrInfoFrom.getLongitude());
            MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(latLng);
            mBaiduMap.animateMapStatus(u2);
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }else{
            // Until the first fix arrives, the map shows the saved position and its surroundings.
            if(lat != 0 && lng != 0){
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(savedLatLng));
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(savedLatLng));
            }
            startGetLocation();
        }
    }
    /**
     * Three cases: with a fix already held, it recentres on it and geocodes it; with no fix and
     * the client stopped, it configures and starts the client; with the client running, it asks
     * for a fresh fix. Results of the last two arrive in locationListener.
     */
    private void startGetLocation(){
        if(mLocationLatLng != null) {
            if(mGeoCoder != null){
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mLocationLatLng));
            }
            MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(mLocationLatLng);
            mBaiduMap.animateMapStatus(u2);
        }else if (!mLocationClient.isStarted()) {
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            //可选，设置坐标类型，默认gcj02
            option.setCoorType("bd09ll");
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        }else {
            mLocationClient.requestLocation();
        }
    }

    /**
     * Each fix updates the my-location layer, recentres the map, stores mLocationLatLng and starts
     * a reverse geocode of that point.
     */
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //map view 销毁后不在处理新接收的位置
            if (location != null && mMapView != null) {
                try {
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude())
                            .build();

                    // The exception from any SDK call is printed and the rest of this fix is
                    // skipped.
                    mBaiduMap.setMyLocationData(locData);
                    BitmapDescriptor mIconLocation = BitmapDescriptorFactory.fromResource(R.drawable.kfw_icon_location);
                    MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                            true, mIconLocation);
                    mBaiduMap.setMyLocationConfigeration(myLocationConfiguration);

                    LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
                    mLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(center);
                    // setMapStatus applies the move at once, unlike animateMapStatus, so
                    // getMapStatus().target on the next line reads the new centre.
                    mBaiduMap.setMapStatus(update);

                    mCenterLoction = mBaiduMap.getMapStatus().target;
                    if(mGeoCoder != null){
                        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(center));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Only the finish callback acts; the start and in-progress callbacks are left empty.
     */
    BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Geocodes wherever the map came to rest, so the nearby list follows both user pans
            // and programmatic moves.
            if(mCenterPoint != null && mapStatus != null){
                mCenterLoction =  mapStatus.target;
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mCenterLoction));
            }
        }
    };

    /**
     * Both coordinates must be strictly positive: 31.2/121.5 passes, while null, 0/0 or any
     * negative value fails.
     */
    private boolean isValideAddrInfo(GetAddressListBean.AddressEntity address){
        if(address != null && address.getLatitude() > 0 && address.getLongitude() > 0){
            return true;
        }
        return false;
    }
    /**
     * Forward geocoding is not used here; only reverse results are handled.
     */
    OnGetGeoCoderResultListener mGeoListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Failed or empty responses are ignored, leaving the current nearby list unchanged.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                try {
                    // Re-reads the centre so the adapter measures distances from where the map is
                    // now.
                    mCenterLoction = mBaiduMap.getMapStatus().target;
                }catch (Exception e){
                    e.printStackTrace();
                }
                List<PoiInfo> pointInfoList = result.getPoiList();
                refreshNearByList(pointInfoList);
            }
        }
    };

    /**
     * With a valid caller address, that address becomes the first nearby entry before any geocode
     * result arrives.
     */
    private void initNearByList(){
        if(neaByList == null){
            neaByList = new ArrayList<>();
        }
        if(isValideAddrInfo(addrInfoFrom)) {
            PoiInfo info = new PoiInfo();
            info.location = new LatLng(addrInfoFrom.getLatitude(), addrInfoFrom.getLongitude());
            info.name = addrInfoFrom.getTitle();
            info.address = addrInfoFrom.getArea();
            info.city = addrInfoFrom.getCity();
            neaByList.add(info);
        }
        mNearbyAdapter = new PoiAdapter(this, neaByList);
        mLvNearBy.setAdapter(mNearbyAdapter);
    }
    /**
     * Each list's adapter supplies the item for the tapped position; setResultAndBack handles all
     * three item types.
     */
    private void initItemClickedListener(){
        mLvNearBy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiInfo tmpInfo = mNearbyAdapter.getItem(position);
                setResultAndBack(tmpInfo);
            }
        });
        mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressHistoryBean tmpInfo = mHistoryAdapter.getItem(position);
                setResultAndBack(tmpInfo);
            }
        });
        mLvCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetAddressListBean.AddressEntity tmpInfo = mCollectAdapter.getItem(position);
                setResultAndBack(tmpInfo);
            }
        });
    }

    /**
     * PoiInfo gives only city, coordinates, name and area; a history entry also copies address and
     * mobile; an AddressEntity is returned unchanged; any other type returns an empty entity. A
     * null item leaves the activity open.
     */
    private void setResultAndBack(Object object){
        if(object == null){
            return;
        }
        addrInfoResult = new GetAddressListBean.AddressEntity();
        if(object instanceof PoiInfo){
            PoiInfo tmpInfo = (PoiInfo)object;
            addrInfoResult.setCity(tmpInfo.city);
            addrInfoResult.setLatitude(tmpInfo.location.latitude);
            addrInfoResult.setLongitude(tmpInfo.location.longitude);
            addrInfoResult.setTitle(tmpInfo.name);
            addrInfoResult.setArea(tmpInfo.address);
        }else if(object instanceof AddressHistoryBean){
            AddressHistoryBean tmpInfo = (AddressHistoryBean)object;
            addrInfoResult.setCity(tmpInfo.getCity());
            addrInfoResult.setLatitude(tmpInfo.getLatitude());
            addrInfoResult.setLongitude(tmpInfo.getLongitude());
            addrInfoResult.setTitle(tmpInfo.getTitle());
            addrInfoResult.setArea(tmpInfo.getArea());
            addrInfoResult.setAddress(tmpInfo.getAddress());
            addrInfoResult.setMobile(tmpInfo.getMobile());
        }else if(object instanceof GetAddressListBean.AddressEntity){
            addrInfoResult = (GetAddressListBean.AddressEntity)object;
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_ADDRINFO_RESULT, addrInfoResult);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Used together with a valid caller address, this ensures the seeded entry survives only the
     * first geocode result.
     */
    private boolean isFirstTime = true;
    /**
     * An empty or null result returns early, leaving the list and adapter settings as they are.
     */
    private void refreshNearByList(List<PoiInfo> pointInfoList){
        if(pointInfoList == null || pointInfoList.isEmpty()){
            return;
        }else{
            // First result with a seeded caller address: POIs are appended after it, skipping any
            // whose name and area both equal the caller's title and area. For example, with the
            // seed at index 0 and five POIs of which one matches, the list ends with five entries.
            if(isValideAddrInfo(addrInfoFrom) && isFirstTime){
                isFirstTime = false;
                for(PoiInfo poiInfo : pointInfoList){
                    if(poiInfo.name.equals(addrInfoFrom.getTitle())
                            && poiInfo.address.equals(addrInfoFrom.getArea())){
                        continue;
                    }else{
                        neaByList.add(poiInfo);
                    }
                }
            }else {
                // Every later result replaces the whole list, including the seeded caller address.
                neaByList.clear();
                neaByList.addAll(pointInfoList);
            }
        }
        // Distance display and the nearest-item icon are turned on only once real geocode results
        // exist.
        if(mNearbyAdapter != null){
            mNearbyAdapter.setCenterLatLng(mCenterLoction);
            mNearbyAdapter.setShowNearestIcon(true);
            mNearbyAdapter.setShowDistance(true);
            mNearbyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The list is fetched once; later calls only notify the adapter, so they show only changes
     * made to that same list object.
     */
    private void refreshHistoryList(){
        if(historyList == null){
            historyList = AddressHistoryManager.getInstance().getHistoryAddressList();
        }
        if(mHistoryAdapter == null) {
            mHistoryAdapter = new AddressHistoryAdapter(this, historyList);
            mHistoryAdapter.setShowCollect(true);
            mLvHistory.setAdapter(mHistoryAdapter);
        }else {
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With data cached, the adapter is refilled without a request. An empty or missing response
     * leaves collectList null, so the next visit to the tab requests again.
     */
    private void refreshCollectAddress(){
        if (collectList != null && mCollectAdapter != null) {
            mCollectAdapter.setDataList(collectList);
            return;
        }
        NetApi.getAddressList(new BaseFDHandler<GetAddressListBean>(this) {
            @Override
            protected void onSuccess(GetAddressListBean response, String responseJson) {
                GetAddressListBean.DataEntity data = response.getData();
                if (data == null){
                    return;
                }
                List<GetAddressListBean.AddressEntity> resultList = data.getData();
                if (resultList != null && resultList.size() > 0) {
                    collectList = resultList;
                    if(mCollectAdapter == null){
                        mCollectAdapter = new AddressesAdapter(SelectAddressV20Activity.this,collectList);
                        mCollectAdapter.setShowBottomLine(true);
                        mLvCollect.setAdapter(mCollectAdapter);
                    }else {
                        mCollectAdapter.setDataList(collectList);
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back finishes without setting a result.
        if (v.getId() == R.id.rl_back) {
            finish();
        }else if (v.getId() == R.id.img_request_location) {
            startGetLocation();
        }else if (v.getId() == R.id.rl_search) {
            Intent intent = new Intent();
            intent.setClass(this, AddressSearchActivity.class);
            // The chosen POI returns through onActivityResult with REQ_SEARCH.
            startActivityForResult(intent, REQ_SEARCH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SEARCH && resultCode == RESULT_OK && data != null) {
            // The search screen returns a PoiInfo, which setResultAndBack converts to an
            // AddressEntity before finishing.
            PoiInfo info = data.getParcelableExtra(KEY_ADDRINFO_RESULT);
            if (info != null) {
                setResultAndBack(info);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        if(mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Forwards the pause to the MapView, as onResume does for resume.
        super.onPause();
        if(mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the geocoder and map, then stops the location client if it is running.
        super.onDestroy();
        if(mGeoCoder != null){
            mGeoCoder.destroy();
        }
        if(mMapView != null) {
            mMapView.onDestroy();
        }
        if(mLocationClient.isStarted()){
            mLocationClient.stop();
        }
    }
}
