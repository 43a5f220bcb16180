/*
 * Shows a settings screen whose rows open web pages, clear the image disk cache, play a sample
 * voice clip with an animated icon, open the app store and log out. A long press on the version
 * row opens a host switcher built from a fixed name-to-URL table. Picking a host stores its URL
 * through NetHelper, wipes cookies and login data, logs out of the messaging SDK, reloads the
 * group list and broadcasts the logout action. Logging out sets an OK result carrying a logout
 * marker, clears local session state around the server call and closes the screen on success. The
 * logout row is shown only while a user id is stored, and its visibility is recomputed after each
 * host switch.
 */
package com.selveno.fastdoor.module.user.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.GetGroupListBean;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.bean.WebPageController;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.huanxin.FdHxSdkHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.selveno.fastdoor.util.media.PlaySound;
import com.selveno.fastdoor.util.media.RecorderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * MoreActivity.java - 更多设置界面
 */
public class MoreActivity extends BaseActivity {

    /**
     * Reused across logout attempts: DialogHelper receives the previous instance and returns the
     * one to keep.
     */
    private ProgressDialog progressDialog;
    /**
     * Both constants hold the same string. The logout click puts LOGOUT_FINISHED under
     * KEY_LOGOUT_FINISHED in the result intent, so the caller can tell a logout from a plain
     * close.
     */
    public static final String LOGOUT_FINISHED = "logout_finished";
    public static final String KEY_LOGOUT_FINISHED = "logout_finished";

    private ImageView requestVoiceIV;

    private TextView tv_logout;

