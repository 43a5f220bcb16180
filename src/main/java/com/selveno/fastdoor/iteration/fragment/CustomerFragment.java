/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender and account number, with
 * entries for password change and account cancellation. Values cached in PrefUtil are shown first
 * in initView. Then initData requests the profile, and onSuccess overwrites both the views and the
 * cached keys. Avatar changes go from the photo dialog through PhotoChooser and onPhotoChosen to
 * HeadImageClipFragment, and the public modifyHead uploads an image path. Nickname edits run in a
 * separate NewPageActivity and come back through onActivityResult, while gender is sent directly
 * by modifyGender. The defaultAvatar flag is shared by onSuccess, modifyGender and modifyHead, and
 * decides whether a gender change must also redraw the placeholder head.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BaseHaveHandlerFragment;
import com.selveno.fastdoor.iteration.bean.CustomerProfileBean;
import com.selveno.fastdoor.iteration.bean.ModifyCustomerBasicInfoBean;
import com.selveno.fastdoor.iteration.bean.WebPageController;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.huanxin.FdHxSdkHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.selveno.fastdoor.iteration.util.photopicker.ChosenPhoto;
import com.selveno.fastdoor.iteration.util.photopicker.PhotoChooser;
import com.selveno.fastdoor.iteration.util.photopicker.PhotoChooserListener;
import com.selveno.fastdoor.iteration.util.photopicker.PhotoTakeType;

import java.io.File;

/**
 * 我 ——> 个人信息，设置
 */
