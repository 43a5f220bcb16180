/*
 * A LinearLayout that inflates a layout holding a hint text, a sample image and a fill image, and
 * tracks one photo the user supplied. The constructor calls reset, which restores the must-fill,
 * empty state; init then sets the hint and sample, and fillPhoto records or clears the supplied
 * photo. mIsFilledPhoto and mFilledPhoto are changed together by reset and fillPhoto, so a filled
 * state always carries a non-empty path.
 */
package com.selveno.fastdoor.iteration.view.FdViews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.easemob.easeui.utils.DrawableUtil;

/**
 * 引导用户填写[必填图片]的view
 *
 */
public class FillPhotoView extends LinearLayout {

    private ImageView mIvSample;
    private TextView mTvNoteInfo;
    private ImageView mIvFill;

    private boolean isMustFill;
    private boolean mIsFilledPhoto;
    private String mFilledPhoto;

    private GradientDrawable defaultBg;

    public FillPhotoView(Context context) {
        this(context, null);
    }

    public FillPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FillPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated into this view itself, so the findViewById calls below find the children
        // directly.
        inflate(getContext(), R.layout.layout_must_fill_photo_layout, this);

        mTvNoteInfo = (TextView) findViewById(R.id.tv_note_info);
        mIvSample = (ImageView) findViewById(R.id.iv_sample);
        mIvFill = (ImageView) findViewById(R.id.iv_fill);

        // Runs last so the child views found above exist before reset touches them.
        reset();
    }

    /**
     * 初次使用该view, 或者重新赋值的时候调用
     */
    public void reset() {
        // Set before setNoteInfo below, which reads it to pick the red colour.
        isMustFill = true;
        mIsFilledPhoto = false;
        mFilledPhoto = null;

        resetFillImageView();

        displayPhoto(mIvSample, "drawable://" + R.drawable.add_photo_guide);
        setNoteInfo("上传图片");
    }

    /**
     * 给[用户填写图片]区重新放上默认图片:相机
     */
    private void resetFillImageView() {
        mIvFill.setScaleType(ImageView.ScaleType.CENTER);
        mIvFill.setBackgroundDrawable(getDefaultBg());
        mIvFill.setImageResource(R.drawable.photo);
    }

    /**
     * 为[上传的图片]设置一个默认的背景颜色
     *
     * @return 背景颜色图层
     */
    private GradientDrawable getDefaultBg() {
        // Built on first use and then reused by every later reset of the fill image.
        if (defaultBg == null) {
            defaultBg = DrawableUtil.generateDrawable(
                    ResUtil.getColor(R.color.qf_bg_color_f2),
                    10);
        }

        return defaultBg;
    }

    public void init(String noteInfo, String noteSample) {
        init(noteInfo, true, noteSample);
    }

    /**
     * 本控件需要用户填写的图片
     *
     * @param noteInfo       该控件的介绍信息
     * @param isMustFillInfo 是否是必填信息:用于显示该条目的字体颜色
     * @param noteSample     示例图的路径
     */
    public void init(String noteInfo, boolean isMustFillInfo, String noteSample) {
        isMustFill = isMustFillInfo;

        setNoteInfo(noteInfo);

        displayPhoto(mIvSample, noteSample);
    }

    /**
     * 根据本条目是否为必填信息进行不同的字体着色
     *
     * @param noteInfo 具体的内容
     */
    private void setNoteInfo(String noteInfo) {
        mTvNoteInfo.setText(noteInfo);
        // Required entries are coloured qf_red, optional ones qf_8a.
        mTvNoteInfo.setTextColor(ResUtil.getColor(isMustFill ? R.color.qf_red : R.color.qf_8a));
    }

    /**
     * 用户是否自主上传了图片
     *
     * @return 构已经上传了合法路径
     */
    public boolean isFilledPhoto() {
        // getFilledPhoto is reached only when the flag is true, because && stops early, so its
        // error log never fires from here.
        return mIsFilledPhoto && !TextUtils.isEmpty(getFilledPhoto());
    }

    /**
     * 代码调用（或者程序在某些活动中主动）中使用该api来填入图片
     */
    public void fillPhoto(String photoUri) {
        boolean isEmpty = TextUtils.isEmpty(photoUri);
        // An empty or null uri clears the slot: the camera placeholder returns and the stored path
        // becomes null.
        if (isEmpty) {
            resetFillImageView();
        } else {
            // CENTER_CROP fills the box with the real photo, while the placeholder uses CENTER.
            mIvFill.setScaleType(ImageView.ScaleType.CENTER_CROP);
            displayPhoto(mIvFill, photoUri);
        }
        mIsFilledPhoto = !isEmpty;

        mFilledPhoto = isEmpty ? null : photoUri;
    }

    /**
     * 获取用于展示上传的图片的ImageView
     *
     * @return ImageView
     */
    public ImageView getFillPhotoImageView() {
        return mIvFill;
    }

    /**
     * 用户填写的图片的路径
     *
     * @return 用户自己上传的合法的图片存储路径
     */
    public String getFilledPhoto() {
        // The log is only a warning; the method still returns the stored value, which is null when
        // nothing was filled.
        if (!mIsFilledPhoto) {
            Log.e("FillPhotoView", "should fill photo before get it.");
        }

        return mFilledPhoto;
    }

    private void displayPhoto(ImageView target, String photoUri) {
        Glider.loadRound(target, photoUri);
    }
}
