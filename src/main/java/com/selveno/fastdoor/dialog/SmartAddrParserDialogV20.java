/*
 * Shows a parsed address and lets the user choose one of up to three positions. The value passed
 * to the callbacks is an AddressParseBean kept by setAddressParseInfo. setAddressInfo fills the
 * same text views from an AddrParseEntity but keeps nothing, so the callbacks receive the bean
 * from setAddressParseInfo, or null if it was never called. onClick closes the dialog and then
 * gives the bean and the checked position index to the matching callback. Every setter,
 * setCurrentAddressCount included, returns the dialog for chaining and needs onViewCreate to have
 * assigned the views first.
 */
package com.selveno.fastdoor.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.AddressParseBean;
import com.selveno.fastdoor.tools.AddrParseEntity;
import com.zalsara.lbase.orm.wedigt.dialog.DialogBuilder;
import com.zalsara.lbase.orm.wedigt.dialog.MasterDialog;

/**
 * 智能识别地址弹框
 */
public class SmartAddrParserDialogV20 extends MasterDialog implements View.OnClickListener {
    private OnNegativeClickedListener onNegativeClickedListener;
    private OnPositiveClickedListener onPositiveClickedListener;

    private TextView mTitle;
    private TextView mAddress;
    private TextView mAddressNo;
    private TextView mContact;
    private TextView mPhoneNo;
    private TextView mBtnCancel;
    private TextView mBtnConfirm;
    private LinearLayout mLlPosition;
    private RadioGroup mRadioGroup;
    /**
     * 当前信息
     */
    private AddressParseBean mParseEntity;

