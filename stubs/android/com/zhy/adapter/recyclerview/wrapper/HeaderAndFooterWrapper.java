/*
 * Stand-in for the base-rvadapter library's HeaderAndFooterWrapper (not served): shows header views
 * before and footer views after the rows of the wrapped adapter.
 */
package com.zhy.adapter.recyclerview.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Headers take view type 100000 plus their index and footers take 200000 plus theirs. With 2
 * headers and 5 rows, position 8 gives 200001, which is footer 1. Inner view types must therefore
 * stay below 100000, and only inner rows are bound.
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;

    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mInner;

    @SuppressWarnings("rawtypes")
    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInner = adapter;
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
    }

    public void addFootView(View view) {
        mFooters.add(view);
    }

    private int innerCount() {
        return mInner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            return TYPE_HEADER + position;
        }
        if (position >= mHeaders.size() + innerCount()) {
            return TYPE_FOOTER + position - mHeaders.size() - innerCount();
        }
        return mInner.getItemViewType(position - mHeaders.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(mFooters.get(viewType - TYPE_FOOTER)) { };
        }
        if (viewType >= TYPE_HEADER) {
            return new RecyclerView.ViewHolder(mHeaders.get(viewType - TYPE_HEADER)) { };
        }
        return mInner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int p = position - mHeaders.size();
        if (p >= 0 && p < innerCount()) {
            mInner.onBindViewHolder(holder, p);
        }
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + innerCount() + mFooters.size();
    }
}
