/*
 * Collects a contact phone number and a detail line for an address already chosen elsewhere. It
 * reads the starting values from the hosting activity's launch intent and hands the edits back
 * through that same intent as the activity result. initData must run before initView, because
 * initView fills the widgets from the fields initData reads. When a PoiInfo is passed in, its
 * address, name and coordinates replace any plain address extras. On submit the phone is checked
 * against a phone-number pattern, which is mandatory or optional depending on a caller flag, and
 * the activity then finishes with RESULT_OK.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.util.InputTools;

// 编辑发货地址
public class EditAddressFragment extends BaseFragment {
    public static final String TITLE = "地址补充";
    /**
     * Extra keys shared with the caller: they are read from the launch intent, and onClick returns
     * that same Intent object with more extras added, so the caller reads its results back under
     * the same keys.
     */
    public static final String KEY_NEED_EDIT_PHONE = "need_edit_phone",
            KEY_PHONE = "phone", KEY_ADDR = "addr", KEY_ADDR_NAME = "addr_name", KEY_LAT = "lat",
            KEY_LNG = "lon", KEY_POI_INFO = "key_poi_info", KEY_NEED_EDIT_DETAIL = "need_edit_detail",
            KEY_ADDR_COMPLEMENT = "addr_complement", KEY_ST = "st";
    private boolean need_edit_phone;
    private View rootView;
    private EditText et_phone;
    private EditText et_addr;
    /**
     * The activity's own launch intent, reused as the result intent, so every extra the caller
     * sent comes back along with the edits.
     */
    private Intent intent;
    private String addr;
    private String addr_name;
    private String phone;
    private PoiInfo poiInfo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and cached, so if the view is created again the same view is returned with
        // its entered text rather than a fresh layout.
        if (rootView == null) {
            rootView = View.inflate(mActivity, R.layout.fragment_edit_address, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView reads phone, addr, addr_name and need_edit_phone, which initData
        // sets.
        initData();
        initView();
    }

    @Override
    protected void initView() {
        TextView tv_area = (TextView) rootView.findViewById(R.id.tv_area);
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
        et_phone = (EditText) rootView.findViewById(R.id.et_phone);
        // When the phone is not required the hint marks it optional; onClick then also accepts an
        // empty field.
        if (!need_edit_phone) {
            et_phone.setHint("联系电话 (选填)");
        }
        et_phone.setText(TextUtils.isEmpty(phone) ? "" : phone);

        et_addr = (EditText) rootView.findViewById(R.id.et_addr);
        // The label is address and place name joined by a hyphen, e.g. "Road 1-Shop".
        tv_area.setText(addr + "-" + addr_name);
        tv_area.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        intent = mActivity.getIntent();
        addr = intent.getStringExtra(KEY_ADDR);
        addr_name = intent.getStringExtra(KEY_ADDR_NAME);
        // Defaults to true, so the phone is required unless the caller passes false explicitly.
        need_edit_phone = intent.getBooleanExtra(KEY_NEED_EDIT_PHONE, true);
        phone = intent.getStringExtra(KEY_PHONE);
        poiInfo = intent.getParcelableExtra(KEY_POI_INFO);
        // 传递过来的为poiInfo对象时,进行赋值并封装到程序使用的变量
        if (poiInfo != null) {
            addr = poiInfo.address;
            addr_name = poiInfo.name;
            // Writing these back means the result carries address, name, latitude and longitude
            // even when the caller sent only the PoiInfo.
            intent.putExtra(KEY_ADDR, addr);
            intent.putExtra(KEY_ADDR_NAME, addr_name);
            intent.putExtra(KEY_LAT, poiInfo.location.latitude);
            intent.putExtra(KEY_LNG, poiInfo.location.longitude);
        }

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                InputTools.hideKeyboard(v);
                String phone = et_phone.getText().toString();
                if (need_edit_phone) {
                    // The whole input must match: 11 digits (13800000000); a 7–8 digit local
                    // number; a 3–4 digit area code, a hyphen and 7–8 digits (010-12345678);
                    // either of those two forms followed by a hyphen and a 1–4 digit extension
                    // (010-12345678-123).
                    if (!(phone.matches("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)"))) {
                        Tips.tipLong("请输入合法的电话号码");
                        return;
                    }
                } else {
                    // Optional case: an empty field passes and is returned as an empty string, but
                    // anything typed must still be a valid number.
                    if (!TextUtils.isEmpty(phone)) {
                        if (!(phone.matches("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)"))) {
                            Tips.tipLong("请输入合法的电话号码");
                            return;
                        }
                    }
                }

                // The phone is returned untrimmed, while the address detail below is trimmed.
                intent.putExtra(KEY_PHONE, phone);
                String addr_detail = et_addr.getText().toString().trim();
                intent.putExtra(KEY_ADDR_COMPLEMENT, addr_detail);
                if (poiInfo != null) {
                    intent.putExtra(KEY_POI_INFO, poiInfo);
                }
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
                break;
        }
    }
}
