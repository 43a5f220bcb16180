/*
 * Lets the user edit one saved address handed in through the host activity's intent, then save it
 * to the server, make it the default, or delete it. initData reads the address entity and the
 * isAuth flag, and initView fills the form from that entity. A picked contact or a result from the
 * address selection screen comes back through onActivityResult and updates the form or the entity.
 * On submit, checkContent validates and stores the phone, then sendModifyAddress compares the form
 * with the entity to choose between a full modify request, a set-default request, or just closing.
 * A successful modify chains into set-default when the checkbox changed, and each successful write
 * or delete finishes with RESULT_OK and KEY_MODIFIED set to true.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.activity.SelectAddressV20Activity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BaseHaveHandlerFragment;
import com.selveno.fastdoor.iteration.bean.GetAddressListBean;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.impl.AbsTextWatcher;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.PhoneSelectCallBack;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.ResUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifyAddressFragment extends BaseHaveHandlerFragment<SimpleResultBean> implements CompoundButton.OnCheckedChangeListener {
    public static final String RIGHT_DELETE = "删除";
    public static final String TITLE = "修改地址";
    /**
     * Intent extra holding the Parcelable address entity that initData reads; initView needs it to
     * be present.
     */
    public static final String KEY_ADDRESS = "key_address";
    /**
     * Boolean extra put into the result intent so the caller can tell that the address list
     * changed.
     */
    public static final String KEY_MODIFIED = "key_modified";
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult to route the
     * contact-picker and address-selection results.
     */
    public static final int SELECT_PHONE = 18;
    public static final int SELECT_ADDRESS = 19;


    private View rootView;
    private CheckBox cb_set_default;
    private EditText et_addr_other;
    private EditText et_phone;
    private AlertDialog deleteDialog;
    private GetAddressListBean.AddressEntity mAddressEntity;
    private ProgressDialog progressDialog;
    /**
     * Checked state of the default checkbox as first shown, kept so that onCheckedChanged can tell
     * a real change from toggling back.
     */
    private boolean defult_check_flag;
    /**
     * True only while the checkbox differs from its starting state; it decides whether a
     * set-default request follows or replaces the modify request.
     */
    private boolean flag_changed;
    //收到的电话信息
    private String phone;
    private LinearLayout ll_address_select;//地址选择部分
    private TextView tv_title;//标题
    private TextView tv_area;//地区
    private ImageView iv_phone_select;//列表选择方式
    /**
     * Title and area as first loaded, kept so that sendModifyAddress can see whether the address
     * selection screen replaced them in mAddressEntity.
     */
    private String tempTitle="";
    private String tempArea="";
    private ImageView iv_arrow;
    private boolean isAuth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(mActivity, R.layout.fragment_add_address_new, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initData must run before initView, because initView reads mAddressEntity and isAuth,
        // which initData sets.
        super.onActivityCreated(savedInstanceState);
        if (mActivity instanceof NewPageActivity) {
            ((NewPageActivity) mActivity).tv_right_menu.setTextColor(ResUtil.getColor(R.color.qf_text_bc));
        }
        initData();
        initView();
    }

    @Override
    protected void initView() {
        ll_address_select = (LinearLayout) rootView.findViewById(R.id.ll_address_select);
        ll_address_select.setOnClickListener(this);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setText(mAddressEntity.getTitle());
        tempTitle = mAddressEntity.getTitle();
        tv_area = (TextView) rootView.findViewById(R.id.tv_area);
        if (!TextUtils.isEmpty(mAddressEntity.getArea())) {
            tv_area.setVisibility(View.VISIBLE);
            tv_area.setText(mAddressEntity.getArea());
            tempArea= mAddressEntity.getArea();
        } else {
            tv_area.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btn_submit)).setText("确定");
        et_phone = (EditText) rootView.findViewById(R.id.et_phone);
        et_phone.setText(mAddressEntity.getMobile());
        iv_arrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
        iv_phone_select = (ImageView) rootView.findViewById(R.id.iv_phone_select);
        iv_phone_select.setOnClickListener(this);
        et_addr_other = (EditText) rootView.findViewById(R.id.et_addr_other);
        et_addr_other.setText(mAddressEntity.getAddress());
        // Caps the house-number text at 30 characters: typing a 31st character makes length 31, so
        // the text is cut back to its first 30, the cursor moves to the end, and a tip is shown.
        // setText fires this watcher again, but by then the length is 30 and nothing more happens.
        et_addr_other.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                try {
                    int index = et_addr_other.getText().length();
                    String content = et_addr_other.getText().toString();
                    if (index > 30) {
                        et_addr_other.setText(content.substring(0, index - 1));
                        et_addr_other.setSelection(et_addr_other.getText().length());
                        Tips.tipShort("门牌号最多输入30字");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cb_set_default = (CheckBox) rootView.findViewById(R.id.cb_defult);
        //只对是否选中进行监听
        cb_set_default.setChecked(mAddressEntity.getDefault_flag() == 1);
        defult_check_flag = cb_set_default.isChecked();
        if (mAddressEntity.getDefault_flag() == 1) {
            cb_set_default.setVisibility(View.GONE);
        } else {
            cb_set_default.setVisibility(View.VISIBLE);
            cb_set_default.setOnCheckedChangeListener(this);
        }
        // Authenticated addresses are shown greyed out, with the phone and house-number fields
        // disabled and the pickers hidden; tapping the region shows a tip instead of opening
        // selection.
        if(isAuth){
            rootView.findViewById(R.id.tv_auth_hint).setVisibility(View.VISIBLE);
            tv_title.setTextColor(ResUtil.getColor(R.color.qf_8a));
            tv_area.setTextColor(ResUtil.getColor(R.color.qf_8a));
            et_addr_other.setTextColor(ResUtil.getColor(R.color.qf_8a));
            et_phone.setTextColor(ResUtil.getColor(R.color.qf_8a));
            et_addr_other.setFocusable(false);
            et_phone.setFocusable(false);
            et_addr_other.setEnabled(false);
            et_phone.setEnabled(false);
            iv_phone_select.setVisibility(View.GONE);
            iv_arrow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        Intent intent = mActivity.getIntent();
        mAddressEntity = intent.getParcelableExtra(KEY_ADDRESS);
        isAuth = intent.getBooleanExtra("isAuth",false);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any action is dispatched, so dialogs and new screens don't
        // open under it.
        InputTools.TimerHideKeyboard(et_addr_other);
        // Besides this fragment's own views, the right menu, back button and the warning dialog's
        // confirm button also land here; the fragment is handed to the warning dialog helper as
        // its listener.
        if (v.getId() == R.id.tv_right_menu) {
            showDeleteDialog();
        } else if (v.getId() == R.id.tv_back) {
            setModifiedTrueAndFinish();
        } else if (v.getId() == R.id.btn_submit) {
            // checkContent must pass first, because it also stores the trimmed phone that
            // sendModifyAddress compares with the entity.
            if (checkContent()) {
                sendModifyAddress();
            }
        } else if (v.getId() == R.id.tv_dialog_sure) {
            sendDeleteAddress();
            DialogHelper.dismiss(deleteDialog);
        } else if(v.getId() == R.id.iv_phone_select){
             getPhone(SELECT_PHONE);
        }else if(v.getId() == R.id.ll_address_select){
            if(isAuth){
                Tips.tipShort("修改认证地址请联系客服");
            }else{
                startAddressSelectActivity(SELECT_ADDRESS);
            }

        }
    }
    private void getPhone(int requestCode) {
        // Opens the system contact picker; its result comes back under SELECT_PHONE.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Comparing with the starting state means checking and then unchecking the box leaves
        // flag_changed false.
        flag_changed = (isChecked != defult_check_flag);
    }

    private void sendDeleteAddress() {
        // Uses its own handler rather than the fragment's, so a successful delete closes the
        // screen directly without going through onSuccess below.
        NetApi.deleteAddress(mAddressEntity.getAddress_id(), new BaseFDHandler<SimpleResultBean>(mActivity) {
            @Override
            protected Class<SimpleResultBean> setResponseClass() {
                return SimpleResultBean.class;
            }

            @Override
            protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
                setModifiedTrueAndFinish();
            }

            @Override
            protected void onHttpStart() {
                showProgressDialog();
            }

            @Override
            protected void onBeforeHandleResult() {
                DialogHelper.dismiss(progressDialog);
            }

            @Override
            protected void onFailure() {
                DialogHelper.dismiss(progressDialog);
            }
        });
    }

    private boolean checkContent() {
        phone = et_phone.getText().toString().trim();
        // The whole trimmed string must match: either exactly 11 digits, such as 13812345678, or a
        // 7–8 digit number with an optional 3–4 digit prefix and optional 1–4 digit suffix joined
        // by hyphens, such as 010-12345678 or 12345678-123.
        if (!phone.matches("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)")) {
            Tips.tipLong("请输入合法的电话号码");
            return false;
        }
        return true;
    }

    private void setDefaultAddress() {
        NetApi.setDefaultAddress(mAddressEntity.getAddress_id(), new BaseFDHandler<SimpleResultBean>(mActivity) {
            @Override
            protected Class<SimpleResultBean> setResponseClass() {
                return SimpleResultBean.class;
            }

            @Override
            protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
                // Reached either straight from sendModifyAddress or after a successful modify, and
                // in both cases ends by returning RESULT_OK.
                Tips.tipLong("保存成功");
                setModifiedTrueAndFinish();
            }

            @Override
            protected void onFailure() {
                cb_set_default.setEnabled(true);
                DialogHelper.dismiss(progressDialog);
            }

            @Override
            protected void onHttpStart() {
                showProgressDialog();
            }

            @Override
            protected void onBeforeHandleResult() {
                cb_set_default.setEnabled(true);
                DialogHelper.dismiss(progressDialog);
            }

        });
    }

    private void sendModifyAddress() {
        // sign counts changed fields among house number and phone; the entity is updated in place
        // so modifyAddress can read all values from it.
        int sign = 0;
        //从filed中取值设置post请求
        String addr = et_addr_other.getText().toString().trim();
        if (TextUtils.isEmpty(addr)) {
            addr = "";
        }
        if (!addr.equals(mAddressEntity.getAddress())) {
            mAddressEntity.setAddress(addr);
            sign += 1;
        }
        int isTitleAreaChange=0;
        // Title and area change only through setAddressInfo, so comparing the snapshot with the
        // entity tells whether a new location was picked. Example: snapshot title A, entity title
        // now B, so isTitleAreaChange becomes 1.
        if(tempTitle.equals(mAddressEntity.getTitle())&&tempArea.equals(mAddressEntity.getArea())){
           isTitleAreaChange=0;
        }else{
            isTitleAreaChange=1;
        }
        // phone was set by checkContent just before this call.
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }
        if (!phone.equals(mAddressEntity.getMobile())) {
            mAddressEntity.setMobile(phone);
            sign += 1;
        }
        // Any field change sends the full modify request; onSuccess then follows up with
        // set-default if needed. With no field change, only the checkbox state decides between
        // set-default and simply closing, and closing this way sets no result.
        if (sign != 0||isTitleAreaChange!=0) {
            modifyAddress();
        } else {
            if (flag_changed) {
                setDefaultAddress();
            } else {
                mActivity.finish();
            }
        }
    }

    private void modifyAddress() {
        HashMap<String, Object> params = new HashMap<>();
        // Sends every field of the entity, changed or not, keyed by the names the modify endpoint
        // takes, with the user id taken from preferences.
        params.put("user_id", PrefUtil.getInt("user_id"));
        //从field中取值
        params.put("address_id", mAddressEntity.getAddress_id());
        params.put("province", mAddressEntity.getProvince());
        params.put("city", mAddressEntity.getCity());
        params.put("district", mAddressEntity.getDistrict());
        params.put("area", mAddressEntity.getArea());
        params.put("address", mAddressEntity.getAddress());
        params.put("latitude", mAddressEntity.getLatitude());
        params.put("longitude", mAddressEntity.getLongitude());
        params.put("mobile", mAddressEntity.getMobile());
        params.put("title", mAddressEntity.getTitle());
        // The fragment's own handler is used here, so the result arrives in the onSuccess,
        // onFailure and onHttpStart overrides below.
        NetApi.modifyAddress(params, mJsonHandler);
    }

    private void showDeleteDialog() {
        // The warning dialog is built on first use and shown again on later taps.
        if (deleteDialog == null) {
            deleteDialog = DialogHelper.showWarningDialog(mActivity, "确定删除这个地址吗？", this);
        } else {
            DialogHelper.show(deleteDialog);
        }
    }

    @Override
    protected Class<SimpleResultBean> setResponseClass() {
        return SimpleResultBean.class;
    }

    @Override
    protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
        // Runs after a successful modify; if the checkbox also changed, the set-default request
        // runs next and closes the screen itself.
        if (flag_changed) {
            setDefaultAddress();
        } else {
            Tips.tipLong("保存成功");
            setModifiedTrueAndFinish();
        }
    }

    private void setModifiedTrueAndFinish() {
        Intent intent = new Intent();
        intent.putExtra(KEY_MODIFIED, true);
        // Every successful save or delete leaves through here, so the caller always gets RESULT_OK
        // with KEY_MODIFIED set.
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }


    @Override
    protected void onHttpStart() {
        showProgressDialog();
    }

    @Override
    protected void onFailure() {
        DialogHelper.dismiss(progressDialog);
    }

    @Override
    protected void onBeforeHandleSuccessResult() {
        DialogHelper.dismiss(progressDialog);
    }

    private void showProgressDialog() {
        // The current dialog is passed in and the returned one stored, so repeated requests can
        // reuse one progress dialog.
        progressDialog = DialogHelper.showProgressDialog(progressDialog, mActivity);
    }
    /**
     * 拿到手机联系人信息并且赋值的方法
     *
     * @param data 安卓方法回调数据Intent
     */
    @SuppressWarnings("unchecked")
    private void setPhoneAndName(Intent data) {
        if (data == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri != null) {
            // The helper reports the contact through the callback; a null map leads to the
            // phone-permission dialog instead.
            FdUtils.getSingleContactInfoWithSelectDialog(getActivity(), uri, new PhoneSelectCallBack() {
                @Override
                public void onPhoneSelect(Map<String, Object> map) {
                    if (map != null) {
                        //填充电话
                        List<String> mLstPhones = (List<String>) map.get("phone");
                        // 获取联系人的姓名
                        String username = (String) map.get("name");
                        // Only the first phone number of the chosen contact is used; the name is
                        // read but not applied to any field.
                        String phone = mLstPhones.get(0);
                        setPhone(phone);
                    } else {
                        FdUtils.showPhonePermissionFalseDialog(ModifyAddressFragment.this, 257);

                    }

                }
            });
        }
    }

    /**
     * 电话信息
     * @param phone
     */
    private void setPhone(String phone) {
        // An empty number leaves the existing phone text untouched.
        if(!TextUtils.isEmpty(phone)){
            et_phone.setText(phone);
        }
    }
    //开启SelectAddressActivity
    private void startAddressSelectActivity(int what) {
        Intent intent = new Intent(getActivity(), SelectAddressV20Activity.class);
        // Passes the current address so the selection screen opens from it.
        intent.putExtra("key_addrinfo_from", mAddressEntity);
        startActivityForResult(intent, what);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case SELECT_PHONE:
                // Returns early on success, so the contact result is handled only once.
                if(resultCode== Activity.RESULT_OK){
                    setPhoneAndName(intent);
                    return;
                }
                break;
            //sendSelectAddressActivity发来的intent
            case SELECT_ADDRESS:
                if(resultCode== Activity.RESULT_OK){
                    setAddressInfo(intent);
                }
                break;
        }

    }



    private void setAddressInfo(Intent intent) {
        if (intent == null) {
            return;
        }
        // Copies only location fields (coordinates, province, city, district, area, title); house
        // number and phone stay as the user typed them.
        GetAddressListBean.AddressEntity addrInfo = intent.getParcelableExtra("key_addrinfo_result");
        if (addrInfo != null) {
            mAddressEntity.setLatitude(addrInfo.getLatitude());
            mAddressEntity.setLongitude(addrInfo.getLongitude());
            mAddressEntity.setCity(addrInfo.getCity());
            mAddressEntity.setTitle(addrInfo.getTitle());
            mAddressEntity.setArea(addrInfo.getArea());
            mAddressEntity.setProvince(addrInfo.getProvince());
            mAddressEntity.setDistrict(addrInfo.getDistrict());
            //有地址返回则刷新界面
            refreshViews(mAddressEntity);
        }
    }

    private void refreshViews(GetAddressListBean.AddressEntity addrInfo) {
        if (addrInfo == null) {
            return;
        }
        // Only title and area are redrawn, because those are the only shown fields that
        // setAddressInfo changes.
        tv_title.setText(addrInfo.getTitle());
        if (!TextUtils.isEmpty(addrInfo.getArea())) {
            tv_area.setVisibility(View.VISIBLE);
            tv_area.setText(addrInfo.getArea());
        } else {
            tv_area.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes without setting a result, unlike the back button in
        // onClick, which reports KEY_MODIFIED to the caller.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            InputTools.TimerHideKeyboard(et_addr_other);
            getActivity().finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
