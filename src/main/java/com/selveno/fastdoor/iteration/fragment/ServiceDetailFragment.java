/*
 * Shows a service's detail page in a WebView and separately fetches that service's data to enable
 * chat and sharing. onCreate reads the service id and a ChatController from the host activity's
 * intent and builds the page URL from the controller's user id. Without a controller, no URL,
 * request, chat or share is set up. onActivityCreated runs initView, which configures and loads
 * the WebView, then initData, whose reply reaches onSuccess. onSuccess creates the
 * ShareController, so a share click before the reply only sets flagRequestShowShare and the dialog
 * opens once the data arrives.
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
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.base.BaseHaveHandlerFragment;
import com.selveno.fastdoor.iteration.bean.ChatController;
import com.selveno.fastdoor.iteration.bean.GetServiceDetailBean;
import com.selveno.fastdoor.iteration.bean.ShareController;
import com.selveno.fastdoor.iteration.bean.UserServiceBean;
import com.selveno.fastdoor.iteration.helper.ShareDialogHelper;
import com.selveno.fastdoor.iteration.impl.OnEnterUserServiceOrderChatListener;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.WebApiForJs;

import java.util.List;

/**
 * 跑腿服务详情
 */
public class ServiceDetailFragment extends BaseHaveHandlerFragment<GetServiceDetailBean>
{
    public static final String KEY_SERVICE_ID = "key_service_id";
    public static final String KEY_CHAT_CONTROLLER = "key_chat_controller";
    public static final String TITLE = "服务详情";
    /**
     * Cached root view; onCreateView inflates only on the first call and returns the same view
     * afterwards.
     */
    private View rootView;
    private ProgressBar progressBar;
    private WebView webView;
    private String user_id;
    private int service_id;
    /**
     * Whether the chat bar may appear once the detail loads; false without a controller or when
     * the service belongs to the logged-in user.
     */
    private boolean isShowChat;
    private ShareController shareController;
    /**
     * Set when share is clicked before shareController exists, so onSuccess opens the dialog as
     * soon as it is built.
     */
    private boolean flagRequestShowShare;
    private String url;
    private ChatController chatController;
    private ChatController.OnChatClickListener onChatClickListener;
    private LinearLayout ll_chat;


    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // A missing service id defaults to 0.
        service_id = intent.getIntExtra(KEY_SERVICE_ID, 0);
        chatController = intent.getParcelableExtra(KEY_CHAT_CONTROLLER);
        if (chatController != null)
        {
            user_id = chatController.getToChatUserId();
            url = String.format(NetHelper.getHostUrl() + "/flow/view/serviceDetail?user_id=%s&service_id=%s",
                    "" + user_id, service_id);
            onChatClickListener = chatController.getOnChatClickListener();
            isShowChat = chatController.isShowChat();
            if (isShowChat)
            {
                // Compares the stored login id as text with the target user id, e.g. both being 42
                // hides the chat bar on one's own service.
                String id = "" + PrefUtil.getInt("user_id");
                if (id.equals(user_id))
                {
                    isShowChat = false;
                }
            }
        }
        else
        {
            isShowChat = false;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        if (rootView == null)
        {
            // When hosted in NewPageActivity, the host's right menu shows the share icon.
            if (mActivity instanceof NewPageActivity)
            {
                ((NewPageActivity) mActivity).tv_right_menu.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.btn_share, 0);
            }
            rootView = inflater.inflate(R.layout.fragment_courier_page_web, container, false);
            webView = (WebView) rootView.findViewById(R.id.web_view);
            ll_chat = (LinearLayout) rootView.findViewById(R.id.ll_chat);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

            // The layout's own back and share icons stay hidden; sharing is offered through the
            // host's right menu set above.
            View view = rootView.findViewById(R.id.iv_back);
            view.setVisibility(View.GONE);

            view = rootView.findViewById(R.id.iv_share);
            view.setVisibility(View.GONE);
        }

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // initView needs the views from onCreateView and the url from onCreate; initData runs
        // after it, so the page load starts before the detail request.
        initView();
        initData();
    }


    @Override
    protected void initView()
    {

        // The chat bar stays hidden until onSuccess decides from isShowChat.
        ll_chat.setVisibility(View.GONE);

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Links on the configured host stay inside the WebView; any other link is handed
                // to an external app.
                if (isHostUrl(url))
                {
                    view.loadUrl(url);
                }
                else
                {
                    try
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // When no app can open the link, it is logged and the WebView stays on the
                        // current page.
                        Logger.e("no activity for url = " + url);
                    }
                }
                // Returning true in both branches means the WebView never navigates to a link by
                // itself.
                return true;
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                Logger.e("errorCode = " + errorCode);
                Logger.e("des = " + description);
                Logger.e("failingUrl = " + failingUrl);
                // Only a failed host lookup replaces the page with a network-problem message;
                // other errors leave the WebView's own error page.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP)
                {
                    webView.loadData("网络出了点问题...", "text/html;charset=UTF-8", null);
                }
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(100);
            }

        });
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Progress equal to the bar's max of 100 hides the bar; a restart at 0 shows it
                // again.
                if (newProgress == progressBar.getMax())
                {
                    progressBar.setVisibility(View.GONE);
                }
                else if (newProgress == 0)
                {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach native code through the object named androidWebApi; it is added
        // before the first load so the initial page can use it.
        webView.addJavascriptInterface(new WebApiForJs(getActivity()), "androidWebApi");
        // Without a controller the url stays null, and the network-problem text is shown instead.
        if (TextUtils.isEmpty(url))
        {
            webView.loadData("网络出了点问题...", "text/html;charset=UTF-8", null);
        }
        else
        {
            webView.loadUrl(url);
        }
    }


    private static boolean isHostUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }
        // Scheme and host are compared ignoring case, and ports must match exactly; Uri.getPort
        // gives -1 when none is written, so a link with an explicit port never matches a base URL
        // without one.
        Uri target = Uri.parse(url);
        Uri host = Uri.parse(NetHelper.getHostUrl());
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(host.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(host.getHost())
                && target.getPort() == host.getPort();
    }


    @Override
    protected void initData()
    {
        if (chatController == null)
        {
            return;
        }
        // user_id must be numeric text here, since it is parsed to an int for the request.
        NetApi.getServiceDetail(Integer.parseInt(user_id), service_id, mJsonHandler);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_chat:
                // A listener supplied by the controller takes precedence over the default chat
                // path.
                if (onChatClickListener != null)
                {
                    onChatClickListener.onChatClick(getActivity(), webView, chatController);
                }
                else
                {
                    if (chatController != null)
                    {
                        // The default chat passes the listener set in onSuccess; before the detail
                        // loads, it carries whatever the controller already held.
                        FdUtils.chat(getActivity(),
                                "" + chatController.getToChatUserId(),
                                chatController.getToChatUserName(),
                                chatController.getOnEnterOrderChatListener());
                    }
                }
                break;

            case R.id.tv_right_menu:
                if (chatController == null)
                {
                    return;
                }
                // Share data is built only in onSuccess, so an early click records the request
                // instead.
                if (shareController == null)
                {
                    flagRequestShowShare = true;
                }
                else
                {
                    showShareDialog();
                }
                break;
        }
    }


    private void showShareDialog()
    {
        if (shareController == null)
        {
            return;
        }
        ShareDialogHelper.showShareDialog(getActivity(),
                shareController.getTitle(),
                shareController.getContent(),
                shareController.getTargetUrl(),
                shareController.getImageUrl(), shareController.getImageResId());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back walks the WebView history first and only falls through when there is no page to go
        // back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.canGoBack())
        {
            this.webView.goBack();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onSuccess(GetServiceDetailBean response, String rawJsonResponse)
    {
        GetServiceDetailBean.DataEntity data2 = response.getData();
        // A reply without service data returns early, leaving chat hidden and sharing unavailable.
        if (data2 == null || data2.getData() == null)
        {
            return;
        }
        final UserServiceBean data = data2.getData();

        // Chat entered from this page carries the loaded service.
        chatController.setOnEnterOrderChatListener(new OnEnterUserServiceOrderChatListener(data));
        if (isShowChat)
        {
            ll_chat.setVisibility(View.VISIBLE);
            ll_chat.setOnClickListener(this);
        }
        else
        {
            ll_chat.setVisibility(View.GONE);
        }

        // Share content points to the same page URL; the first picture, if any, is the image, and
        // the app icon is set as the resource image.
        shareController = new ShareController();
        shareController.setTargetUrl(url);
        shareController.setTitle(chatController.getToChatUserName() + "的服务-" + data.getTitle() + "，请收藏");// 标题
        shareController.setContent(data.getDesc());// 内容
        List<String> pics = data.getPics();
        if (pics != null && pics.size() > 0)
        {
            shareController.setImageUrl(pics.get(0));
        }
        shareController.setImageResId(R.drawable.icon);

        // Fulfils a share click made before the detail arrived.
        if (flagRequestShowShare)
        {
            showShareDialog();
        }
    }


    @Override
    protected Class<GetServiceDetailBean> setResponseClass()
    {
        return GetServiceDetailBean.class;
    }


    @Override protected String setHttpTaskName()
    {
        return "获取服务详情";
    }
}
