/*
 * Checks a server for a newer app build, then walks the user through downloading it with the
 * system DownloadManager and installing it. A check starts in checkAppUpdate or recheckAppUpdate
 * and passes through doCheck, which fetches a fresh CheckAppUpdateBean or reuses the cached one.
 * handleAppUpdate then chooses one of three outcomes: do nothing, show a forced-update dialog, or
 * run the normal flow of install prompt, background download or mobile-data warning. The
 * singleton's flags isUpToDate, isRuntimeIgnored and isUpdating are shared by all these paths and
 * gate further checks, while the download task id and per-version ignore marks live in preferences
 * keyed by version. A DownloadReceiver registered on the application context catches the finished
 * download and reopens the install prompt, and callers block or release their own UI through
 * OnCheckUpdateListener.
 */
package com.selveno.fastdoor.global;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.base.DataResponse;
import com.selveno.fastdoor.iteration.bean.CheckAppUpdateBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.net.BaseHttpListener;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.ChannelUtil;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.OnlineConfigHelper;
import com.selveno.fastdoor.iteration.util.PrefUtil;

import java.io.File;

/**
 * Single process-wide instance, so its flags and cached server answer last for the life of the app
 * process and are shared by every screen that triggers a check.
 */
public class AppUpdateManager {

    /**
     * Preference key prefix for the DownloadManager task id; the server version is appended, so
     * the task for version 121 is stored under app_download_v121.
     */
    private static final String SP_KEY_DOWNLOAD_ID_PREFIX = "app_download_v";
    /**
     * Preference key prefix for a lasting ignore mark, also suffixed with the version, so ignoring
     * 121 does not silence a later 122.
     */
    private static final String SP_PREFIX_IGNORE_UPDATE = "ignore_update_v";

    private static AppUpdateManager instance;

    /**
     * 标记当前是否已是最新版本
     */
    private boolean isUpToDate;
    /**
     * 标记本次运行是否已忽略更新
     */
    private boolean isRuntimeIgnored;
    /**
     * Set when doCheck starts and cleared on the paths that finish or dismiss the flow; while it
     * is true, canCheck fails and recheckAppUpdate only shows a toast.
     */
    private boolean isUpdating;
    /**
     * Last server answer. Plain checks reuse it, so only the first one per process goes to the
     * network, and a manual recheck drops it.
     */
    private CheckAppUpdateBean checkedAppUpdate;
    /**
     * Receiver for the tracked download; registerDownloadReceiver replaces it when a different
     * task id comes in, and it clears itself once its own download completes.
     */
    private DownloadReceiver downloadedReceiver;


    // 更新模式
    public final int MODE_NONE = 0;
    /**
     * Forced update: the user can only install, download or leave, because each dismiss path of
     * updateCompulsively finishes the hosting activity.
     */
    public final int MODE_COMPULSIVE = 1;
    /**
     * In the dialogs the ignore box is preset checked but hidden, so declining stores a lasting
     * ignore mark for that version.
     */
    public final int MODE_NOTIFY_SINGLE_TIME = 2;
    /**
     * In the dialogs the ignore box is visible and starts unchecked, so the prompt comes back on
     * the next launch unless the user ticks it.
     */
    public final int MODE_NOTIFY_EVERY_TIME = 3;

    private AppUpdateManager() {
    }

