/*
 * Shows the user's placed orders as six status tabs over a ViewPager, each tab backed by one
 * UserOrderHelper whose list position matches its status type (0 to 5). The adapter and tabs are
 * built only while logged in, from onActivityCreated, onHiddenChanged or a login broadcast, and a
 * null ordersAdapter is the guard that keeps them from being built twice; logout clears it and
 * removes the tabs. Badge counts reach the tabs either from the network response in onSuccess or
 * from broadcasts carrying comma-separated strings, which are parsed, summed slot by slot and
 * written into each tab's CornerMarkView. The broadcast receiver is registered in
 * onActivityCreated and unregistered in onDestroy.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.adapter.MyOrdersAdapter;
import com.selveno.fastdoor.iteration.bean.GetUserOrderListBean;
import com.selveno.fastdoor.iteration.bean.UserOrderHelper;
import com.selveno.fastdoor.iteration.events.OrderTypeEvent;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.selveno.fastdoor.iteration.view.CornerMarkView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment whose response type is GetUserOrderListBean, so onSuccess receives that bean for the
 * tab badge counts.
 */
public class MyOrdersNewFragment extends BaseV5Fragment<GetUserOrderListBean> {
    public static final String TITLE = "我的发单";
    /**
     * Order of this list fixes tab order, and index i of any counts array is written to tab i.
     */
    private List<UserOrderHelper> helperList;
    private RelativeLayout rl_title;
    private TextView tv_title;
    private TabLayout tabLayout;
    private ViewPager viewPage;
    private MyOrdersAdapter ordersAdapter;
    /**
     * Last counts parsed from an action_refresh_order_count broadcast; null until one arrives or
     * after setAllSelect clears it.
     */
    private Integer[] runOrderCounts;//订单数目
    private Integer[] drdOrderCounts;//代刷订单数目
    private TextView tv_bottom_sign;
    private static final String TITLE_BAR_RIGHT_BILL = "账单";
    private LoginStateChangedBroadcastReceiver mLoginStateChangedReceiver;
    /**
     * Only dismissed here, never shown or assigned in this class, so dismissDialog does nothing
     * while it is null.
     */
    PopupWindow popupWindow;
    TextView tv_all, tv_run_order, tv_drd_order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHelper();
    }

    /**
     * Builds six helpers, each starting at index 0 with page size 50; they are added so that
     * position equals type: all 0, wait-pay 1, wait-accept 2, in-progress 3, finished 4, cancelled
     * 5.
     */
    private void initHelper() {
        UserOrderHelper allOrderHelper = new UserOrderHelper();
        allOrderHelper.setIndex(0);
        allOrderHelper.setCount(50);
        allOrderHelper.setType(0);
        allOrderHelper.setTitle("全部");
        UserOrderHelper finishOrderHelper = new UserOrderHelper();
        finishOrderHelper.setIndex(0);
        finishOrderHelper.setCount(50);
        finishOrderHelper.setType(4);
        finishOrderHelper.setTitle("已完成");
        UserOrderHelper cancelOrderHelper = new UserOrderHelper();
        cancelOrderHelper.setIndex(0);
        cancelOrderHelper.setCount(50);
        cancelOrderHelper.setType(5);
        cancelOrderHelper.setTitle("已取消");
        UserOrderHelper waitPayOrderHelper = new UserOrderHelper();
        waitPayOrderHelper.setIndex(0);
        waitPayOrderHelper.setCount(50);
        waitPayOrderHelper.setType(1);
        waitPayOrderHelper.setTitle("待支付");
        UserOrderHelper acceptOrderHelper = new UserOrderHelper();
        acceptOrderHelper.setIndex(0);
        acceptOrderHelper.setCount(50);
        acceptOrderHelper.setType(2);
        acceptOrderHelper.setTitle("待接单");
        UserOrderHelper progressOrderHelper = new UserOrderHelper();
        progressOrderHelper.setIndex(0);
        progressOrderHelper.setCount(50);
        progressOrderHelper.setType(3);
        progressOrderHelper.setTitle("进行中");
        helperList = new ArrayList<>();
        //添加全部
        helperList.add(allOrderHelper);
        helperList.add(waitPayOrderHelper);
        helperList.add(acceptOrderHelper);
        helperList.add(progressOrderHelper);
        helperList.add(finishOrderHelper);
        helperList.add(cancelOrderHelper);
    }

    @Override
    protected void onInitView(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        rl_title = view.findViewById(R.id.rl_title);
        tabLayout = view.findViewById(R.id.tab);
        viewPage = view.findViewById(R.id.viewPage);
        viewPage = view.findViewById(R.id.viewPage);
        tv_bottom_sign = view.findViewById(R.id.tv_bottom_sign);
        tv_bottom_sign.setOnClickListener(this);
    }

    /**
     * Wraps each tab title in a CornerMarkView so setTabsCount can later cast the custom view back
     * and set its badge number.
     */
    private TabLayout.Tab createTab(TabLayout tabLayout, String title) {
        TabLayout.Tab tab = tabLayout.newTab();
        CornerMarkView customLayout = new CornerMarkView(getActivity());
        customLayout.setMainText(title);
        // The view starts selected only when tabLayout reports no child views at the moment of
        // creation.
        customLayout.setSelected(tabLayout.getChildCount() == 0);
        tab.setCustomView(customLayout);
        return tab;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initBroadcastReceiver();
        initTitleBarRightView();
        // When not logged in, nothing is built here; the tabs appear later through onHiddenChanged
        // or the login broadcast.
        if (isLogined()) {
            ordersAdapter = new MyOrdersAdapter(getChildFragmentManager(), helperList);
            viewPage.setAdapter(ordersAdapter);
            // The two listeners keep pager and tabs in sync in both directions: swiping moves the
            // tab indicator, tapping a tab moves the pager.
            viewPage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPage));
            for (int i = 0; i < helperList.size(); i++) {
                tabLayout.addTab(createTab(tabLayout, helperList.get(i).getTitle()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks login on every resume so the bottom login button reflects logins done
        // elsewhere.
        check();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onActivityCreated registered the
        // receiver.
        if (mLoginStateChangedReceiver != null) {
            getActivity().unregisterReceiver(mLoginStateChangedReceiver);
        }
    }

    private void initTitleBarRightView() {
        if (getActivity() instanceof NewPageActivity) {
            NewPageActivity mContext = (NewPageActivity) getActivity();
            TextView tvBillRight = new TextView(mContext);
            tvBillRight.setId(R.id.tv_my_bill);
            tvBillRight.setText(TITLE_BAR_RIGHT_BILL);
            tvBillRight.setTextColor(ResUtil.getColor(R.color.qf_green));
            tvBillRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            tvBillRight.setOnClickListener(this);
            List<View> rightViews = new ArrayList<>();
            rightViews.add(tvBillRight);
            mContext.setRightMenuViews(rightViews);
        }
    }

    /**
     * On becoming visible, builds the pager and tabs if they don't exist yet and the user is
     * logged in, or hides them if logged out; the popup is dismissed whether hidden or shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (isLogined()) {
                tabLayout.setVisibility(View.VISIBLE);
                viewPage.setVisibility(View.VISIBLE);
                // Same null guard as the login broadcast, so repeated show events never add a
                // second set of six tabs.
                if (ordersAdapter == null) {
                    ordersAdapter = new MyOrdersAdapter(getChildFragmentManager(), helperList);
                    viewPage.setAdapter(ordersAdapter);
                    viewPage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                    tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPage));
                    for (int i = 0; i < helperList.size(); i++) {
                        tabLayout.addTab(createTab(tabLayout, helperList.get(i).getTitle()));
                    }
                }
            } else {
                tabLayout.setVisibility(View.GONE);
                viewPage.setVisibility(View.GONE);
            }
        }
        dismissDialog();
    }

    /**
     * Forwards the result to every child fragment, since the pages are child fragments that the
     * host activity cannot reach directly; any exception from a child is printed and swallowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Class<GetUserOrderListBean> setResponseClass() {
        return GetUserOrderListBean.class;
    }

    @Override
    protected void onSuccess(GetUserOrderListBean response, String jsonResponse) {
        // A response without data leaves the current badges unchanged.
        if (response == null || response.getData() == null) {
            return;
        }
        //修改顶部tabs上面的数目
        Integer[] counts = response.getData().getCounts();
        setTabsCount(counts);
    }

    /**
     * Writes counts[i] into tab i's badge; returns without touching anything when counts is empty,
     * has a different length from helperList (for example five values for six tabs), or no tabs
     * exist yet.
     */
    private void setTabsCount(Integer[] counts) {
        if (counts == null || counts.length <= 0) {
            return;
        }
        if (this.helperList.size() != counts.length) {
            return;
        }
        if (tabLayout == null || tabLayout.getTabCount() <= 0) {
            return;
        }
        if (helperList == null || helperList.size() <= 0) {
            return;
        }
        for(int i = 0; i < helperList.size(); i++){
            ((CornerMarkView)tabLayout.getTabAt(i).getCustomView()).setCornerTextWithNumber(counts[i]);
        }
    }

    private void check() {
        // Logged in means a stored user_id greater than 0.
        boolean isLogin = PrefUtil.getInt("user_id") > 0;
        if (!isLogin) {
            tv_bottom_sign.setVisibility(View.VISIBLE);
            tv_bottom_sign.setText("登录");
            // Replaces the click listener set in onInitView, so while logged out a tap goes to
            // checkLogin instead of onClick.
            tv_bottom_sign.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkLogin();
                }
            });
        } else {
            tv_bottom_sign.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the existing receiver instance if present; one filter covers login, logout and the
     * two count-refresh actions.
     */
    private void initBroadcastReceiver() {
        if (mLoginStateChangedReceiver == null) {
            mLoginStateChangedReceiver = new LoginStateChangedBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("fastdoor_action_login");
        filter.addAction("fastdoor_action_logout");
        filter.addAction("action_refresh_order_count");
        filter.addAction("action_refresh_drdorder_count");

        getActivity().registerReceiver(mLoginStateChangedReceiver, filter);
    }

    /**
     * Dispatches clicks by view id: the three filter labels change the order type, the popup
     * background closes the popup, and the bill view opens the bill history.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_all || v.getId() == R.id.tv_run_order || v.getId()
                == R.id.tv_drd_order) {
            setAllSelect(v);
        } else if (v.getId() == R.id.rl_pop) {
            dismissDialog();
        } else if (v.getId() == R.id.tv_my_bill) {
            // NewPageActivity hosts BillHistoryFragment by class name, with the title text and a
            // flag to show its right menu.
            Intent billIntent = new Intent(getActivity(), NewPageActivity.class);
            billIntent.putExtra("intent_back", TITLE_BAR_RIGHT_BILL);
            billIntent.putExtra("intent_show_right", true);
            billIntent.putExtra("fragmentName", BillHistoryFragment.class.getName());
            startActivity(billIntent);
        }
    }

    private class LoginStateChangedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "fastdoor_action_login":
                    check();
                    // Only builds when the fragment is visible; if hidden, onHiddenChanged does
                    // the build when it is next shown.
                    if (isVisible()) {
                        tabLayout.setVisibility(View.VISIBLE);
                        viewPage.setVisibility(View.VISIBLE);
                        //解决多次收到ACTION_LOGIN,导致添加多次
                        if (ordersAdapter == null) {
                            ordersAdapter = new MyOrdersAdapter(getChildFragmentManager(),
                                    helperList);
                            viewPage.setAdapter(ordersAdapter);
                            viewPage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPage));
                            for (int i = 0; i < helperList.size(); i++) {
                                tabLayout.addTab(createTab(tabLayout,
                                        helperList.get(i).getTitle()));
                            }
                        }
                    }
                    break;
                case "fastdoor_action_logout":
                    check();
                    tabLayout.setVisibility(View.GONE);
                    viewPage.setVisibility(View.GONE);
                    //解决退出多次导致ViewPager重复添加
                    ordersAdapter = null;
                    tabLayout.removeAllTabs();
                    break;
                case "action_refresh_order_count":
                    //刷新runOrderCount
                    if (intent != null) {
                        String orderCount = intent.getStringExtra("orderCount");
                        if (!TextUtils.isEmpty(orderCount)) {
                            // An empty or missing extra keeps the previously parsed counts, but
                            // the sum is still recomputed and pushed to the tabs.
                            runOrderCounts = convertToInt(orderCount);
                        }
                        addAllCounts(runOrderCounts, drdOrderCounts);
                    }
                    break;
                case "action_refresh_drdorder_count":
                    //刷新drdOrderCount
                    if (intent != null) {
                        String drdOrderCount = intent.getStringExtra("drdOrderCount");
                        if (!TextUtils.isEmpty(drdOrderCount)) {
                            drdOrderCounts = convertToInt(drdOrderCount);
                        }
                        addAllCounts(runOrderCounts, drdOrderCounts);
                    }
                    break;

            }
        }
    }


    /**
     * Sums the two count arrays slot by slot, e.g. run 1,2,0,0,3,1 plus drd 0,1,1,0,0,0 gives
     * 1,3,1,0,3,1; if only one array is non-null it is used as is, and if both are null or their
     * lengths differ the tabs are left unchanged.
     */
    private void addAllCounts(Integer[] runOrderCounts, Integer[] drdOrderCounts) {
        if (runOrderCounts != null && drdOrderCounts == null) {
            setTabsCount(runOrderCounts);
        }
        if (runOrderCounts == null && drdOrderCounts != null) {
            setTabsCount(drdOrderCounts);
        }
        if (runOrderCounts != null && drdOrderCounts != null) {
            if (runOrderCounts.length != drdOrderCounts.length) {
                return;
            }
            Integer[] counts = new Integer[runOrderCounts.length];
            for (int i = 0; i < runOrderCounts.length; i++) {
                counts[i] = runOrderCounts[i] + drdOrderCounts[i];
            }
            setTabsCount(counts);
        }
    }

    /**
     * Splits on commas and parses each piece, so "3,0,1,2,0,0" becomes six Integers; a piece that
     * is not a plain integer, such as " 1" with a space, throws, parsing stops there and the
     * remaining slots stay null.
     */
    private Integer[] convertToInt(String nums) {
        Integer[] counts = new Integer[6];
        try {
            String[] s = nums.split(",");
            counts = new Integer[s.length];
            for (int i = 0; i < s.length; i++) {
                counts[i] = Integer.parseInt(s[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counts;
    }

    private void dismissDialog() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void setAllSelect(View v) {
        // Clears both cached count arrays so badges for the new filter are not summed with counts
        // received for the previous one.
        drdOrderCounts = null;
        runOrderCounts = null;
        // Must run before the setSelected calls below, because sendOrderEvents compares against
        // the old selection and posts only when switching to a label that was not yet selected.
        sendOrderEvents(v.getId());
        tv_all.setSelected(v.getId() == tv_all.getId());
        tv_all.setTextColor(tv_all.isSelected() ? Color.parseColor("#ffffffff") :
                Color.parseColor("#ff8a8a8a"));
        tv_run_order.setSelected(v.getId() == tv_run_order.getId());
        tv_run_order.setTextColor(tv_run_order.isSelected() ? Color.parseColor("#ffffffff") :
                Color.parseColor("#ff8a8a8a"));
        tv_drd_order.setSelected(v.getId() == tv_drd_order.getId());
        tv_drd_order.setTextColor(tv_drd_order.isSelected() ? Color.parseColor("#ffffffff") :
                Color.parseColor("#ff8a8a8a"));
        // The clicked label's text becomes the page title, with "全部订单" shown as "我的订单".
        TextView tvChecked = (TextView) v;
        String a = tvChecked.getText().toString();
        if ("全部订单".equals(a)) {
            a = "我的订单";
        }
        tv_title.setText(a);
        dismissDialog();
    }

    /**
     * Posts a sticky OrderTypeEvent (0 all, 1 errand, 2 proxy order), so subscribers registered
     * later still receive the last chosen type; clicking the already selected label posts nothing.
     */
    private void sendOrderEvents(int id) {
        if (id == tv_all.getId() && !tv_all.isSelected()) {
            //代表是全部
            EventBus.getDefault().postSticky(new OrderTypeEvent(0));
        } else if (id == tv_run_order.getId() && !tv_run_order.isSelected()) {
            //代表跑腿
            EventBus.getDefault().postSticky(new OrderTypeEvent(1));
        } else if (id == tv_drd_order.getId() && !tv_drd_order.isSelected()) {
            //代表代刷订单
            EventBus.getDefault().postSticky(new OrderTypeEvent(2));
        }
    }

    @Override
    protected int getContentLayoutID() {
        return R.layout.fragment_my_publish_new;
    }
}
