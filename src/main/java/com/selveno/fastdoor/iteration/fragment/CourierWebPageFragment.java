/*
 * Shows a courier's home page, using the ChatController passed in the activity intent, with back,
 * share and chat controls. onCreate builds the page url from the chat target id and decides
 * whether chat is shown. onCreateView inflates and wires the views once, and onActivityCreated
 * runs initView to set up the WebView and load the page. Share data is fetched on the first share
 * click through NetApi with mJsonHandler; onSuccess builds a ShareController and shows the dialog,
 * and later clicks reuse that controller.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseHaveHandlerFragment;
import com.selveno.fastdoor.iteration.bean.ChatController;
import com.selveno.fastdoor.iteration.bean.CourierInfoBean;
import com.selveno.fastdoor.iteration.bean.ShareController;
import com.selveno.fastdoor.iteration.helper.ShareDialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.WebApiForJs;

public class CourierWebPageFragment extends BaseHaveHandlerFragment<CourierInfoBean> {

    /**
     * Intent extra name under which the hosting activity must supply the ChatController.
     */
    public static final String KEY_CHAT_CONTROLLER = "key_chat_controller";
    public static final String TITLE = "服务主页";

    private View rootView;

    private WebView webView;

    private LinearLayout ll_chat;
    private boolean isShowChat;

    private ChatController chatController;
    //进度条布局
    private ProgressBar progressBar;

    // 点击聊天事件
    private ChatController.OnChatClickListener onChatClickListener;

    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getActivity().getIntent();
        chatController = intent.getParcelableExtra(KEY_CHAT_CONTROLLER);
        if (chatController!=null){
            // The courier id is the chat target id, so a target "15" loads the courier_home page
            // with courier_id=15; with no controller url stays null and initView shows an error
            // text.
            url = NetHelper.getHostUrl()+"/flow/view/courier_home?courier_id="+chatController.getToChatUserId();
            onChatClickListener = chatController.getOnChatClickListener();
            // Because of &&, the user-id comparison only runs when the chat flag is true; chatting
            // with oneself is hidden, as in CommonWebFragment.
            if ((isShowChat = chatController.isShowChat())&&(PrefUtil.getInt("user_id") + "").equals(chatController.getToChatUserId())) {
                isShowChat = false;
            }
        }else {
            isShowChat = false;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated into the container's layout params without attaching, and only once, so
            // views and listeners are wired a single time.
            rootView = inflater.inflate(R.layout.fragment_courier_page_web, container,false);
            webView = (WebView) rootView.findViewById(R.id.web_view);
            rootView.findViewById(R.id.iv_back).setOnClickListener(this);
            rootView.findViewById(R.id.iv_share).setOnClickListener(this);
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

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // App-host links stay in this WebView, loaded without the cookie header that
                // CommonWebFragment adds.
                if (CommonWebFragment.isAppHost(url)) {
                    webView.loadUrl(url);
                } else {
                    // 外部链接交给系统浏览器打开, 不在带有 js 接口的页面中加载
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // With no activity able to open the link, the click is only logged and the
                        // current page stays.
                        Logger.e("no activity for url = " + url);
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.e("errorCode = " + errorCode);
                Logger.e("des = " + description);
                Logger.e("failingUrl = " + failingUrl);
                // Only code -2 replaces the page with an error text; every other code is only
                // logged.
                if (errorCode == -2){
                    webView.loadData("网络出了点问题...", "text/html;charset=UTF-8", null);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(100);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == progressBar.getMax()) {
                    progressBar.setVisibility(View.GONE);
                } else if (newProgress == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is always attached here, not gated by a flag as in CommonWebFragment.
        webView.addJavascriptInterface(new WebApiForJs(getActivity()), "androidWebApi");

        // Without a url an error text is shown and loadUrl is skipped.
        if(TextUtils.isEmpty(url)){
            webView.loadData("网络出了点问题...", "text/html;charset=UTF-8", null);
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_share:
                // Share does nothing without a controller.
                if (chatController !=null){
                    if (shareController == null){
                        try {
                            // A non-numeric target id throws NumberFormatException, which is only
                            // printed, so no request is sent; otherwise the response reaches
                            // onSuccess through mJsonHandler.
                            NetApi.getCourierInfo(Integer.parseInt(chatController.getToChatUserId()),mJsonHandler);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }else {
                        showShareDialog();
                    }
                }
                break;
            case R.id.ll_chat:
                if (onChatClickListener != null) {
                    onChatClickListener.onChatClick(getActivity(), webView,chatController);
                } else {
                    if(chatController !=null){
                        // Opens chat from the controller's id, name and order listener; no avatar
                        // is passed here.
                        FdUtils.chat(getActivity(), chatController.getToChatUserId()+"", chatController.getToChatUserName(),chatController.getOnEnterOrderChatListener());
                    }
                }
                break;
        }
    }

    @Override
    protected void initData() {

    }

    private ShareController shareController;

    private void showShareDialog(){
        if (shareController == null){
            return;
        }
        ShareDialogHelper.showShareDialog(getActivity(),shareController.getTitle(), shareController.getContent(), shareController.getTargetUrl()
               ,shareController.getImageUrl(),shareController.getImageResId());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // webView is created in onCreateView, so it must exist before key events arrive.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected Class<CourierInfoBean> setResponseClass() {
        // Tells the base handler which class to parse the courier-info response into.
        return CourierInfoBean.class;
    }

    @Override
    protected String setHttpTaskName() {
        return "获取骑士信息";
    }

    @Override
    protected void onSuccess(CourierInfoBean response, String rawJsonResponse) {
    // With no data, no share controller is built and no dialog opens.
    CourierInfoBean.DataEntity data = response.getData();
        if(data == null){
            return;
        }
        String about = data.getAbout();
        // An empty self-description falls back to this fixed text.
        if(TextUtils.isEmpty(about)){about= "我在示例跑腿，我能帮助你！";}


        shareController = new ShareController(true);
        // FdUtils.nonNullString is given the nickname and the name, and its result forms the share
        // title.
        shareController.setTitle(FdUtils.nonNullString(data.getNickname(),data.getName()) +"的微名片，请收藏！");
        shareController.setContent(about);

        // The shared link is the same courier page url built in onCreate.
        shareController.setTargetUrl(url);
        shareController.setImageUrl(data.getHead_portrait_url());
        shareController.setImageResId(R.drawable.morentouxiang);

        // The dialog opens right away, so the first share click ends with the dialog once the data
        // arrives.
        showShareDialog();
    }
}
