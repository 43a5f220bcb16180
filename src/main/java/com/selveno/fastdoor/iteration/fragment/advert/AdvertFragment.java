/*
 * Full-screen advert page that acts as the passive view of an MVP pair. In onCreate it builds an
 * AdvertPresenter, which registers itself back through setPresenter; once the activity exists it
 * starts the presenter, and it forwards taps and web page results to it. The presenter decides
 * what is shown, such as the image and the skip countdown text, and when the page opens a web page
 * or leaves for MainActivity. onKeyDown reports every key as handled.
 */
package com.selveno.fastdoor.iteration.fragment.advert;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.MainActivity;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.bean.WebPageController;
import com.selveno.fastdoor.iteration.fragment.CommonWebFragment;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.selveno.fastdoor.iteration.util.imageglider.GliderOption;

/**
 * 广告页面
 */

public class AdvertFragment extends BaseFragment implements AdvertContract.IView {
    /**
     * Kept across view recreation, so inflation happens only once; the views are looked up and
     * their listeners set again on every call.
     */
    private View rootView;
    private ImageView ivAdvert;
    private TextView tvSkip;
    private AdvertContract.Presenter mPresenter;

    @Override
    public void setPresenter(AdvertContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The constructor calls setPresenter, which is the only place mPresenter gets assigned.
        new AdvertPresenter(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate, so mPresenter is already set; start may immediately call
        // skipToMainActivity, which needs the activity.
        mPresenter.start(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is the countdown posted on the main handler; a destroyed page must not
        // leave for the main page.
        FdCommon.getMainHandler().removeCallbacks((Runnable) mPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.fragment_advert, null);
        }
        ivAdvert = (ImageView) rootView.findViewById(R.id.iv_advert);
        tvSkip = (TextView) rootView.findViewById(R.id.tv_skip);
        ivAdvert.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        return rootView;
    }


    @Override
    public void setSkipBtnText(CharSequence text) {
        tvSkip.setText(text);
    }

    @Override
    public void displayAdvert(String uri) {
        Glider.load(Glider.builderDefault(new GliderOption.Builder(ivAdvert, uri).diskCache(false)).create());
    }

    @Override
    public void startWebPageForResult(String url, int requestCode) {
        //启动web 页面
        WebPageController controller = new WebPageController("返回", url, false);
        // The web page is a CommonWebFragment hosted in NewPageActivity; its result returns
        // through onActivityResult with the same request code.
        Intent intentCheckWeb = new Intent(getActivity(), NewPageActivity.class);
        intentCheckWeb.putExtra("intent_back", controller.getTitle());
        intentCheckWeb.putExtra("fragmentName", CommonWebFragment.class.getName());
        intentCheckWeb.putExtra("key_web_content", controller);
        startActivityForResult(intentCheckWeb, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; the presenter acts only on its own request code.
        mPresenter.result(requestCode, resultCode);
    }

    @Override
    public void skipToMainActivity() {
        startActivity(new Intent(getActivity(), MainActivity.class));
        // Finishing the host activity keeps the advert page out of the back stack behind the main
        // page.
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip:
                mPresenter.dispatchClick(AdvertButton.SKIP);
                break;
            case R.id.iv_advert:
                mPresenter.dispatchClick(AdvertButton.ADVERT_IMAGE);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true reports every key, including back, as consumed.
        return true;
    }
}
