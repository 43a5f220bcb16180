/*
 * Lets the user place an order from one photo plus an optional remark. The host activity's intent
 * supplies the starting photo path and whether re-picking uses the camera or the gallery. Tapping
 * "立即下单" runs a chain of calls: the image is compressed with Tiny, the file is uploaded with
 * NetApi.addPicture, and then an order built from the returned picture URL and saved preferences
 * is sent with NetApi.oneKeyOrder. The texts of the two buttons act as shared state: onClick
 * checks them to pick an action, and a successful order changes them. Re-picking goes through
 * PhotoChooser, and its result comes back through onActivityResult to onPhotoChosen, which
 * replaces picPath.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.AddErrandsOrderBean;
import com.selveno.fastdoor.iteration.bean.AddPictureBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.selveno.fastdoor.iteration.util.photopicker.ChosenPhoto;
import com.selveno.fastdoor.iteration.util.photopicker.PhotoChooser;
import com.selveno.fastdoor.iteration.util.photopicker.PhotoChooserListener;
import com.selveno.fastdoor.iteration.util.photopicker.PhotoTakeType;
import com.selveno.fastdoor.iterationmvp.base.BaseMvpFragment;
import com.zxy.tiny.Tiny;

import java.io.File;
import java.util.Map;

/**
 * fragment  一键下单
 */