    /**
     * The second null test inside the class lock stops two threads that both saw null from each
     * building an instance.
     */
    public static AppUpdateManager getInstance() {
        if (instance == null) {
            synchronized (AppUpdateManager.class) {
                if (instance == null) {
                    instance = new AppUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Manual check: it skips canCheck, so a runtime ignore or an earlier up-to-date result does
     * not block it, but it still refuses while a flow is marked in progress.
     */
    public void recheckAppUpdate(Context context, OnCheckUpdateListener listener) {
        if (isUpdating) {
            Tips.tipShort("正在更新中...");
            return;
        }
        doCheck(context, listener, true);
    }

    /**
     * Automatic check; when canCheck fails, the listener still gets a non-modal pause followed by
     * resume, so callers can rely on that pair.
     */
    public void checkAppUpdate(Context context, OnCheckUpdateListener listener) {
        if (!canCheck()) {
            safeInvokePauseUI(listener, false);
            safeInvokeResumeUI(listener);
            return;
        }
        doCheck(context, listener, false);
    }

    /**
     * True only when the user has not dismissed the update this run, no flow is in progress and
     * the last answer was not up to date.
     */
    public boolean canCheck() {
        return !isRuntimeIgnored && !isUpdating && !isUpToDate;
    }

    /**
     * 具体执行检测更新
     */
    private void doCheck(Context context, OnCheckUpdateListener listener, boolean recheck) {
        Logger.d("do check app update. context = " + context + " recheck = " + recheck);
        // The flow is marked busy first, so a second trigger cannot start a parallel check while
        // the network call is out.
        isUpdating = true;
        // A manual recheck drops the cached answer so the server is asked again. A plain check
        // reuses the cache and passes recheck false, so it never shows the "已是最新版本" toast.
        if (recheck) {
            checkedAppUpdate = null;
        }
        if (checkedAppUpdate == null) {
            checkFromServer(context, listener, recheck);
        } else {
            handleAppUpdate(checkedAppUpdate, context, false, listener);
        }
    }

    /**
     * 检查服务器的更新信息
     */
    private void checkFromServer(final Context aContext, final OnCheckUpdateListener listener, final boolean recheck) {
        // Every failure kind (null data, non-OK response, empty model, network failure) ends in
        // the same pause, flag clear and resume. No answer is cached in that case, so the next
        // plain check asks the server again.
        NetApi.checkAppUpdate(new BaseHttpListener<DataResponse<CheckAppUpdateBean>>(aContext) {
            @Override
            protected void onSuccess(DataResponse<CheckAppUpdateBean> model, String responseJson) {
                CheckAppUpdateBean appUpdate = model.data;
                if (appUpdate == null) {
                    onCheckFromServerFailed();
                    return;
                }
                // A manual check removes the stored ignore mark for the returned version, so a
                // user who asks explicitly sees the prompt again even after ticking ignore once.
                if (recheck && isVersionIgnored(appUpdate.version)) {
                    // 手动检查版本，移除该版本之前的忽略标记
                    removeIgnoreVersion(appUpdate.version);
                }
                // Cached before handling, so later plain checks in this process skip the network.
                checkedAppUpdate = appUpdate;
                handleAppUpdate(checkedAppUpdate, aContext, recheck, listener);
            }

            @Override
            protected void onSuccessButNotOk(DataResponse<CheckAppUpdateBean> response) {
                onCheckFromServerFailed();
            }

            @Override
            protected void onModelDataEmpty() {
                onCheckFromServerFailed();
            }

            @Override
            protected void onFailure() {
                onCheckFromServerFailed();
            }


            // Pause is called before the flag is cleared and resume after it, the same order the
            // other finishing paths use.
            private void onCheckFromServerFailed() {
                safeInvokePauseUI(listener, false);
                isUpdating = false;
                safeInvokeResumeUI(listener);
            }

            @Override
            protected String setHttpTaskName() {
                return "检查app更新 - checkAppUpdate";
            }
        });
    }

    private void handleAppUpdate(CheckAppUpdateBean appUpdate, Context context, boolean recheck, OnCheckUpdateListener listener) {
        // Up to date when the mode is MODE_NONE, no url is given, or the installed version code is
        // not below the server's. For example, installed 120 against server 121 in mode 2 goes on
        // to tryUpdateApp, while installed 121 stops here. The result is stored, so canCheck then
        // blocks later automatic checks.
        isUpToDate = appUpdate.mode == MODE_NONE ||
                TextUtils.isEmpty(appUpdate.url) ||
                App.getAppVersionCode() >= appUpdate.version;
        if (isUpToDate) {
            // Only a manual check tells the user there is nothing new; automatic checks stay
            // silent.
            if (recheck) {
                Tips.tipShort("已是最新版本");
            }
            safeInvokePauseUI(listener, false);
            isUpdating = false;
            safeInvokeResumeUI(listener);
            return;
        }
        tryUpdateApp(context, appUpdate, listener);
    }

    /**
     * 尝试更新
     */
    private void tryUpdateApp(Context context, CheckAppUpdateBean appUpdate, OnCheckUpdateListener listener) {
        // Forced updates ignore the stored ignore marks entirely; only the other modes consult
        // isVersionIgnored.
        boolean compulsivelyMode = appUpdate.mode == MODE_COMPULSIVE;
        if (compulsivelyMode) {
            //update compulsively
            updateCompulsively(context, appUpdate, listener);
        } else {
            if (isVersionIgnored(appUpdate.version)) {
                // current version is ignored, do nothing.
                safeInvokePauseUI(listener, false);
                isUpdating = false;
                safeInvokeResumeUI(listener);
                return;
            }
            updateNormally(context, appUpdate, listener);
        }
    }

    private void updateNormally(Context context, CheckAppUpdateBean appUpdate, OnCheckUpdateListener listener) {
        // The order matters: a file already on disk is offered first, then an active download is
        // reattached, and only otherwise does a new download start or the mobile-data warning
        // appear.
        File installableFile = getExistInstallableApk(appUpdate);
        if (installableFile != null) {
            //已有可用安装包，询问是否安装
            notifyApkReady(appUpdate, installableFile, false, listener);
        } else {
            // Reattaches a receiver to the saved task id, for example after the process restarted
            // mid-download, so completion still opens the install prompt.
            if (isDownloading(appUpdate)) {
                long downloadId = getDownloadingTaskId(appUpdate);
                registerDownloadReceiver(appUpdate, downloadId);
                safeInvokePauseUI(listener, false);
                safeInvokeResumeUI(listener);
            } else if (isCurrentWifi(context)) {
                //WiFi环境直接下载
                safeInvokePauseUI(listener, false);
                // The request is limited to Wi-Fi, so if the device falls back to mobile data the
                // DownloadManager waits instead of using it.
                downloadApk(appUpdate, true);
                safeInvokeResumeUI(listener);
                Tips.tipShort("已在WLAN下自动下载新版...");
            } else {
                //提示流量下载
                showDownloadBy4GWarning(context, appUpdate, listener);
            }
        }
    }

    private void updateCompulsively(final Context context, final CheckAppUpdateBean appUpdate, final OnCheckUpdateListener listener) {
        // Modal pause, because this dialog covers the screen and finishes the hosting activity on
        // every dismiss path when that context is an Activity.
        safeInvokePauseUI(listener, true);
        View dialogView = View.inflate(context, R.layout.dialog_app_update, null);
        TextView tvTitle = dialogView.findViewById(R.id.tv_dialog_title);
        TextView tvMsg = dialogView.findViewById(R.id.tv_dialog_msg);
        TextView tvCancel = dialogView.findViewById(R.id.tv_dialog_cancel);
        View lineBottom = dialogView.findViewById(R.id.view_bottom_center_line);
        LinearLayout llBtnContainer = dialogView.findViewById(R.id.ll_btn_container);
        TextView tvSure = dialogView.findViewById(R.id.tv_dialog_sure);
        CheckBox cbIgnore = dialogView.findViewById(R.id.cb_ignore);
        final TextView tvProgressNote = dialogView.findViewById(R.id.tv_progress_note);
        final ProgressBar progressBar = dialogView.findViewById(R.id.progress_bar);

        tvTitle.setText("发现新版本！");
        tvMsg.setText(appUpdate.desc);
        // All optional parts start hidden; each branch below reveals only what its state needs.
        progressBar.setVisibility(View.GONE);
        cbIgnore.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        lineBottom.setVisibility(View.GONE);
        final AlertDialog dialog = DialogHelper.showCustomAlertDialog(context, dialogView, false);
        // Same readiness rule as the normal flow: the expected file exists and no download for
        // this version is active.
        final File apkFile = getExistInstallableApk(appUpdate);
        if (apkFile != null) {
            tvSure.setVisibility(View.VISIBLE);
            lineBottom.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            llBtnContainer.setVisibility(View.VISIBLE);
            tvMsg.setText("新版已下载完毕，可立即安装！（本次需要立即更新）\n\n" + appUpdate.desc);
            tvCancel.setText("下次再说");
            tvSure.setText("立即安装");
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.dismiss(dialog);
                    // isUpdating is cleared before the installer starts and the activity finishes,
                    // so a later check in this process is not refused.
                    isUpdating = false;
                    startInstallApk(apkFile);
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.dismiss(dialog);
                    isUpdating = false;
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        } else {
            // While a download is active the buttons are removed and only progress remains, so the
            // user can wait or leave the app.
            if (isDownloading(appUpdate)) {
                //正在下载
                tvSure.setVisibility(View.GONE);
                llBtnContainer.setVisibility(View.GONE);
                tvProgressNote.setText("等待下载...");
                tvProgressNote.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                final long downLoadTaskId = getDownloadingTaskId(appUpdate);
                registerDownloadReceiver(appUpdate, downLoadTaskId);

                // The finish callback runs on a pool thread, so dismissal is posted to the UI
                // thread and happens only while some activity is current.
                syncProgress(downLoadTaskId, tvProgressNote, progressBar, new Runnable() {
                    @Override
                    public void run() {
                        FdUtils.runOnUIThread(new Runnable() {

                            @Override
                            public void run() {
                                if (FdCommon.getCurrentActivity() != null) {
                                    DialogHelper.dismiss(dialog);
                                }
                            }
                        });

                    }
                });
            } else {
                // On Wi-Fi the forced download starts at once, without asking.
                if (isCurrentWifi(context)) {
                    tvSure.setVisibility(View.GONE);
                    llBtnContainer.setVisibility(View.GONE);
                    tvProgressNote.setText("等待下载...");
                    tvProgressNote.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    // The returned task id is the one the progress task polls.
                    final long downLoadTaskId = downloadApk(appUpdate, true);
                    syncProgress(downLoadTaskId, tvProgressNote, progressBar, new Runnable() {
                        @Override
                        public void run() {
                            FdUtils.runOnUIThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (FdCommon.getCurrentActivity() != null) {
                                        DialogHelper.dismiss(dialog);
                                    }
                                }
                            });

                        }
                    });
                } else {
                    //流量确认提示
                    llBtnContainer.setVisibility(View.VISIBLE);
                    tvSure.setVisibility(View.VISIBLE);
                    tvSure.setText("立即更新");

                    // On mobile data the forced download waits for a second confirmation, because
                    // it uses the user's data.
                    tvSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击的是tvSure
                            DialogHelper.showWarningDialog(context, "重要提示", "您的设备当前未连接WLAN，继续更新将消耗手机流量，请确认是否立即下载更新？", false, "下次再说", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Declining at the data warning closes the hosting
                                            // activity instead of letting the user go on without
                                            // the forced update.
                                            DialogHelper.dismiss(dialog);
                                            isUpdating = false;
                                            if (context instanceof Activity) {
                                                ((Activity) context).finish();
                                            }
                                        }
                                    },
                                    //点击的是用流量更新
                                    "用流量更新",
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            llBtnContainer.setVisibility(View.GONE);
                                            tvSure.setVisibility(View.GONE);
                                            tvProgressNote.setText("等待下载...");
                                            tvProgressNote.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.VISIBLE);
                                            // Mobile networks are allowed here, unlike the Wi-Fi
                                            // branch above.
                                            final long downLoadTaskId = downloadApk(appUpdate, false);
                                            syncProgress(downLoadTaskId, tvProgressNote, progressBar, new Runnable() {
                                                @Override
                                                public void run() {
                                                    FdUtils.runOnUIThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            if (FdCommon.getCurrentActivity() != null) {
                                                                DialogHelper.dismiss(dialog);
                                                            }
                                                        }
                                                    });

                                                }
                                            });
                                        }
                                    });
                        }
                    });
                }
            }
        }
    }

    /**
     * Non-forced flow on mobile data: a first dialog offers the update, then a second one warns
     * about data use before any download starts.
     */
    private void showDownloadBy4GWarning(final Context context, final CheckAppUpdateBean appUpdate, final OnCheckUpdateListener listener) {
        safeInvokePauseUI(listener, true);
        View dialogView = View.inflate(context, R.layout.dialog_app_update, null);
        TextView tvTitle = dialogView.findViewById(R.id.tv_dialog_title);
        TextView tvMsg = dialogView.findViewById(R.id.tv_dialog_msg);
        TextView tvCancel = dialogView.findViewById(R.id.tv_dialog_cancel);
        View lineBottom = dialogView.findViewById(R.id.view_bottom_center_line);
        LinearLayout layout = dialogView.findViewById(R.id.ll_btn_container);
        TextView tvSure = dialogView.findViewById(R.id.tv_dialog_sure);
        CheckBox cbIgnore = dialogView.findViewById(R.id.cb_ignore);
        TextView tvProgressNote = dialogView.findViewById(R.id.tv_progress_note);
        ProgressBar progressBar = dialogView.findViewById(R.id.progress_bar);

        tvTitle.setText("发现新版本！");
        tvMsg.setText(appUpdate.desc);
        progressBar.setVisibility(View.GONE);
        tvProgressNote.setVisibility(View.GONE);
        // The box is visible only in MODE_NOTIFY_EVERY_TIME and preset checked only in
        // MODE_NOTIFY_SINGLE_TIME, so single-time mode records an ignore mark whenever the user
        // declines.
        if (appUpdate.mode == MODE_NOTIFY_EVERY_TIME) {
            cbIgnore.setVisibility(View.VISIBLE);
        } else {
            cbIgnore.setVisibility(View.GONE);
        }
        cbIgnore.setChecked(appUpdate.mode == MODE_NOTIFY_SINGLE_TIME);
        tvCancel.setVisibility(View.VISIBLE);
        lineBottom.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
        tvSure.setVisibility(View.VISIBLE);
        tvSure.setText("立即更新");
        tvCancel.setText("暂不更新");
        final AlertDialog dialog = DialogHelper.showCustomAlertDialog(context, dialogView, false);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss(dialog);
                // Declining blocks further automatic checks this run through canCheck, and also in
                // later runs when the box is checked.
                ignoreCurrentRuntimeUpdate();
                if (cbIgnore.isChecked()) {
                    ignoreVersion(appUpdate.version);
                }
                safeInvokeResumeUI(listener);
                isUpdating = false;
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {

            // Kept in a field because the button listeners passed into showWarningDialog need the
            // dialog that same call returns.
            private AlertDialog warningDialog;

            @Override
            public void onClick(View v) {

                DialogHelper.dismiss(dialog);

                warningDialog = DialogHelper.showWarningDialog(context, "重要提示", "您的设备当前未连接WLAN，继续更新将消耗手机流量，请确认是否立即下载更新？", false, "以后再说", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DialogHelper.dismiss(warningDialog);
                                // Backing out at the data warning ignores the update only for this
                                // run; the checkbox is not read on this path.
                                ignoreCurrentRuntimeUpdate();
                                safeInvokeResumeUI(listener);
                                isUpdating = false;
                            }
                        },
                        "用流量更新",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DialogHelper.dismiss(warningDialog);
                                // The caller is released at once and the download runs in the
                                // background; isUpdating is not cleared here, and notifyApkReady,
                                // reached from the receiver, clears it.
                                safeInvokeResumeUI(listener);
                                downloadApk(appUpdate, false);
                            }
                        });
            }
        });

    }

    /**
     * Starts polling on the thread pool; the task reschedules itself until the download ends.
     */
    private void syncProgress(final long downLoadTaskId, final TextView tvProgressNote, final ProgressBar progressBar, Runnable onSyncFinished) {
        SyncDownloadProgressTask syncDownloadProgressTask = new SyncDownloadProgressTask(downLoadTaskId, tvProgressNote, progressBar, onSyncFinished);
        FdUtils.runOnThreadPool(syncDownloadProgressTask);
    }

    /**
     * Static, so it holds no reference to the manager. Each run reads the task row once, updates
     * the views and decides whether to poll again.
     */
    private static class SyncDownloadProgressTask implements Runnable {

        private long downLoadTaskId;
        private TextView tvProgressNote;
        private Runnable onSyncFinished;
        private ProgressBar progressBar;
        /**
         * Passed to FdUtils.postDelayed; when it fires it resubmits this same task to the thread
         * pool, so every query runs on a pool thread.
         */
        private Runnable again;

        public SyncDownloadProgressTask(long downLoadTaskId, TextView tvProgressNote, ProgressBar progressBar, Runnable onSyncFinished) {
            this.downLoadTaskId = downLoadTaskId;
            this.tvProgressNote = tvProgressNote;
            this.progressBar = progressBar;
            this.onSyncFinished = onSyncFinished;

            this.again = new Runnable() {

                @Override
                public void run() {
                    FdUtils.runOnThreadPool(SyncDownloadProgressTask.this);
                }
            };
        }

        @Override
        public void run() {
            DownloadManager downloadManager = getDownloadManager(App.getInstance());
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downLoadTaskId));
            int progress = 0;
            boolean ended = false;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // A failed status stops polling; a successful one is not flagged here and
                        // shows up as 100 percent instead.
                        ended = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED;
                        final int totalIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                        final int downloadedIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                        final long totalSize = cursor.getLong(totalIndex);
                        final long downloadedSize = cursor.getLong(downloadedIndex);
                        // The int cast truncates the percentage. For example, 31457280 of 62914560
                        // bytes gives 50, which falls in the "请耐心等待" band because each band has a
                        // strict upper bound.
                        final int finalProgress = (int) (downloadedSize * 100.0 / totalSize);

                        Logger.d("download progress : " + downloadedSize + "/" + totalSize + "(" + finalProgress + "%)");
                        String note;
                        if (finalProgress <= 0) {
                            note = "等待下载...";
                        } else if (finalProgress < 50) {
                            note = "下载中，查看一下新版新特吧...";
                        } else if (finalProgress < 95) {
                            note = "下载中，请耐心等待...";
                        } else if (finalProgress < 100) {
                            note = "下载即将完成...";
                        } else {
                            note = "下载完成，若未自动安装请在通知栏中点击安装。";
                        }

                        // Sizes are shown in MB by dividing bytes by 1048576, so 31457280 bytes
                        // becomes 30 before FdUtils.to2DecimalString formats it.
                        String total = FdUtils.to2DecimalString(totalSize * 1.0 / (1024 * 1024));
                        String done = FdUtils.to2DecimalString(downloadedSize * 1.0 / (1024 * 1024));
                        final String msg = note + done + "MB/" + total + "MB(" + finalProgress + "%)";
                        progress = finalProgress;
                        // Views may only be touched on the UI thread; any exception while updating
                        // them is caught and logged rather than thrown from the posted runnable.
                        FdUtils.runOnUIThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    tvProgressNote.setText(msg);
                                    progressBar.setMax(100);
                                    progressBar.setProgress(finalProgress);
                                } catch (Exception e) {
                                    if (e != null) {
                                        Logger.e(e.toString());
                                    }
                                }
                            }
                        });
                    } else {
                        // No row means the task was removed, which ends polling just like a
                        // failure.
                        ended = true;
                    }
                } finally {
                    cursor.close();
                }
            }
            if (progress < 100 && !ended) {
                long delay;
                // Polling speeds up near the end: every 2 s below 75 percent, every 1 s below 95,
                // then every 500 ms.
                if (progress < 75) {
                    delay = 2000;
                } else if (progress < 95) {
                    delay = 1000;
                } else {
                    delay = 500;
                }
                FdUtils.postDelayed(again, delay);
            } else if (!ended) {
                // A failed or removed download only stops the polling; the required update's
                // dialog stays.
                if (onSyncFinished != null) {
                    // Reached only when progress hit 100 without failure; the forced-update
                    // callers use it to dismiss their dialog.
                    onSyncFinished.run();
                }
            }
        }

    }

    /**
     * 安装包已准备好
     */
    private void notifyApkReady(final CheckAppUpdateBean appUpdate, final File apkFile, boolean checkMD5, OnCheckUpdateListener listener) {
        // Cleared first, so the flow counts as finished even when none of the checks below lets a
        // dialog appear.
        isUpdating = false;
        PowerManager powerManager = (PowerManager) App.getInstance().getSystemService(Context.POWER_SERVICE);
        // With the screen off no prompt appears; the file stays in Downloads, and the next check
        // offers it through getExistInstallableApk.
        if (powerManager != null && !powerManager.isScreenOn()) {
            //屏幕未点亮，不弹升级窗口
            return;
        }

        // The file check runs only when the caller asks for it, as the receiver does, and only
        // when the online config enables it.
        boolean toCheckApkMD5 = checkMD5 && OnlineConfigHelper.shouldCheckApkMD5();
        if (toCheckApkMD5 && !isApkMD5Valid(appUpdate, apkFile)) {
            Logger.e("非法安装包");
            return;
        }

        // The dialog needs an activity; with none showing, the prompt is dropped until the next
        // check.
        Activity currentActivity = FdCommon.getCurrentActivity();
        if (currentActivity == null) {
            Logger.i("try start install the ready apk, but there is no activity showing.");
            return;
        }
        showInstallDialog(appUpdate, apkFile, currentActivity, listener);
    }

    /**
     * Also reached from the receiver for forced updates, which is why cancel tests
     * MODE_COMPULSIVE.
     */
    private void showInstallDialog(final CheckAppUpdateBean appUpdate, final File apkFile, final Activity context, final OnCheckUpdateListener listener) {
        safeInvokePauseUI(listener, true);
        View dialogView = View.inflate(context, R.layout.dialog_app_update, null);
        TextView tvTitle = dialogView.findViewById(R.id.tv_dialog_title);
        TextView tvMsg = dialogView.findViewById(R.id.tv_dialog_msg);
        TextView tvCancel = dialogView.findViewById(R.id.tv_dialog_cancel);
        View lineBottom = dialogView.findViewById(R.id.view_bottom_center_line);
        LinearLayout layout = dialogView.findViewById(R.id.ll_btn_container);
        TextView tvSure = dialogView.findViewById(R.id.tv_dialog_sure);
        CheckBox cbIgnore = dialogView.findViewById(R.id.cb_ignore);
        TextView tvProgressNote = dialogView.findViewById(R.id.tv_progress_note);
        ProgressBar progressBar = dialogView.findViewById(R.id.progress_bar);

        tvTitle.setText("安装提示");
        tvMsg.setText("新版已下载完毕，可立即安装！\n\n" + appUpdate.desc);

        progressBar.setVisibility(View.GONE);
        tvProgressNote.setVisibility(View.GONE);
        if (appUpdate.mode == MODE_NOTIFY_EVERY_TIME) {
            cbIgnore.setVisibility(View.VISIBLE);
        } else {
            cbIgnore.setVisibility(View.GONE);
        }
        cbIgnore.setChecked(appUpdate.mode == MODE_NOTIFY_SINGLE_TIME);
        tvCancel.setVisibility(View.VISIBLE);
        lineBottom.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
        tvSure.setVisibility(View.VISIBLE);
        tvSure.setText("立即安装");
        tvCancel.setText("下次安装");
        final AlertDialog dialog = DialogHelper.showCustomAlertDialog(context, dialogView, false);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss(dialog);
                // In forced mode, declining the install closes the activity; in other modes it
                // records the runtime ignore and, if the box is checked, the version ignore.
                if (appUpdate.mode == MODE_COMPULSIVE) {
                    context.finish();
                } else {
                    ignoreCurrentRuntimeUpdate();
                    if (cbIgnore.isChecked()) {
                        ignoreVersion(appUpdate.version);
                    }
                    safeInvokeResumeUI(listener);
                }
                isUpdating = false;
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss(dialog);
                // The activity is finished right after the hand-off to the package installer.
                startInstallApk(apkFile);
                context.finish();
            }
        });
    }

    /**
     * Saves to the public Downloads folder under the last url segment, the same path getSaveFile
     * later checks.
     */
    private long downloadApk(CheckAppUpdateBean appUpdate, boolean isWifi) {
        String url = appUpdate.url;
        String fileName = getFileName(url);
        DownloadManager manager = getDownloadManager(App.getInstance());
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        // isWifi sets the allowed networks: Wi-Fi only on the automatic path, Wi-Fi or mobile once
        // the user has accepted data use.
        if (isWifi) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        } else {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        }
        request.setTitle(fileName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        long enqueueId = manager.enqueue(request);
        // The id is stored per version so isDownloading can find the task after a restart, and a
        // receiver is attached for the completion broadcast.
        saveDownloadTaskId(appUpdate, enqueueId);
        registerDownloadReceiver(appUpdate, enqueueId);
        Logger.i("start download apk enqueueId = " + enqueueId);
        return enqueueId;
    }

    private void registerDownloadReceiver(CheckAppUpdateBean appUpdate, long enqueueId) {
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // A receiver for another task is unregistered before it is replaced, so only one tracked
        // download is watched at a time.
        if (downloadedReceiver == null || downloadedReceiver.taskId != enqueueId) {
            if (downloadedReceiver != null) {
                App.getInstance().unregisterReceiver(downloadedReceiver);
            }
            downloadedReceiver = new DownloadReceiver(appUpdate, enqueueId);
        }
        // Registered on the application context, so it outlives the activity that started the
        // check.
        App.getInstance().registerReceiver(downloadedReceiver, downloadFilter);
    }

    private void saveDownloadTaskId(CheckAppUpdateBean appUpdate, long taskId) {
        // Stored as a string and parsed back by getDownloadingTaskId.
        PrefUtil.applyString(SP_KEY_DOWNLOAD_ID_PREFIX + appUpdate.version, taskId + "");
    }

    /**
     * Any stored value that fails to parse yields 0, which isDownloading reads as no task.
     */
    private long getDownloadingTaskId(CheckAppUpdateBean appUpdate) {
        try {
            String taskId = PrefUtil.getString(SP_KEY_DOWNLOAD_ID_PREFIX + appUpdate.version);
            return Long.parseLong(taskId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Called on completion, so the version is no longer reported as downloading.
     */
    private void removeDownloadTaskId(CheckAppUpdateBean appUpdate) {
        PrefUtil.remove(SP_KEY_DOWNLOAD_ID_PREFIX + appUpdate.version);
    }

    /**
     * Returns the text after the last slash: a/b/app.apk gives app.apk, and a string with no slash
     * comes back whole because lastIndexOf returns -1.
     */
    private String getFileName(String fileUrl) {
        return fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
    }

    private void startInstallApk(File apkFile) {
        // The channel id is written into the downloaded file before it goes to the installer.
        final File outFile = writeChannelInfo(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Required because the intent is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uriForFile;
        // Below API 24 a plain file uri is used. From 24 on, the file goes through FileProvider
        // with a read grant, because the platform rejects file uris passed to other apps.
        if (Build.VERSION.SDK_INT < 24) {
            uriForFile = Uri.fromFile(outFile);
        } else {
            uriForFile = FileProvider.getUriForFile(App.getInstance(), getFileProviderAuthority(), outFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Logger.i("try startInstallApk uri = " + uriForFile);
        intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        App.getInstance().startActivity(intent);
    }

    private String getFileProviderAuthority() {
        return "com.huishunda.customer.fileprovider";
    }

    private File writeChannelInfo(File apkFile) {
        ChannelUtil.writeChannelInApk(apkFile, ChannelUtil.getChannelId(App.getInstance()));
        return apkFile;
    }

    /**
     * A file is ready only when no download for this version is active and it exists and passes
     * isApkMD5Valid; a file that fails is deleted so it is fetched again.
     */
    private File getExistInstallableApk(CheckAppUpdateBean appUpdate) {
        // A running download writes its partial file to this same path, so that file must not be
        // offered.
        if (isDownloading(appUpdate)) {
            return null;
        }
        File apkFile = getSaveFile(appUpdate.url);
        if (!apkFile.exists()) {
            return null;
        }
        if (isApkMD5Valid(appUpdate, apkFile)) {
            return apkFile;
        }
        if (apkFile.delete()) {
            Logger.d("apk %s is exist, but it's invalid, delete it and download again.", apkFile.getAbsolutePath());
        }
        return null;
    }

    /**
     * Paused, pending and running count as downloading; a failed, successful or removed task, or
     * no saved id, does not.
     */
    private boolean isDownloading(CheckAppUpdateBean appUpdate) {
        long id = getDownloadingTaskId(appUpdate);
        if (id <= 0) {
            return false;
        }
        DownloadManager manager = getDownloadManager(App.getInstance());
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                return status == DownloadManager.STATUS_PAUSED
                        || status == DownloadManager.STATUS_PENDING
                        || status == DownloadManager.STATUS_RUNNING;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    private boolean isApkMD5Valid(CheckAppUpdateBean appUpdate, File apkFile) {
        return apkFile.exists();
    }

    /**
     * Both wrappers accept null, because the receiver path calls notifyApkReady without a
     * listener.
     */
    private void safeInvokePauseUI(OnCheckUpdateListener listener, boolean forceStop) {
        if (listener != null) {
            listener.onPauseUI(forceStop);
        }
    }

    private void safeInvokeResumeUI(OnCheckUpdateListener listener) {
        if (listener != null) {
            listener.onResumeUI();
        }
    }

    private File getSaveFile(String url) {
        // Same path downloadApk targets, built with the same getFileName.
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String fileName = getFileName(url);
        return new File(downloadDir, fileName);
    }

    //////////////////////////////////////////////////////////////////
    ///////////////////////// 工具区 ///////////////////////////////////
    //////////////////////////////////////////////////////////////////

    /**
     * 当前版本忽略，只针对当前运行有效，重新启动会重置标记
     */
    private void ignoreCurrentRuntimeUpdate() {
        // Only an in-memory flag read by canCheck, so a new process starts without it.
        isRuntimeIgnored = true;
    }

    /**
     * 不再提示当前版本的更新
     */
    private void ignoreVersion(int version) {
        // Written under the version-suffixed key; it is removed only when a manual check returns
        // that same version.
        PrefUtil.applyBoolean(SP_PREFIX_IGNORE_UPDATE + version, true);
    }

    /**
     * 查询版本是否已加入忽略提示列表
     */
    private boolean isVersionIgnored(int version) {
        return PrefUtil.getBoolean(SP_PREFIX_IGNORE_UPDATE + version, false);
    }

    private void removeIgnoreVersion(int version) {
        PrefUtil.remove(SP_PREFIX_IGNORE_UPDATE + version);
    }

    /**
     * 当前是否连接的是wifi网络
     */
    private boolean isCurrentWifi(Context context) {
        // True only for a connected active network of Wi-Fi type; no active network counts as not
        // Wi-Fi.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 下载管理器
     */
    private static DownloadManager getDownloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * 检测下载状态
     */
    private File getDownloadedApkFile(Context context, long enqueueId, CheckAppUpdateBean appUpdate) {
        // Filters by id and successful status, so a failed task yields null; on success it returns
        // the expected save path, not a location read from DownloadManager.
        Cursor cursor = null;
        try {
            DownloadManager manager = getDownloadManager(context);
            DownloadManager.Query query = new DownloadManager.Query()
                    .setFilterById(enqueueId)
                    .setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            cursor = manager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                return getSaveFile(appUpdate.url);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////
    ///////////////////////内部类/////////////////////
    ///////////////////////////////////////////////////

    public interface OnCheckUpdateListener {
        /**
         * 暂停UI操作，模态窗显示在最上层
         *
         * @param isModalUI true if its shape is modal.
         */
        void onPauseUI(boolean isModalUI);

        /**
         * Called once the update flow no longer needs the screen, after the matching onPauseUI.
         */
        void onResumeUI();
    }

    /**
     * Bound to one task id and its update; as an inner class it can clear the manager's receiver
     * field itself.
     */
    private class DownloadReceiver extends BroadcastReceiver {

        private final CheckAppUpdateBean appUpdate;
        private final long taskId;

        DownloadReceiver(CheckAppUpdateBean apkInfo, long taskId) {
            appUpdate = apkInfo;
            this.taskId = taskId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    Logger.d("receive download complete broadcast , downloaded id = " + downloadId);
                    // Completion broadcasts arrive for every DownloadManager task, so those of
                    // other tasks are ignored.
                    if (downloadId != taskId) {
                        //stay registered until the matching download completes.
                        return;
                    }
                    // The saved id is cleared first, which makes isDownloading false, so
                    // getExistInstallableApk can still offer the file later even if no prompt
                    // appears now.
                    removeDownloadTaskId(appUpdate);
                    // Unregistered through the application context, where registerDownloadReceiver
                    // registered it.
                    context.getApplicationContext().unregisterReceiver(this);
                    // The field is cleared only if it still points to this receiver, so a newer
                    // receiver is kept.
                    if (downloadedReceiver == this) {
                        downloadedReceiver = null;
                    }
                    File apkFile = getDownloadedApkFile(context, downloadId, appUpdate);
                    if (apkFile != null) {
                        // checkMD5 is true, so the online config can demand validation of a
                        // freshly downloaded file; there is no listener on this path.
                        notifyApkReady(appUpdate, apkFile, true, null);
                    }
                    break;
            }
        }
    }
}
