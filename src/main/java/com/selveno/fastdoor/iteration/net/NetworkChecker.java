/*
 * Tracks how long ordinary requests take and uses those counts to decide when to probe the network
 * and update the shared NetState. Each request is registered with addSlowNetworkMonitor, which
 * schedules a CheckTask after the configured slow-connection time. If the request is still
 * registered when that task runs, it counts as slow; otherwise it counts as normal. Enough slow
 * results trigger checkBaidu, whose outcome marks the state HOST_SLOW or CONN_SLOW, and normal
 * results can reset a slow or HOST_FAILED state. checkHost separately probes the server for
 * HOST_FAILED, and all counters and flags are static and shared by every caller.
 */
package com.selveno.fastdoor.iteration.net;

import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.App;
import com.selveno.fastdoor.global.NetState;
import com.selveno.fastdoor.global.NetState.ConnState;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.OnlineConfigHelper;
import com.selveno.fastdoor.util.LogSender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetworkChecker {
    // 指示是否正在进行主机状态检测
    private static boolean isCheckingHost;
    // 指示是否正在进行连接状况检测
    private static boolean isCheckingSlow;
    // 普通请求的正常连接计数
    private static int normalConnCount;
    // 普通请求的异常计数（一般指连接时间很慢的情况）
    private static int slowConnCount;
    // 监视器集合（发送请求时监视该请求的超时情况）
    private static final List<Object> MONITORS = new ArrayList<>();


    /**
     * 添加一个慢网络监视器
     *
     * @param monitor 被监视的请求标识
     */
    public static void addSlowNetworkMonitor(Object monitor) {
        // 如果正在检测连接速度，不添加新的监视器
        if (isCheckingSlow) {
            // Requests sent while the probe runs are not tracked, so they add to neither counter.
            return;
        }
        // The contains-then-add pair runs under the same lock that removeSlowNetworkMonitor and
        // CheckTask take.
        synchronized (MONITORS) {
            // 防止同一个请求重复添加
            if (!MONITORS.contains(monitor)) {
                // The task's delay equals the slow threshold, so a request still registered when
                // it fires has taken longer than that threshold.
                MONITORS.add(monitor);
                // 请求发布后超时任务
                FdUtils.postDelayed(new CheckTask(monitor), OnlineConfigHelper.getSlowConnTimeMillis());
            }
        }
    }

    /**
     * Removing a request before its CheckTask fires is what makes it count as normal. Removing an
     * object that is not in the list changes nothing.
     */
    public static void removeSlowNetworkMonitor(Object monitor) {
        synchronized (MONITORS) {
            MONITORS.remove(monitor);
        }
    }

    /**
     * Starts the reference probe once slowConnCount reaches the configured threshold, unless a
     * probe is already running or NetState already reports slow. For example, with a threshold of
     * 3, the third CheckTask that finds its request still registered calls checkBaidu.
     */
    private static void tryCheckSlow() {
        if (isCheckingSlow) {
            return;
        }

        int checkHostOfReachConnCount = OnlineConfigHelper.getCheckHostOfReachConnCount();

        if (slowConnCount >= checkHostOfReachConnCount && !NetState.isCurrentSlow()) {
            // Setting the flag before the call blocks further probes and new monitors until
            // resetSlowChecker runs.
            isCheckingSlow = true;
            checkBaidu();
        }
    }

    /**
     * Only NetState is reset here; the counters are left unchanged. With a threshold of 3, a
     * HOST_FAILED state is reset on the first normal completion, while a slow state is reset only
     * on the third.
     */
    private static void tryResetNetState() {
        int checkHostOfReachConnCount = OnlineConfigHelper.getCheckHostOfReachConnCount();
        // 服务器有连接并且：
        // 1、当前状态是主机异常或
        // 2、正常连接计数已到阈值并且当前状态是慢
        if (normalConnCount > 0 && (NetState.get() == ConnState.HOST_FAILED
                || (normalConnCount >= checkHostOfReachConnCount && NetState.isCurrentSlow())
        )) {
            Logger.i("normalConnCount = %d , current net conn state is %s, reset it.", normalConnCount, NetState.get().toString());
            NetState.reset();
        }
    }

    /**
     * Allows one probe at a time through isCheckingHost. Both the headers path and the failure
     * path clear that flag, so a later call can probe again.
     */
    public static void checkHost() {
        if (isCheckingHost) {
            return;
        }

        isCheckingHost = true;

        NetApi.checkHost(NetHelper.getHostUrl(), new BaseHttpListener<SimpleResultBean>(App.getInstance()) {

            @Override
            protected void onHandleHeaders(Map<String, String> headers) {
                // Receiving any headers is taken as the server being reachable, whatever the body
                // holds.
                if (NetState.get() == ConnState.HOST_FAILED) {
                    NetState.reset();
                }
                isCheckingHost = false;
            }

            @Override
            protected void onFailure() {
                NetState.trySet(ConnState.HOST_FAILED);
                isCheckingHost = false;
                LogSender.sendLog(NetHelper.getHostName(), "服务器不可用", null);
            }

            @Override
            protected boolean handleResultEvenIfActivityFinished() {
                return true;
            }

            @Override
            protected boolean ignoreTips() {
                return true;
            }

            @Override
            protected void onSuccess(SimpleResultBean model, String responseJson) {

            }

            @Override
            protected String setHttpTaskName() {
                return "check host";
            }

            @Override
            protected boolean shouldCheckNetwork() {
                return false;
            }

        });
    }

    /**
     * Races the reference request against validityTask, and whichever side arrives first marks
     * validityTask invalid. A timeout records CONN_SLOW, while headers arriving in time record
     * HOST_SLOW, because ordinary requests were slow but the reference answered. In either case
     * only one outcome is recorded and resetSlowChecker runs once.
     */
    private static void checkBaidu() {
        // 检测超时，百度没有在规定时间内连接成功
        ValidityTask validityTask = new ValidityTask(new Runnable() {
            @Override
            public void run() {
                Logger.e("connect to baidu result : network slow");
                NetState.trySet(ConnState.CONN_SLOW);
                LogSender.sendLog(NetHelper.getHostName(), "网络连接慢", null);
                resetSlowChecker();
            }
        });

        NetApi.checkBaidu(new BaseHttpListener<SimpleResultBean>(App.getInstance()) {

            @Override
            protected void onHttpStart() {
                // The timeout window starts at onHttpStart and uses the same slow threshold as
                // ordinary requests.
                FdUtils.postDelayed(validityTask, OnlineConfigHelper.getSlowConnTimeMillis());
            }

            @Override
            protected void onHandleHeaders(Map<String, String> headers) {
                // If the timer has already fired, late headers are ignored here.
                if (!validityTask.isInvalid()) {
                    validityTask.setInvalid(true);
                    Logger.i("connect to baidu result : host slow.");
                    NetState.trySet(ConnState.HOST_SLOW);
                    LogSender.sendLog(NetHelper.getHostName(), "服务器连接慢", null);
                    resetSlowChecker();
                }
            }

            @Override
            public SimpleResultBean parseResponse(String responseJson) throws Throwable {
                Logger.d(setHttpTaskName() + " - 服务器返回：" + responseJson);
                // Returning null means no model is built; the body is only logged.
                return null;
            }

            @Override
            protected boolean handleResultEvenIfActivityFinished() {
                return true;
            }

            @Override
            protected boolean ignoreTips() {
                return true;
            }

            @Override
            protected void onSuccess(SimpleResultBean model, String responseJson) {
            }

            @Override
            protected String setHttpTaskName() {
                return "check baidu";
            }

            @Override
            protected boolean shouldCheckNetwork() {
                return false;
            }
        });
    }

    /**
     * Zeroing both counters lets the next round of monitored requests count from scratch.
     */
    private static void resetSlowChecker() {
        normalConnCount = 0;
        slowConnCount = 0;
        isCheckingSlow = false;
    }


    /**
     * Once the wrapper is invalid, run does nothing, so the timeout and the response path cannot
     * both record a result.
     */
    private static class ValidityTask implements Runnable {

        private boolean invalid = false;
        private Runnable realTask;

        ValidityTask(Runnable task) {
            this.realTask = task;
        }

        public boolean isInvalid() {
            return invalid;
        }

        public void setInvalid(boolean invalid) {
            this.invalid = invalid;
        }

        @Override
        public void run() {
            if (invalid) {
                return;
            }

            // The wrapper is marked invalid before realTask runs, so a response arriving
            // afterwards sees it as invalid.
            invalid = true;

            if (realTask != null) {
                realTask.run();
            }
        }
    }

    /**
     * Runs once for each registered request. The counter update and the follow-up check happen
     * while holding the MONITORS lock.
     */
    private static class CheckTask implements Runnable {
        private Object tag;

        CheckTask(Object tag) {
            this.tag = tag;
        }

        @Override
        public void run() {
            synchronized (MONITORS) {
                if (MONITORS.contains(tag)) {
                    slowConnCount ++;
                    tryCheckSlow();
                } else {
                    normalConnCount ++;
                    tryResetNetState();
                }
            }
        }
    }
}