public class CustomerFragment extends BaseHaveHandlerFragment<CustomerProfileBean>
        implements PhotoChooserListener {

    /**
     * Intent extra key shared with CustomerNameFragment. It carries the current nickname into the
     * edit page and the new nickname back in the result intent.
     */
    public static final String KEY_EDIT_DATA = "key_edit_data";
    /**
     * Lets onActivityResult tell the nickname result apart from photo picker results, which arrive
     * through the same callback.
     */
    private static final int REQUEST_CODE_MODIFY_NAME = 17;
    public static final String TITLE = "个人信息";
    private View rootView;
    private TextView tv_name;
    private TextView tv_gender;
    private ImageView iv_head;
    private PhotoChooser photoChooser;
    private ProgressDialog progressDialog;
    private Dialog headImg_dialog;
    private Dialog gender_dialog;
    /**
     * True while the shown avatar is the gender-based placeholder. onSuccess sets it when the
     * server gives no URL and no local path is stored; a successful upload in modifyHead clears
     * it.
     */
    private boolean defaultAvatar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only once per fragment instance; later calls return the same view, so
        // initView's lookups keep finding the same widgets.
        if (rootView == null) {
            rootView = View.inflate(mActivity, R.layout.fragment_customer, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        iv_head = (ImageView) rootView.findViewById(R.id.iv_head);
        rootView.findViewById(R.id.rl_head).setOnClickListener(this);
        // A locally saved head image path wins over the cached server URL, so a freshly uploaded
        // picture shows without a download. With neither stored, the image view keeps its layout
        // default until onSuccess runs.
        String headPath = PrefUtil.getString("head_path", "");
        if (!TextUtils.isEmpty(headPath)) {
            Logger.d("head_path = " + headPath);
            // 对于本地文件，最好是加file://前缀，这样在加载的时候，比较好识别是一个本地文件
            String uri = "file://" + headPath;
            Logger.d("uri = " + uri);
            Glider.loadCircleHead(iv_head, uri);
        }else {
            String head = PrefUtil.getString("head_portrait_url", "");
            if (!TextUtils.isEmpty(head)){
                Glider.loadCircleHead(iv_head, head);
            }
        }

        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_name.setOnClickListener(this);
        tv_name.setText(PrefUtil.getString("user_nickname", ""));

        tv_gender = (TextView) rootView.findViewById(R.id.tv_gender);
        tv_gender.setOnClickListener(this);
        // Gender is kept as an int code, defaulting to 0, which getGenderString shows as unknown.
        int gender = PrefUtil.getInt("user_gender", 0);
        tv_gender.setText(getGenderString(gender));

        rootView.findViewById(R.id.tv_pwd).setOnClickListener(this);

        TextView tv_account = (TextView) rootView.findViewById(R.id.tv_account);
        // Shown for reading only; unlike the other rows, no click listener is set.
        tv_account.setText(PrefUtil.getString("mobile"));

        rootView.findViewById(R.id.tv_account_cancel).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The reply comes back through the base class handler, parsed as the type returned by
        // setResponseClass, and lands in onSuccess below.
        NetApi.getCustomerProfile(mJsonHandler);
    }

    @Override
    protected Class<CustomerProfileBean> setResponseClass() {
        return CustomerProfileBean.class;
    }

    @Override
    protected void onSuccess(CustomerProfileBean response, String rawJsonResponse) {
        // A reply without data leaves the values that initView showed from the cache in place and
        // writes nothing to the prefs.
        CustomerProfileBean.DataEntity data = response.getData();
        if (data == null) {
            return;
        }
        String name = data.getName();
        tv_name.setText(name);
        // All pref writes in this method go through one editor and are committed together by the
        // apply call at the end.
        SharedPreferences.Editor editor = PrefUtil.editor();
        editor.putString("user_nickname", name);

        int gender = data.getGender();
        tv_gender.setText(getGenderString(gender));
        editor.putInt("user_gender", gender);

        String head_portrait_url = data.getHead_portrait_url();
        // With no server avatar, a stored local path is used if there is one. Otherwise the
        // placeholder for the returned gender is drawn and defaultAvatar is set, so a later gender
        // change redraws it.
        if (TextUtils.isEmpty(head_portrait_url)) {
            String headPath = PrefUtil.getString("head_path");
            if (!TextUtils.isEmpty(headPath)){
                String uri = "file://" + headPath;
                Glider.loadCircleHead(iv_head, uri);
            }else {
                // 服务器没有返回用户头像，直接使用本地默认头像
                displayDefaultAvatar(gender);
                defaultAvatar = true;
            }
        } else {
            // Reloads only when the URL differs from the cached one. Otherwise the image that
            // initView placed stays, which is the local file whenever a head_path is stored.
            if(!head_portrait_url.equals(PrefUtil.getString("head_portrait_url"))) {
                Glider.loadCircleHead(iv_head, head_portrait_url);
                editor.putString("head_portrait_url", head_portrait_url);
            }
        }
        editor.apply();
    }

    /**
     * Draws the placeholder head that FdUtils picks for the given gender code.
     */
    private void displayDefaultAvatar(int gender) {
        Glider.loadCircleHead(iv_head, FdUtils.getGenderDefaultHead(gender));
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the page rows and from the head photo dialog, whose buttons use this
        // fragment as listener. The gender dialog has the same button ids but sends its clicks to
        // genderListener instead.
        switch (v.getId()) {
            // 打开拍照，相册
            case R.id.rl_head:
                showOpenPhotoDialog(mActivity);
                break;
            // 取消头像选择
            case R.id.photo_other_view:
            case R.id.photo_share_cancel:
                dismissHeadImgDialog();
                break;
            // 直接打开相机拍照
            case R.id.photo_open_camare:
                // The chooser is started first, then the dialog is closed; closing also drops the
                // dialog, so the next tap builds a new one.
                doGetTakePhoto();
                dismissHeadImgDialog();
                break;
            // 打开相册选择照片
            case R.id.photo_open_galerry:
                doGetPhotoFromGallery();
                dismissHeadImgDialog();
                break;
            // 修改昵称
            case R.id.tv_name:
                // Opens the nickname page with the current text. The edited name comes back in
                // onActivityResult under KEY_EDIT_DATA with REQUEST_CODE_MODIFY_NAME.
                Intent names = new Intent(mActivity, NewPageActivity.class);
                names.putExtra("intent_back", CustomerNameFragment.TITLE);
                names.putExtra("fragmentName", CustomerNameFragment.class.getName());
                names.putExtra(KEY_EDIT_DATA, tv_name.getText().toString());
                startActivityForResult(names, REQUEST_CODE_MODIFY_NAME);
                break;
            // 修改性别
            case R.id.tv_gender:
                showGenderDialog(mActivity);
                break;
            // 修改密码
            case R.id.tv_pwd:
                // Started without a result, so nothing on this page is refreshed when the password
                // page closes.
                Intent intent = new Intent(mActivity, NewPageActivity.class);
                intent.putExtra("intent_back", CustomerPwdFragment.TITLE);
                intent.putExtra("fragmentName", CustomerPwdFragment.class.getName());
                startActivity(intent);
                break;
            // 账号注销
            case R.id.tv_account_cancel:
                startAccountCancelWebPage();
                break;

        }
    }

    /**
     * 跳转注销账号页
     */
    private void startAccountCancelWebPage() {
        // The URL is built from a path by NetHelper. The false flag, setNotOverrideTitle(true) and
        // action 1 are handed to WebPageController as they are.
        WebPageController controller = new WebPageController("账户注销", NetHelper.getFullUrl("/flow/view/courier_cancel_agreement"),false);
        controller.setNotOverrideTitle(true);
        controller.setAction(1);
        FdUtils.startCommonWeb(getActivity(), controller);
    }

    /**
     * Sends only the gender, with name and file left null. On success it updates the pref and the
     * label, and it redraws the placeholder for the new gender if one is showing.
     */
    private void modifyGender(final int gender) {
        // Choosing the gender that is already stored shows the success tip without sending a
        // request.
        if (gender == PrefUtil.getInt("user_gender")) {
            Tips.tipLong("保存成功");
            return;
        }
        NetApi.modifyCustomerBasicInfo(null, gender, null,
                new BaseFDHandler<ModifyCustomerBasicInfoBean>(mActivity) {
                    @Override
                    protected Class<ModifyCustomerBasicInfoBean> setResponseClass() {
                        return ModifyCustomerBasicInfoBean.class;
                    }

                    @Override
                    protected void onSuccess(ModifyCustomerBasicInfoBean response, String rawJsonResponse) {
                        Tips.tipLong("保存成功");
                        PrefUtil.applyInt("user_gender", gender);
                        tv_gender.setText(getGenderString(gender));
                        if (defaultAvatar) {
                            displayDefaultAvatar(gender);
                        }
                    }

                    @Override
                    protected void onBeforeHandleResult() {
                        // The progress dialog is closed both before the result is handled and on
                        // failure, so it is taken down whichever way the request ends.
                        DialogHelper.dismiss(progressDialog);
                    }

                    @Override
                    protected void onHttpStart() {
                        showProgressDialog();
                    }

                    @Override
                    protected void onFailure() {
                        DialogHelper.dismiss(progressDialog);
                    }
                });
    }

    private void showProgressDialog() {
        // The previous instance is passed in and the returned one is stored, so later dismiss
        // calls target the dialog this call returned.
        progressDialog = DialogHelper.showProgressDialog(progressDialog, mActivity);
    }

    /**
     * Labels used by getGenderString and the gender dialog.
     */
    public static final String GENDER_UNKNOWN = "未知";
    public static final String GENDER_MALE = "男";
    public static final String GENDER_FEMALE = "女";

    private void showGenderDialog(Activity activity) {
        // The gender dialog reuses the photo dialog layout: the camera button stands for male and
        // the gallery button for female, with tv_male and tv_female relabelled. It is rebuilt each
        // time it is shown after a close, because dismissGenderDialog sets the field back to null.
        if (gender_dialog == null) {
            gender_dialog = new Dialog(activity, R.style.share_dialog);
            View view = View.inflate(activity, R.layout.dialog_photo, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            Window window = gender_dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.AnimBottom);
            }
            gender_dialog.setContentView(view, layoutParams);

            view.findViewById(R.id.photo_other_view).setOnClickListener(genderListener);

            View male = view.findViewById(R.id.photo_open_camare);
            ((TextView) view.findViewById(R.id.tv_male)).setText(GENDER_MALE);
            male.setOnClickListener(genderListener);

            View female = view.findViewById(R.id.photo_open_galerry);
            ((TextView) view.findViewById(R.id.tv_female)).setText(GENDER_FEMALE);
            female.setOnClickListener(genderListener);

            view.findViewById(R.id.photo_share_cancel).setOnClickListener(genderListener);
        }
        // Not shown while the activity is finishing or while the dialog is already up.
        if (!activity.isFinishing() && gender_dialog != null
                && !gender_dialog.isShowing()) {
            gender_dialog.show();
        }
    }

    /**
     * Maps the reused buttons to gender codes: the camera id gives 1 (male) and the gallery id
     * gives 2 (female). The outside area and cancel only close the dialog, which is closed in
     * every case.
     */
    private final View.OnClickListener genderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.photo_open_camare:
                    modifyGender(1);
                    break;
                case R.id.photo_open_galerry:
                    modifyGender(2);
                    break;
            }
            dismissGenderDialog();
        }
    };

    /**
     * 关闭性别对话框
     */
    private void dismissGenderDialog() {
        // Nulling the field makes showGenderDialog inflate a fresh dialog next time.
        if (gender_dialog != null && gender_dialog.isShowing()) {
            gender_dialog.dismiss();
            gender_dialog = null;
        }
    }

    /**
     * 显示选择拍照，从相册选择
     */
    private void showOpenPhotoDialog(Activity activity) {
        // Same pattern as showGenderDialog, but the buttons report to this fragment's onClick,
        // which starts the camera or gallery chooser.
        if (!activity.isFinishing()) {
            if (headImg_dialog == null) {
                headImg_dialog = new Dialog(activity, R.style.share_dialog);
                View view = View.inflate(activity, R.layout.dialog_photo, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                Window window = headImg_dialog.getWindow();
                if (window != null) {
                    window.setWindowAnimations(R.style.AnimBottom);
                }
                headImg_dialog.setContentView(view, layoutParams);

                view.findViewById(R.id.photo_other_view).setOnClickListener(this);
                view.findViewById(R.id.photo_open_camare).setOnClickListener(this);
                view.findViewById(R.id.photo_open_galerry).setOnClickListener(this);
                view.findViewById(R.id.photo_share_cancel).setOnClickListener(this);

            }
            if (!activity.isFinishing() && headImg_dialog != null
                    && !headImg_dialog.isShowing()) {
                headImg_dialog.show();
            }
        }
    }

    /**
     * 关闭打开拍照，相册对话框
     */
    private void dismissHeadImgDialog() {
        if (headImg_dialog != null && headImg_dialog.isShowing()) {
            headImg_dialog.dismiss();
            headImg_dialog = null;
        }
    }

    /**
     * The fragment work is moved onto the UI thread before the clip page is opened; a null photo
     * is ignored.
     */
    @Override
    public void onPhotoChosen(final ChosenPhoto photo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (photo != null) {
                    doShowSelectImg(photo);
                }
            }
        });
    }

    /**
     * 裁剪头像
     *
     * @param image
     */
    private void doShowSelectImg(ChosenPhoto image) {
        // Pushes the crop page on top of this one into fl_main_content, passing the small
        // thumbnail path; the cast requires the hosting activity to be NewPageActivity.
        HeadImageClipFragment headImageClipFragment = new HeadImageClipFragment();
        headImageClipFragment.setImg_path(image.getThumbnailSmallPath());
        ((NewPageActivity) mActivity).getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_main_content, headImageClipFragment).addToBackStack(null)
                .commit();
    }

    /**
     * 上传头像
     */
    public void modifyHead(final String img_path) {
        // Sends only the file: name is null and gender is -1, the same gender value
        // CustomerNameFragment passes when it changes only the name.
        NetApi.modifyCustomerBasicInfo(null, -1, new File(img_path),
                new BaseFDHandler<ModifyCustomerBasicInfoBean>(mActivity) {
                    @Override
                    protected Class<ModifyCustomerBasicInfoBean> setResponseClass() {
                        return ModifyCustomerBasicInfoBean.class;
                    }

                    @Override
                    protected void onSuccess(ModifyCustomerBasicInfoBean response, String rawJsonResponse) {
                        // On success the local path is stored, so initView prefers it next time.
                        // The server URL is cached when the reply has data, and the avatar is
                        // redrawn from the local file.
                        defaultAvatar = false;
                        Tips.tipLong("保存成功");
                        SharedPreferences.Editor editor = PrefUtil.editor();
                        editor.putString("head_path", img_path);
                        ModifyCustomerBasicInfoBean.DataEntity data = response.getData();
                        if (data != null) {
                            editor.putString("head_portrait_url", data.getHead_portrait_url());
                            // FdHxSdkHelper is asked to update the avatar only when the reply
                            // carries data.
                            FdHxSdkHelper.getInstance().updateCurrentUserAvatar();
                        }
                        editor.apply();
                        String uri = "file://" + img_path;
                        Glider.loadCircleHead(iv_head, uri);
                    }

                    @Override
                    protected void onBeforeHandleResult() {
                        DialogHelper.dismiss(progressDialog);
                    }

                    @Override
                    protected void onHttpStart() {
                        showProgressDialog();
                    }

                    @Override
                    protected void onFailure() {
                        DialogHelper.dismiss(progressDialog);
                    }
                });
    }

    /**
     * 直接打开相机拍照
     */
    private void doGetTakePhoto() {
        // The chooser is kept in a field so that onActivityResult can forward the camera result to
        // it.
        photoChooser = new PhotoChooser.Builder(this).type(PhotoTakeType.CAMERA).create(this)
                .pick();
    }

    /**
     * 从相册中选择照片
     */
    private void doGetPhotoFromGallery() {
        photoChooser = new PhotoChooser.Builder(this).type(PhotoTakeType.GALLERY).create(this)
                .pick();
    }

    @Override
    public void onError(String reason) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the chooser first, whatever its request code and before the
        // RESULT_OK check. The nickname update then runs only for REQUEST_CODE_MODIFY_NAME with a
        // non-null intent.
        if (photoChooser != null) {
            photoChooser.onResult(requestCode, resultCode, data);
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_MODIFY_NAME && data != null) {
            tv_name.setText(data.getStringExtra(KEY_EDIT_DATA));
        }
    }

    /**
     * 0:未知 1：男 2：女
     * @param gender
     * @return
     */
    private String getGenderString(int gender) {
        // Maps 1 to male and 2 to female. Any other code, such as 0, -1 or 3, shows the unknown
        // label.
        return gender == 1 ? GENDER_MALE : gender == 2 ? GENDER_FEMALE : GENDER_UNKNOWN;
    }
}
