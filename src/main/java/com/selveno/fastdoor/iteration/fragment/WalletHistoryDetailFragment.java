/*
 * Shows the details of one wallet history entry. onCreate reads the order number from the hosting
 * activity's Intent, and onViewCreated finds the four text views and calls initData. initData
 * requests the detail through NetApi, and on success fills amount, time, trade number and shipment
 * id.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.bean.IncomeHistoryDetailResponse;
import com.selveno.fastdoor.iteration.net.NetApi;

public class WalletHistoryDetailFragment extends BaseFragment {
    public static final String ORDER_NO = "order_no";

    /**
     * Null when the activity's Intent carries no ORDER_NO extra; in that case initData still sends
     * the request with null.
     */
    private String order_no;// 交易编号，传递到详情

    private TextView mTextAmount;// 金额
    private TextView mTextTime;// 时间
    private TextView mTextTradeNo;// 交易编号
    private TextView mTextShipNo;// 运单编号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // The number comes from the activity's Intent, not from fragment arguments, so the
            // hosting activity must be started with ORDER_NO.
            order_no = intent.getStringExtra(ORDER_NO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mActivity, R.layout.fragment_income_history_detail, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextAmount = (TextView) view.findViewById(R.id.tv_amount);
        mTextTime = (TextView) view.findViewById(R.id.tv_time);
        mTextTradeNo = (TextView) view.findViewById(R.id.tv_trade_no);
        mTextShipNo = (TextView) view.findViewById(R.id.tv_ship_no);
        // initData is called from here, not from initView (which is empty), so the fields are
        // assigned before the reply can use them.
        initData();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        NetApi.getWalletHistoryDetail(order_no, new BaseFDHandler<IncomeHistoryDetailResponse>(getActivity()) {
            @Override
            protected void onSuccess(IncomeHistoryDetailResponse response, String responseJson) {
                // Every level of the nested reply is checked, and if any level is missing the text
                // views simply keep their layout defaults.
                if (response != null && response.getData() != null && response.getData().getData() != null) {
                    IncomeHistoryDetailResponse.DataBeanX.DataBean  data = response.getData().getData();
                    // Concatenating the amount into a string makes setText receive text whatever
                    // type getAmount returns.
                    mTextAmount.setText("" + data.getAmount());
                    mTextTime.setText(data.getCreate_time());
                    mTextTradeNo.setText(data.getOrder_no());
                    mTextShipNo.setText(data.getShip_id());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
