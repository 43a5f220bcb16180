/*
 * Generic hook that receives one data item and its matching RecyclerAdapter.ViewHolder.
 */
package com.selveno.fastdoor.iteration.fragment.balance;

public interface AdapterCallback<Data> {
    void update(Data data, RecyclerAdapter.ViewHolder<Data> holder);
}
