/*
 * Shows a paged list of wallet records for one year and month, and fetches the next page when the
 * list is scrolled to its bottom. The record kind is read once in onCreate from the host
 * activity's intent under KEY_WHICH. Year and month start at the current date and change through a
 * month picker opened from the host's right menu. initData resets paging and clears the list, then
 * getWalletHistory requests a page; its callback either replaces or appends records depending on
 * isLoadingMore, and builds the adapter on the first non-empty result. Tapping a record opens a
 * detail page keyed by its order number.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.common.utils.DipUtils;
import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.adapter.IncomeHistoryNewAdapter;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.bean.IncomeHistoryResponse;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.interf.OnMonthPickedListener;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.ResUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WalletHistoryFragment extends BaseFragment implements IncomeHistoryNewAdapter.onItemClickedListener {

    /**
     * Record kinds stored under KEY_WHICH and passed unchanged to NetApi; WHICH_INCOME is the
     * default when the extra is absent.
     */
    public static final int WHICH_INCOME = 1;
    public static final int WHICH_PAY_HISTORY = 2;
    public static final int WHICH_BILL = 3;
    public static final int WHICH_RECEIVABLES = 4;


    public static final String KEY_WHICH = "key_which";
    public static final String KEY_RECEIVABLES_WX_NAME = "key_receivables_wx_name";

    /**
     * Page number sent with each request. initData resets it to 0, and every non-empty response
     * overwrites it with that response's page_num, which the next scroll request then sends.
     */
    private int curPage = 0;
    private int year;
    /**
     * Month is kept 1-based (Calendar.MONTH + 1), so March is 3; chooseMonth converts it back to
     * 0-based for the picker.
     */
    private int month;
    private RecyclerView lvIncome;
    private IncomeHistoryNewAdapter adapter;

    private List<IncomeHistoryResponse.DataBeanX.DataBean.RecordsBean> dataList = new ArrayList<>();

    /**
     * Set once a bottom scroll triggers a request. onSuccess uses it to choose between append and
     * replace, and to choose which empty-result tip to show. Only initData clears it.
     */
    private boolean isLoadingMore = false;
    /**
     * Blocks a second scroll-triggered request while one is pending; the callback clears it before
     * the result is handled.
     */
    private boolean isRequestingMore = false;
    private int is_income;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar date = Calendar.getInstance();
        year = date.get(Calendar.YEAR);
        month = date.get(Calendar.MONTH) + 1;
        // Needs the fragment to be attached already, since it reads the host activity's intent.
        is_income = getActivity().getIntent().getIntExtra(KEY_WHICH, WHICH_INCOME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = View.inflate(mActivity, R.layout.fragment_income_history, null);
        lvIncome = (RecyclerView) localView.findViewById(R.id.lv_income);
        lvIncome.setLayoutManager(new LinearLayoutManager(mActivity));
        lvIncome.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter is null until the first non-empty page arrives, so scrolling cannot
                // page before anything is shown. Once isLoadAll reports true, scrolling stops
                // requesting.
                if (adapter != null && !adapter.isLoadAll() && !isRequestingMore) {
                    if (isSlideToBottom(recyclerView)) {
                        isLoadingMore = true;
                        isRequestingMore = true;
                        getWalletHistory();
                    }
                }


            }
        });
        initView();
        return localView;
    }

    /**
     * 判断是否滚动到底部
     *
     * @param recyclerView
     * @return
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, after onCreateView has set up lvIncome, because onSuccess
        // attaches the adapter to it.
        initData();
    }

    @Override
    protected void initView() {
        ((NewPageActivity) mActivity).tv_right_menu.setText(year + "年" + month + "月");
        Drawable drawable = ResUtil.getDrawable(R.drawable.arrow4);
        if (null != drawable) {
            // setCompoundDrawables draws using the drawable's own bounds, so bounds must be set
            // first or the arrow would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            ((NewPageActivity) mActivity).tv_right_menu.setCompoundDrawables(null, null, drawable, null);
            ((NewPageActivity) mActivity).tv_right_menu.setCompoundDrawablePadding(DipUtils.dip2px(mActivity, 5));
        }

    }

    @Override
    protected void initData() {
        // Starts a fresh first-page load. Clearing the list and notifying right away empties the
        // screen before the new response arrives.
        curPage = 0;
        isLoadingMore = false;
        isRequestingMore = false;
        if (adapter != null) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        getWalletHistory();

    }

    private void getWalletHistory() {
        // Sends the record kind, the year, the 1-based month and the current page number.
        NetApi.getWalletHistoryNew(is_income, year, month, curPage, new BaseFDHandler<IncomeHistoryResponse>(getActivity()) {

            @Override
            protected void onBeforeHandleResult() {
                // Runs before the result is handled, so scrolling can trigger the next request
                // again.
                isRequestingMore = false;
            }

            @Override
            protected void onSuccess(IncomeHistoryResponse incomeHistoryNew, String rawJsonResponse) {
                IncomeHistoryResponse.DataBeanX dataBeanX = incomeHistoryNew.getData();
                if (dataBeanX != null && dataBeanX.getData() != null && dataBeanX.getData().getRecords() != null) {
                    List<IncomeHistoryResponse.DataBeanX.DataBean.RecordsBean> records = dataBeanX.getData().getRecords();
                    // An empty page during load-more marks the adapter as fully loaded, so later
                    // bottom scrolls send nothing. On a first load it only shows a tip, leaving
                    // the list that initData already emptied.
                    if (records.size() <= 0) {

                        if (isLoadingMore) {
                            adapter.setIsLoadAll(true);
                            Tips.tipShort("没有更多记录了");
                            return;
                        } else {
                            if (adapter != null) {
                                adapter.setIsLoadAll(false);
                            }
                            Tips.tipShort("暂无记录");
                            return;
                        }

                    }
                    // The page number reported by the server becomes the page sent by the next
                    // scroll request.
                    curPage = dataBeanX.getData().getPage_num();
                    if (isLoadingMore) {
                        dataList.addAll(records);
                    } else {
                        dataList.clear();
                        dataList.addAll(records);
                        if (adapter != null) {
                            adapter.setIsLoadAll(false);
                        }
                    }

                    // The adapter is created once over dataList itself, so later changes to the
                    // list only need notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new IncomeHistoryNewAdapter(mActivity, dataList);
                        adapter.setOnItemClickedListener(WalletHistoryFragment.this);
                        lvIncome.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Tips.tipShort("暂无记录");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right_menu:
                chooseMonth();
                break;
            default:
                break;
        }
    }

    private void chooseMonth() {
        // The picker takes and returns a 0-based month, while this fragment stores a 1-based one.
        DialogHelper.showMonthPickerDialog(getActivity(), System.currentTimeMillis(), year, month - 1, new OnMonthPickedListener() {
            @Override
            public void onMonthPicked(int currYear, int currMonth) {
                // Picking the month already shown does nothing. For example, with month 5, a pick
                // of currMonth 4 returns early.
                if (year == currYear && month == (currMonth + 1)) {
                    return;
                }
                year = currYear;
                month = currMonth + 1;
                ((NewPageActivity) getActivity()).tv_right_menu.setText(year + "年" + month + "月");
                // Reloads from page 0 for the new month.
                initData();
            }
        });
    }


    @Override
    public void onItemClicked(int position, IncomeHistoryResponse.DataBeanX.DataBean.RecordsBean bean) {
        if (bean == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "交易详情");
        intent.putExtra("order_no", bean.getOrder_no());
        intent.putExtra("fragmentName", WalletHistoryDetailFragment.class.getName());
        startActivity(intent);

    }
}
