/*
 * Shows the user's blacklisted couriers and lets them remove several at once. Each onResume
 * reloads the list through NetApi and hands it to BlackListAdapter, which keeps the checked flags
 * and slide state. The edit button toggles edit mode, which shows the delete bar. Delete asks for
 * confirmation, sends the checked courier ids joined by commas, and reloads the list on success.
 * Tapping an item leaves edit mode and opens that courier's home page.
 */
package com.selveno.fastdoor.iteration.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.dialog.DialogManager;
import com.selveno.fastdoor.dialog.WarningDialog;
import com.selveno.fastdoor.iteration.adapter.BlackListAdapter;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.BlackListResponse;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.module.knighthome.KnightHomeActivity;

import java.util.List;

public class BlackListActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BlackListAdapter.OnItemClickedListener {
    private ImageView mIvBack;
    private TextView mTvEdit;
    private RecyclerView mRecyclerview;
    private LinearLayout mLlDelete;
    private CheckBox mCbSelect;
    private Button mBtnDelete;
    private BlackListAdapter blackAdapter;
    List<BlackListResponse.BlackListData.BlackList> blackLists;
    /**
     * Never changed in this class, so every load requests page 0.
     */
    private int currentPageNum = 0;
    /**
     * True while edit mode is on; onClick and onItemClicked toggle it, and an empty reload resets
     * it.
     */
    private boolean isOpen;
    private LinearLayout mLlNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        initView();
        initListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while another screen was showing, such
        // as on the courier page.
        getBlackList();
    }

    private void getBlackList() {
        NetApi.getBlackList(currentPageNum, new BaseFDHandler<BlackListResponse>(this) {
            @Override
            protected void onSuccess(BlackListResponse reason, String json) {
                if (reason != null && reason.data != null && reason.data.data != null) {
                    blackLists = reason.data.data;
                    blackAdapter.setBlackLists(blackLists);

                    // An empty list hides the delete bar and the edit button, shows the empty
                    // view, and forces edit mode off so a later non-empty load starts closed.
                    if(blackLists.size() <= 0) {
                        mLlDelete.setVisibility(View.GONE);
                        mLlNoData.setVisibility(View.VISIBLE);
                        mTvEdit.setVisibility(View.GONE);
                        isOpen = false;
                        mTvEdit.setText("编辑");
                        blackAdapter.slideClose();
                    } else {
                        mLlNoData.setVisibility(View.GONE);
                        mTvEdit.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A missing payload shows the empty view but leaves the adapter contents and
                    // the delete bar as they were.
                    mTvEdit.setVisibility(View.GONE);
                    mLlNoData.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    @Override
    protected void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvEdit = (TextView) findViewById(R.id.tv_edit);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mLlDelete = (LinearLayout) findViewById(R.id.ll_delete);
        mCbSelect = (CheckBox) findViewById(R.id.cb_select);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_nodata);

        mCbSelect.setOnCheckedChangeListener(this);
        mTvEdit.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        blackAdapter = new BlackListAdapter(this);
        mRecyclerview.setAdapter(blackAdapter);
        blackAdapter.setOnItemClickedListener(this);
    }

    private void initListener() {
        blackAdapter.setOnItemCheckedChangedListener(new BlackListAdapter.OnItemCheckedChangedListener() {
            @Override
            public void onCheckChanged(boolean isAllChecked) {
                // Calling setChecked here also fires onCheckedChanged, which ignores it because
                // the box was not pressed, so the items are not re-toggled.
                mCbSelect.setChecked(isAllChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_edit) {
            isOpen = !isOpen;
            setViewStatus(isOpen);
        } else if (v.getId() == R.id.btn_delete) {

            //没有选中任何信息的情况下
            if (blackAdapter.isAllNotChecked()) {
                return;
            }
            // Reached only when at least one item is checked.
            showWaringDialog();

        }
    }

    private void showWaringDialog() {

        DialogManager dialogManager = new DialogManager();
        WarningDialog warningDialog = dialogManager.buildWarningDialog(this);
        warningDialog.setTitle("确认从黑名单中删除骑士？")
                .setOnPositiveClickedListener(new WarningDialog.OnPositiveClickedListener() {
                    @Override
                    public void onPositiveClicked() {
                        removeFromBlackList(blackAdapter.getBlackLists());
                    }
                }).show();

    }

    /**
     * Joins the checked courier ids with commas, putting no comma before the first. Example:
     * checked ids 12 and 34 give "12,34".
     */
    private void removeFromBlackList(List<BlackListResponse.BlackListData.BlackList> blackLists) {
        if (blackLists == null || blackLists.size() < 1) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        for (BlackListResponse.BlackListData.BlackList blackList : blackLists) {
            if (blackList.isChecked) {
                String s = TextUtils.isEmpty(buffer.toString()) ? blackList.courier_id + "" : "," + blackList.courier_id;
                buffer.append(s);
            }
        }
        NetApi.removeFromList(buffer.toString(), new BaseFDHandler<BaseResponse>(this) {
            @Override
            protected void onSuccess(BaseResponse reason, String json) {
                // Reloading after success drops the removed couriers from the list and resets the
                // empty view.
                getBlackList();
            }
        });


    }

    private void setViewStatus(boolean isOpen) {

        // Does nothing when the adapter is empty, so the label and delete bar stay as they are
        // even though onClick has already flipped isOpen.
        if (blackAdapter != null && blackAdapter.getItemCount() > 0) {
            mTvEdit.setText(isOpen ? "完成" : "编辑");
            mLlDelete.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            if (isOpen) {
                blackAdapter.slideOpen();
            } else {
                blackAdapter.slideClose();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only user taps on the select-all box count; calls to setChecked from code, as in
        // initListener and onItemClicked, are ignored so they don't check or uncheck every item.
        if (!buttonView.isPressed()) {
            return;
        }
        blackAdapter.setAllChecked(isChecked);

    }

    @Override
    public void onItemClicked(BlackListResponse.BlackListData.BlackList blackList) {
        if(blackList == null) {
            return;
        }
        // Edit mode is closed before leaving the screen. Unchecking the select-all box here does
        // not clear the item checks, because the box was not pressed.
        if(isOpen) {
            isOpen = !isOpen;
            setViewStatus(isOpen);
            mCbSelect.setChecked(isOpen);
        }
        startCommentHomeActivity(blackList.courier_id);
    }

    private void startCommentHomeActivity(int courier_id) {
        // KnightHomeActivity gets the courier id and isKnight set to false.
        Intent intent = new Intent(this, KnightHomeActivity.class);
        intent.putExtra("courier_id", courier_id);
        intent.putExtra("isKnight", false);
        startActivity(intent);
    }
}
