/*
 * Fixes a BaseV5Fragment's layout to a bar frame above a content frame, then fills each frame from
 * the two views its subclass supplies.
 */
package com.selveno.fastdoor.iteration.base;

import android.view.View;
import android.widget.FrameLayout;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.iteration.fragment.BaseV5Fragment;

public abstract class BaseV5HaveBarFragment<T extends BaseResponse> extends BaseV5Fragment<T> {

    protected FrameLayout fl_bar;
    protected FrameLayout fl_content_container;

    @Override
    protected final int getContentLayoutID() {
        return R.layout.fragment_base_have_bar;
    }

    protected final int getChildContainerViewId() {
        return R.id.fl_content_container;
    }

    /**
     * Final, so subclasses supply views only through onInitBarView and onInitContentView. A null
     * bar view hides the bar frame with GONE. A null content view leaves the content frame as
     * inflated. Otherwise removeAllViews ensures each frame holds only the supplied view.
     */
    @Override
    protected final void onInitView(View view) {
        fl_bar = (FrameLayout) view.findViewById(R.id.fl_bar);
        View barView = onInitBarView();
        if (barView == null) {
            fl_bar.setVisibility(View.GONE);
        } else {
            fl_bar.setVisibility(View.VISIBLE);
            fl_bar.removeAllViews();
            fl_bar.addView(barView);
        }
        fl_content_container = (FrameLayout) view.findViewById(R.id.fl_content_container);
        View contentView = onInitContentView();

        if (contentView != null) {
            fl_content_container.removeAllViews();
            fl_content_container.addView(contentView);
        }
    }

    protected abstract View onInitBarView();

    protected abstract View onInitContentView();

}
