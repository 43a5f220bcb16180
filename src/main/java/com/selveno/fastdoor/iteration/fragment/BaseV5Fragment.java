package com.selveno.fastdoor.iteration.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.base.BaseHaveHandlerFragment;

/**
 * Fragment with a layout of its own: the root view is inflated once from getContentLayoutID() and
 * kept; onInitView runs each time the view is (re)attached, after onCreateView. In a pager,
 * isFragmentVisible follows the user-visible hint and lazyLoad runs when the page becomes visible
 * and its view exists.
 */
public abstract class BaseV5Fragment<T extends BaseResponse> extends BaseHaveHandlerFragment<T> {

    protected View mRootView;
    protected boolean isFragmentVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getContentLayoutID(), container, false);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView(view);
        if (isFragmentVisible) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
        if (isVisibleToUser && getView() != null) {
            lazyLoad();
        }
    }

    /**
     * Runs when the fragment, as a page, becomes visible with its view made.
     */
    protected void lazyLoad() {
    }

    protected void gotoSignupForResult(int requestCode) {
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "注册");
        intent.putExtra("fragmentName", SignupFragment.class.getName());
        startActivityForResult(intent, requestCode);
    }

    protected abstract int getContentLayoutID();

    protected abstract void onInitView(View rootView);
}
