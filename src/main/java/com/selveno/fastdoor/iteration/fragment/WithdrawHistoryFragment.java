/*
 * Shows the user's withdrawal records in an expandable list. onCreateView binds the adapter to
 * dataList, and onActivityCreated starts the request through initData. The adapter and the
 * response handler share that one list, so the handler refills it in place, then tells the
 * adapter, expands the groups and shows or hides the empty view.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.adapter.WDHistoryAdapter;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.bean.GetWDHistoryBean;
import com.selveno.fastdoor.iteration.net.NetApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录: the withdrawals grouped by month, every group open.
 */
public class WithdrawHistoryFragment extends BaseFragment {

    private ExpandableListView elvHistory;
    private View tvEmpty;
    private WDHistoryAdapter adapter;
    /**
     * Final and handed to the adapter, so it must be changed in place with clear and addAll, never
     * replaced, or the adapter would keep showing the old list.
     */
    private final List<GetWDHistoryBean.DataDataEntity> dataList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw_history, container, false);
        elvHistory = view.findViewById(R.id.elv_wd_history);
        tvEmpty = view.findViewById(R.id.tv_empty);
        adapter = new WDHistoryAdapter(mActivity, dataList);
        elvHistory.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    protected void initData() {
        NetApi.getWDHistory(new BaseFDHandler<GetWDHistoryBean>(mActivity) {
            @Override
            protected void onSuccess(GetWDHistoryBean response, String rawJsonResponse) {
                // Cleared first so a repeat initData replaces the records instead of adding them
                // twice. A reply without data or without inner data leaves the list empty, which
                // shows the empty view.
                dataList.clear();
                if (response.getData() != null && response.getData().getData() != null) {
                    dataList.addAll(response.getData().getData());
                }
                adapter.notifyDataSetChanged();
                // Expands groups 0 to size-1 only after the notify, so each record group opens
                // with the new data.
                for (int i = 0; i < dataList.size(); i++) {
                    elvHistory.expandGroup(i);
                }
                tvEmpty.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected String setHttpTaskName() {
                return "提现记录";
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
