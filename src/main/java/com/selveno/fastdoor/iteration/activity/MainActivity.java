/*
 * Runs the app's main screen as four tab fragments in one container, switched by a radio group:
 * every tab is added on first start and afterwards only shown or hidden, with the selected index
 * saved across recreation. On a fresh start it also handles an outside-link publish request,
 * checks for an app update and refreshes the splash advert cache in preferences. A publish request
 * is resolved against the current city's menu fetched from the server, then routed to an order
 * form by skill id and price type.
 */
package com.selveno.fastdoor.iteration.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selveno.common.utils.MD5Util;
import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.AdvertBean;
import com.selveno.fastdoor.global.AppUpdateManager;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.CitySkillBean;
import com.selveno.fastdoor.iteration.bean.GetUserMenuBean;
import com.selveno.fastdoor.iteration.bean.WebPageController;
import com.selveno.fastdoor.iteration.fragment.MainHomeFragment;
import com.selveno.fastdoor.iteration.fragment.MainMyFragmentSpecial;
import com.selveno.fastdoor.iteration.fragment.MainNewsFragment;
import com.selveno.fastdoor.iteration.fragment.MyOrdersNewFragment;
import com.selveno.fastdoor.iteration.fragment.PushAgencyOrderFragment;
import com.selveno.fastdoor.iteration.fragment.PushDistanceOrderFragment;
import com.selveno.fastdoor.iteration.fragment.PushDurationOrderFragment;
import com.selveno.fastdoor.iteration.fragment.PushHelpMeDoOrderFragment;
import com.selveno.fastdoor.iteration.fragment.PushHourlyOrderFragment;
import com.selveno.fastdoor.iteration.fragment.PushSameDayOrderFragment;
import com.selveno.fastdoor.iteration.fragment.PushServiceOrderFragment;
import com.selveno.fastdoor.iteration.fragment.pushorder.PushDrdOrderFragment;
import com.selveno.fastdoor.iteration.fragment.pushorder.PushHelpMeGoMultOrderv30Fragment;
import com.selveno.fastdoor.iteration.fragment.pushorder.PushHelpMeGoOrderV30Fragment;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.net.JsonRequestListener;
import com.selveno.fastdoor.iteration.net.JsonResponse;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.net.volleyhttp.HttpError;
import com.selveno.fastdoor.iteration.util.DownloadUtil;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.ResUtil;

import java.io.File;
import java.io.IOException;

