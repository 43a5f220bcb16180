/*
 * Gives a fragment one BaseFDHandler, created on first attach, whose hooks all forward to
 * overridable methods on the fragment, so a subclass handles replies by overriding methods here.
 * The response class comes from the subclass's setResponseClass, because the anonymous handler's
 * generic argument is only the type variable T and cannot be read by reflection.
 */
package com.selveno.fastdoor.iteration.base;

import android.content.Context;

import com.selveno.fastdoor.base.BaseResponse;
import com.google.gson.Gson;

import java.util.Map;

public abstract class BaseHaveHandlerFragment<T extends BaseResponse> extends BaseFragment {

    protected BaseFDHandler mJsonHandler;
    protected Gson mGson = new Gson();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must come after super.onAttach, which sets mActivity; the handler takes that Activity as
        // its context, and the null check keeps a re-attach from replacing the handler.
        initJsonHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initJsonHandler() {
        if (mJsonHandler != null) return;
        mJsonHandler = new BaseFDHandler<T>(mActivity) {

            @Override
            protected Class<T> setResponseClass() {
                return BaseHaveHandlerFragment.this.setResponseClass();
            }

            @Override
            protected void onSuccess(T t, String jsonResponse) {
                BaseHaveHandlerFragment.this.onSuccess(t, jsonResponse);
            }

            @Override
            protected void onHttpStart() {
                // Restores mGson from the handler's shared Gson if a subclass has set it to null.
                if (mGson == null) {
                    mGson = gson;
                }
                BaseHaveHandlerFragment.this.onHttpStart();
            }

            @Override
            protected void onFailure() {
                BaseHaveHandlerFragment.this.onFailure();
            }

            @Override
            protected String setHttpTaskName() {
                return BaseHaveHandlerFragment.this.setHttpTaskName();
            }

            @Override
            protected void onBeforeHandleResult() {
                // The base handler calls this on both the success path and the error path, so the
                // fragment hook runs before either.
                BaseHaveHandlerFragment.this.onBeforeHandleSuccessResult();
            }

            @Override
            protected void onHandleHeaders(Map<String, String> headers) {
                BaseHaveHandlerFragment.this.onHandleHeaders(headers);
            }

            @Override
            protected void onSuccessButNotOk(T t) {
                BaseHaveHandlerFragment.this.onSuccessButNotOk(t);
            }

            @Override
            protected void onLoginError(T t) {
                // The fragment hook runs first, then the base logout flow, which calls
                // onSuccessButNotOk and so reaches this fragment's override too.
                BaseHaveHandlerFragment.this.onLoginError(t);
                super.onLoginError(t);
            }
        };
    }

    protected void onSuccessButNotOk(T t) {

    }

    protected void onBeforeHandleSuccessResult() {

    }

    protected void onHandleHeaders(Map<String, String> headers) {

    }

    protected void onLoginError(T t) {

    }

    protected void onFailure() {

    }

    protected abstract Class<T> setResponseClass();

    /**
     * 任务名, 用在 logcat 中, 视情况复写该方法
     */
    protected String setHttpTaskName() {
        return "";
    }

    /**
     * 任务开始 , 视情况复写该方法
     */
    protected void onHttpStart() {

    }

    /**
     * 请求成功  , 必须复写该方法
     */
    protected abstract void onSuccess(T t, String json);


}
