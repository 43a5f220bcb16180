/*
 * Adds a category grid to the weight stepper and, on confirm, reports both the count and the
 * grid's selection. Its layout must contain the parent's view ids, because super.onViewCreate
 * binds them before the grid is looked up.
 */
package com.selveno.fastdoor.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.views.TopGridLayout;
import com.zalsara.lbase.orm.wedigt.dialog.DialogBuilder;

public class WeightCategoryDialog extends WeightDialog implements View.OnClickListener {

    private OnConfirmClickedListener onConfirmClickedListener;
    private TopGridLayout topGridLayout;

    public WeightCategoryDialog(DialogBuilder dialogBuilder) {
        super(dialogBuilder);
    }

    /**
     * 设置确认点击监听
     *
     * @param onConfirmClickedListener
     */
    public WeightDialog setOnConfirmClickedListener(OnConfirmClickedListener onConfirmClickedListener) {
        // This takes this class's listener type, so it overloads rather than overrides the parent
        // setter; it returns WeightDialog, so a chain loses this class's type after it.
        this.onConfirmClickedListener = onConfirmClickedListener;
        return this;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_type_weight_category, parent, false);
    }

    @Override
    public void onViewCreate(View view) {
        super.onViewCreate(view);
        topGridLayout = (TopGridLayout) view
                .findViewById(R.id.layout_top_grid);

        topGridLayout.setGridDatas(0);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // On confirm this listener gets currentValue with the grid's selection text; super.onClick
        // then handles the same click, so cancel, plus and minus keep the parent behavior and a
        // parent-type confirm listener, if set, is also called.
        if (v.getId() == R.id.dialog_type_weight_confirm) {
            dismiss();
            if (onConfirmClickedListener != null) {
                onConfirmClickedListener.onConfirmClicked(currentValue, topGridLayout.getSelectInfo());
            }
        }
        super.onClick(v);
    }

    @Override
    public WeightCategoryDialog setRange(int minValue, int maxValue) {
        // Overridden only to narrow the return type so chained calls keep this class.
        super.setRange(minValue, maxValue);
        return this;
    }

    @Override
    public WeightCategoryDialog setCurrentValue(int currentValue) {
        super.setCurrentValue(currentValue);
        return this;
    }

    public interface OnConfirmClickedListener {
        void onConfirmClicked(int countValue, String categoryInfo);
    }

}
