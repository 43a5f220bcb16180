/*
 * Drives the home screen. It turns the device location into a city and district, asks the server
 * for the service group at that spot, then loads that group's service menu and banner into a
 * pull-to-refresh list. A location fix goes from the location manager to a reverse geocoder and is
 * written to preferences. The saved values are then read back to decide whether a reload is
 * needed. City picks made on another screen take the same reload path through onCityChanged. The
 * fields city, district, selectedGroup_id and the coordinate fields are shared by every load step,
 * so each request uses whatever the last fix or city choice stored. Menu taps, a publish button
 * and the photo or text-recognition options lead to order pages chosen by skill id and price type.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.selveno.common.utils.AndroidUtil;
import com.selveno.common.utils.DipUtils;
import com.selveno.common.utils.FileUtil;
import com.selveno.common.utils.OnTimeClickListener;
import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.GroupNew;
import com.selveno.fastdoor.dialog.DialogManager;
import com.selveno.fastdoor.dialog.OrderOptionDialog;
import com.selveno.fastdoor.iteration.LocalDataShare;
import com.selveno.fastdoor.iteration.activity.HelpMeBuyActivityNew;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.adapter.UserMenuAdapter;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BaseV5HaveBarFragment;
import com.selveno.fastdoor.iteration.bean.CitySkillBean;
import com.selveno.fastdoor.iteration.bean.GetGroupListBeanTemplate;
import com.selveno.fastdoor.iteration.bean.GetSMenuBean;
import com.selveno.fastdoor.iteration.bean.GetUserMenuBean;
import com.selveno.fastdoor.iteration.bean.GroupInfo;
import com.selveno.fastdoor.iteration.bean.ShareController;
import com.selveno.fastdoor.iteration.bean.WebPageController;
import com.selveno.fastdoor.iteration.fragment.pushorder.PushDrdOrderFragment;
import com.selveno.fastdoor.iteration.fragment.pushorder.PushHelpMeGoMultOrderv30Fragment;
import com.selveno.fastdoor.iteration.fragment.pushorder.PushHelpMeGoOrderV30Fragment;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.StatisticsHelper;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.selveno.fastdoor.iteration.util.photopicker.ChosenPhoto;
import com.selveno.fastdoor.iteration.util.photopicker.PhotoChooser;
import com.selveno.fastdoor.iteration.util.photopicker.PhotoChooserListener;
import com.selveno.fastdoor.iteration.util.photopicker.PhotoTakeType;
import com.selveno.fastdoor.location.LocationManager;
import com.selveno.fastdoor.location.OneTimeLocationListener;
import com.selveno.fastdoor.manager.RecognizeService;
import com.selveno.fastdoor.permission.PermissionInterceptor;
import com.selveno.widget.viewpagerlib.bean.PageBean;
import com.selveno.widget.viewpagerlib.callback.PageHelperListener;
import com.selveno.widget.viewpagerlib.indicator.ZoomIndicator;
import com.selveno.widget.viewpagerlib.view.BannerViewPager;
import com.google.gson.Gson;
import com.hjq.permissions.XXPermissions;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sobot.chat.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainHomeFragment extends BaseV5HaveBarFragment<GroupInfo> implements AdapterView.OnItemClickListener, PhotoChooserListener, OnRefreshListener {


    /**
     * Request codes that onActivityResult tells apart: text recognition from the camera screen,
     * and the snapshot that opens the one-key order page.
     */
    private static final int REQUEST_CODE_ACCURATE = 0x112;
    private static final int REQUEST_CODE_TAKE_PHOTO = 0x113;

    /**
     * Set while a gallery or camera pick is under way; every activity result is passed to it first
     * so it can deliver onPhotoChosen.
     */
    private PhotoChooser photoChooser;
    /**
     * Overlay shown in place of the content while location permission is not granted.
     */
    private View permissionRoot;

    /**
     * 城市
     */
    private static final int REQUEST_CODE_CHOOSE_CITY = 0x101;
    private LinearLayout mLlNoLocation;
    private TextView mTvLocationSetting;
    /**
     * Coordinates sent with the group request. They are loaded from preferences in onCreate and
     * replaced when a new location arrives; getGroupInfo sends nothing unless both are above zero.
     */
    private float loction_lat, loction_lng;// 经纬度
    private String city;
    /**
     * City seen by the previous onResume; a different city makes onResume start a full
     * pull-to-refresh instead of a quiet reload.
     */
    private String lastCity;
    private String district;
    /**
     * Only read and written in onCityChanged, where they are reloaded from the "lat" and "lng"
     * preferences that onSuccess saves.
     */
    double lat, lng;
    /**
     * While true, refresh first checks GPS and shows the no-location layout instead of loading
     * when GPS is off.
     */
    private boolean first_time_location;// 是否为第一次定位
    /**
     * Read from the menu response; goToPublish uses it to choose between the single-address and
     * multi-address order fragments.
     */
    private int mul_addr_flag = 0;// 是否支持多地址取货，0：不支持，1：支持
    private FrameLayout mBannerLayout;
    private BannerViewPager mBannerView;
    private BroadcastReceiver homeReceiver;
    private ZoomIndicator mZoomIndicator;
    private ArrayList<GetSMenuBean.BannerBean> bannerList;
    private SmartRefreshLayout smartRefreshLayout;
    private ListView listView;
    private TextView tv_empty;
    /**
     * Cleared and refilled in place by each menu response, and handed to the adapter when the
     * adapter is first built.
     */
    private List<GetUserMenuBean.UserMenuService> menuList = new ArrayList<GetUserMenuBean.UserMenuService>();
    private UserMenuAdapter userMenuAdapter;
    /**
     * 0 means nothing is selected yet, which also keeps checkCityChange from acting.
     */
    private int selectedGroup_id = 0;//当前选择的城市ID
    /**
     * False while the banner request runs. stopRefreshLayout only ends the refresh animation once
     * this is true, so the spinner stops when the banner request returns, whatever the menu
     * request is doing.
     */
    private boolean flagLoadMenuFinished;

    private Dialog order_dialog;
    /**
     * Records whether the last picked picture came from the camera; it is passed on to the one-key
     * order page.
     */
    private boolean isCamera;
    private TextView tvCity;
    private ImageView mIvPublish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the last known location and the first-run flag before the views exist, so
        // onResume can reload without waiting for a new fix.
        loction_lat = PrefUtil.getFloat("location_lat", 0f);
        loction_lng = PrefUtil.getFloat("location_lng", 0f);
        city = PrefUtil.getString("location_city");
        district = PrefUtil.getString("location_district");
        first_time_location = PrefUtil.getBoolean("is_first_time_location", true);
    }

    @Override
    protected View onInitBarView() {
        View barView = View.inflate(getActivity(), R.layout.bar_main_home, null);
        tvCity = (TextView) barView.findViewById(R.id.tv_city);
        // Taps go to onClick, which opens the city chooser; its result comes back as
        // REQUEST_CODE_CHOOSE_CITY.
        tvCity.setOnClickListener(this);

        return barView;
    }


    @Override
    protected View onInitContentView() {
        View contentView = View.inflate(getActivity(), R.layout.layout_main_home_content_new, null);
        permissionRoot = contentView.findViewById(R.id.rl_permission_view);
        smartRefreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.swipe_container);
        listView = (ListView) contentView.findViewById(R.id.list_services);
        mIvPublish = (ImageView) contentView.findViewById(R.id.iv_publish_order);
        tv_empty = (TextView) contentView.findViewById(R.id.tv_empty);
        mIvPublish.setOnClickListener(this);
        initBannerView(contentView);
        initLocationLayout(contentView);
        // Order matters here. initLocationPermissionView may call initLocation, whose callback
        // uses geoCoder, and geoCoder is only assigned by initGeoCoder below. No location callback
        // may run before this method has finished.
        initLocationPermissionView(contentView);
        tv_empty.setText("当前城市暂未开通服务");
        initGeoCoder();
        return contentView;
    }

    private GeoCoder geoCoder;

    private void initLocationPermissionView(View contentView) {
        // Without a context the permission check cannot run, and the overlay keeps its layout
        // default.
        if (getContext() == null) {
            return;
        }
        // If either location permission is missing, the overlay is shown with a button that asks
        // for both. When both are granted, the overlay hides and a fix is requested at once.
        if (!XXPermissions.isGranted(getContext(), "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")) {
            permissionRoot.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.btn_permission_open).setOnClickListener(new OnTimeClickListener() {
                @Override
                public void onTimeClick(View v) {
                    requestPermission();
                }
            });
        } else {
            permissionRoot.setVisibility(View.GONE);
            initLocation();
        }
    }

    private void requestPermission() {

        // Asks for both location permissions, and the interceptor shows the reason text. The
        // overlay hides and location starts only when all are granted; a partial or refused grant
        // leaves the overlay up.
        XXPermissions
                .with(this)
                .permission("android.permission.ACCESS_COARSE_LOCATION")
                .permission("android.permission.ACCESS_FINE_LOCATION")
                .interceptor(new PermissionInterceptor("为了方便您在发单中快速定位准确位置，申请获取您手机的定位权限。"))
                .request((permissions, allGranted) -> {
                    if (!allGranted) {
                        return;
                    }
                    if (permissionRoot!=null){
                        permissionRoot.setVisibility(View.GONE);
                    }
                    initLocation();
                });
    }

    private void initLocation() {
        // The listener handles a single fix and ignores a null one. The fix is kept in the
        // location field because onGetLocation later reads its coordinates. The reverse geocoder
        // then turns it into a place whose first POI feeds saveLocationInfo.
        LocationManager.getInstance().addLocationListener(new OneTimeLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) {
                    return;
                }
                MainHomeFragment.this.location = location;
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(new LatLng(MainHomeFragment.this.location.getLatitude(), MainHomeFragment.this.location.getLongitude())));
            }
        });
        LocationManager.getInstance().requestLocationNow();
    }

    private void initLocationLayout(View contentView) {
        mLlNoLocation = (LinearLayout) contentView.findViewById(R.id.ll_nolocation);
        mTvLocationSetting = (TextView) contentView.findViewById(R.id.tv_location_setting);
        mTvLocationSetting.setOnClickListener(this);
    }

    private void initBannerView(View contentView) {
        mBannerLayout = (FrameLayout) contentView.findViewById(R.id.fl_banner);
        mBannerView = (BannerViewPager) contentView.findViewById(R.id.banner_view);
        mZoomIndicator = (ZoomIndicator) contentView.findViewById(R.id.banner_indicator);
        // The banner is a quarter of the screen width tall; a screen 1080 px wide gives a 270 px
        // banner. These layout params require the banner's parent to be a LinearLayout.
        int heightPx = (int) (DipUtils.getScreenWidth(getActivity()) * 0.25f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
        mBannerLayout.setLayoutParams(lp);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy. A broadcast with the
        // login action reloads the home data.
        registerBroadcastReceiver();
        smartRefreshLayout.setOnRefreshListener(this);

        listView.setOnItemClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing loads until a city is known. lastCity starts null, so the first resume with a
        // stored city takes the else branch: it records the city and calls autoRefresh, which
        // reaches onRefresh. Later resumes in the same city just call refresh.
        if (!TextUtils.isEmpty(city)) {
            if (TextUtils.equals(city, lastCity)) {
                refresh();
            } else {
                lastCity = city;
                smartRefreshLayout.autoRefresh();
            }
        }
        // Page statistics and banner auto-play follow visibility. They start here and in
        // onHiddenChanged when shown, and end in onHiddenChanged when hidden and in onPause when
        // visible.
        if (!isHidden()) {
            StatisticsHelper.onPageStart("home_page");
            if (mBannerView != null) {
                mBannerView.onReusme();
            }
            checkCityChange();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            StatisticsHelper.onPageEnd("home_page");
            if (mBannerView != null) {
                mBannerView.onPause();
            }
        } else {
            StatisticsHelper.onPageStart("home_page");
            if (mBannerView != null) {
                mBannerView.onReusme();
            }
            checkCityChange();
        }
    }

    private void initGeoCoder() {
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Only a successful lookup with at least one POI counts. Its first POI is saved,
                // then onGetLocation compares the saved values with the current ones. Any failure
                // leaves the stored location as it was.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (result.getPoiList() != null && !result.getPoiList().isEmpty()) {
                        PoiInfo poiInfo = result.getPoiList().get(0);
                        saveLocationInfo(poiInfo);
                        onGetLocation();
                    }
                }
            }
        });
    }

    /**
     * The last fix from initLocation. onGetLocation reads its coordinates, so it is set before
     * reverse geocoding starts.
     */
    BDLocation location;

    private void onGetLocation() {
        // These read back what saveLocationInfo has just written, not the previous city; the local
        // name hides the lastCity field. If both match the current city and district nothing
        // reloads, so repeated fixes in the same place send no request.
        String lastCity = PrefUtil.getString("location_city", "");
        String lastDistrict = PrefUtil.getString("location_district", "");
        if (lastCity.equals(city) && lastDistrict.equals(district)) {//如果定位跟当前城市的定位一致，则不再重复刷新数据
            return;
        }
        city = lastCity;
        district = lastDistrict;
        // The coordinates come from the raw fix, not from the POI. Going from double to string to
        // float rounds them to float precision.
        loction_lat = Float.parseFloat(location.getLatitude() + "");
        loction_lng = Float.parseFloat(location.getLongitude() + "");

        refresh();
    }

    private void saveLocationInfo(PoiInfo poiInfo) {
        String address = poiInfo.name;
        String city = poiInfo.city;
        String district = poiInfo.address;
        float lat = Float.valueOf(poiInfo.location.latitude + "");
        float lng = Float.valueOf(poiInfo.location.longitude + "");

        SharedPreferences.Editor editor = PrefUtil.editor();
        // Each value is written only when present, so a blank city, name or address keeps the
        // previously stored one. Coordinates are written only when both are non-zero. The POI
        // address is stored under the district key and the POI name under the address key.
        if (!TextUtils.isEmpty(city)) {
            editor.putString("location_city", city);
        }
        if (!TextUtils.isEmpty(address)) {
            editor.putString("location_address", address);
        }
        if (!TextUtils.isEmpty(district)) {
            editor.putString("location_district", district);
        }
        if (lat != 0 && lng != 0) {
            editor.putFloat("location_lat", lat).putFloat("location_lng", lng);
        }
        editor.apply();
    }


    private void registerBroadcastReceiver() {
        // Created and registered once; a later call does nothing while the receiver exists.
        if (homeReceiver == null) {
            homeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) return;
                    final String action = intent.getAction();
                    switch (action) {
                        case "fastdoor_action_login":
                            refresh();
                            break;
                        default:
                            break;
                    }

                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("fastdoor_action_login");
            getActivity().registerReceiver(homeReceiver, intentFilter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser sees every result, cancelled ones included, before the RESULT_OK filter
        // below.
        if (photoChooser != null) {
            photoChooser.onResult(requestCode, resultCode, data);
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ACCURATE://智能识别回调
                // Runs recognition on the image the camera screen wrote to the shared save file,
                // with a progress dialog that either callback dismisses. A null or empty word list
                // offers a retake. Otherwise the recognized lines go to the result page as a JSON
                // string array; two words a and b give ["a","b"].
                progressDialog = DialogHelper.showProgressDialog(getContext(), "识别中...");
                RecognizeService.recognizeAccurate(getActivity(), FileUtil.getSaveFile(App.getInstance()).getAbsolutePath(), new RecognizeService.ServiceListener() {
                    @Override
                    public void onResult(GeneralResult result) {
                        DialogHelper.dismiss(progressDialog);
                        if (result == null || result.getWordList() == null || result.getWordList().isEmpty()) {
                            DialogHelper.showWarningDialog(getActivity(), "温馨提示", "文字识别失败，请重新拍摄", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    takePhotoAndIdentify();
                                }
                            });
                            return;
                        }
                        List<String> phraseList = new ArrayList<>();
                        for (WordSimple wordSimple : result.getWordList()) {
                            phraseList.add(wordSimple.getWords());
                        }
                        PhotoIdentifyResultFragment.start(getActivity(), new Gson().toJson(phraseList));
                    }

                    @Override
                    public void onError(String error) {
                        DialogHelper.dismiss(progressDialog);
                        ToastUtil.showToast(getActivity(), "文字识别失败，请重新拍摄");
                    }
                });
                break;
            case REQUEST_CODE_CHOOSE_CITY://城市切换回调
                // The chosen group is stored in FdCommon before onCityChanged applies it. Missing
                // data changes nothing.
                if (data != null) {
                    GroupNew groupNew = (GroupNew) data.getSerializableExtra("key_group");
                    FdCommon.setCityGroupNew(groupNew);
                    onCityChanged(groupNew);
                }
                break;
            case REQUEST_CODE_TAKE_PHOTO://拍单识别
                // The camera screen returns the path it saved to. With no data or an empty path no
                // page opens; otherwise the one-key order page opens with the same extras
                // onPhotoChosen sends.
                if (data == null) {
                    return;
                }
                String filePath = data.getStringExtra("outputFilePath");
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                Intent takePhotoIntent = new Intent(getActivity(), NewPageActivity.class);
                takePhotoIntent.putExtra("intent_back", "一键下单");
                takePhotoIntent.putExtra("fragmentName", OneKeyOrderFragment.class.getName());
                takePhotoIntent.putExtra("key_pic_path", filePath);
                takePhotoIntent.putExtra("isCamera", isCamera);
                startActivity(takePhotoIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Applies a new service group. It clears the courier filter, makes the group's id and name the
     * current selection, saves them with the current district, and reloads. first_time_location is
     * cleared so refresh skips the GPS check, and the list is shown even if the no-location layout
     * was up.
     */
    private void onCityChanged(GroupNew groupNew) {
        if (groupNew == null) {
            return;
        }
        FdCommon.setCourierFilterList(null);
        selectedGroup_id = groupNew.getGroup_id();
        city = FdUtils.nonNullString(groupNew.getText());
        tvCity.setText(city);
        PrefUtil.editor()
                .putInt("group_id", selectedGroup_id)
                .putString("city", city)
                .putString("district", district)
                .apply();
        String locationCity = PrefUtil.getString("location_city");
        Logger.d("location_city = " + locationCity);

        // The lat and lng fields are reloaded from the "lat" and "lng" preferences when either is
        // still zero or the chosen city is the located city. On the first pick both are 0, so they
        // are always reloaded.
        if (lat == 0 || lng == 0 || city.equals(locationCity)) {//第一次定位是所在城市
            lat = PrefUtil.getFloat("lat");
            lng = PrefUtil.getFloat("lng");
        }
        first_time_location = false;
        smartRefreshLayout.setVisibility(View.VISIBLE);
        mLlNoLocation.setVisibility(View.GONE);
        refresh();
    }

    //执行从别的fragment回来有可能传入groupNew，检查是否有更改
    private void checkCityChange() {
        Logger.d("check city change");
        GroupNew groupNew = FdCommon.getCityGroupNew();
        // Acts only when a group is already selected and FdCommon holds a different one. With
        // selectedGroup_id at 0 nothing happens, so a first city is never applied from here.
        boolean needCheck = selectedGroup_id > 0 && groupNew != null && groupNew.getGroup_id() != selectedGroup_id;
        if (needCheck) {
            Logger.d("group has changed , execute onCityChanged()");
            onCityChanged(groupNew);
        }
    }

    private void getGroupList() {
        // Fetches the open and closed city groups into FdCommon; a response without data stores
        // nothing. onSuccess calls this only while no open groups are cached.
        NetApi.getGroupListNew(new BaseFDHandler<GetGroupListBeanTemplate>(getActivity()) {

            @Override
            protected void onSuccess(GetGroupListBeanTemplate response, String rawJsonResponse) {
                GetGroupListBeanTemplate.DataBean data = response.getData();
                if (data == null) {
                    return;
                }
                FdCommon.setGroupsNew(data.getData_o(), data.getData_c());
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh is limited to one load every 5 seconds. If the last load started 3000 ms
        // ago, the gesture only schedules updateLoadFinishedLayout 1500 ms later, which ends the
        // spinner if the banner request has finished. Otherwise the start time is recorded and
        // refresh runs. The time is recorded only here, so calls to refresh from elsewhere do not
        // reset it.
        long time = System.currentTimeMillis() - getLastLoadTimeMs();
        if (time < 5000) {
            FdCommon.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLoadFinishedLayout();
                }
            }, 1500);
        } else {
            lastLoadTimeMsNearby = System.currentTimeMillis();
            refresh();
        }
    }

    private void refresh() {

        // On first run with GPS off, the no-location layout replaces the list, the spinner stops
        // and nothing is requested. With GPS on, the stored first-run flag is cleared so the next
        // onCreate reads false; the field itself stays true until onCityChanged.
        if (first_time_location) {
            if (!AndroidUtil.isGpsEnabled(mActivity)) {
                tvCity.setText("无法定位");
                mLlNoLocation.setVisibility(View.VISIBLE);
                smartRefreshLayout.setVisibility(View.GONE);
                smartRefreshLayout.finishRefresh();
                return;
            }
            smartRefreshLayout.setVisibility(View.VISIBLE);
            mLlNoLocation.setVisibility(View.GONE);
            PrefUtil.applyBoolean("is_first_time_location", false);
        }
        getGroupInfo(city, district, selectedGroup_id);
    }

    private void getGroupInfo(String city, String district, int selectedGroup_id) {
        // Both coordinates must be above zero. With the 0f defaults of a fresh install no request
        // is sent, and nothing here stops the spinner.
        if (loction_lat > 0 && loction_lng > 0) {
            NetApi.getGroupInfo(mJsonHandler, city, district, selectedGroup_id, loction_lat, loction_lng);
        }
    }

    private long lastLoadTimeMsNearby = 0;

    private long getLastLoadTimeMs() {
        return lastLoadTimeMsNearby;
    }

    private void getUserMenu(int group_id, String lng, String lat) {
        //通过网络请求数据
        NetApi.getUserMenu(group_id, lng, lat, new BaseFDHandler<GetUserMenuBean>(getActivity()) {

            @Override
            protected Class<GetUserMenuBean> setResponseClass() {
                return GetUserMenuBean.class;
            }

            @Override
            protected void onSuccessButNotOk(GetUserMenuBean result) {
                // A menu response that is not OK empties the menu, shows the empty text and
                // rebinds the list, so the previous group's menu does not stay visible.
                super.onSuccessButNotOk(result);
                if (menuList == null) {
                    menuList = new ArrayList<GetUserMenuBean.UserMenuService>();
                } else {
                    menuList.clear();
                }
                tv_empty.setVisibility(View.VISIBLE);
                if (userMenuAdapter == null) {
                    userMenuAdapter = new UserMenuAdapter(getActivity(), menuList);
                } else {
                    userMenuAdapter.notifyDataSetChanged();
                }
                notifyListView();
            }

            @Override
            protected void onSuccess(GetUserMenuBean result, String rawJsonResponse) {
                GetUserMenuBean.DataEntity data = result.getData();
                if (data == null) {
                    return;
                }
                mul_addr_flag = data.getMul_addr_flag();
                // A merchant flag of 1 shows the publish button, and goToPublish forwards the flag
                // to the order page.
                isMerchant = data.getpOrder_flag() == 1; //是否商家
                mIvPublish.setVisibility(isMerchant ? View.VISIBLE : View.GONE);
                List<GetUserMenuBean.UserMenuService> datas = data.getData();

                // A non-empty list replaces the menu, is saved to LocalDataShare and rebound. A
                // null or empty list only shows the empty text and leaves the earlier items in the
                // list.
                final boolean hasData = datas != null && datas.size() > 0;
                if (hasData) {
                    if (menuList == null) {
                        menuList = new ArrayList<GetUserMenuBean.UserMenuService>();
                    } else {
                        menuList.clear();
                    }
                    tv_empty.setVisibility(View.GONE);
                    menuList.addAll(datas);
                    LocalDataShare.getInstance().saveMenuList(menuList);
                    if (userMenuAdapter == null) {
                        userMenuAdapter = new UserMenuAdapter(getActivity(), menuList);
                    } else {
                        userMenuAdapter.notifyDataSetChanged();
                    }
                    notifyListView();

                } else {
                    tv_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected String setHttpTaskName() {
                return "getUserMenu - " + "获取服务菜单";
            }

        });
    }

    private ProgressDialog progressDialog;

    private void getBanner(String city, String district, int groupId) {
        //通过网络请求数据
        NetApi.getSMenu(city, district, new BaseFDHandler<GetSMenuBean>(getActivity()) {

            @Override
            protected Class<GetSMenuBean> setResponseClass() {
                return GetSMenuBean.class;
            }

            @Override
            protected void onHttpStart() {
                // onHttpStart clears the flag and onBeforeHandleResult sets it and stops the
                // spinner, so the spinner ends when the banner request returns.
                flagLoadMenuFinished = false;
            }

            @Override
            protected void onBeforeHandleResult() {
                flagLoadMenuFinished = true;
                stopRefreshLayout();
            }

            @Override
            protected void onSuccess(GetSMenuBean result, String rawJsonResponse) {
                GetSMenuBean.DataEntity data = result.getData();
                // Missing data hides the banner area. A non-empty list rebuilds the pager with one
                // page per banner; each page loads its image and opens goToWeb when tapped.
                if (data == null) {
                    mBannerLayout.setVisibility(View.GONE);
                    return;
                }
                List<GetSMenuBean.BannerBean> datas = data.getBanner_data();

                final boolean hasData = datas != null && datas.size() > 0;
                if (hasData) {
                    if (bannerList == null) {
                        bannerList = new ArrayList<GetSMenuBean.BannerBean>();
                    } else {
                        bannerList.clear();
                    }
                    bannerList.addAll(datas);
                    if (bannerList.isEmpty()) {
                        mBannerLayout.setVisibility(View.GONE);
                    } else {
                        mBannerLayout.setVisibility(View.VISIBLE);
                        PageBean pageBean = new PageBean.Builder<>()
                                .setDataObjects(bannerList)
                                .setIndicator(mZoomIndicator)
                                .builder();
                        mBannerView.setPageListener(pageBean, R.layout.layout_header_main_home_new, new PageHelperListener() {
                            @Override
                            public void getItemView(View view, Object object) {
                                ImageView bivBanner = (ImageView) view.findViewById(R.id.pager_banner);
                                final GetSMenuBean.BannerBean bannerBean = (GetSMenuBean.BannerBean) object;
                                Glider.load(bivBanner, bannerBean.getBanner_url());
                                bivBanner.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goToWeb(bannerBean);
                                    }
                                });
                            }
                        });
                    }
                } else {
                    mBannerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            protected String setHttpTaskName() {
                return "getBanner - " + "banner";
            }

        });
    }

    private void goToWeb(GetSMenuBean.BannerBean bannerBean) {
        String title = bannerBean.getTitle();
        // Opens the banner link in the shared web page, keeping a non-empty banner title instead
        // of the page's own. Sharing uses the banner's share title, content, link and image, plus
        // the app icon resource.
        WebPageController webPageController = new WebPageController(title, bannerBean.getObj_url(), true);
        if (!TextUtils.isEmpty(title)) {
            webPageController.setNotOverrideTitle(true);
        }

        ShareController controller = new ShareController(true);
        controller.setTitle(bannerBean.getShare_title());
        controller.setContent(bannerBean.getContent());
        controller.setTargetUrl(bannerBean.getObj_url());
        controller.setImageUrl(bannerBean.getImg_url());
        controller.setImageResId(R.drawable.icon);
        webPageController.setShareController(controller);
        FdUtils.startCommonWeb(mActivity, webPageController);
    }

    private void notifyListView() {
        // Reattaches the adapter each time, which also binds the list once the adapter is first
        // created.
        listView.setAdapter(userMenuAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onSuccessButNotOk(GroupInfo result) {
        // Handles a group response that is not OK. It clears the menu, shows the empty text,
        // labels the bar from the stored location and still loads the banner for that place.
        if (menuList == null) {
            menuList = new ArrayList<GetUserMenuBean.UserMenuService>();
        } else {
            menuList.clear();
        }
        tv_empty.setVisibility(View.VISIBLE);
        String city = PrefUtil.getString("location_city");
        String district = PrefUtil.getString("location_district");
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(district)) {
            // Avoids repeating the city. With city "X市" and district "X市Y区" the label is "X市Y区";
            // with district "Y区" it is also "X市Y区".
            if (district.startsWith(city)) {
                tvCity.setText(district);
            } else {
                tvCity.setText(city + district);
            }
        }
        if (menuList != null) {
            menuList.clear();
        }
        if (userMenuAdapter == null) {
            userMenuAdapter = new UserMenuAdapter(getActivity(), menuList);
        } else {
            userMenuAdapter.notifyDataSetChanged();
        }
        notifyListView();
        getBanner(city, district, selectedGroup_id);
    }

    @Override
    protected void onSuccess(GroupInfo result, String rawJsonResponse) {
        if (result != null) {
            String city = result.getData().getCity();
            String district = result.getData().getDistrict();
            if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(district)) {
                if (district.startsWith(city)) {
                    tvCity.setText(district);
                } else {
                    tvCity.setText(city + district);
                }
            }
            float lat = (float) result.getData().getLat();
            float lng = (float) result.getData().getLng();
            SharedPreferences.Editor editor = PrefUtil.editor();
            // Saves the group's coordinates, city and district, then the group id; onCityChanged
            // later reads "lat" and "lng" back.
            editor.putFloat("lat", lat)
                    .putFloat("lng", lng)
                    .putString("city", city)
                    .putString("district", district)
                    .apply();
            editor.putFloat("lat", lat)
                    .putFloat("lng", lng)
                    .putInt("group_id", result.getData().getGroup_id())
                    .apply();
            int group_id = result.getData().getGroup_id();
            // The server's group becomes the selection. The menu, the group list (only if no open
            // groups are cached) and the banner requests are then started one after another,
            // without waiting for each other.
            selectedGroup_id = group_id;
            getUserMenu(group_id, lng + "", lat + "");
            ArrayList<GroupNew> groups = FdCommon.getGroups_open();
            if (groups == null || groups.isEmpty()) {
                getGroupList();
            }
            getBanner(city, district, group_id);
        }

    }

    private void updateLoadFinishedLayout() {
        stopRefreshLayout();
    }

    private void stopRefreshLayout() {
        // Ends the spinner only when the banner request has finished and a refresh is showing.
        if (flagLoadMenuFinished && smartRefreshLayout.isRefreshing()) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    protected Class<GroupInfo> setResponseClass() {
        return GroupInfo.class;
    }

    @Override
    protected String setHttpTaskName() {
        return "getGroupInfo";
    }

    /**
     * 选取图片后的回调
     */
    @Override
    public void onPhotoChosen(final ChosenPhoto chosenPhoto) {
        // Opens the one-key order page with the picked image path and whether it came from the
        // camera.
        final String path = chosenPhoto.getOriginalPath();
        Intent oneKeyIntent = new Intent(getActivity(), NewPageActivity.class);
        oneKeyIntent.putExtra("intent_back", "一键下单");
        oneKeyIntent.putExtra("fragmentName", OneKeyOrderFragment.class.getName());
        oneKeyIntent.putExtra("key_pic_path", path);
        oneKeyIntent.putExtra("isCamera", isCamera);
        startActivity(oneKeyIntent);
    }

    @Override
    public void onError(String reason) {

    }


    private void dismissHeadImgDialog() {
        // Dismisses and drops the dialog, so a later one is built fresh.
        if (order_dialog != null && order_dialog.isShowing()) {
            order_dialog.dismiss();
            order_dialog = null;
        }
    }

    private void doGetTakeCamera() {
        // isCamera is set before the pick so onPhotoChosen can report the source. The chooser is
        // kept in photoChooser so onActivityResult can hand it results.
        isCamera = true;
        dismissHeadImgDialog();
        photoChooser = new PhotoChooser.Builder(this)
                .type(PhotoTakeType.CAMERA)
                .create(this)
                .pick();
    }

    private void doGetTakePhoto() {
        isCamera = false;
        dismissHeadImgDialog();
        photoChooser = new PhotoChooser.Builder(this)
                .type(PhotoTakeType.GALLERY)
                .create(this)
                .pick();
    }

    private OrderOptionDialog optionDialog;
    private boolean isMerchant = false;

    @Override
    public void onClick(View v) {

        // The city label opens the city chooser for a result, the publish button shows the order
        // options, and the location-setting link opens location settings through AndroidUtil.
        switch (v.getId()) {
            case R.id.tv_city://城市选择
                Intent intent = new Intent(getActivity(), NewPageActivity.class);
                intent.putExtra("fragmentName", CityChooseFragment.class.getName());
                intent.putExtra("intent_back", "城市选择");
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_CITY);
                break;
            case R.id.iv_publish_order:
                showOptionDialog();
                break;
            case R.id.tv_location_setting:
                AndroidUtil.startActivitySettingLocation(mActivity);
                break;
            default:
                break;
        }
    }


    private boolean hasGotToken = false;

    private void showOptionDialog() {
        // Built once and reused. Its three choices are snapshot ordering, smart input with no
        // recognized text, and camera text recognition.
        if (optionDialog == null) {
            optionDialog = new DialogManager().buildOrderOptionDialog(getContext());
            optionDialog.setOnPositiveClickedListener(new OrderOptionDialog.OnOptionSelect() {
                @Override
                public void onTakePhoto() {
                    //拍单识别
                    takePicture();
                }

                @Override
                public void onClickSmart() {
                    PhotoIdentifyResultFragment.start(getActivity(), null);
                }

                @Override
                public void onClickAI() {
                    takePhotoAndIdentify();
                }
            });
        }
        optionDialog.show();
    }

    private void takePhotoAndIdentify() {
        // Opens the camera only once an OCR token is held. The first call starts fetching one and
        // returns, and the token callback then calls this method again.
        if (checkTokenState()) {
            // 通用文字识别参数设置
            Intent intent = new Intent(getActivity(), CameraActivity.class);
            intent.putExtra("outputFilePath", FileUtil.getSaveFile(App.getInstance()).getAbsolutePath());
            intent.putExtra("contentType", "general");
            startActivityForResult(intent, REQUEST_CODE_ACCURATE);
        }
    }

    private void takePicture() {
        // 通用文字识别参数设置
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        // Uses a different save file than recognition and asks the camera screen for a callback;
        // the result returns under REQUEST_CODE_TAKE_PHOTO.
        intent.putExtra("outputFilePath", FileUtil.getSaveFile2(App.getInstance()).getAbsolutePath());
        intent.putExtra("contentType", "general");
        intent.putExtra("callback", true);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);

    }

    // 尚无 OCR token 时异步获取，成功后重新进入识别流程
    private boolean checkTokenState() {
        // hasGotToken becomes true only in the success callback, so this returns false on every
        // call until then, and each such call starts another fetch. On error only a log line is
        // written.
        if (!hasGotToken) {
            OCR.getInstance(getActivity()).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
                @Override
                public void onResult(AccessToken accessToken) {
                    hasGotToken = true;
                    takePhotoAndIdentify();
                }

                @Override
                public void onError(OCRError error) {
                    error.printStackTrace();
                    Logger.d("licence方式获取token失败:" + error.getMessage());
                }
            }, getContext().getApplicationContext(), "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
        }
        return hasGotToken;
    }


    /**
     * 下单
     */
    public void goPlanceAnOrder() {
        // Starts an order for the first menu item with skill id 1011. With no adapter, an empty
        // menu or no such item it does nothing. Unlike onItemClick, it does not copy the info
        // field.
        if (userMenuAdapter == null || userMenuAdapter.getCount() == 0) {
            return;
        }
        for (int i = 0; i < userMenuAdapter.getCount(); i++) {
            GetUserMenuBean.UserMenuService item = (GetUserMenuBean.UserMenuService) userMenuAdapter.getItem(i);
            if (item == null) continue;
            if (item.getSkill_id() == 1011) {
                CitySkillBean bean = new CitySkillBean();
                bean.setTitle(item.getTitle());
                bean.setSkill_id(item.getSkill_id());
                bean.setPrice_type(item.getPrice_type());
                bean.setSkill_type(item.getSkill_type());
                bean.setUrl(item.getUrl());
                goToPublish(bean);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the tapped menu item into a CitySkillBean and routes it through goToPublish; a
        // null item does nothing.
        GetUserMenuBean.UserMenuService item = (GetUserMenuBean.UserMenuService) userMenuAdapter.getItem(position);
        if (item != null) {
            CitySkillBean bean = new CitySkillBean();
            bean.setTitle(item.getTitle());
            bean.setSkill_id(item.getSkill_id());
            bean.setPrice_type(item.getPrice_type());
            bean.setSkill_type(item.getSkill_type());
            bean.setUrl(item.getUrl());
            bean.setInfo(item.getInfo());

            goToPublish(bean);
        }
    }

    private static final int GO_TO_BUY = 1001;

    private void goToPublish(CitySkillBean cBean) {
        // A user who is not logged in is sent to login instead. Skill 1009 opens its own buy
        // screen; every other skill opens NewPageActivity with the fragment named below.
        if (!isLogined()) {
            Tips.tipShort("请先登录");
            goToLogin();
            return;
        }
        if (cBean.getSkill_id() == 1009) {
            Intent intent = new Intent(getActivity(), HelpMeBuyActivityNew.class);
            intent.putExtra("key_child_skill", cBean);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), NewPageActivity.class);
            intent.putExtra("intent_back", cBean.getTitle());
            intent.putExtra("key_child_skill", cBean);
            intent.putExtra("key_is_merchant", isMerchant);
            int skillId = cBean.getSkill_id();
            // Price types 3 and 4 get no pricing-rules button in the title bar; price type 1, for
            // example, shows it.
            if (cBean.getPrice_type() != 3 && cBean.getPrice_type() != 4) {
                intent.putExtra("intent_show_right", true);
                intent.putExtra("intent_right", "计价规则");
            }
            // Routes by skill id first: 5000, 1011 (single- or multi-address by mul_addr_flag),
            // 1010 and 1232 (web page, then return). Any other id is routed by price type.
            switch (skillId) {
                case 5000:
                    intent.putExtra("fragmentName", PushDrdOrderFragment.class.getName());

                    break;
                case 1011://帮我去
                    // Only flag values 0 and 1 name a fragment here.
                    if (mul_addr_flag == 0) {
                        intent.putExtra("fragmentName", PushHelpMeGoOrderV30Fragment.class.getName());
                    } else if (mul_addr_flag == 1) {
                        intent.putExtra("fragmentName", PushHelpMeGoMultOrderv30Fragment.class.getName());
                    }
                    break;
                case 1010:
                    intent.putExtra("fragmentName", PushHelpMeDoOrderFragment.class.getName());
                    break;

                case 1232://优选商家
                    // Opens a web page for a result instead of a native page, using the stored
                    // located coordinates. With url "shop" and group 12 the address is
                    // host/shop?group_id=12&lat=..&lng=..; the return skips startActivity.
                    WebPageController webPageController = new WebPageController("优选商家", NetHelper.getHostUrl() + "/" + cBean.getUrl() + "?group_id=" + selectedGroup_id + "&lat=" + PrefUtil.getFloat("location_lat") + "&lng=" + PrefUtil.getFloat("location_lng"), true);
                    if (!TextUtils.isEmpty("优选商家")) {
                        webPageController.setNotOverrideTitle(true);
                    }
                    FdUtils.fragmentStartCommonWebForResult(this, webPageController, GO_TO_BUY);
                    return;
                default:
                    switch (cBean.getPrice_type()) {
                        case -1:
                            intent.putExtra("fragmentName", PushServiceOrderFragment.class.getName());
                            break;
                        case 1://计时
                            intent.putExtra("fragmentName", PushDurationOrderFragment.class.getName());
                            break;
                        case 0://计里程
                            intent.putExtra("fragmentName", PushDistanceOrderFragment.class.getName());
                            break;
                        case 4://计时计费
                            intent.putExtra("fragmentName", PushHourlyOrderFragment.class.getName());
                            break;
                        case 5:
                            intent.putExtra("fragmentName", PushSameDayOrderFragment.class.getName());
                            break;
                        default:
                            // Any remaining price type, such as 3, opens the agency fragment and
                            // passes the price type along as child_price_type.
                            intent.putExtra("child_price_type", cBean.getPrice_type());
                            intent.putExtra("fragmentName", PushAgencyOrderFragment.class.getName());
                            break;
                    }
                    break;
            }
            startActivity(intent);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Only a visible page ends its statistics here; a hidden page already ended them in
        // onHiddenChanged.
        if (isHidden()) {
            Logger.i("onPause MainHome - hidden");
        } else {
            Logger.i("onPause MainHome - show ,count end");
            StatisticsHelper.onPageEnd("home_page");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Banner auto-play stops whenever the fragment stops; onResume restarts it when the page
        // is visible.
        if (mBannerView != null) {
            mBannerView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the login receiver registered in onActivityCreated, then releases the
        // geocoder.
        if (homeReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(homeReceiver);
        }
        if (geoCoder!=null){
            geoCoder.destroy();
        }
    }

}
