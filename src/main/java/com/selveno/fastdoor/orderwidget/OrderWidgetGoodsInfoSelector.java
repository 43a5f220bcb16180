/*
 * A tappable row shows the chosen goods category, which starts as the last default entry. At
 * construction it restores a category saved under the "category" preference by matching it against
 * a fixed list of eight names. The first tap builds a GoodsInfoDialog once and reuses it after
 * that. Selections from the dialog flow back through onGoodsInfoSelect, which updates both the
 * shown text and the value returned by getSelectInfo.
 */
package com.selveno.fastdoor.orderwidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.dialog.DialogManager;
import com.selveno.fastdoor.dialog.GoodsInfoDialog;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.views.TopGridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：OrderWidgetGoodsInfoSelector
 * 类描述：下单类型选择
 */
public class OrderWidgetGoodsInfoSelector extends RelativeLayout {

    TextView goodsDesc;
    /**
     * The initial value matches the last entry of the default list; the row text is only set once
     * something is selected or restored.
     */
    String goodsInfo = "其他";
    GoodsInfoDialog dialog;
    /**
     * The position is applied only when hasSelectPosition is true, so the default 0 is never sent
     * on its own.
     */
    private int selectPosition;
    private boolean hasSelectPosition;
    /**
     * This value is read only when the dialog is first built, so calling setGridType after the
     * first tap does not reach the dialog.
     */
    private int gridType;

    public OrderWidgetGoodsInfoSelector(Context context) {
        super(context);
    }

    public OrderWidgetGoodsInfoSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_order_widget_goods, this);
        goodsDesc = findViewById(R.id.tv_goods_desc);

        //初始化默认的物品名字
        initDefaultSelectType();

        // The click listener is registered only here, so an instance made with the one-argument
        // constructor never opens the dialog.
        setOnClickListener(
                this::showGoodsInfoDialog
        );
    }

    /**
     * 设置默认的类型
     */
    private void initDefaultSelectType() {
        // These entries are used only to look up the stored name here; the icons are not shown by
        // this class.
        List<TopGridLayout.TopGridData> data = new ArrayList<>();
        data.add(new TopGridLayout.TopGridData("鲜花", R.drawable.item_zhisong_xianhua_select, R.drawable.item_zhisong_xianhua_normal));
        data.add(new TopGridLayout.TopGridData("蛋糕", R.drawable.item_zhisong_dangao_select, R.drawable.item_zhisong_dangao_normal));
        data.add(new TopGridLayout.TopGridData("餐饮", R.drawable.item_zhisong_canyin_select, R.drawable.item_zhisong_canyin_normal));
        data.add(new TopGridLayout.TopGridData("水果", R.drawable.item_zhisong_shengxian_select, R.drawable.item_zhisong_shengxian_normal));
        data.add(new TopGridLayout.TopGridData("生鲜", R.drawable.item_zhisong_shenghuo_select, R.drawable.item_zhisong_shenghuo_normal));
        data.add(new TopGridLayout.TopGridData("文件", R.drawable.item_zhisong_wenjian_select, R.drawable.item_zhisong_wenjian_normal));
        data.add(new TopGridLayout.TopGridData("数码", R.drawable.item_zhisong_shuma_select, R.drawable.item_zhisong_shuma_normal));
        data.add(new TopGridLayout.TopGridData("其他", R.drawable.item_help_do_qita_select, R.drawable.item_help_do_qita_normal));

        String lastSelectDeliverType = PrefUtil.getString("category");

        // TextUtils.isEmpty also treats a missing (null) preference as empty, which keeps the
        // default.
        if (TextUtils.isEmpty(lastSelectDeliverType)) {
            return;
        }

        for (TopGridLayout.TopGridData datum : data) {
            // The check is a substring match, so every entry whose text contains the stored value
            // is applied in turn, and the last match wins.
            if (datum.text.contains(lastSelectDeliverType)) {
                onGoodsInfoSelect(datum.text);
            }
        }

    }


    public void setGridType(int type) {
        this.gridType = type;
    }

    private void showGoodsInfoDialog(View v) {
        // The dialog is built once, and its grid type, any stored position and the listener are
        // set at that point.
        if (dialog == null) {
            DialogManager builder = new DialogManager();
            dialog = builder.buildGoodsInfoDialog(v.getContext());
            dialog.setGridType(gridType);
            if (hasSelectPosition) {
                dialog.selectPosition(selectPosition);
            }
            dialog.setListener(this::onGoodsInfoSelect);
        }
        dialog.show();
    }

    private void onGoodsInfoSelect(String info) {
        goodsInfo = info;
        goodsDesc.setText(info);
    }

    public String getSelectInfo() {
        return goodsInfo;
    }


    public void setSelect(int selectPosition) {
        this.selectPosition = selectPosition;
        this.hasSelectPosition = true;

        // Before the first tap no dialog exists, so the position is only stored, and building the
        // dialog applies it.
        if (dialog != null) {
            dialog.selectPosition(selectPosition);
        }
    }

    /**
     * Uses an exact comparison with the second default entry, unlike the substring match used when
     * restoring.
     */
    public boolean isCake() {
        return "蛋糕".equals(goodsInfo);
    }

}
