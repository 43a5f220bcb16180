/*
 * Shows a courier's profile header, with avatar, name and job number, score and star rating, above
 * a ViewPager of evaluation pages. The isKnight extra, true when absent, chooses the layout.
 * Knight mode shows two tabbed pages. The other mode shows one page plus blacklist status, service
 * count and level badge. onCreate reads the extras before initView because the view lookup depends
 * on the flag. In the non-knight mode a title-bar popup opens a confirmation dialog that adds the
 * courier to the blacklist or removes it; success calls initData again, which fetches the profile
 * again and installs a new pager adapter.
 */
package com.selveno.fastdoor.module.knighthome;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.selveno.common.utils.DipUtils;
import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.base.DataResponse;
import com.selveno.fastdoor.dialog.DialogManager;
import com.selveno.fastdoor.dialog.WarningDialog;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.net.BaseHttpListener;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.selveno.fastdoor.views.MyRatingBar;
import com.selveno.fastdoor.views.RoundImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class KnightHomeActivity extends AppCompatActivity implements View.OnClickListener {
    private TabLayout tablayout;
    private AppBarLayout appbar_layout;
    private CoordinatorLayout coodinator_layout;
    private ViewPager viewpager;
    private KnightEvaluateViewPagerAdapter knightEvaluateViewPagerAdapter;
    private RoundImageView ri_head;
    private TextView tv_knight_name, tv_grade, tv_order_num;
    private MyRatingBar rc_rate;
    private ImageView iv_back, iv_title_pop;
    private boolean isKnight;
    private int courier_id;
    /**
     * Intent extra keys. A missing isKnight extra means knight mode, and a missing courier id
     * becomes -1.
     */
    public static final String COURIER_ID = "courier_id";
    public static final String ISKNIGHT = "isKnight";
    private TextView tv_already_blacklist;
    private LinearLayout ll_user_knight_home, ll_knight_info, ll_tablayoyut;
    private TextView tv_knight_grade;
    private View view_black_user;
    private View view_knight;
    //头像 名字 工号 等级 星级 骑士是否在黑名单
    private String avator, name, job_number;
    private int level;
    private float score;
    private boolean is_black;
    /**
     * Completed order count, shown with a smaller trailing unit character.
     */
    private int service_times;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knight_home);
        Intent intent = getIntent();
        // Must be read before initView, which looks up different views for each mode.
        isKnight = intent.getBooleanExtra(ISKNIGHT, true);
        courier_id = intent.getIntExtra(COURIER_ID, -1);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        iv_title_pop.setOnClickListener(this);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Expands the app bar whenever a page is selected, so the profile header shows
                // again after switching tabs.
                appbar_layout.setExpanded(true, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        getEvaDataFromNet();

        // A new adapter is created on every call, including the reloads after a blacklist change.
        knightEvaluateViewPagerAdapter = new KnightEvaluateViewPagerAdapter(getSupportFragmentManager(), this, isKnight, courier_id);
        viewpager.setAdapter(knightEvaluateViewPagerAdapter);

    }

    private void getEvaDataFromNet() {
        NetApi.getEva(courier_id, new BaseHttpListener<DataResponse<EvaInfoBean>>(KnightHomeActivity.this) {
            @Override
            protected void onSuccess(DataResponse<EvaInfoBean> model, String responseJson) {
                EvaInfoBean data = model.getData();
                // A null body leaves the fields and views unchanged.
                if (data != null) {
                    name = data.getData().getName();
                    avator = data.getData().getAvator();
                    job_number = data.getData().getJob_number();
                    level = data.getData().getLevel();
                    score = data.getData().getScore();
                    // Read later by the popup and the dialog to choose between adding and
                    // removing.
                    is_black = data.getData().isIs_black();
                    service_times = data.getData().getService_times();
                    setData();
                }
            }

            @Override
            protected void onFailure() {
                super.onFailure();
            }

            @Override
            protected void onHttpStart() {
                super.onHttpStart();
            }

            @Override
            protected void onBeforeHandleResult() {
                super.onBeforeHandleResult();
            }

            @Override
            protected String setHttpTaskName() {
                return "获取骑士评价信息";
            }
        });

    }

    private void setData() {
        // The head drawable is the placeholder for the avatar.
        Glider.loadCircle(ri_head, avator, R.drawable.head);
        tv_knight_name.setText(name + " " + job_number);
        // The score is shown as its float text, so 4.5 becomes "4.5", and the same value drives
        // the rating bar.
        tv_grade.setText(score + "");
        rc_rate.setRating(score);
        // The views used here are found in initView only when isKnight is false, so this block
        // must keep the same condition.
        if (!isKnight) {
            if (is_black)
                tv_already_blacklist.setVisibility(View.VISIBLE);
            else tv_already_blacklist.setVisibility(View.GONE);

            // Builds the text with the unit suffix; 12 orders give "12单", with the last character
            // drawn smaller.
            setTextStutas(tv_order_num, service_times + "单");
            tv_knight_grade.setText(getKnightLevel(level));
        }
    }

    /**
     * Makes the view visible and draws only the last character, the span from length - 1 to
     * length, at 70% size. An empty string returns with no change.
     */
    private void setTextStutas(TextView textView, String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        textView.setVisibility(View.VISIBLE);
        SpannableString msp = new SpannableString(str);
        msp.setSpan(new RelativeSizeSpan(0.7f), str.length() - 1, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(msp);
    }

    private void initView() {
        // Each mode finds and shows only its own views. The other mode's fields stay null, so any
        // code that uses them must check isKnight the same way.
        if (!isKnight) {
            view_black_user = findViewById(R.id.view_black_user);
            ll_user_knight_home = (LinearLayout) findViewById(R.id.ll_user_knight_home);
            ll_knight_info = (LinearLayout) findViewById(R.id.ll_knight_info);
            tv_already_blacklist = (TextView) findViewById(R.id.tv_already_blacklist);
            tv_knight_grade = (TextView) findViewById(R.id.tv_knight_grade);
            tv_order_num = (TextView) findViewById(R.id.tv_order_num);
            ll_user_knight_home.setVisibility(View.VISIBLE);
            ll_knight_info.setVisibility(View.VISIBLE);
            view_black_user.setVisibility(View.VISIBLE);
        } else {
            view_knight = findViewById(R.id.view_knight);
            ll_tablayoyut = (LinearLayout) findViewById(R.id.ll_tablayoyut);
            tablayout = (TabLayout) findViewById(R.id.tablayout);
            ll_tablayoyut.setVisibility(View.VISIBLE);
            view_knight.setVisibility(View.VISIBLE);
        }

        appbar_layout = (AppBarLayout) findViewById(R.id.appbar_layout);
        coodinator_layout = (CoordinatorLayout) findViewById(R.id.coodinator_layout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        ri_head = (RoundImageView) findViewById(R.id.ri_head);
        tv_knight_name = (TextView) findViewById(R.id.tv_knight_name);
        rc_rate = (MyRatingBar) findViewById(R.id.rc_rate);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_title_pop = (ImageView) findViewById(R.id.iv_title_pop);
        // tablayout is found only in knight mode, so the tabs are linked to the pager only here.
        if (isKnight) {
            tablayout.setupWithViewPager(viewpager);
        }


    }

    @Override
    public void onClick(View view) {
        // One listener serves the back icon, the title popup icon and the popup row; showPopWindow
        // registers the row.
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_title_pop) {
            showPopWindow(is_black);
        } else if (view.getId() == R.id.rl_pop) {
            // rl_pop gets this listener only in showPopWindow, which also sets popupWindow, so the
            // popup exists when this runs.
            popupWindow.dismiss();
            showWarnDialog(is_black);
        }

    }

    /**
     * The flag is captured when the dialog opens: true asks to remove the courier from the
     * blacklist, false asks to add it, and the title and text switch the same way. Nothing is sent
     * until the positive button is pressed.
     */
    private void showWarnDialog(final boolean is_black) {
        WarningDialog dialog = new DialogManager().buildWarningDialog(this);
        dialog.setOnPositiveClickedListener(new WarningDialog.OnPositiveClickedListener() {
            @Override
            public void onPositiveClicked() {
                if (is_black) {
                    removeFromBlackList(courier_id);
                } else {
                    addToBlackList(courier_id);
                }
            }
        });
        dialog.setTitle(is_black ? "将骑士移出黑名单" : "将骑士加入黑名单");
        dialog.setContent(is_black ? "移出后骑士将会继续为您服务" : "加入后骑士将不能再为您提供服务");
        dialog.show();
    }

    /**
     * On success initData reloads the profile, so is_black and the next popup label show the new
     * state.
     */
    private void addToBlackList(int courier_id) {
        NetApi.addToBlackList(courier_id, new BaseFDHandler<BaseResponse>(KnightHomeActivity.this) {
            @Override
            protected void onSuccess(BaseResponse response, String responseJson) {
                Tips.tipShort("已添加到黑名单");
                initData();
            }
        });
    }

    private void removeFromBlackList(int courier_id) {
        // This call takes the id as text, so the int becomes its decimal string; 25 becomes "25".
        NetApi.removeFromList("" + courier_id,new BaseFDHandler<BaseResponse>(KnightHomeActivity.this) {
            @Override
            protected void onSuccess(BaseResponse response, String responseJson) {
                Tips.tipShort("已从黑名单移除");
                initData();
            }
        });
    }

    /**
     * Created again each time the popup opens; onClick closes it before showing the dialog.
     */
    PopupWindow popupWindow;
    RelativeLayout rlPop;

    /**
     * Builds a new popup each time, with icon and label chosen by isInBlackList. It drops down
     * from the menu icon, shifted 90dp left and 20dp down, and those offsets are converted to
     * pixels for the current screen density.
     */
    private void showPopWindow(boolean isInBlackList) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup group = (ViewGroup) layoutInflater.inflate(R.layout.popup_window, null, true);
        rlPop = group.findViewById(R.id.rl_pop);
        ImageView imgPop = group.findViewById(R.id.img_pop);
        TextView tvPop = group.findViewById(R.id.tv_pop);
        if (isInBlackList) {
            imgPop.setImageResource(R.drawable.img_blacklist_remove);
            tvPop.setText("移出黑名单");
        } else {
            imgPop.setImageResource(R.drawable.img_blacklist_add);
            tvPop.setText("加入黑名单");
        }
        rlPop.setOnClickListener(this);

        popupWindow = new PopupWindow(group, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.Anim_style);
        popupWindow.showAsDropDown(iv_title_pop, DipUtils.dip2px(this, -90), DipUtils.dip2px(this, 20));
        popupWindow.update();

    }

    /**
     * Maps levels 0 to 4 to the badge names iron, bronze, silver, gold and diamond. Any other
     * value gives an empty string, which leaves the badge text blank.
     */
    private String getKnightLevel(int leveal) {
        String string = "";
        if (leveal == 0) {
            string = "铁牌";
        } else if (leveal == 1) {
            string = "铜牌";
        } else if (leveal == 2) {
            string = "银牌";
        } else if (leveal == 3) {
            string = "金牌";
        } else if (leveal == 4) {
            string = "钻石";
        }
        return string;
    }

}
