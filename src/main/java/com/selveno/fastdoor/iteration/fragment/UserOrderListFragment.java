/*
 * Shows the signed-in user's orders in a pull-to-refresh list, with load-more on scroll, a
 * debounced local search and per-order actions such as paying, reordering, finishing and
 * commenting. A refresh resets the paging index and clears allOrderList, then getUserOrderList
 * sends a request through mJsonHandler. The reply comes back through the overridden callbacks
 * onHttpStart, onBeforeHandleSuccessResult, onSuccess and onFailure, and onSuccess either rebuilds
 * the list through pullToRefresh or appends through loadingMoreRun, depending on loadingType.
 * isLoading, isCanLoadMore and the two no-more flags are shared by the scroll, refresh and
 * response paths and decide which requests go out. A sticky OrderTypeEvent sets orderType, and a
 * logout broadcast empties the list.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.iteration.LocalDataShare;
import com.selveno.fastdoor.iteration.activity.CommentActivity;
import com.selveno.fastdoor.iteration.activity.DrdOrderDetailActivity;
import com.selveno.fastdoor.iteration.activity.PayNewActivity;
import com.selveno.fastdoor.iteration.activity.UserOrderDetailActivity;
import com.selveno.fastdoor.iteration.adapter.UserOrderListLatestAdapter;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.CitySkillBean;
import com.selveno.fastdoor.iteration.bean.GetUserOrderListResponse;
import com.selveno.fastdoor.iteration.bean.PayInfoResponse;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.bean.UserOrderHelper;
import com.selveno.fastdoor.iteration.events.OrderTypeEvent;
import com.selveno.fastdoor.iteration.fragment.pushorder.PushHelpMeGoOrderV30Fragment;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.impl.AbsTextWatcher;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.AndroidPayUtil;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.xdrop.fuzzywuzzy.FuzzySearch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户订单列表
 */
public class UserOrderListFragment extends BaseV5Fragment<GetUserOrderListResponse> implements UserOrderListLatestAdapter.OnOrderButtonClickListener, AdapterView.OnItemClickListener, UserOrderListLatestAdapter.OnCountDownRefreshListener, UserOrderDetailFragment.OnGotoPayListener, OnRefreshListener {

    /**
     * Values of loadingType: REFRESH makes onSuccess rebuild the list through pullToRefresh,
     * LOADMORE makes it append through loadingMoreRun.
     */
    public static final int LOADING_TYPE_REFRESH = 0;
    public static final int LOADING_TYPE_LOADMORE = 1;
    /**
     * Bundle key under which newInstance stores the UserOrderHelper parcel that onCreate reads
     * back.
     */
    private static final String KEY_USER_ORDER_HELPER = "key_user_order_helper";
    /**
     * Boolean extra read from a comment screen's result; when true, onActivityResult reloads the
     * list.
     */
    public static final String KEY_COMMENT_SUCCESS = "key_comment_success";
    /**
     * Request code for the order detail screen; the extras in its result decide in
     * onActivityResult whether to reload.
     */
    public static final int REQUEST_CODE_DETAIL = 17;
    public static final int REQUEST_CODE_COMMENT = 18;
    //然后调转付款页面
    public static final int REQUEST_CODE_PAY_ORDER = 19;
    /**
     * Set once a page of the Run feed comes back empty, or by refresh for orderType 2; while it is
     * true, getUserOrderList sends no request for orderType 0.
     */
    boolean isNoMoreRun = false;
    /**
     * Drd counterpart of isNoMoreRun; refresh presets it for orderType 1, and load-more stops only
     * when both flags are true.
     */
    boolean isNoMoreDrd = false;
    /**
     * Carries the list type, paging index, page size and title; onSuccess overwrites its index
     * with the one the server returns, so the next load-more continues from there.
     */
    private UserOrderHelper userOrderHelper;
    private UserOrderListLatestAdapter orderListAdapter;
    private SmartRefreshLayout refreshLayout;
    private ListView orderListView;
    private LinearLayout mLlNoData;
    private LinearLayout mLlNoMore;
    private EditText mEtSearch;
    private ProgressDialog progressDialog;
    private ArrayList<GetPriceBean.DataBean.PayBean> pay_channel;
    /**
     * Filter from the latest OrderTypeEvent: refresh and getUserOrderList handle 0, 1 and 2, and
     * only 0 and 1 send a request.
     */
    private int orderType = 0;
    /**
     * Created in onActivityCreated if still null and kept for the fragment's life; the adapter is
     * bound to this same instance, so it is cleared and refilled in place rather than replaced.
     */
    private List<GetUserOrderListResponse.OrderEntity> allOrderList; //存储的是所有数据

