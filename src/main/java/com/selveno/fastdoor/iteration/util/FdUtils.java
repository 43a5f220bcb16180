/*
 * Static helpers shared by the app's screens. Many of them build an Intent with named extras and
 * start NewPageActivity, the chat screen, the map screen or the app store. NewPageActivity is
 * handed a fragment class name in "fragmentName". The web starters all use one extra layout: a
 * title, the fragment name, an optional share flag and the WebPageController itself. The service
 * and courier starters first attach a ChatController and an order-chat listener. Other methods
 * keep cached chat-user profiles in step with incoming data, read phone contacts through the
 * content resolver, format numbers and text, and schedule work on FdCommon's shared thread pool or
 * main handler. Login state is read from PrefUtil's "user_id", which gates both chatting and push
 * alias binding.
 */
package com.selveno.fastdoor.iteration.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.model.LatLng;
import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.Group;
import com.selveno.fastdoor.bean.GroupNew;
import com.selveno.fastdoor.iteration.activity.FdChatActivity;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.activity.UserOrderDetailActivity;
import com.selveno.fastdoor.iteration.bean.ChatController;
import com.selveno.fastdoor.iteration.bean.FriendContact;
import com.selveno.fastdoor.iteration.bean.GetServicersBean;
import com.selveno.fastdoor.iteration.bean.ShareController;
import com.selveno.fastdoor.iteration.bean.UserServiceBean;
import com.selveno.fastdoor.iteration.bean.WebPageController;
import com.selveno.fastdoor.iteration.fragment.CommonWebFragment;
import com.selveno.fastdoor.iteration.fragment.CourierWebPageFragment;
import com.selveno.fastdoor.iteration.fragment.ImagePreviewFragment;
import com.selveno.fastdoor.iteration.fragment.ServiceDetailFragment;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.huanxin.applib.utils.UserUtils;
import com.selveno.fastdoor.iteration.huanxin.domain.User;
import com.selveno.fastdoor.iteration.impl.OnEnterAgencyOrderChatListener;
import com.selveno.fastdoor.iteration.impl.OnEnterUserServiceOrderChatListener;
import com.selveno.fastdoor.iteration.interf.OnEnterOrderChatListener;
import com.selveno.fastdoor.iteration.interf.OnItemPickedListener;
import com.selveno.fastdoor.iteration.interf.OnProgressChangeListener;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.module.order.act.ActMap;
import com.selveno.fastdoor.module.user.act.LoginActivity;
import com.selveno.push.manager.GTPushManager;
import com.easemob.chat.EMMessage;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has no instance state; the only shared state it touches is FdCommon's handler, thread pool and
 * group lists, plus values in PrefUtil.
 */
public class FdUtils {

    /**
     * Private so the class cannot be instantiated; every member is reached statically.
     */
    private FdUtils() {
    }

