/*
 * Shows one day's bill history as a paged list with pull-to-refresh and load-more, plus a delayed
 * keyword search over the same day. The date starts as today and is changed through a date picker
 * opened from the host activity's header menu. Normal mode fills dataList page by page through
 * getWalletHistory. Search mode fills searchOrderList through searchBillOrders. The adapter is
 * pointed at whichever list belongs to the current mode, and inSearchMode decides which loader,
 * click target and load-more state apply. The page counters advance only after a response that
 * contains a list.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.common.utils.DipUtils;
import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.adapter.BillHistoryAdapter;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.bean.BillHistoryBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.impl.AbsTextWatcher;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BillHistoryFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    private TextView tvCountInfo;
    private TextView tv_count_day;
    private TextView tvSumInfo;
    private TextView tv_income_day;
    private EditText mEtSearch;
    /**
     * Together these fields hold the date being viewed. month is 1-based (1 to 12), while Calendar
     * and the date picker use 0-based months.
     */
    private int year;
    private int month;
    private int day;
    RecyclerView recyclerView;
    BillHistoryAdapter adapter;
    String mSearchText;
    /**
     * Typing posts searchRunnable on this handler with a delay, so a search starts only after
     * input pauses.
     */
    private Handler searchHandler = FdCommon.getMainHandler();
    private Runnable searchRunnable;
    /**
     * Increased once for each search that actually starts, so that results from older searches can
     * be recognised and dropped.
     */
    private int searchRequestId = 0;
    /**
     * page is the next page of the normal list to request, and searchModePage is the next page of
     * search results. Each starts at 1 and goes up by one after each page that arrives.
     */
    private int page = 1;
    private int searchModePage = 1;
    /**
     * When true, the adapter shows searchOrderList, load-more fetches search pages, and item
     * clicks index into the search results.
     */
    boolean inSearchMode = false;
    SmartRefreshLayout refreshLayout;
    boolean isRefresh = true;
    boolean isLoadMore = false;

    public BillHistoryFragment() {

    }

    /**
     * Normal-mode rows, which are kept while a search is shown so that clearing the search box can
     * show them again without a new request.
     */
    List<BillHistoryBean.BillData> dataList = new ArrayList<>();
    List<BillHistoryBean.BillData> searchOrderList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March is read as 2 and stored as 3.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = View.inflate(mActivity, R.layout.fragment_bill_history, null);
        mEtSearch = (EditText) inflate.findViewById(R.id.et_search);
        tvCountInfo = (TextView) inflate.findViewById(R.id.tv_count_info);
        tv_count_day = (TextView) inflate.findViewById(R.id.tv_count_month);
        tvSumInfo = (TextView) inflate.findViewById(R.id.tv_sum_info);
        tv_income_day = (TextView) inflate.findViewById(R.id.tv_income_month);


        recyclerView = (RecyclerView) inflate.findViewById(R.id.order_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(inflate.getContext());
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = inflate.findViewById(R.id.smart_refresh);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setRefreshHeader(new MaterialHeader(inflate.getContext()).setColorSchemeColors(ContextCompat.getColor(inflate.getContext(), R.color.qf_green)));
        refreshLayout.setRefreshFooter(new ClassicsFooter(inflate.getContext()));
        initView();
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    protected void initView() {
        tvCountInfo.setText("今日发单数");
        tvSumInfo.setText("今日支出(元)");

        // Shows the current date in the host activity's header, for example "2024年3月5日". The same
        // menu view opens the date picker through onClick.
        if (getActivity() instanceof NewPageActivity) {
            ((NewPageActivity) getActivity()).tv_right_menu.setText((year) + "年" + (month) + "月" + (day) + "日");
        }
        Drawable drawable = ResUtil.getDrawable(R.drawable.arrow4);
        if (drawable != null) {
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its own minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((NewPageActivity) mActivity).tv_right_menu.setCompoundDrawables(null, null, drawable, null);
            ((NewPageActivity) mActivity).tv_right_menu.setCompoundDrawablePadding(DipUtils.dip2px(mActivity, 5.0F));
        }

        adapter = new BillHistoryAdapter();
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            try {
                // position indexes the list that the adapter is showing, which is chosen by the
                // current mode. Any error opening the detail page is caught and printed, not
                // raised.
                BillHistoryBean.BillData billData = inSearchMode ? searchOrderList.get(position) : dataList.get(position);
                FdUtils.startUserOrderDetailNew(getActivity(), billData.order_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        adapter.setList(dataList);
        recyclerView.setAdapter(adapter);


        mEtSearch.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Cancels a search still waiting from earlier keystrokes, so only the last text
                // within the delay is searched.
                searchHandler.removeCallbacksAndMessages(null);

                final String s1 = mEtSearch.getText().toString().trim();
                // Clearing the box leaves search mode at once and shows the normal rows again
                // without a new request.
                if (TextUtils.isEmpty(s1)) {
                    inSearchMode = false;
                    resetOrderList();

                } else {
                    // The search state is reset only when the delay ends, so typing does not empty
                    // the list that is being shown.
                    searchRunnable = () -> {
                        searchModePage = 1;   //开始搜索，从第一页开始
                        searchOrderList.clear();
                        adapter.setList(searchOrderList);

                        inSearchMode = true;
                        mSearchText = s1;
                        // Any response still in flight for an earlier keyword now has an older id
                        // and is ignored in searchBillOrders.
                        searchRequestId++;
                        searchBillOrders();
                    };
                    // For example, if "ab" is typed and "c" follows within 600 ms, only "abc" is
                    // searched.
                    searchHandler.postDelayed(searchRunnable, 600);
                }
            }
        });

    }

    private void resetOrderList() {
        adapter.setList(dataList);
        // A completed search may have turned load-more off. The normal list needs it on again to
        // page further.
        refreshLayout.setEnableLoadMore(true);
    }

    @Override
    public void onDestroyView() {
        // Stops a delayed search from running after the views it updates are gone.
        searchHandler.removeCallbacks(searchRunnable);
        super.onDestroyView();
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more keeps the current page counter and list, so the next page is appended.
        isRefresh = false;
        isLoadMore = true;
        // 若处于搜索界面，则加载更多搜索项
        if (inSearchMode) {
            searchBillOrders();
        } else {
            getWalletHistory();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        isRefresh = true;
        isLoadMore = false;
        // 若处于搜索界面，则刷新搜索项
        if (inSearchMode) {
            // Refresh starts the active mode again from page 1 with an empty list, using the
            // stored keyword in search mode.
            searchModePage = 1;
            searchOrderList.clear();
            adapter.setList(searchOrderList);
            searchBillOrders();
        } else {
            page = 1;
            dataList.clear();
            adapter.setList(dataList);
            getWalletHistory();
        }
    }


    @Override
    protected void initData() {
        getWalletHistory();

    }

    /**
     * 获取账单
     */
    private void getWalletHistory() {

        // Requests the page numbered by page for the chosen day. The result is handled on the
        // fields of this fragment.
        NetApi.getBillHistory(year, month, day, page, new BaseFDHandler<BillHistoryBean>(getActivity()) {
            @Override
            protected void onBeforeHandleResult() {
                super.onBeforeHandleResult();
                // Stops both the refresh and load-more spinners for any result, success or
                // failure, because either one may have started this request.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            protected void onSuccess(BillHistoryBean response, String responseJson) {
                BillHistoryBean.DataEntity dataEntity = response.data;
                // A missing body or list only shows a tip. page is not advanced, so the next
                // load-more asks for the same page again.
                if (dataEntity == null) {
                    Tips.tipShort("暂无记录");
                    return;
                }

                if (response.data.billList == null) {
                    Tips.tipShort("暂无记录");
                    return;
                }
                if (tv_count_day != null) {
                    tv_count_day.setText(String.valueOf(response.data.day_count));
                }
                if (tv_income_day != null) {
                    tv_income_day.setText(String.valueOf(response.data.day_pay));
                }

                // page_size from the response is the full page length used to judge whether more
                // pages exist.
                onDataLoadSucceed(response.data.billList, dataEntity.page_size);

            }

            @Override
            protected String setHttpTaskName() {
                return "获取账单";
            }

        });
    }

    private void onDataLoadSucceed(List<BillHistoryBean.BillData> billList, int page_count) {
        // Rows are kept even while a search is shown, but the adapter and load-more are left alone
        // in that case, so the search view is not replaced.
        dataList.addAll(billList);
        if (!inSearchMode) {
            adapter.setList(dataList);
            // A full page suggests more may follow. For example, with page_size 20, getting 20
            // rows keeps load-more on, and getting 7 turns it off.
            boolean isLoadedComplete = billList.size() >= page_count ? true : false;
            refreshLayout.setEnableLoadMore(isLoadedComplete);
        }
        // Advances after every list received, even an empty one.
        page++;
    }

    private void searchBillOrders() {
        // The id is captured when the request is sent, so it can be compared with the current one
        // when the reply arrives.
        final int requestId = searchRequestId;

        NetApi.billSearch(year, month, day, searchModePage, mSearchText, new BaseFDHandler<BillHistoryBean>(getActivity()) {
            @Override
            protected void onBeforeHandleResult() {
                super.onBeforeHandleResult();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            protected void onSuccess(BillHistoryBean response, String responseJson) {
                // Drops the reply if search mode was left or a newer search started. For example,
                // a reply to search 3 that arrives after search 4 began is ignored.
                if (!inSearchMode || requestId != searchRequestId) {
                    return;
                }
                BillHistoryBean.DataEntity dataEntity = response.data;
                if (dataEntity == null) {
                    Tips.tipShort("没有匹配到记录");
                    return;
                }

                if (response.data.billList == null) {
                    Tips.tipShort("没有匹配到记录");
                    return;
                }
                onSearchDataLoadSucceed(response.data.billList, dataEntity.page_size);
            }

            @Override
            protected void onFailure() {
                super.onFailure();
            }
        });
    }

    private void onSearchDataLoadSucceed(List<BillHistoryBean.BillData> billList, int page_size) {
        searchOrderList.addAll(billList);
        adapter.setList(searchOrderList);

        // This is the same full-page rule as the normal list, applied to search pages.
        boolean isLoadedComplete = billList.size() >= page_size ? true : false;
        refreshLayout.setEnableLoadMore(isLoadedComplete);
        searchModePage++;
    }

    @Override
    public void onClick(View v) {
        // tv_right_menu is the header view labelled in initView, and tapping it opens the date
        // picker.
        switch (v.getId()) {
            case R.id.tv_right_menu:
                chooseMonth();
                break;
        }
    }

    private void chooseMonth() {

        // The picker takes a 0-based month, hence month - 1. Its callback also returns a 0-based
        // month m.
        DialogHelper.showDatePickerDialog(
                getActivity(),
                year,
                month - 1,
                day,
                (datePicker, y, m, d) -> {
                    // Choosing the date that is already shown does nothing, which avoids a reload.
                    if (year == y && month == m + 1 && day == d) {
                        return;
                    }
                    year = y;
                    month = m + 1;
                    day = d;
                    if (getActivity() instanceof NewPageActivity) {
                        ((NewPageActivity) getActivity()).tv_right_menu.setText((year) + "年" + (month) + "月" + (day) + "日");
                    }
                    // Reloads from page 1 in the current mode. An active search keeps its keyword
                    // and runs again for the new day.
                    onRefresh(refreshLayout);
                }
        );
    }

}