    /**
     * True while a list request is in flight; getUserOrderList and refresh send nothing while it
     * is set, and onBeforeHandleSuccessResult or onFailure clears it.
     */
    private boolean isLoading;
    //记住最后一次加载时间
    private long lastLoadTimeMillis;
    /**
     * Time of the last load-more attempt, used by the scroll listener to ignore bottom hits less
     * than 1000 ms apart.
     */
    private long lastLoadMoreMillis;
    //记住最后一次的订单类型.
    private int lastOrderType;

    public UserOrderListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment UserOrderListFragment.
     */
    public static UserOrderListFragment newInstance(UserOrderHelper userOrderHelper) {
        // The helper travels in the arguments bundle, which Android keeps when it re-creates the
        // fragment.
        UserOrderListFragment fragment = new UserOrderListFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_USER_ORDER_HELPER, userOrderHelper);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments userOrderHelper stays null, and getUserOrderList then returns before
        // sending anything.
        Bundle arguments = getArguments();
        if (arguments != null) {
            userOrderHelper = arguments.getParcelable(KEY_USER_ORDER_HELPER);
        } else {
            Logger.e("there is no user order helper to create fragment");
        }

        // EventBus delivers a stored sticky OrderTypeEvent at registration, so onGetOrderType can
        // run before the views and list exist; that method checks refreshLayout and allOrderList
        // for null.
        EventBus.getDefault().register(this);
        initBroadcastReceiver();
        AndroidPayUtil.getSEPayInfo(mActivity.getApplicationContext());
    }

    private LogoutReceiver logoutReceiver;
    /**
     * Creates the receiver once and registers it on the host activity for the logout action;
     * onDestroy unregisters it from that activity.
     */
    private void initBroadcastReceiver() {
        if (logoutReceiver == null) {
            logoutReceiver = new LogoutReceiver();
        }
        //添加action
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fastdoor_action_logout");
        getActivity().registerReceiver(logoutReceiver, intentFilter);
    }

    private class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On logout the shown orders are dropped in place, so the adapter, which holds the
            // same list, renders empty.
            if (Objects.equals(intent.getAction(), "fastdoor_action_logout")) {
                if (allOrderList.size() > 0) {
                    allOrderList.clear();
                }
                if (orderListAdapter != null) {
                    orderListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetOrderType(OrderTypeEvent event) {
        orderType = event.getType();
        // On the visible page autoRefresh leads to onRefresh, which reloads because the type
        // changed; otherwise the list is emptied so no rows of the old type stay on screen.
        if (isFragmentVisible && refreshLayout != null) {
            //是当前页.然后刷新
            refreshLayout.autoRefresh(10);
        } else {
            //清空列表
            if (allOrderList != null && allOrderList.size() > 0) {
                allOrderList.clear();
            }
            if (orderListAdapter != null) {
                orderListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is raised by a returning screen or an order button; it is cleared first so the
        // reload happens only once.
        if (isShouldRefresh) {
            isShouldRefresh = false;
            refresh();
        }
        // This autoRefresh goes through onRefresh, which, with the same orderType and a load
        // started under 5000 ms ago, only hides the spinner after 1500 ms instead of loading
        // again.
        if (isFragmentVisible) {
            refreshLayout.autoRefresh(10);
        }
    }

    @Override
    protected void lazyLoad() {
        // Scrolls back to the top before refreshing; orderListView is checked because it may still
        // be null.
        if (orderListView != null)
            orderListView.smoothScrollToPosition(0);
        refreshLayout.autoRefresh(10);
    }

    @Override
    protected int getContentLayoutID() {
        return R.layout.fragment_order_list;
    }


    /**
     * Reports false until onInitView has found the refresh layout.
     */
    public boolean isRefreshing() {
        return refreshLayout != null && refreshLayout.isRefreshing();
    }

    @Override
    protected void onInitView(View rootView) {
        mEtSearch = rootView.findViewById(R.id.et_search);
        mLlNoData = rootView.findViewById(R.id.ll_nodata);
        mLlNoMore = rootView.findViewById(R.id.ll_nomore);
        refreshLayout = rootView.findViewById(R.id.swipe_container);
        refreshLayout.setEnableRefresh(true);
        orderListView = rootView.findViewById(R.id.order_list_view);
        orderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load-more fires only when the last adapter row is visible and its bottom edge
                // matches the list's height, so the list is at its very end; a partly shown last
                // row does not count.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View lastItemView = orderListView.getChildAt(orderListView.getChildCount() - 1);
                    if (lastItemView != null) {
                        if (lastItemView.getBottom() == orderListView.getHeight()){
                            // isCanLoadMore turns false once both the Run and Drd feeds have
                            // reported an empty page.
                            if (!isCanLoadMore) {
                                return;
                            }
                            loadingType = LOADING_TYPE_LOADMORE;
                            // Bottom hits within 1000 ms of the previous attempt are ignored; for
                            // example, a hit at 10500 ms after one at 10000 ms returns here, and
                            // the timestamp is updated only when getUserOrderList is called.
                            if (System.currentTimeMillis() - lastLoadMoreMillis < 1000) {
                                return;
                            }
                            getUserOrderList();
                            lastLoadMoreMillis = System.currentTimeMillis();
                        }
                    }
                }
            }
        });
        mEtSearch.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke cancels the pending search, so only text left unchanged for 600
                // ms is searched; clearing the field restores the full list at once.
                searchHandler.removeCallbacksAndMessages(null);
                String searchText = mEtSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(searchText)) {
                    searchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchInOrders(searchText);
                        }
                    }, 600);
                } else {
                    resetOrderList();
                }
            }
        });
    }

    private Handler searchHandler = FdCommon.getMainHandler();
    /**
     * Holds the latest search result; a search builds a new adapter over this list, and
     * resetOrderList swaps back to an adapter over allOrderList.
     */
    private List<GetUserOrderListResponse.OrderEntity> searchOrderList = new ArrayList<>();

    /**
     * Builds a new adapter rather than notifying, because a search may have replaced the adapter
     * with one bound to searchOrderList.
     */
    private void resetOrderList() {
        orderListAdapter = new UserOrderListLatestAdapter(getActivity(), allOrderList,this);
        orderListAdapter.setOnOrderButtonClickListener(this);
        orderListAdapter.setOnCountDownRefreshListener(this);
        if (orderListView != null) {
            orderListView.setAdapter(orderListAdapter);
        }
    }

    private void searchInOrders(String searchText) {
        if (allOrderList == null || allOrderList.isEmpty()) {
            return;
        }
        // Works on a copy, so a refresh that clears or fills allOrderList meanwhile does not
        // disturb the background pass. Only orders whose search text contains the query pass,
        // sorted by FuzzySearch.ratio, highest first: with o1 scoring 60 and o2 scoring 80 the
        // comparator returns 20, so o2 comes first.
        Observable.fromIterable(new ArrayList<>(allOrderList))
                .filter(orderEntity -> orderEntity.getSearchText().contains(searchText))
                .toSortedList((o1, o2) -> FuzzySearch.ratio(searchText, o2.getSearchText()) - FuzzySearch.ratio(searchText, o1.getSearchText()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<GetUserOrderListResponse.OrderEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<GetUserOrderListResponse.OrderEntity> orderEntities) {
                        // The result arrives on the main thread, possibly after the fragment was
                        // detached; without an activity no adapter is built.
                        if (getActivity() == null) {
                            return;
                        }
                        // An empty result still installs an adapter over the now empty list, so
                        // the screen shows no rows instead of the previous matches.
                        searchOrderList.clear();
                        if (!orderEntities.isEmpty()) {
                            searchOrderList.addAll(orderEntities);
                        }
                        orderListAdapter = new UserOrderListLatestAdapter(getActivity(), searchOrderList, UserOrderListFragment.this);
                        orderListAdapter.setOnOrderButtonClickListener(UserOrderListFragment.this);
                        orderListAdapter.setOnCountDownRefreshListener(UserOrderListFragment.this);
                        if (orderListView != null) {
                            orderListView.setAdapter(orderListAdapter);
                        }
                    }

                    // On error the current adapter and rows stay as they are.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is created only once and reused when the view is rebuilt, while the adapter and
        // listeners are bound to the new views each time.
        if (allOrderList == null) {
            allOrderList = new ArrayList<>();
        }
        orderListAdapter = new UserOrderListLatestAdapter(getActivity(), allOrderList, this);
        orderListAdapter.setOnOrderButtonClickListener(this);
        orderListAdapter.setOnCountDownRefreshListener(this);
        orderListView.setAdapter(orderListAdapter);
        orderListView.setOnItemClickListener(this);
        // From here on, pull gestures and autoRefresh calls reach onRefresh.
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (refreshLayout.isRefreshing()) {
            Logger.e(" refreshLayout is refreshing");
        } else {
            Logger.e(" refreshLayout is not refreshing");
        }
        // A repeat refresh of the same orderType within 5000 ms of the last load sends nothing:
        // with the last load at 20000 ms and a pull at 23000 ms, 3000 is under 5000, so only the
        // spinner closes after 1500 ms. A changed orderType goes straight to refresh.
        if (lastOrderType == orderType) { //如果是相同的，则进行时间判断
            if (System.currentTimeMillis() - lastLoadTimeMillis < 5000) {
                Logger.i("fake loading ...");
                FdCommon.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingLayout();
                    }
                }, 1500);
            } else {
                refresh();
            }
        } else {
            refresh();
        }
        // Stored after the decision, so the next pull compares against the type just used.
        lastOrderType = orderType;
    }

    /**
     * 刷新订单
     */
    private void refresh() {
        // Without a positive user_id in preferences, nothing is reset or requested.
        boolean isLogin = PrefUtil.getInt("user_id") > 0;
        if (!isLogin) {
            return;
        }
        // Paging restarts with load-more enabled; type 0 clears both no-more flags, type 1 marks
        // Drd as exhausted and type 2 marks Run as exhausted, leaving the other flag as it was.
        isCanLoadMore = true;
        if (orderType == 0) {
            isNoMoreRun = false;
            isNoMoreDrd = false;
        } else if (orderType == 1) {
            isNoMoreDrd = true;
        } else if (orderType == 2) {
            isNoMoreRun = true;
        }
        // The next reply is treated as a fresh first page, and both indexes restart at 0 before
        // the request reads them.
        loadingType = LOADING_TYPE_REFRESH;
        userOrderHelper.setIndex(0);
        userOrderHelper.setDrdIndex(0);

        // Clearing in place keeps the adapter bound to the same list and shows it empty while the
        // request runs.
        if (allOrderList.size() > 0) {
            allOrderList.clear();
        }
        if (orderListAdapter != null) {
            orderListAdapter.notifyDataSetChanged();
        }
        if (!isLoading) {
            if (userOrderHelper == null) {
                return;
            }
            getUserOrderList();
        }
    }

    private void getUserOrderList() {
        // Hides the separate no-more layout at the start of every load attempt.
        mLlNoMore.setVisibility(View.GONE);
        boolean isLogin = PrefUtil.getInt("user_id") > 0;
        if (!isLogin) {
            return;
        }
        if (!isLoading) {
            if (userOrderHelper == null) {
                return;
            }
            // Set before a call is sent, so a scroll or refresh that arrives meanwhile is turned away
            // by the check above; when no call is sent (Run has no more pages) nothing is in flight.
            isLoading = orderType == 1 || (orderType == 0 && !isNoMoreRun);
            // Recorded even when no request goes out, so onRefresh's 5000 ms window also counts
            // attempts that sent nothing.
            lastLoadTimeMillis = System.currentTimeMillis();
            // orderType 0 requests only while Run still has pages, orderType 1 always requests,
            // and other types send nothing; each request uses the helper's current type, index and
            // page size.
            if (orderType == 0) {
                if (!isNoMoreRun) {
                    NetApi.getUserOrderListNew(userOrderHelper.getType(), userOrderHelper.getIndex(), userOrderHelper.getCount(), mJsonHandler);
                }
            } else if (orderType == 1) {
                NetApi.getUserOrderListNew(userOrderHelper.getType(), userOrderHelper.getIndex(), userOrderHelper.getCount(), mJsonHandler);
            }
            // With nothing in flight no response callback will close the refresh spinner, so it is
            // closed here.
            if (!isLoading) {
                hideLoadingLayout();
            }
        } else {
            Logger.e("is loading ...");
        }
    }

    /**
     * Picks the part of the response that matches list types 0 to 5; any other type gives null,
     * which the list handlers treat like an empty page.
     */
    private List<GetUserOrderListResponse.OrderEntity> getOrderListByType(int type, GetUserOrderListResponse.DataBeanX data) {
        switch (type) {
            case 0:
                return data.getData().getAll();
            case 1:
                return data.getData().getTpay();
            case 2:
                return data.getData().getGrabing();
            case 3:
                return data.getData().getWorking();
            case 4:
                return data.getData().getFinish();
            case 5:
                return data.getData().getCancel();
            default:
                return null;
        }
    }

    /**
     * Handles a load-more page. A null or empty page marks Run as exhausted, and load-more stops
     * with the no-more row only if Drd is exhausted too; a non-empty page is appended and hides
     * that row.
     */
    private synchronized void loadingMoreRun(List<GetUserOrderListResponse.OrderEntity> orderList) {
        if (orderList == null || orderList.isEmpty()) {
            isNoMoreRun = true;
            if (isNoMoreDrd) {
                orderListAdapter.setShowNoMoreDataLayout(true);
                isCanLoadMore = false;
            } else {
                isCanLoadMore = true;
            }
        } else {
            allOrderList.addAll(orderList);
            orderListAdapter.setShowNoMoreDataLayout(false);
        }
        orderListAdapter.notifyDataSetChanged();
    }

    /**
     * Same rules as loadingMoreRun, with the roles of the two flags swapped.
     */
    private synchronized void loadingMoreDrd(List<GetUserOrderListResponse.OrderEntity> orderList) {
        if (orderList == null || orderList.isEmpty()) {
            isNoMoreDrd = true;
            if (isNoMoreRun) {
                orderListAdapter.setShowNoMoreDataLayout(true);
                isCanLoadMore = false;
            } else {
                isCanLoadMore = true;
            }
            orderListAdapter.notifyDataSetChanged();
        } else {
            allOrderList.addAll(orderList);
            orderListAdapter.setShowNoMoreDataLayout(false);
            orderListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set when a started screen returns or an order button is used; onResume uses it to reload
     * once.
     */
    private boolean isShouldRefresh;
    /**
     * Cleared only when both feeds are exhausted and set again by refresh; the scroll listener
     * checks it before loading more.
     */
    private boolean isCanLoadMore = true;
    /**
     * Set before each request and read by onSuccess to choose between rebuilding and appending.
     */
    private int loadingType = LOADING_TYPE_REFRESH;

    @Override
    protected Class<GetUserOrderListResponse> setResponseClass() {
        return GetUserOrderListResponse.class;
    }

    @Override
    protected void onSuccess(GetUserOrderListResponse response, String rawJsonResponse) {
        // A reply without data leaves the list and the paging index unchanged.
        GetUserOrderListResponse.DataBeanX data = response.getData();
        if (data == null)
            return;

        // Paging continues from the index the server returns, not from a locally counted offset.
        userOrderHelper.setIndex(data.getData().getIndex());
        try {
            // The counts are joined with commas, so [3, 0, 12] gives 3,0,12, and broadcast as
            // orderCount with action_refresh_order_count; an exception here is only printed, and
            // the list is still updated.
            Integer[] counts = data.getData().getCounts();
            if (counts != null && counts.length > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                for (Integer count : counts) {
                    stringBuffer.append(TextUtils.isEmpty(stringBuffer.toString()) ? (Object) count.intValue() : "," + count.intValue());
                }
                if (counts != null) {
                    Intent intent = new Intent("action_refresh_order_count");
                    intent.putExtra("orderCount", stringBuffer.toString());
                    getActivity().sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The part matching the helper's type is routed by loadingType: a refresh rebuilds the
        // list, and anything else appends through loadingMoreRun.
        List<GetUserOrderListResponse.OrderEntity> orderList = getOrderListByType(userOrderHelper.getType(), data);
        if (loadingType == LOADING_TYPE_REFRESH) {
            pullToRefresh(orderList);
        } else {
            loadingMoreRun(orderList);
        }
    }


    /**
     * Fills the list after a refresh and skips null entries. The no-more row shows only when
     * exactly one or two orders were loaded, an empty reply shows the no-data layout instead, and
     * the spinner closes in both cases.
     */
    private synchronized void pullToRefresh(List<GetUserOrderListResponse.OrderEntity> orderList) {
        if (orderList == null || orderList.isEmpty()) {
            orderListAdapter.setShowNoMoreDataLayout(false);
        } else {
            for (GetUserOrderListResponse.OrderEntity orderEntity : orderList) {
                if (orderEntity != null) {
                    allOrderList.add(orderEntity);
                }
            }
            orderListAdapter.setShowNoMoreDataLayout(allOrderList.size() == 2 || allOrderList.size() == 1);
        }
        orderListAdapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
        mLlNoData.setVisibility(allOrderList.size() > 0 ? View.GONE : View.VISIBLE);
    }


    /**
     * Marks a request in flight, so scroll and refresh triggers are turned away until a result
     * arrives.
     */
    @Override
    protected void onHttpStart() {
        isLoading = true;
    }

    /**
     * Closes the spinner as failed and clears isLoading, so a later pull or scroll can retry.
     */
    @Override
    protected void onFailure() {
        hideLoadingLayout();
        isLoading = false;
        mLlNoMore.setVisibility(View.GONE);
    }


    /**
     * finishRefresh(false) closes the header as a failed refresh; it is used on the paths where no
     * list data arrives.
     */
    private void hideLoadingLayout() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(false);
        }
    }

    /**
     * Runs ahead of onSuccess, so isLoading is already false when the list is updated.
     */
    @Override
    protected void onBeforeHandleSuccessResult() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        isLoading = false;
    }

    @Override
    protected String setHttpTaskName() {
        // The request name joins a fixed label with the helper's title when a helper exists.
        return "获取用户订单" + (userOrderHelper == null ? "" : " - " + userOrderHelper.getTitle());
    }

    @Override
    public void onClick(View view) {
        // The order passed to showWarningDialog for status 3 is read back as the tag of the
        // confirm view.
        if (view.getId() == R.id.tv_dialog_sure) {
            finishOrder((GetUserOrderListResponse.OrderEntity) view.getTag());
        }
    }

    private void finishOrder(GetUserOrderListResponse.OrderEntity orderEntity) {
        // On success the whole list reloads from page 0, so the finished order shows its new
        // state.
        NetApi.finishOrder(orderEntity.getOid(), new BaseFDHandler<SimpleResultBean>(getActivity()) {
            @Override
            protected Class<SimpleResultBean> setResponseClass() {
                return SimpleResultBean.class;
            }

            @Override
            protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
                refresh();
            }

            @Override
            protected String setHttpTaskName() {
                return "完成订单";
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GetUserOrderListResponse.OrderEntity orderEntity = null;
        // Row type 0 holds the order itself, and row type 1 groups orders and opens the first one;
        // any other type or an empty group does nothing.
        int itemViewType = orderListAdapter.getItemViewType(position);
        if (itemViewType == 0) {
            orderEntity = orderListAdapter.getItem(position);
        } else if (itemViewType == 1) {
            GetUserOrderListResponse.OrderEntity item = orderListAdapter.getItem(position);
            ArrayList<GetUserOrderListResponse.OrderEntity> orders = item.orders;
            if (orders != null && orders.size() > 0) {
                orderEntity = orders.get(0);
            }
        }
        if (orderEntity == null) {
            return;
        }
        // Orders with skid 5000 open DrdOrderDetailActivity without a result; others open
        // UserOrderDetailActivity for a result that onActivityResult uses to decide on a reload.
        if (orderEntity.getSkid() == 5000) {
            Intent intent = new Intent(mActivity, DrdOrderDetailActivity.class);
            intent.putExtra("order_id", orderEntity.getOid());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), UserOrderDetailActivity.class);
            intent.putExtra("ORDER_ID", orderEntity.getOid());
            intent.putExtra("ship_id", orderEntity.getShip_id());
            startActivityForResult(intent, REQUEST_CODE_DETAIL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return, even a cancelled one, marks the list for a reload in the next onResume; the
        // cases below also reload right away.
        isShouldRefresh = true;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_DETAIL:
                    if (data != null) {
                        boolean isFinishOrder = data.getBooleanExtra("key_action_finish_order", false);
                        boolean isCancelOrder = data.getBooleanExtra("key_action_cancel_order", false);
                        boolean isAddFee = data.getBooleanExtra("key_action_add_fee", false);

                        // A finished order reloads the list whatever its type.
                        if (isFinishOrder) {
                            refresh();
                        } else if ((isCancelOrder || isAddFee) && userOrderHelper.getType() == 1) {
                            //取消或加价后仅在类型为1的列表中刷新.
                            refresh();
                        }
                    }
                    break;
                case REQUEST_CODE_COMMENT:
                    if (data != null) {
                        boolean isCommentSuccess = data.getBooleanExtra(KEY_COMMENT_SUCCESS, false);
                        if (isCommentSuccess) {
                            refresh();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Entry point for buttons on an order row; an unknown status only sets isShouldRefresh.
     */
    @Override
    public void onOrderItemButtonClick(GetUserOrderListResponse.OrderEntity orderEntity, int orderStatus) {
        if (orderEntity == null) {
            Logger.e("the order is null");
            return;
        }
        // Flagged before acting, so the list reloads when the user comes back from the screen the
        // action opens.
        isShouldRefresh = true;
        switch (orderStatus) {
            // Status 0 and status 13 both fetch the pay info, which also carries the amount to
            // pay.
            case 0://支付
                // The dialog is kept in progressDialog so the callbacks of getAuxiliaryInfo can
                // close it in each outcome they handle.
                progressDialog = DialogHelper.showProgressDialog(getActivity());
                getAuxiliaryInfo(orderEntity);
                break;
            case 13://支付
                progressDialog = DialogHelper.showProgressDialog(getActivity());
                getAuxiliaryInfo(orderEntity);//调用接口
                break;
            case 7:
            case 12:
                // 重新下单--从跑腿订单列表跳到相应页面(跑腿服务)
                CitySkillBean citySkill = LocalDataShare.getInstance().createCitySkillFromMenuList(orderEntity.getSkid());
                // Reordering needs the skill from the local menu; if it is missing, or the order's
                // settype is not 0, nothing opens.
                if (citySkill == null) {
                    return;
                }
                if (orderEntity.getSettype() == 0) {
                    PushHelpMeGoOrderV30Fragment.startByAgain(getActivity(), citySkill, orderEntity.getOid());
                }
                break;
            case 3:
                // Finishing is confirmed first, and the confirm click comes back through onClick.
                DialogHelper.showWarningDialog(getActivity(), "请确认骑士完成服务后再完成订单，是否确定完成该订单？",
                        UserOrderListFragment.this, orderEntity);
                break;
            case 4:
                Intent intent = new Intent(getActivity(), CommentActivity.class);
                intent.putExtra("order_id", orderEntity.getOid());
                startActivity(intent);
                break;
        }
    }

    /**
     * Fetches the pay channels and the amount before opening the pay screen; a reply missing any
     * nested level shows a tip and opens nothing.
     */
    private void getAuxiliaryInfo(final GetUserOrderListResponse.OrderEntity orderEntity) {
        NetApi.getPayInfo(orderEntity.getOid(), new BaseFDHandler<PayInfoResponse>(getActivity()) {
            @Override
            protected void onSuccess(PayInfoResponse response, String rawJsonResponse) {
                if (response == null || response.data == null || response.data.data == null || response.data.data.pay == null) {
                    Tips.tipShort("网络异常，暂不能支付");
                    dissmissDialog();
                    return;
                }
                List<GetPriceBean.DataBean.PayBean> pay = response.data.data.pay;
                // pay_channel is replaced on each call and read later by goToPayActivity.
                pay_channel = new ArrayList<>();
                pay_channel.addAll(pay);
                // exp is divided by 100 before it is passed on, so 1250 becomes 12.5.
                goToPayActivity(orderEntity, response.data.data.exp / 100.0);
                dissmissDialog();
            }

            @Override
            protected void onSuccessButNotOk(PayInfoResponse response) {
                super.onSuccessButNotOk(response);
                dissmissDialog();
            }

            @Override
            protected void onFailure() {
                super.onFailure();
                dissmissDialog();
            }
        });
    }

    private void dissmissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void goToPayActivity(GetUserOrderListResponse.OrderEntity orderEntity, double exp) {
        // A null order shows a retry tip instead of opening the pay screen.
        if (orderEntity == null) {
            Tips.tipShort("网络异常，请重新支付");
            return;
        }
        Intent intent = new Intent(mActivity, PayNewActivity.class);
        intent.putExtra("order_id", orderEntity.getOid());//订单id
        intent.putExtra("body", "帮我送");//商品描述
        intent.putExtra("category", 1011);//支付类型
        // The double goes through its string form to a Float, so 12.5 becomes 12.5f, and the same
        // value is sent as both the total and the expense.
        intent.putExtra("ship_expense_total", Float.valueOf(exp + ""));//费用
        intent.putExtra("ship_expense", Float.valueOf(exp + ""));//费用
        // The order's ctime is passed as left_time.
        intent.putExtra("left_time", orderEntity.getCtime());
        // An ArrayList goes into the intent through the Serializable overload of putExtra.
        intent.putExtra("pay_channel", pay_channel);
        intent.putExtra("isShowCoupon", false);
        startActivityForResult(intent, REQUEST_CODE_PAY_ORDER);
    }


    @Override
    public void onOrderItemPhoneClick(String phone) {
        FdUtils.call(getActivity(), phone);
    }

    /**
     * Called by the adapter's countdown; for list types 0 and 1 the list reloads one second later.
     */
    @Override
    public void onCountDownRefresh() {
        if (userOrderHelper != null && (userOrderHelper.getType() == 1 || userOrderHelper.getType() == 0)) {
            FdCommon.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 1000);
        }
    }

    /**
     * Used for the detail fragment's pay action; unlike the list buttons, no progress dialog is
     * opened before fetching.
     */
    @Override
    public void onGoToPay(GetUserOrderListResponse.OrderEntity orderlist) {
        getAuxiliaryInfo(orderlist);
    }

    /**
     * Unregisters from EventBus and removes the logout receiver from the activity it was
     * registered on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (logoutReceiver != null)
            getActivity().unregisterReceiver(logoutReceiver);
    }
}
