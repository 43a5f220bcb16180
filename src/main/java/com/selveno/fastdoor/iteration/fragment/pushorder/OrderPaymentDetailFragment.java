/*
 * Shows the fee breakdown for an order about to be placed and lets the user change the applied
 * coupon. The order data comes in through the host activity's intent. initData copies it into
 * fields, initView binds the views, and setViews runs once the view exists to fill the status
 * image, fee list, coupon row and total. Choosing a coupon opens another page for a result.
 * onActivityResult stores the choice in the result fields, and refreshCoupon then rewrites the fee
 * rows and the total from them. Leaving by the back key or the back button hands the current
 * coupon choice back to the caller through setResultAndFinish.
 */
package com.selveno.fastdoor.iteration.fragment.pushorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.Coupon;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.base.BasePushOrderFragment;
import com.selveno.fastdoor.iteration.bean.GetPricev20Response;
import com.selveno.fastdoor.iteration.bean.ShareController;
import com.selveno.fastdoor.iteration.bean.WebPageController;
import com.selveno.fastdoor.iteration.fragment.MyCouponFragmentNew;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.selveno.fastdoor.util.BusinessUtil;
import com.sobot.chat.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class OrderPaymentDetailFragment extends BaseFragment {

    public final static String Title = "订单费用";

    /**
     * Used both as the request code when opening the coupon list and as the result code this page
     * sets when it finishes.
     */
    public static final int REQUEST_CODE_COUPON = 111;

    /**
     * Intent extra keys read by initData; the coupon extras use the literal keys "coupon_title",
     * "coupon_id" and "coupon_amount" instead.
     */
    public static final String PRICE_RESPONSE = "price_response";
    public static final String LATLNGSTART = "LatLngStart";
    public static final String LATLNGEND = "LatLngEnd";
    public static final String TIPSAMOUNT = "tipsamount";
    public static final String CURRENTSKILLID = "currentskillid";
    public static final String ISUSETICKET = "isUseTicket";
    public static final String ISUSECAR = "isUseCar";

    private TextView mTvStatusDesc;
    private TextView mTvTickerNotes;
    private RecyclerView mRecyclerView;
    private ImageView mImgStatus;
    private TextView mTvTotalfee;

    private RelativeLayout mRlCoupon;
    private TextView mTvCouponDesc;
    private TextView mTvCouponAmount;
    private TextView mTvCount;

    private GetPricev20Response.DataEntity.Datas priceData;
    private LatLng latLngStart,latLngEnd;
    private double tips;
    private int currentSkillId;
    private View rootView;

    private OrderPaymentDetailAdapter listAdapter;
    /**
     * isUseTicket defaults to true, which keeps the coupon passed in and blocks the coupon list;
     * isUseCar picks the driving route over the riding one.
     */
    private boolean isUseTicket=true,isUseCar = false;// 控制是否使用了优惠券
    // 选中的优惠券 金额 标题 优惠券id
    private float resultCouponAmount;
    /**
     * The three result fields are the single record of the chosen coupon: resultCouponAmount is in
     * yuan and is multiplied by 100 wherever it is taken off priceData.exp, which is in cents, and
     * a resultCouponId of -1 means no coupon.
     */
    private String resultTitle;
    private int resultCouponId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_payment_detail, container, false);
        // initData must run before setViews reads priceData and the coupon fields; setViews waits
        // for onViewCreated so the views bound here are ready too.
        initData();
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The right-hand menu text is tinted only when the host is NewPageActivity, since that
        // field belongs to that class.
        if(mActivity instanceof NewPageActivity){
            ((NewPageActivity) mActivity).tv_right_menu.setTextColor(ResUtil.getColor(R.color.qf_green));
        }
    }

    private void setViews() {
        // With no price data in the intent, every view keeps its layout defaults.
        if(priceData != null){
            // 设置天气图片
            setImageResource(priceData.pic);
            // 天气积分动态规则
            if(priceData.pic !=4 && priceData.pic !=3){
                setTextStutas(mTvStatusDesc, priceData.mulr);
            }else {// 正常 和 夜间 不显示价钱标准
                mTvStatusDesc.setVisibility(View.GONE);
            }
            listAdapter = new OrderPaymentDetailAdapter(getActivity(), priceData.d, priceData.dist);
            listAdapter.setOnCheckPathClickListener(new OrderPaymentDetailAdapter.OnCheckPathClickListener() {
                @Override
                public void onClick() {
                    if(isUseCar){
                        // The route runs from latLngStart to latLngEnd; isUseCar selects
                        // "driving", otherwise "riding" is used.
                        FdUtils.startMapTypePath(getActivity(), latLngStart, latLngEnd, priceData.dist, "driving");
                    }else{
                        FdUtils.startMapTypePath(getActivity(), latLngStart, latLngEnd, priceData.dist, "riding");
                    }
                }
            });
            mRecyclerView.setAdapter(listAdapter);
            // setCouponsView must run before the total is computed because, when isUseTicket is
            // false, it zeroes resultCouponAmount; the total is exp minus the coupon in cents plus
            // tips, e.g. exp 2500, coupon 5.0 and tips 0 give 2500 - 500 = 2000.
            setCouponsView(priceData.cp);
            // 初始化 价钱
            setTotalPrice(mTvTotalfee,priceData.exp - resultCouponAmount * 100 + tips);
        }
    }

    private void setCouponsView(GetPricev20Response.DataEntity.Datas.Coupon cp) {
        // When a coupon block is present, the row either shows the coupon passed in by the intent
        // or resets the result fields to none (-1, 0, empty title); in both cases the fee rows are
        // rewritten to match before the available count is shown.
        if(cp != null){
            if(isUseTicket){
                mTvCouponDesc.setText("已使用"+ resultTitle);
                mTvCouponAmount.setVisibility(View.VISIBLE);
                mTvCouponAmount.setText("减免"+ resultCouponAmount +"元");
            }else{
                // 不使用优惠券
                resultCouponId = -1;
                resultCouponAmount = 0;
                resultTitle = "";
                mTvCouponDesc.setText("不使用优惠券");
                mTvCouponAmount.setVisibility(View.GONE);
            }
            // 更新优惠抵成列表
            refreshCouponList(resultCouponId, resultCouponAmount);
            mTvCount.setText(cp.cpc+"张可用");
        }else{
            // With no coupon block the count is cleared, and the result fields stay as initData
            // set them.
            mTvCouponDesc.setText("无可用优惠券");
            mTvCouponAmount.setVisibility(View.GONE);
            mTvCount.setText("");
        }
    }

    @Override
    protected void initView() {
        mImgStatus = (ImageView) rootView.findViewById(R.id.img_status);
        mTvStatusDesc = (TextView) rootView.findViewById(R.id.tv_status_desc);
        mTvTickerNotes = (TextView) rootView.findViewById(R.id.tv_ticker_note);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mTvTotalfee = (TextView)rootView.findViewById(R.id.tv_total_fee);
        mRlCoupon = (RelativeLayout)rootView.findViewById(R.id.rl_coupon);
        mTvCouponDesc = (TextView)rootView.findViewById(R.id.tv_coupon_desc);
        mTvCouponAmount = (TextView)rootView.findViewById(R.id.tv_coupon_money);
        mTvCount = (TextView)rootView.findViewById(R.id.tv_coupon_count);

        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Both the coupon row and the invoice note send their clicks to this fragment's onClick.
        mRlCoupon.setOnClickListener(this);
        setSpannableText(mTvTickerNotes);
        mTvTickerNotes.setOnClickListener(this);
    }

    /**
     * 给开票须知加下划线
     */
    private void setSpannableText(TextView mTvTickerNotes) {
        SpannableString spannableString = new SpannableString("开票须知");
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline covers the whole label text.
        spannableString.setSpan(underlineSpan, 0, spannableString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvTickerNotes.setText(spannableString);
    }

    @Override
    protected void initData() {
        // Reads the host activity's intent, so the extras must be put on that activity's launch
        // intent; a null intent leaves the field initializers in place.
        Intent intent = getActivity().getIntent();
        if(intent!=null){
            latLngStart = intent.getParcelableExtra(LATLNGSTART);
            latLngEnd = intent.getParcelableExtra(LATLNGEND);
            priceData= (GetPricev20Response.DataEntity.Datas) intent.getSerializableExtra(PRICE_RESPONSE);
            tips = intent.getDoubleExtra(TIPSAMOUNT, 0);
            currentSkillId = intent.getIntExtra(CURRENTSKILLID,0);
            isUseTicket = intent.getBooleanExtra(ISUSETICKET, true);
            isUseCar = intent.getBooleanExtra(ISUSECAR,false);
            resultTitle = intent.getStringExtra("coupon_title");
            resultCouponId = intent.getIntExtra("coupon_id",-1);
            // The coupon amount arrives as a double and is narrowed to float by formatting and
            // reparsing its text, e.g. 5.0 becomes "5.0" and then 5.0f.
            resultCouponAmount = Float.parseFloat(intent.getDoubleExtra("coupon_amount",0)+"");
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rl_coupon){
            // 如果不使用优惠券 则 跳转到优惠券列表 否则 提示已使用优惠券
            startCouponListFragment();
        }else if(v.getId() == R.id.tv_ticker_note){
            WebPageController webPageController = new WebPageController("开票须知", "http://dwz.cn/7ielLk");
            webPageController.setNotOverrideTitle(true);
            FdUtils.startCommonWeb(getActivity(), webPageController);
        }else if(v.getId() == R.id.back){
            // Takes the same result path as the hardware back key in onKeyDown.
            setResultAndFinish();
        }else if(v.getId() == R.id.tv_right_menu){
            // Opens the pricing rules using the URL, city and title held as static fields on
            // BasePushOrderFragment.
            gotoWeb(BasePushOrderFragment.rulesUrl,BasePushOrderFragment.titleCity,BasePushOrderFragment.title);
        }
    }

    /**
     * 根据天气状态调整图片
     */
    private void setImageResource(int pic) {
        // The map is rebuilt on every call; a pic code outside 0 to 6 has no entry, so the null
        // check leaves the current image instead of unboxing null.
        final Map<Integer, Integer> integerIntegerMap= new HashMap<>();
        integerIntegerMap.put(0, R.drawable.img_payment_detail_bad);
        integerIntegerMap.put(1,R.drawable.img_payment_detail_holiday);
        integerIntegerMap.put(2,R.drawable.img_payment_detail_hot);
        integerIntegerMap.put(3,R.drawable.img_payment_detail_night);
        integerIntegerMap.put(4,R.drawable.img_payment_detail_normal);
        integerIntegerMap.put(5,R.drawable.img_payment_detail_rain);
        integerIntegerMap.put(6,R.drawable.img_payment_detail_sun);
        if(integerIntegerMap.get(pic)!=null){
            mImgStatus.setImageResource(integerIntegerMap.get(pic));
        }
    }

    /**
     * 设置金额（分转元，负数按0显示）
     */
    private void setTotalPrice(TextView view ,double exp) {
        // A negative total shows as 0, e.g. exp 300 with a 5.0 coupon gives 300 - 500 = -200,
        // which is shown as zero.
        exp = exp < 0 ? 0 : exp;
        // Cents become yuan as a double string before formatting, e.g. 2000 becomes "20.0".
        String str = BusinessUtil.moneyFormat(exp / 100 + "", 1) + " 元";
        SpannableString spannableString = new SpannableString(str);
        // Only the last character, the unit suffix, is shrunk to 40%.
        spannableString.setSpan(new RelativeSizeSpan((float)0.4), str.length()-1, str.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
    }

    /**
     * 设置粗体和字号
     */
    private void setTextStutas(TextView mTvStatusDesc, String mulr) {
        // Null or empty text returns early and leaves the view's visibility as it was.
        if(TextUtils.isEmpty(mulr)){
            return;
        }
        mTvStatusDesc.setVisibility(View.VISIBLE);
        SpannableString spannableString = new SpannableString(mulr);
        StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);//粗体
        RelativeSizeSpan sizeSpan12 = new RelativeSizeSpan((float)1.6);
        RelativeSizeSpan sizeSpan08 = new RelativeSizeSpan((float)0.8);
        // Text after the last "价" up to, but not including, the final character is made bold at
        // 1.6x, and the final character is drawn at 0.8x; for "起步价12元" that enlarges "12" and
        // shrinks "元". With no "价", lastIndexOf gives -1, so the bold span starts at index 0.
        spannableString.setSpan(styleSpan, mulr.lastIndexOf("价")+1, mulr.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpan12, mulr.lastIndexOf("价")+1, mulr.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpan08, mulr.length()-1, mulr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvStatusDesc.setText(spannableString);
    }


    /**
     * 跳转优惠券列表
     */
    private void startCouponListFragment() {
        // While a coupon is in use, tapping the row only shows a toast; the list opens only when
        // no coupon is applied and the price data carries a coupon block.
        if (isUseTicket){
            ToastUtil.showToast(getContext(), "已使用最优优惠券");
        }else if(priceData!=null && priceData.cp!=null){
            Intent intent2 = new Intent(getActivity(),NewPageActivity.class);
            intent2.putExtra("intent_back", "优惠券");
            intent2.putExtra("fragmentName", MyCouponFragmentNew.class.getName());
            // The order amount is sent in yuan as a float, e.g. exp 2500 becomes 25.0f, through
            // the same text reparse used for the coupon amount.
            intent2.putExtra("order_amount", Float.parseFloat(priceData.exp/100.0+""));
            intent2.putExtra("key_category", currentSkillId);
            startActivityForResult(intent2, REQUEST_CODE_COUPON);
        }
    }

    /**
     * 刷新优惠券显示和总价
     */
    private void refreshCoupon(int couponId,float money,String title) {
        refreshCouponList(couponId, money);
        if(couponId < 0){
            mTvCouponDesc.setText("不使用优惠券");
            mTvCouponAmount.setVisibility(View.GONE);
        }else{
            mTvCouponDesc.setText("使用"+title+"优惠券");
            mTvCouponAmount.setVisibility(View.VISIBLE);
            mTvCouponAmount.setText("减免"+money+"元");
        }
        if(priceData!=null){
            // The total uses the resultCouponAmount field, not the money argument, so callers must
            // store the new amount in that field first, as onActivityResult does.
            setTotalPrice(mTvTotalfee,priceData.exp - resultCouponAmount*100 + tips);
        }
        if(listAdapter!=null){
            // Repaints the fee rows that refreshCouponList edited in priceData.d, the list given
            // to the adapter.
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新费用列表中的优惠项
     */
    private void refreshCouponList(int couponId, float money) {
        if(priceData!=null && priceData.d!=null){
            for (int i = 0; i < priceData.d.size(); i++) {
                // Every row whose label contains "优惠" is rewritten; with no coupon the money
                // passed is 0, so the value reads "-0.0元".
                if (priceData.d.get(i).dh.contains("优惠")) {
                    if(couponId<0){
                        priceData.d.get(i).dh = "不使用优惠券";
                        priceData.d.get(i).dv = "-" + money + "元";
                    }
                    else{
                        priceData.d.get(i).dh = "使用优惠券";
                        priceData.d.get(i).dv = "-" + money + "元";
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any result with data updates the choice. A returned coupon
        // counts as in use only when its id is above 0, and a missing coupon resets the choice to
        // none.
        if(requestCode == REQUEST_CODE_COUPON && data != null){
            Coupon selectCoupon = data.getParcelableExtra("select_coupon");
            if(selectCoupon!=null){
                resultTitle = selectCoupon.getTitle();
                resultCouponId = selectCoupon.getCoupon_id();
                resultCouponAmount = selectCoupon.getReal_coupon_amount();
                isUseTicket = resultCouponId>0 ? true:false;
                refreshCoupon(resultCouponId, resultCouponAmount, resultTitle);
            }else {
                // 不使用优惠券
                resultTitle = "";
                resultCouponId = -1;
                resultCouponAmount = 0;
                isUseTicket = resultCouponId>0 ? true:false;
                refreshCoupon(-1, 0,"");
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so the coupon choice is returned before the page closes.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            setResultAndFinish();
            return true;
        }
        return  super.onKeyDown(keyCode, event);
    }

    private void setResultAndFinish() {
        Intent in = new Intent();
        // The extras use the same key names that initData reads, and the result code is
        // REQUEST_CODE_COUPON.
        in.putExtra("coupon_title",resultTitle);
        in.putExtra("coupon_id",resultCouponId);
        in.putExtra("coupon_amount",resultCouponAmount);
        getActivity().setResult(REQUEST_CODE_COUPON, in);
        getActivity().finish();
    }

    /**
     * 前往web页面
     */
    private void gotoWeb(String url,String city,String title) {
        ShareController sc = new ShareController(true);
        // The share title and content are identical; an empty title falls back to fixed wording
        // without it.
        if (!TextUtils.isEmpty(title)) {
            sc.setTitle(city + "惠顺达" + title + "收费规则");
            sc.setContent(city + "惠顺达" + title + "收费规则");
        } else {
            sc.setTitle(city + "惠顺达帮我送收费规则");
            sc.setContent(city + "惠顺达帮我送收费规则");
        }
        sc.setImageResId(R.drawable.icon);
        sc.setTargetUrl(url);

        WebPageController pageController = new WebPageController("计价规则", url);
        pageController.setNotOverrideTitle(true);
        pageController.setShareController(sc);

        FdUtils.startCommonWeb(getActivity(), pageController);
    }


    @Override
    public boolean onInterceptActivityClick(View view) {
        return true;
    }
}
