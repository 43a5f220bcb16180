/*
 * An EditText subclass whose two-argument constructor also builds a separately styled EditText and
 * keeps it in a field. getTextString and setTextString work on this view's own text.
 */
package com.selveno.fastdoor.orderwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.selveno.common.utils.DipUtils;
import com.selveno.fastdoor.R;

public class OrderExtraInfoEditText extends EditText{

    private EditText edittext;

    public OrderExtraInfoEditText(Context context) {
        super(context);
    }

    public OrderExtraInfoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getTextString and setTextString read and write this view's own text.
        edittext = new EditText(context);
        RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        edittext.setLayoutParams(lp);
        // The padding values are raw pixels, while the minimum height is converted from 120 dp.
        edittext.setPadding(13, 10, 13, 10);
        edittext.setBackgroundColor(Color.parseColor("#fefefe"));//背景
        edittext.setGravity(Gravity.TOP);


        edittext.setTextColor(getResources().getColor(R.color.qf_text_black_49));
        edittext.setHintTextColor(getResources().getColor(R.color.qf_text_bc));
        edittext.setMinHeight(DipUtils.dip2px(context,120));
        edittext.setTextSize(14);

    }

    public String getTextString(){
        return getText().toString();//获取编辑框值
    }

    /**
     * s must be non-null; an empty string leaves the current text unchanged.
     */
    public void setTextString(String s){
        if (!s.isEmpty()) setText(s);
    }

}