    public SmartAddrParserDialogV20(DialogBuilder builder) {
        super(builder);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_smart_addr_parser_v20, container, false);
    }

    /**
     * view初始化
     *
     * @param view view
     */
    @Override
    public void onViewCreate(final View view) {
        mTitle = view.findViewById(R.id.tv_dialog_war_title);

        mAddress = view.findViewById(R.id.tv_address);
        mAddressNo = view.findViewById(R.id.tv_address_no);
        mContact = view.findViewById(R.id.tv_contact);
        mPhoneNo = view.findViewById(R.id.tv_phone);

        mBtnCancel = view.findViewById(R.id.tv_dialog_cancel);
        mBtnConfirm = view.findViewById(R.id.tv_dialog_sure);
        mLlPosition = view.findViewById(R.id.ll_cb_position);
        mRadioGroup = view.findViewById(R.id.rg_posion);

        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

    }


    /**
     * 点击消失监听
     *
     * @param listener onNegativeClickedListener
     * @return Dialog
     */
    public SmartAddrParserDialogV20 setOnNegativeClickedListener(OnNegativeClickedListener listener) {
        onNegativeClickedListener = listener;

        return this;
    }

    /**
     * 点击确定监听
     *
     * @param listener listener
     * @return Dialog
     */
    public SmartAddrParserDialogV20 setOnPositiveClickedListener(OnPositiveClickedListener listener) {
        onPositiveClickedListener = listener;

        return this;
    }

    /**
     * 标题
     *
     * @param desc desc
     * @return Dialog
     */
    public SmartAddrParserDialogV20 setTitle(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(desc);
        }

        return this;
    }

    /**
     * 地址信息
     *
     * @param parseEntity parseEntity
     * @return Dialog
     */
    public SmartAddrParserDialogV20 setAddressInfo(AddrParseEntity parseEntity) {
        // Fills the text views only. mParseEntity is left as it was, so whichever setter runs last
        // decides the text shown, not the value the callbacks get.
        if (parseEntity != null) {
            mContact.setText(TextUtils.isEmpty(parseEntity.getName()) ? "--" : parseEntity.getName());
            mAddress.setText(TextUtils.isEmpty(parseEntity.getAddr()) ? "--" : parseEntity.getAddr());
            mAddressNo.setText(TextUtils.isEmpty(parseEntity.getAddr_number()) ? "--" : parseEntity.getAddr_number());
            // The mobile number is preferred, and the phone number is the fallback when mobile is
            // empty. If both are empty, the view shows "--".
            String phoneNo = TextUtils.isEmpty(parseEntity.getMobile()) ? parseEntity.getPhone() : parseEntity.getMobile();
            mPhoneNo.setText(TextUtils.isEmpty(phoneNo) ? "--" : phoneNo);
        }

        return this;
    }

    /**
     * 地址信息
     *
     * @param parseEntity parseEntity
     * @return Dialog
     */
    public SmartAddrParserDialogV20 setAddressParseInfo(AddressParseBean parseEntity) {
        // The bean is stored even when it is null, and in that case the views keep their earlier
        // text.
        mParseEntity = parseEntity;
        if (parseEntity != null) {
            mContact.setText(TextUtils.isEmpty(parseEntity.name) ? "--" : parseEntity.name);
            // The bean's detail and door fields go to the address and house-number views; empty
            // values show "--".
            mAddress.setText(TextUtils.isEmpty(parseEntity.detail) ? "--" : parseEntity.detail);
            mAddressNo.setText(TextUtils.isEmpty(parseEntity.door) ? "--" : parseEntity.door);
            // There is only a mobile field here, so an empty mobile number becomes "" and then
            // shows as "--".
            String phoneNo = TextUtils.isEmpty(parseEntity.mobile) ? "" : parseEntity.mobile ;
            mPhoneNo.setText(TextUtils.isEmpty(phoneNo) ? "--" : phoneNo);
        }

        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dialog_cancel) {
            // The cancel button uses cancel() and the confirm button uses dismiss(). The callback
            // runs after the dialog has closed, with the position still read from the radio group.
            this.cancel();
            if (onNegativeClickedListener != null) {
                onNegativeClickedListener.onNegativeClicked(mParseEntity, getCheckedPosition());
            }


        } else if (v.getId() == R.id.tv_dialog_sure) {
            this.dismiss();
            if (onPositiveClickedListener != null) {
                onPositiveClickedListener.onPositiveClicked(mParseEntity, getCheckedPosition());
            }
        }
    }

    /**
     * 获取选中位置
     *
     * @return 选中位置
     */
    private int getCheckedPosition() {
        // Returns index 0, 1 or 2 for the three radio ids. When nothing is checked or the id is
        // unknown, it also returns 0.
        if (mRadioGroup.getCheckedRadioButtonId() == R.id.rb_first) {
            return 0;
        } else if (mRadioGroup.getCheckedRadioButtonId() == R.id.rb_second) {
            return 1;
        } else if (mRadioGroup.getCheckedRadioButtonId() == R.id.rb_third) {
            return 2;
        }
        return 0;
    }


    /**
     * 设置当前地址总数
     *
     * @param count 地址总数
     */
    public SmartAddrParserDialogV20 setCurrentAddressCount(int count) {
        // Both views are reset to visible so that repeated calls do not keep an old hide. A count
        // of 1 hides the whole position row, and 2 hides the third button at child index 2. Any
        // other count shows all three, and the group needs at least three children.
        mLlPosition.setVisibility(View.VISIBLE);
        mRadioGroup.getChildAt(2).setVisibility(View.VISIBLE);
        if (count == 1) { //只有一个地址，不显示位置选择
            mLlPosition.setVisibility(View.GONE);
        } else if (count == 2) { //两个地址，第三个不显示
            mRadioGroup.getChildAt(2).setVisibility(View.GONE);
        }
        return this;
    }


    /**
     * Gets the stored bean, possibly null, and a position from 0 to 2.
     */
    public interface OnNegativeClickedListener {
        void onNegativeClicked(AddressParseBean parseEntity, int checkPosition);
    }

    /**
     * Same arguments as the cancel callback, sent after the confirm button is pressed.
     */
    public interface OnPositiveClickedListener {
        void onPositiveClicked(AddressParseBean parseEntity, int checkPosition);
    }
}
