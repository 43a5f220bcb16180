package com.selveno.fastdoor.iteration.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.selveno.common.utils.AndroidUtil;
import com.selveno.fastdoor.iteration.helper.DialogHelper;

/**
 * UnionPay helpers of the pay screens: whether the UnionPay app (云闪付) is installed, its install
 * guide, and the SE pay wallet of this phone (Samsung, Huawei, Mi Pay), which NetApi sends as
 * setype so that the server can offer the phone's pay as a channel.
 */
public final class AndroidPayUtil {

    private static final String UNION_PACKAGENAME = "com.unionpay";

    /**
     * Wallet app of each SE pay and the seType UnionPay gives it, in the same order.
     */
    private static final String[] SE_WALLET_PACKAGES = {"com.samsung.android.spay", "com.huawei.wallet", "com.miui.tsmclient"};
    private static final String[] SE_TYPES = {"02", "04", "25"};

    private static String seType;

    private AndroidPayUtil() {
    }

    /**
     * Looks up the SE pay wallet installed on this phone and keeps its type for getSeType().
     */
    public static void getSEPayInfo(Context context) {
        String type = null;
        for (int i = 0; i < SE_WALLET_PACKAGES.length; i++) {
            if (AndroidUtil.isAppInstalled(context.getApplicationContext(), SE_WALLET_PACKAGES[i])) {
                type = SE_TYPES[i];
                break;
            }
        }
        seType = type;
    }

    /**
     * The SE pay type found by the last getSEPayInfo, or null when the phone has none.
     */
    public static String getSeType() {
        return seType;
    }

    /**
     * 判断是否安装有银联
     */
    public static boolean isUnionPayAvilable(Activity activity) {
        return AndroidUtil.isAppInstalled(activity.getApplicationContext(), UNION_PACKAGENAME);
    }

    /**
     * 提醒用户下载云闪付
     */
    public static void showStartUnionPayInstallGuide(final Activity activity) {
        DialogHelper.showWarningDialog(activity, "提示", "您暂未安装云闪付app，是否下载安装", true, "取消", null,
                "去下载", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        FdUtils.startAppStore(activity, UNION_PACKAGENAME);
                    }
                });
    }
}
