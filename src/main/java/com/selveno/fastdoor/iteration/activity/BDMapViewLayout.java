/*
 * Embeds a Baidu MapView that shows one order's route and nearby courier positions. The host
 * passes the order in with refreshOrder, then feeds each status response to refreshKnightLocation.
 * That method picks a plan type and either starts an asynchronous route search or drops a single
 * marker. Search results come back in OnGetRoutePlanListenerImpl, which redraws the map using
 * whatever currentPlanType was set last. A Handler heartbeat asks the host every 5 seconds to
 * refresh the order state, and the host must forward onPause, onResume and onDestroy.
 */
package com.selveno.fastdoor.iteration.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BikingRouteOverlay;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.KnightsOverlay;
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
import com.selveno.common.utils.DipUtils;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.bean.OrderDetailv20Response;
import com.selveno.fastdoor.iteration.bean.OrderStatusResponse;
import com.selveno.fastdoor.iteration.impl.AbsOnGetRoutePlanResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description ： 百度地图用于订单详情展示的view，规划线路，显示骑士当前位置
 */

public class BDMapViewLayout extends RelativeLayout {

	/**
	 * Values of orderDetail.rtype that drawPlanLine maps to a biking, driving or walking search;
	 * any other value also gets a biking search.
	 */
	public static final int TYPE_BIKE = 0;
	public static final int TYPE_DRIVE = 1;
	public static final int TYPE_WALK = 2;
	
	/**
	 * Heartbeat interval of 5000 ms between onRefreshOrderState requests.
	 */
	private static final long HEART_BEAT_RATE = 5 * 1000;
	/**
     * CATEGORY_BUY 代买-购买
     */
    public static final int CATEGORY_BUY = 1009;
    /**
     * CATEGORY_DO 代办
     */
    public static final int CATEGORY_DO = 1010;
    /**
     * CATEGORY_DO_ 代办
     */
    public static final int CATEGORY_DO_ = 1192;
    /**
     * CATEGORY_GO 代送-送货
     */
    public static final int CATEGORY_GO = 1011;
	
	/**
	 * Plan mode recorded just before each search, so the asynchronous result callback knows which
	 * overlay style to draw.
	 */
	public static final int PLAN_SIGLE_KNIGHT = 0;
	public static final int PLAN_MUL_KNIGHT = 1;
	public static final int PLAN_NOKNIGHT = 2;

	private BaiduMap mBaiduMap;
	private RoutePlanSearch mSearch;
	private MapView mMapView;
	private Activity activity;
	private LatLng knightLocton;
	private Overlay overlayKnight;
	private OrderDetailv20Response.DataEntity.OrderDetail orderDetail;
	private List<LatLng> knightsList;
	private Overlay overlayLoct;
	private KnightsOverlay knightsOverlay;
	/**
	 * Becomes true in the map-loaded callback; until then setMapStatusProgress ignores calls.
	 */
	private boolean isMapLoaded;
	private int currentPlanType = PLAN_NOKNIGHT;
	private OnOrderStateChangedListener onOrderStateChangedListener;

	private final Handler mTimerHandler = new Handler();

	/**
	 * Reposts itself on every run, whether or not it refreshed, so once posted it keeps ticking
	 * until onPause removes it.
	 */
	private final Runnable mTimerRunnable = new Runnable() {
		@Override
		public void run() {

			if(onOrderStateChangedListener != null) {
				// Orders with status 4, 6 or 7 are skipped, but the timer keeps running, so
				// polling resumes if refreshOrder later supplies another status.
				if(orderDetail != null && (orderDetail.sta == 4
						 || orderDetail.sta == 6
						 || orderDetail.sta == 7)) {// 订单状态为4、6、7时不刷新
				} else {
					onOrderStateChangedListener.onRefreshOrderState();
				}
			}
			
			mTimerHandler.postDelayed(mTimerRunnable, HEART_BEAT_RATE);
		}
	};

