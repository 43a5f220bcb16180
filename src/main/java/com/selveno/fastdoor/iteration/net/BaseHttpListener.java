/*
 * Base callback for JSON requests whose body maps to a BaseResponse subtype. onRequestStart must
 * come first, because parseResponse and onError both measure their cost time from the startTime it
 * sets. parseResponse turns the raw text into T and keeps that text in responseJson, and onSuccess
 * later hands it to the subclass. The final onSuccess routes on the response code to the
 * subclass's success, not-ok or login-error handling. Result handling, though not logging, is
 * skipped once the owning Activity is finishing.
 */
package com.selveno.fastdoor.iteration.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.App;
import com.selveno.fastdoor.AppConfig;
import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.iteration.huanxin.FdHxSdkHelper;
import com.selveno.fastdoor.iteration.net.volleyhttp.HttpError;
import com.selveno.fastdoor.iteration.net.volleyhttp.HttpRetryPolicy;
import com.selveno.fastdoor.iteration.util.OnlineConfigHelper;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.StatisticsHelper;
import com.selveno.fastdoor.util.LogSender;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class BaseHttpListener<T extends BaseResponse> implements JsonRequestListener<T> {
    protected static final Gson GSON = new Gson();
    /**
     * Read by the finishing check and the statistics event; an Activity context is what lets
     * results be dropped once it finishes.
     */
    protected final Context context;
    private long startTime;
    /**
     * Tag sent with uploaded logs; stays null until setApi is called.
     */
    private String api;

    public BaseHttpListener(Context context) {
        this.context = context;
    }

    @Override
    public T parseResponse(String response) throws Throwable {
        // Removes the slow-network monitor that onRequestStart registered under the same flag, so
        // adding and removing stay paired.
        if (shouldCheckNetwork()) {
            NetworkChecker.removeSlowNetworkMonitor(this);
        }
        Logger.i(setHttpTaskName() + " cost time = " + (System.currentTimeMillis() - startTime));
        Logger.d(setHttpTaskName() + " - 服务器返回：" + response);
        try {
            // Stored before parsing so onSuccess can pass the raw body to the subclass alongside
            // the parsed model.
            this.responseJson = response;
            // A plain class argument is parsed directly; a generic one such as PageResp<Item>
            // yields null here and goes through the canonical Type, so Gson keeps the element
            // type.
            Class<T> cls = setResponseClass();
            if (cls == null) {
                return GSON.fromJson(response, getResponseType());
            } else {
                return GSON.fromJson(response, cls);
            }
        } catch (JsonSyntaxException | ClassCastException e) {
            e.printStackTrace();
            Logger.e(e.toString());
            if (!ignoreTips()) {
                Tips.tipShort("数据异常");
            }
            if (shouldSendLog() && !AppConfig.isDebug()) {
                LogSender.sendLog(api, "Json数据异常", String.format("{message:\"%s\"}", e.getMessage()));
            }
        }
        return null;
    }

    @Override
    public final void onSuccess(JsonResponse<T> response) {
        // Slow-call reporting uses the network time carried in the response rather than startTime,
        // and runs before the finishing check, so it is reported even when the result is dropped.
        long networkTimeMs = response.networkTimeMs;
        Logger.i(setHttpTaskName() + " cost time = %sms", networkTimeMs);//服务器响应时间
        // With a threshold of 3000 ms from online config, a 3500 ms call is uploaded and a 3000 ms
        // call is not.
        if (shouldSendLog() && networkTimeMs > OnlineConfigHelper.getSlowConnTimeMillis()) {
            LogSender.sendLog(api, "接口访问慢", String.format("{costTime:%d}", networkTimeMs));
        }
        if (!shouldHandleResult()) return;
        // These hooks run before the null check, so headers are handled even when the model is
        // null.
        onBeforeHandleResult();
        onHandleHeaders(response.headers);

        BaseResponse result = response.model;
        if (result == null) {
            onModelDataEmpty();
            return;
        }

        Logger.d(setHttpTaskName() + " respcd = " + result.getRespcd());

        // 0000 goes to the subclass's onSuccess, 2002 and 2100 are treated as a lost login, and
        // any other code shows resperr and calls onSuccessButNotOk.
        switch (result.getRespcd()) {
            case "0000":
                onSuccess((T) result, responseJson);
                // A successful result can still carry a message; it is shown only after the
                // subclass has handled the result.
                if (!ignoreTips() && !TextUtils.isEmpty(result.getRespmsg())) {
                    Tips.tipLong(result.getRespmsg());
                }
                break;
            case "2002":
            case "2100":
                // Both login codes record the same statistics event before the logout sequence.
                StatisticsHelper.onEvent(context, "respcd2100");
                onLoginError((T) result);
                break;
            default:
                if (!ignoreTips() && !TextUtils.isEmpty(result.getResperr())) {
                    String resperr = result.getResperr();
                    // One specific server error text is swapped for a generic retry message; other
                    // texts are shown as received.
                    if ("参数缺失".equals(resperr)) {
                        resperr = "网络异常，请重试";
                    }
                    Tips.tipLong(resperr);
                }
                // Called after the tip, and also when tips are suppressed or resperr is empty.
                onSuccessButNotOk((T) result);
                Logger.e(setHttpTaskName() + " request is not ok！！ resperr : " + result.getResperr()
                        + (TextUtils.isEmpty(result.getRespmsg()) ? "" : " , respmsg : " + result.getRespmsg()));
                break;
        }
    }

    @Override
    public final void onError(HttpError error) {
        if (shouldCheckNetwork()) {
            // The host check runs before the finishing test, so it still happens when the result
            // is dropped.
            NetworkChecker.checkHost();//检测下网络
        }
        long spendTime = System.currentTimeMillis() - startTime;
        Logger.i(setHttpTaskName() + " cost time = " + spendTime);
        if (error != null) {
            Logger.e(error.toString());
        }
        if (!shouldHandleResult()) return;
        onBeforeHandleResult();
        // A null error is reported as status 0, so the tip reads (0); onFailure always follows the
        // tip.
        onTipsError(error == null ? 0 : error.statusCode);
        onFailure();

    }


    /**
     * Resolves T from the concrete subclass: for new BaseHttpListener<LoginResp>(ctx) {...} it
     * returns LoginResp.class. A generic argument is a ParameterizedType, so the Class cast throws
     * and null is returned.
     */
    protected Class<T> setResponseClass() {
        try {
            return (Class<T>) getParameterArgument();
        } catch (ClassCastException ce) {
            return null;
        }
    }

    protected Type getResponseType() {
        // Canonicalizes into Gson's own Type implementations before the type is handed to
        // fromJson.
        return $Gson$Types.canonicalize(getParameterArgument());
    }

    /**
     * Reads only the direct generic superclass, so T is found only when getClass() extends this
     * class with a concrete argument; otherwise the ParameterizedType cast throws
     * ClassCastException.
     */
    private Type getParameterArgument() {
        Type type = getClass().getGenericSuperclass();
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    /**
     * Drops results only when the context is a finishing Activity and the subclass has not opted
     * in; a non-Activity context always passes.
     */
    private boolean shouldHandleResult() {
        if (handleResultEvenIfActivityFinished()) return true;
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            Logger.e("the activity " + context.getClass().getSimpleName() + " is finished , will not execute all method about " + setHttpTaskName() + " response.");
            return false;
        }
        return true;
    }

    /**
     * The subclass's not-ok handler runs first. Then login prefs, the FdHxSdkHelper session and
     * the stored cookie are cleared, and the logout broadcast is sent even when tips are ignored.
     */
    protected void onLoginError(T response) {
        onSuccessButNotOk(response);
        PrefUtil.cleanLoginData();
        FdHxSdkHelper.getInstance().logout();
        NetHelper.cleanCookie();
        if (!ignoreTips()) {
            Tips.tipLong("未登录或登录已过期，请登录");
        }
        App.getInstance().sendBroadcast(new Intent("fastdoor_action_logout"));
    }

    /**
     * The message depends on connectivity: with no connection a settings hint is shown, otherwise
     * the status, for example 502 gives a failure text ending in (502).
     */
    protected void onTipsError(int statusCode) {
        if (ignoreTips()) return;
        if (!AppConfig.isNetConnected()) {
            Tips.tipLong("网络连接不可用,请检查网络设置");
        } else {
            Tips.tipLong("服务器连接失败(" + statusCode + ")，请重试");
        }
    }

    /**
     * Written by parseResponse and read by onSuccess; it is protected so subclasses can read the
     * raw body too.
     */
    protected String responseJson;

    @Override
    public final void onRequestStart() {
        onHttpStart();
        if (shouldCheckNetwork()) {
            NetworkChecker.addSlowNetworkMonitor(this);//网络慢监听
        }
        // Set last, after the hook and the monitor registration, so later cost-time logs measure
        // from this point.
        startTime = System.currentTimeMillis();
    }

    public void setApi(String api) {
        this.api = api;
    }

    /**
     * 子类要处理onSuccess的返回结果，一定要重写该方法
     */
    protected abstract void onSuccess(T result, String json);

    /**
     * 子类要处理onSuccess里任何一个返回码的情况，都要重写该方法
     */
    protected void onSuccessButNotOk(T result) {
    }

    /**
     * 子类要处理服务器访问失败情况，如onSuccess中返回码的情况也算访问成功。
     */
    protected void onFailure() {
    }

    /**
     * Runs when onSuccess gets a null model; no code-based routing follows.
     */
    protected void onModelDataEmpty() {
    }

    /**
     * 请求开始时的回调
     */
    protected void onHttpStart() {
    }

    /**
     * 第一步，处理接口返回结果（成功或失败）前的回调
     */
    protected void onBeforeHandleResult() {
    }

    /**
     * 第二步处理onSuccess回调的headers
     */
    protected void onHandleHeaders(Map<String, String> headers) {
    }

    /**
     * 接口返回后是否忽略提示，无论是成功还是失败
     *
     * @return boolean
     */
    protected boolean ignoreTips() {
        return false;
    }

    /**
     * One flag drives monitor registration, monitor removal and the host check on error.
     */
    protected boolean shouldCheckNetwork() {
        return true;
    }

    /**
     * Prefix for every log line; empty by default.
     */
    protected String setHttpTaskName() {
        return "";
    }

    /**
     * 设置当Activity finished后是否继续处理接口返回的数据
     * 默认不继续处理
     *
     * @return true , 继续处理； false 不继续处理
     */
    protected boolean handleResultEvenIfActivityFinished() {
        return false;
    }

    /**
     * Returns null by default; subclasses may override it to give this request its own retry
     * policy.
     */
    public HttpRetryPolicy getSpecialRetryPolicy() {
        return null;
    }

    /**
     * When false, neither slow-call nor parse-error logs are uploaded; the parse-error upload also
     * needs a non-debug build.
     */
    protected boolean shouldSendLog() {
        return true;
    }
}
