/*
 * Compound view showing an image captcha next to its input field. The two-argument constructor
 * inflates the layout, makes a tap on the image reload it, and loads the first image. Each load
 * creates a new id sent as uu_id. getCurrentUUid returns the id of the image last requested, so a
 * caller can send it together with the code from getImageCode.
 */
package com.selveno.fastdoor.iteration.fragment.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selveno.common.utils.MD5Util;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;

/** 展示图片验证码 */

public class ImageVerifyLayout extends LinearLayout{

    private EditText et_msg; // 图片验证码输入框
    private ImageView img_verify;
    private String currentUUid;

    /**
     * This constructor neither inflates nor loads, so et_msg stays null, getImageCode returns an
     * empty string and getCurrentUUid returns null.
     */
    public ImageVerifyLayout(Context context) {
        super(context);
    }

    public ImageVerifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_image_verify, this);
        initView();
        getImageVerifyCode();
    }

    /**
     * 获取图片验证码
     */
    private void getImageVerifyCode(){
        // The id is the MD5 of the user id followed by the current milliseconds, so each load
        // normally gets a different id and replaces the previous one.
        currentUUid = MD5Util.getMD5("" + NetApi.getUserId() + System.currentTimeMillis());
        String imgUrl = NetHelper.getHostUrl() + "/flow/v1_2/user/smsimgcode?" + "uu_id=" + currentUUid;
        Glider.load(img_verify, imgUrl);
    }

    private void initView(){
        et_msg = (EditText) findViewById(R.id.et_img_msg);
        img_verify = (ImageView) findViewById(R.id.img_verify);
        // 点击图片刷新验证码
        img_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageVerifyCode();
            }
        });
    }

    public String getImageCode(){
        return et_msg == null ? "" : et_msg.getText().toString();
    }

    public String getCurrentUUid(){
        return currentUUid;
    }
}
