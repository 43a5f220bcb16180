/*
 * Base for fragments that also makes each one a click listener. It caches the host Activity on
 * attach and offers login checks that open the login screen for a result.
 */
package com.selveno.fastdoor.iteration.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.module.user.act.LoginActivity;

/**
 *
 * <b>功能：</b>Fragment基类<br>
 *
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // mActivity stays null until the first attach, so subclasses can rely on it only from
        // onAttach onward.
        mActivity = getActivity();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


    /**
     * 初始化视图
     *
     */
    protected void initView() {

    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    protected boolean isLogined() {
        return (PrefUtil.getInt("user_id")) > 0;
    }

    protected boolean checkLogin() {
        if (isLogined()) return true;
        goToLogin();
        return false;
    }

    protected void goToLogin() {
        // Request code 0X11 (17) comes back to this fragment's onActivityResult when the login
        // screen finishes.
        startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0X11);
    }

    public boolean onInterceptActivityClick(View v) {
        return false;
    }
}