	/**
	 * Does not inflate the layout or call initBDMap, so the map, search and timer are not set up;
	 * the lifecycle methods check mMapView and mSearch for null.
	 */
	public BDMapViewLayout(Context context) {
		super(context);
	}

	public BDMapViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout must be inflated before initBDMap, because initBDMap looks up map_view in it.
		LayoutInflater.from(context).inflate(R.layout.layout_order_map, this);
		initBDMap();
	}

	public void setOnOrderStateChangedListener(OnOrderStateChangedListener l) {
		onOrderStateChangedListener = l;
	}
	
	private void initBDMap() {
		mMapView = (MapView) findViewById(R.id.map_view);
		// 去掉默认的缩放控件
		View child = mMapView.getChildAt(1);
		// Only the child at index 1 is hidden, and only when it is an ImageView or ZoomControls.
		if (child instanceof ImageView || child instanceof ZoomControls) {
			child.setVisibility(View.INVISIBLE);
		}
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				isMapLoaded = true;
		        // Padding is 10dp left and right, 80dp top and 160dp bottom; the 160dp bottom
		        // matches the minimum that setMapStatusProgress enforces.
		        mBaiduMap.setPadding(
		                DipUtils.dip2px(getContext(), 10),
		                DipUtils.dip2px(getContext(), 80),
		                DipUtils.dip2px(getContext(), 10),
		                DipUtils.dip2px(getContext(), 160));
			}
		});
		mMapView.showZoomControls(false);
		// Starting zoom level 14, the same level animateMap returns to.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14));
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		OnGetRoutePlanListenerImpl listener = new OnGetRoutePlanListenerImpl();
		mSearch.setOnGetRoutePlanResultListener(listener);
		
		// First heartbeat, scheduled at construction; onResume schedules it again.
		mTimerHandler.postDelayed(mTimerRunnable, HEART_BEAT_RATE);
	}
	
	/**
	 * Each of the three callbacks follows the same steps. It ignores errored results, clears the
	 * map and builds an overlay from currentPlanType: SIGLE swaps the start marker for the courier
	 * icon, because the route starts at the courier; MUL passes knightLocton to the overlay;
	 * NOKNIGHT uses the default overlay.
	 */
	public class OnGetRoutePlanListenerImpl extends AbsOnGetRoutePlanResultListener {

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// 获取路径规划数据
				clearMap();
				DrivingRouteOverlay overlay;
				if(currentPlanType == PLAN_SIGLE_KNIGHT) {
					overlay = new DrivingRouteOverlay(mBaiduMap) {
						@Override
						public BitmapDescriptor getStartMarker() {
							return BitmapDescriptorFactory.fromResource(R.drawable.icon_c_map_new);
						}
					};
				} else if(currentPlanType == PLAN_MUL_KNIGHT) {
					overlay = new DrivingRouteOverlay(mBaiduMap);
					overlay.setKnightLoction(knightLocton);
				} else {
					overlay = new DrivingRouteOverlay(mBaiduMap);
				}
				// Only the first route line is drawn, so the result must hold at least one.
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				// Needs orderDetail to be set. For any status other than 1 the camera fits the
				// route; for status 1 the nearby couriers in knightsList are shown around the
				// sender coordinates.
				if(orderDetail.sta != 1) {
					overlay.setZoomToSpan(true);
					overlay.zoomToSpan();
				} else {
					refreshKnightsLocation(new LatLng(orderDetail.slat, orderDetail.slng), knightsList);
				}
			}
		}
		
		@Override
		public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
			if (bikingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
				// 获取路径规划数据
				clearMap();
				BikingRouteOverlay overlay;
				if(currentPlanType == PLAN_SIGLE_KNIGHT) {
					overlay = new BikingRouteOverlay(getContext(), mBaiduMap) {
						@Override
						public BitmapDescriptor getStartMarker() {
							return BitmapDescriptorFactory.fromResource(R.drawable.icon_c_map_new);
						}
					};
				} else if(currentPlanType == PLAN_MUL_KNIGHT) {
					overlay = new BikingRouteOverlay(mBaiduMap);
					overlay.setKnightLoction(knightLocton);
				} else {
					overlay = new BikingRouteOverlay(mBaiduMap);
				}

				overlay.setData(bikingRouteResult.getRouteLines().get(0));
				overlay.addToMap();
				
				// Same rule as the driving case: fit the route, or show nearby couriers around the
				// sender when the status is 1.
				if(orderDetail.sta != 1) {
					overlay.setZoomToSpan(true);
					overlay.zoomToSpan();
				} else {
					refreshKnightsLocation(new LatLng(orderDetail.slat, orderDetail.slng), knightsList);
				}
			}
		}

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
			if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
				clearMap();
				WalkingRouteOverlay overlay;
				if(currentPlanType == PLAN_SIGLE_KNIGHT) {
					overlay = new WalkingRouteOverlay(mBaiduMap) {
						@Override
						public BitmapDescriptor getStartMarker() {
							return BitmapDescriptorFactory.fromResource(R.drawable.icon_c_map_new);
						}
					};
				} else if(currentPlanType == PLAN_MUL_KNIGHT) {
					overlay = new WalkingRouteOverlay(mBaiduMap);
					overlay.setKnightLoction(knightLocton);
				} else {
					overlay = new WalkingRouteOverlay(mBaiduMap);
				}

				overlay.setData(walkingRouteResult.getRouteLines().get(0));
				overlay.addToMap();

				// Same rule as the driving case: fit the route, or show nearby couriers around the
				// sender when the status is 1.
				if(orderDetail.sta != 1) {
					overlay.setZoomToSpan(true);
					overlay.zoomToSpan();
				} else {
					refreshKnightsLocation(new LatLng(orderDetail.slat, orderDetail.slng), knightsList);
				}
			}
		}
	}

	/**
	 * Turns a drag fraction of the screen height into bottom map padding, clamped between 160dp
	 * and 56% of the height. Example: a 2000 px screen where 160dp is 480 px. Progress 0.3 gives
	 * 600 px, which is kept. Progress 0.7 gives 1400 px, which is capped at 1120 px.
	 */
	public void setMapStatusProgress(float progress) {
		// 根据外部拖动状态，改变地图中心点位置
		if (!isMapLoaded)
			return;
		int height = DipUtils.getScreenHeight(getContext());
		int mapPadding = (int) (height * progress);
		if (mapPadding < DipUtils.dip2px(getContext(), 160))
			mapPadding = DipUtils.dip2px(getContext(), 160);
		double otherHeigth = height * 0.56;
		if (mapPadding > otherHeigth)
			mapPadding = (int) otherHeigth;
		mBaiduMap.setPadding(DipUtils.dip2px(getContext(), 10), DipUtils.dip2px(getContext(), 80),
							 DipUtils.dip2px(getContext(), 10), mapPadding);
	}
	
	/**
	 * Only stores the order; nothing redraws until the next refreshKnightLocation or search
	 * result.
	 */
	public void refreshOrder(OrderDetailv20Response.DataEntity.OrderDetail detail) {
		this.orderDetail = detail;
	}
	
	private void clearMap() {
		mBaiduMap.clear();
	}
	
	/**
	 * A courier position counts as known only when both lat and lng are positive; otherwise the
	 * response's couriers list is shown instead.
	 */
	public void refreshKnightLocation(final OrderStatusResponse response) {
		OrderStatusResponse.DataEntity.Location locationData = response.data.data;
		if(locationData.lat > 0 && locationData.lng > 0) {//有骑士位置
			knightLocton = new LatLng(locationData.lat, locationData.lng);
			planLineWithKnight(knightLocton);
		} else {//无骑士位置，显示附近骑士
			setKnightsList(response.data.data.couriers);
			planLineWithoutKnight();
		}
	}
	
	/**
	 * Always replaces knightsList, leaving it empty for a null or empty input. Duplicates are
	 * dropped by the hashCode of lat and lng joined as a string. Example: two couriers at 30.5,
	 * 120.1 both produce "30.5120.1", so only one is kept.
	 */
	private void setKnightsList(List<OrderStatusResponse.DataEntity.Location.CouriersBean> list) {
		knightsList = new ArrayList<>();
		if(list != null && list.size() > 0) {
			// 按坐标去重
			Map<Integer, String> locsMap = new HashMap<>();
			for(int i = 0; i < list.size(); i++) {
				if(!locsMap.containsKey((list.get(i).lat + "" 
						+ list.get(i).lng).hashCode())) {
					knightsList.add(new LatLng(list.get(i).lat, list.get(i).lng));
					locsMap.put((list.get(i).lat + "" + list.get(i).lng).hashCode(), "");
				}
			}
		}
	}

	/**
	 * The cases are tested in order, so identical sender and receiver coordinates take the first
	 * branch even when they are zero. If only one address is valid, the route runs from the
	 * courier to that address. If both are valid and different, the route runs from sender to
	 * receiver in MUL mode, which marks the courier on the overlay.
	 */
	private void planLineWithKnight(LatLng knight) {// 有骑士情况下画轨迹
		if(orderDetail.rlat == orderDetail.slat && orderDetail.rlng == orderDetail.slng) {//收发地址相同
			currentPlanType = PLAN_SIGLE_KNIGHT;
			drawPlanLine(knight, new LatLng(orderDetail.rlat, orderDetail.rlng));
		} else if((orderDetail.rlat <= 0 || orderDetail.rlng <= 0) && (orderDetail.slat > 0 && orderDetail.slng > 0)) {//只有s坐标有效
			currentPlanType = PLAN_SIGLE_KNIGHT;
			drawPlanLine(knight, new LatLng(orderDetail.slat, orderDetail.slng));
		} else if((orderDetail.slat <= 0 || orderDetail.slng <= 0) && (orderDetail.rlat > 0 && orderDetail.rlng > 0)) {//只有r坐标有效
			currentPlanType = PLAN_SIGLE_KNIGHT;
			drawPlanLine(knight, new LatLng(orderDetail.rlat, orderDetail.rlng));
		} else {
			currentPlanType = PLAN_MUL_KNIGHT;
			drawPlanLine(new LatLng(orderDetail.slat, orderDetail.slng), new LatLng(orderDetail.rlat, orderDetail.rlng));
		}
	}
	
	/**
	 * Uses the same case order as planLineWithKnight. A single usable point gets an end marker
	 * plus nearby couriers; two different valid points get a sender-to-receiver route.
	 */
	public void planLineWithoutKnight() {// 没有骑士情况下画轨迹
		currentPlanType = PLAN_NOKNIGHT;
		if(orderDetail.rlat == orderDetail.slat && orderDetail.rlng == orderDetail.slng) {//收发地址相同
			addLoctOverlay(new LatLng(orderDetail.rlat, orderDetail.rlng));
		} else if((orderDetail.rlat <= 0 || orderDetail.rlng <= 0) && orderDetail.slat > 0 && orderDetail.slng > 0) {//只有s坐标有效
			addLoctOverlay(new LatLng(orderDetail.slat, orderDetail.slng));
		} else if((orderDetail.slat <= 0 || orderDetail.slng <= 0) && orderDetail.rlat > 0 && orderDetail.rlng > 0) {//只有r坐标有效
			addLoctOverlay(new LatLng(orderDetail.rlat, orderDetail.rlng));
		} else {
			drawPlanLine(new LatLng(orderDetail.slat, orderDetail.slng), new LatLng(orderDetail.rlat, orderDetail.rlng));
		}
	}
	
	/**
	 * Does nothing if either point is null; otherwise the search answers later through
	 * OnGetRoutePlanListenerImpl. Driving searches use the ECAR_DIS_FIRST policy.
	 */
	private void drawPlanLine(LatLng start, LatLng end) {
		if(start != null && end != null) {
			PlanNode stNode = PlanNode.withLocation(start);
			PlanNode enNode = PlanNode.withLocation(end);
			if (orderDetail.rtype == TYPE_BIKE) {//单车
				mSearch.bikingSearch((new BikingRoutePlanOption())
						.from(stNode).to(enNode));
			} else if (orderDetail.rtype == TYPE_DRIVE) {//汽车
				mSearch.drivingSearch((new DrivingRoutePlanOption())
						.from(stNode).to(enNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
			} else if (orderDetail.rtype == TYPE_WALK) {//步行
				mSearch.walkingSearch((new WalkingRoutePlanOption())
						.from(stNode).to(enNode));
			} else {
				mSearch.bikingSearch((new BikingRoutePlanOption())
						.from(stNode).to(enNode));
			}
		}
	}

	/**
	 * Removes the previous courier marker before adding the new one, so at most one is tracked,
	 * then centers the camera on it.
	 */
	private void addCourierOverlay(LatLng loction) {
		if(orderDetail == null) {
			return;
		}
		if (overlayKnight != null) {
			overlayKnight.remove();
		}
		MarkerOptions option = new MarkerOptions().position(loction).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.icon_c_map_new));
		overlayKnight = mBaiduMap.addOverlay(option);
		
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(loction));
	}
	
	/**
	 * Replaces the previous end marker, centers on it, and then draws nearby couriers around that
	 * same point.
	 */
	private void addLoctOverlay(LatLng loction) {
		if (overlayLoct != null) {
			overlayLoct.remove();
		}

		MarkerOptions option = new MarkerOptions().position(loction).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.icon_map_end));
		overlayLoct = mBaiduMap.addOverlay(option);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(loction));
		
		refreshKnightsLocation(loction, knightsList);
	}
	
	/**
	 * One KnightsOverlay is created on first use and reused; each call resets its center and
	 * courier list before re-adding it to the map.
	 */
	private void refreshKnightsLocation(LatLng loction, List<LatLng> knightLocation) {
		if (knightsOverlay == null) {
			knightsOverlay = new KnightsOverlay(mBaiduMap, getContext());
		}
		KnightsOverlay overlay = knightsOverlay;
		overlay.setCenterLocation(loction);
		overlay.setKnightsLoction(knightLocation);
		overlay.addToMap();
		overlay.setZoomToSpan(false);
		overlay.zoomToSpan();
	}

	/**
	 * description ： 动画重新定义地图信息
	 */
	public void animateMap() {
		if (mBaiduMap != null){
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14));
		}
	}

	/**
	 * The search is destroyed before the map view; the host must call this from its own onDestroy.
	 */
	public void onDestroy() {
		if (mSearch != null) mSearch.destroy();
		if (mMapView != null) mMapView.onDestroy();
	}

	/**
	 * Pausing also stops the heartbeat, so no refresh requests are made while the host is in the
	 * background.
	 */
	public void onPause() {
		if (mMapView != null) mMapView.onPause();
		mTimerHandler.removeCallbacks(mTimerRunnable);
	}

	/**
	 * Restarts the heartbeat one interval after resuming.
	 */
	public void onResume() {
		if (mMapView != null) mMapView.onResume();
		mTimerHandler.postDelayed(mTimerRunnable, HEART_BEAT_RATE);
	}
	
	/**
	 * Called by the host's implementation on each heartbeat tick, except while the order status is
	 * 4, 6 or 7.
	 */
	interface OnOrderStateChangedListener {
		void onRefreshOrderState();
	}
}
