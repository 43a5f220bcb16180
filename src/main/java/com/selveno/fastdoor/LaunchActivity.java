/*
 * Decides where the app goes on launch. onCreate gates everything on a stored privacy-consent
 * flag. Once consent exists or is given, setHostAndStartApp sets the API host, syncs or starts the
 * chat login, and reads the launching intent's data uri. Without a usable uri, startMainDelay
 * waits and opens the user guide, an advert page or MainActivity. With a uri,
 * dispatchExternalStartAppRequest routes by its type after the same wait, and the screen finishes
 * once a destination is started.
 */
package com.selveno.fastdoor;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.selveno.common.utils.DeviceUtils;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.confige.FdConfig;
import com.selveno.fastdoor.dialog.DialogManager;
import com.selveno.fastdoor.dialog.PrivacyPolicyDialog;
import com.selveno.fastdoor.iteration.activity.MainActivity;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.activity.UserGuideActivity;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.fragment.advert.AdvertFragment;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.huanxin.FdHxSdkHelper;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

public class LaunchActivity extends BaseActivity {

    /**
     * Shared routing wait. An external type 0 request pays it twice: the dispatch is posted after
     * 1500 ms and startMainDelay adds another 1500 ms, 3000 ms in all.
     */
    private static final int WAIT_DELAY_MILLIS = 1500;
    /**
     * Values of the uri's type query parameter. Type 2 has no case in
     * dispatchExternalStartAppRequest, so it falls to the default branch.
     */
    private static final int EXTERNAL_START_TYPE_MAIN = 0;                      // 主页
    private static final int EXTERNAL_START_TYPE_COURIER_PAGE = 1;              // 达人界面
    private static final int EXTERNAL_START_TYPE_ORDER_DETAIL = 2;              // 订单详情
    private static final int EXTERNAL_START_TYPE_PUBLISH_ORDER = 3;             // 发送订单

    private final Handler handler = FdCommon.getMainHandler();