public class OneKeyOrderFragment extends BaseMvpFragment implements
        PhotoChooserListener {
    /**
     * Intent extra key under which the host activity passes the path of the photo shown when the
     * screen opens.
     */
    public static final String KEY_PIC_PATH = "key_pic_path";


    ImageView ivImage;
    TextView tv_upload;
    EditText editText;
    TextView tvRepic;
    PhotoChooser photoChooser;
    /**
     * Path of the image to order with. It is read from the intent, replaced by each chosen photo,
     * and passed to compression when ordering.
     */
    String picPath;
    public static final String TITLE = "一键下单";
    /**
     * Shared between compression and upload: it is shown for compression, its message changes when
     * the HTTP request starts, and it is dismissed on compression failure or before the upload
     * result is handled.
     */
    ProgressDialog progressDialog;
    /**
     * Selects camera or gallery for re-picking; if the intent has no "isCamera" extra, it is true
     * (camera).
     */
    boolean isCamera;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // getStringExtra gives null when the extra is absent, so picPath stays null until a
            // photo is chosen.
            picPath = getActivity().getIntent().getStringExtra(KEY_PIC_PATH);
            isCamera = getActivity().getIntent().getBooleanExtra("isCamera", true);
            Glider.load(ivImage, picPath);
        }
    }


    @Override
    protected void onInitView(View rootView) {
        ivImage = (ImageView) rootView.findViewById(R.id.iv_image);
        editText = (EditText) rootView.findViewById(R.id.et_remark);
        tv_upload = (TextView) rootView.findViewById(R.id.tv_upload);
        tvRepic = (TextView) rootView.findViewById(R.id.tv_repic);
        tv_upload.setOnClickListener(this);
        tvRepic.setOnClickListener(this);
    }

    @Override
    protected int getContentLayoutID() {
        return R.layout.fragment_one_key_order;
    }

    @Override
    public void onClick(View v) {
        // The action depends on the current button text as well as the view id. For example, after
        // a successful order tv_upload reads "再发一单", so tapping it opens the picker and resets the
        // labels instead of ordering again.
        int i = v.getId();
        if (i == R.id.tv_repic) {
            if ("重选".equals(tvRepic.getText().toString())) {
                doGetTakeCamera();
                // Resetting the upload label makes the next tap on it place an order with the
                // newly chosen photo.
                tv_upload.setText("立即下单");
            } else if ("返回首页".equals(tvRepic.getText().toString())) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

        } else if (i == R.id.tv_upload) {
            if ("再发一单".equals(tv_upload.getText().toString())) {
                doGetTakeCamera();
                tvRepic.setText("重选");
                tv_upload.setText("立即下单");
            } else if ("立即下单".equals(tv_upload.getText().toString())) {
                // Ordering starts with compression; the upload and the order request follow in
                // callbacks.
                imageCompress(picPath);
            }
        }
    }


    private void imageCompress(String url) {
        progressDialog = DialogHelper.showProgressDialog(getActivity(), "图片压缩中...");
        //图片压缩
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        // Asks Tiny to write the compressed result over the source file instead of creating a new
        // file.
        options.overrideSource = true;
        Tiny.getInstance().source(url).asFile().withOptions(options).compress((isSuccess, outfile) -> {
            // The upload runs only when compression reports success and gives an output path;
            // otherwise the dialog just closes and the user gets no message.
            if (isSuccess && outfile != null) {
                doUpload(outfile);
            } else {
                DialogHelper.dismiss(progressDialog);
            }
        });

    }

    /**
     * 上传
     */
    private void doUpload(String url) {
        // Uploads the compressed file. On success a second request uses the returned picture URL,
        // and the progress dialog is closed in onBeforeHandleResult.
        File file = new File(url);
        NetApi.addPicture(file, new BaseFDHandler<AddPictureBean>(getActivity()) {
            @Override
            protected void onSuccess(AddPictureBean response, String rawJsonResponse) {
                Logger.i("上传土拍返回 ： " + response.getData().getPic_url());
                // The order is placed only when the server returned a non-empty pic_url; otherwise
                // nothing further happens.
                if (!TextUtils.isEmpty(response.getData().getPic_url())) {
                    String extendInfo = editText.getText().toString();
                    if (TextUtils.isEmpty(extendInfo)) {
                        extendInfo = "";
                    }
                    Map<String, Object> orderParams = createParams(response.getData().getPic_url(), extendInfo);
                    // createParams returns null when no default coordinates are saved, and it
                    // already shows a tip, so this just stops.
                    if (orderParams == null) {
                        return;
                    }
                    NetApi.oneKeyOrder(orderParams, new BaseFDHandler<AddErrandsOrderBean>(getActivity()) {

                        @Override
                        protected void onSuccess(final AddErrandsOrderBean response, String rawJsonResponse) {
                            if (response != null && response.getData() != null) {
                                // After a successful order the buttons offer another order or a
                                // return home, and a dialog offers order details or another order.
                                tv_upload.setText("再发一单");
                                tvRepic.setText("返回首页");
                                DialogHelper.showWarningDialog(getActivity(), "提示",
                                        "亲，下单成功啦，是否需要再发一单呢？", "查看详情", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Opens the order detail screen with the order id
                                                // and ship id from this response.
                                                FdUtils.startUserOrderDetail(getActivity(), response.getData().getOrder_id(), response.getData().getShip_id());
                                            }
                                        }, "再发一单", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Same reset as tapping "再发一单" in onClick: labels go
                                                // back to ordering mode and the picker opens.
                                                tv_upload.setText("立即下单");
                                                tvRepic.setText("重选");
                                                doGetTakeCamera();
                                            }
                                        });
                            }
                        }
                    });

                }
            }

            @Override
            protected void onBeforeHandleResult() {
                // Dismisses the dialog shown since compression, before the upload result is
                // handled.
                DialogHelper.dismiss(progressDialog);
            }

            @Override
            protected void onHttpStart() {
                super.onHttpStart();
                if (progressDialog != null) {
                    // Reuses the compression dialog and changes its text to "正在上传...".
                    progressDialog.setMessage("正在上传...");
                }

            }
        });
    }

    /**
     * Builds the order request map from the picture URL, the remark and saved preferences. It
     * returns null when the saved default latitude or longitude is 0.
     */
    private Map<String, Object> createParams(String pic, String extendInfo) {
        Map<String, Object> params = NetApi.createParamsMap();

        params.put("order_pics", pic);
        params.put("type", 2);
        params.put("user_id", NetApi.getUserId());
        params.put("order_city", NetApi.getCity());
        params.put("order_district", NetApi.getDistrict());
        params.put("order_category", "");
        params.put("order_info", "帮我送");
        params.put("order_extend_info", extendInfo);
        params.put("order_type", 1011);
        params.put("service_type", 0);
        params.put("ship_distance", 0);
        //当前系统时间+20分钟
        params.put("expected_time", NetApi.changeDate(System.currentTimeMillis() + 1000 * 60 * 20));
        params.put("supplier_area", PrefUtil.getString("area"));
        String addressTitle = PrefUtil.getString("address_title", "");
        String address = PrefUtil.getString("address", "");
        // With title "A" and address "B" this gives "A-B"; with an empty address it gives just
        // "A", with no dash.
        params.put("supplier_address", addressTitle + (TextUtils.isEmpty(address) ? "" : "-" + address));


        // The "def_mobile" preference is used first, and "mobile" only when it is empty.
        String phone = PrefUtil.getString("def_mobile");
        if (TextUtils.isEmpty(phone)) {
            phone = PrefUtil.getString("mobile");
        }

        params.put("supplier_phone", phone);


        float lat = PrefUtil.getFloat("default_lat");
        float lng = PrefUtil.getFloat("default_lng");
        // Both coordinates must be non-zero, so a saved value of exactly 0 counts as unset.
        // Receiver fields are sent as placeholders, with the receiver area holding the phone text.
        if (lat != 0 && lng != 0) {
            params.put("supplier_lat", lat);
            params.put("supplier_lng", lng);
            params.put("receiver_area", "见小票地址 "+phone);
            params.put("receiver_address", "");
            params.put("receiver_phone", "0");
            params.put("receiver_lat", 0);
            params.put("receiver_lng", 0);
            params.put("order_expense", 0);
            params.put("order_price", 0);
            params.put("order_fee", 0);
            params.put("order_source", "android");
            params.put("supplier_city", NetApi.getCity());
            params.put("suppiler_district", NetApi.getDistrict());
            params.put("group_id", NetApi.getGroupId());
            params.put("coupon_id", 0);
            params.put("pay", "");
            params.put("pay_channel", "wallet");
            params.put("sid", 0);
            return params;
        } else {
            // Shows a tip and returns null; doUpload then stops without ordering.
            Tips.tipShort("请完善默认地址");
            return null;
        }
    }

    /**
     * Builds a new chooser each time and keeps it in photoChooser so onActivityResult can forward
     * the picker's result to it.
     */
    private void doGetTakeCamera() {
        if (isCamera) {
            photoChooser = new PhotoChooser.Builder(this)
                    .type(PhotoTakeType.CAMERA)
                    .create(this)
                    .pick();
        } else {
            //使用相册
            photoChooser = new PhotoChooser.Builder(this)
                    .type(PhotoTakeType.GALLERY)
                    .create(this)
                    .pick();
        }
    }

    @Override
    public void onError(String reason) {
    }

    @Override
    public void onPhotoChosen(ChosenPhoto image) {
        // The thumbnail path replaces picPath, so the next order compresses and uploads that
        // thumbnail.
        picPath = image.getThumbnailPath();
        Glider.load(ivImage, picPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // photoChooser is null until the first re-pick; once set, it handles the result of the
        // picker it launched.
        if (photoChooser != null) {
            photoChooser.onResult(requestCode, resultCode, data);
        }
    }
}
