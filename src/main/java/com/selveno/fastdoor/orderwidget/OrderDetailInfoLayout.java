/*
 * Fills an order-detail info panel. setOrder copies an order's id, distance, fee, finish code,
 * content, remark and extra-fee line into text views, and shows up to three thumbnails. Money
 * fields are divided by 100 as doubles before display. Each thumbnail opens an image preview of
 * its own single picture, but only once actived has supplied the host Activity. The plain text
 * setters ignore empty values, so a field keeps its previous text when the new value is empty.
 */
package com.selveno.fastdoor.orderwidget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.bean.OrderDetailv20Response;
import com.selveno.fastdoor.iteration.util.FdUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailInfoLayout extends LinearLayout {

    private TextView mTvOrderId,mTvOrderDist,mTvOrderFee,mTvOrderfcode,mTvOrderContent,mTvOrderTips,mTvOrderOtherFee;
    private RelativeLayout mRlOrderTips,mRlPicture;
    private ImageView mImgXP,mImgSM,mImgWC;
    /**
     * Host activity set by actived; image taps need it to launch the preview and do nothing while
     * it is null.
     */
    private Activity activity;

    public OrderDetailInfoLayout(Context context) {
        super(context);
    }

    /**
     * This constructor inflates the layout before initView, because findViewById only finds
     * children that already exist; the setters below dereference the views initView looks up.
     */
    public OrderDetailInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_order_detaile_info, this);

        initView();
    }

    private void initView() {
        mTvOrderId = (TextView) findViewById(R.id.tv_order_id);
        mTvOrderDist = (TextView) findViewById(R.id.tv_order_distance);
        mTvOrderFee = (TextView) findViewById(R.id.tv_order_fee);
        mTvOrderfcode = (TextView) findViewById(R.id.tv_order_finshcode);
        mTvOrderContent = (TextView) findViewById(R.id.tv_order_content);
        mTvOrderTips = (TextView) findViewById(R.id.tv_order_tips);
        mTvOrderOtherFee = (TextView) findViewById(R.id.tv_order_otherfee);

        mRlOrderTips = (RelativeLayout)  findViewById(R.id.rl_order_tips);
        mRlPicture = (RelativeLayout) findViewById(R.id.rl_picture);
        mImgXP = (ImageView)findViewById(R.id.iv_pic_xp);
        mImgSM = (ImageView)findViewById(R.id.iv_pic_sm);
        mImgWC = (ImageView)findViewById(R.id.iv_pic_wc);

    }

    public void actived(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null order leaves the panel untouched; otherwise every field is written in turn.
     */
    public void setOrder(OrderDetailv20Response.DataEntity.OrderDetail order) {
        if (order == null) return;
        setOrderId(order.oid);
        setOrderDist(order.dist+"km");
        // The cast applies to oexp before the division, so fractions are kept: oexp 1250 gives
        // "12.5元".
        setOrderFee((double)order.oexp/100+"元");
        setOrderfcode(order.fcode);
        setOrderContent(order.oinfo);
        setOrderTips(order.other);

        // fee and coupon are scaled the same way, e.g. fee 250 and coupon 0 become 2.5 and 0.0, so
        // only the tip part is shown.
        setOrderOtherFee((double)order.fee /100, (double) order.coupon /100);

        // The picture row is hidden only when all three URLs are empty; otherwise each thumbnail
        // sets its own visibility below, so one non-empty URL shows the row with one image.
        if (TextUtils.isEmpty(order.p12) && TextUtils.isEmpty(order.p4) && TextUtils.isEmpty(order.p21)) {
            mRlPicture.setVisibility(GONE);
        } else {
            mRlPicture.setVisibility(VISIBLE);
            setImgXp(order.p12);
            setImgSm(order.p4);
            setImgWc(order.p21);
        }

    }

    /**
     * Shows the p12 thumbnail and binds a click that opens the preview at index 0 of a one-element
     * list built here and captured by the listener; setImgSm and setImgWc do the same for p4 and
     * p21.
     */
    private void setImgXp(String p12) {
        if (!TextUtils.isEmpty(p12)) {
            final ArrayList<String> list  = new ArrayList<>();
            list.add(p12);

            mImgXP.setVisibility(VISIBLE);
            mImgXP.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity == null) return;
                    FdUtils.startImagePreviewActivity(activity, list, 0);
                }
            });
        } else mImgXP.setVisibility(GONE);
    }

    private void setImgSm(String p4) {
        if (!TextUtils.isEmpty(p4)) {
            final ArrayList<String> list  = new ArrayList<>();
            list.add(p4);

            mImgSM.setVisibility(VISIBLE);
            mImgSM.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity == null) return;
                    FdUtils.startImagePreviewActivity(activity, list, 0);
                }
            });
        } else mImgSM.setVisibility(GONE);
    }

    private void setImgWc(String p21) {
        if (!TextUtils.isEmpty(p21)) {
            final ArrayList<String> list  = new ArrayList<>();
            list.add(p21);

            mImgWC.setVisibility(VISIBLE);
            mImgWC.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity == null) return;
                    FdUtils.startImagePreviewActivity(activity, list, 0);
                }
            });
        } else mImgWC.setVisibility(GONE);
    }

    /**
     * An empty id is ignored and the view keeps its old text; the distance, fee, code and content
     * setters follow the same rule.
     */
    public void setOrderId(String oid) {
        if (!TextUtils.isEmpty(oid)) mTvOrderId.setText(oid);
    }

    public void setOrderDist(String oDist) {
        if (!TextUtils.isEmpty(oDist)) mTvOrderDist.setText(oDist);
    }

    public void setOrderFee(String oFee) {
        if (!TextUtils.isEmpty(oFee)) mTvOrderFee.setText(oFee);
    }

    /**
     * Joins up to two parts, with " | " only when both amounts are positive; when neither is
     * positive the whole line is hidden instead.
     */
    public void setOrderOtherFee(double fee, double coupon) {
        //含小费5元 | 用券已减1元
        if (fee>0 || coupon >0) {
            mTvOrderOtherFee.setVisibility(VISIBLE);
            StringBuffer stringBuffer = new StringBuffer();
            // Each part is empty unless its amount is positive; the double prints with its
            // decimal, e.g. fee 2.5 gives "含小费2.5元".
            stringBuffer.append(fee>0?"含小费"+fee+"元":"")
                        .append(fee>0 && coupon >0?" | ":"")
                        .append(coupon >0?"用券已减"+ coupon +"元":"");
            mTvOrderOtherFee.setText(stringBuffer.toString());
        }else mTvOrderOtherFee.setVisibility(GONE);
    }

    public void setOrderfcode(String fcode) {
        if (!TextUtils.isEmpty(fcode)) mTvOrderfcode.setText(fcode);
    }

    public void setOrderContent(String oPurchasedContent) {
        if (!TextUtils.isEmpty(oPurchasedContent)) mTvOrderContent.setText(oPurchasedContent);
    }

    /**
     * Unlike the other text setters, an empty remark hides the whole tips row instead of keeping
     * old text.
     */
    public void setOrderTips(String oTips) {
        if (!TextUtils.isEmpty(oTips)) {
            mRlOrderTips.setVisibility(VISIBLE);
            mTvOrderTips.setText(oTips);
        } else mRlOrderTips.setVisibility(GONE);
    }
}
