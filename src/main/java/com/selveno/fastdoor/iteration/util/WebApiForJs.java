/*
 * Bridge object exposed to WebView JavaScript, whose @JavascriptInterface methods let page scripts
 * place calls, open chats, and open courier or service pages. Page scripts can also start the
 * buy-for-me order page and close the hosting screen, optionally with a result. Most actions go
 * through FdUtils or through an Intent built from the stored context. The close methods act only
 * when that context is a NewPageActivity or an Activity. WebView invokes these methods on its own
 * background thread, not the UI thread.
 */
package com.selveno.fastdoor.iteration.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.selveno.common.utils.GsonMapper;
import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.bean.CitySkillBean;
import com.selveno.fastdoor.iteration.bean.ShopBean;
import com.selveno.fastdoor.iteration.fragment.pushorder.PushHelpMeBuyOrderV20Fragment;

/**
 * 通用webApi用于web 三方 与原生app之间操作，如 电话，聊天等
 */
public class WebApiForJs {


    /**
     * Global name under which page scripts reach this object once it is registered with a WebView.
     */
    public static final String objName = "androidWebApi";
    /**
     * Must be the hosting activity for the close and result methods to work; any other context
     * turns them into no-ops or a logged error.
     */
    private Context context;

    public WebApiForJs(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void call(String phoneNumber) {
        Logger.e("webView call phoneNumber = " + phoneNumber);
        FdUtils.call(context, phoneNumber);
    }

    /**
     * 关闭当前web页面并返回结果
     *
     * @param flag 1
     */
    @JavascriptInterface
    public void waimai_close_page(int flag) {
        Logger.e("waimai_close_page = " + flag);

        Intent intent = new Intent();
        intent.putExtra("flag", 1);
        // The result is set and the page closed only when hosted by NewPageActivity; otherwise the
        // call does nothing beyond logging.
        if (context instanceof NewPageActivity) {
            ((NewPageActivity) context).setResult(Activity.RESULT_OK, intent);
            ((NewPageActivity) context).finish();
        }
    }

    /**
     * 同城web页面跳转发布页面，发布帮我买
     */
    @JavascriptInterface
    public void go_to_buy(String json) {
        Logger.e("go_to_buy = " + json);

        // A null or empty string still opens the order page, just without shop prefill; a
        // non-empty string is parsed and acted on only inside a NewPageActivity, so from any other
        // context nothing opens.
        if (TextUtils.isEmpty(json)) {
            go_to_buy(context, null);
        } else {
            if (context instanceof NewPageActivity) {
                if (!TextUtils.isEmpty(json)) {
                    ShopBean shopBean = GsonMapper.getInstance().fromJson(json, ShopBean.class);
                    go_to_buy(context, shopBean);
                }
            }
        }

    }

    /**
     * @param context  上下文
     * @param shopBean 采购参数
     */
    public void go_to_buy(Context context, ShopBean shopBean) {
        // Builds a fixed skill description for the buy order (skill id 1009, price type 0, skill
        // type 0) and opens NewPageActivity hosting PushHelpMeBuyOrderV20Fragment with it.
        CitySkillBean citySkillBean = new CitySkillBean();
        citySkillBean.setTitle("同城代买");
        citySkillBean.setSkill_id(1009);
        citySkillBean.setPrice_type(0);
        citySkillBean.setSkill_type(0);

        Intent intent = new Intent(context, NewPageActivity.class);
        intent.putExtra("intent_back", citySkillBean.getTitle());
        intent.putExtra("key_child_skill", citySkillBean);
        // Price type was set to 0 just above, so this condition holds and the pricing-rules button
        // extras are always added.
        if (citySkillBean.getPrice_type() != 3 && citySkillBean.getPrice_type() != 4) {
            intent.putExtra("intent_show_right", true);
            intent.putExtra("intent_right", "计价规则");
        }
        intent.putExtra("fragmentName", PushHelpMeBuyOrderV20Fragment.class.getName());

        // Shop fields prefill the order and tag it as coming from the web; without a shop the page
        // opens with no prefill.
        if (shopBean != null) {
            intent.putExtra("content", shopBean.content);
            intent.putExtra("lat", shopBean.lat);
            intent.putExtra("lng", shopBean.lng);
            intent.putExtra("address", shopBean.address);
            intent.putExtra("address_detail", shopBean.shop_name);
            intent.putExtra("from", "web");
        }
        context.startActivity(intent);
    }

    /**
     * web页面退出
     */
    @JavascriptInterface
    public void auth_close_page() {
        // Finishes without setting a result, unlike waimai_close_page.
        if (context instanceof NewPageActivity) {
            ((NewPageActivity) context).finish();
        }
    }

    /**
     * @param toChatUserId 聊天对象id
     */
    @JavascriptInterface
    public void chat(String toChatUserId) {
        // Delegates with no nickname.
        chat(toChatUserId, null);
    }

    /**
     * @param toChatUserId 聊天对象id
     * @param userNick     昵称
     */
    @JavascriptInterface
    public void chat(String toChatUserId, String userNick) {
        FdUtils.chat(context, toChatUserId, userNick);
    }

    /**
     * 跳转到骑士作品列表页面
     *
     * @param courier_id 骑士用户id
     * @param nickName   昵称
     * @param pic        骑士头像
     */
    @JavascriptInterface
    public void goToCourierWebPage(String courier_id, String nickName, String pic) {
        FdUtils.startCourierWebPage(context, courier_id, nickName, pic);
    }


    @JavascriptInterface
    public void goToCourierWebPage(String courier_id, String nickName) {
        goToCourierWebPage(courier_id, nickName, null);
    }

    /**
     * 跳转到骑士服务项目下单页面
     *
     * @param courier_id 骑士用户id
     * @param nickName   昵称
     * @param service_id 服务项目id
     */
    @JavascriptInterface
    public void startServiceDetail(String courier_id, String nickName, String service_id) {
        Logger.d("js startServiceDetail : courier_id = "
                + courier_id + " , nickname = "
                + nickName + " , service_id = "
                + service_id);
        try {
            // Both ids arrive as strings from JavaScript; a non-numeric value in either is logged
            // and the navigation is skipped.
            int permit_id = Integer.parseInt(courier_id);
            int server_id = Integer.parseInt(service_id);
            FdUtils.startServiceDetail(context, permit_id, nickName, "", true, server_id);
        } catch (NumberFormatException e) {
            Logger.e("parse courier id or service id error");
        }
    }

    /**
     * 点击了发表评论，评论成功之后调用此方法
     */

    @JavascriptInterface
    public void onCommentSuccess() {
        // Sets RESULT_OK with key_comment_success so the opening screen can tell a comment was
        // posted, shows a short tip, then finishes.
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            Intent result = new Intent();
            result.putExtra("key_comment_success", true);
            a.setResult(Activity.RESULT_OK, result);
            Tips.tipShort("评价成功");
            a.finish();
        } else {
            Logger.e("the context is not activity, cannot set result");
        }
    }
}
