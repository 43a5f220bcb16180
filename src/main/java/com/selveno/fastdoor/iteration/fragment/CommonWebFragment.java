/*
 * Shows a web page described by a parcelable WebPageController inside its hosting activity, with
 * an optional chat bar, share icon and account-cancellation agreement section. onCreate reads the
 * controller from the fragment arguments, falling back to the activity intent, and
 * resolveWebContent copies its settings into fields. onCreateView inflates the layout once and
 * caches it; onActivityCreated then runs initView, which configures the WebView, installs its
 * clients and loads the url. Link clicks are routed in shouldOverrideUrlLoading: app-host links
 * reload with a cookie header, and other links go to the system browser when the JS bridge is on.
 * The back key walks web history before leaving the page.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.dialog.DialogManager;
import com.selveno.fastdoor.dialog.WarningDialog;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.bean.ChatController;
import com.selveno.fastdoor.iteration.bean.ShareController;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.bean.WebPageController;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.helper.ShareDialogHelper;
import com.selveno.fastdoor.iteration.huanxin.FdHxSdkHelper;
import com.selveno.fastdoor.iteration.interf.OnEnterOrderChatListener;
import com.selveno.fastdoor.iteration.net.BaseHttpListener;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.DownloadUtil;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.WebApiForJs;

import java.util.HashMap;

/**
 * 通用的展示web 内容, 不特指子类型
 */

public class CommonWebFragment extends BaseFragment {

    /**
     * The same key is used for the arguments bundle in newInstance and for the activity intent
     * extra that onCreate falls back to.
     */
    public static final String KEY_WEB_CONTENT = "key_web_content";

    protected View rootView;
    private CheckBox checkBox;

    private WebPageController webController;

    /**
     * Action 1 switches initView into the account-cancellation layout; any other value shows only
     * the page.
     */
    private int action;
    private String url;
    /**
     * When true, the WebApiForJs bridge is attached as "androidWebApi", and links outside the app
     * host open in an external browser instead of in this WebView.
     */
    private boolean isNeedJs;

    private WebView webView;

    private LinearLayout ll_chat;
    // 是否显示聊天布局
    private boolean isShowChat;
    private String toChatUserId;
    private String toChatUserName;
    private String avatar;

    // 进度条布局
    private ProgressBar progressBar;
    // chat 控制
    private ChatController chatController;

    // 点击聊天事件
    private ChatController.OnChatClickListener onChatClickListener;

    //分享
    private ShareController shareController;

