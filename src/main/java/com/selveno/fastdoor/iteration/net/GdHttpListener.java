/*
 * Callback for JSON requests whose body maps to a GaoDeBaseResponse subtype, with the same start,
 * parse, error, timing, log-upload, finishing-check and type-resolution flow as BaseHttpListener.
 * Only the routing differs: onSuccess checks the body's infocode, so 10000 passes the result and
 * raw JSON to the subclass and any other value calls onFailure. This switch has no success tip and
 * no not-ok or login branch. responseJson and startTime link the callbacks in the same way.
 */
package com.selveno.fastdoor.iteration.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.App;
import com.selveno.fastdoor.AppConfig;
import com.selveno.fastdoor.iteration.bean.GaoDeBaseResponse;
import com.selveno.fastdoor.iteration.huanxin.FdHxSdkHelper;
import com.selveno.fastdoor.iteration.net.volleyhttp.HttpError;
import com.selveno.fastdoor.iteration.net.volleyhttp.HttpRetryPolicy;
import com.selveno.fastdoor.iteration.util.OnlineConfigHelper;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.util.LogSender;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class GdHttpListener<T extends GaoDeBaseResponse> implements JsonRequestListener<T> {
    protected static final Gson GSON = new Gson();
    /**
     * Read only by the finishing check in this class.
     */
    protected final Context context;
    private long startTime;
    /**
     * Log tag from setApi; null if it is never set.
     */
    private String api;

    public GdHttpListener(Context context) {
        this.context = context;
    }

    @Override
    public T parseResponse(String response) throws Throwable {
        // Removes the monitor that onRequestStart added under the same flag.
        if (shouldCheckNetwork()) {
            NetworkChecker.removeSlowNetworkMonitor(this);
        }
        Logger.i(setHttpTaskName() + " cost time = " + (System.currentTimeMillis() - startTime));
        Logger.d(setHttpTaskName() + " - 服务器返回：" + response);
        try {
            // Kept so onSuccess can pass the raw text to the subclass.
            this.responseJson = response;
            // Null for a generic argument such as ListResp<Item>, which then goes through the
            // canonical Type.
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
        // Uses the response's own network time, and the upload runs even if the result is later
        // dropped.
        long networkTimeMs = response.networkTimeMs;
        Logger.i(setHttpTaskName() + " cost time = %sms", networkTimeMs);//服务器响应时间
        if (shouldSendLog() && networkTimeMs > OnlineConfigHelper.getSlowConnTimeMillis()) {
            LogSender.sendLog(api, "接口访问慢", String.format("{costTime:%d}", networkTimeMs));
        }
        if (!shouldHandleResult()) return;
        onBeforeHandleResult();
        onHandleHeaders(response.headers);

        // A null model ends handling after the header hook, through onModelDataEmpty.
        GaoDeBaseResponse result = response.model;
        if (result == null) {
            onModelDataEmpty();
            return;
        }

        Logger.d(setHttpTaskName() + " respcd = " + result.getInfocode());

        // Only 10000 counts as success; every other infocode, an empty string included, goes to
        // onFailure with no tip and no onSuccessButNotOk call.
        switch (result.getInfocode()) {
            case "10000":
                onSuccess((T) result, responseJson);
                break;
            default:
                onFailure();
                break;


        }
    }

    @Override
    public final void onError(HttpError error) {
        if (shouldCheckNetwork()) {
            // The host check comes before the finishing test, so dropped results still trigger it.
            NetworkChecker.checkHost();//检测下网络
        }
        long spendTime = System.currentTimeMillis() - startTime;
        Logger.i(setHttpTaskName() + " cost time = " + spendTime);
        if (error != null) {
            Logger.e(error.toString());
        }
        if (!shouldHandleResult()) return;
        onBeforeHandleResult();
        // A null error is reported as status 0 before onFailure runs.
        onTipsError(error == null ? 0 : error.statusCode);
        onFailure();

    }


    /**
     * For new GdHttpListener<RouteResp>(ctx) {...} this returns RouteResp.class; a generic
     * argument fails the Class cast and gives null.
     */
    protected Class<T> setResponseClass() {
        try {
            return (Class<T>) getParameterArgument();
        } catch (ClassCastException ce) {
            return null;
        }
    }

    protected Type getResponseType() {
        return $Gson$Types.canonicalize(getParameterArgument());
    }

    /**
     * Requires getClass() to extend this class directly with a concrete type argument.
     */
    private Type getParameterArgument() {
        Type type = getClass().getGenericSuperclass();
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    /**
     * Results are skipped for a finishing Activity context unless the subclass opts in.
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
     * Calls onSuccessButNotOk, clears login prefs, the FdHxSdkHelper session and the cookie, then
     * sends the logout action app-wide.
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

    protected void onTipsError(int statusCode) {
        if (ignoreTips()) return;
        // With no connection a settings hint is shown; otherwise the status, for example (404).
        if (!AppConfig.isNetConnected()) {
            Tips.tipLong("网络连接不可用,请检查网络设置");
        } else {
            Tips.tipLong("服务器连接失败(" + statusCode + ")，请重试");
        }
    }

    /**
     * Raw body written by parseResponse and read by onSuccess.
     */
    protected String responseJson;

    @Override
    public final void onRequestStart() {
        onHttpStart();
        if (shouldCheckNetwork()) {
            NetworkChecker.addSlowNetworkMonitor(this);//网络慢监听
        }
        // Set after the hook and the monitor, so cost logs measure from here.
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
     * Runs when onSuccess receives a null model.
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
     * One flag for adding the monitor, removing it and checking the host.
     */
    protected boolean shouldCheckNetwork() {
        return true;
    }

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
     * Null unless a subclass supplies its own retry policy.
     */
    public HttpRetryPolicy getSpecialRetryPolicy() {
        return null;
    }

    /**
     * Gates both uploads; the parse-error upload also needs a non-debug build.
     */
    protected boolean shouldSendLog() {
        return true;
    }
}
