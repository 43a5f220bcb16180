/*
 * Stand-in for SmartRefreshLayout (every served version links the old support library, which an
 * AndroidX app cannot load): pull to refresh on AndroidX SwipeRefreshLayout, and load-more when the
 * content is scrolled past its end.
 */
package com.scwang.smart.refresh.layout.api;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;

public interface RefreshLayout {
    RefreshLayout autoRefresh();

    RefreshLayout autoRefresh(int delayed);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore();

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setPrimaryColorsId(int... colorIds);

    RefreshLayout setRefreshHeader(MaterialHeader header);

    RefreshLayout setRefreshFooter(ClassicsFooter footer);

    boolean isRefreshing();

    boolean isLoading();
}
