/*
 * Shows a RecyclerView list of blacklist entries in item_black_list, with a select checkbox, a
 * clickable avatar and body, a name with work number, and a score. Each created holder is
 * registered with one ISlideHelper, so slideOpen and slideClose move every row between the plain
 * and selection layouts. Each entry keeps its own isChecked flag, which taps and setAllChecked
 * write and which isAllChecked and isAllNotChecked read. Taps are passed to the optional
 * OnItemCheckedChangedListener and OnItemClickedListener.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.bean.BlackListResponse;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.selveno.fastdoor.views.MyRatingBar;
import com.selveno.fastdoor.views.listslidehelper.ISlideHelper;
import com.selveno.fastdoor.views.listslidehelper.SlideViewHolder;

import java.util.List;

public class BlackListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<BlackListResponse.BlackListData.BlackList> blackLists;
    private OnItemCheckedChangedListener onItemCheckedChangedListener;
    private OnItemClickedListener onItemClickedListener;
    /**
     * Every holder made in onCreateViewHolder is added to this helper, so slideOpen and slideClose
     * reach every row that has been created.
     */
    private ISlideHelper mISlideHelper = new ISlideHelper();

    public void setOnItemCheckedChangedListener(OnItemCheckedChangedListener onItemCheckedChangedListener) {
        this.onItemCheckedChangedListener = onItemCheckedChangedListener;
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    public void setBlackLists(List<BlackListResponse.BlackListData.BlackList> blackLists) {
        this.blackLists = blackLists;
        notifyDataSetChanged();
    }

    public BlackListAdapter(Context context) {
        this.context = context;
    }

    public List<BlackListResponse.BlackListData.BlackList> getBlackLists() {
        return blackLists;
    }

    public void slideOpen() {
        mISlideHelper.slideOpen();
    }

    public void slideClose() {
        mISlideHelper.slideClose();
    }

    /**
     * 设置全部选中
     * @param isAllChecked true全选 false全不选
     */
    public void setAllChecked(boolean isAllChecked){
        // A null list is ignored. Otherwise every entry's isChecked is set and all rows are
        // rebound to show it.
        if(blackLists == null){
            return;
        }
        for(BlackListResponse.BlackListData.BlackList blackList : blackLists){
            blackList.isChecked = isAllChecked;
        }
        notifyDataSetChanged();
    }

    /**
     * 是否items全部选中
     * @return true全选 false未完全选中
     */
    public boolean isAllChecked(){
        // A null list reports false, while a non-null empty list passes the loop and reports true.
        if(blackLists==null){
            return false;
        }

        for(BlackListResponse.BlackListData.BlackList blackList : blackLists)
        {
            if(!blackList.isChecked){
                return false;
            }
        }
        return true;
    }
    public boolean isAllNotChecked(){
        // A null or empty list reports true, and any single checked entry makes it false.
        if(blackLists==null){
            return true;
        }

        for(BlackListResponse.BlackListData.BlackList blackList : blackLists)
        {
            if(blackList.isChecked){
                return false;
            }
        }
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_black_list, parent, false);
        ItemHolder holder = new ItemHolder(rootView);
        // Registering each holder at creation is what lets the slide calls animate every row.
        mISlideHelper.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ItemHolder itemHolder = (ItemHolder) holder;
        // bind sets the slide offset and attaches rlContent before the row's data is filled in.
        itemHolder.bind();
        Glider.loadCircle(itemHolder.imgHead,blackLists.get(position).avator,R.drawable.head_men);
        // The check state comes from the entry, so a recycled holder shows the state of the row it
        // is bound to.
        itemHolder.cbSelect.setChecked(blackLists.get(position).isChecked);
        itemHolder.cbSelect.setTag(position);
        itemHolder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes that are not a press return early, such as the setChecked during
                // binding.
                if(!buttonView.isPressed()){
                    return;
                }

                // The entry is updated only when the tag still holds the position this listener
                // was bound for.
                if(((int)itemHolder.cbSelect.getTag())==position){
                    blackLists.get(position).isChecked = isChecked;
                }

                if (onItemCheckedChangedListener != null) {
                    // The listener gets true only when this tap checked the last unchecked entry.
                    // For example, with three entries and two already checked, checking the third
                    // reports true, and any uncheck reports false.
                    onItemCheckedChangedListener.onCheckChanged(isChecked && isAllChecked());
                }
            }
        });


        // The body and the avatar both report the same entry, read from the list at the bound
        // position when clicked.
        itemHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickedListener != null) {
                    onItemClickedListener.onItemClicked(blackLists.get(position));
                }
            }
        });

        itemHolder.imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickedListener != null) {
                    onItemClickedListener.onItemClicked(blackLists.get(position));
                }
            }
        });
        StringBuffer stringBuffer = new StringBuffer();
        // The name, three spaces, the label "工号  " and the number are joined into one line.
        stringBuffer.append(blackLists.get(position).name).append("   ").append("工号  ").append(blackLists.get(position).number);
        itemHolder.tvName.setText(stringBuffer.toString());
        itemHolder.ratingBar.setRating(blackLists.get(position).score);
        // Concatenating with an empty string turns the numeric score into text.
        itemHolder.tvScore.setText(blackLists.get(position).score + "");
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return blackLists == null ? 0 : blackLists.size();
    }

    class ItemHolder extends SlideViewHolder{
        CheckBox cbSelect ;
        RelativeLayout rlContent;
        LinearLayout linearLayout;
        ImageView imgHead;
        TextView tvName;
        MyRatingBar ratingBar;
        TextView tvScore;

        public ItemHolder(View itemView) {
            super(itemView);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
            rlContent = (RelativeLayout) itemView.findViewById(R.id.rl_black);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            imgHead = (ImageView) itemView.findViewById(R.id.img_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvScore = (TextView) itemView.findViewById(R.id.tv_score);
            ratingBar = (MyRatingBar) itemView.findViewById(R.id.ratingBar);
        }

        @Override
        public void doAnimationSet(int offset, float fraction) {

            // offset scrolls the content, and fraction scales and fades the checkbox: 0 makes it
            // hidden and 1 shows it at full size.
            rlContent.scrollTo(offset,0);
            cbSelect.setScaleX(fraction);
            cbSelect.setScaleY(fraction);
            cbSelect.setAlpha(fraction);
        }

        @Override
        public void onBindSlideClose(int offset) {
            // A closed slide puts the content back at its origin.
            rlContent.scrollTo(0,0);
        }

        @Override
        public void doAnimationSetOpen(int state) {
            // An open slide scrolls the content by the negative of the holder's mOffset.
            rlContent.scrollTo(-mOffset,0);
        }

        public void bind(){
            // Sets a slide offset of 40 and binds the slide to rlContent on each bind.
            setOffset(40);
            onBindSlide(rlContent);
        }


    }

    public interface OnItemCheckedChangedListener {
        /**
         * checkAll is true only when a tap has just made every entry checked.
         */
        void onCheckChanged(boolean checkAll);
    }

    public interface OnItemClickedListener {
        void onItemClicked(BlackListResponse.BlackListData.BlackList blackList);
    }
}
