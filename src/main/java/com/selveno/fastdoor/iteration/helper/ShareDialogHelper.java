/*
 * Shows a bottom share sheet and posts content to WeChat friends, WeChat Moments or Sina Weibo
 * through the Umeng social SDK. Each showShareDialog call stores the context statically and then
 * runs init. init registers the WeChat handlers, Sina SSO and a result listener, and sets one
 * share content per platform on the shared controller. Only after that is the sheet inflated and
 * shown. The order matters because init and getShareDialogView both read mContext. A click posts
 * to the chosen platform and dismisses the sheet. The dismiss listener clears the stored dialog
 * and context only if that dialog is still the current one.
 */
package com.selveno.fastdoor.iteration.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.bean.ShareController;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享弹窗的帮助类
 */
public class ShareDialogHelper {

	private ShareDialogHelper() {
	}
	
	/**
	 * Set at the start of each show and cleared on dismiss. The click listener posts with this
	 * context, so a post needs the sheet that was shown last to still be open.
	 */
	private static Context mContext;
	private static AlertDialog shareDialog;

	/**
	 * A single controller serves every show; each init sets fresh share content on it, replacing
	 * what an earlier show set.
	 */
	private static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	// 参数为该应用的微信appId
	private final static String appId = "YOUR_WECHAT_APP_ID";
	private final static String appSecret = "YOUR_WECHAT_APP_SECRET";
	
	/**
	 * 显示分享弹窗
	 * @param targetUrl	跳转页面的地址
	 * @param imageUrl	图片的url地址, 如果传入的图片不为空,则优先展示该图片
	 * @param resId	图片的资源id, 如果imageUrl传入的为空,则以该参数为展示图片
	 */
	public static AlertDialog showShareDialog(Context context, String title, String content,
			String targetUrl, String imageUrl, int resId) {
		mContext = context;
		init(title, content, targetUrl, imageUrl, resId);

		shareDialog = DialogHelper.showBottomAlertDialog(context, getShareDialogView());
		releaseOnDismiss(shareDialog);
		return shareDialog;
	}

	/**
	 * 显示分享弹窗
	 * @param shareController 该局部变量管理分享弹窗的所有参数内容
	 */
	public static AlertDialog showShareDialog(Context context, ShareController shareController) {
		// A null controller returns null, and no context is stored and no dialog is shown.
		if (shareController == null) return null;
		mContext = context;
		init(shareController.getTitle(), shareController.getContent(),
				shareController.getTargetUrl(), shareController.getImageUrl(), shareController.getImageResId());

		shareDialog = DialogHelper.showBottomAlertDialog(context, getShareDialogView());
		releaseOnDismiss(shareDialog);
		return shareDialog;
	}