    @Override
    protected boolean superShouldCheckAppUpdate() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //隐藏电量条
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // Routing work starts only once the consent flag reads true; otherwise the privacy dialog
        // chooses between starting and finishing.
        if (!PrefUtil.getBoolean("pricacy_policy")) {
            showPrivacyPolicyDialog();
        } else {
            setHostAndStartApp();
        }
    }

    /**
     * The host is set before the login check and the uri routing, so requests made afterwards use
     * the chosen base URL.
     */
    private void setHostAndStartApp() {
        setHostUrl();
        checkHXLogin();
        checkUriForStart();
    }

    private void setHostUrl() {
        String url;
        if (AppConfig.isDebug()) {
            url = "http://apitest.service.example";
        } else {
            url = "https://api.service.example";
        }
        NetHelper.setHostUrl(url);
    }

    /**
     * Explains storage and location access in a non-cancelable dialog, then requests both on the
     * positive button. Startup continues either way: at once when granted, or after the denial
     * notice is dismissed.
     */
    private void declareAndGetPermission() {
        new AlertDialog.Builder(this)
                .setTitle("需要获取以下权限:")
                .setMessage("1.申请获取您手机的设备存储权限，用于分析软件故障及其他异常问题。\n" +
                        "2.申请获取您手机的定位权限，用于发单时获取您的位置。")
                .setCancelable(false)
                .setPositiveButton("下一步", (dialog, which) -> AndPermission.with(this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION).onGranted(
                        permissions -> setHostAndStartApp()).onDenied(
                        mapPermissions -> DialogHelper.showSingleButtonDialog(this, "提示",
                                "部分权限已拒绝,可能会影响某些功能的正常使用，若需更改设置请在手机【系统设置-应用-示例应用-权限】中修改。")
                                .setOnDismissListener(dialog1 -> setHostAndStartApp())).start()).show();
    }

    private void checkUriForStart() {
        // A null data uri means a normal launcher start; otherwise the uri's type query parameter
        // picks the destination.
        Uri uri = getIntent().getData();
        if (uri == null) {
            Logger.i("start app main from user's phone home launcher");
            startMainDelay();
        } else {
            try {
                // A missing type gives null, and a non-numeric one such as type=abc fails to
                // parse; both throw and fall back to the delayed default start. For ?type=1&uid=7
                // the courier branch runs 1500 ms later.
                int type = Integer.valueOf(uri.getQueryParameter("type"));
                handler.postDelayed(() -> dispatchExternalStartAppRequest(type, uri), WAIT_DELAY_MILLIS);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("external start app uri has no parameter with key 'type', start main ");
                startMainDelay();
            }
        }
    }

    private void showPrivacyPolicyDialog() {
        // Accepting saves the consent flag before initialising and starting, so the next launch
        // skips this dialog; declining finishes with nothing started.
        PrivacyPolicyDialog dialog = new DialogManager().buildPrivacyPolicyDialog(this).setOnPositiveClickedListener(() -> {
            PrefUtil.applyBoolean("pricacy_policy", true);
            App.initAfterPrivacyGranted();
            setHostAndStartApp();
        }).setOnNegativeClickedListener(this::finish);
        // Back on the dialog declines, as the launch screen behind it takes no key.
        dialog.setOnCancelListener(d -> finish());
        dialog.show();
    }

    private void startMainDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // first_splash defaults to true, so a first launch opens the user guide. After
                // that an advert shows only when the stored path names an existing file; an empty
                // path or a deleted file leads to MainActivity.
                if (PrefUtil.getBoolean(FdConfig.Key.first_splash, true)) {
                    startUserGuide();
                } else {
                    String path = PrefUtil.getString("advert");
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        startAdvertisement();
                    } else {
                        startMain();
                    }
                }
                finish();
            }
        }, WAIT_DELAY_MILLIS);
    }

    /**
     * @param type EXTERNAL_START_TYPE_MAIN 启动到主页 EXTERNAL_START_TYPE_COURIER_PAGE 启动到达人界面
     *             EXTERNAL_START_TYPE_PUBLISH_ORDER 启动到发送订单, 其他启动到主页
     * @param uri  外部传来的参数
     */
    private void dispatchExternalStartAppRequest(int type, Uri uri) {
        try {
            // Type 1 passes uid, n and h to the courier page. Type 3 opens MainActivity with
            // identity 2, the skill id and the sid. Type 0 and any other value take the delayed
            // default start.
            switch (type) {
                case EXTERNAL_START_TYPE_MAIN:
                    Logger.i("start app main from external ...");
                    startMainDelay();
                    break;
                case EXTERNAL_START_TYPE_COURIER_PAGE:

                    String uid = uri.getQueryParameter("uid");
                    String name = uri.getQueryParameter("n");
                    String head = uri.getQueryParameter("h");

                    FdUtils.startCourierWebPage(this, uid, name, head);
                    Logger.d("start courier web page from external web. user_id = " + uid + ", name = " + name);
                    break;
                case EXTERNAL_START_TYPE_PUBLISH_ORDER:
                    String skill = uri.getQueryParameter("skill");
                    String sid = uri.getQueryParameter("sid");
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("key_identity", 2);
                    // A missing or non-numeric skill throws NumberFormatException, which the catch
                    // turns into an immediate startMain.
                    intent.putExtra("key_external_push_order_skill_id",
                            Integer.parseInt(skill));
                    intent.putExtra("key_external_push_order_sid", sid);
                    startActivity(intent);
                    break;
                default:
                    startMainDelay();
            }
        } catch (Exception e) {
            e.printStackTrace();
            startMain();
        }
        // Runs on every path, including after an exception.
        finish();
    }

    private void startAdvertisement() {
        Intent intent = new Intent(this, NewPageActivity.class);
        intent.putExtra("intent_show_bar", false);
        intent.putExtra("fragmentName", AdvertFragment.class.getName());
        startActivity(intent);
    }

    private void checkHXLogin() {
        // If the SDK is not initialised, this only logs. An existing chat session reloads groups
        // and conversations on the thread pool, off the main thread. Otherwise a chat login is
        // tried only when the app user is logged in.
        if (!FdHxSdkHelper.getInstance().isHxSdkInitiated()) {
            Logger.e("hx sdk has not initiated yet");
        } else if (FdHxSdkHelper.getInstance().isLogined()) {
            //同步groups和conversations列表
            Logger.d("check hx isLogined : true");
            FdCommon.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                }
            });
        } else {
            if (isLogined()) {
                Logger.d("check hx isLogined : false, try to login");
                FdHxSdkHelper.getInstance().login();
            } else {
                Logger.d("check hx : not logined.");
            }
        }
    }

    private void startMain() {
        // Only this path enables the sensitive flag; the courier and publish-order routes open
        // their screens without it.
        DeviceUtils.setSensitiveEnable(true);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void startUserGuide() {
        Intent intent = new Intent(this, UserGuideActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returning true consumes every key, so this screen leaves only through the paths that call
     * finish().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
