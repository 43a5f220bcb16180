/*
 * Base for the app's activities that also makes each one a click listener. It reports every resume
 * and pause to StatisticsHelper and offers login checks and navigation that subclasses call.
 */
package com.selveno.fastdoor.iteration.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.StatisticsHelper;
import com.selveno.fastdoor.module.user.act.LoginActivity;
import com.zhy.autolayout.AutoLayoutActivity;

public abstract class BaseActivity extends AutoLayoutActivity implements View.OnClickListener {


    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsHelper.onPause(this);
    }

    protected void initView() {

    }

    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected boolean isLogined() {
        // Login is judged only by the stored "user_id" preference: 1 or more counts as logged in,
        // while 0 or a negative value does not.
        return (PrefUtil.getInt("user_id")) > 0;
    }

    protected void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    protected boolean superShouldCheckAppUpdate() {

        return true;
    }
}
