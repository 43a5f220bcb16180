package com.selveno.fastdoor.iteration.fragment.advert;

import com.selveno.fastdoor.iterationmvp.base.BasePresenter;
import com.selveno.fastdoor.iterationmvp.base.BaseView;

/**
 * 广告页面，mvp 模式的 Contract
 */

public interface AdvertContract {

    /**
     * View side of the advert page. The presenter drives the skip text, the image and all
     * navigation through it.
     */
    interface IView extends BaseView<Presenter> {
        void setSkipBtnText(CharSequence text);

        void displayAdvert(String uri);

        /**
         * 启动web页面
         *
         * @param url         要打开的url地址
         * @param requestCode 标识请求的code
         */
        void startWebPageForResult(String url, int requestCode);

        void skipToMainActivity();
    }

    /**
     * Receives clicks and the result of the web page opened from the advert.
     */
    interface Presenter extends BasePresenter {

        /**
         * 分发处理点击事件
         *
         * @param buttonType 那个广告按钮
         */
        void dispatchClick(AdvertButton buttonType);

        /**
         * web页面返回了值
         *
         * @param requestCode 开启web页面的请求码
         * @param resultCode  返回的值
         */
        void result(int requestCode, int resultCode);
    }
}
