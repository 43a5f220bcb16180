/*
 * Stand-in for SmartRefreshLayout (every served version links the old support library, which an
 * AndroidX app cannot load): pull to refresh on AndroidX SwipeRefreshLayout, and load-more when the
 * content is scrolled past its end.
 */
package com.scwang.smart.refresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
