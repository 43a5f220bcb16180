/*
 * Shows a barcode image and its text for a given code; tapping the close icon or the background
 * dismisses the dialog. Views are bound in onViewCreate, so createBarcode must be called after it.
 */
package com.selveno.fastdoor.dialog;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.common.utils.DipUtils;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.util.BusinessUtil;
import com.zalsara.lbase.orm.wedigt.dialog.DialogBuilder;
import com.zalsara.lbase.orm.wedigt.dialog.MasterDialog;

/**
 * @ClassName BarCodeDialog
 * @Description 根据barCode生成对应的条形码dialog
 */
public class BarCodeDialog extends MasterDialog implements View.OnClickListener {

    RelativeLayout rlBg;
    ImageView imgBarcode;
    TextView tvBarCode;
    ImageView imgClose;

    public BarCodeDialog(DialogBuilder dialogBuilder) {
        super(dialogBuilder);
    }

    @Override
    protected View onCreateView(LayoutInflater mInflater, ViewGroup container) {
        return mInflater.inflate(R.layout.dialog_bar_code, container, false);
    }

    @Override
    public void onViewCreate(View view) {
        rlBg = view.findViewById(R.id.rl_bg);
        imgBarcode = view.findViewById(R.id.img_barcode);
        tvBarCode = view.findViewById(R.id.tv_barcode);
        imgClose = view.findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);
        rlBg.setOnClickListener(this);
    }

    /**
     * An empty or null code returns early and leaves both the image and the text unset. The bitmap
     * is requested at 280 by 80 dp, converted to this device's pixels, so its pixel size scales
     * with screen density.
     */
    public void createBarcode(String barCode) {
        if (TextUtils.isEmpty(barCode)) {
            return;
        }
        tvBarCode.setText(barCode);
        int widthPix = DipUtils.dip2px(getContext(), 280);
        int heightPix = DipUtils.dip2px(getContext(), 80);

        Bitmap bitmap = BusinessUtil.creatBarcode(getContext(), barCode, widthPix, heightPix, false);
        imgBarcode.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        // The background and the close icon share this handler; clicks on other views are ignored.
        if (v.getId() == R.id.img_close
                || v.getId() == R.id.rl_bg) {
            dismiss();
        }
    }
}