	private static void releaseOnDismiss(final AlertDialog dialog) {
		if (dialog == null) return;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// The identity check means dismissing an older sheet after a newer one was shown
				// leaves the newer sheet's dialog and context in place.
				if (shareDialog == dialog) {
					shareDialog = null;
					mContext = null;
				}
			}
		});
	}

	private static void init(String title, String content,
				String targetUrl, String imageUrl, int resId) {
		initShare();
		initWeiXinShareContent(title, content, targetUrl, imageUrl, resId);
		initCircleShareContent(title, content, targetUrl, imageUrl, resId);
		initSinaShareContent(title, content, targetUrl, imageUrl, resId);
	}

	private static void initShare(){
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mContext, appId, appSecret);
		wxHandler.addToSocialSDK();

		// 添加微信朋友圈
		UMWXHandler circleHandler = new UMWXHandler(mContext,
				appId, appSecret);
		circleHandler.setToCircle(true);
		circleHandler.addToSocialSDK();

		//添加新浪sso授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// The listener is rebuilt on every init. An eCode of 200 reports success, -101 adds a
		// no-authorization note, and any other code shows just the number.
		mSnsPostListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				Logger.d("开始分享");
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
						SocializeEntity entity) {
				if (eCode == 200) {
					Tips.tipLong("分享成功");
				} else {
					Tips.tipLong("分享失败[" + eCode + "] " +
							(eCode == -101 ? "没有授权" : ""));
				}
			}
		};
	}

	private static SocializeListeners.SnsPostListener mSnsPostListener;

	private static View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each of the three platform buttons posts first and then dismisses. Cancel and the
			// dark top area only dismiss.
			switch (v.getId()) {
				case R.id.share_wx_friend:
					mController.postShare(mContext, SHARE_MEDIA.WEIXIN, mSnsPostListener);
					dismissShareDialog();
					break;
				case R.id.share_wx_sns:
					mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, mSnsPostListener);
					dismissShareDialog();
					break;
				case R.id.share_weibo:
					mController.postShare(mContext, SHARE_MEDIA.SINA, mSnsPostListener);
					dismissShareDialog();
					break;
				case R.id.share_cancel:
				case R.id.view_top_black:
					dismissShareDialog();
					break;
			}
		}
	};

	// 获取分享弹窗的View
	private static View getShareDialogView() {
		// The layout is inflated with mContext, so mContext must be set before this runs.
		View dialogView = View.inflate(mContext, R.layout.dialog_share, null);

		TextView share_wxfriend = (TextView) dialogView.findViewById(R.id.share_wx_friend);
		TextView share_wxsns = (TextView) dialogView.findViewById(R.id.share_wx_sns);
		TextView share_sina = (TextView) dialogView.findViewById(R.id.share_weibo);
		TextView share_cancel = (TextView) dialogView.findViewById(R.id.share_cancel);
		View view_black = dialogView.findViewById(R.id.view_top_black);

		share_wxfriend.setOnClickListener(mClickListener);
		share_wxsns.setOnClickListener(mClickListener);
		share_sina.setOnClickListener(mClickListener);
		share_cancel.setOnClickListener(mClickListener);
		view_black.setOnClickListener(mClickListener);
		return dialogView;
	}

	private static void dismissShareDialog() {
		// Only a sheet that is showing is dismissed. Dismissing it triggers the listener from
		// releaseOnDismiss, which clears mContext.
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
	}

	/**
	 * 微信分享
	 */
	private static void initWeiXinShareContent(String title, String content,
			String targetUrl, String imageUrl, int resId) {
		// 微信分享
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(title);// 标题
		weixinContent.setShareContent(content);// 内容
		weixinContent.setTargetUrl(targetUrl);// 地址
		// A non-empty URL takes priority over the resource id. For example, imageUrl "" or null
		// with resId set gives a resource image; Moments and Weibo use the same rule.
		if (!TextUtils.isEmpty(imageUrl)) {
			weixinContent.setShareImage(new UMImage(mContext, imageUrl));
		} else {
			weixinContent.setShareImage(new UMImage(mContext, resId));
		}
		// The WeChat content is set on the shared controller first, then the Moments and Weibo
		// content are set on the same controller in turn.
		mController.setShareMedia(weixinContent);
	}

	/**
	 * 微信朋友圈分享
	 */
	private static void initCircleShareContent(String title, String content,
			String targetUrl, String imageUrl, int resId) {
		// 微信朋友圈分享
		CircleShareContent circleContent = new CircleShareContent();
		circleContent.setTitle(title);// 标题
		circleContent.setShareContent(content);// 内容
		circleContent.setTargetUrl(targetUrl);// 地址
		if (!TextUtils.isEmpty(imageUrl)) {
			circleContent.setShareImage(new UMImage(mContext, imageUrl));
		} else {
			circleContent.setShareImage(new UMImage(mContext, resId));
		}
		mController.setShareMedia(circleContent);
	}

	/**
	 * 新浪微博分享
	 */
	private static void initSinaShareContent(String title, String content,
			String targetUrl, String imageUrl, int resId) {
		// 新浪微博分享
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setTitle(title);// 标题
		sinaContent.setShareContent(content);// 内容
		sinaContent.setTargetUrl(targetUrl);// 地址

		if (!TextUtils.isEmpty(imageUrl)) {
			sinaContent.setShareImage(new UMImage(mContext, imageUrl));
		} else {
			sinaContent.setShareImage(new UMImage(mContext, resId));
		}
		mController.setShareMedia(sinaContent);
	}
	
}
