/*
 * Shows the detail page of one delivery order and lets the user act on it. onCreate reads the
 * order, a pay countdown and a pay flag from the host activity's intent, and onInitView finds
 * every view and sets up the map, route search and share dialog. getUserOrderDetail then fetches
 * the detail, and onSuccess draws the status-dependent panels and buttons from the numeric
 * delivery_status. Clicks from this fragment's views and from the dialogs it opens all go to
 * onClick. Cancel, finish and add-tip actions each make their own NetApi call, then either close
 * the activity with a result intent or fetch the detail again.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BikingRouteOverlay;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.selveno.common.utils.NetWorkUtil;
import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.bean.OrderDetail;
import com.selveno.fastdoor.bean.Pay;
import com.selveno.fastdoor.bean.ShareOrderBean;
import com.selveno.fastdoor.dialog.pay.CancelOrderAuxDialog;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.activity.PayNewActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.AddPayBean;
import com.selveno.fastdoor.iteration.bean.GeoQueryBean;
import com.selveno.fastdoor.iteration.bean.GetServicePriceBean;
import com.selveno.fastdoor.iteration.bean.GetUserOrderDetailBean;
import com.selveno.fastdoor.iteration.bean.GetUserOrderListBean;
import com.selveno.fastdoor.iteration.bean.GetUserOrderListResponse;
import com.selveno.fastdoor.iteration.bean.PayChannelEntity;
import com.selveno.fastdoor.iteration.bean.PayInfoBean;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.bean.WebPageController;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.impl.AbsOnGetRoutePlanResultListener;
import com.selveno.fastdoor.iteration.interf.OnReasonClickListener;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.selveno.fastdoor.wxapi.WXPayUtility;
import com.selveno.widget.countdownview.CountdownView;
import com.easemob.easeui.utils.DrawableUtil;
import com.huishunda.customer.wxapi.PaymentResultEvent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Typed by GetUserOrderDetailBean so the inherited request handling parses the detail response
 * into that bean. It also listens for the end of the free-order countdown through onEnd.
 */
public class UserOrderDetailFragment extends BaseV5Fragment<GetUserOrderDetailBean> implements CountdownView.OnCountdownEndListener {

    /**
     * Callback a host can register through setOnGotoPayListener to receive the order that should
     * be paid.
     */
    public interface OnGotoPayListener {
        void onGoToPay(GetUserOrderListResponse.OrderEntity requestOrder);
    }

    private LinearLayout llOrderContainer;
    private LinearLayout llOrderProgressPoint;
    private LinearLayout llOrderProgressNote;
    private LinearLayout llOrderProgressTime;
    private LinearLayout llFinishCode;
    private LinearLayout ll_pickup_pic;
    private TextView tv_status;
    private TextView tv_c_desc;
    private ImageView iv_c_avatar;
    private ImageView iv_c_call;
    private RelativeLayout rl_c_status;
    private RelativeLayout rlCourierInfo;
    private View lineTopFinishCode;
    private ImageView iv_pic1;
    private ImageView iv_pic2;
    private ImageView iv_pic3;

    /**
     * Server delivery_status codes, which do not follow progress order: fetched is 15 while
     * finished is 4. A numeric comparison such as the >= check in the cancel click therefore
     * groups codes by value, not by stage.
     */
    private static final int DELIVERY_STATUS_NOT_GRABED_PAY_NOT_YET = 0;//未抢单-未支付
    private static final int DELIVERY_STATUS_NOT_GRABED = 1;
    private static final int DELIVERY_STATUS_GRABED = 2;
    private static final int DELIVERY_STATUS_PICKED = 3;
    private static final int DELIVERY_STATUS_FETCHED = 15;
    private static final int DELIVERY_STATUS_FINISHED = 4;
    private static final int DELIVERY_STATUS_CANCELED = 7;//取消
    private static final int DELIVERY_STATUS_UNCONFIRMED = 11;//待确认
    private static final int DELIVERY_STATUS_REFUSED = 12;//拒绝
    private static final int DELIVERY_STATUS_ACCEPTED = 13;//接单

    /**
     * Credentials handed to both WeChat share handlers that initShare registers.
     */
    private static final String appId = "YOUR_WX_APP_ID";
    private static final String appSecret = "YOUR_WX_APP_SECRET";
    /**
     * Built once by initShareDialog; showShareDialog and dismissShareDialog null-check it before
     * use.
     */
    private AlertDialog shareDialog;

    /**
     * Base URL for the order_share link placed in shared content. Being static final, it is read
     * from NetHelper once, when the class initialises.
     */
    private static final String shareHost = NetHelper.getHostUrl();

    private OnGotoPayListener onGotoPayListener;

    public void setOnGotoPayListener(OnGotoPayListener onGotoPayListener) {
        this.onGotoPayListener = onGotoPayListener;
    }

    // 头部状态
    private View tagLine1;
    private View tagLine2;
    private View tagLine3;
    private View tagLine4;
    private ImageView ivCircle1;
    private ImageView ivCircle2;
    private ImageView ivCircle3;
    private ImageView ivCircle4;
    private ImageView ivCircle5;
    private TextView tvOrderCtime;
    private TextView tvOrderGtime;
    private TextView tvOrderStime;
    private TextView tvOrderFtime;
    private TextView tvOrderDtime;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    /**
     * Parallel lists indexed by progress step. onSuccess fills entry i of each list from the i-th
     * status in l_time, so their order must match the layout: five step labels, five time labels,
     * five dots and four connecting lines.
     */
    private ArrayList<TextView> textViews;
    private ArrayList<TextView> textViewTime;
    private ArrayList<ImageView> imageViews;
    private ArrayList<View> views;
    // 服务商信息
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvFinishCode;
    private TextView tvPleaseWait;
    private TextView tvCommentScore;
    private TextView tvUserOrderCount;
    private ImageView ivCall;
    private TextView tvOrderTips;
    private TextView tvCoupon;
    private TextView tvPayInfo;
    private TextView tvOrderId;
    private TextView tvOrderInfo;
    private TextView tvOrderOtherInfo;
    private TextView tvPickupAddr;
    private TextView tvPickupTimeNote;
    private TextView tvPickupTime;
    private TextView tvPickupPhone;
    private TextView tvSendAddr;
    private TextView tvSendAddrDes;
    private TextView tvSendPhone;
    private TextView tvShipExpense;
    private TextView tvDistance;
    // view控制
    private View lineTips;
    private View linePickup;
    private LinearLayout llTipsContainer;
    private LinearLayout llPickupContainer;
    private LinearLayout llDistanceContainer;
    // 功能按钮
    private LinearLayout llBtnContainer;
    private TextView tvFinishOrder;
    private TextView tvCancelOrder;
    private TextView tvFollowOrder;
    private TextView tvCommentOrder;
    private TextView tvAddFee;
    private TextView tvOnError;
    private TextView tvInvalid;
    private ImageView iv_act;
    private CountdownView cv_countdownView;
    // 地图
    private MapView mMapView;

    /**
     * Map controller of mMapView. Route overlays and the courier marker are drawn on it, and
     * clearAndAddCourier wipes it.
     */
    private BaiduMap mBaiduMap;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;

    /**
     * Detail from the last successful load, null until one arrives. The click handlers for the
     * head, call, share, comment and cancel paths all read it.
     */
    private OrderDetail orderDetail;
    /**
     * Order passed in by the launching activity under KEY_ORDER. It supplies the order and ship
     * ids for every detail fetch, and the amounts for the pay flow.
     */
    private GetUserOrderListBean.OrderEntity requestOrder;
    /**
     * One result intent shared by cancel, finish and tip success. Each action adds its own flag to
     * the same instance, so flags set earlier stay on it when a later action sets the result
     * again.
     */
    private Intent resultIntent;

    /**
     * onActivityResult handles REQUEST_CODE_COMMENT, and also REQUEST_CODE_PAY_ORDER and
     * REQUEST_CODE_Cancle_ORDER, both of which close the page on RESULT_OK.
     */
    private static final int REQUEST_CODE_PAYMENT = 0x0110;
    private static final int REQUEST_CODE_COMMENT = 0x0112;
    private static final int REQUEST_CODE_PAY_ORDER = 0x0111;
    public static final int REQUEST_CODE_Cancle_ORDER = 0x888;

    public static final String TITLE = "订单详情";
    /**
     * Extras set to true on resultIntent so the caller can tell which action ended or changed the
     * order. KEY_ACTION_FINISH_ORDER is also passed to the finish confirmation so that its
     * tv_dialog_sure click can be routed to finishOrder.
     */
    public static final String KEY_ACTION_FINISH_ORDER = "key_action_finish_order";
    public static final String KEY_ACTION_CANCEL_ORDER = "key_action_cancel_order";
    public static final String KEY_ACTION_ADD_FEE = "key_action_add_fee";
    public static final String KEY_ORDER = "key_order";
    /**
     * Kept so click handlers can dismiss the dialog currently on screen; each time one of these
     * dialogs is shown, the field is replaced.
     */
    private AlertDialog cancelOrderDialog;
    private AlertDialog addFeeDialog;

    // 路径规划
    private static final int ROUTE_PLAN_DRIVING = 0;
    /**
     * chosenRoutePlan records which kind of route result was drawn last. onSuccess only ever
     * starts a driving search.
     */
    private static final int ROUTE_PLAN_BIKING = 1;
    private static final int ROUTE_PLAN_WALKING = 2;
    private int chosenRoutePlan = ROUTE_PLAN_DRIVING;
    private RoutePlanSearch mSearch;

    /**
     * Holds the reason popup that is open now, so its item click can dismiss it.
     */
    private PopupWindow reasonListPopupWindow;

