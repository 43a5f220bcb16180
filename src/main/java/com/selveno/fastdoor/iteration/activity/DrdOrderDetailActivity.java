/*
 * Shows one order, fetched by the id passed in the intent. Every resume requests the detail again,
 * so the address block, progress timeline and fee row follow the server's latest state. The root
 * layout stays invisible until a response with a non-null inner data object arrives. That object
 * is kept in orderDetail for the cancel and share actions. One onClick handles clicks from the
 * page and from the bottom share sheet. Picking a WeChat target first asks the server for a title
 * and summary, then builds content linking to the order's share page and posts it through the
 * listener built in initShare.
 */
package com.selveno.fastdoor.iteration.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.ShareOrderBean;
import com.selveno.fastdoor.dialog.CancelOrderDialog;
import com.selveno.fastdoor.dialog.DialogManager;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.DrdOrderDetailResponse;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.orderwidget.OrderDetailDrdAddressLayout;
import com.selveno.fastdoor.orderwidget.OrderDetailDrdTimeshaftLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class DrdOrderDetailActivity extends BaseActivity {
  /**
   * Intent extra key under which callers pass the order id; DrdOrderSucceedActivity uses this same
   * constant when it opens this page.
   */
  public static final String ORDER_ID = "order_id";
  private OrderDetailDrdAddressLayout addressLayout;
  private OrderDetailDrdTimeshaftLayout timeshaftLayout;
  private TextView mTvPreFee;
  private TextView mTvPreFeeDesc;
  private TextView mTvCancel;
  private TextView mImgBack;
  private ImageView mImgShare;

  private String orderId;
  /**
   * Last successfully loaded order. It is null until the first response arrives and is replaced on
   * every reload, including the one after a cancel succeeds.
   */
  private DrdOrderDetailResponse.DataBeanX.DataBean orderDetail;
  private LinearLayout mLlRoot;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_drd_order_detail);
    Intent intent = getIntent();
    if (intent != null) {
      orderId = intent.getStringExtra(ORDER_ID);
    }

    // initView runs here, before the first onResume, so mLlRoot and the fee views are bound before
    // the request callback writes to them.
    initView();
    initShareDialog();
    initShare();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Loading in onResume rather than onCreate refreshes the page each time the user returns to
    // it. With no id, no request is made and the page stays invisible.
    if (!TextUtils.isEmpty(orderId)) {
      getOrderDetail();
    }
  }

  private void getOrderDetail() {
    NetApi.getDrdOrderDetail(orderId, new BaseFDHandler<DrdOrderDetailResponse>(this) {
      @Override protected void onSuccess(DrdOrderDetailResponse response, String responseJson) {
        // Each level of the wrapper is checked. A response missing any level leaves the page
        // unchanged, which on the first load means it stays invisible.
        if (response != null && response.getData() != null && response.getData().getData() != null){
          mLlRoot.setVisibility(View.VISIBLE);
          orderDetail = response.getData().getData();
          setAddressInfo(orderDetail);
          setTimeShaftList(orderDetail);
          setPayInfo(orderDetail);
        }
      }
    });
  }

  private void setPayInfo(DrdOrderDetailResponse.DataBeanX.DataBean data) {
    // The freight value is shown as returned, with a ¥ prefix; for example, freight 12.5 gives
    // ¥12.5.
    mTvPreFee.setText("¥" + data.getFreight());
    // cancel_flag 0 shows the estimated-fee label together with the cancel button. Any other value
    // shows the plain fee label and hides the button.
    mTvPreFeeDesc.setText(data.getCancel_flag() == 0 ? "预估费用" : "费用");
    mTvCancel.setVisibility(data.getCancel_flag() == 0 ? View.VISIBLE : View.GONE);
  }

  private void setTimeShaftList(DrdOrderDetailResponse.DataBeanX.DataBean data) {
    // The ship id is passed even when there are no steps. The list is only replaced when it has at
    // least one entry, so a null or empty list keeps whatever the layout already shows.
    timeshaftLayout.setOrderId(data.getShip_id());
    if (data.getProcess() != null && data.getProcess().size() > 0){
      timeshaftLayout.setTimeShaftList(data.getProcess());
    }
  }

  private void setAddressInfo(DrdOrderDetailResponse.DataBeanX.DataBean data) {
    addressLayout.setSenderInfo(data.getSender_name(), data.getSender_tel(), data.getSender_addr());
    addressLayout.setReceiverInfo(data.getReceiver_name(), data.getReceiver_tel(), data.getReceiver_addr());
    addressLayout.actived();
  }

  @Override
  protected void initView() {
    initAddressLayout();
    initTimeshaftLayout();
    mLlRoot = ((LinearLayout) findViewById(R.id.ll_root));
    mImgBack = (TextView) findViewById(R.id.tv_back);
    mImgShare = (ImageView) findViewById(R.id.img_share);
    mTvPreFee = ((TextView) findViewById(R.id.tv_pre_fee));
    mTvPreFeeDesc = ((TextView) findViewById(R.id.tv_pre_fee_desc));
    mTvCancel = ((TextView) findViewById(R.id.tv_cancel));
    mTvCancel.setOnClickListener(this);
    mImgBack.setOnClickListener(this);
    mImgShare.setOnClickListener(this);
    // INVISIBLE rather than GONE keeps the layout's space while the page waits for getOrderDetail
    // to supply data.
    mLlRoot.setVisibility(View.INVISIBLE);
  }

  private void initAddressLayout() {
    addressLayout = (OrderDetailDrdAddressLayout) findViewById(R.id.layout_address_detail);
  }

  private void initTimeshaftLayout() {
    timeshaftLayout = (OrderDetailDrdTimeshaftLayout) findViewById(R.id.layout_time_shaft);
    // Weight 1 with MATCH_PARENT lets the timeline take the space left in its parent. These are
    // LinearLayout params, so the weight only applies inside a LinearLayout parent.
    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            1);
    timeshaftLayout.setLayoutParams(layoutParam);
    timeshaftLayout.activated(this);
  }

  @Override
  public void onClick(View v) {

    // This handles both the page's own views and the share sheet's views, because initShareDialog
    // registers this activity as their click listener too.
    if (v.getId() == R.id.tv_cancel){
      showCancelDialog();

    } else if(v.getId() == R.id.tv_back){
      finish();
    } else if (v.getId() == R.id.img_share) {
      showShareDialog();
    } else if(v.getId() == R.id.share_wx_friend) {
      getShareWxFriend();
    } else if(v.getId() == R.id.share_wx_sns) {
      getShareWxAll();
    } else if(v.getId() == R.id.share_cancel) {
      dismissShareDialog();
    }
  }

  private CancelOrderDialog cancelOrderDialog;
  private void showCancelDialog() {
    // The cancel dialog gets type 2 and the ship id. When it reports success, the detail is
    // fetched again so the fee label, cancel button and timeline show the server's new state.
    cancelOrderDialog = new DialogManager().buildCancelDialog(this).setType(2)
            .setOrderId(orderDetail.getShip_id())
            .setOnOrderCancelSucceedListener(new CancelOrderDialog.onOrderCancelSucceedListener() {
              @Override public void onCancelSucceed() {
                getOrderDetail();
              }
            });
    cancelOrderDialog.show();
  }

  private static final String appId = "YOUR_WECHAT_APP_ID";
  private static final String appSecret = "YOUR_WECHAT_APP_SECRET";
  /**
   * Resolved once, when the class is initialised; every share link is built from this host.
   */
  private static final String shareHost = NetHelper.getHostUrl();
  private AlertDialog shareDialog;
  private void initShareDialog() {
    View shareView = View.inflate(this, R.layout.dialog_share, null);
    TextView share_wx_friend = (TextView) shareView.findViewById(R.id.share_wx_friend);
    TextView share_wx_sns = (TextView) shareView.findViewById(R.id.share_wx_sns);
    TextView share_weibo = (TextView) shareView.findViewById(R.id.share_weibo);
    TextView share_cancel = (TextView) shareView.findViewById(R.id.share_cancel);
    View view_top_black = shareView.findViewById(R.id.view_top_black);
    share_wx_friend.setOnClickListener(this);
    share_wx_sns.setOnClickListener(this);
    share_weibo.setOnClickListener(this);
    share_cancel.setOnClickListener(this);
    view_top_black.setOnClickListener(this);
    // The view is set with zero padding. The window gets a fully transparent background, bottom
    // gravity and the AnimBottom animation, so the sheet sits at the bottom of the screen.
    AlertDialog.Builder shareBuilder = new AlertDialog.Builder(this)
            .setView(shareView, 0, 0, 0, 0)
            .setCancelable(true);
    shareDialog = shareBuilder.create();
    shareDialog.getWindow().setBackgroundDrawable(
            new ColorDrawable(Color.argb(0, 0, 0, 0)));
    shareDialog.getWindow().setGravity(Gravity.BOTTOM);
    shareDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
  }
  private void dismissShareDialog() {
    if (shareDialog != null && shareDialog.isShowing()) {
      shareDialog.dismiss();
    }
  }
  private void showShareDialog() {
    // Only shows the sheet when it is not already showing.
    if (shareDialog != null && !shareDialog.isShowing()) {
      shareDialog.show();
    }
  }

  /**
   * One service under the com.umeng.share descriptor holds the media set by the
   * init...ShareContent methods, and postShare sends that media.
   */
  final UMSocialService mController = UMServiceFactory
          .getUMSocialService("com.umeng.share");
  private SocializeListeners.SnsPostListener mSnsPostListener;

  private void initShare() {
    // 添加微信平台
    UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
    wxHandler.addToSocialSDK();

    // A second handler with setToCircle(true) adds the Moments target alongside the plain WeChat
    // one. Both handlers use the same app credentials.
    UMWXHandler wxCircleHandler = new UMWXHandler(this,appId,appSecret);
    wxCircleHandler.setToCircle(true);
    wxCircleHandler.addToSocialSDK();
    // 设置新浪SSO handler
    mController.getConfig().setSsoHandler(new SinaSsoHandler());

    // Kept as a field so that both WeChat posts report their outcome through the same toast logic.
    mSnsPostListener = new SocializeListeners.SnsPostListener() {
      @Override
      public void onStart() {
        Logger.d("开始分享");
      }

      @Override
      public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
        String text;
        // Code 200 is success and -101 adds a not-authorized hint. Any other code shows the
        // failure text with the number in brackets and no hint.
        if(eCode == 200){
          text = "分享成功";
          Tips.tipLong(text);
        }else{
          if(eCode == -101){
            text = "没有授权";
          }else{
            text = "";
          }
          Tips.tipLong("分享失败[" + eCode + "] " + text);
        }
      }
    };

  }

  private void getShareWxFriend() {
    // The title and summary come from the server. The sheet is closed only inside onSuccess, after
    // posting, so a request that never succeeds leaves it open.
    NetApi.getShareOrder(new BaseFDHandler<ShareOrderBean>(this) {
      @Override protected void onSuccess(ShareOrderBean response, String responseJson) {
        String text = response.getData().getData().getSummary();
        String title = response.getData().getData().getTitie();
        initWeiXinShareContent(title,text);
        // initWeiXinShareContent has just set the controller's media, and postShare now sends it
        // to the WeChat friend target.
        mController.postShare(DrdOrderDetailActivity.this, SHARE_MEDIA.WEIXIN, mSnsPostListener);
        dismissShareDialog();
      }
    }, 5000, orderDetail.getShip_id());
  }
  private void initWeiXinShareContent(String title,String aboutText) {
    // Without a loaded order there is no id for the link, so no media is set here.
    if (orderDetail == null){
      return;
    }
    WeiXinShareContent weixinContent = new WeiXinShareContent();
    weixinContent.setTitle(title);
    weixinContent.setShareContent(aboutText);
    // The link points to the order share page on the configured host: the host, then
    // /flow/view/order_share?order_id=, then the ship id.
    weixinContent.setTargetUrl(shareHost + "/flow/view/order_share?order_id="+ orderDetail.getShip_id());
    // The user's saved avatar URL is preferred; when none is stored, the bundled default image is
    // used instead.
    String headUrl = PrefUtil.getString("head_portrait_url", "");
    if (!TextUtils.isEmpty(headUrl)){
      weixinContent.setShareImage(new UMImage(this,headUrl));
    } else {
      weixinContent.setShareImage(new UMImage(this,R.drawable.morentouxiang));
    }
    // 设置分享内容
    mController.setShareMedia(weixinContent);
  }

  private void getShareWxAll() {
    NetApi.getShareOrder(new BaseFDHandler<ShareOrderBean>(this) {
      @Override protected void onSuccess(ShareOrderBean response, String responseJson) {
        String titie = response.getData().getData().getTitie();
        String text = response.getData().getData().getSummary();
        initCircleShareContent(titie,text);
        // Same flow as the friend share, but it uses circle content and the WEIXIN_CIRCLE target.
        mController.postShare(DrdOrderDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, mSnsPostListener);
        dismissShareDialog();
      }
    }, 5000, orderDetail.getShip_id());
  }
  private void initCircleShareContent(String title,String aboutText) {
    if (orderDetail == null){
      return;
    }
    // Mirrors initWeiXinShareContent field for field, with only the content type differing, so a
    // change to the link or image has to be made in both methods.
    CircleShareContent weixinContent = new CircleShareContent();
    weixinContent.setTitle(title);
    weixinContent.setShareContent(aboutText);
    weixinContent.setTargetUrl(shareHost + "/flow/view/order_share?order_id="+ orderDetail.getShip_id());
    String headUrl = PrefUtil.getString("head_portrait_url", "");
    if (!TextUtils.isEmpty(headUrl)){
      weixinContent.setShareImage(new UMImage(this,headUrl));
    } else {
      weixinContent.setShareImage(new UMImage(this,R.drawable.morentouxiang));
    }
    // 设置分享内容
    mController.setShareMedia(weixinContent);
  }

}
