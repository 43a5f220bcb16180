/*
 * Shows one page of a courier's evaluations in a RecyclerView, wrapped so that a header with the
 * total count and a tag summary scrolls above the records. onCreateView finds the views, builds
 * the header, builds the adapter, sends the first request and only then wires pull-up loading.
 * Later pages go through the same request method. Each response either replaces or extends the
 * shared records list, depending on the isLoadingMore flag set by the load-more listener. The
 * first response fixes the total count and the tags, and a response with fewer than ten records
 * ends further loading.
 */
package com.selveno.fastdoor.module.knighthome;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.base.DataResponse;
import com.selveno.fastdoor.iteration.net.BaseHttpListener;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Describe：评价 包含发件人评价和收件人评价
 */
public class EvaFragment extends Fragment {
    /**
     * Keys of the argument bundle that onCreate reads back; COURIER_ID has the same value as the
     * activity's extra key of that name.
     */
    public static final String ARG_PAGE = "ARG_PAGE";

    public static final String IS_KNIGHT = "IS_KNIGHT";
    public static final String COURIER_ID = "courier_id";

    /**
     * Pager position this page was created for; it chooses the evaluation type sent as ctype.
     */
    private int mPage;
    private View headerView;
    private TagLayout tag_eva;
    private TextView tv_eva_num;
    private EvaRecycAdapter evaRecycAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private List<String> tagList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private LinearLayout ll_tag;
    private View view_user;
    /**
     * List handed to the adapter and changed in place; the wrapper is notified after each change
     * so the rows redraw. record below holds only the latest response's page.
     */
    private List<EvaListBean.DataBean.RecordsBean> records = new ArrayList<>();
    private RecyclerView recy_eva;
    private int pageNum;
    private View view;
    private TextView tvNoEva;
    private View line;
    private TextView tv_no_eva;
    private List<EvaListBean.DataBean.RecordsBean> record = new ArrayList<>();
    /**
     * Turns false once a response has fewer than ten records, and nothing in this code sets it
     * back to true.
     */
    private boolean isCanLoadMore = true;
    /**
     * Set after a load-more request is sent, so that onBeforeHandleResult keeps the existing
     * records instead of clearing them.
     */
    private boolean isLoadingMore = false;
    private boolean isKnight = false;
    /**
     * -1 when the argument is missing.
     */
    private int courier_id;

    /**
     * Puts page, courier id and knight flag into the arguments bundle, which the framework
     * restores when it recreates the fragment; that is why onCreate reads them from getArguments.
     */
    public static EvaFragment newInstance(int courier_id, int page, boolean mKnight) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putInt(COURIER_ID, courier_id);
        args.putBoolean(IS_KNIGHT, mKnight);
        EvaFragment fragment = new EvaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
        isKnight = getArguments().getBoolean(IS_KNIGHT);
        courier_id = getArguments().getInt(COURIER_ID, -1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: setData inside initData needs recy_eva from initView and headerView from
        // initHeaderView, and the response handler needs the wrapper that setData creates.
        view = inflater.inflate(R.layout.eva_fragment_page, container, false);
        initView(view);
        initHeaderView();
        initData();
        initListener();
        return view;

    }

    /**
     * Total shown in the header. -1 means no response yet, so only the first successful response
     * sets it and later pages keep that value.
     */
    int totalCommentNumer = -1;

