/*
 * Inflates a consent row made of a checkbox and a sentence in which two phrases are clickable
 * links, each opening an agreement page in a simple web screen. init styles the sentence and makes
 * a tap on the text toggle the box. Callers ask isChecked before going on; it also shows the
 * reminder tip when consent is missing.
 */
package com.selveno.fastdoor.iteration.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selveno.common.utils.ColorUtils;
import com.selveno.common.utils.SpanUtils;
import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.FdUtils;

/**************************************
 *  description: 用户协议入口
 ***************************************/
public class AgreementLayout extends FrameLayout {

    /**
     * Set from the inflated layout in init; if it is null, isChecked treats that as not agreed.
     */
    private CheckBox cbAgreement;

    public AgreementLayout(Context context) {
        this(context, null);
    }

    public AgreementLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_agreement, this);
        TextView tvAgreement = findViewById(R.id.tv_agreement);
        cbAgreement = findViewById(R.id.cb_agreement);
        // Only the second and fourth appended pieces get click spans, mapped to positions 0 and 1;
        // the text passed along is empty and onSpanStrClicked ignores it.
        SpanUtils.with(tvAgreement)
                .append("我已阅读并同意示例平台")
                .append("用户协议")
                .setClickSpan(ColorUtils.getColor(R.color.qf_blue), false,
                        widget -> onSpanStrClicked(0, ""))
                .append("及")
                .append("隐私协议")
                .setClickSpan(ColorUtils.getColor(R.color.qf_blue), false,
                        widget -> onSpanStrClicked(1, ""))
                .create();
        // A tap on the text view flips the checkbox, so the sentence works as a larger touch
        // target for it.
        tvAgreement.setOnClickListener(v -> cbAgreement.setChecked(!cbAgreement.isChecked()));
    }

    /**
     * Not a plain getter: whenever it returns false it also shows a long tip, so calling it just
     * to read state still shows that tip.
     */
    public boolean isChecked() {
        if (cbAgreement != null && cbAgreement.isChecked()) return true;
        Tips.tipLong("请阅读并同意示例平台用户协议及隐私协议");
        return false;
    }

    /**
     * Position 0 opens the user agreement under NetHelper's host; any other position opens the
     * privacy page at its fixed address. The text argument is not used.
     */
    public void onSpanStrClicked(int position, String text) {
        String title, url;
        title = position == 0 ? "用户协议" : "隐私政策";
        url = position == 0 ? NetHelper.getHostUrl() + "/flow/view/user_agreement" : "https://api.sample.example/flow/view/privacy_user";

        FdUtils.startSimpleWeb(getContext(), title, url, false);
    }
}
