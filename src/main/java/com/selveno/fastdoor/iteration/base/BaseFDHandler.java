/*
 * Turns raw JSON replies into typed BaseResponse models and routes each one by its respcd code to
 * overridable hooks. parseResponse deserializes with Gson, taking the target type from the
 * subclass's generic argument. It also stores the raw text in responseJson so that onSuccess can
 * pass it on. onSuccess drops replies when the Activity is finishing or the model is null, sends
 * "0000" to the subclass and "2002" and "2100" to the logout flow. Any other code leads to an
 * error toast plus onSuccessButNotOk. Transport failures go through onError, which shows a
 * connectivity or status toast before calling onFailure.
 */
package com.selveno.fastdoor.iteration.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.AppConfig;
import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.huanxin.FdHxSdkHelper;
import com.selveno.fastdoor.iteration.net.JsonRequestListener;
import com.selveno.fastdoor.iteration.net.JsonResponse;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.net.volleyhttp.HttpError;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.module.user.act.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class BaseFDHandler<T extends BaseResponse> implements JsonRequestListener<T> {

    protected static final Gson gson = new Gson();
    protected final Context context;

    public BaseFDHandler(Context context) {
        this.context = context;
    }

    /**
     * Set in parseResponse and read in onSuccess; it holds the JSON string this handler parsed
     * most recently.
     */
    protected String responseJson;

    @Override
    public T parseResponse(String json) throws Throwable {
        Logger.d(setHttpTaskName() + " - 服务器返回：" + json);

        try {
            responseJson = json;
            Class<T> cls = setResponseClass();

            // A null class means the generic argument is itself parameterized, as in
            // BaseFDHandler<SomeResponse<Item>>; Gson then needs the full Type to build the nested
            // element types.
            if (cls == null) {
                return gson.fromJson(json, getResponseType());
            }
            return gson.fromJson(json, cls);
        } catch (JsonSyntaxException | ClassCastException e) {
            Logger.e(e.toString());
            e.printStackTrace();
            FdUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Tips.tipShort("数据异常");
                }
            });
            return null;
        }

    }

    protected void onBeforeHandleResult() {

    }

    protected void onHandleHeaders(Map<String, String> headers) {

    }

    @Override
    public final void onSuccess(JsonResponse<T> response) {

        // When the owning Activity is finishing, no hook runs at all, not even
        // onBeforeHandleResult.
        if (checkActivityFinishing()) return;

        onBeforeHandleResult();

        onHandleHeaders(response.headers);

        T t = response.model;

        // By this point onBeforeHandleResult and onHandleHeaders have already run; a null model
        // skips only the respcd dispatch.
        if (t == null) return; // 不处理null的情况

        Logger.d(setHttpTaskName() + " respcd = " + t.getRespcd());
        switch (t.getRespcd()) {

            case "0000":

                onSuccess(t, responseJson);

                break;


            // Both codes lead to onLoginError, which also calls onSuccessButNotOk before clearing
            // the login state.
            case "2002":
            case "2100":

                onLoginError(t);
                break;

            default:

                String resperr = t.getResperr();

                if (!TextUtils.isEmpty(resperr)) {

                    // One specific server message is replaced by a generic retry text before it is
                    // shown. An empty resperr shows no toast, but onSuccessButNotOk and the error
                    // log still run.
                    if ("参数缺失".equals(resperr)) {

                        resperr = "网络异常，请重试";
                    }

                    Tips.tipLong(resperr);
                }

                onSuccessButNotOk(t);

                String errorMsg = setHttpTaskName() + " request is not ok！！ resperr : " + t.getResperr();

                if (!TextUtils.isEmpty(t.getRespmsg())) {

                    errorMsg += " , respmsg : " + t.getRespmsg();
                }

                Logger.e(errorMsg);

                break;
        }
    }

    protected void onSuccessButNotOk(T t) {

    }

    protected Class<T> setResponseClass() {

        Class<T> cls = null;

        try {

            // The cast to Class is checked at run time. A plain class argument passes. A
            // parameterized argument, or a type variable as in an anonymous handler declared
            // inside a generic class, throws ClassCastException and yields null.
            cls = (Class<T>) getParameterArgument();
        } catch (ClassCastException e) {

            // 泛型参数不是Class时, 改用getResponseType()解析
            cls = null;
        }


        return cls;
    }

    protected Type getResponseType() {

        Type argument = getParameterArgument();
        // canonicalize converts the reflected type into Gson's own Type implementations so it can
        // serve as the deserialization target.
        Type type = $Gson$Types.canonicalize(argument);

        Logger.i("argument = " + argument);
        Logger.i("type     = " + type);

        return type;
    }

    private Type getParameterArgument() {

        // Reads only the direct superclass's type argument. The class must therefore extend
        // BaseFDHandler<...> directly; a raw or non-generic parent is not a ParameterizedType and
        // the cast throws.
        Type superClass = this.getClass().getGenericSuperclass();

        ParameterizedType parameterized = (ParameterizedType) superClass;

        return parameterized.getActualTypeArguments()[0];
    }


    protected abstract void onSuccess(T t, String jsonResponse);

    protected String setHttpTaskName() {
        return "";
    }

    @Override
    public final void onRequestStart() {

        onHttpStart();

    }

    protected void onHttpStart() {

    }

    private boolean checkActivityFinishing() {
        // Only an Activity context can be finishing; any other context, including null, lets the
        // reply be handled.
        if (context != null && context instanceof Activity && ((Activity) context).isFinishing()) {

            Logger.e("the activity " + context.getClass().getSimpleName() + " is finished , will not execute all method about " + setHttpTaskName() + " response.");
            return true;
        }
        return false;
    }

    protected void onLoginError(T t) {

        onSuccessButNotOk(t);

        PrefUtil.cleanLoginData();

        //退出环信登录
        FdHxSdkHelper.getInstance().logout();

        NetHelper.cleanCookie();

        // An Activity context opens the login screen itself. Otherwise
        // FdCommon.getCurrentActivity() is used, and if that is null no screen opens, though the
        // session is still cleared and the toast still shows.
        if (context instanceof Activity) {

            context.startActivity(new Intent(context, LoginActivity.class));
        } else {

            Activity currentActivity = FdCommon.getCurrentActivity();

            if (currentActivity != null) {

                currentActivity.startActivity(new Intent(context, LoginActivity.class));
            }
        }

        Tips.tipLong("未登录或登录已过期，请登录");
    }

    @Override
    public void onError(HttpError e) {

        if (e != null) {
            e.printStackTrace();
        }

        if (checkActivityFinishing()) return;

        onBeforeHandleResult();

        // A null error reports status 0; for a 500 reply with the network up, the toast built
        // below includes "[500]".
        onTipsError(e == null ? 0 : e.statusCode);

        onFailure();
    }

    protected void onTipsError(int statusCode) {
        // When ignoreFailTip() returns true, both toasts are suppressed, but onError still calls
        // onFailure afterwards.
        if (ignoreFailTip()) return;

        if (!AppConfig.isNetConnected()) {
            Tips.tipLong("网络连接不可用,请检查网络设置");
        } else {
            Tips.tipLong("服务器连接失败[" + statusCode + "]，请重试");
        }
    }


    protected boolean ignoreFailTip() {
        return false;
    }

    protected void onFailure() {

    }

}
