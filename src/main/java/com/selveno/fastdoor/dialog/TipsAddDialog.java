/*
 * Shows a dialog where the user picks a tip from zero to MAX_TIPS with a seek bar and gets the
 * chosen amount back through a positive listener on submit. onViewCreate binds the views and
 * registers the click and seek bar callbacks. A one-shot global layout listener places the amount
 * label and its pointer image over the thumb once widths are measured, and onProgressChanged
 * repeats that placement on every change. tipsAmount is written by the seek bar and read by submit
 * and getTipsAmount. setPayChannel writes to views bound in onViewCreate, so it must be called
 * after the view has been created.
 */
package com.selveno.fastdoor.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.bean.OrderDetailv20Response;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.zalsara.lbase.orm.wedigt.dialog.DialogBuilder;
import com.zalsara.lbase.orm.wedigt.dialog.MasterDialog;

/**
 * 添加小费dialog
 * <p/>
 *
 * SeekBar
 *
 * 进度条
 */
public class TipsAddDialog extends MasterDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Upper bound of the seek bar range and the figure shown in the maximum label.
     */
    public final static int MAX_TIPS = 50;

    private OnPositiveClickedListener onPositiveClickedListener;
    TextView tvCancel;
    TextView tvSubmit;
    TextView tvTipsAmount;
    ImageView ivSanjiao;
    LinearLayout llTipsContainer;
    SeekBar seekBar;
    TextView tvMaxTips;
    ImageView ivPayChannelIcon;
    TextView tvPayChannel;

    /**
     * Last seek bar progress, in the unit shown as 元; starts at 0 and is the value handed to the
     * listener on submit.
     */
    private int tipsAmount;

    public TipsAddDialog(DialogBuilder dialogBuilder) {
        super(dialogBuilder);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_add_fee, parent, false);
    }

    @Override
    public void onViewCreate(View view) {
        tvCancel = (TextView) view
                .findViewById(R.id.tv_cancel);
        tvSubmit = (TextView) view
                .findViewById(R.id.tv_submit);
        tvTipsAmount = (TextView) view.findViewById(R.id.tv_tips_amount);
        ivSanjiao = (ImageView) view.findViewById(R.id.iv_sanjiao);
        llTipsContainer = (LinearLayout) view.findViewById(R.id.ll_tips_container);
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        tvMaxTips = (TextView) view.findViewById(R.id.tv_max_tips);
        ivPayChannelIcon = (ImageView) view.findViewById(R.id.iv_pay_channel_icon);
        tvPayChannel = (TextView) view.findViewById(R.id.tv_pay_channel);

        tvCancel.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        seekBar.setProgress(tipsAmount);
        tvTipsAmount.setText(tipsAmount+"元");
        // Makes the progress range 0..50, so the thumb position below is progress / 50 of the
        // usable track.
        seekBar.setMax(MAX_TIPS);
        tvMaxTips.setText(MAX_TIPS+"元");
        seekBar.setOnSeekBarChangeListener(this);
        // View widths are zero until the first layout pass, so the first placement waits for a
        // global layout callback that unregisters itself and therefore runs once.
        llTipsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除监听器
                llTipsContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Left end of the track in container coordinates: the seek bar's x plus its left
                // padding plus the thumb offset.
                float left = seekBar.getX()+seekBar.getPaddingLeft()+seekBar.getThumbOffset();
                // Fraction of the range times the usable track width; e.g. progress 25 of 50 on a
                // 600 px bar with a 20 px thumb offset and 10 px paddings gives 0.5 × (600 − 40 −
                // 20) = 270.
                float threePos = ((0f+seekBar.getProgress())/seekBar.getMax())*(seekBar.getWidth()-seekBar.getThumbOffset()*2-seekBar.getPaddingRight()-seekBar.getPaddingLeft());
                // Subtracting half the label width centers the label on the thumb instead of
                // starting it there.
                tvTipsAmount.setX(left+threePos-tvTipsAmount.getWidth()/2f);
                ivSanjiao.setX(left+threePos-ivSanjiao.getWidth()/2f);

                updateViewGroupLayout(llTipsContainer);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Submit passes tipsAmount to the optional listener before the dialog is dismissed.
        if(v.getId()==R.id.tv_submit){
            if(onPositiveClickedListener !=null){
                onPositiveClickedListener.onClick(tipsAmount);
            }
            dismiss();
        }else if(v.getId() == R.id.tv_cancel){
            // The cancel listener is optional and runs before cancel() is called.
            if(onCancelClickedListener !=null){
                onCancelClickedListener.onClick();
            }
            cancel();
        }
    }

    // 以当前位置重新布局，使子view的位置调整生效
    private void updateViewGroupLayout(ViewGroup viewGroup) {
        viewGroup.layout(viewGroup.getLeft(), viewGroup.getTop(), viewGroup.getRight(), viewGroup.getBottom());
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls also arrive here, not only drags, so tipsAmount tracks
        // both.
        tipsAmount = progress;
        tvTipsAmount.setText(progress+"元");

        // Same placement math as the first-layout callback, run again so the label and pointer
        // follow the thumb at each step.
        float left = seekBar.getX()+seekBar.getPaddingLeft()+seekBar.getThumbOffset();
        float threePos = ((0f+seekBar.getProgress())/seekBar.getMax())*(seekBar.getWidth()-seekBar.getThumbOffset()*2-seekBar.getPaddingRight()-seekBar.getPaddingLeft());
        tvTipsAmount.setX(left+threePos-tvTipsAmount.getWidth()/2f);
        ivSanjiao.setX(left+threePos-ivSanjiao.getWidth()/2f);
        updateViewGroupLayout(llTipsContainer);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 设置完成点击监听
     *
     * @param onPositiveClickedListener
     */
    public TipsAddDialog setOnPositiveClickedListener(OnPositiveClickedListener onPositiveClickedListener) {
        this.onPositiveClickedListener = onPositiveClickedListener;
        return this;
    }

    public TipsAddDialog setPayChannel(OrderDetailv20Response.DataEntity.OrderDetail.Pci orderPci) {
        // A null channel leaves the icon and text as the layout set them and still returns this
        // for chaining.
        if(orderPci==null){
            return this;
        }
        // The icon path is the fixed pay_icons folder joined with the channel's i value and turned
        // into a full URL by NetHelper; the t value becomes the label text.
        Glider.load(ivPayChannelIcon, NetHelper.getFullUrl("/static_f/imgs/pay_icons/"+orderPci.i));
        tvPayChannel.setText(orderPci.t);
        return this;
    }

    /**
     * Receives the chosen tip in the same units as the seek bar progress.
     */
    public interface OnPositiveClickedListener {
        void onClick(int tipsAmount);
    }
    
    public int getTipsAmount(){
        return tipsAmount;
    }
}