    /**
     * Upper bound of the tip seek bar; the value is the tip amount, shown with the yuan sign.
     */
    public static final int MAX_TIPS = 50;//小费最大金额
    /**
     * Last value chosen on the tip slider. It is kept between dialog openings, so the slider
     * reopens at the previous amount, and a value of zero stops tv_submit from sending anything.
     */
    private int tipsAmount;//小费数额
    /**
     * Pay countdown row, bound by ButterKnife in onCreateView. It is only turned on in onInitView
     * when count_time is positive and is_pay is true.
     */
    @BindView(R.id.rc_ct)
    RelativeLayout rcCt;
    @BindView(R.id.tv_pay_order)
    TextView tvPayOrder;
    @BindView(R.id.tv_pay_time_left)
    CountdownView tv_pay_time_left;
    Unbinder unbinder;
    /**
     * Remaining pay time from the intent, or -1 when the extra is absent. It is passed unchanged
     * to tv_pay_time_left.start.
     */
    private long count_time;
    private boolean is_pay;

    /**
     * Reads the launch extras before any view exists, so onInitView can decide whether to show the
     * pay countdown. A missing count_time gives -1, which keeps the countdown off; a missing
     * is_pay defaults to true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestOrder = getActivity().getIntent().getParcelableExtra(KEY_ORDER);
        count_time=getActivity().getIntent().getLongExtra("count_time",-1);
        is_pay=getActivity().getIntent().getBooleanExtra("is_pay",true);
    }

    /**
     * Registers with EventBus only while the fragment is started, so onPaymentResult receives
     * payment results between onStart and onStop; onStop unregisters it.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Casts the host to NewPageActivity to put the share icon on its right menu, so this fragment
     * must be hosted there. The root view is inflated only on the first call and reused
     * afterwards, while ButterKnife is bound again each time; onDestroyView releases that binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((NewPageActivity) mActivity).tv_right_menu.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.btn_share,0);
        if (mRootView == null) {
            mRootView = inflater.inflate(getContentLayoutID(), container, false);
        }
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    protected int getContentLayoutID() {
        return R.layout.fragment_user_order_detail;
    }

    @Override
    protected String setHttpTaskName() {
        return "获取用户订单详情";
    }

    /**
     * Finds every view and hides all progress steps until a response says how many exist. It then
     * shows the pay countdown when the intent asked for it, configures the map and route search,
     * and builds the share dialog and share handlers. All of this must be in place before the
     * first response or click arrives.
     */
    @Override
    protected void onInitView(View rootView) {
        llOrderContainer = (LinearLayout) rootView.findViewById(R.id.ll_order_container);
        llOrderProgressPoint = (LinearLayout) rootView.findViewById(R.id.ll_order_progress_point);
        llOrderProgressNote = (LinearLayout) rootView.findViewById(R.id.ll_order_progress_note);
        llOrderProgressTime = (LinearLayout) rootView.findViewById(R.id.ll_order_progress_time);
        llFinishCode = (LinearLayout) rootView.findViewById(R.id.ll_finish_code);
        ll_pickup_pic = (LinearLayout) rootView.findViewById(R.id.ll_pickup_pic);
        iv_pic1 = (ImageView) rootView.findViewById(R.id.iv_pic1);
        iv_pic2 = (ImageView) rootView.findViewById(R.id.iv_pic2);
        iv_pic3 = (ImageView) rootView.findViewById(R.id.iv_pic3);
        lineTopFinishCode = rootView.findViewById(R.id.line_top_finish_code);
        tv_status = (TextView) rootView.findViewById(R.id.tv_status);
        tv_c_desc = (TextView) rootView.findViewById(R.id.tv_c_desc);
        rl_c_status = (RelativeLayout) rootView.findViewById(R.id.rl_c_status);
        iv_c_avatar = (ImageView) rootView.findViewById(R.id.iv_c_avatar);
        iv_c_call = (ImageView) rootView.findViewById(R.id.iv_c_call);
        rlCourierInfo = (RelativeLayout) rootView.findViewById(R.id.rl_courier_info);
        ivHead = (ImageView) rootView.findViewById(R.id.iv_head);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvFinishCode = (TextView) rootView.findViewById(R.id.tv_finish_code);
        tvPleaseWait = (TextView) rootView.findViewById(R.id.tv_please_wait);
        tvCommentScore = (TextView) rootView.findViewById(R.id.tv_comment_score);
        tvUserOrderCount = (TextView) rootView.findViewById(R.id.tv_user_order_count);
        ivCall = (ImageView) rootView.findViewById(R.id.iv_call);
        //时效
        tagLine1 = rootView.findViewById(R.id.tag_line_1);
        ivCircle1 = (ImageView) rootView.findViewById(R.id.iv_circle1);
        tagLine2 = rootView.findViewById(R.id.tag_line_2);
        ivCircle2 = (ImageView) rootView.findViewById(R.id.iv_circle2);
        tagLine3 = rootView.findViewById(R.id.tag_line_3);
        ivCircle3 = (ImageView) rootView.findViewById(R.id.iv_circle3);
        tagLine4 = rootView.findViewById(R.id.tag_line_4);
        ivCircle4 = (ImageView) rootView.findViewById(R.id.iv_circle4);
        ivCircle5 = (ImageView) rootView.findViewById(R.id.iv_circle5);
        tvOrderCtime = (TextView) rootView.findViewById(R.id.tv_order_ctime);
        tvOrderGtime = (TextView) rootView.findViewById(R.id.tv_order_gtime);
        tvOrderStime = (TextView) rootView.findViewById(R.id.tv_order_stime);
        tvOrderFtime = (TextView) rootView.findViewById(R.id.tv_order_ftime);
        tvOrderDtime = (TextView) rootView.findViewById(R.id.tv_order_dtime);

        tv1 = (TextView) rootView.findViewById(R.id.tv1);
        tv2 = (TextView) rootView.findViewById(R.id.tv2);
        tv3 = (TextView) rootView.findViewById(R.id.tv3);
        tv4 = (TextView) rootView.findViewById(R.id.tv4);
        tv5 = (TextView) rootView.findViewById(R.id.tv5);
        // Filled in display order: creation, grab, pickup, fetch and delivery times, matching the
        // step labels tv1 to tv5.
        textViews = new ArrayList<>();
        textViewTime = new ArrayList<>();
        imageViews = new ArrayList<>();
        views = new ArrayList<>();
        textViews.add(tvOrderCtime);
        textViews.add(tvOrderGtime);
        textViews.add(tvOrderStime);
        textViews.add(tvOrderFtime);
        textViews.add(tvOrderDtime);
        imageViews.add(ivCircle1);
        imageViews.add(ivCircle2);
        imageViews.add(ivCircle3);
        imageViews.add(ivCircle4);
        imageViews.add(ivCircle5);
        views.add(tagLine1);
        views.add(tagLine2);
        views.add(tagLine3);
        views.add(tagLine4);
        textViewTime.add(tv1);
        textViewTime.add(tv2);
        textViewTime.add(tv3);
        textViewTime.add(tv4);
        textViewTime.add(tv5);

        // Every step starts hidden. onSuccess turns on only as many steps as l_time has entries,
        // so unused steps stay hidden.
        for (TextView textView : textViews) {
            textView.setVisibility(View.GONE);
        }
        for (ImageView imageView : imageViews) {
            imageView.setVisibility(View.GONE);
        }
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
        for (TextView textView : textViewTime) {
            textView.setVisibility(View.GONE);
        }
        tvShipExpense = (TextView) rootView.findViewById(R.id.tv_ship_expense);
        tvInvalid = (TextView) rootView.findViewById(R.id.tv_invalid);
        llDistanceContainer = (LinearLayout) rootView.findViewById(R.id.ll_distance_container);
        tvDistance = (TextView) rootView.findViewById(R.id.tv_distance);
        iv_act = (ImageView) rootView.findViewById(R.id.iv_act);
        cv_countdownView = (CountdownView) rootView.findViewById(R.id.cv_countdownView);
        // When the free-order timer ends, this fragment's onEnd fetches the detail once more.
        cv_countdownView.setOnCountdownEndListener(this);
        tvPickupTimeNote = (TextView) rootView.findViewById(R.id.tv_pickup_time_note);
        tvPickupTime = (TextView) rootView.findViewById(R.id.tv_pickup_time);
        lineTips = rootView.findViewById(R.id.line_tips);
        llTipsContainer = (LinearLayout) rootView.findViewById(R.id.ll_tips_container);
        tvOrderTips = (TextView) rootView.findViewById(R.id.tv_order_tips);
        tvCoupon = (TextView) rootView.findViewById(R.id.tv_coupon);
        tvPayInfo = (TextView) rootView.findViewById(R.id.tv_pay_info);
        tvOrderId = (TextView) rootView.findViewById(R.id.tv_order_id);
        tvOrderInfo = (TextView) rootView.findViewById(R.id.tv_order_info);
        tvOrderOtherInfo = (TextView) rootView.findViewById(R.id.tv_order_other_info);
        linePickup = rootView.findViewById(R.id.line_pickup);
        llPickupContainer = (LinearLayout) rootView.findViewById(R.id.ll_pickup_container);
        tvPickupAddr = (TextView) rootView.findViewById(R.id.tv_pickup_addr);
        tvPickupPhone = (TextView) rootView.findViewById(R.id.tv_pickup_phone);
        tvSendAddrDes = (TextView) rootView.findViewById(R.id.tv_send_addr_des);
        tvSendAddr = (TextView) rootView.findViewById(R.id.tv_send_addr);
        tvSendPhone = (TextView) rootView.findViewById(R.id.tv_send_phone);
        llBtnContainer = (LinearLayout) rootView.findViewById(R.id.ll_btn_container);
        tvFinishOrder = (TextView) rootView.findViewById(R.id.tv_finish_order);
        tvCancelOrder = (TextView) rootView.findViewById(R.id.tv_cancel_order);
        tvFollowOrder = (TextView) rootView.findViewById(R.id.tv_follow_order);
        tvCommentOrder = (TextView) rootView.findViewById(R.id.tv_comment_order);
        tvAddFee = (TextView) rootView.findViewById(R.id.tv_add_fee);
        tvOnError = (TextView) rootView.findViewById(R.id.tv_on_error);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        // The pay countdown replaces the progress time row. For example, count_time 900000 with
        // is_pay true shows the timer and the pay button, while count_time -1, or is_pay false,
        // leaves both as the layout defines them.
        if (count_time > 0&&is_pay) {
            llOrderProgressTime.setVisibility(View.GONE);
            rcCt.setVisibility(View.VISIBLE);
            tv_pay_time_left.start(count_time);
            tvPayOrder.setVisibility(View.VISIBLE);
            // The pay button is handled by onClick's tv_pay_order case, which starts the pay flow
            // through getAuxiliaryInfoGoPay.
            tvPayOrder.setOnClickListener(this);
            // When the pay time runs out, this hides the timer row and the pay button, so the
            // order can no longer be paid from this page.
            tv_pay_time_left.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    tv_pay_time_left.stop();
                    rcCt.setVisibility(View.GONE);
                    tvPayOrder.setVisibility(View.GONE);
                }
            });
        }

        mMapView = (MapView) rootView.findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        // Any tap on the map opens the full map screen through startMapAndFollow, which reads the
        // supplier, receiver and courier fields of orderDetail.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                startMapAndFollow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14));

        mMapView.showZoomControls(false);
        // One route search per fragment, released in onDestroy. Its results arrive in
        // OnGetRoutePlanResultListenerImpl, which redraws the map.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListenerImpl());
        initShareDialog();
        initShare();
    }


    /**
     * First fetch of the detail. onResume fetches too, so the order is reloaded every time the
     * page comes back to the foreground.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getUserOrderDetail();
    }

    /**
     * MapView needs the host lifecycle forwarded to it. The fetch reloads the order so status
     * changes made elsewhere appear when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        getUserOrderDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * Releases the route search and the map view. Both are null-checked in case onInitView never
     * ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    /**
     * Returns without a request when no user id above zero is stored or no order was passed in.
     * Otherwise it requests the detail by order id and ship id using the inherited mJsonHandler.
     */
    private void getUserOrderDetail() {
        boolean isLogin = PrefUtil.getInt("user_id") > 0;
        if (!isLogin) {
            return;
        }
        if (requestOrder == null) {
            Logger.e("the order is null ... ");
            return;
        }
        NetApi.getUserOrderDetail(requestOrder.getOrder_id(), requestOrder.getShip_id(), mJsonHandler);
    }

    @Override
    protected Class<GetUserOrderDetailBean> setResponseClass() {
        return GetUserOrderDetailBean.class;
    }

    /**
     * Draws the whole page from one response. It returns early without touching the views when
     * data is null. Otherwise it shows the content, then sets the courier panel, progress steps,
     * amounts, addresses and action buttons by status, and finally starts the route search and
     * courier lookup.
     */
    @Override
    protected void onSuccess(GetUserOrderDetailBean response, String rawJsonResponse) {
        GetUserOrderDetailBean getUserOrderDetailBean = response;
        orderDetail = getUserOrderDetailBean.getData();
        if (orderDetail == null) {
            return;
        }
        llOrderContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tvOnError.setVisibility(View.GONE);

        // Stored in the field so the cancel click can choose its dialog later. The local copy that
        // follows shadows the field for the rest of this method, but both hold the same value.
        delivery_status = orderDetail.getDelivery_status();
        int delivery_status = this.delivery_status;
        // The courier panel appears for statuses 1, 2, 3, 15 and 4. Statuses 0, 7, 11, 12 and 13,
        // and any other code, hide it through the else branch.
        if (delivery_status == DELIVERY_STATUS_NOT_GRABED || delivery_status == DELIVERY_STATUS_GRABED || delivery_status == DELIVERY_STATUS_PICKED || delivery_status == DELIVERY_STATUS_FETCHED || delivery_status == DELIVERY_STATUS_FINISHED) {
            rlCourierInfo.setVisibility(View.VISIBLE);


            // Grabbed and picked orders replace the plain status text with the courier row:
            // avatar, an accepted message and a call button that dials the courier's mobile.
            if (delivery_status == DELIVERY_STATUS_GRABED || delivery_status == DELIVERY_STATUS_PICKED) {
                tv_status.setVisibility(View.GONE);
                rl_c_status.setVisibility(View.VISIBLE);
                Glider.load(iv_c_avatar, orderDetail.getCourier_head_portrait());
                tv_c_desc.setText("骑士" + orderDetail.getCourier_name() + "已接单，将准时为你送达");
                iv_c_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FdUtils.call(getActivity(), orderDetail.getCourier_mobile());
                    }
                });
            }
            // A fetched order shows the same courier row, with an on-the-way-to-pickup message
            // instead.
            if (this.delivery_status == DELIVERY_STATUS_FETCHED) {
                tv_status.setVisibility(View.GONE);
                rl_c_status.setVisibility(View.VISIBLE);
                Glider.load(iv_c_avatar, orderDetail.getCourier_head_portrait());
                tv_c_desc.setText("骑士" + orderDetail.getCourier_name() + "正在前往取货");
                iv_c_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FdUtils.call(getActivity(), orderDetail.getCourier_mobile());
                    }
                });
            }
            // An order not yet grabbed has no courier, so only the plain status text is shown.
            if (this.delivery_status == DELIVERY_STATUS_NOT_GRABED) {
                tv_status.setVisibility(View.VISIBLE);
                rl_c_status.setVisibility(View.GONE);
            }


            // 数据处理
            if (orderDetail.getAct() != null && orderDetail.getAct().act_id > 0) {
                // With an activity attached, a positive countdown turns the pickup row into the
                // free-if-late timer. The countdown is multiplied by 1000 before start; for
                // example, 300 becomes 300000.
                if (orderDetail.getAct().countdown > 0) {
                    tvPickupTimeNote.setText("超时免单");
                    cv_countdownView.start(orderDetail.getAct().countdown * 1000);
                    iv_act.setVisibility(View.VISIBLE);
                    Glider.loadGif(iv_act, R.drawable.boom_gif);
                    tvPickupTime.setVisibility(View.GONE);
                } else {
                    // Activity ended: the row shows the elapsed service time and hides the timer.
                    tvPickupTimeNote.setText("服务耗时");
                    tvPickupTime.setVisibility(View.VISIBLE);
                    tvPickupTime.setText(orderDetail.getTime_over());
                    cv_countdownView.setVisibility(View.GONE);
                }
            } else {
                // Without an activity the timer stays hidden and the row depends on status.
                // Finished shows the elapsed service time, not grabbed shows a waiting-for-grab
                // note, and every other code in this branch (2, 3 or 15) shows the expected
                // delivery time.
                cv_countdownView.setVisibility(View.GONE);
                switch (this.delivery_status) {
                    case DELIVERY_STATUS_FINISHED:
                        tvPickupTimeNote.setText("服务耗时");
                        tvPickupTime.setVisibility(View.VISIBLE);
                        tvPickupTime.setText(orderDetail.getTime_over());
                        break;
                    case DELIVERY_STATUS_NOT_GRABED:
                        tvPickupTimeNote.setText("订单状态");
                        tvPickupTime.setText("等待抢单");
                        break;
                    default:
                        tvPickupTimeNote.setText("预计送达");
                        tvPickupTime.setVisibility(View.VISIBLE);
                        tvPickupTime.setText(orderDetail.getDelivery_time());
                        break;
                }
            }
            double courierScore = orderDetail.getCourier_score();

            // Tapping the head opens the courier's web page through onClick's iv_head case.
            Glider.loadCircleHead(ivHead, orderDetail.getCourier_head_portrait());
            ivHead.setOnClickListener(this);
            tvName.setText(FdUtils.nonNullString(orderDetail.getCourier_nickname(), orderDetail.getCourier_name()));
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, FdUtils.getGenderIcon(orderDetail.getCourier_gender()), 0);
            // Empty-string concatenation turns the double into text, e.g. 4.8 shows as "4.8".
            tvCommentScore.setText("" + courierScore);
            tvUserOrderCount.setText("服务次数 " + orderDetail.getCourier_service_times());
            // The tag carries the status to onClick, which opens chat for finished and dials
            // otherwise. A finished order always shows the chat icon, even with no mobile; other
            // statuses hide the button when no courier mobile is known.
            ivCall.setTag(this.delivery_status);
            if (this.delivery_status == DELIVERY_STATUS_FINISHED) {
                ivCall.setImageResource(R.drawable.chat);
                ivCall.setVisibility(View.VISIBLE);
                ivCall.setTag(this.delivery_status);
                ivCall.setOnClickListener(this);
            } else if (TextUtils.isEmpty(orderDetail.getCourier_mobile())) {
                ivCall.setVisibility(View.GONE);
            } else {
                ivCall.setImageResource(R.drawable.phone_);
                ivCall.setVisibility(View.VISIBLE);
                ivCall.setTag(this.delivery_status);
                ivCall.setOnClickListener(this);
            }
        } else {
            rlCourierInfo.setVisibility(View.GONE);
        }

        // Each entry holds a step label (getN) and a time (getT). An empty time marks a step not
        // yet reached, which gets a gray dot instead of a green one. The list must have one to
        // five entries, because the view lists hold five steps and the sublist below starts at
        // index 1.
        final List<OrderDetail.GetStatus> l_time = orderDetail.getL_time();

        boolean ptVisible = llOrderProgressNote.getVisibility() == View.VISIBLE;
        boolean ptVisible1 = llOrderProgressTime.getVisibility() == View.VISIBLE;
        for (int i = 0; i < l_time.size(); i++) {
            textViewTime.get(i).setVisibility(View.VISIBLE);
            textViewTime.get(i).setText(l_time.get(i).getN());

            textViews.get(i).setVisibility(View.VISIBLE);
            textViews.get(i).setText(l_time.get(i).getT());
            imageViews.get(i).setVisibility(View.VISIBLE);
            imageViews.get(i).setImageResource(TextUtils.isEmpty(l_time.get(i).getT()) ? R.drawable.dian_gray : R.drawable.dian_green);
        }
        // Line i joins step i to step i+1 and is coloured by the later step. For example, three
        // steps with times on the first two show two lines: the first is green because step two
        // has a time, and the second is gray because step three has none.
        List<OrderDetail.GetStatus> subList = l_time.subList(1, l_time.size());

        for (int i = 0; i < subList.size(); i++) {
            views.get(i).setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(subList.get(i).getT())) {
                views.get(i).setBackgroundColor(ResUtil.getColor(R.color.qf_bg_color_f2));
            } else {
                views.get(i).setBackgroundColor(ResUtil.getColor(R.color.qf_green));
            }
        }

        tvShipExpense.setText(orderDetail.getShip_expense() + "元");
        // A tip of exactly zero hides the tip row; any other value is shown with float formatting
        // plus the yuan sign, e.g. 5 shows as "5.0元".
        float orderTipsF = orderDetail.getOrder_tips();
        if (orderTipsF == 0) {
            lineTips.setVisibility(View.GONE);
            llTipsContainer.setVisibility(View.GONE);
        } else {
            lineTips.setVisibility(View.VISIBLE);
            llTipsContainer.setVisibility(View.VISIBLE);
            tvOrderTips.setText(orderTipsF + "元");
        }
        tvCoupon.setText(orderDetail.getCoupon_amount() + "元");
        // The photo strip appears only when at least one of the three photo URLs is present. p12
        // fills iv_pic1, p4 fills iv_pic2 and p21 fills iv_pic3, and each photo that is present
        // opens a preview of just that one image.
        if (TextUtils.isEmpty(orderDetail.getP4()) && TextUtils.isEmpty(orderDetail.getP12()) && TextUtils.isEmpty(orderDetail.getP21())) {
            ll_pickup_pic.setVisibility(View.GONE);
        } else {
            ll_pickup_pic.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(orderDetail.getP4())) {
                iv_pic2.setVisibility(View.GONE);
            } else {
                // Single-item list captured by the listener, so the preview opens at index 0
                // showing this photo alone.
                final ArrayList<String> strings = new ArrayList<>();
                strings.add(orderDetail.getP4());
                iv_pic2.setVisibility(View.VISIBLE);
                iv_pic2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FdUtils.startImagePreviewActivity(getActivity(), strings, 0);
                    }
                });
            }
            if (TextUtils.isEmpty(orderDetail.getP12())) {
                iv_pic1.setVisibility(View.GONE);
            } else {
                final ArrayList<String> strings = new ArrayList<>();
                strings.add(orderDetail.getP12());
                iv_pic1.setVisibility(View.VISIBLE);
                iv_pic1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FdUtils.startImagePreviewActivity(getActivity(), strings, 0);
                    }
                });
            }
            if (TextUtils.isEmpty(orderDetail.getP21())) {
                iv_pic3.setVisibility(View.GONE);
            } else {
                final ArrayList<String> strings = new ArrayList<>();
                strings.add(orderDetail.getP21());
                iv_pic3.setVisibility(View.VISIBLE);
                iv_pic3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FdUtils.startImagePreviewActivity(getActivity(), strings, 0);
                    }
                });
            }
        }

        // Shows the amount actually paid, the yuan sign, then the pay description, e.g. 12.5 and a
        // channel note give "12.5元 " followed by the note.
        tvPayInfo.setText(orderDetail.getReal_pay() + "元 " + orderDetail.getPay_info());
        tvOrderId.setText(orderDetail.getOrder_id());
        String order_info = orderDetail.getOrder_info();
        FdUtils.setTextUrlSpan(tvOrderInfo, order_info);
        String other_info = orderDetail.getOther_info();
        // Empty extra notes hide the row instead of showing a blank line.
        if (TextUtils.isEmpty(other_info)) {
            tvOrderOtherInfo.setVisibility(View.GONE);
        } else {
            tvOrderOtherInfo.setVisibility(View.VISIBLE);
            tvOrderOtherInfo.setText(other_info);
        }
        String pickup_addr = orderDetail.getPickup_addr();
        String supplier_mobile = orderDetail.getSupplier_mobile();
        // The pickup block hides only when both the address and the supplier mobile are empty.
        // Otherwise each line shows on its own, so an address with no phone still appears.
        if (TextUtils.isEmpty(pickup_addr) && TextUtils.isEmpty(supplier_mobile)) {
            llPickupContainer.setVisibility(View.GONE);
            linePickup.setVisibility(View.GONE);
        } else {
            llPickupContainer.setVisibility(View.VISIBLE);
            linePickup.setVisibility(View.VISIBLE);

            tvPickupAddr.setVisibility(TextUtils.isEmpty(pickup_addr) ? View.GONE : View.VISIBLE);
            tvPickupAddr.setText(pickup_addr);
            tvPickupPhone.setVisibility(TextUtils.isEmpty(supplier_mobile) ? View.GONE : View.VISIBLE);
            tvPickupPhone.setText(supplier_mobile);
        }
        // A distance that parses to zero hides the row, and any other number shows it with "km".
        // Text that cannot be parsed as a number is still shown as-is, e.g. "3-4" gives "3-4km".
        String deliveryDist = orderDetail.getDelivery_dist();
        try {
            float deliveryDistF = Float.valueOf(deliveryDist);
            if (deliveryDistF == 0) {
                llDistanceContainer.setVisibility(View.GONE);
            } else {
                llDistanceContainer.setVisibility(View.VISIBLE);
                tvDistance.setText(deliveryDist + "km");
            }
        } catch (NumberFormatException e) {
            llDistanceContainer.setVisibility(View.VISIBLE);
            tvDistance.setText(deliveryDist + "km");
        }
        tvSendAddr.setText(orderDetail.getDelivery_addr());
        tvSendPhone.setText(orderDetail.getReceiver_mobile());
        // Resets every action view before the switch, so that a reload after a status change does
        // not keep buttons from the earlier status.
        llBtnContainer.setVisibility(View.VISIBLE);
        tvFinishOrder.setVisibility(View.GONE);
        tvCancelOrder.setVisibility(View.GONE);
        tvFollowOrder.setVisibility(View.GONE);
        tvCommentOrder.setVisibility(View.GONE);
        tvAddFee.setVisibility(View.GONE);
        tvInvalid.setVisibility(View.GONE);
        tvPleaseWait.setVisibility(View.GONE);
        llFinishCode.setVisibility(View.GONE);
        lineTopFinishCode.setVisibility(View.GONE);
        Logger.d("delivery_status = " + delivery_status);
        // Buttons by status: 0 and 1 give cancel and add tip; 2 gives cancel and tip; 3 gives
        // finish, tip and the completion code; 4 gives comment when not yet commented, else no
        // buttons. 11 gives cancel plus a wait note, and 13 gives cancel. 7 and 12 mark the order
        // invalid and hide the buttons and progress rows. 15 gives tip and the completion code.
        // Any other code leaves the container visible with all buttons hidden.
        switch (delivery_status) {
            case DELIVERY_STATUS_NOT_GRABED:
            case DELIVERY_STATUS_NOT_GRABED_PAY_NOT_YET:
                tvCancelOrder.setVisibility(View.VISIBLE);
                tvCancelOrder.setOnClickListener(this);

                tvAddFee.setVisibility(View.VISIBLE);
                tvAddFee.setOnClickListener(this);

                break;
            case DELIVERY_STATUS_GRABED:
                tvCancelOrder.setVisibility(View.VISIBLE);
                tvCancelOrder.setOnClickListener(this);


                tvAddFee.setVisibility(View.VISIBLE);
                tvAddFee.setOnClickListener(this);
                break;
            case DELIVERY_STATUS_PICKED:
                tvFinishOrder.setVisibility(View.VISIBLE);
                tvFinishOrder.setOnClickListener(this);

                tvAddFee.setVisibility(View.VISIBLE);
                tvAddFee.setOnClickListener(this);

                llFinishCode.setVisibility(View.VISIBLE);
                lineTopFinishCode.setVisibility(View.VISIBLE);
                tvFinishCode.setText(orderDetail.getFinish_code());
                break;
            case DELIVERY_STATUS_FINISHED:
                if (orderDetail.getComment_flag() == 0) {
                    tvCommentOrder.setVisibility(View.VISIBLE);
                    tvCommentOrder.setOnClickListener(this);
                } else {
                    llBtnContainer.setVisibility(View.GONE);
                }


                break;
            case DELIVERY_STATUS_UNCONFIRMED:
                tvCancelOrder.setVisibility(View.VISIBLE);
                tvCancelOrder.setOnClickListener(this);

                tvPleaseWait.setVisibility(View.VISIBLE);
                break;
            case DELIVERY_STATUS_ACCEPTED:
                tvCancelOrder.setVisibility(View.VISIBLE);
                tvCancelOrder.setOnClickListener(this);
                break;
            case DELIVERY_STATUS_REFUSED:
                tvInvalid.setVisibility(View.VISIBLE);
                llBtnContainer.setVisibility(View.GONE);
                llOrderProgressPoint.setVisibility(View.GONE);
                llOrderProgressNote.setVisibility(View.GONE);
                llOrderProgressTime.setVisibility(View.GONE);
                break;
            case DELIVERY_STATUS_CANCELED:
                tvInvalid.setVisibility(View.VISIBLE);
                llBtnContainer.setVisibility(View.GONE);
                llOrderProgressPoint.setVisibility(View.GONE);
                llOrderProgressNote.setVisibility(View.GONE);
                llOrderProgressTime.setVisibility(View.GONE);
                break;
            case DELIVERY_STATUS_FETCHED:
                tvAddFee.setVisibility(View.VISIBLE);
                tvAddFee.setOnClickListener(this);

                llFinishCode.setVisibility(View.VISIBLE);
                lineTopFinishCode.setVisibility(View.VISIBLE);
                tvFinishCode.setText(orderDetail.getFinish_code());
                break;
        }

        // Overrides the switch: the completion code row follows only whether the server sent a
        // code, whatever the status. The divider above it keeps whatever the switch chose.
        if (!TextUtils.isEmpty(orderDetail.getFinish_code())) {
            llFinishCode.setVisibility(View.VISIBLE);
            tvFinishCode.setText(orderDetail.getFinish_code());
        } else {
            llFinishCode.setVisibility(View.GONE);
        }

        // The listener is removed as well, so the hidden button cannot open showAddFeeDialog.
        if ("unknown".equals(orderDetail.getPay_channel())) {
            // 支付渠道未知时无法加小费，隐藏加小费按钮
            tvAddFee.setVisibility(View.GONE);
            tvAddFee.setOnClickListener(null);
        }

        // Each load starts a driving route search from supplier to receiver. Its result clears the
        // map and redraws everything in onGetDrivingRouteResult.
        PlanNode stNode = PlanNode.withLocation(new LatLng(orderDetail.getSupplier_lat(), orderDetail.getSupplier_lng()));
        PlanNode enNode = PlanNode.withLocation(new LatLng(orderDetail.getReceiver_lat(), orderDetail.getReceiver_lng()));
        mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));

        // The courier position is looked up only after a courier is assigned, meaning a positive
        // courier id.
        if (orderDetail.getCourier_id() > 0) {

            getCourierLocation(orderDetail.getCourier_id());

        }
    }

    /**
     * A network failure shows the retry text with a network message. Tapping it reaches onClick's
     * tv_on_error case, which fetches again.
     */
    @Override
    protected void onFailure() {
        progressBar.setVisibility(View.GONE);
        llOrderContainer.setVisibility(View.GONE);
        tvOnError.setVisibility(View.VISIBLE);
        tvOnError.setText("网络异常，点我重试");
        tvOnError.setOnClickListener(this);
    }

    /**
     * A response that arrives but is not marked ok uses the same retry view as a network failure,
     * with a load-failed message instead.
     */
    @Override
    protected void onSuccessButNotOk(GetUserOrderDetailBean response) {
        progressBar.setVisibility(View.GONE);
        llOrderContainer.setVisibility(View.GONE);
        tvOnError.setVisibility(View.VISIBLE);
        tvOnError.setText("加载失败，点我重试");
        tvOnError.setOnClickListener(this);
    }

    /**
     * Status from the last successful load, and 0 before any load. The cancel click reads it to
     * choose between the auxiliary cancel dialog and the local reason dialog.
     */
    private int delivery_status;

    /**
     * Shows only the progress bar while a detail request runs; onSuccess or one of the failure
     * handlers replaces it.
     */
    @Override
    protected void onHttpStart() {
        progressBar.setVisibility(View.VISIBLE);
        llOrderContainer.setVisibility(View.GONE);
        tvOnError.setVisibility(View.GONE);
    }

    /**
     * Single click dispatcher for this fragment's views and for views in dialogs that set this
     * fragment as listener: the share sheet, the add-tip sheet and the finish confirmation. Views
     * that share an id reach the same case; tv_dialog_sure checks its tag to find out which action
     * it confirms.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay_order:
                getAuxiliaryInfoGoPay(requestOrder);
                break;
            case R.id.iv_head:
                // Opens the courier's page with the name as currently displayed, so it matches
                // whatever tvName shows.
                FdUtils.startCourierWebPage(getActivity(), "" + orderDetail.getCourier_id(), tvName.getText().toString(), orderDetail.getCourier_head_portrait(), true);
                break;
            case R.id.iv_call:
                // The tag is the Integer status set while rendering. Status 4 opens chat, and 2,
                // 3 and 15 dial the courier; any other tagged status does nothing on click.
                int status = (int) v.getTag();
                if (status == DELIVERY_STATUS_FINISHED) {
                    FdUtils.chat(getActivity(), orderDetail.getCourier_id() + "", orderDetail.getCourier_nickname(), orderDetail.getCourier_head_portrait());
                } else if (status == DELIVERY_STATUS_GRABED || status == DELIVERY_STATUS_PICKED || status == DELIVERY_STATUS_FETCHED) {
                    FdUtils.call(getActivity(), orderDetail.getCourier_mobile());
                }

                break;
            case R.id.tv_right_menu:
                showShareDialog();
                break;
            case R.id.share_wx_friend:

                // The share text comes from the server first. Only after it arrives is the WeChat
                // friend content built and posted, and the share sheet closed.
                NetApi.getShareOrder(new BaseFDHandler<ShareOrderBean>(getActivity()) {

                    @Override
                    protected void onSuccess(ShareOrderBean response, String responseJson) {

                        String summary = response.getData().getData().getSummary();
                        String titie = response.getData().getData().getTitie();

                        initWeiXinShareContent(titie, summary);
                        mController.postShare(mActivity, SHARE_MEDIA.WEIXIN, mSnsPostListener);
                        dismissShareDialog();
                    }
                }, orderDetail.getSkill_id(), orderDetail.getOrder_id());
                break;
            case R.id.share_wx_sns:

                // Same flow as the friend share, but built as circle content and posted to the
                // WeChat moments timeline.
                NetApi.getShareOrder(new BaseFDHandler<ShareOrderBean>(getActivity()) {

                    @Override
                    protected void onSuccess(ShareOrderBean response, String responseJson) {

                        String summary = response.getData().getData().getSummary();
                        String titie = response.getData().getData().getTitie();

                        initCircleShareContent(titie, summary);
                        mController.postShare(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, mSnsPostListener);
                        dismissShareDialog();
                    }
                }, orderDetail.getSkill_id(), orderDetail.getOrder_id());

                break;
            case R.id.share_cancel:
                shareDialog.dismiss();
                break;
            case R.id.tv_on_error:
                // Retry from the error view runs the same guarded fetch as the lifecycle calls.
                getUserOrderDetail();
                break;
            case R.id.tv_cancel_order:
                // Codes 2 and above (2, 3, 4, 7, 11, 12, 13 and 15) open CancelOrderAuxDialog with
                // the order and ship ids. Codes 0 and 1 use the local reason dialog, which calls
                // cancelOrder directly.
                if (delivery_status >= DELIVERY_STATUS_GRABED) {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", orderDetail.getOrder_id());
                    bundle.putInt("ship_id", orderDetail.getShip_id());
                    CancelOrderAuxDialog dialog = new CancelOrderAuxDialog();
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(), "cancel_order");
                } else {
                    showCancelOrderDialog();
                }
                break;
            // Confirm button of a warning dialog. Its tag is compared with
            // KEY_ACTION_FINISH_ORDER, the key passed when the finish confirmation is shown, and
            // only that action is handled.
            case R.id.tv_dialog_sure:
                Object tag = v.getTag();
                if (KEY_ACTION_FINISH_ORDER.equals(tag)) {
                    finishOrder();
                }
                break;
            case R.id.tv_finish_order:
                // Confirmation comes first; the finish itself runs only when the dialog's confirm
                // button returns here with the finish tag.
                DialogHelper.showWarningDialog(getActivity(), "请确认服务者完成服务后再完成订单，是否确定完成该订单？", this, KEY_ACTION_FINISH_ORDER);
                break;
            case R.id.tv_comment_order:
                // The template takes order id, ship id, courier id and sign, in that order. For
                // example, A1, 7, 42 and s give order_id=A1&ship_id=7&courier_id=42&sign=s. The
                // web page's result comes back under REQUEST_CODE_COMMENT.
                final String commentUrl = NetHelper.getFullUrl("/flow/view/comment?device=android&order_id=%s&ship_id=%d&courier_id=%d&sign=%s");
                String orderId = orderDetail.getOrder_id();
                int shipId = orderDetail.getShip_id();
                int courier_id = orderDetail.getCourier_id();
                String sign = orderDetail.getSign();
                String url = String.format(commentUrl, orderId, shipId, courier_id, sign);
                WebPageController content = new WebPageController("评价", url, true);
                FdUtils.fragmentStartCommonWebForResult(this, content, REQUEST_CODE_COMMENT);
                break;
            case R.id.tv_follow_order:
                startMapAndFollow();
                break;

            // Buttons of the add-tip sheet. Cancel only closes it; submit sends the current slider
            // value when it is above zero, then closes the sheet either way.
            case R.id.tv_add_fee:
                showAddFeeDialog();
                break;
            case R.id.tv_cancel:
                DialogHelper.dismiss(addFeeDialog);
                break;
            case R.id.tv_submit:
                if (tipsAmount > 0) {
                    submitOrderFee(tipsAmount);
                }
                DialogHelper.dismiss(addFeeDialog);
                break;
        }
    }

    /**
     * Fetches the pay channels for the ship, then opens PayNewActivity with them and the order's
     * amounts. For a grouped order (orders set), the first sub-order supplies the order id and
     * creation time and the total amount is used. Otherwise the order's own id, real pay and
     * creation time are used.
     */
    private void getAuxiliaryInfoGoPay(final GetUserOrderListBean.OrderEntity requestOrder) {
        int ship_id = requestOrder.getShip_id();
        NetApi.getPayInfo(ship_id, new BaseFDHandler<PayInfoBean>(getActivity()) {
            public ArrayList<GetPriceBean.DataBean.PayBean> pay_channel;

            @Override
            protected void onSuccess(PayInfoBean response, String responseJson) {
                PayInfoBean bean = response;
                PayInfoBean.DataBean data = bean.getData();
                // A response without data stops here with a short notice, and no pay screen opens.
                if (data == null) {
                    Tips.tipShort("网络异常，暂不能支付");
                    return;
                }
                List<GetPriceBean.DataBean.PayBean> pay = data.getPay();
                pay_channel = new ArrayList<>();
                pay_channel.addAll(pay);
                Intent intent = new Intent(mActivity, PayNewActivity.class);
                intent.putExtra("ship_id", requestOrder.getShip_id());
                intent.putExtra("order_id", requestOrder.getOrder_id());
                intent.putExtra("body", "帮我送");
                intent.putExtra("category", 1011);
                intent.putExtra("coupon_id", requestOrder.coupon_id);
                intent.putExtra("coupon_amount", requestOrder.getCoupon_amount()
                        );
                intent.putExtra("pay_channel", pay_channel);
                // The order_id extra written earlier is overwritten here; the later put decides
                // the value. A set orders list must hold at least one entry.
                if (requestOrder.orders!=null){
                    intent.putExtra("order_id", requestOrder.orders.get(0).getOrder_id());
                }else {
                    intent.putExtra("order_id", requestOrder.getOrder_id());
                }
                float ship_expense;
                if (requestOrder.orders!=null){
                    ship_expense = (float) requestOrder.amount;
                    intent.putExtra("left_time",requestOrder.orders.get(0).getOrder_ctime());
                }else {
                    ship_expense = (float)requestOrder.getReal_pay() ;
                    intent.putExtra("left_time",requestOrder.getOrder_ctime());
                }
                // The same amount goes into both the expense and the total, and coupons are turned
                // off for this pay screen.
                intent.putExtra("ship_expense", ship_expense);
                intent.putExtra("ship_expense_total", ship_expense);
                intent.putExtra("isShowCoupon", false);
                startActivity(intent);
            }
        });
    }

    /**
     * Reuses the exception dialog layout: tv_dialog_msg becomes the reason picker and et_price an
     * optional free-text field. All of the dialog's clicks go to one local listener, not to the
     * fragment's onClick.
     */
    private void showCancelOrderDialog() {

        View view = View.inflate(getActivity(), R.layout.dialog_apply_exception, null);
        TextView dialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tvNote = (TextView) view.findViewById(R.id.tv_note);
        final TextView tv_dialog_reason = (TextView) view.findViewById(R.id.tv_dialog_msg);
        final EditText etOtherReason = (EditText) view.findViewById(R.id.et_price);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_dialog_msg:
                        // Hides the keyboard first so the popup list is not covered, then fills
                        // the picker with the chosen reason.
                        InputTools.hideKeyboard(v);
                        showReasonListWindow(tv_dialog_reason, getCancelOrderReasonsArray(), new OnReasonClickListener() {
                            @Override
                            public void onReasonClick(String reason) {
                                tv_dialog_reason.setText(reason);
                            }
                        });
                        break;
                    case R.id.empty_view_top:
                    case R.id.empty_view_bottom:
                    case R.id.tv_dialog_cancel:
                        //只有点空白区域和取消区域才需要去取消
                        InputTools.hideKeyboard(v);
                        DialogHelper.dismiss(cancelOrderDialog);
                        break;
                    case R.id.tv_dialog_sure:
                        // A reason must be picked before anything is sent; the free text alone is
                        // not enough.
                        String msg = tv_dialog_reason.getText().toString();
                        if (TextUtils.isEmpty(msg)) {
                            Tips.tipShort("请选择原因");
                            return;
                        }
                        String otherMsg = etOtherReason.getText().toString();
                        // The free text is joined after a comma. For example, reason 其他 with text
                        // "late" gives "其他,late", and empty text leaves the reason alone.
                        String other = TextUtils.isEmpty(otherMsg) ? "" : "," + otherMsg;
                        InputTools.hideKeyboard(v);
                        DialogHelper.dismiss(cancelOrderDialog);
                        final String finalReason = msg + other;
                        // A positive order_set_id marks a grouped order whose linked orders are
                        // all cancelled, so the user is asked a second time before cancelOrder
                        // runs.
                        if (orderDetail.getOrder_set_id() > 0) {
                            DialogHelper.showWarningDialog(getActivity(), "该订单是合单，所有关联订单将被同时取消，是否确认？", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelOrder(finalReason);
                                }
                            });
                        } else {
                            cancelOrder(finalReason);
                        }
                        break;
                }

            }
        };

        tv_dialog_reason.setOnClickListener(clickListener);


        View tvCancel = view.findViewById(R.id.tv_dialog_cancel);
        tvCancel.setOnClickListener(clickListener);
        view.findViewById(R.id.tv_dialog_sure).setOnClickListener(clickListener);
        view.findViewById(R.id.empty_view_top).setOnClickListener(clickListener);
        view.findViewById(R.id.empty_view_bottom).setOnClickListener(clickListener);


        // Forces plain text input on the reused field and clears any earlier text, so the dialog
        // always opens empty.
        etOtherReason.setInputType(InputType.TYPE_CLASS_TEXT);
        tvNote.setVisibility(View.GONE);
        dialogTitle.setText("选择取消原因");
        tv_dialog_reason.setHint("请选择取消原因");
        etOtherReason.setHint("(选填)其他原因");
        etOtherReason.setText("");
        etOtherReason.setTextColor(ResUtil.getColor(R.color.qf_49));
        // Stored so the listener above can dismiss this dialog instance.
        cancelOrderDialog = DialogHelper.showCustomAlertDialog(getActivity(), view);

    }

    /**
     * Shows the reasons as a drop-down list under the anchor and as wide as it. Picking one passes
     * it to the callback and dismisses the popup, which is focusable and closes on outside touches
     * because it has a background drawable set.
     */
    private void showReasonListWindow(View anchor, String[] reasons, final OnReasonClickListener onReasonClickListener) {

        ListView view = new ListView(getActivity());
        view.setDivider(new ColorDrawable(ResUtil.getColor(R.color.qf_df)));//分割线颜色
        view.setDividerHeight(2);//分割线高度
        view.setBackgroundDrawable(DrawableUtil.generateDrawable(getActivity(), R.color.qf_bg_color_f2, 5));
        view.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_simple_list, reasons));
        final String[] finalReasons = reasons;
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onReasonClickListener.onReasonClick(finalReasons[position]);
                if (reasonListPopupWindow != null) {
                    if (reasonListPopupWindow.isShowing()) {
                        reasonListPopupWindow.dismiss();
                    }
                }
            }
        });
        reasonListPopupWindow = new PopupWindow(view, anchor.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
        reasonListPopupWindow.setOutsideTouchable(true);
        reasonListPopupWindow.setBackgroundDrawable(new ColorDrawable());
        reasonListPopupWindow.showAsDropDown(anchor);
    }

    /**
     * Fixed cancel reasons; the chosen string is sent as-is to the server as part of the reason
     * text.
     */
    private String[] getCancelOrderReasonsArray() {
        return new String[]{"无人接单", "取消服务", "重新发单", "其他"};
    }


    /**
     * 获取服务价格
     */
    private void getServicePrice(final ArrayList<PayChannelEntity> pay_channel) {
        // Uses the pickup time when time_flag is 0 and the delivery time otherwise as expect_time.
        // The coupon returned with the price is then passed to startPay.
        HashMap<String, Object> bodyParams = new HashMap<>();
        int timeFlag = orderDetail.getTime_flag();
        String expectTimeField = timeFlag == 0 ? orderDetail.getPickup_time() : orderDetail.getDelivery_time();
        bodyParams.put("expect_time", expectTimeField);
        progressDialog = DialogHelper.showProgressDialog(getActivity());
        NetApi.getServicePrice(bodyParams, orderDetail.getSkill_id(), 0, 0, new BaseFDHandler<GetServicePriceBean>(mActivity) {
            @Override
            protected Class<GetServicePriceBean> setResponseClass() {
                return GetServicePriceBean.class;
            }

            @Override
            protected void onSuccess(GetServicePriceBean response, String rawJsonResponse) {
                GetServicePriceBean.ServicePrice data = response.getData();
                if (data == null) {
                    // A response without data sends the same request again, with the same
                    // channels.
                    getServicePrice(pay_channel);
                    return;
                }

                int couponId = data.getCoupon_id();
                float couponAmount = data.getCoupon_amount();
                startPay(pay_channel, couponId, couponAmount);
            }

            @Override
            protected void onFailure() {
                DialogHelper.dismiss(progressDialog);
            }

            @Override
            protected String setHttpTaskName() {
                return " 获取计费";
            }

            @Override
            protected void onBeforeHandleResult() {
                DialogHelper.dismiss(progressDialog);
            }
        });
    }

    /**
     * Opens PayChatOrderFragment inside NewPageActivity with the channels, coupon and order
     * fields. Its result returns under REQUEST_CODE_PAY_ORDER, and RESULT_OK closes this page.
     */
    private void startPay(ArrayList<PayChannelEntity> pay_channel, int coupon_id, float coupon_amount) {
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "确认支付");
        intent.putExtra("fragmentName", PayChatOrderFragment.class.getName());
        intent.putParcelableArrayListExtra("key_pay_channel", pay_channel);
        intent.putExtra("key_coupon_id", coupon_id);
        intent.putExtra("key_coupon_amount", coupon_amount);
        intent.putExtra("key_ship_expense", orderDetail.getShip_expense());
        intent.putExtra("key_order_tips", orderDetail.getOrder_tips());
        intent.putExtra("key_category", orderDetail.getSkill_id());
        intent.putExtra("key_order_id", orderDetail.getOrder_id());
        intent.putExtra("key_ship_id", orderDetail.getShip_id());
        intent.putExtra("key_subject", orderDetail.getOrder_info());
        intent.putExtra("key_body", orderDetail.getOrder_info());
        intent.putExtra("key_description", orderDetail.getOther_info());
        intent.putExtra("courier_id",orderDetail.getCourier_id());
        startActivityForResult(intent, REQUEST_CODE_PAY_ORDER);
    }



    /**
     * 提交小费
     */
    private void submitOrderFee(int amount) {
        // Branches on the order's pay channel. When with_pay is 1, it builds a Pay body in cny and
        // asks the server for a charge to pay through the app. With any other value, it asks the
        // user to confirm and then adds the tip against the channel with no charge. For example,
        // an amount of 10 makes the description the order id followed by 加小费10元.
        PayChannelEntity payChannelEntity = orderDetail.getPay_channel_info();
        int withPlatformPay = payChannelEntity.getWith_pay();
        String pay_channel = payChannelEntity.getChannel();
        if (withPlatformPay == 1) {
            Pay pay = new Pay();
            pay.setChannel(pay_channel);
            pay.setAmount(amount);
            pay.setSubject("加小费");
            pay.setBody(orderDetail.getOrder_id() + "加小费");
            pay.setDescription(orderDetail.getOrder_id() + "加小费" + amount + "元");
            pay.setCurrency("cny");
            pay.setClient_ip(NetWorkUtil.getLocalIpAddress(getActivity()));
            addOrderFee(amount, pay_channel, mGson.toJson(pay), true);
        } else {
            DialogHelper.showWarningDialog(getActivity(), "使用" + payChannelEntity.getTitle() + "小费 " + amount + "元，是否确认？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addOrderFee(amount, pay_channel, null, false);
                }
            });
        }
    }

    /**
     * chargIt decides what success means. When true, the response must carry a charge, which goes
     * to sendPayment, and the final outcome arrives later in onPaymentResult. When false, the
     * response itself counts as success and the page reloads. A progress dialog stays up for the
     * length of the request.
     */
    private void addOrderFee(final int amount, String pay_channel, String body, final boolean chargIt) {
        NetApi.addOrderFee(orderDetail.getOrder_id(), orderDetail.getShip_id(), pay_channel, body, amount, new BaseFDHandler<AddPayBean>(getActivity()) {
            @Override
            protected Class<AddPayBean> setResponseClass() {
                return AddPayBean.class;
            }

            @Override
            protected void onSuccess(AddPayBean response, String rawJsonResponse) {
                AddPayBean.DataEntity data = response.getData();
                if (data == null) {
                    Tips.tipLong("加小费失败");
                    return;
                }
                if (chargIt) {
                    String charge = data.getCharge();
                    if (!TextUtils.isEmpty(charge)) {
                        sendPayment(charge);
                    } else {
                        Tips.tipLong("加小费失败");
                    }
                } else {
                    Tips.tipLong("加小费成功");
                    onPaySuccess();
                }
            }

            @Override
            protected void onHttpStart() {
                progressDialog = DialogHelper.showProgressDialog(getActivity());
            }

            @Override
            protected void onFailure() {
                DialogHelper.dismiss(progressDialog);
            }

            @Override
            protected String setHttpTaskName() {
                return "加小费";
            }

            @Override
            protected void onBeforeHandleResult() {
                DialogHelper.dismiss(progressDialog);
            }
        });
    }

    /**
     * Starts the WeChat pay step with the server charge. Outcomes are handled by onPaymentResult,
     * which receives PaymentResultEvent.
     */
    private void sendPayment(String charge) {
        WXPayUtility.createPayment(getActivity(), charge);
    }

    /**
     * Ignores any result other than RESULT_OK. A comment result hides the buttons only when
     * key_comment_success is true; pay and cancel results close the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_COMMENT) {
            if (data == null) {
                return;
            }
            boolean isCommentSuccess = data.getBooleanExtra("key_comment_success", false);
            if (isCommentSuccess) {
                llBtnContainer.setVisibility(View.GONE);
            }
        } else if (requestCode == REQUEST_CODE_PAY_ORDER || requestCode == REQUEST_CODE_Cancle_ORDER) {
            getActivity().finish();
        }
    }

    // 处理支付回执
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentResult(PaymentResultEvent e) {
        String result = e.getResult();
        switch (result) {
            case "success":
                Tips.tipLong("加小费成功");
                onPaySuccess();
                break;
            case "fail":
                Tips.tipLong("支付失败，请重试");
                break;
            case "cancel":
                Tips.tipLong("取消支付");
                break;
            case "invalid":
                Tips.tipLong("未安装支付插件");
                break;
        }
    }

    /**
     * Marks KEY_ACTION_ADD_FEE on the shared result and sets RESULT_OK without finishing, then
     * reloads so the new tip and status appear.
     */
    private void onPaySuccess() {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        resultIntent.putExtra(KEY_ACTION_ADD_FEE, true);
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getUserOrderDetail();
    }

    // 取消订单
    private void cancelOrder(String reason) {
        NetApi.cancelOrder(orderDetail.getOrder_id(), orderDetail.getShip_id(), reason, new BaseFDHandler<SimpleResultBean>(getActivity()) {

            private ProgressDialog progressDialog;

            @Override
            protected Class<SimpleResultBean> setResponseClass() {
                return SimpleResultBean.class;
            }

            @Override
            protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {

                Tips.tipShort("取消订单成功");

                if (resultIntent == null) {
                    resultIntent = new Intent();
                }
                resultIntent.putExtra(KEY_ACTION_CANCEL_ORDER, true);
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                getActivity().finish();
            }

            @Override
            protected String setHttpTaskName() {
                return "取消订单";
            }

            @Override
            protected void onBeforeHandleResult() {
                DialogHelper.dismiss(progressDialog);
            }

            @Override
            protected void onFailure() {
                DialogHelper.dismiss(progressDialog);
            }

            @Override
            protected void onHttpStart() {
                progressDialog = DialogHelper.showProgressDialog(progressDialog, getActivity());
            }
        });
    }


    /**
     * Opens the full map with the courier's avatar, name, mobile and id, plus both route
     * endpoints. orderDetail must already be loaded.
     */
    private void startMapAndFollow() {
        LatLng stLatLng = new LatLng(orderDetail.getSupplier_lat(), orderDetail.getSupplier_lng());
        LatLng enLatLng = new LatLng(orderDetail.getReceiver_lat(), orderDetail.getReceiver_lng());
        FdUtils.startMap(getActivity(), orderDetail.getCourier_head_portrait(), orderDetail.getCourier_name(), orderDetail.getCourier_mobile(), stLatLng, enLatLng, orderDetail.getCourier_id());
    }

    /**
     * Builds the tip slider sheet. The range is 0 to MAX_TIPS, the slider starts at the last
     * tipsAmount, and the pay channel icon loads from the static pay_icons path using the
     * channel's icon file name. The amount label and its arrow are placed over the thumb once
     * after the first layout and again on every change.
     */
    private void showAddFeeDialog() {
        View view = View.inflate(getActivity(), R.layout.dialog_add_fee, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        final TextView tvTipsAmount = (TextView) view.findViewById(R.id.tv_tips_amount);
        final ImageView ivSanjiao = (ImageView) view.findViewById(R.id.iv_sanjiao);
        final LinearLayout llTipsContainer = (LinearLayout) view.findViewById(R.id.ll_tips_container);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        TextView tvMaxTips = (TextView) view.findViewById(R.id.tv_max_tips);
        ImageView ivPayChannelIcon = (ImageView) view.findViewById(R.id.iv_pay_channel_icon);
        TextView tvPayChannel = (TextView) view.findViewById(R.id.tv_pay_channel);
        tvCancel.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        seekBar.setProgress(tipsAmount);
        tvTipsAmount.setText(tipsAmount + "元");
        seekBar.setMax(MAX_TIPS);
        tvMaxTips.setText(MAX_TIPS + "元");
        PayChannelEntity payChannelEntity = orderDetail.getPay_channel_info();
        String iconFileName = payChannelEntity.getIcon();
        Glider.load(ivPayChannelIcon, NetHelper.getFullUrl("/static_f/imgs/pay_icons/" + iconFileName));
        tvPayChannel.setText(payChannelEntity.getTitle());
        llTipsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it runs only once. Widths are zero before
                // layout, which is why the first placement waits for this callback.
                llTipsContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Thumb centre = left edge + left padding + thumb offset + fraction of the track,
                // where track = width − 2×offset − both paddings. For example, x 0, paddings 16,
                // offset 10, width 520 and progress 25 of 50 give 26 + 0.5×468 = 260; each label
                // is then centred by subtracting half its width.
                float basic = seekBar.getX() + seekBar.getPaddingLeft() + seekBar.getThumbOffset();
                float base = ((float) seekBar.getProgress()) / seekBar.getMax();
                float adjust = (float) seekBar.getWidth() - seekBar.getThumbOffset() * 2 - seekBar.getPaddingRight() - seekBar.getPaddingLeft();
                float offset = base * adjust;
                tvTipsAmount.setX(basic + offset - tvTipsAmount.getWidth() / 2f);
                ivSanjiao.setX(basic + offset - ivSanjiao.getWidth() / 2f);
                updateViewGroupLayout(llTipsContainer);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as the tip amount, one unit per step, and is stored
                // for submission and for the next time the sheet opens.
                tipsAmount = progress;
                tvTipsAmount.setText(progress + "元");
                float basic = seekBar.getX() + seekBar.getPaddingLeft() + seekBar.getThumbOffset();
                float base = ((float) seekBar.getProgress()) / seekBar.getMax();
                float adjust = (float) seekBar.getWidth() - seekBar.getThumbOffset() * 2 - seekBar.getPaddingRight() - seekBar.getPaddingLeft();
                float offset = base * adjust;
                tvTipsAmount.setX(basic + offset - tvTipsAmount.getWidth() / 2f);
                ivSanjiao.setX(basic + offset - ivSanjiao.getWidth() / 2f);
                updateViewGroupLayout(llTipsContainer);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        addFeeDialog = DialogHelper.showBottomAlertDialog(getActivity(), view);
    }

    /**
     * Calls layout with the container's current bounds after its children were moved with setX.
     */
    private void updateViewGroupLayout(ViewGroup viewGroup) {
        viewGroup.layout(viewGroup.getLeft(), viewGroup.getTop(), viewGroup.getRight(), viewGroup.getBottom());
    }

    // 完成订单
    private void finishOrder() {
        NetApi.finishOrder(orderDetail.getOrder_id(), new BaseFDHandler<SimpleResultBean>(getActivity()) {
            @Override
            protected Class<SimpleResultBean> setResponseClass() {
                return SimpleResultBean.class;
            }

            @Override
            protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
                Tips.tipShort("完成订单成功");
                if (resultIntent == null) {
                    resultIntent = new Intent();
                }
                resultIntent.putExtra(KEY_ACTION_FINISH_ORDER, true);
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                getActivity().finish();
            }

            @Override
            protected String setHttpTaskName() {
                return "完成订单";
            }
        });
    }

    /**
     * Reloads the detail when the free-order countdown ends. flag_only then stays false for the
     * fragment's lifetime, so later ends do nothing.
     */
    @Override
    public void onEnd(CountdownView cv) {
        if (flag_only) {//只走一次
            getUserOrderDetail();
            flag_only = false;
        }
    }

    public boolean flag_only = true;

    /**
     * Releases the ButterKnife binding; mRootView itself is kept and bound again in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    // 路径规划处理
    private class OnGetRoutePlanResultListenerImpl extends AbsOnGetRoutePlanResultListener {

        /**
         * Every successful route result clears the map, adds the courier marker back if it is
         * known and records the plan type. It then draws the first route line, lets that overlay
         * handle marker taps, and zooms to fit. An error result leaves the map as it was.
         */
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult
                                                    walkingRouteResult) {
            if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                clearAndAddCourier();
                chosenRoutePlan = ROUTE_PLAN_WALKING;
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData((WalkingRouteLine) walkingRouteResult.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }

        /**
         * Driving is the only search started here, so this is the result each load normally draws.
         */
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult
                                                    drivingRouteResult) {
            if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                clearAndAddCourier();
                chosenRoutePlan = ROUTE_PLAN_DRIVING;
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData((DrivingRouteLine) drivingRouteResult.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }

        /**
         * Same handling as the other modes, recording the biking plan.
         */
        @Override
        public void onGetBikingRouteResult(BikingRouteResult
                                                   bikingRouteResult) {
            if (bikingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                clearAndAddCourier();
                chosenRoutePlan = ROUTE_PLAN_BIKING;
                BikingRouteOverlay overlay = new BikingRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData((BikingRouteLine) bikingRouteResult.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }
    }

    /**
     * Last courier position that was fetched. It is kept so that clearAndAddCourier can draw the
     * marker again after a route result wipes the map.
     */
    private LatLng courierLatLng;

    /**
     * Route results and the courier position arrive independently. If the route comes second, the
     * clear wipes the marker and this puts it back. If the courier comes second, addCourierOverlay
     * simply draws on top of the route.
     */
    private void clearAndAddCourier() {
        mBaiduMap.clear();
        if (courierLatLng != null) {
            addCourierOverlay(courierLatLng);
        }
    }

    /**
     * Adds the courier marker and animates the map centre to it.
     */
    private void addCourierOverlay(LatLng latLng) {
        MarkerOptions option = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_c_map_new));
        mBaiduMap.addOverlay(option);
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(msu);
    }


    /**
     * Stores the position before drawing, so that route results arriving later can restore the
     * marker. A response without data leaves any earlier position in place.
     */
    private void getCourierLocation(int courier_id) {
        NetApi.geoQuery(new BaseFDHandler<GeoQueryBean>(getActivity()) {
            @Override
            protected void onSuccess(GeoQueryBean response, String responseJson) {
                GeoQueryBean.DataBean data = response.getData();
                if (data == null) {
                    return;
                }
                courierLatLng = new LatLng(data.getLatitude(), data.getLongitude());
                addCourierOverlay(courierLatLng);
            }
        });
    }

    /**
     * Share service that initShare registers platforms on and that the share clicks post the
     * prepared media through.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * Builds the bottom share sheet once, in onInitView. Its buttons and the dimmed top area all
     * use this fragment as click listener, and the window gets a transparent background, bottom
     * gravity and a slide animation style.
     */
    private void initShareDialog() {
        View shareView = View.inflate(mActivity, R.layout.dialog_share, null);
        View.OnClickListener clickListener = this;
        TextView mShareWxFriend = (TextView) shareView.findViewById(R.id.share_wx_friend);
        TextView mShareWxSns = (TextView) shareView.findViewById(R.id.share_wx_sns);
        TextView mShareWeibo = (TextView) shareView.findViewById(R.id.share_weibo);
        TextView mShareCancel = (TextView) shareView.findViewById(R.id.share_cancel);
        View mViewTopBlack = (View) shareView.findViewById(R.id.view_top_black);
        mShareWxFriend.setOnClickListener(clickListener);
        mShareWxSns.setOnClickListener(clickListener);
        mShareWeibo.setOnClickListener(clickListener);
        mShareCancel.setOnClickListener(clickListener);
        mViewTopBlack.setOnClickListener(clickListener);

        shareDialog = new AlertDialog.Builder(mActivity)
                .setView(shareView, 0, 0, 0, 0)
                .setCancelable(true)
                .create();
        Window mDiaLogWindow = shareDialog.getWindow();
        mDiaLogWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        mDiaLogWindow.setGravity(Gravity.BOTTOM);
        mDiaLogWindow.setWindowAnimations(R.style.AnimBottom);

    }

    private SocializeListeners.SnsPostListener mSnsPostListener;


    /**
     * Registers two WeChat handlers, the second one flagged for the moments timeline, and a Sina
     * SSO handler. It also creates the post listener: code 200 reports success, -101 adds a
     * not-authorised note, and any other code is shown in brackets, e.g. 40000 gives "分享失败[40000]
     * ".
     */
    private void initShare() {

        //添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(mActivity, appId, appSecret);
        wxHandler.addToSocialSDK();
        UMWXHandler wxHandler1 = new UMWXHandler(mActivity, appId, appSecret);
        wxHandler1.setToCircle(true);
        wxHandler1.addToSocialSDK();

        //添加新浪平台对应的Handler
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        mSnsPostListener = new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                Logger.d("开始分享");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    Tips.tipLong("分享成功");
                } else {
                    String eMsg = "";
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    Tips.tipLong("分享失败[" + eCode + "] " + eMsg);
                }
            }
        };
    }

    /**
     * Shows the sheet only if it was built and is not already visible, so repeated taps on the
     * menu do not stack it.
     */
    private void showShareDialog() {
        if (shareDialog != null) {
            if (!shareDialog.isShowing()) {
                shareDialog.show();
            }
        }
    }

    /**
     * 微信好友分享
     */

    private void initWeiXinShareContent(String title, String content) {
        // Without a loaded detail this returns without setting media, so the media set earlier
        // stays on mController for the post that follows.
        if (orderDetail == null) {
            return;
        }
        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        weiXinShareContent.setTitle(title);
        // 设置分享内容
        weiXinShareContent.setShareContent(content);
        // The link carries both ids, e.g. order A1 and ship 7 give
        // /flow/view/order_share?order_id=A1&ship_id=7 after shareHost. The image is the stored
        // head portrait URL, or the bundled default when none is stored.
        weiXinShareContent.setTargetUrl(shareHost + "/flow/view/order_share?order_id=" + orderDetail.getOrder_id() + "&ship_id=" + orderDetail.getShip_id());
        String head_portrait_url = PrefUtil.getString("head_portrait_url", "");
        if (!TextUtils.isEmpty(head_portrait_url)) {
            weiXinShareContent.setShareImage(new UMImage(mActivity, head_portrait_url));
        } else {
            weiXinShareContent.setShareImage(new UMImage(mActivity, R.drawable.morentouxiang));
        }
        mController.setShareMedia(weiXinShareContent);
    }

    /**
     * 朋友圈分享
     */
    private void initCircleShareContent(String title, String content) {
        if (orderDetail == null) {
            return;
        }


        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(title);
        circleMedia.setShareContent(content);
        // 设置分享内容跳转URL
        circleMedia.setTargetUrl(shareHost + "/flow/view/order_share?order_id=" + orderDetail.getOrder_id() + "&ship_id=" + orderDetail.getShip_id());
        String head_portrait_url = PrefUtil.getString("head_portrait_url", "");
        if (!TextUtils.isEmpty(head_portrait_url)) {
            circleMedia.setShareImage(new UMImage(mActivity, head_portrait_url));
        } else {
            circleMedia.setShareImage(new UMImage(mActivity, R.drawable.morentouxiang));
        }
        mController.setShareMedia(circleMedia);

    }

    /**
     * Closes the sheet only if it exists and is showing, so it is safe to call after a share
     * whether or not the user has already closed it.
     */
    private void dismissShareDialog() {
        if (shareDialog != null) {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
        }
    }
}