    /**
     * Built lazily on the first playback and shared by later plays, so a second tap restarts the
     * same animation.
     */
    private AnimationDrawable animDrawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_more);
        // initView must run after setContentView, because it looks up every view by id.
        initView();
    }

    @Override
    protected void initView() {

        // Each registered view routes to onClick, which dispatches on the view id.
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_notice).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.rl_service_phone).setOnClickListener(this);
        findViewById(R.id.tv_faq).setOnClickListener(this);
        findViewById(R.id.tv_courier_agreement).setOnClickListener(this);
        findViewById(R.id.tv_clear_cache).setOnClickListener(this);
        findViewById(R.id.layout_call_info_request_view).setOnClickListener(this);
        requestVoiceIV = (ImageView) findViewById(R.id.layout_call_info_request_voice_iv);

        tv_logout = (TextView) findViewById(R.id.tv_logout);
        // tv_logout must be assigned before this call, since initLogoutLayout dereferences it.
        initLogoutLayout();
        ((TextView) findViewById(R.id.tv_version_name)).setText(String.format(
                Locale.getDefault(), "当前%s(%d)", App.getPackageInfo().versionName,
                App.getAppVersionCode()));

        // The version row has two actions: a click opens the app store and a long click opens the
        // host switcher.
        View viewById = findViewById(R.id.rl_version1);
        viewById.setOnClickListener(this);

        // 长按版本号弹出环境切换
        viewById.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Sets a boolean preference before showing the dialog. Returning true consumes the
                // long press, so the row's click handler does not also fire.
                PrefUtil.editor().putBoolean("stepho", true).apply();
                showChangeHostDialog();
                return true;
            }
        });
    }

    private void showChangeHostDialog() {

        // The title shows the friendly name of the active host, or the raw URL when the host is
        // not in the table.
        String msg = String.format("环境切换\n(当前：%s)", getCurrentHostName());

        // The list leaves out the current host. The first listener maps the picked name back to
        // its URL. The second listener passes its value straight to onHostUrlChanged.
        DialogHelper.showListDialog(this, msg, getChangeableHostList(),
                (pickIndex, pickName) -> {
                    onHostUrlChanged(hostsMap.get(pickName));
                    Tips.tipShort("成功切换到：" + pickName);
                },
                this::onHostUrlChanged
        );
    }

    /**
     * Maps a display name to a base URL. It is built on first use and never rebuilt. Being a
     * HashMap, it lists names in hash order, not insertion order.
     */
    private Map<String, String> hostsMap;

    private void ensureHostsMapInited() {

        if (hostsMap != null) {
            return;
        }

        hostsMap = new HashMap<>();

        hostsMap.put("线上", "https://api.shop.example");
        hostsMap.put("灰度", "http://apitest.shop.example");
        hostsMap.put("测试1", "http://api1.shop.example");
        hostsMap.put("测试2", "http://api2.shop.example");
        hostsMap.put("测试3", "http://api3.shop.example");
        hostsMap.put("测试api6", "http://api6.shop.example");
        hostsMap.put("测试2T", "http://api2t.shop.example");
    }

    private List<String> getChangeableHostList() {

        ensureHostsMapInited();

        String currentHost = getCurrentHost();

        ArrayList<String> nameList = new ArrayList<>();

        // With seven entries and the current host among them, six names are returned; when the
        // current host is unknown, all seven are.
        for (Map.Entry<String, String> hostEntry : hostsMap.entrySet()) {

            // This is an exact string comparison, so a stored URL differing only by a trailing
            // slash would not be excluded.
            if (currentHost.equals(hostEntry.getValue())) {
                continue;
            }
            nameList.add(hostEntry.getKey());
        }
        return nameList;
    }

    private String getCurrentHostName() {

        String host = getCurrentHost();

        ensureHostsMapInited();

        // This is a reverse lookup by value; if nothing matches, the URL itself is returned as the
        // name.
        for (Map.Entry<String, String> hostEntry : hostsMap.entrySet()) {

            if (!host.equals(hostEntry.getValue())) {
                continue;
            }
            host = hostEntry.getKey();
            break;
        }
        return host;
    }

    private String getCurrentHost() {
        return NetHelper.getHostUrl();
    }

    public void onHostUrlChanged(String newHostUrl) {

        // 切换 host 后清除登录数据并重新获取分站列表
        NetHelper.setHostUrl(newHostUrl);
        // The new host is set before the group list is requested, so the request goes to the new
        // host. Login data is cleared before initLogoutLayout, so the logout row hides.
        NetHelper.cleanCookie();

        PrefUtil.cleanLoginData();
        FdHxSdkHelper.getInstance().logout();
        
        refreshGroupList();

        sendBroadcast(new Intent("fastdoor_action_logout"));

        initLogoutLayout();
    }

    /**
     * 获取分站列表信息
     */
    private void refreshGroupList() {

        // Cached groups are emptied first, so groups from the old host do not survive a failed
        // request or a null data payload.
        FdCommon.setGroups(null, null);

        NetApi.getGroupList(new BaseFDHandler<GetGroupListBean>(this) {
            @Override
            protected String setHttpTaskName() {
                return "getGroupList - 获取分站列表";
            }

            @Override
            protected void onSuccess(

                    GetGroupListBean object,
                    String rawResponse) {
                GetGroupListBean.GetGroupListData data = object.getData();
                if (data == null) {
                    return;
                }
                // Stores the open and the closed group lists together.
                FdCommon.setGroups(data.getData(), data.getData_close());
            }
        });
    }

    private void initLogoutLayout() {
        // A positive stored user id means logged in; zero or a missing id hides the row. The click
        // listener is attached only when the row is visible.
        if (PrefUtil.getInt("user_id") > 0) {
            tv_logout.setVisibility(View.VISIBLE);
            tv_logout.setOnClickListener(this);
        } else {
            tv_logout.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:// 返回
                finish();
                break;
            case R.id.tv_agreement:// 用户协议
                FdUtils.startSimpleWeb(this, "用户协议",
                        NetHelper.getHostUrl() + "/flow/view/user_agreement", false);
                break;
            case R.id.tv_notice:// 用户须知
                FdUtils.startSimpleWeb(this, "用户须知",
                        NetHelper.getHostUrl() + "/flow/view/order_notice", false);
                break;
            case R.id.tv_privacy:// 隐私政策
                FdUtils.startSimpleWeb(this, "隐私政策",
                        "https://api.shop.example/flow/view/privacy_user", false);
                break;
            case R.id.rl_service_phone:// 官网
                FdUtils.startSimpleWeb(this, "示例官网",
                        "https://www.shop.example", false);
                break;
            case R.id.tv_faq:// 常见问题
                FdUtils.startSimpleWeb(this, "常见问题",
                        NetHelper.getHostUrl() + "/flow/view/user_question", false);
                break;
            case R.id.tv_courier_agreement: //服务者协议
                WebPageController c = new WebPageController("服务者协议",

                        "https://mp.weixin.qq.com/s?__biz=MzIxNDA5NzYyMg==&mid=400323289&idx=1&sn=f6d1a626ceb1d21cb96643307d0568fc#rd", false);
                c.setNotOverrideTitle(true);
                FdUtils.startCommonWeb(this, c);
                break;
            case R.id.tv_clear_cache: //清理缓存
                showClearCacheDialog();
                break;
            case R.id.tv_logout:// 退出登录
                // The result is set before the network call, so the caller receives the logout
                // marker even if the request fails.
                Intent intent = new Intent();
                intent.putExtra(KEY_LOGOUT_FINISHED, LOGOUT_FINISHED);
                setResult(RESULT_OK, intent);
                logout();
                break;
            case R.id.rl_version1:// 版本更新
                FdUtils.startAppStore(this);
                break;

            case R.id.layout_call_info_request_view: // 播放语音
                // The animation starts before playback; the completion callback stops it and shows
                // a static frame.
                startPlayingAnimation(requestVoiceIV);
                // The second argument is a stored string read under the same URL key, defaulting
                // to empty.
                PlaySound.playSound(
                        "http://7xj3tk.com1.z0.glb.clouddn.com/@/flow//audio_debug/1/6557/c594cfa74e477137857119a39770a469",
                        PrefUtil.getString(
                                "http://7xj3tk.com1.z0.glb.clouddn.com/@/flow//audio_debug/1/6557/c594cfa74e477137857119a39770a469",
                                ""), new RecorderUtils.PlayCompleteI() {
                            @Override
                            public void onPlayComplete() {
                                if (animDrawable != null)
                                    animDrawable.stop();
                                if (requestVoiceIV != null) {
                                    requestVoiceIV
                                            .setImageResource(R.drawable.chatto_voice_playing_f3_);
                                }
                            }
                        });
                break;
            // Reached because showClearCacheDialog registers this activity as the warning dialog's
            // listener.
            case R.id.tv_dialog_sure:// 确认清理缓存
                Glider.clearDiskCache(this);
                Tips.tipLong("清除缓存成功");
                break;
            default:
                break;
        }
    }

    private void showClearCacheDialog() {
        DialogHelper.showWarningDialog(this,
                "确定要清除缓存吗？",
                "暂不清除", "立即清除",
                this);
    }

    private void startPlayingAnimation(ImageView voicePlayIV) {

        // Loaded once through the application context and kept for later taps.
        if (animDrawable == null) {
            animDrawable = (AnimationDrawable) getApplicationContext()
                    .getResources().getDrawable(R.drawable.voice_to_anim);
        }
        if (voicePlayIV != null) {
            // Stopping first, then calling setVisible with restart set to true, makes start replay
            // the animation from the first frame instead of being ignored while it is running.
            if (animDrawable != null && animDrawable.isRunning()) {
                animDrawable.stop();
            }
            voicePlayIV.setImageResource(R.drawable.sound_right);
            voicePlayIV.setImageDrawable(animDrawable);
            animDrawable.setCallback(voicePlayIV);
            animDrawable.setVisible(true, true);
            animDrawable.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets an OK result without the logout extra, unlike the logout click, and
        // then closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return false;
    }

    /**
     * 退出登录
     */
    private void logout() {

        NetApi.logout(new BaseFDHandler<SimpleResultBean>(this) {
            @Override
            protected String setHttpTaskName() {
                return "退出登录";
            }

            @Override
            protected Class<SimpleResultBean> setResponseClass() {
                return SimpleResultBean.class;
            }

            @Override
            protected void onHttpStart() {

                // The messaging SDK is logged out as soon as the request starts, before the server
                // replies.
                FdHxSdkHelper.getInstance().logout();
                progressDialog = DialogHelper.showProgressDialog(progressDialog,
                        MoreActivity.this, "正在退出登录...");
            }

            @Override
            protected void onBeforeHandleResult() {

                // Login data and cookies are cleared here, ahead of result handling, and cleared
                // again in onSuccess.
                DialogHelper.dismiss(progressDialog);

                PrefUtil.cleanLoginData();

                NetHelper.cleanCookie();

            }

            @Override
            protected void onSuccess(SimpleResultBean object, String rawJsonResponse) {

                PrefUtil.cleanLoginData();

                NetHelper.cleanCookie();

                // Uses the same broadcast action as a host switch, so listeners treat both cases
                // as a logout.
                MoreActivity.this.sendBroadcast(new Intent("fastdoor_action_logout"));

                // The screen closes only on success. The result set at click time then reaches the
                // caller.
                MoreActivity.this.finish();
            }
        });
    }
}
