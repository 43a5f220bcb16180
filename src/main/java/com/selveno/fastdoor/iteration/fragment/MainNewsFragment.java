/*
 * Hosts a MessagesFragment as a child fragment under a title bar, and keeps the permanent
 * conversation list and page statistics in step with whether the page is visible. onCreate reuses
 * the child found by tag after a restore, or makes a new one, and onActivityCreated adds it to the
 * child container only when it is not already added. Page start and end events come from onResume
 * and onPause while the page is visible, and from onHiddenChanged when it is shown or hidden; each
 * time it becomes visible, the permanent list is pushed to the child again, or cleared when no
 * user is logged in.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseV5HaveBarFragment;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.util.StatisticsHelper;

public class MainNewsFragment extends BaseV5HaveBarFragment<SimpleResultBean> {

    private MessagesFragment mMessagesFragment;
    /**
     * Makes the first hide skip onPageEnd; later hides send it.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the child manager already holds the child under its class-name tag, so
        // it is looked up instead of being made twice.
        if (savedInstanceState != null) {
            mMessagesFragment = (MessagesFragment) getChildFragmentManager()
                    .findFragmentByTag(MessagesFragment.class.getName());
        }
        if (mMessagesFragment == null) {
            mMessagesFragment = (MessagesFragment) Fragment.instantiate(
                    getActivity(), MessagesFragment.class.getName());
        }
        // Adds conversation "100001" through FdCommon on every create.
        FdCommon.addPermanentConversation("100001");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tag used here is the one onCreate looks up after a restore.
        if (!mMessagesFragment.isAdded()) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(getChildContainerViewId(), mMessagesFragment,
                            MessagesFragment.class.getName())
                    .show(mMessagesFragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are only sent while the page is visible; a hidden page's resume and pause just
        // log.
        if (!this.isHidden()) {
            setPermanentConversations();
            StatisticsHelper.onPageStart("news_page");
            Logger.i("onResume MainNews - show , count start");
        } else {
            Logger.i("onResume MainNews - hidden");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.isHidden()) {
            Logger.i("onPause MainNews - hidden");
        } else {
            Logger.i("onPause MainNews - show ,count end");
            StatisticsHelper.onPageEnd("news_page");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // The first hide only clears isFirstLoad; every later hide ends the page count.
            if (!isFirstLoad) {
                StatisticsHelper.onPageEnd("news_page");
                Logger.i("onHiddenChanged MainNews - hidden , count end");
            } else {
                isFirstLoad = false;
            }
        } else {
            setPermanentConversations();
            StatisticsHelper.onPageStart("news_page");
            Logger.i("onHiddenChanged MainNews - show , count start");
        }
    }

    private void setPermanentConversations() {
        if (mMessagesFragment != null) {
            // A logged-out user gets null, which clears the child's permanent list.
            if (isLogined()) {
                mMessagesFragment.setPermanentConversations(FdCommon
                        .getPermanentConversationList());
            } else {
                mMessagesFragment.setPermanentConversations(null);
            }
        }
    }

    @Override
    protected Class<SimpleResultBean> setResponseClass() {
        return null;
    }

    @Override
    protected View onInitContentView() {
        return null;
    }

    @Override
    protected View onInitBarView() {
        View view = View.inflate(getActivity(), R.layout.bar_main_news, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("消息");
        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {

    }

    @Override
    public void onClick(View v) {

    }
}
