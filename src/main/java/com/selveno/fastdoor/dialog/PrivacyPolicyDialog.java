/*
 * Shows a dialog that loads a fixed privacy-policy web page with a cancel and a confirm button,
 * and reports which button was pressed. onCreateView supplies the layout and onViewCreate looks up
 * the views, wires both buttons to onClick and sets up the WebView. The setters store optional
 * callbacks and return the dialog so calls can be chained. onClick closes the dialog first and
 * then notifies the matching callback. setTitle writes to a view that only onViewCreate assigns,
 * so it has to run after the view exists.
 */
package com.selveno.fastdoor.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.zalsara.lbase.orm.wedigt.dialog.DialogBuilder;
import com.zalsara.lbase.orm.wedigt.dialog.MasterDialog;

public class PrivacyPolicyDialog extends MasterDialog implements View.OnClickListener {
    /**
     * Optional callbacks; while null, a button press only closes the dialog.
     */
    private OnNegativeClickedListener onNegativeClickedListener;
    private OnPositiveClickedListener onPositiveClickedListener;

    private TextView mTitle;
    private WebView mWebView;
    private TextView mBtnCancel;
    private TextView mBtnConfirm;

    public PrivacyPolicyDialog(DialogBuilder builder) {
        super(builder);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_privacy_policy, container, false);
    }

    /**
     * view初始化
     *
     * @param view view
     */
    @Override
    public void onViewCreate(final View view) {
        mTitle = view.findViewById(R.id.tv_dialog_war_title);
        mWebView = view.findViewById(R.id.webview_privacy);
        mBtnCancel = view.findViewById(R.id.tv_dialog_cancel);
        mBtnConfirm = view.findViewById(R.id.tv_dialog_sure);

        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is enabled and pinch zoom is kept, but the on-screen zoom buttons are hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        mWebView.loadUrl("https://api.company.example/flow/view/privacy_user");
        // Any navigation the page starts is replaced by a reload of the same policy address, and
        // returning true marks it as handled, so links never lead the WebView away from the
        // policy.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl("https://api.company.example/flow/view/privacy_user");
                return true;
            }
        });

    }


    /**
     * 点击消失监听
     *
     * @param listener onNegativeClickedListener
     * @return Dialog
     */
    public PrivacyPolicyDialog setOnNegativeClickedListener(OnNegativeClickedListener listener) {
        onNegativeClickedListener = listener;

        return this;
    }

    /**
     * 点击确定监听
     *
     * @param listener listener
     * @return Dialog
     */
    public PrivacyPolicyDialog setOnPositiveClickedListener(OnPositiveClickedListener listener) {
        onPositiveClickedListener = listener;

        return this;
    }

    /**
     * 标题
     *
     * @param desc desc
     * @return Dialog
     */
    public PrivacyPolicyDialog setTitle(String desc) {
        // A null or empty title leaves the title view as the layout defined it, including its
        // visibility.
        if (!TextUtils.isEmpty(desc)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(desc);
        }

        return this;
    }


    @Override
    public void onClick(View v) {
        // The cancel button goes through cancel() and the confirm button through dismiss(); in
        // both cases the dialog is closed before the callback runs.
        if (v.getId() == R.id.tv_dialog_cancel) {
            this.cancel();
            if (onNegativeClickedListener != null) {
                onNegativeClickedListener.onNegativeClicked();
            }


        } else if (v.getId() == R.id.tv_dialog_sure) {
            this.dismiss();
            if (onPositiveClickedListener != null) {
                onPositiveClickedListener.onPositiveClicked();
            }
        }
    }


    /**
     * Callback for the cancel button; it receives no data.
     */
    public interface OnNegativeClickedListener {
        void onNegativeClicked();
    }

    /**
     * Callback for the confirm button; it receives no data.
     */
    public interface OnPositiveClickedListener {
        void onPositiveClicked();
    }
}