/**
 * The main page: the home, messages, orders and "my" tabs, switched by showing one and hiding the
 * others (the tabs refresh in onHiddenChanged). On start it checks for an update, fetches the
 * splash advert for the next launch, and opens the order form of a skill when an outside link asks
 * for it.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Radio button ids in tab order; an index into this array is also an index into tabs and the
     * suffix of each fragment tag.
     */
    private static final int[] TAB_IDS = {R.id.rb_main_home, R.id.rb_main_news, R.id.rb_main_orders, R.id.rb_main_my};
    private static final String KEY_CURRENT_TAB = "key_current_tab";
    /**
     * key_identity of a start by an outside link that publishes an order.
     */
    private static final int IDENTITY_EXTERNAL_PUBLISH = 2;

    /**
     * Filled by initTabs before any switch; after recreation it holds the fragments the
     * FragmentManager restored under their tags.
     */
    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    /**
     * Index of the visible tab, 0 to 3, saved in onSaveInstanceState.
     */
    private int currentTab;
    private RadioGroup rgTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rgTabs = findViewById(R.id.rg_main_tabs);
        initTabs(savedInstanceState);
        // check() runs before the listener is set, so it fires nothing; the direct call below then
        // colours the buttons, and since the index equals currentTab it starts no transaction.
        rgTabs.check(TAB_IDS[currentTab]);
        rgTabs.setOnCheckedChangeListener(this);
        onCheckedChanged(rgTabs, TAB_IDS[currentTab]);
        // Only on a fresh start, so recreating the activity does not repeat the outside request,
        // the update check or the advert fetch.
        if (savedInstanceState == null) {
            handleExternalStart(getIntent());
            AppUpdateManager.getInstance().checkAppUpdate(this, null);
            fetchAdvert();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls see this request rather than the one that first
        // started the activity.
        setIntent(intent);
        handleExternalStart(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the index is saved; the fragments themselves are restored by the FragmentManager
        // and found again by tag.
        outState.putInt(KEY_CURRENT_TAB, currentTab);
    }

    /**
     * All four tabs are added at once and all but the home tab hidden, so each hidden tab gets one
     * first hide event.
     */
    private void initTabs(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        // On recreation nothing is added: the restored fragments keep their shown or hidden state,
        // so only the references and the index are taken back.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt(KEY_CURRENT_TAB);
            for (int i = 0; i < tabs.length; i++) {
                tabs[i] = fm.findFragmentByTag(tabTag(i));
            }
            return;
        }
        tabs[0] = new MainHomeFragment();
        tabs[1] = new MainNewsFragment();
        tabs[2] = new MyOrdersNewFragment();
        tabs[3] = new MainMyFragmentSpecial();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // The tag from tabTag(i) is what the restore branch looks up, so both sides must use
            // the same index.
            ft.add(R.id.fl_main_container, tabs[i], tabTag(i));
            if (i != 0) {
                ft.hide(tabs[i]);
            }
        }
        ft.commit();
        currentTab = 0;
    }

    private static String tabTag(int index) {
        return "main_tab_" + index;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Starts at 0, so an id that matches no tab, such as -1 after the group is cleared,
        // selects the home tab.
        int index = 0;
        for (int i = 0; i < TAB_IDS.length; i++) {
            boolean checked = TAB_IDS[i] == checkedId;
            ((RadioButton) findViewById(TAB_IDS[i])).setTextColor(ResUtil.getColor(checked ? R.color.qf_green : R.color.qf_8a));
            if (checked) {
                index = i;
            }
        }
        // Re-checking the current tab changes only the colours. Going from orders (2) to my (3)
        // hides tabs[2], shows tabs[3] and sets currentTab to 3.
        if (index != currentTab) {
            // commitAllowingStateLoss avoids the exception commit() throws once state has been
            // saved, at the cost that such a switch may be lost on recreation.
            getSupportFragmentManager().beginTransaction().hide(tabs[currentTab]).show(tabs[index]).commitAllowingStateLoss();
            currentTab = index;
        }
    }

    public void showHomePage() {
        // Goes through the radio group, so the listener does the colour and fragment switch as it
        // does for a user tap.
        rgTabs.check(TAB_IDS[0]);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * An outside link (LaunchActivity) names a skill: its order form opens, as a tap on that skill
     * in the home menu opens it. The skill's details come from the menu of the current city.
     */
    private void handleExternalStart(Intent intent) {
        // A missing extra reads as 0, so an ordinary start returns here.
        if (intent.getIntExtra("key_identity", 0) != IDENTITY_EXTERNAL_PUBLISH) {
            return;
        }
        // Defaults to 0 when the link gives no skill id, which then matches no menu item unless
        // the menu has a skill 0.
        final int skillId = intent.getIntExtra("key_external_push_order_skill_id", 0);
        Logger.i("publish order from external, skill = " + skillId + ", sid = " + intent.getStringExtra("key_external_push_order_sid"));
        // Without a login the request is dropped after sending the user to log in; it is not kept
        // for later.
        if (!isLogined()) {
            Tips.tipShort("请先登录");
            goToLogin();
            return;
        }
        // The menu is fetched fresh for the stored group and coordinates, which are turned into
        // strings by concatenation.
        NetApi.getUserMenu(PrefUtil.getInt("group_id"), PrefUtil.getFloat("lng") + "", PrefUtil.getFloat("lat") + "",
                new BaseFDHandler<GetUserMenuBean>(this) {
                    @Override
                    protected Class<GetUserMenuBean> setResponseClass() {
                        return GetUserMenuBean.class;
                    }

                    @Override
                    protected void onSuccess(GetUserMenuBean result, String jsonResponse) {
                        GetUserMenuBean.DataEntity data = result.getData();
                        if (data != null && data.getData() != null) {
                            // The first item with the requested skill id wins; the merchant flag
                            // is true only when pOrder_flag is exactly 1.
                            for (GetUserMenuBean.UserMenuService item : data.getData()) {
                                if (item.getSkill_id() == skillId) {
                                    publish(item, data.getMul_addr_flag(), data.getpOrder_flag() == 1);
                                    return;
                                }
                            }
                        }
                        // Also reached when the reply has no data or no menu list.
                        Tips.tipShort("当前城市暂未开通该服务");
                    }

                    @Override
                    protected String setHttpTaskName() {
                        return "getUserMenu - 外部发单";
                    }
                });
    }

    /**
     * Opens the order form of a menu skill, routed as the home page routes a tap on it.
     */
    private void publish(GetUserMenuBean.UserMenuService item, int mulAddrFlag, boolean isMerchant) {
        CitySkillBean bean = new CitySkillBean();
        bean.setTitle(item.getTitle());
        bean.setSkill_id(item.getSkill_id());
        bean.setPrice_type(item.getPrice_type());
        bean.setSkill_type(item.getSkill_type());
        bean.setUrl(item.getUrl());
        bean.setInfo(item.getInfo());
        int skillId = bean.getSkill_id();
        // The skill id checks run before any price type check, so these ids open their own screens
        // whatever their price type.
        if (skillId == 1009) {
            Intent intent = new Intent(this, HelpMeBuyActivityNew.class);
            intent.putExtra("key_child_skill", bean);
            startActivity(intent);
            return;
        }
        if (skillId == 1232) {
            // The page address joins the host, the skill's url path, the stored group and the
            // location_lat and location_lng preferences.
            WebPageController webPageController = new WebPageController("优选商家", NetHelper.getHostUrl() + "/" + bean.getUrl()
                    + "?group_id=" + PrefUtil.getInt("group_id") + "&lat=" + PrefUtil.getFloat("location_lat")
                    + "&lng=" + PrefUtil.getFloat("location_lng"), true);
            webPageController.setNotOverrideTitle(true);
            FdUtils.startCommonWeb(this, webPageController);
            return;
        }
        Intent intent = new Intent(this, NewPageActivity.class);
        intent.putExtra("intent_back", bean.getTitle());
        intent.putExtra("key_child_skill", bean);
        intent.putExtra("key_is_merchant", isMerchant);
        // Price types 3 and 4 get no pricing-rule button in the title bar; every other type,
        // including -1, does.
        if (bean.getPrice_type() != 3 && bean.getPrice_type() != 4) {
            intent.putExtra("intent_show_right", true);
            intent.putExtra("intent_right", "计价规则");
        }
        Class<?> form;
        if (skillId == 5000) {
            form = PushDrdOrderFragment.class;
        } else if (skillId == 1011) {
            // Skill 1011 gets the multi-address form only when the menu's mul_addr_flag is 1; any
            // other value gives the single-address form.
            form = mulAddrFlag == 1 ? PushHelpMeGoMultOrderv30Fragment.class : PushHelpMeGoOrderV30Fragment.class;
        } else if (skillId == 1010) {
            form = PushHelpMeDoOrderFragment.class;
        } else if (bean.getPrice_type() == -1) {
            form = PushServiceOrderFragment.class;
        } else if (bean.getPrice_type() == 1) {
            form = PushDurationOrderFragment.class;
        } else if (bean.getPrice_type() == 0) {
            form = PushDistanceOrderFragment.class;
        } else if (bean.getPrice_type() == 4) {
            form = PushHourlyOrderFragment.class;
        } else if (bean.getPrice_type() == 5) {
            form = PushSameDayOrderFragment.class;
        } else {
            // Any price type not matched above, such as 2 or 3, falls through to the agency form,
            // which alone also receives the type in child_price_type.
            intent.putExtra("child_price_type", bean.getPrice_type());
            form = PushAgencyOrderFragment.class;
        }
        intent.putExtra("fragmentName", form.getName());
        startActivity(intent);
    }

    /**
     * Fetches the splash advert of the next launch: its picture is stored in the app's files and
     * its path kept in pref "advert", its page in "advert_click_to_url". Without an advert both are
     * cleared.
     */
    private void fetchAdvert() {
        NetApi.getAdvert(new JsonRequestListener<AdvertBean>() {
            @Override
            public AdvertBean parseResponse(String response) {
                // Parses the raw reply into AdvertBean, which onSuccess then reads as
                // response.model.
                return new Gson().fromJson(response, AdvertBean.class);
            }

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(JsonResponse<AdvertBean> response) {
                AdvertBean bean = response.model;
                // Only the first advert is used, and one without a picture counts as no advert, so
                // both cached preferences are cleared.
                if (bean == null || bean.data == null || bean.data.isEmpty() || TextUtils.isEmpty(bean.data.get(0).pic1)) {
                    PrefUtil.remove("advert", "advert_click_to_url");
                    return;
                }
                saveAdvert(bean.data.get(0));
            }

            @Override
            public void onError(HttpError error) {
                // On failure the saved advert preferences are left unchanged.
                Logger.e("get advert failed: " + error);
            }
        });
    }

    private void saveAdvert(final AdvertBean.Advert advert) {
        // Named by the MD5 of the picture URL, so the same picture maps to the same file and is
        // downloaded only once.
        final File file = new File(getFilesDir(), "advert_" + MD5Util.encryptToMD5(advert.pic1));
        // Download and file writing run on the shared thread pool, off the main thread.
        FdCommon.getThreadPool().execute(() -> {
            try {
                if (!file.exists()) {
                    DownloadUtil.downloadTo(advert.pic1, file);
                }
                // Preferences are written only after the file exists; if the download throws
                // IOException they keep the previous advert.
                PrefUtil.editor().putString("advert", file.getAbsolutePath())
                        .putString("advert_click_to_url", advert.url).apply();
            } catch (IOException e) {
                Logger.e("download advert failed: " + e);
            }
        });
    }
}