    private void initListener() {
        // Pull-down refresh is off; pull-up loading is the only reload.
        refreshLayout.setEnableRefresh(false);
        if (isCanLoadMore) {
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                    if (isCanLoadMore) {
                        // Knight pages send position plus one as the type, so tab 0 asks for type
                        // 1 and tab 1 for type 2; the single non-knight page sends 0. pageNum is
                        // the page number returned by the previous response.
                        if (isKnight) {
                            getEvaListDataFromNet(mPage + 1, pageNum);
                        } else {
                            getEvaListDataFromNet(mPage, pageNum);
                        }
                        isLoadingMore = true;
                    } else {
                        // Stops the loading indicator, tells the user there is no more data and
                        // turns pull-up loading off.
                        refreshLayout.finishLoadMore();
                        Tips.tipShort("没有更多数据了！");
                        refreshLayout.setEnableLoadMore(false);
                    }


                }
            });
        }
    }

    private void initHeaderView() {
        headerView = View.inflate(getActivity(), R.layout.eva_item_header, null);
        tag_eva = headerView.findViewById(R.id.tag_eva);
        ll_tag = headerView.findViewById(R.id.ll_tag);
        // view_user is looked up and shown only on non-knight pages.
        if (!isKnight) {
            view_user = headerView.findViewById(R.id.view_user);
            view_user.setVisibility(View.VISIBLE);
        }

        tv_eva_num = headerView.findViewById(R.id.tv_eva_num);
    }

    private void initData() {
        setData();

        if (isKnight) {
            // The first request always asks for page 0, using the same type mapping as the
            // load-more listener.
            getEvaListDataFromNet(mPage + 1, 0);
        } else {
            getEvaListDataFromNet(mPage, 0);
        }
    }

    private void getEvaListDataFromNet(int ctype, int page_num) {
        NetApi.getEvaList(courier_id, ctype, page_num,new BaseHttpListener<DataResponse<EvaListBean>>(getActivity()) {
            @Override
            protected void onSuccess(DataResponse<EvaListBean> model, String responseJson) {
                EvaListBean data = model.getData();
                if (data != null) {
                    if (totalCommentNumer < 0)
                        totalCommentNumer = data.getData().getNumber();
                    record = data.getData().getRecords();
                    // A short page counts as the last one. A response with 7 records stops
                    // loading, while one with exactly 10 allows another request even if that
                    // request returns nothing.
                    if (record.size() < 10) {
                        isCanLoadMore = false;
                    }
                    // Kept for the next load-more request.
                    pageNum = data.getPage_num();
                    records.addAll(record);
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                    // No loaded records at all shows the "no evaluation" text and line, and hides the list.
                    if (records.size() == 0) {
                        tv_eva_num.setVisibility(View.GONE);
                        tvNoEva.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                        recy_eva.setVisibility(View.GONE);
                    } else {
                        tv_eva_num.setVisibility(View.VISIBLE);
                        tvNoEva.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                        tv_eva_num.setText("评价(" + totalCommentNumer + "条)");
                    }
                    // Tags from the first response that carried them are kept and applied again on
                    // every later response.
                    if (tags == null) {
                        tags = data.getData().getTags();
                    }
                    setTag(tags);
                }
            }

            @Override
            protected void onFailure() {
                super.onFailure();
            }

            @Override
            protected void onHttpStart() {
                super.onHttpStart();
            }

            @Override
            protected void onBeforeHandleResult() {
                super.onBeforeHandleResult();
                // Stops the load-more indicator, then picks append or replace: a load-more request
                // resets the flag and keeps the records, while any other request empties them so
                // the new page replaces the old data.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore();
                }
                if (isLoadingMore) {
                    isLoadingMore = false;
                } else {
                    records.clear();
                }
            }

            @Override
            protected String setHttpTaskName() {
                return "获取骑士评价信息";
            }
        });
    }

    private void setData() {
        // The adapter is given the records list itself. The header is added through the wrapper so
        // it scrolls together with the records.
        evaRecycAdapter = new EvaRecycAdapter(getActivity(), R.layout.eva_item_detail, records);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(evaRecycAdapter);
        mHeaderAndFooterWrapper.addHeaderView(headerView);
        recy_eva.setLayoutManager(new LinearLayoutManager(getActivity()));
        recy_eva.setAdapter(mHeaderAndFooterWrapper);
    }

    List<EvaListBean.DataBean.TagsBean> tags;

    /**
     * Missing or empty tags hide the whole tag row. Otherwise the old tags are removed, the list
     * is sorted in place by ascending level, and each tag becomes "name number"; a tag named A
     * with number 3 becomes "A 3".
     */
    private void setTag(List<EvaListBean.DataBean.TagsBean> tags) {
        if (tags == null || tags.size() == 0) {
            ll_tag.setVisibility(View.GONE);
            return;
        }
        tag_eva.removeAllTags();
        tagList.clear();
        Collections.sort(tags, new Comparator<EvaListBean.DataBean.TagsBean>() {
            @Override
            public int compare(EvaListBean.DataBean.TagsBean t1, EvaListBean.DataBean.TagsBean t2) {

                return t1.getLevel() - t2.getLevel();
            }
        });
        for (int j = 0; j < tags.size(); j++) {
            tagList.add(tags.get(j).getName() + " " + tags.get(j).getNumber());
        }
        tag_eva.setTags(tagList);
    }


    private int parseColor(String color) {
        return Color.parseColor(color);
    }

    private void initView(View view) {
        tvNoEva = view.findViewById(R.id.tv_no_eva);
        line = view.findViewById(R.id.line);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setPrimaryColorsId(R.color.qf_green);
        recy_eva = view.findViewById(R.id.recy_eva);
    }


}
