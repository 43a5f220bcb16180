/*
 * Bottom dialog that shows a grid of goods categories and, on confirm, passes the grid's current
 * selection text to a listener. setGridType and selectPosition forward to the grid once
 * onViewCreate has found it. Until then they do nothing, so they must be called after the view
 * exists.
 */
package com.selveno.fastdoor.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.views.TopGridLayout;
import com.zalsara.lbase.orm.wedigt.dialog.DialogBuilder;
import com.zalsara.lbase.orm.wedigt.dialog.MasterDialog;

public class GoodsInfoDialog extends MasterDialog implements View.OnClickListener {

    private TextView mCancel;
    private TextView mTitle;
    protected TextView mConfirm;
    protected TopGridLayout mTopGrid;
    private OnGoodsSelectListener listener;
    /**
     * Updated by the grid's check-change callback; the confirm branch reads the selection from the
     * grid instead.
     */
    private String info;//当前选中的

    public GoodsInfoDialog(DialogBuilder builder) {
        super(builder);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_type_goods, container, false);
        return view;
    }

    @Override
    public void onViewCreate(View view) {
        mCancel = (TextView) view.findViewById(R.id.dialog_type_goods_cancel);
        mTitle = (TextView) view.findViewById(R.id.dialog_type_goods_title);
        mConfirm = (TextView) view.findViewById(R.id.dialog_type_goods_confirm);
        mTopGrid = (TopGridLayout) view.findViewById(R.id.layout_top_grid);
        // Stores the text of the latest checked item each time the grid's check changes.
        mTopGrid.setOnCheckChangedListener((position, info) -> this.info = info);

        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    public void setGridType(int type) {
        // The grid is null before onViewCreate, so an earlier call is ignored.
        if (mTopGrid != null) {
            mTopGrid.setGridDatas(type);
        }
    }

    public void setListener(OnGoodsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_type_goods_cancel) {
            dismiss();
        } else if (view.getId() == R.id.dialog_type_goods_confirm) {
            // The dialog is dismissed first, but the grid reference stays valid, so its selection
            // can still be read.
            dismiss();
            if (listener != null && mTopGrid != null) {
                // No listener call happens if either the listener or the grid is missing. The
                // value passed comes from the grid's getSelectInfo.
                listener.onGoodsSelect(mTopGrid.getSelectInfo());
            }
        }
    }

    public void selectPosition(int selectPosition) {
        if (mTopGrid != null) {
            mTopGrid.setSelect(selectPosition);
        }
    }

    public interface OnGoodsSelectListener {
        void onGoodsSelect(String goodsCategory);
    }


}
