/*
 * Bottom sheet that offers three ways to create an order: photo, smart fill and AI, plus a cancel
 * row. Every tap closes the dialog, and each of the three option rows then calls its matching
 * method on the optional listener.
 */
package com.selveno.fastdoor.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selveno.fastdoor.R;
import com.zalsara.lbase.orm.wedigt.dialog.DialogBuilder;
import com.zalsara.lbase.orm.wedigt.dialog.MasterDialog;

/**
 * @describe: 创建订单-选择下单方式
 */
public class OrderOptionDialog extends MasterDialog implements View.OnClickListener{

    /**
     * Optional; when it is null a tap only closes the dialog.
     */
    private OnOptionSelect onOptionSelect;

    public OrderOptionDialog(DialogBuilder builder) {
        super(builder);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_quick_order_option, container, false);
        return view;
    }

    @Override
    public void onViewCreate(View view) {
        view.findViewById(R.id.rl_photo).setOnClickListener(this);
        view.findViewById(R.id.rl_smart).setOnClickListener(this);
        view.findViewById(R.id.rl_ai).setOnClickListener(this);
        view.findViewById(R.id.rl_cancel).setOnClickListener(this);

    }

    /**
     * Despite its name, this sets the single listener for all three options and returns this for
     * chaining.
     */
    public OrderOptionDialog setOnPositiveClickedListener(OnOptionSelect onPositiveClickedListener) {
        this.onOptionSelect = onPositiveClickedListener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Runs before the id check, so the cancel row needs no branch of its own.
        dismiss();
        int id = view.getId();
        if(id == R.id.rl_ai){
            if(onOptionSelect != null){
                onOptionSelect.onClickAI();
            }
        }else if(id == R.id.rl_photo){
            if(onOptionSelect != null){
                onOptionSelect.onTakePhoto();
            }
        }else if(id == R.id.rl_smart){
            if(onOptionSelect != null){
                onOptionSelect.onClickSmart();
            }
        }
    }




    public interface OnOptionSelect {
        /**
         * 点击ai下单
         */
        void onClickAI();
        /**
         * 拍照
         */
        void onTakePhoto();
        /**
         * 点击智能填写
         */
        void onClickSmart();
    }

}
