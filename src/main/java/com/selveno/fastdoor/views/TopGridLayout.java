/*
 * Shows a four-column grid of category tiles and tracks which one is selected. A caller fills it
 * either with its own list or with one of two built-in lists chosen by type. The list is shared by
 * the outer view and its adapter, and the selected position lives in curIndex, which both read.
 * Selection starts on the last tile unless a category string cached in preferences matches a
 * tile's text. Taps and setSelect report the new index and text to the registered listener, and
 * getSelectInfo and isCake read the current tile, so they need a list to have been set first.
 */
package com.selveno.fastdoor.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class TopGridLayout extends LinearLayout {
    /**
     * Values accepted by setGridDatas(int); any other value leaves the grid unchanged.
     */
    public static final int TYPE_HELPMEGO = 0;
    public static final int TYPE_HELPMEDO = 1;
    private RecyclerView mRecyclerView;
    private Context context;
    private List<TopGridData> gridDatas;
    /**
     * Position of the selected tile in gridDatas; each row compares itself against it when bound,
     * so a change shows on screen only after the adapter rebinds.
     */
    private int curIndex;
    private OnCheckChangedListener onCheckChangedListener;

    /**
     * Only the two-argument constructor, used when inflating from XML, inflates the layout and
     * sets up the RecyclerView.
     */
    public TopGridLayout(Context context) {
        super(context);
        this.context = context;
    }

    public TopGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflates with this view as the attached root, so rv_top_grid is then found among this
        // layout's own children.
        LayoutInflater.from(context).inflate(R.layout.layout_top_grid, this);
        mRecyclerView = findViewById(R.id.rv_top_grid);
        initView(context);
    }

    private void initView(Context context) {
        // Four columns, so each built-in list of eight tiles fills two rows.
        GridLayoutManager mGridLayout = new GridLayoutManager(context, 4);
        mRecyclerView.setLayoutManager(mGridLayout);
    }

    public void setGridDatas(List<TopGridData> gridDatas) {
        // A null or empty list is ignored, and the previous data, selection and adapter are kept.
        if (gridDatas != null && gridDatas.size() > 0) {
            this.gridDatas = gridDatas;
            // The default selection is the last tile, e.g. index 7 for an eight-item list;
            // setCurIndexByCate may then move it.
            curIndex = this.gridDatas.size() - 1;//初始选中状态最后一个
            setCurIndexByCate();//类别缓存处理
            // A new adapter is made on each call and shares this same list object; its first bind
            // reads curIndex as set above.
            mRecyclerView.setAdapter(new TopGridAdapter(this.gridDatas));
        }
    }
    /**
     * Moves curIndex to the first tile whose text contains the cached "category" preference. With
     * no cached value it returns at once, and on a match it returns without notifying the
     * listener. Only when nothing matches does it call setSelect, which reports the current, last
     * tile. Matching is by substring, so a cached "帮我" would pick index 0 of the help-me-do list.
     */
    private void setCurIndexByCate(){
        if (gridDatas!=null && gridDatas.size()>0){
            String cateStr = PrefUtil.getString("category");
            if (TextUtils.isEmpty(cateStr))
                return;
            for (int i=0;i<gridDatas.size();i++){
                if (gridDatas.get(i).text.contains(cateStr)){
                    curIndex = i;
                    return;
                }
            }
            setSelect(curIndex);
        }
    }
    /**
     * 根据类型设置
     *
     * @param type
     */
    public void setGridDatas(int type) {
        // Both builders end in setGridDatas(List), so the selection rules there apply to them too.
        if (type == TYPE_HELPMEGO) {
            createDatasTypeHelpMeGo();
        } else if (type == TYPE_HELPMEDO) {
            creatDatasTypeHelpMeDo();
        }
    }

    /**
     * Clamps index into range before storing it: with eight tiles, -1 becomes 0 and 10 becomes 7.
     * It tells the listener but does not call the adapter, so the highlight moves when rows are
     * next bound.
     */
    public void setSelect(int index) {
        if (gridDatas == null || gridDatas.size() <= 0)
            return;
        if (index < 0) {
            index = 0;
        }
        if (index > gridDatas.size() - 1) {
            index = gridDatas.size() - 1;
        }
        curIndex = index;
        if (onCheckChangedListener != null) {
            onCheckChangedListener.onCheckChanged(index, gridDatas.get(index).text);
        }
    }

    /**
     * Throws if no list has been set, because gridDatas is then null.
     */
    public String getSelectInfo() {
        return gridDatas.get(curIndex).text;
    }

    /**
     * Compares the whole text, so only the tile whose text is exactly "蛋糕" counts.
     */
    public boolean isCake() {
        return "蛋糕".equals(gridDatas.get(curIndex).text);
    }

    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
        this.onCheckChangedListener = onCheckChangedListener;
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(int index, String srvCate);
    }

    /**
     * A non-static inner class, so it can read curIndex, context and the listener of the enclosing
     * view.
     */
    class TopGridAdapter extends RecyclerView.Adapter<TopGridAdapter.ItemHolder> {

        private List<TopGridData> gridDatas;

        public TopGridAdapter(List<TopGridData> gridDatas) {
            this.gridDatas = gridDatas;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_top_grid, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, final int position) {
            // A selected row gets the light text colour, the filled background shape and the
            // selectId image; the others get grey text, the transparent shape and normalId.
            boolean isSelect = curIndex == position ? true : false;
            holder.itemText.setText(gridDatas.get(position).text);
            holder.itemText.setTextColor(Color.parseColor(isSelect ? "#fefefe" : "#8a8a8a"));
            holder.itemText.setBackgroundResource(isSelect ? R.drawable.shape_item_top_grid_text : R.drawable.shape_item_top_grid_text_trans);
            holder.itemImg.setBackgroundResource(isSelect ? gridDatas.get(position).selectId : gridDatas.get(position).normalId);
            //点击事件
            holder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    curIndex = position;
                    // Rebinds every row so the old highlight clears and the new one appears.
                    notifyDataSetChanged();
                    if (onCheckChangedListener != null) {
                        onCheckChangedListener.onCheckChanged(curIndex, gridDatas.get(position).text);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return gridDatas == null ? 0 : gridDatas.size();
        }

        class ItemHolder extends RecyclerView.ViewHolder {

            TextView itemText;
            ImageView itemImg;
            LinearLayout itemLayout;

            public ItemHolder(View itemView) {
                super(itemView);
                itemText = itemView.findViewById(R.id.item_top_grid_text);
                itemImg = itemView.findViewById(R.id.item_top_grid_img);
                itemLayout = itemView.findViewById(R.id.item_layout);
            }
        }
    }

    private void createDatasTypeHelpMeGo() {
        List<TopGridData> datas = new ArrayList<>();
        datas.add(new TopGridData("鲜花", R.drawable.item_zhisong_xianhua_select, R.drawable.item_zhisong_xianhua_normal));
        datas.add(new TopGridData("蛋糕", R.drawable.item_zhisong_dangao_select, R.drawable.item_zhisong_dangao_normal));
        datas.add(new TopGridData("餐饮", R.drawable.item_zhisong_canyin_select, R.drawable.item_zhisong_canyin_normal));
        datas.add(new TopGridData("水果", R.drawable.item_zhisong_shengxian_select, R.drawable.item_zhisong_shengxian_normal));
        datas.add(new TopGridData("生鲜", R.drawable.item_zhisong_shenghuo_select, R.drawable.item_zhisong_shenghuo_normal));
        datas.add(new TopGridData("文件", R.drawable.item_zhisong_wenjian_select, R.drawable.item_zhisong_wenjian_normal));
        datas.add(new TopGridData("数码", R.drawable.item_zhisong_shuma_select, R.drawable.item_zhisong_shuma_normal));
        datas.add(new TopGridData("其他", R.drawable.item_help_do_qita_select, R.drawable.item_help_do_qita_normal));
        setGridDatas(datas);
    }

    private void creatDatasTypeHelpMeDo() {
        List<TopGridData> datas = new ArrayList<>();
        datas.add(new TopGridData("帮我排队", R.drawable.item_help_do_paidui_select, R.drawable.item_help_do_paidui_normal));
        datas.add(new TopGridData("帮我挂号", R.drawable.item_help_do_guahao_select, R.drawable.item_help_do_guahao_normal));
        datas.add(new TopGridData("帮我买票", R.drawable.item_help_do_maipiao_select, R.drawable.item_help_do_maipiao_normal));
        datas.add(new TopGridData("帮我缴费", R.drawable.item_help_do_jiaofei_select, R.drawable.item_help_do_jiaofei_normal));
        datas.add(new TopGridData("代缴罚款", R.drawable.item_help_do_fakuan_select, R.drawable.item_help_do_fakuan_normal));
        datas.add(new TopGridData("代办手续", R.drawable.item_help_do_shouxu_select, R.drawable.item_help_do_shouxu_normal));
        datas.add(new TopGridData("宠物服务", R.drawable.item_help_do_dog_select, R.drawable.item_help_do_dog_normal));
        datas.add(new TopGridData("其他", R.drawable.item_help_do_qita_select, R.drawable.item_help_do_qita_normal));
        setGridDatas(datas);
    }

    /**
     * One tile: its label plus the drawable resource ids for its selected and unselected image.
     */
    public static class TopGridData {
        public String text;
        public int selectId;
        public int normalId;

        public TopGridData(String text, int selectId, int normalId) {
            this.text = text;
            this.selectId = selectId;
            this.normalId = normalId;
        }
    }
}
