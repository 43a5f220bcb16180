/*
 * Base fragment that inflates its root view once from the layout id a subclass supplies, then runs
 * the subclass view setup in a fixed order: onBeforeInitView, onInitView, onAfterInitView.
 */
package com.selveno.fastdoor.iterationmvp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selveno.fastdoor.iteration.base.BaseFragment;

/**
 * mvp的基类
 */

public abstract class BaseMvpFragment extends BaseFragment {

    /**
     * 根布局
     */
    protected View mRootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept and returned again on later calls; a layout id of 0 leaves it
        // null.
        if (mRootView == null) {
            int contentLayoutID = getContentLayoutID();
            if (contentLayoutID != 0) {
                mRootView = inflater.inflate(contentLayoutID, container, false);
            }
        }
        return mRootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        onBeforeInitView();
        onInitView(view);
        onAfterInitView();
    }

    protected void onAfterInitView() {
    }

    protected void onBeforeInitView() {
    }

    protected abstract int getContentLayoutID();

    protected abstract void onInitView(View rootView);

    /**
     * Overridden as final no-ops so subclasses put their setup in onInitView instead.
     */
    @Override
    @Deprecated
    protected final void initView() {
        // 不再管理该方法
    }

    @Override
    @Deprecated
    protected final void initData() {
        // 不再管理该方法
    }

}