    /**
     * Opens the dialer with the number already filled in rather than placing the call, so the user
     * still confirms, and ACTION_DIAL needs no call permission. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context, such as the application, start it.
     */
    public static void call(Context context, String phoneNumber) {
        Logger.e("start call phoneNumber = " + phoneNumber);
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // When no app handles ACTION_DIAL, the number is shown in a single-button dialog so
            // the user can dial it by hand.
            DialogHelper.showSingleButtonDialog(context, "提示", "您的设备不能直接跳转拨号，请手动拨号:" + phoneNumber);
        }
    }

    public static final int REQUEST_PHONE_SETTING = 0x101;

    /**
     * Shows a warning that contact access was refused or failed and must be granted in the system
     * settings. The button listener passed here has an empty body.
     */
    public static void showPhonePermissionFalseDialog(final Fragment fragment, final int request_code) {
        DialogHelper.showWarningDialog(fragment.getContext(), "获取通讯录失败", "获取通讯录权限已被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能将无法正常使用", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 返回非空的字符串
     *
     * @param value        需要判断是否为null或者空
     * @param valueIfEmpty 空值替代值
     */
    public static String nonNullString(String value, String valueIfEmpty) {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back. A null fallback is
        // itself replaced by "", so the result is never null. Examples: (null, "n/a") gives "n/a",
        // ("", null) gives "", and ("x", "n/a") gives "x".
        if (TextUtils.isEmpty(value)) {
            if (valueIfEmpty == null) {
                return "";
            }
            return valueIfEmpty;
        }
        return value;
    }

    /**
     * 返回非空的字符串
     *
     * @param value 需要判断是否为null或者空
     */
    public static String nonNullString(String value) {
        return nonNullString(value, "");
    }


    /**
     * Replacing "\n" with "\n" leaves the text unchanged, so this overload only turns null into
     * "".
     */
    public static String fixLineString(String value) {
        return FdUtils.fixLineString(value, "\n");
    }

    public static String fixLineString(String value, String replacement) {
        // The inner nonNullString makes a null value safe before replace is called. Example:
        // ("a\nb", " ") gives "a b", and (null, " ") gives "".
        return nonNullString(nonNullString(value).replace("\n", replacement));
    }

    /**
     * Runs the task on the shared executor from FdCommon, off the main thread, so the runnable
     * must not touch views directly.
     */
    public static void runOnThreadPool(Runnable runnable) {
        FdCommon.getThreadPool().execute(runnable);
    }

    /**
     * Posts to the shared main-thread handler, so the runnable runs on a later loop pass even when
     * this is called from the main thread.
     */
    public static void runOnUIThread(Runnable runnable) {
        FdCommon.getMainHandler().post(runnable);
    }

    /**
     * Same handler as runOnUIThread, with the delay given in milliseconds. It has the same effect
     * as postDelayed further down, except that the delay is an int.
     */
    public static void runOnUIThreadDelay(Runnable runnable, int mills) {
        FdCommon.getMainHandler().postDelayed(runnable, mills);
    }

    /**
     * 启动配送员的web页面
     *
     * @param context  context
     * @param user_id  聊天对象的user_id
     * @param nickname 聊天对象的昵称
     */
    public static void startCourierWebPage(Context context, String user_id, String nickname, String head_url) {
        // Defaults to showing the chat bar.
        startCourierWebPage(context, user_id, nickname, head_url, true);
    }

    /**
     * 启动配送员的web页面
     *
     * @param context         context
     * @param user_id         聊天对象的user_id
     * @param nickname        聊天对象的昵称
     * @param show_chat_bar   true : show the chat bar , false don't show the chat bar.
     */
    public static void startCourierWebPage(Context context, String user_id, String nickname, String head_url, boolean show_chat_bar) {
        // Packs the chat target into a ChatController, which then travels to the page as an Intent
        // extra.
        ChatController chatController = new ChatController(show_chat_bar);
        chatController.setToChatUserId(user_id);
        chatController.setToChatUserName(nickname);
        chatController.setToChatAvatar(head_url);
        FdUtils.startCourierWebPage(context, chatController);
    }

    public static void startCourierWebPage(Context context, ChatController chatController) {
        // A null controller and an empty target id both abort with only a log line; the user sees
        // nothing.
        if (chatController == null) {
            Logger.e("chatController is null , cannot start courier web page");
            return;
        }
        if (TextUtils.isEmpty(chatController.getToChatUserId())) {
            Logger.e("the user_id is empty , cannot start courier web page");
            return;
        }
        // Replaces any listener the caller already set, so pages opened here always use the agency
        // order-chat listener.
        chatController.setOnEnterOrderChatListener(new OnEnterAgencyOrderChatListener());
        Intent mapAgencyWebPageInt = new Intent(context, NewPageActivity.class);
        // Sets intent_show_bar to false and names CourierWebPageFragment in the fragmentName
        // extra; the controller goes under key_chat_controller.
        mapAgencyWebPageInt.putExtra("intent_show_bar", false);
        mapAgencyWebPageInt.putExtra("fragmentName", CourierWebPageFragment.class.getName());
        mapAgencyWebPageInt.putExtra("key_chat_controller", chatController);
        context.startActivity(mapAgencyWebPageInt);
    }

    /**
     * @param title              网页标题
     * @param web_url            要显示的网址
     * @param is_need_javascript 是否需要javascript
     */
    public static void startSimpleWeb(Context context, String title, String web_url, boolean is_need_javascript) {
        // Wraps the three values in a WebPageController and defers to startCommonWeb, which keeps
        // the JavaScript flag exactly as given.
        startCommonWeb(context, new WebPageController(title, web_url, is_need_javascript));
    }

    /**
     * 启动通用的网页显示，该方法需要传递一个WebPageController实体类，用来配置网页显示的各项参数
     *
     * @param context    context
     * @param webContent 网页显示实体内容，不可为null
     */
    public static void startCommonWeb(Context context, WebPageController webContent) {
        // A null controller is rejected with a log line, because every extra below reads from it.
        if (webContent == null) {
            Logger.e("the webContent cannot be null to show a new web page");
            return;
        }
        // Sets the title under intent_back and the fragment under fragmentName. intent_show_right
        // is added only when a ShareController is present; otherwise the extra is absent and the
        // receiver's default applies.
        Intent aWebPageInt = new Intent(context, NewPageActivity.class);
        aWebPageInt.putExtra("intent_back", webContent.getTitle());
        aWebPageInt.putExtra("fragmentName", CommonWebFragment.class.getName());
        ShareController shareController = webContent.getShareController();
        if (shareController != null) {
            aWebPageInt.putExtra("intent_show_right", shareController.isShowShare());
        }
        aWebPageInt.putExtra("key_web_content", webContent);
        // Only ActivityNotFoundException is caught here; it is logged and the page quietly does
        // not open. The three for-result starters below have no such catch.
        try {
            context.startActivity(aWebPageInt);
        } catch (ActivityNotFoundException e) {
            Logger.e("Activity was not found to start common web activity ");
            e.printStackTrace();
        }
    }

    /**
     * @param fragment          从哪个fragment页面启动一个网页显示，返回结果在此fragment的onActivityResult中接收
     * @param webContent        网页显示实体内容
     * @param requestResultCode 请求码
     */
    public static void fragmentStartCommonWebForResult(Fragment fragment, WebPageController webContent, int requestResultCode) {
        // Both the controller and the fragment must be non-null, or the method logs and returns
        // without starting anything.
        if (webContent == null) {
            Logger.e("the webContent cannot be null to show a new web page");
            return;
        }
        if (fragment == null) {
            Logger.e("the fragment to start a activity is null");
            return;
        }
        // Turns JavaScript on in the caller's own controller object before it goes into the
        // Intent, so the caller's instance carries the change afterward too.
        webContent.setNeedJs(true);
        Intent aWebPageInt = new Intent(fragment.getActivity(), NewPageActivity.class);
        aWebPageInt.putExtra("intent_back", webContent.getTitle());
        aWebPageInt.putExtra("fragmentName", CommonWebFragment.class.getName());
        ShareController shareController = webContent.getShareController();
        if (shareController != null) {
            aWebPageInt.putExtra("intent_show_right", shareController.isShowShare());
        }
        aWebPageInt.putExtra("key_web_content", webContent);
        // The result comes back to this fragment's onActivityResult under requestResultCode.
        fragment.startActivityForResult(aWebPageInt, requestResultCode);
    }

    /**
     * @param activity          从哪个activity页面启动一个网页显示，返回结果在此activity的onActivityResult中接收
     * @param webContent        网页显示实体内容
     * @param requestResultCode 请求码
     */
    public static void activityStartCommonWebForResult(Activity activity, WebPageController webContent, int requestResultCode) {
        // Same checks as the fragment variant; here the result is delivered to the activity's
        // onActivityResult.
        if (webContent == null) {
            Logger.e("the webContent cannot be null to show a new web page");
            return;
        }
        if (activity == null) {
            Logger.e("activity is null");
            return;
        }

        // JavaScript is forced on, as in every for-result starter.
        webContent.setNeedJs(true);
        Intent aWebPageInt = new Intent(activity, NewPageActivity.class);
        aWebPageInt.putExtra("intent_back", webContent.getTitle());
        aWebPageInt.putExtra("fragmentName", CommonWebFragment.class.getName());
        ShareController shareController = webContent.getShareController();
        if (shareController != null) {
            aWebPageInt.putExtra("intent_show_right", shareController.isShowShare());
        }
        aWebPageInt.putExtra("key_web_content", webContent);
        activity.startActivityForResult(aWebPageInt, requestResultCode);
    }

    /**
     * Same steps for the framework PreferenceFragment, which is a separate type from the androidx
     * Fragment handled by the overload above.
     */
    public static void fragmentStartCommonWebForResult(PreferenceFragment fragment, WebPageController webContent, int requestResultCode) {
        if (webContent == null) {
            Logger.e("the webContent cannot be null to show a new web page");
            return;
        }
        if (fragment == null) {
            Logger.e("the fragment to start a activity is null");
            return;
        }
        webContent.setNeedJs(true);
        Intent aWebPageInt = new Intent(fragment.getActivity(), NewPageActivity.class);
        aWebPageInt.putExtra("intent_back", webContent.getTitle());
        aWebPageInt.putExtra("fragmentName", CommonWebFragment.class.getName());
        ShareController shareController = webContent.getShareController();
        if (shareController != null) {
            aWebPageInt.putExtra("intent_show_right", shareController.isShowShare());
        }
        aWebPageInt.putExtra("key_web_content", webContent);
        fragment.startActivityForResult(aWebPageInt, requestResultCode);
    }

    /**
     * 启动服务详情的页面
     *
     * @param context       the context     上下文内容
     * @param user_id       the user_id     服务人员的user_id
     * @param nickname      the nickname    服务人员的昵称
     * @param head_url      the head_url    服务人员的头像地址
     * @param show_chat_bar true : show the chat bar , false don't show the chat bar.
     * @param service_id    服务的id
     */
    public static void startServiceDetail(Context context, final int user_id, final String nickname, final String head_url, boolean show_chat_bar, int service_id) {
        // The int id becomes a string by concatenation; for example, 42 gives "42". The empty
        // check in the next overload therefore never fails on this path.
        ChatController chatController = new ChatController(show_chat_bar);
        chatController.setToChatUserId(user_id + "");
        chatController.setToChatUserName(nickname);
        chatController.setToChatAvatar(head_url);
        FdUtils.startServiceDetail(context, chatController, service_id);
    }

    /**
     * 启动服务详情的页面
     *
     * @param context        the context         上下文内容
     * @param chatController the chatController  服务人员的信息
     * @param service_id     服务的id
     */
    public static void startServiceDetail(Context context, ChatController chatController, int service_id) {
        // Null controller or empty target id aborts with a log line only.
        if (chatController == null) {
            Logger.e("chatController is null , cannot start courier web page");
            return;
        }
        if (TextUtils.isEmpty(chatController.getToChatUserId())) {
            Logger.e("the user_id is empty , cannot start courier web page");
            return;
        }
        // Overwrites any caller-set listener with the agency order-chat listener, as
        // startCourierWebPage does.
        chatController.setOnEnterOrderChatListener(new OnEnterAgencyOrderChatListener());

        Intent mapAgencyWebPageInt = new Intent(context, NewPageActivity.class);
        // The title is fixed to "服务详情" (service detail) and the right-side item is shown with an
        // empty label. The page fragment is ServiceDetailFragment, and the service id travels as
        // an int under key_service_id.
        mapAgencyWebPageInt.putExtra("intent_back", "服务详情");
        mapAgencyWebPageInt.putExtra("intent_show_right", true);
        mapAgencyWebPageInt.putExtra("intent_right", "");
        mapAgencyWebPageInt.putExtra("fragmentName", ServiceDetailFragment.class.getName());
        mapAgencyWebPageInt.putExtra("key_chat_controller", chatController);
        mapAgencyWebPageInt.putExtra("key_service_id", service_id);
        context.startActivity(mapAgencyWebPageInt);
    }

    /**
     * Builds a web-based service detail page with both chat and sharing attached, then opens it
     * through startCommonWeb. JavaScript is on, and the page's share flag comes from the
     * ShareController. A null servicer or service bean stops it with a log line.
     */
    public static void startServiceDetail(Context context, GetServicersBean.ServicerBean servicer, UserServiceBean sb) {
        if (servicer == null || sb == null) {
            Logger.e("servicer is null or serviceBean is null");
            return;
        }
        int cid = servicer.getCid();
        // Prefers the nickname and falls back to the plain name when the nickname is null or
        // empty.
        String uname = FdUtils.nonNullString(servicer.getNickname(), servicer.getName());
        // Both %s slots are filled with ids. For example, cid 7 and service id 9 give the host
        // followed by "/flow/view/serviceDetail?user_id=7&service_id=9".
        String url = String.format(NetHelper.getHostUrl() + "/flow/view/serviceDetail?user_id=%s&service_id=%s", cid + "", sb.getService_id());
        WebPageController webPageController = new WebPageController("服务详情", url, true);

        ChatController chatController = new ChatController(true);
        chatController.setToChatUserId(cid + "");
        chatController.setToChatUserName(uname);
        chatController.setToChatAvatar(servicer.getHead_portrait_url());
        // Unlike the other starters, this listener is built from the service bean itself rather
        // than being the agency listener.
        chatController.setOnEnterOrderChatListener(new OnEnterUserServiceOrderChatListener(sb));
        webPageController.setChatController(chatController);


        // The share target is the same page URL. The title joins the display name, "的服务-", the
        // service title and "，请收藏", and the description becomes the share content.
        ShareController shareController = new ShareController(true);
        shareController.setTargetUrl(url);
        shareController.setTitle(uname + "的服务-" + sb.getTitle() + "，请收藏");
        shareController.setContent(sb.getDesc());
        List<String> pics = sb.getPics();
        // The first picture, if the list is non-empty, becomes the share image URL; the app icon
        // resource is set as the image resource in every case.
        if (pics != null && pics.size() > 0) {
            shareController.setImageUrl(pics.get(0));
        }
        shareController.setImageResId(R.drawable.icon);

        webPageController.setShareController(shareController);

        FdUtils.startCommonWeb(context, webPageController);
    }

    /**
     * Each shorter chat overload funnels into the seven-argument version, filling a missing
     * avatar, default message or listener with null and auto-send with false.
     */
    public static void chat(Context context, String toChatUserId, String userNick) {
        chat(context, toChatUserId, userNick, null, null, false, null);
    }

    public static void chat(Context context, String toChatUserId, String userNick, String message_avatar) {
        chat(context, toChatUserId, userNick, message_avatar, null);
    }

    public static void chat(Context context, String toChatUserId, String userNick, final OnEnterOrderChatListener onEnterOrderChatListener) {
        chat(context, toChatUserId, userNick, null, null, false, onEnterOrderChatListener);
    }

    public static void chat(Context context, String toChatUserId, String userNick,
                            String defaultMessage, boolean isAutoSend) {
        chat(context, toChatUserId, userNick, null, defaultMessage, isAutoSend, null);
    }

    public static void chat(Context context, String toChatUserId, String userNick, String message_avatar,
                            final OnEnterOrderChatListener onEnterOrderChatListener) {
        chat(context, toChatUserId, userNick, message_avatar, null, false, onEnterOrderChatListener);
    }

    /**
     * Checks login, validates the target, refreshes the cached profile of the other party, and
     * then opens the one-to-one chat screen.
     */
    public static void chat(Context context, String toChatUserId, String userNick, String message_avatar,
                            String defaultMessage, boolean isAutoSend, final OnEnterOrderChatListener onEnterOrderChatListener) {
        // A stored user id of 0 means not logged in; the login screen opens and a short tip is
        // shown instead of the chat.
        int currentUserId = PrefUtil.getInt("user_id");
        Logger.i("currentUserId = " + currentUserId);
        if (currentUserId == 0) {
            context.startActivity(new Intent(context, LoginActivity.class));
            Tips.tipShort("未登录，请先登录");
            return;
        }
        // An empty target id is only logged, with no tip shown.
        if (TextUtils.isEmpty(toChatUserId)) {
            Logger.e("toChatUserId is empty");
            return;
        }
        // Compares as strings, so a logged-in user 7 asking to chat with "7" gets the "不能与自己聊天"
        // (cannot chat with yourself) tip and nothing opens.
        if ((currentUserId + "").equals(toChatUserId)) {
            Tips.tipShort("不能与自己聊天");
            return;
        }
        boolean needUpdate = false;
        // Only non-empty values that differ from the cache replace cached ones, and the profile is
        // saved once, only if something changed.
        User chatUserInfo = UserUtils.getUserInfo(toChatUserId);
        if (!TextUtils.isEmpty(message_avatar) && !message_avatar.equals(chatUserInfo.getAvatar())) {
            chatUserInfo.setAvatar(message_avatar);
            needUpdate = true;
        }
        if (!TextUtils.isEmpty(userNick) && !userNick.equals(chatUserInfo.getNick())) {
            chatUserInfo.setNick(userNick);
            needUpdate = true;
        }
        if (needUpdate) {
            UserUtils.saveUserInfo(chatUserInfo);
        }

        Logger.i("go to chat activity , toChatUserId = " + toChatUserId + ", userNick = " + userNick);
        Intent intent = new Intent(context, FdChatActivity.class);
        // chatType 1 is the one-to-one value, the same number getChatTypeValue returns for a plain
        // chat.
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", toChatUserId + "");
        // The default message and the auto-send flag are added together, and only when a message
        // is given; with no message, isAutoSend is dropped.
        if (!TextUtils.isEmpty(defaultMessage)) {
            intent.putExtra("key_default_msg", defaultMessage);
            intent.putExtra("key_auto_send", isAutoSend);
        }
        // The listener extra is added even when it is null.
        intent.putExtra("key_on_enter_order_chat_listener", onEnterOrderChatListener);
        context.startActivity(intent);
    }

    /**
     * Opens the image viewer with the bar hidden, starting at the given index, and uses the
     * scale-in transition from animStartActivity.
     */
    public static void startImagePreviewActivity(Activity activity, ArrayList<String> dataList, int index) {
        Intent intent = new Intent(activity, NewPageActivity.class);
        intent.putExtra("intent_show_bar", false);
        intent.putExtra("fragmentName", ImagePreviewFragment.class.getName());
        intent.putStringArrayListExtra("key_photo_data", dataList);
        intent.putExtra("key_index", index);
        animStartActivity(activity, intent);
    }

    /**
     * Opens the order detail screen with order_id passed under "ORDER_ID".
     */
    public static void startUserOrderDetail(Context context, String order_id, int itemPosition) {
        Intent intent = new Intent(context, UserOrderDetailActivity.class);
        intent.putExtra("ORDER_ID", order_id);
        context.startActivity(intent);
    }

    public static void startUserOrderDetailNew(Context context, String order_id) {
        Intent intent = new Intent(context, UserOrderDetailActivity.class);
        intent.putExtra("ORDER_ID", order_id);
        context.startActivity(intent);
    }

    /**
     * 从环信的消息中获取客户的信息，并保存，以便之后使用
     *
     * @param message the message that from the easemob chat manager.
     */
    public static void updateUserByMessage(EMMessage message) {
        // A null message is ignored.
        if (message == null) {
            return;
        }
        Logger.d("message to = " + message.getTo());
        Logger.d("message chat type = " + message.getChatType());

        // The sender's name is the cache key. Each attribute is read with an empty or zero
        // default, so a missing attribute never overwrites stored data.
        String from_user_name = message.getFrom();
        boolean needUpdate = false;
        User userInfo = UserUtils.getUserInfo(from_user_name);
        String message_avatar = message.getStringAttribute("msg_avatar", "");
        if (!TextUtils.isEmpty(message_avatar) && !message_avatar.equals(userInfo.getAvatar())) {
            userInfo.setAvatar(message_avatar);
            needUpdate = true;
        }
        String message_nickname = message.getStringAttribute("msg_nickname", "");
        if (!TextUtils.isEmpty(message_nickname) && !message_nickname.equals(userInfo.getNick())) {
            userInfo.setNick(message_nickname);
            needUpdate = true;
        }
        String message_city = message.getStringAttribute("msg_city", "");
        if (!TextUtils.isEmpty(message_city) && !message_city.equals(userInfo.getCity())) {
            userInfo.setCity(message_city);
            needUpdate = true;
        }
        // A status of 0 counts as "not sent", so a message can never store 0 as a user's status.
        int message_status = message.getIntAttribute("msg_status", 0);
        if (message_status != 0 && userInfo.getStatus() != message_status) {
            userInfo.setStatus(message_status);
            needUpdate = true;
        }
        // One save covers every field that changed, and the log line records the values the
        // message carried.
        if (needUpdate) {
            UserUtils.saveUserInfo(userInfo);
            Logger.i("updateUserByMessage username = " + from_user_name + ",avatar = "
                    + message_avatar + ",nick = " + message_nickname + ",city = "
                    + message_city + ",status = " + message_status);
        }
    }

    /**
     * Follows the same rule as chat(): a non-empty avatar or nickname that differs from the cache
     * replaces it. Nothing is saved when the values match or are empty.
     */
    public static void updateUser(String uid, String nick, String http_avatar) {
        String alias = uid;
        String imgUri = http_avatar;
        String nickName = nick;
        User userInfo = UserUtils.getUserInfo(alias);
        boolean needUpdate = false;
        if (!TextUtils.isEmpty(imgUri) && !imgUri.equals(userInfo.getAvatar())) {
            userInfo.setAvatar(imgUri);
            needUpdate = true;
        }
        if (!TextUtils.isEmpty(nickName) && !nickName.equals(userInfo.getNick())) {
            userInfo.setNick(nickName);
            needUpdate = true;
        }

        if (needUpdate) {
            UserUtils.saveUserInfo(userInfo);
        }
    }

    /**
     * Reads the stored "courier_status" and maps it with the int overload near the end of the
     * class.
     */
    public static String getCourierStatusStr() {
        return getCourierStatusStr(PrefUtil.getInt("courier_status"));
    }

    /**
     * 通过 {@link EMMessage.ChatType} 获取其integer形式
     */
    public static int getChatTypeValue(EMMessage.ChatType chatType) {
        // Maps Chat to 1, GroupChat to 2 and ChatRoom to 3; null or any other type also gives 1,
        // the same as a one-to-one chat.
        if (chatType == EMMessage.ChatType.Chat) {
            return 1;
        } else if (chatType == EMMessage.ChatType.GroupChat) {
            return 2;
        } else if (chatType == EMMessage.ChatType.ChatRoom) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Trims the Editable in place toward a value with at most two decimals. Each call removes at
     * most one leading character and at most one digit after the second decimal. A null Editable
     * is ignored.
     */
    public static void check2DecimalNumber(Editable s) {
        if (s == null) {
            return;
        }
        String cacheText = s.toString();

        // A leading "." is dropped, so ".5" becomes "5". A leading zero before another digit is
        // dropped, so "05" becomes "5", while "0" and "0.5" stay as they are.
        if (cacheText.startsWith(".")) {
            s.delete(0, 1);
        } else if (cacheText.startsWith("0") && cacheText.length() > 1 && !cacheText.startsWith("0.")) {
            s.delete(0, 1);
        }
        // Re-reads the text because the delete above may have changed it.
        cacheText = s.toString();

        int point_index = cacheText.indexOf(".");
        // A missing point (-1) or a point at index 0 leaves nothing more to check.
        if (point_index <= 0) {
            return;
        }
        // Counts the point plus the digits after it. For "1.234", the point is at 1 and the length
        // is 5, so 4 > 3 and the character at index 4 is removed, leaving "1.23".
        int decimal_length = cacheText.length() - point_index;
        if (decimal_length > 3) {
            s.delete(point_index + 3, point_index + 4);
        }
    }

    public static String to2DecimalString(double need_decimal) {
        // The "0.00" pattern always prints two decimals and at least one integer digit, with
        // DecimalFormat's default half-even rounding: 2 gives "2.00", 0.5 gives "0.50" and 3.14159
        // gives "3.14".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(need_decimal);
    }

    public static String to1DecimalString(float need_decimal) {
        // Always prints one decimal: 4 gives "4.0" and 4.25 gives "4.2" under half-even rounding.
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(need_decimal);
    }

    public static void setTextUrlSpan(TextView textView, CharSequence html_msg) {
        setTextUrlSpan(textView, html_msg, null);
    }

    /**
     * Turns every web-address match in the text into a clickable link that opens the common web
     * page; a null TextView is logged and skipped.
     */
    public static void setTextUrlSpan(final TextView textView, CharSequence html_msg, final ShareController shareContent) {
        if (textView == null) {
            Logger.e("the textView for set url span is null.");
            return;
        }
        // Each match gets its own ClickableSpan over exactly the matched range; text outside the
        // matches stays plain.
        SpannableString spannableString = SpannableString.valueOf(html_msg);
        Matcher matcher = Patterns.WEB_URL.matcher(html_msg);
        String schemes[] = {"http://", "https://", "rtsp://"};
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String group = matcher.group(0);
            final String url = makeUrl(group, schemes);
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The page opens with "返回" (back) as its title.
                    WebPageController webPageController = new WebPageController("返回", url);
                    // The same ShareController instance backs every span, and each click sets its
                    // target URL to the clicked link just before the page opens.
                    if (shareContent != null) {
                        shareContent.setTargetUrl(url);
                        webPageController.setShareController(shareContent);
                    }
                    FdUtils.startCommonWeb(textView.getContext(), webPageController);
                }
            };
            spannableString.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        // Without LinkMovementMethod, the spans would be drawn but would not receive clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static String makeUrl(String url, String[] prefixes) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        boolean hasPrefix = false;
        for (String prefix : prefixes) {
            if (url.regionMatches(true, 0, prefix, 0, prefix.length())) {
                hasPrefix = true;
                if (!url.regionMatches(false, 0, prefix, 0, prefix.length())) {
                    url = prefix + url.substring(prefix.length());
                }
                // The first listed prefix that matches wins; the rest are not checked.
                break;
            }
        }
        if (!hasPrefix) {
            url = prefixes[0] + url;
        }
        return url;
    }

    /**
     * Any value starting with "http", which also covers "https", is returned as is. Anything else
     * goes through NetHelper.getFullUrl, and null or empty gives "".
     */
    public static String fixUrl(String match_url) {
        if (TextUtils.isEmpty(match_url)) {
            return "";
        }
        if (match_url.startsWith("http")) {
            return match_url;
        }
        return NetHelper.getFullUrl(match_url);
    }

    public static void startAppStore(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Tips.tipShort("您的系统中没有安装应用市场");
        }
    }

    /**
     * Same as above for any given package name.
     */
    public static void startAppStore(Activity activity, String pkgName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + pkgName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Tips.tipShort("您的系统中没有安装应用市场");
        }
    }

    /**
     * Fragment variant; getActivity() is called twice, so the fragment must be attached when this
     * runs.
     */
    public static void startAppStore(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + fragment.getActivity().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            fragment.startActivity(intent);
        } else {
            Tips.tipShort("您的系统中没有安装应用市场");
        }
    }

    /**
     * Reads every contact with its phone numbers. The queries are blocking and run on the calling
     * thread, while progress updates are posted to the main thread.
     */
    public static List<FriendContact> readContacts(Context context, final OnProgressChangeListener onProgressChangeListener) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null,
                null, null);
        // A local Runnable that holds the counts; run forwards them to the listener when one was
        // given.
        class ProgressTask implements Runnable {
            int total;
            int current;

            ProgressTask(int total, int current) {
                this.total = total;
                this.current = current;
            }

            @Override
            public void run() {
                if (onProgressChangeListener != null) {
                    onProgressChangeListener.onProgress(total, current);
                }
            }
        }
        // Created lazily and then reused. Because it is changed before each post, a queued run
        // reports the counts current when it executes, not the counts from when it was posted.
        ProgressTask progressTask = null;
        // On a failed query, a "读取通讯录失败" (reading contacts failed) tip is shown on the main
        // thread, the listener gets (0, 0) through super.run, and null is returned instead of a
        // list.
        if (cursor == null) {
            runOnUIThread(new ProgressTask(0, 0) {
                @Override
                public void run() {
                    Tips.tipShort("读取通讯录失败");
                    super.run();
                }
            });
            Logger.e("read contact failed , contactCursor is null");
            return null;
        }
        List<FriendContact> friendContactList = new ArrayList<>();
        int totalCount = cursor.getCount();
        Logger.i("count total = " + totalCount);
        int currentCount = 0;
        // currentCount starts at 1 on the first row, so the last update reports current equal to
        // total.
        while (cursor.moveToNext()) {
            currentCount++;
            if (onProgressChangeListener != null) {
                if (progressTask == null) {
                    progressTask = new ProgressTask(totalCount, currentCount);
                } else {
                    progressTask.total = totalCount;
                    progressTask.current = currentCount;
                }
                runOnUIThread(progressTask);
            }
            String contractID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Runs one phone query per contact, selected by that contact's id.
            Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contractID, null, null);
            if (phones != null) {
                FriendContact friendContact = new FriendContact();
                // The name comes from the outer contacts cursor; a null name becomes "".
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                name = nonNullString(name);
                friendContact.setName(name);
                List<String> phoneList = new ArrayList<>();
                while (phones.moveToNext()) {
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (phoneNumber == null) {
                        continue;
                    }
                    // Removes spaces, dashes and a leading +86, then skips duplicates, so "+86
                    // 138-1" and "1381" both become "1381" and appear once.
                    phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
                    if (phoneNumber.startsWith("+86")) {
                        phoneNumber = phoneNumber.substring(3);
                    }
                    if (!phoneList.contains(phoneNumber)) {
                        phoneList.add(phoneNumber);
                    }
                }
                friendContact.setPhoneList(phoneList);
                Logger.d("read contact = " + friendContact);
                // Contacts whose phone query returns null are left out; contacts with no numbers
                // are kept with an empty list.
                friendContactList.add(friendContact);
                phones.close();
            }
        }
        // The outer cursor is closed only after every contact has been read.
        cursor.close();
        return friendContactList;
    }

    /**
     * 从Fragment启动通用网页显示，与 FdUtils.startCommonWeb(Context, WebPageController) 不同的是会开启javascript
     *
     * @param fragment   请填写当前Fragment
     * @param webContent 通过这个实体类来传递参数，可以通过 {@link WebPageController} 实体类中的方法来实现自定义的效果
     */
    public static void fragmentStartCommonWeb(Fragment fragment, WebPageController webContent) {
        // Uses the same extras as startCommonWeb, but forces JavaScript on in the caller's
        // controller and starts the page through the fragment without expecting a result.
        if (webContent == null) {
            Logger.e("the webContent cannot be null to show a new web page");
            return;
        }
        if (fragment == null) {
            Logger.e("the fragment to start a activity is null");
            return;
        }
        webContent.setNeedJs(true);
        Intent aWebPageInt = new Intent(fragment.getActivity(), NewPageActivity.class);
        aWebPageInt.putExtra("intent_back", webContent.getTitle());
        aWebPageInt.putExtra("fragmentName", CommonWebFragment.class.getName());
        ShareController shareController = webContent.getShareController();
        if (shareController != null) {
            aWebPageInt.putExtra("intent_show_right", shareController.isShowShare());
        }
        aWebPageInt.putExtra("key_web_content", webContent);
        fragment.startActivity(aWebPageInt);
    }

    /**
     * Passes -1 as the courier id; only positive ids are added to the Intent.
     */
    public static void startMap(Context context, LatLng start, LatLng end) {
        startMap(context, start, end, -1);
    }

    public static void startMap(Context context, LatLng start, LatLng end, int courier_id) {
        Logger.d("try start map : start = " + start + " end = " + end);
        // A null start falls back to the last stored "lat" and "lng" preferences; a null end is
        // passed on as is.
        if (start == null) {
            start = new LatLng(PrefUtil.getFloat("lat"), PrefUtil.getFloat("lng"));
        }
        Intent intent = new Intent(context, ActMap.class);
        intent.putExtra("key_lat_lng_start", start);
        intent.putExtra("key_lat_lng_end", end);
        if (courier_id > 0) {
            intent.putExtra("key_courier_id", courier_id);
        }
        context.startActivity(intent);
    }
    /**
     * Path mode sets key_type to true and adds the travel mode and distance; no courier id is
     * sent.
     */
    public static void startMapTypePath(Context context, LatLng start, LatLng end,float distance,String mode) {
        Logger.d("try start map : start = " + start + " end = " + end);
        if (start == null) {
            start = new LatLng(PrefUtil.getFloat("lat"), PrefUtil.getFloat("lng"));
        }
        Intent intent = new Intent(context, ActMap.class);
        intent.putExtra("key_lat_lng_start", start);
        intent.putExtra("key_lat_lng_end", end);
        intent.putExtra("key_type", true);
        intent.putExtra("key_mode", mode);
        intent.putExtra("key_distance", distance);
        context.startActivity(intent);
    }

    /**
     * Also adds the picture, name and mobile extras exactly as given, null included.
     */
    public static void startMap(Context context,String pic, String name, String mobile, LatLng start, LatLng end, int courier_id) {
        Logger.d("try start map : start = " + start + " end = " + end);
       if (start == null) {
            start = new LatLng(PrefUtil.getFloat("lat"), PrefUtil.getFloat("lng"));
        }
        Intent intent = new Intent(context, ActMap.class);
        intent.putExtra("key_lat_lng_start", start);
        intent.putExtra("key_lat_lng_end", end);
        intent.putExtra("name", name);
        intent.putExtra("pic", pic);
        intent.putExtra("mobile", mobile);
        if (courier_id > 0) {
            intent.putExtra("key_courier_id", courier_id);
        }
        context.startActivity(intent);
    }

    /**
     * Searches the open group list first, then the closed one, and returns null when neither holds
     * the id.
     */
    public static Group findGroupById(int group_id) {
        Group find = findGroup(FdCommon.getGroups(), group_id);
        if (find == null) {
            find = findGroup(FdCommon.getClosedGroups(), group_id);
        }
        return find;
    }

    /**
     * A null list gives null, null entries are skipped, and the first group with a matching id is
     * returned.
     */
    private static Group findGroup(ArrayList<Group> groups, int group_id) {
        if (groups == null) {
            return null;
        }
        for (Group group : groups) {
            if (group == null) {
                continue;
            }
            if (group.getGroup_id() == group_id) {
                return group;
            }
        }
        return null;
    }

    /**
     * Same two-step search over FdCommon's GroupNew lists, open first and then closed.
     */
    public static GroupNew findGroupByIdNew(int group_id) {
        GroupNew find = findGroupNew(FdCommon.getGroups_open(), group_id);
        if (find == null) {
            find = findGroupNew(FdCommon.getGroups_colse_new(), group_id);
        }
        return find;
    }

    /**
     * A null list gives null, null entries are skipped, and the first id match wins.
     */
    private static GroupNew findGroupNew(ArrayList<GroupNew> groups, int group_id) {
        if (groups == null) {
            return null;
        }
        for (GroupNew group : groups) {
            if (group == null) {
                continue;
            }
            if (group.getGroup_id() == group_id) {
                return group;
            }
        }
        return null;
    }

    /**
     * overridePendingTransition must come right after startActivity to apply to this transition.
     */
    public static void animStartActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_alpha_out);
    }

    /**
     * Same rule as above, with the transition applied to this finish.
     */
    public static void animFinishActivity(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_scale_out);
    }

    /**
     * Joins the year, the zero-based Calendar month and the day of month with no separators or
     * padding. The result is only useful as a day key compared against strings built the same way.
     */
    public static String getTodayStr() {
        Calendar calendar = Calendar.getInstance();
        return "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Counterpart of runOnUIThreadDelay that takes a long delay.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        FdCommon.getMainHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * True only when the calling thread's looper is the main looper; a thread with no looper gets
     * null and therefore false.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Returns every mobile number found in the text, joined by commas; null, empty or match-free
     * text gives "".
     */
    public static String checkPhoneNum(String chat_phone_num) {
        if (chat_phone_num == null || chat_phone_num.length() == 0) {
            return "";
        }
        // Matches 11 digits starting with 13, 15 or 18, optionally preceded by 86. The lookarounds
        // reject matches inside longer runs of digits, so a 12-digit run yields nothing.
        Pattern pattern = Pattern.compile("(?<!\\d)(?:(?:1[358]\\d{9})|(?:861[358]\\d{9}))(?!\\d)");
        Matcher matcher = pattern.matcher(chat_phone_num);
        //将匹配到的手机号用逗号拼接
        StringBuffer sb = new StringBuffer(64);
        while (matcher.find()) {
            sb.append(matcher.group());
            sb.append(",");
        }
        // Drops the trailing comma: two matches A and B build "A,B," and then become "A,B".
        int last_comma = sb.length();
        if (last_comma > 0) {
            last_comma--;
            sb.deleteCharAt(last_comma);
        }
        return sb.toString();
    }

    /**
     * Asks for READ_CONTACTS and then reads the contact at uri. The callback receives a map with
     * "name" and a "phone" list holding exactly one number.
     */
    public static void getSingleContactInfoWithSelectDialog(final Context context, final Uri uri, final PhoneSelectCallBack callBack) {
        AndPermission.with(context).permission(Manifest.permission.READ_CONTACTS)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Map<String, Object> rs = new HashMap<>();
                        final List<String> phone = new ArrayList<>();
                        // A null result from the lookup ends the flow with no callback.
                        Map<String, Object> cotactAndPhones = getCotactAndPhones(context, uri);
                        if (cotactAndPhones != null) {
                            try {
                                final String name = (String) cotactAndPhones.get("name");
                                rs.put("name", name);
                                List<String> strList = (List<String>) cotactAndPhones.get("phone");
                                // A contact with no numbers also ends without a callback.
                                if (strList == null || strList.isEmpty()) {
                                    return;
                                }
                                int length = strList.size();
                                // A single number is returned at once. Several numbers open a list
                                // dialog titled with the contact name, and the callback fires with
                                // the picked number.
                                if (length == 1) {
                                    phone.add(strList.get(0));
                                    rs.put("phone", phone);
                                    if (callBack != null) {
                                        callBack.onPhoneSelect(rs);
                                    }
                                } else if (length > 1) {
                                    DialogHelper.showCommonListDialog(context, name, strList, new OnItemPickedListener() {
                                        @Override
                                        public void onItemPicked(int position, String item) {
                                            phone.add(item);
                                            rs.put("phone", phone);
                                            if (callBack != null) {
                                                callBack.onPhoneSelect(rs);
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
            }
        }).start();
    }

    /**
     * Returns a map with "name" and, when the phone lookup gives a list, "phone" with spaces
     * removed. It returns null when uri has no row or when any exception is thrown along the way.
     */
    public static Map<String, Object> getCotactAndPhones(Context context, Uri mUri) {
        try {
            Map<String, Object> rs = new HashMap<>();
            Cursor mCursor = context.getContentResolver().query(mUri, null, null, null, null);
            // A false moveToFirst means the uri points at no row, so nothing can be read.
            if (!mCursor.moveToFirst()) {
                mCursor.close();
                return null;
            }

            int idindex = mCursor.getColumnIndex(ContactsContract.Contacts._ID);
            int index = mCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

            String contractID = mCursor.getString(idindex);
            String name = mCursor.getString(index);

            rs.put("name", name);

            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID}, null, null, null);
            // A null cursor from this query makes the method close the first cursor and return
            // null.
            if (cursor == null) {
                mCursor.close();
                return null;
            }

            // Phone numbers come from the Data table through getData1, using the contact id read
            // from the uri row.
            List<String> phones = getData1(cr, contractID, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            if (phones != null) {
                rs.put("phone", getFormatePhones(phones));
            }

            if (!mCursor.isClosed()) {
                mCursor.close();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }

            return rs;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Strips spaces only; dashes and a country prefix stay, unlike in readContacts.
     */
    private static List<String> getFormatePhones(List<String> phones) {
        List<String> fps = new ArrayList<>();
        for (String phone : phones) {
            fps.add(phone.replace(" ", ""));
        }
        return fps;
    }

    /**
     * Returns the DATA1 values of rows that match the contact id and MIME type. The id is bound as
     * an argument, the type is written into the selection in quotes, and a null cursor gives an
     * empty list.
     */
    private static List<String> getData1(final ContentResolver cr, final String id, final String contact_type) {
        List<String> contacts = new ArrayList<>();
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.DATA1},
                ContactsContract.Data.CONTACT_ID + "=?" + " AND " + ContactsContract.Data.MIMETYPE + "='" + contact_type + "'",
                new String[]{String.valueOf(id)}, null);
        if (cursor == null) {
            return contacts;
        }
        // Only non-empty values stored as strings are kept.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                int column_index = cursor.getColumnIndex(ContactsContract.Data.DATA1);
                int type = cursor.getType(column_index);
                if (type == Cursor.FIELD_TYPE_STRING) {
                    String account = cursor.getString(column_index);
                    if (!TextUtils.isEmpty(account)) {
                        contacts.add(account);
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contacts;
    }

    /**
     * Binds the push alias to the logged-in user id, retrying on the main handler with no retry
     * limit. It waits 3 s while the client id is still empty and 8 s after a failed bind. When
     * logged out (id ≤ 0), push is turned off and no retry is scheduled.
     */
    public static void tryBindAlias() {
        int user_id = PrefUtil.getInt("user_id");
        if (user_id <= 0) {
            GTPushManager.getInstance().turnOffPush(App.getInstance());
            return;
        }
        String cid = GTPushManager.getInstance().getClientid(App.getInstance());
        Logger.d("cid为：" + cid);
        if (TextUtils.isEmpty(cid)) {
            FdUtils.postDelayed(() -> tryBindAlias(), 3 * 1000);
            return;
        }
        boolean isBindSuccess = GTPushManager.getInstance().bindAlias(App.getInstance(), user_id + "");
        Logger.d("bind ge tui alias user_id = %d : " + isBindSuccess, user_id);
        if (!isBindSuccess) {
            FdUtils.postDelayed(() -> tryBindAlias(), 8 * 1000);
        } else {
            // Push is turned on only after the bind succeeds.
            GTPushManager.getInstance().turnOnPush(App.getInstance());
        }
    }

    /**
     * Maps status codes to labels: 0 not certified, 1 awaiting review, 2 serving normally, 3
     * service paused and 4 banned. Any other code gives "".
     */
    public static String getCourierStatusStr(int courier_status) {
        switch (courier_status) {
            case 0:
                return "未认证";
            case 1:
                return "等待审核";
            case 2:
                return "正常服务";
            case 3:
                return "暂停服务";
            case 4:
                return "封禁中";
            default:
                return "";
        }
    }

    /**
     * 1 gives the male default head and 2 the female one; any other value, including 0, gives the
     * neutral head.
     */
    public static int getGenderDefaultHead(int gender) {
        if (gender == 1) {
            return R.drawable.head_men;
        } else if (gender == 2) {
            return R.drawable.head_women;
        } else {
            return R.drawable.head;
        }
    }

    /**
     * Only 2 gives the girl icon; 1, 0 and every other value give the boy icon.
     */
    public static int getGenderIcon(int gender) {
        if (gender == 2) {
            return R.drawable.girl;
        } else {
            return R.drawable.boy;
        }
    }
}
