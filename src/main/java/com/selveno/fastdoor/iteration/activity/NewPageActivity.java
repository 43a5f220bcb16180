package com.selveno.fastdoor.iteration.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.iteration.base.BaseBarActivity;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.fragment.FragmentFactory;

/**
 * 添加新activity
 * <p/>
 * 使用intent-extra的方式 传递信息
 * <p/>
 * intent-extra:
 * <p/>
 * fragmentName 必须的 : 指定要加载的 fragment
 * intent_show_bar 可选 是否显示title bar 默认显示
 * intent_show_right  可选 是否显示 title bar上的右边按钮 默认不显示
 * intent_show_left 可选 是否显示 title bar上左边按钮 默认显示
 * intent_show_title 可选 是否显示 title bar上的Title 默认不显示
 * <p/>
 * intent_right 可选 设置 title bar 上 右边 按钮的 文字
 * intent_back 可选 设置 title bar 上 左边 按钮的 文字
 * intent_title 可选 设置 title bar 上 Title的 文字
 */

public class NewPageActivity extends BaseBarActivity {

    //是否显示bar
    public static final String INTENT_KEY_SHOW_BAR = "intent_show_bar";
    //是否显示出标题内容
    public static final String INTENT_KEY_SHOW_TITLE = "intent_show_title";
    //是否显示右侧按钮
    public static final String INTENT_KEY_SHOW_RIGHT = "intent_show_right";
    //是否显示左侧按钮
    public static final String INTENT_KEY_SHOW_BACK = "intent_show_left";
    // title的 值
    public static final String INTENT_KEY_TITLE_STRING = "intent_title";
    // 右侧 按钮 的 文字
    public static final String INTENT_KEY_RIGHT_STRING = "intent_right";
    // 左侧按钮 的 文字
    public static final String INTENT_KEY_BACK_STRING = "intent_back";

    /**
     * 启动此页面
     *
     * @param context
     * @param title            标题
     * @param contentFragment 具体显示内容的fragment
     */
    public static void start(Context context, String title, String contentFragment) {
        // Only the title and fragment name are set, so the bar uses the defaults: bar and back
        // button shown, right button hidden, and title hidden because showTitle defaults to false.
        Intent intent = new Intent(context, NewPageActivity.class);
        intent.putExtra(INTENT_KEY_TITLE_STRING, title);
        intent.putExtra("fragmentName", contentFragment);
        context.startActivity(intent);
    }

    private Intent intent;

    protected BaseFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the overrides below never read a null intent if the
        // base class calls them during creation.
        intent = getIntent();
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseFragment getContentFragment() {
        // Created on first call and reused afterwards, so later calls return the same fragment.
        if (contentFragment == null)
            contentFragment = FragmentFactory.create(intent);

        Logger.e("ccd  " + contentFragment.getClass().getSimpleName());
        return contentFragment;
    }

    @Override
    protected boolean showBar() {
        return intent.getBooleanExtra(INTENT_KEY_SHOW_BAR, true);
    }

    @Override
    protected boolean showRight() {
        return intent.getBooleanExtra(INTENT_KEY_SHOW_RIGHT, false);
    }

    @Override
    protected boolean showBack() {
        return intent.getBooleanExtra(INTENT_KEY_SHOW_BACK, true);
    }

    @Override
    protected boolean showTitle() {
        return intent.getBooleanExtra(INTENT_KEY_SHOW_TITLE, false);
    }

    @Override
    protected String setBackStr() {
        String backStr = intent.getStringExtra(INTENT_KEY_BACK_STRING);
        // A null or empty extra becomes "", so this never returns null. The title and right text
        // can.
        return TextUtils.isEmpty(backStr) ? "" : backStr;
    }

    @Override
    protected String setTitleStr() {
        return intent.getStringExtra(INTENT_KEY_TITLE_STRING);
    }

    public void setBackText(CharSequence text) {
        tv_back.setText(text);
    }

    @Override
    protected String setRightStr() {
        return intent.getStringExtra(INTENT_KEY_RIGHT_STRING);
    }

    @Override
    public void onClick(View v) {
        // The fragment always sees the click first. The base handler runs only when the fragment
        // does not intercept it.
        contentFragment.onClick(v);
        if (!contentFragment.onInterceptActivityClick(v))
            super.onClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the key first. If it returns true, the base handling of that key is
        // skipped.
        return contentFragment.onKeyDown(keyCode, event)
                || super.onKeyDown(keyCode, event);
    }
}
