/*
 * Shows the takeaway order list for a pid taken from the host activity's intent.
 * NetApi.getOutOrderList is called with the base class's mJsonHandler on every onResume and on
 * each pull-to-refresh. The base class parses the reply into OutOrderBean and passes it to
 * onSuccess, which switches between the list and an empty view. The refresh spinner is stopped in
 * onBeforeHandleSuccessResult.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.adapter.OutOrderAdapter;
import com.selveno.fastdoor.iteration.base.BaseHaveHandlerFragment;
import com.selveno.fastdoor.iteration.bean.OutOrderBean;
import com.selveno.fastdoor.iteration.net.NetApi;

import java.util.List;

/**
 * 外卖订单fragment
 */
public class OutOrderListFragment extends BaseHaveHandlerFragment<OutOrderBean> {

    private ImageView iv_empty;
    private View rootView;


    private OutOrderAdapter addressesAdapter;
    private ListView listView_addresses;
    private SwipeRefreshLayout refreshLayout;
    public final static String TITLE = "外卖订单";
    private TextView tv_note;
    private String pid;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // pid is sent with every list request and handed to the adapter.
        pid = getActivity().getIntent().getStringExtra("pid");
        // Inflated without a parent; rootView is kept so initView can find the child views.
        rootView = View.inflate(mActivity, R.layout.fragment_out_order_list, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here, after onCreateView has set rootView.
        initView();
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        iv_empty = (ImageView) rootView.findViewById(R.id.iv_empty);
        tv_note = (TextView) rootView.findViewById(R.id.tv_note);
        listView_addresses = (ListView) rootView.findViewById(R.id.listView_addresses);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the same request with the same handler, so its result
                // also ends in onSuccess.
                NetApi.getOutOrderList(mJsonHandler,pid);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list refreshes when the user returns to this screen.
        NetApi.getOutOrderList(mJsonHandler,pid);
    }

    @Override
    protected Class<OutOrderBean> setResponseClass() {
        // Tells the base handler which class to parse the response into.
        return OutOrderBean.class;
    }

    @Override
    protected void onSuccess(OutOrderBean response, String rawJsonResponse) {
        if (response == null) {
            return;
        }

        List<OutOrderBean.OutOrderEntity> data = response.getData();
        // A null or empty list hides the list and shows the empty image and note instead.
        if (data != null && data.size() > 0) {
            iv_empty.setVisibility(View.GONE);
            tv_note.setVisibility(View.GONE);
            listView_addresses.setVisibility(View.VISIBLE);
            // The adapter is created once and given pid; later loads reuse it and replace its
            // data.
            if (addressesAdapter == null) {
                addressesAdapter = new OutOrderAdapter(mActivity, data);
                addressesAdapter.pid = pid;
                listView_addresses.setAdapter(addressesAdapter);
            } else {
                listView_addresses.setAdapter(addressesAdapter);
                addressesAdapter.setDataList(data);
            }
        } else {
            iv_empty.setVisibility(View.VISIBLE);
            tv_note.setVisibility(View.VISIBLE);
            listView_addresses.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBeforeHandleSuccessResult() {
        super.onBeforeHandleSuccessResult();
        // Stops the pull-to-refresh spinner before the parsed result is applied.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

}
