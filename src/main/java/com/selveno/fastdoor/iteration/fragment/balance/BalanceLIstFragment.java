/*
 * Shows paged balance records for one record type (query_type 1 to 4) and a start..end date range,
 * with count and amount totals above the list. getWalletHistory loads outer rows, one per date,
 * into dataList, which the adapter displays directly. Tapping an outer row reaches onItemClicked,
 * which either fetches that date's inner records through getItemDetail and splices them after the
 * row, or removes the rows flagged with that date. Inner pages end in a marker row whose tap
 * reaches onItemLoadMore for the next page. The type and time dialogs, pull-to-refresh and pull-up
 * all reset or advance the page counters curPageOne and curPageTwo before they refetch.
 */
package com.selveno.fastdoor.iteration.fragment.balance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.adapter.BalanceTypeListAdapter;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.bean.BalanceItemListResponse;
import com.selveno.fastdoor.iteration.bean.BalanceTypeListResponse;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.util.AmountUtil;
import com.selveno.fastdoor.util.DateUtil;
import com.zalsara.lbase.orm.Log;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener for four sources: adapter row taps, the type dialog, the time
 * dialog and the SmartRefreshLayout pull gestures. Each of them ends in getWalletHistory or
 * getItemDetail.
 */
public class BalanceLIstFragment extends BaseFragment implements BalanceTypeListAdapter.onItemClickedListener, BalanceTypeFragment.BalanceTypeListener, BalanceTimeFragment.BalanceTimeListener, OnRefreshLoadMoreListener {

    TextView type;
    TextView time;
    ImageView back;
    TextView title;
    TextView riqi;
    TextView number;
    TextView amount;
    private RecyclerView recyc;
    private LinearLayout empty;
    SmartRefreshLayout refreshLayout;

    private BalanceTypeListAdapter adapter;

    /**
     * Backing list handed to the adapter. It holds outer rows and the inner rows (type 1, flag set
     * to the outer row's date) interleaved, so every structural edit must be followed by a notify
     * call.
     */
    private List<BalanceTypeListResponse.DataBeanX.DataBean.RecordsBean> dataList = new ArrayList<>();//外层数据
    /**
     * Staging buffer for one inner page. checkData fills it and insertData empties it once its
     * rows are spliced into dataList.
     */
    private List<BalanceTypeListResponse.DataBeanX.DataBean.RecordsBean> tempList = new ArrayList<>();//内层数据

    /**
     * Record type sent to the server: 1 recharge, 2 consumption, 3 refund, 4 deduction. The
     * default 2 matches the default typeName.
     */
    int query_type = 2;
    String typeName = "消费";
    String start;
    String end;
    /**
     * Date of the outer row whose inner records were requested last. checkData uses it as the flag
     * on new inner rows, and insertData uses it to find where they go.
     */
    String itemQuitTime;
    /**
     * Index in dataList of the outer row being expanded, collapsed or paged.
     */
    int position;
    int refreshType = 0;//0 加载外层 1加载内层

    /**
     * Both page counters hold the next page to request. They advance only when a full page comes
     * back.
     */
    private int curPageOne = 1;//分页默认第几页  外层数据列表
    private int curPageTwo = 1;//分页默认第几页  内层数据列表
    private boolean loadMoreOne = true;//是否需要加载外层
    private boolean loadMoreTwo = true;//是否需要加载内层


    @Override
    protected void initView() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((NewPageActivity)mActivity).bar.setVisibility(View.GONE);

        // Inflated with no parent, so the root's layout params are not resolved against container.
        View view = View.inflate(mActivity, R.layout.fragment_balance_list, null);
        recyc = view.findViewById(R.id.lv_income);
        empty = view.findViewById(R.id.empty);
        back = view.findViewById(R.id.back);
        title = view.findViewById(R.id.title);
        type = view.findViewById(R.id.type);
        time = view.findViewById(R.id.time);
        riqi = view.findViewById(R.id.riqi);
        number = view.findViewById(R.id.number);
        amount = view.findViewById(R.id.amount);

