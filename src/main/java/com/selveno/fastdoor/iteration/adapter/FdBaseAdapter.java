/*
 * Supplies count, item and ID over a list it is given, and leaves getView to subclasses.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list; subclasses build the row views.
 */
public abstract class FdBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * Held by reference; changes made by the owner show after notifyDataSetChanged.
     */
    private final List<T> list;

    public FdBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are plain positions and do not follow an item when the list changes.
        return position;
    }
}
