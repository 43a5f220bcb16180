/*
 * Holds one process-wide push manager between the push SDK and the app. The SDK intent service
 * passes each callback to this singleton. Because the manager is itself an IGTPush, it relays that
 * callback to every registered listener in the order they were added. Other methods forward setup
 * and query calls to the SDK's PushManager singleton. Its only state is the listener list and a
 * debug flag that setDebugLogger sets and onReceiveDeviceToken reads.
 */
package com.selveno.push.manager;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.selveno.push.GTPushLiveActivity;
import com.selveno.push.entity.GTCmdProxyMessage;
import com.selveno.push.entity.GTProxyMessage;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GTPushManager implements IGTPush {

    /**
     * Volatile so the double-checked locking in getInstance never lets another thread see a
     * half-built instance.
     */
    private static volatile GTPushManager instance = null;

    private List<IGTPush> mPushListener = new ArrayList<>();

    private boolean appDebug = false;

    private GTPushManager() {
    }

    /**
     * The unlocked check skips synchronisation once the instance exists; the second check inside
     * the lock stops two racing first callers from creating two instances.
     */
    public static GTPushManager getInstance() {
        if (null == instance) {
            synchronized (GTPushManager.class) {
                if (null == instance) {
                    instance = new GTPushManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化个推，并通过反射注册 GTPushLiveActivity
     */
    public void initialize(Context context) {
        try {
            // Reflectively calls a non-public SDK method to register GTPushLiveActivity with the
            // application context before the SDK is initialised.
            Method registerPushActivity = PushManager.class.getDeclaredMethod("registerPushActivity", Context.class, Class.class);
            registerPushActivity.setAccessible(true);
            registerPushActivity.invoke(PushManager.getInstance(), context.getApplicationContext(), GTPushLiveActivity.class);
        } catch (Throwable e) {
            // Any Throwable here is only printed, so SDK initialisation below still runs.
            e.printStackTrace();
        }
        PushManager.getInstance().initialize(context);
    }

    /**
     * 是否是APP Debug模式
     *
     * @param appDebug
     */
    public void setDebugLogger(Context ctx, boolean appDebug) {
        this.appDebug = appDebug;
        // With false the flag is stored, but no logger is installed and no manifest check runs.
        if (appDebug) {
            PushManager.getInstance().setDebugLogger(ctx, new IUserLoggerInterface() {
                @Override
                public void log(String s) {
                    Log.i("GE_TUI", s);
                }
            });
            checkManifest(ctx);
        }
    }

    public void registerListener(IGTPush listener) {
        if (mPushListener == null) {
            mPushListener = new ArrayList<>();
        }
        // contains uses equals, so a listener registered twice keeps one entry and is called once
        // per event.
        if (!mPushListener.contains(listener)) {
            mPushListener.add(listener);
        }
    }

    public void unRegisterListener(IGTPush listener) {
        if (mPushListener == null) {
            return;
        }
        mPushListener.remove(listener);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        // Dispatch iterates the live ArrayList, so registering or unregistering from inside a
        // callback throws ConcurrentModificationException, and an exception from one listener
        // skips those after it.
        for (IGTPush push : mPushListener) {
            push.onReceiveServicePid(context, pid);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTProxyMessage gtTransmitMessage) {
        // Every listener gets the same proxy, which writes through to the SDK message, so a setter
        // call by one listener changes what later ones read.
        for (IGTPush push : mPushListener) {
            push.onReceiveMessageData(context, gtTransmitMessage);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        for (IGTPush push : mPushListener) {
            push.onReceiveClientId(context, clientid);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        for (IGTPush push : mPushListener) {
            push.onReceiveOnlineState(context, b);
        }
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdProxyMessage gtCmdMessage) {
        for (IGTPush push : mPushListener) {
            push.onReceiveCommandResult(context, gtCmdMessage);
        }
    }

    @Override
    public void onDestroy() {
        for (IGTPush push : mPushListener) {
            push.onDestroy();
        }
    }

    public void turnOffPush(Context context) {
        PushManager.getInstance().turnOffPush(context);
    }

    public void turnOnPush(Context context) {
        PushManager.getInstance().turnOnPush(context);
    }

    public boolean isPushTurnedOn(Application appCtx) {
        return PushManager.getInstance().isPushTurnedOn(appCtx);
    }

    /**
     * 获取个推分配的 Client ID
     */
    public String getClientid(Application appCtx) {
        return PushManager.getInstance().getClientid(appCtx);
    }

    /**
     * 绑定别名 alias
     */
    public boolean bindAlias(Application appCtx, String alias) {
        return PushManager.getInstance().bindAlias(appCtx, alias);
    }

    /**
     * This method is not in IGTPush, so listeners never get the token; it is only logged when
     * setDebugLogger enabled debug mode.
     */
    public void onReceiveDeviceToken(Context context, String s) {
        // 此处的参数 s 就是 device_token
        if (appDebug) {
            Log.e("GE_TUI", "onReceiveDeviceToken token is = " + s);
        }
    }

    /**
     * 判断当前手机是否允许通知
     *
     * @param context 上下文
     * @return true 允许通知 false 不允许通知
     */
    public boolean areNotificationsEnabled(Context context) {
        return PushManager.getInstance().areNotificationsEnabled(context);
    }

    /**
     * 如果判断当前手机不允许通知 跳转到设置允许通知
     *
     * @param context 上下文
     */
    public void openNotification(Context context) {
        PushManager.getInstance().openNotification(context);
    }

    /**
     * 用于校验个推配置信息
     */
    public void checkManifest(Context context) {
        try {
            // Java multi-catch requires that neither type subclass the other, so
            // GetuiPushException is not an Exception; both kinds are logged and swallowed.
            PushManager.getInstance().checkManifest(context);
        } catch (Exception | GetuiPushException e) {
            Log.e("GE_TUI", "个推检测有问题：", e);
        }
    }

    public void sendFeedbackMessage(Context context, String messageid, String taskid) {
        // Any null argument makes this a silent no-op.
        if (context == null) {
            return;
        }
        if (messageid == null) {
            return;
        }
        if (taskid == null) {
            return;
        }
        // The SDK call takes the task id before the message id, the reverse of this method's
        // parameters, plus the fixed value 60002.
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 60002);
    }

}
