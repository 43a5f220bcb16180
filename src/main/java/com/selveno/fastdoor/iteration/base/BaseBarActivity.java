package com.selveno.fastdoor.iteration.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.util.InputTools;

import java.util.List;

/**
 *
 * <b>功能：</b>提供常用Bar的基类<br>
 *
 */
public abstract class BaseBarActivity extends BaseActivity  {


    protected TextView back;
    protected TextView tv_back;
    protected TextView tv_title;
    public TextView tv_right_menu;
    private LinearLayout ll_right_menu_container;
    public RelativeLayout bar;

    /**
     * The views must be found before showUI runs, since it uses all of them. A subclass's code
     * after super.onCreate therefore runs once the bar and fragment are already in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_bar);
        bar = (RelativeLayout) findViewById(R.id.rl_bar);
        back = (TextView) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_right_menu = (TextView) findViewById(R.id.tv_right_menu);
        ll_right_menu_container = (LinearLayout) findViewById(R.id.ll_right_menu_container);

        showUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showUI(){

        if(showBar()){

            bar.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);

            if(showTitle()){

                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(setTitleStr());
            }
            else{

                // INVISIBLE keeps the hidden item's space in the bar's layout, unlike the GONE
                // used below for the whole bar.
                tv_title.setVisibility(View.INVISIBLE);
            }

            if(showBack()){

                tv_back.setVisibility(View.VISIBLE);
                tv_back.setText(setBackStr());
            }
            else{

                tv_back.setVisibility(View.INVISIBLE);
            }

            if(showRight()){

                ll_right_menu_container.setVisibility(View.VISIBLE);
                tv_right_menu.setVisibility(View.VISIBLE);
                tv_right_menu.setText(setRightStr());
                tv_right_menu.setOnClickListener(this);

            }
            else{

                ll_right_menu_container.setVisibility(View.INVISIBLE);
                tv_right_menu.setVisibility(View.INVISIBLE);
            }
        }
        else{

            bar.setVisibility(View.GONE);
        }

        // Runs whether or not the bar is shown, so getContentFragment is called inside
        // super.onCreate and must not depend on state a subclass sets up afterwards; replace()
        // swaps out whatever the frame already held.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_content, getContentFragment()).commit();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back:

                // The keyboard is hidden through the clicked view before finish() closes the
                // screen.
                InputTools.hideKeyboard(v);
                finish();
                break;
        }
    }

    /**
     * <页面主布局>
     *
     * @return Fragment
     */
    protected abstract Fragment getContentFragment();

    /**
     * <设置标题(title类型必须是string字符)>
     *
     * @return String
     */
    protected String setTitleStr() {

        return "默认标题";
    }

    /**
     * <设置左边返回按钮文字>
     *
     * @return String
     */
    protected String setBackStr() {

        return "返回";
    }

    /**
     * <设置右侧文本>
     *
     * @return String
     */
    protected String setRightStr() {

        return "";
    }

    /**
     * <描述>
     *是否显示左边返回按钮;
     *默认显示
     *
     * @return boolean
     */
    protected boolean showBack() {
        return true;
    }

    /**
     * <描述>
     *是否显示标题;
     *默认不显示
     *
     * @return boolean
     */
    protected boolean showTitle() {
        return false;
    }

    /**
     * <描述>是否显示右侧控件>
     *
     * @return boolean
     */
    protected boolean showRight() {

        return false;
    }

    /**
     * <描述>
     *是否显示标题栏,默认显示
     *
     * @return boolean
     */
    protected boolean showBar() {
        return true;
    }


    /**
     * <描述>给右侧动态添加布局控件>
     *
     * @param views
     */
    public void setRightMenuViews(List<View> views) {
        // Usable only after onCreate, once the container has been found. Existing children are
        // removed first, so each call replaces the previous set. A null or empty list leaves the
        // container empty and invisible; otherwise views are added in list order.
        ll_right_menu_container.removeAllViews();
        if (views == null || views.size() <= 0) {
            ll_right_menu_container.setVisibility(View.INVISIBLE);
            return;
        } else {
            ll_right_menu_container.setVisibility(View.VISIBLE);
        }
        for (View btn : views) {
            ll_right_menu_container.addView(btn);
        }
    }


}