    /**
     * Stores the controller in the arguments bundle so it is still available when the fragment is
     * recreated; onCreate reads it from there first.
     */
    public static CommonWebFragment newInstance(WebPageController webPageController) {
        CommonWebFragment fragment = new CommonWebFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_WEB_CONTENT, webPageController);
        fragment.setArguments(bundle);
        return fragment;
    }

    private OnEnterOrderChatListener onEnterOrderChatListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            webController = bundle.getParcelable(KEY_WEB_CONTENT);
        }
        // With no arguments, or no controller in them, the hosting activity's intent extra under
        // the same key is used; getActivity() must be non-null at this point.
        if (webController == null) {
            webController = getActivity().getIntent().getParcelableExtra(KEY_WEB_CONTENT);
        }
        resolveWebContent();
    }

    /**
     * With no controller every field keeps its default: action 0, url null, no chat and no share.
     */
    private void resolveWebContent() {
        if (webController == null) {
            return;
        }
        action = webController.getAction();
        url = webController.getUrl();
        isNeedJs = webController.isNeedJs();

        chatController = webController.getChatController();
        // 聊天数据
        if (chatController != null && (isShowChat = chatController.isShowChat())) {
            // isShowChat was assigned inside the condition above, so it holds the controller's
            // flag whenever a controller exists.
            toChatUserId = chatController.getToChatUserId();
            // The stored user id is turned into text and compared with the chat target; for
            // example, user_id 42 gives "42", which matches a target of "42", so chat is hidden
            // and the name, avatar and listeners stay null.
            if (("" + PrefUtil.getInt("user_id")).equals(toChatUserId)) {
                isShowChat = false;
            } else {
                toChatUserName = chatController.getToChatUserName();
                avatar = chatController.getToChatAvatar();
                onChatClickListener = chatController.getOnChatClickListener();
                onEnterOrderChatListener = chatController.getOnEnterOrderChatListener();
            }
        }

        shareController = webController.getShareController();
        if (shareController != null) {
            // isShowShare only decides whether onCreateView puts the share icon on the activity's
            // right menu.
            isShowShare = shareController.isShowShare();
        }
    }

    /**
     * Set in resolveWebContent during onCreate, so it is already known when onCreateView reads it.
     */
    private boolean isShowShare;

    @Override
    protected void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once, so when the view is recreated the same rootView and
        // WebView come back and the share icon is not set a second time.
        if (rootView == null) {
            if (isShowShare) {
                // Only NewPageActivity exposes tv_right_menu; under any other host no share icon
                // is shown.
                if (mActivity instanceof NewPageActivity){
                    NewPageActivity activity = (NewPageActivity) mActivity;
                    activity.tv_right_menu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_share, 0);
                }
            }
            // Inflated without a parent, so no layout params from the container are applied to the
            // root.
            rootView = View.inflate(getActivity(), R.layout.fragment_simple_web_page, null);
            ll_chat = (LinearLayout) rootView.findViewById(R.id.ll_chat);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {

        if (isShowChat) {
            ll_chat.setVisibility(View.VISIBLE);
            ll_chat.setOnClickListener(this);
        } else {
            ll_chat.setVisibility(View.GONE);
        }
        // onClick reads checkBox for the ll_action button, so initView must have run before that
        // button can be handled.
        checkBox = (CheckBox) rootView.findViewById(R.id.cb_agreement);
        webView = (WebView) rootView.findViewById(R.id.web_view);
        // 数据设置
        setWebViewSettings();

        // The bridge is added before loadUrl so that the first page can already call it.
        if (isNeedJs) {
            webView.addJavascriptInterface(new WebApiForJs(getActivity()), "androidWebApi");
        }
        // 根据不同的类型展示界面
        if (action == 1) {

            // For action 1 the agreement link and action button are shown and routed to onClick,
            // and chat is hidden even when isShowChat is true.
            rootView.findViewById(R.id.ll_cancel_agreement).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_agreement).setOnClickListener(this);

            rootView.findViewById(R.id.ll_action).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_action).setOnClickListener(this);

            // 如果展示账户注销页面, 不可以进行聊天
            ll_chat.setVisibility(View.GONE);
        }

        // The clients are installed before loadUrl so the first load's progress, title and errors
        // reach them.
        setWebViewClient();
        setWebChromeClient();
        setDownLoadListener();
        Logger.i("web page load url = " + url);
        webView.loadUrl(url);
    }

    static boolean isAppHost(String target) {
        String host = Uri.parse(target).getHost();
        String appHost = Uri.parse(NetHelper.getHostUrl()).getHost();
        return host != null && host.equalsIgnoreCase(appHost);
    }

    /**
     * Sends only the value of the first cookie pair as the "cookie" header: "sid=abc; Path=/"
     * gives "abc", and "sid=a=b" gives "a". If the first segment has no '=', index 1 throws
     * ArrayIndexOutOfBoundsException, which shouldOverrideUrlLoading catches.
     */
    private HashMap<String, String> getHttpHeader() {
        HashMap<String, String> logParams = new HashMap<>();
        String cookieValue = NetHelper.getCookie().split(";")[0].split("=")[1];
        logParams.put("cookie", cookieValue);
        return logParams;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        //允许定位
        webSettings.setGeolocationEnabled(true);
        // Geolocation data is stored under the app's private files directory.
        webSettings.setGeolocationDatabasePath(getActivity().getFilesDir().getPath());

        webSettings.setDomStorageEnabled(true);
        // KitKat and later draw the WebView on a hardware layer and Honeycomb through JellyBean on
        // a software layer; older versions have no setLayerType, so they are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webSettings.setUseWideViewPort(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setAllowFileAccess(true);

        webSettings.setBlockNetworkImage(false);// 图片设置
        // With LOAD_NO_CACHE every load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(false);// 不允许缩放
        webSettings.setBuiltInZoomControls(false);// 内置的控制按钮
        // 是否允许 js 调用 window.open() 打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * Downloads are not shown in the WebView: a file name is derived from the URL, content
     * disposition and MIME type, and DownloadUtil is given the URL, that name and the MIME type.
     */
    private void setDownLoadListener() {
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Logger.d(String.format("onDownloadStart url = %s , userAgent = %s , contentDisposition = %s , mimeType = %s , length = %s",
                        url, userAgent, contentDisposition, mimeType, contentLength + ""));

                String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                Logger.d("fileName = " + fileName);
                DownloadUtil.download(url, fileName, mimeType);
            }
        });
    }

    private void setWebChromeClient() {

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden once progress reaches its max, which onPageStarted sets to
                // 100, and shown again at 0; values in between only move it.
                if (newProgress == progressBar.getMax()) {
                    progressBar.setVisibility(View.GONE);
                } else if (newProgress == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                Logger.d("received web title = " + title);

                // The page title replaces the activity's back text unless the controller asks for
                // it to be kept; empty titles are ignored.
                if (webController != null && !webController.isNotOverrideTitle()) {
                    if (getActivity() instanceof NewPageActivity && !TextUtils.isEmpty(title)) {
                        NewPageActivity activity = (NewPageActivity) getActivity();
                        activity.setBackText(title);
                    }
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // The dialog cannot be cancelled, so one of its two buttons always answers the
                // callback.
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                Logger.d("onGeolocationPermissionsHidePrompt origin = " + origin + ", callback = " + callback);
                DialogHelper.showWarningDialog(getActivity(), "定位提示", "是否允许该页面请求位置信息？", false, "不允许", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refused with retain false, so the same origin is asked again next time;
                        // "允许" grants with retain true, so the origin is remembered.
                        callback.invoke(origin, false, false);
                    }
                }, "允许", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.invoke(origin, true, true);
                    }
                });
            }

            // For Android >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                Logger.d("onShowFileChooser");
                // Falls back to the default implementation, which reports the request as
                // unhandled, so no file chooser opens.
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                        WarningDialog warningDialog = new DialogManager().buildWarningDialog(getContext());
                        // Returning true makes the page wait until result.confirm(); only the
                        // positive button calls it, and the dialog cannot be cancelled.
                        warningDialog.setOnPositiveClickedListener(() -> {
                                    result.confirm();
                                }
                        );
                        warningDialog.setTitle("提示");
                        warningDialog.setContent(message);
                        warningDialog.setCancelable(false);
                        warningDialog.show();
                        return true;
                    }
        });
    }

    private void setWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Logger.d("override load url = " + url);
                try {
                    // URLs with the alipays platform prefix are handed to an installed app through
                    // ACTION_VIEW.
                    if (url.contains("alipays://platformapi/")) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } else if (isAppHost(url)) {
                        // Links on the app host stay in this WebView and carry the cookie header
                        // from getHttpHeader.
                        webView.loadUrl(url, getHttpHeader());
                    } else if (isNeedJs) {
                        // 外部链接交给系统浏览器打开, 不在带有 js 接口的页面中加载
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        // Without the JS bridge, external pages also load in this WebView.
                        webView.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If starting an activity or building the header throws, the page loads here
                    // instead, except for external links when the bridge is on.
                    if (!isNeedJs || isAppHost(url)) {
                        webView.loadUrl(url);
                    }
                }
                // Always true: the WebView's own navigation is cancelled and every load is done
                // explicitly above.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.e("errorCode = " + errorCode);
                Logger.e("des = " + description);
                Logger.e("failingUrl = " + failingUrl);
                String data = "网络出了点问题...";
                // -8, -6 and -12 each get their own message from the cases below; any other code
                // keeps the generic one. The text replaces the page.
                switch (errorCode) {
                    case -8:
                        data = "连接超时...";
                        break;
                    case -6:
                        data = "连接失败...";
                        break;
                    case -12:
                        data = "这个链接有点问题...";
                        break;
                }
                webView.loadData(data, "text/html;charset=UTF-8", null);
            }

            // android 6.0 才开始有
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only logged; the error page the server sent stays shown.
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.e("request" + request);
                Logger.e("errorResponse" + errorResponse);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The max is reset to 100 on each start, which is the value onProgressChanged
                // compares against.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(100);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_menu:
                showShareDialog();
                break;
            case R.id.ll_chat:
                // A listener supplied by the controller takes precedence over the default
                // FdUtils.chat call.
                if (onChatClickListener != null) {
                    onChatClickListener.onChatClick(getActivity(), webView, chatController);
                } else {
                    FdUtils.chat(getActivity(), toChatUserId, toChatUserName, avatar, onEnterOrderChatListener);
                }
                break;
            case R.id.tv_agreement:
                // 跳转到用户注销协议
                FdUtils.startSimpleWeb(getContext(), "用户注销协议", NetHelper.getFullUrl("/flow/view/user_cancel_agreement"), false);
                break;
            case R.id.ll_action:
                // The confirmation dialog opens only after the agreement box is ticked; otherwise
                // a short tip asks the user to read and accept it first.
                if (checkBox.isChecked()) {
                   showConfirmDialog();
                } else {
                    Tips.tipShort("请首先阅读用户注销协议并同意");
                }
                break;
        }
    }

    /**
     * Cancellation starts only after this second confirmation, and only from the "确认注销" button.
     */
    private void showConfirmDialog() {
        DialogHelper.showWarningDialog(getContext(), "温馨提示", "注销操作不可恢复，确认注销将发起注销申请，" +
                "是否同意协议并继续？", "取消", "确认注销", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAccountCancel();
            }
        });
    }

    private void doAccountCancel() {
        NetApi.accountCancel(new BaseHttpListener<SimpleResultBean>(getContext()) {
            @Override
            protected void onSuccess(SimpleResultBean model, String responseJson) {

                // After a successful cancellation, login data, the cookie and the FdHxSdkHelper
                // session are cleared even if the fragment is already detached; the logout
                // broadcast and finish run only while an activity is attached.
                PrefUtil.cleanLoginData();
                NetHelper.cleanCookie();
                FdHxSdkHelper.getInstance().logout();
                if (getActivity()!=null){
                    getActivity().sendBroadcast(new Intent("fastdoor_action_logout"));
                    getActivity().finish();
                }
                Tips.tipLong("账户注销成功");
            }
        });
    }

    private void showShareDialog(){
        // With no controller only a short failure tip is shown.
        if (shareController == null){
            Tips.tipShort("分享失败...");
            return;
        }
        ShareDialogHelper.showShareDialog(getActivity(), shareController.getTitle(), shareController.getContent(), shareController.getTargetUrl(),
                shareController.getImageUrl(),shareController.getImageResId());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // webView is null until initView runs, so the back key falls through to the default until
        // then.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