        type.setOnClickListener(this);
        time.setOnClickListener(this);
        back.setOnClickListener(this);

        recyc.setLayoutManager(new LinearLayoutManager(mActivity));
        recyc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!adapter.isLoadAll()) {  //没有加载完
                    isSlideToBottom(recyclerView);
                }
            }
        });

        refreshLayout = view.findViewById(R.id.smart_refresh);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The header is tinted with qf_green. Pulling down triggers onRefresh, and pulling up on
        // the footer triggers onLoadMore.
        refreshLayout.setRefreshHeader(new MaterialHeader(view.getContext()).setColorSchemeColors(ContextCompat.getColor(view.getContext(), R.color.qf_green)));
        refreshLayout.setRefreshFooter(new ClassicsFooter(view.getContext()));

        return view;
    }

    /**
     * 判断是否滑动到底部
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs only after onCreateView, because setData writes into the views found there.
        initData();
    }

    @Override
    protected void initData() {
        // Both ends default to yesterday, so the first query covers a single day.
        end = DateUtil.getYesterdayDate();
        start = DateUtil.getYesterdayDate();
        // Clears shown rows only once an adapter exists. The page counters are not reset here.
        if (adapter != null) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        setData();
        getWalletHistory();
    }

/**
 * 外层数据
 */
    private void getWalletHistory() {
        Log.e("我的消息", "接口请求 start == " + start);
        Log.e("我的消息", "接口请求 end == " + end);
        Log.e("我的消息", "接口请求 query_type == " + query_type);
        Log.e("我的消息", "接口请求 curPageOne == " + curPageOne);
        // Requests page curPageOne of the outer list for start..end and query_type.
        NetApi.getBalanceList(start, end, query_type, curPageOne, new BaseFDHandler<BalanceTypeListResponse>(getActivity()) {
            @Override
            protected void onSuccess(BalanceTypeListResponse balanceTypeListResponse, String responseJson) {
                // Stops both spinners, since either a refresh or a load-more may have started this
                // request.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                BalanceTypeListResponse.DataBeanX data = balanceTypeListResponse.getData();
                // A null at any level of the response is treated the same as an empty result.
                if (data != null && data.getData() != null && data.getData().getRecords() != null) {
                    List<BalanceTypeListResponse.DataBeanX.DataBean.RecordsBean> records = data.getData().getRecords();
                    Log.e("我的消息", "接口返回 size == " + balanceTypeListResponse.getData().getSize());
                    Log.e("我的消息", "接口返回 数据条数 == " + records.size());
                    if (!records.isEmpty()) {
                        // Page 1 replaces the shown rows, and later pages append to them.
                        if (curPageOne == 1) {
                            dataList.clear();
                        }

                        dataList.addAll(records);

                        // A full page means more may follow, so the counter advances and pull-up
                        // stays on; a short page stops it. With size 20, page 1 returning 20 rows
                        // sets curPageOne to 2, while returning 7 rows sets loadMoreOne to false.
                        if (records.size() < balanceTypeListResponse.getData().getSize()) {//不加载分页
                            loadMoreOne = false;
                        } else {//加载分页
                            loadMoreOne = true;
                            curPageOne++;
                        }
                        refreshLayout.setEnableLoadMore(loadMoreOne);
                        // The adapter is created on the first non-empty result and bound to
                        // dataList itself. Later edits to dataList appear after
                        // notifyDataSetChanged.
                        if (adapter == null) {
                            adapter = new BalanceTypeListAdapter(mActivity, dataList);
                            adapter.setOnItemClickedListener(BalanceLIstFragment.this);
                            adapter.setType(query_type);
                            recyc.setAdapter(adapter);
                        } else {
                            adapter.setType(query_type);
                            adapter.notifyDataSetChanged();
                        }
                        // Totals are rewritten from each successful page's response.
                        setAmount(balanceTypeListResponse);
                    } else if (curPageOne > 1) {//没有更多
                        loadMoreOne = false;
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        // An empty first page switches to the empty view with zero totals.
                        setAmountEmpty();
                    }
                } else {
                    setAmountEmpty();
                }
            }

            @Override
            protected void onFailure() {
                super.onFailure();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * 内层代开数据
     */
    private void getItemDetail(String start) {
        // Saved before the request so the callback's checkData and insertData tag and place rows
        // under this date.
        itemQuitTime = start;
        Log.e("我的消息", "item接口请求 start == " + start);
        Log.e("我的消息", "item接口请求 query_type == " + query_type);
        Log.e("我的消息", "item接口请求 page == " + curPageTwo);
        // Fetches page curPageTwo of the records for one date and the current type.
        NetApi.getAmountItem(start, query_type, curPageTwo, new BaseFDHandler<BalanceItemListResponse>(getActivity()) {
            @Override
            protected void onSuccess(BalanceItemListResponse balanceItemListResponse, String responseJson) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                BalanceItemListResponse.DataBean data = balanceItemListResponse.getData();
                if (curPageTwo == 1 && (data == null || data.getRecords() == null || data.getRecords().isEmpty())) {
                    Tips.tipShort("暂无记录");
                    // Pull-up pages the outer list, so it keeps the outer list's state.
                    refreshLayout.setEnableLoadMore(loadMoreOne);
                    return;
                }
                List<BalanceItemListResponse.DataBean.RecordsBean> records = data.getRecords();
                Log.e("我的消息", "item接口请求 数据条数 == " + records.size());
                Log.e("我的消息", "item接口请求 分页size == " + data.getSize());
                // Same rule as the outer list: a full page advances curPageTwo and keeps a marker
                // row for the next page.
                if (records.size() >= data.getSize()) {//加载分页
                    curPageTwo += 1;
                    loadMoreTwo = true;
                } else {//不加载分页
                    loadMoreTwo = false;
                }
                // Converts records into rows in tempList, adding the marker when loadMoreTwo is
                // true.
                checkData(records);

                // Splices tempList into dataList after this date's outer row, or in place of its
                // old marker.
                insertData();
                // position is the outer row index saved in onItemClicked or onItemLoadMore. Inner
                // rows sit after it, so inserting them does not shift it.
                dataList.get(position).style = 1;
                // Redraws the whole list, because rows were inserted and the outer row's style
                // changed.
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailure() {
                super.onFailure();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                mActivity.finish();
                break;
            case R.id.type:
                FragmentManager manage = getChildFragmentManager();
                BalanceTypeFragment fragment = BalanceTypeFragment.newInstance(typeName);
                fragment.setBalanceTypeListener(this);
                fragment.show(manage, "balance_type");
                break;
            case R.id.time:
                FragmentManager manage1 = getChildFragmentManager();
                // Passes the current range so the dialog opens on it.
                BalanceTimeFragment fragment1 = BalanceTimeFragment.newInstance(start, end);
                fragment1.setBalanceTypeListener(this);
                fragment1.show(manage1, "balance_time");
                break;
        }
    }

    /**
     * 选择类型
     *
     * @param speed 类型（充值、消费、退款、扣款）
     */
    @Override
    public void balanceTypeResult(String speed,boolean isInit) {
        Log.e("我的消息", "选择的类型 == " + speed);
        // The cancel label leaves every setting and the list unchanged.
        if ("取消".equals(speed)) {
            return;
        }
        typeName = speed;
        // Maps the label to 1 to 4. An unknown label keeps the previous query_type, although
        // typeName has already changed.
        switch (speed) {
            case "充值":
                query_type = 1;
                break;
            case "消费":
                query_type = 2;
                break;
            case "退款":
                query_type = 3;
                break;
            case "扣款":
                query_type = 4;
                break;
            default:
                break;
        }
        // Updates the labels before the fetch, so the header shows the new type while the request
        // runs.
        setData();
        Log.e("我的消息", "选择的类型对应的type == " + query_type);
        // Empties the list at once so the old type's rows are not shown under the new title while
        // the request runs.
        if (adapter != null || dataList.size() != 0) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        // Restarts both lists from page 1 with paging on, so the fetch replaces rather than
        // appends.
        refreshType = 0;
        curPageOne = 1;
        curPageTwo = 1;
        loadMoreOne = true;
        loadMoreTwo = true;
        getWalletHistory();
    }

    /**
     * Writes the type button, the title and the range text from query_type, start and end. An
     * unknown type updates only the range text.
     */
    public void setData() {
        switch (query_type) {
            case 1:
                type.setText("充值");
                title.setText("充值记录");
                break;
            case 2:
                type.setText("消费");
                title.setText("消费记录");
                break;
            case 3:
                type.setText("退款");
                title.setText("退款记录");
                break;
            case 4:
                type.setText("扣款");
                title.setText("扣款记录");
                break;
            default:
                break;
        }
        riqi.setText(start + " 至 " + end);
    }

    /**
     * Shows the list and writes the count and total from the response. The amount is given in
     * cents and converted by AmountUtil.centsToYuan. Consumption and deduction are shown with '-',
     * refund with '+', and recharge with no sign.
     */
    public void setAmount(BalanceTypeListResponse data) {
        empty.setVisibility(View.GONE);
        recyc.setVisibility(View.VISIBLE);
        switch (query_type) {
            case 1:
                number.setText("累计充值：" + data.getData().getData().quantity + "笔");
                amount.setText("累计金额：" + AmountUtil.centsToYuan(data.getData().getData().amount) + "元");
                break;
            case 2:
                number.setText("累计支出：" + data.getData().getData().quantity + "笔");
                amount.setText("累计金额：-" + AmountUtil.centsToYuan(data.getData().getData().amount) + "元");
                break;
            case 3:
                number.setText("累计退款：" + data.getData().getData().quantity + "笔");
                amount.setText("累计金额：+" + AmountUtil.centsToYuan(data.getData().getData().amount) + "元");
                break;
            case 4:
                number.setText("累计扣款：" + data.getData().getData().quantity + "笔");
                amount.setText("累计金额：-" + AmountUtil.centsToYuan(data.getData().getData().amount) + "元");
                break;
            default:
                break;
        }
    }

    /**
     * Shows the empty view, turns off pull-up and writes zero totals for the current type.
     */
    public void setAmountEmpty() {
        empty.setVisibility(View.VISIBLE);
        recyc.setVisibility(View.GONE);
        refreshLayout.setEnableLoadMore(false);
        switch (query_type) {
            case 1:
                number.setText("累计充值：0笔");
                amount.setText("累计金额：0元");
                break;
            case 2:
                number.setText("累计支出：0笔");
                amount.setText("累计金额：0元");
                break;
            case 3:
                number.setText("累计退款：0笔");
                amount.setText("累计金额：0元");
                break;
            case 4:
                number.setText("累计扣款：0笔");
                amount.setText("累计金额：0元");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClicked(int position, String date, int style) {
        // The date is the key for the inner request and for the inner rows' flag, so an empty date
        // cannot be used.
        if (TextUtils.isEmpty(date)) {
            Tips.tipShort("日期不能为空");
            return;
        }
        this.position = position;
        if (style == 0) {//展开
            // Expanding always starts the inner list at page 1 with an empty staging buffer.
            loadMoreTwo = true;
            curPageTwo = 1;
            tempList.clear();
            getItemDetail(date);
        } else {//收起（删除）
            // Collapsing removes every row flagged with the tapped row's date. The loop runs
            // backwards so removals do not skip indexes, and because inner rows sit after the
            // outer row, position stays valid.
            for (int i = dataList.size() - 1; i >= 0; i--) {
                if (!TextUtils.isEmpty(dataList.get(i).flag) && dataList.get(i).flag.equals(dataList.get(position).dt)) {
                    dataList.remove(dataList.get(i));
                }
            }
            dataList.get(position).style = 0;
            adapter.notifyDataSetChanged();
            // Pull-up goes back to paging the outer list.
            refreshType = 0;
        }
    }

    @Override
    public void onItemLoadMore(String date, int page) {
        // The marker names its own date and page: another date may have been expanded since.
        curPageTwo = page;
        // Inner rows (type 1) are skipped, because their dt holds their own record's dt. Only the
        // outer row for this date can match, and the last match wins.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).type != 1 && date.equals(dataList.get(i).dt)) {
                position = i;
            }
        }
        // The callback's insertData finds this date's old marker row and replaces it with the new
        // page, followed by a new marker if one is due.
        getItemDetail(date);
    }

    /**
     * 选择时间
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    @Override
    public void balanceTimeResult(String startTime, String endTime) {
        // An unchanged range is ignored, so the list is not reloaded.
        if (startTime.equals(start) && endTime.equals(end)) {//选择的时间没有变化  不处理
            return;
        }
        // A new range restarts both lists from page 1.
        refreshType = 0;
        curPageOne = 1;
        curPageTwo = 1;
        loadMoreOne = true;
        loadMoreTwo = true;
        start = startTime;
        end = endTime;
        // Only the range text changes here; the type labels are left as they are.
        riqi.setText(start + " 至 " + end);
        getWalletHistory();
    }

    /**
     * Turns each inner record into a row of the outer bean type, with name taken from info, flag
     * set to itemQuitTime and type 1. The marker row has amount -1 and carries curPageTwo, which
     * was already advanced. For example, page 1 returning 20 of size 20 gives a marker with page
     * 2.
     */
    public void checkData(List<BalanceItemListResponse.DataBean.RecordsBean> list) {
        for (int i = 0; i < list.size(); i++) {
            BalanceTypeListResponse.DataBeanX.DataBean.RecordsBean bean = new BalanceTypeListResponse.DataBeanX.DataBean.RecordsBean();
            bean.amount = list.get(i).amount;
            bean.dt = list.get(i).dt;
            bean.name = list.get(i).info;
            bean.oid = list.get(i).oid;
            bean.flag = itemQuitTime;
            bean.type = 1;
            tempList.add(bean);
        }
        if (loadMoreTwo) {
            BalanceTypeListResponse.DataBeanX.DataBean.RecordsBean bean = new BalanceTypeListResponse.DataBeanX.DataBean.RecordsBean();
            bean.amount = -1;
            bean.flag = itemQuitTime;
            bean.type = 1;
            bean.page = curPageTwo;
            tempList.add(bean);
        }

    }

    /**
     * Scans from the end. The first row found either is flagged with itemQuitTime, the last such
     * row, which after a full page is the marker, and it is replaced by tempList; or it is the
     * outer row dated itemQuitTime, and tempList goes right after it. If neither is found, nothing
     * is inserted and tempList keeps its rows.
     */
    public void insertData() {
        for (int i = dataList.size() - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(dataList.get(i).flag) && dataList.get(i).flag.equals(itemQuitTime)) {
                dataList.remove(i);
                dataList.addAll(i, tempList);
                tempList.clear();
                return;
            }
            if (itemQuitTime.equals(dataList.get(i).dt)) {
                dataList.addAll(i + 1, tempList);
                tempList.clear();
                return;
            }
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (refreshType == 0) {//加载外层数据
            Log.e("我的消息", "滑动到底部 加载外层== " + loadMoreOne);
            if (loadMoreOne) {
                getWalletHistory();
            }
        } else {//加载内层数据
            Log.e("我的消息", "滑动到底部 加载内层 == " + loadMoreTwo + "    日期 == " + itemQuitTime);
            if (loadMoreTwo) {
                getItemDetail(itemQuitTime);
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshType = 0;
        curPageOne = 1;
        curPageTwo = 1;
        loadMoreOne = true;
        loadMoreTwo = true;
        getWalletHistory();
    }
}
