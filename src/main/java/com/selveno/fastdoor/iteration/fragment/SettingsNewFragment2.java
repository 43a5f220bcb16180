/*
 * Inflates a layout with two tappable images. The "mt" image opens a web page for a result and
 * records the pending key "meituan" in mSelectedKey, which is kept across recreation through the
 * saved state. When that page returns RESULT_OK with extra "flag" equal to 1, true is stored under
 * the "mobile"-prefixed key. The "elm" image calls onClickELM, whose body is empty.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.bean.WebPageController;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;

import java.util.ArrayList;

public class SettingsNewFragment2 extends Fragment {

    private static final String SPECIAL = "special";
    private static final int REQ_BAIDU = 111;
    private static final int REQ_MEITUAN = 222;
    private static final int REQ_ELEME = 333;

    private ArrayList<String> data_flags;
    /**
     * Key of the platform whose web flow is pending, used in onActivityResult to build the storage
     * key.
     */
    private String mSelectedKey;

    public static SettingsNewFragment2 newInstance(int special) {
        SettingsNewFragment2 settingsFragment = new SettingsNewFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt(SPECIAL, special);
        settingsFragment.setArguments(bundle);
        return settingsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mSelectedKey = savedInstanceState.getString("selected_key");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when null, so a recreated fragment reads back null rather than a stale key.
        outState.putString("selected_key", mSelectedKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_setting_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.img_mt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMT();
            }
        });
        view.findViewById(R.id.img_elm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickELM();
            }
        });
    }


    private void onClickELM() {


    }

    private void onClickMT() {

        // Set before launching so the key is known when the result arrives, even after recreation.
        mSelectedKey = "meituan";
        // Same first-cookie extraction as SettingsNewFragment, e.g. "a=b; c=d" yields "b", but
        // with a different page path.
        String url = NetHelper.getHostUrl() + "/flow/view/management/meituan_order?cookie=" + NetHelper.getCookie().split(";")[0].split("=")[1];
        WebPageController controller1 = new WebPageController(
                "美团外卖",
                url,
                true);
        if (!TextUtils.isEmpty("美团外卖")) {
            controller1.setNotOverrideTitle(true);
        }
        FdUtils.fragmentStartCommonWebForResult(SettingsNewFragment2.this, controller1, REQ_MEITUAN);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && data != null && (
                requestCode == REQ_BAIDU ||
                        requestCode == REQ_MEITUAN ||
                        requestCode == REQ_ELEME)) {
            int flag = data.getIntExtra("flag", 0);
            // Only flag 1 writes anything. A 0, a missing extra or any other value leaves storage
            // unchanged, and nothing is ever set to false here.
            if (flag == 1) {
                PrefUtil.applyBoolean(PrefUtil.getString("mobile") + mSelectedKey, true);
            }
        }

    }

}
