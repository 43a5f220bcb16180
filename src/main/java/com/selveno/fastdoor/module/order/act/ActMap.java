/*
 * Shows an order's route on a Baidu map and can hand the trip to an external map app. onCreate
 * reads the start and end coordinates, mode, distance and optional courier details from the
 * Intent, then planRoute either drops one marker or starts a route search. The search answers
 * asynchronously through the result listener, which draws the first route line. When a courier id
 * is given, the courier's position is fetched at once and again every 15 seconds: a daemon Timer
 * posts to a main-looper Handler, which refetches and moves the courier marker. Each successful
 * route result clears the map, redraws the courier marker and records which route kind succeeded;
 * that choice later selects the Baidu navigation type.
 */
package com.selveno.fastdoor.module.order.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.overlayutil.BikingRouteOverlay;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.GetUserLocationBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.impl.AbsOnGetRoutePlanResultListener;
import com.selveno.fastdoor.iteration.interf.OnItemPickedListener;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.selveno.fastdoor.util.OpenLocalMapUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ActMap extends BaseActivity {


    /**
     * Boolean extra; true selects the path layout (distance and mode bar), false or absent selects
     * the order-status layout.
     */
    public static final String KEY_TYPE = "key_type";
    /**
     * Float extra in kilometres, shown by setDistance; it defaults to 0 when absent.
     */
    public static final String KEY_DISTANCE = "key_distance";

    public static final String KEY_LATLNG_START = "key_lat_lng_start";
    public static final String KEY_LATLNG_END = "key_lat_lng_end";
    /**
     * Mode extra compared against MODE_DRIVING, MODE_WALKING and MODE_RIDING; it decides both the
     * label text and which route search runs.
     */
    public static final String KEY_MODE = "key_mode";
    public static final String MODE_DRIVING = "driving";
    public static final String MODE_WALKING = "walking";
    /**
     * Int extra; -1 (the default when absent) means no courier, so no location polling and no
     * courier panel.
     */
    public static final String KEY_COURIER_ID = "key_courier_id";
    public static final String MODE_RIDING = "riding";
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private RoutePlanSearch mSearch;
    private double latStart;
    private double lngStart;
    private double latEnd;
    private double lngEnd;
    private Overlay overlayLoct;
    private Overlay overlayCourier;
    /**
     * Holds one of the ROUTE_PLAN_* values and starts at 0, which is ROUTE_PLAN_DRIVING. A route
     * result overwrites it, and startBaiduAppNavi switches on it.
     */
    private int chosenRoutePlan = 0;
    private TextView tv_open_bdmap;
    private float distance;
    /**
     * Set just before a Baidu navigation is opened, so that onDestroy calls
     * BaiduMapNavigation.finish.
     */
    private boolean baiduMapNavigationOpened;
    /**
     * Read only in the path layout; in the status layout it stays null, so searchRoutePlan matches
     * no mode and starts no search.
     */
    private String navgationMode;
    private static final int ROUTE_PLAN_DRIVING = 0;
    private static final int ROUTE_PLAN_BIKING = 1;
    private static final int ROUTE_PLAN_WALKING = 2;
    private Timer mTimer;//用于定时刷新骑士位置
    private MyTimerTask mTimerTask;
    private Handler mHandler;
    /**
     * Message code posted by MyTimerTask; the Handler refetches the courier only for this what
     * value.
     */
    private final int EVENT_LOCK_WINDOW = 0x200;
    /**
     * Last courier position received, kept so clearAndAddCourier can redraw the marker after a
     * route result clears the map.
     */
    private LatLng courierLatLng;
    private String name;
    private String pic;
    private String mobile;

    private LinearLayout ll_path;
    private TextView tv_path_distance;
    private RelativeLayout rl_orderstatus;
    private TextView tv_drive_mode;
    private TextView tv_status;
    private RelativeLayout rl_c_status;
    private ImageView iv_c_avatar;
    private TextView tv_c_desc;
    private ImageView iv_c_call;
    private boolean isTypePath = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_map);
        final Intent intent = getIntent();
        ll_path = (LinearLayout) findViewById(R.id.ll_path);
        tv_path_distance = (TextView) findViewById(R.id.tv_path_distance);
        tv_open_bdmap = (TextView) findViewById(R.id.tv_open_bdmap);
        tv_open_bdmap.setOnClickListener(this);
        rl_orderstatus = (RelativeLayout) findViewById(R.id.rl_orderstatus);
        tv_drive_mode = (TextView) findViewById(R.id.tv_drive_mode);
        // A missing extra shows as "0.0 km".
        distance = intent.getFloatExtra(KEY_DISTANCE, 0);
        isTypePath = intent.getBooleanExtra(KEY_TYPE, false);
        if (isTypePath) {
            ll_path.setVisibility(View.VISIBLE);
            rl_orderstatus.setVisibility(View.GONE);
            navgationMode = intent.getStringExtra(KEY_MODE);
            // In the path layout, an empty or absent mode shows the riding label. The stored
            // navgationMode stays empty, though, so no route search matches it.
            setDistance(tv_path_distance, distance);
            if (!TextUtils.isEmpty(navgationMode)) {
                setDrivingMode(navgationMode);

            } else {
                setDrivingMode(ActMap.MODE_RIDING);
            }
        } else {
            ll_path.setVisibility(View.GONE);
            rl_orderstatus.setVisibility(View.VISIBLE);
        }


        LatLng startPosition = intent.getParcelableExtra(KEY_LATLNG_START);
        LatLng endPosition = intent.getParcelableExtra(KEY_LATLNG_END);
        name = intent.getStringExtra("name");
        pic = intent.getStringExtra("pic");
        mobile = intent.getStringExtra("mobile");
        // A missing start or end extra becomes the point (0, 0). planRoute treats coordinates that
        // are not positive as unusable.
        latStart = startPosition == null ? 0 : startPosition.latitude;
        lngStart = startPosition == null ? 0 : startPosition.longitude;
        latEnd = endPosition == null ? 0 : endPosition.latitude;
        lngEnd = endPosition == null ? 0 : endPosition.longitude;
        mMapView = (MapView) findViewById(R.id.map);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14));
        mMapView.showZoomControls(false);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_c_desc = (TextView) findViewById(R.id.tv_c_desc);
        rl_c_status = (RelativeLayout) findViewById(R.id.rl_c_status);
        iv_c_avatar = (ImageView) findViewById(R.id.iv_c_avatar);
        iv_c_call = (ImageView) findViewById(R.id.iv_c_call);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_navigation).setOnClickListener(this);
        // The true argument makes the timer thread a daemon, so it does not keep the process
        // alive; it is cancelled in onDestroy.
        mTimer = new Timer(true);
        // The timer thread cannot touch views or the map, so MyTimerTask only posts a message.
        // This Handler runs the network fetch and the marker update on the main thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null && msg.what == EVENT_LOCK_WINDOW) {
                    // The id is read again from the captured Intent on each tick instead of being
                    // stored in a field.
                    int courierId = intent.getIntExtra(KEY_COURIER_ID, -1);
                    if (courierId != -1) {
                        getCourierLocation(courierId);
                    }
                }
            }
        };
        int courierId = intent.getIntExtra(KEY_COURIER_ID, -1);
        if (courierId != -1) {
            // The first fetch happens right away because the timer's first tick comes only after a
            // 15-second delay.
            getCourierLocation(courierId);
            startLockWindowTimer();
            tv_status.setVisibility(View.GONE);
            rl_c_status.setVisibility(View.VISIBLE);

            Glider.load(iv_c_avatar, pic);
            tv_c_desc.setText("骑士" + name + "已接单，将准时为你送达");
            iv_c_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FdUtils.call(ActMap.this, mobile);
                }
            });
        } else {
            tv_status.setVisibility(View.VISIBLE);
            rl_c_status.setVisibility(View.GONE);
        }
        // Runs after the mode, coordinates and Handler are set up, because planRoute and
        // searchRoutePlan read those fields.
        planRoute(new LatLng(latStart, lngStart), new LatLng(latEnd, lngEnd));
    }

    /**
     * Picks one of four cases. Equal points get a single marker at the end point. A start that is
     * not positive with a positive end gets a marker at the end. An end that is not positive with
     * a positive start gets a marker at the start. Anything else starts a search. Example: start
     * missing becomes (0, 0) and end is (30.5, 114.3), so the second case draws one marker at the
     * end. If both are missing, both are (0, 0), the first case matches, and the marker sits at
     * (0, 0).
     */
    private void planRoute(final LatLng startPosition, final LatLng endPosition) {
        // A new search object is created and its listener attached even when no search is made;
        // onDestroy destroys it.
        mSearch = RoutePlanSearch.newInstance(); // 初始化路径搜索
        OnGetRoutePlanResultListenerImpl mResultListener = new OnGetRoutePlanResultListenerImpl();
        mSearch.setOnGetRoutePlanResultListener(mResultListener);
        if ((startPosition.latitude == endPosition.latitude) && (startPosition.longitude == endPosition.longitude)) {
            addLoctOverlay(endPosition);
        } else if ((startPosition.latitude <= 0 || startPosition.longitude <= 0)
                && (endPosition.latitude > 0 && endPosition.longitude > 0)) {
            addLoctOverlay(endPosition);
        } else if ((endPosition.latitude <= 0 || endPosition.longitude <= 0)
                && (startPosition.latitude > 0 && startPosition.longitude > 0)) {
            addLoctOverlay(startPosition);
        } else {
            searchRoutePlan(navgationMode);
        }
    }

    private void addLoctOverlay(final LatLng location) {

        // The previous location marker is removed first, so repeated calls leave only one.
        if (overlayLoct != null) {
            overlayLoct.remove();
        }
        MarkerOptions option = new MarkerOptions()
                .position(location)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_map_end));
        // The returned handle is kept so the next call can remove this marker.
        overlayLoct = mBaiduMap.addOverlay(option);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                .newLatLng(location));
    }

    private void setDistance(TextView text_d, float distance) {
        // Example: distance 3.5 gives "3.5 km". The span covers the last two characters, "km", at
        // 40% size; the number and the space keep full size.
        String s = distance + " km";
        SpannableString span = new SpannableString(s);
        span.setSpan(new RelativeSizeSpan(0.4f), s.length() - 2, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text_d.setText(span);
    }

    private void setDrivingMode(String mode) {
        // A mode matching none of the three constants leaves the label text unchanged.
        if (MODE_DRIVING.equals(mode)) {
            tv_drive_mode.setText("百度地图/驾车导航/距离最近");
        } else if (MODE_WALKING.equals(mode)) {
            tv_drive_mode.setText("百度地图/步行导航/距离最近");
        } else if (MODE_RIDING.equals(mode)) {
            tv_drive_mode.setText("百度地图/骑行导航/距离最近");
        }
    }

    @Override
    protected void onResume() {
        // The map view is forwarded the activity lifecycle before the superclass call; each
        // lifecycle method null-checks it.
        if (mMapView != null) {
            mMapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the route search, then the map view, then any opened navigation, and finally
        // stops the polling task and the timer. Cancelling the timer stops all later scheduled
        // ticks.
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (baiduMapNavigationOpened) {
            BaiduMapNavigation.finish(this);
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }


        super.onDestroy();
    }

    private void getCourierLocation(int courierId) {
        // The request is asynchronous. onSuccess stores the new position and moves the courier
        // marker; a response without data leaves the old marker in place.
        NetApi.getCourierLocation(courierId, new BaseFDHandler<GetUserLocationBean>(this) {
            @Override
            protected void onSuccess(GetUserLocationBean response, String responseString) {
                GetUserLocationBean.DataEntity location = response.getData();
                if (location == null) {
                    return;
                }
                courierLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                addCourierOverlay(courierLatLng);
            }

            @Override
            protected String setHttpTaskName() {
                return "获取骑士位置";
            }
        });
    }


    /**
     * The overlay handle is kept so the previous courier marker is removed first. The map
     * recentres on the courier.
     */
    private void addCourierOverlay(final LatLng latLng) {
        // Called on the first fetch, on every timer tick and after route results clear the map;
        // each call also pans the map to the courier.
        MarkerOptions option = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_c_map_new));

        if (overlayCourier != null) {
            overlayCourier.remove();
        }
        overlayCourier = mBaiduMap.addOverlay(option);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                .newLatLng(latLng));

    }

    @Override
    public void onClick(View v) {
        // tv_navigation offers an app picker and navigates using chosenRoutePlan. tv_open_bdmap
        // opens Baidu Map directly with the raw coordinates and navgationMode.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_navigation:
                startMapApp();
                break;
            case R.id.tv_open_bdmap:
                openBaiduMap(new LatLng(latStart, lngStart), new LatLng(latEnd, lngEnd), "", navgationMode);
                break;
        }
    }

    private void startMapApp() {
        // Index 0 is preselected. Index 0 leads to Baidu navigation and index 1 to Amap.
        DialogHelper.showItemPickerDialog(ActMap.this, new String[]{"百度地图", "高德地图"}, 0, new OnItemPickedListener() {
            @Override
            public void onItemPicked(int pickedIndex, String pickedValue) {
                Logger.d("pickedValue = " + pickedValue + ", pickedIndex = " + pickedIndex);
                if (pickedIndex == 0) {
                    startBaiduAppNavi();
                } else if (pickedIndex == 1) {
                    startGaoDeApp();
                }
            }
        });
    }

    /**
     * 启动高德地图/app进行导航
     */
    private void startGaoDeApp() {
        try {
            Intent intent = new Intent();
            // Both points pass through baiduToGaoDeLat and baiduToGaoDeLng before going into the
            // app URI. setPackage limits the intent to that one app.
            intent.setAction("android.intent.action.VIEW").addCategory("android.intent.category.DEFAULT").
                    setData(Uri.parse("androidamap://route?sourceApplication=" + "kfw"
                            + "&slat=" + baiduToGaoDeLat(latStart) + "&slon="
                            + baiduToGaoDeLng(lngStart) + "&sname=起点"
                            + "&dname=终点"
                            + "&dlat=" + baiduToGaoDeLat(latEnd) + "&dlon="
                            + baiduToGaoDeLng(lngEnd)
                            + "&dev=0&m=2&t=2"));
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } catch (NumberFormatException ex) {
            Tips.tipShort("位置坐标无效");
            ex.printStackTrace();
        } catch (Exception e) {
            String uri = "http://m.amap.com/?from="
                    + baiduToGaoDeLat(latStart) + ","
                    + baiduToGaoDeLng(lngStart) + "&to=" + baiduToGaoDeLat(latEnd)
                    + "," + baiduToGaoDeLng(lngEnd);
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(uri));
            startActivity(intent);
        }
    }

    /**
     * 路径规划
     */
    public void searchRoutePlan(String navigationMode) {

        // Uses the stored fields, not planRoute's arguments; both hold the same points when called
        // from planRoute.
        PlanNode stNode = PlanNode.withLocation(new LatLng(latStart, lngStart));
        PlanNode enNode = PlanNode.withLocation(new LatLng(latEnd, lngEnd));

        if (MODE_RIDING.equals(navigationMode)) {
            mSearch.bikingSearch(new BikingRoutePlanOption()
                    .from(stNode).to(enNode));
        } else if (MODE_DRIVING.equals(navigationMode)) {
            // The driving search uses the ECAR_DIS_FIRST policy; the biking and walking searches
            // set no policy.
            mSearch.drivingSearch(new DrivingRoutePlanOption()
                                    .from(stNode)
                                    .to(enNode)
                                    .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST)
            );
        } else if (MODE_WALKING.equals(navigationMode)) {
            mSearch.walkingSearch((new WalkingRoutePlanOption())
                    .from(stNode)
                    .to(enNode));
        }
    }

    /**
     * clear removes every overlay, including the courier marker. The handle is nulled so
     * addCourierOverlay does not call remove on a marker that is already gone, and the cached
     * position is then drawn again.
     */
    private void clearAndAddCourier() {
        mBaiduMap.clear();
        overlayCourier = null;
        if (courierLatLng != null) {
            addCourierOverlay(courierLatLng);
        }
    }

    /**
     * The navigation type follows the last successful route result, not navgationMode; with no
     * result yet it uses the driving default.
     */
    public void startBaiduAppNavi() {
        // 构建 导航参数
        try {
            LatLng startPT = new LatLng(latStart, lngStart);
            LatLng endPT = new LatLng(latEnd, lngEnd);
            NaviParaOption para = new NaviParaOption()
                    .startPoint(startPT).startName("起点")
                    .endPoint(endPT).
                            endName("终点");
            baiduMapNavigationOpened = true;
            // Each case returns after opening; any exception from opening is caught below and
            // shown as a short tip.
            switch (chosenRoutePlan) {
                case ROUTE_PLAN_BIKING:
                    BaiduMapNavigation.openBaiduMapBikeNavi(para, this);
                    return;
                case ROUTE_PLAN_DRIVING:
                    BaiduMapNavigation.openBaiduMapNavi(para, this);
                    return;
                case ROUTE_PLAN_WALKING:
                    BaiduMapNavigation.openBaiduMapWalkNavi(para, this);
                    return;
                default:
                    return;

            }
        } catch (Exception e) {
            e.printStackTrace();
            Tips.tipShort("开启导航失败，请尝试安装对应的地图App并升级至最新版");
        }
    }

    /**
     * 启动百度地图/app
     */
    private void openBaiduMap(LatLng startLoc, LatLng endLoc, String city, String drivingMode) {
        // When the app is not installed, only the tip is shown and no intent is built.
        if (OpenLocalMapUtil.isBaiduMapInstalled()) {
            try {
                // The coordinates are passed without conversion and the city is empty; drivingMode
                // is navgationMode, which can be null in the status layout.
                Intent intent = Intent.parseUri(OpenLocalMapUtil.getBaiduMapUri(// 传入起终点坐标或地址即可
                        String.valueOf(startLoc.latitude), String.valueOf(startLoc.longitude), "起点",
                        String.valueOf(endLoc.latitude), String.valueOf(endLoc.longitude), "终点",
                        city, "惠顺达", drivingMode), 0);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Tips.tipShort("开启导航失败，请尝试安装对应的地图App并升级至最新版");
            }
        } else {
            Tips.tipShort("开启导航失败，请尝试安装对应的地图App并升级至最新版");
        }
    }

    public void startLockWindowTimer() {
        // Cancels any earlier task before scheduling a new one, so repeated calls keep a single
        // 15-second polling schedule. The first tick comes 15000 ms after scheduling.
        if (mTimer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new MyTimerTask();
            mTimer.schedule(mTimerTask, 15000, 15000);
        }
    }


    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(EVENT_LOCK_WINDOW);
        }
    }

    /**
     * A fixed offset is subtracted; for example, 30.000 becomes 29.994.
     */
    private double baiduToGaoDeLat(double latBaidu) {
        double latGaode = latBaidu - 0.006;
        return latGaode;
    }

    /**
     * A fixed offset is subtracted; for example, 114.3000 becomes 114.2935.
     */
    private double baiduToGaoDeLng(double lngBaidu) {
        double lngGaode = lngBaidu - 0.0065;
        return lngGaode;
    }

    /**
     * The three callbacks share one pattern: on NO_ERROR they clear the map and redraw the
     * courier, record the route kind in chosenRoutePlan, draw the first route line and zoom to fit
     * it. Any other error code changes nothing.
     */
    private class OnGetRoutePlanResultListenerImpl extends AbsOnGetRoutePlanResultListener {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                clearAndAddCourier();
                chosenRoutePlan = ROUTE_PLAN_WALKING;
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
                overlay.setZoomToSpan(true);
                // The overlay becomes the map's marker click listener, replacing any listener set
                // by an earlier result.
                mBaiduMap.setOnMarkerClickListener(overlay);
                // Only the first of the returned route lines is drawn.
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Clearing before drawing keeps earlier route overlays and markers from building
                // up; the courier marker is added back at once.
                clearAndAddCourier();
                chosenRoutePlan = ROUTE_PLAN_DRIVING;
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
                overlay.setZoomToSpan(true);
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult result) {
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                clearAndAddCourier();
                // Recording biking here means a later Baidu navigation opens in bike mode.
                chosenRoutePlan = ROUTE_PLAN_BIKING;
                BikingRouteOverlay overlay = new BikingRouteOverlay(mBaiduMap);
                overlay.setZoomToSpan(true);
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }
    }
}
