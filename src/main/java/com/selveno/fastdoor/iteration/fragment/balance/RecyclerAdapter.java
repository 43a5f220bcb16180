/*
 * Generic RecyclerView adapter that owns a list of items and inflates each row from the layout id
 * a subclass returns as its view type. Binding is handed to a ViewHolder subclass along with a
 * shared context and presenter. Each row root stores its holder in a tag and sends clicks to the
 * adapter, which maps the holder's current position to its item and calls the AdapterListener.
 * add, remove, clear and replace change the list and send the matching RecyclerView notification.
 */
package com.selveno.fastdoor.iteration.fragment.balance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.fastdoor.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class RecyclerAdapter<Data>
        extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder<Data>>
        implements View.OnClickListener, View.OnLongClickListener, AdapterCallback<Data> {
    private final List<Data> mDataList;
    private Context mContext;
    private IBaseListener presenter;
    private AdapterListener<Data> mListener;

    public RecyclerAdapter(Context context) {
        this(context, null);
    }

    public RecyclerAdapter(Context context, IBaseListener presenter) {
        this(context, presenter, null);
    }

    public RecyclerAdapter(Context context, IBaseListener presenter, AdapterListener<Data> listener) {
        this(context, presenter, new ArrayList<Data>(), listener);
    }

    /**
     * The list passed here is kept as is, not copied; the shorter constructors supply a new
     * ArrayList and a null presenter or listener.
     */
    public RecyclerAdapter(Context context, IBaseListener presenter, List<Data> dataList, AdapterListener<Data> listener) {
        this.mDataList = dataList;
        this.mListener = listener;
        this.mContext = context;
        this.presenter = presenter;
    }

    @Override
    public int getItemViewType(int position) {
        // Subclasses must return a layout resource id, because onCreateViewHolder inflates
        // viewType directly.
        return getItemViewType(position, mDataList.get(position));
    }

    protected abstract int getItemViewType(int position, Data data);

    @NonNull
    @Override
    public RecyclerAdapter.ViewHolder<Data> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        ViewHolder<Data> holder = onCreateViewHolder(root, viewType);

        // The tag lets onClick and onLongClick find the holder from the clicked view alone.
        root.setTag(R.id.tag_recycler_holder, holder);
        root.setOnClickListener(this);
        root.setOnLongClickListener(this);

        // Links the holder back to this adapter so that updateData reaches update.
        holder.callback = this;

        return holder;
    }

    protected abstract ViewHolder<Data> onCreateViewHolder(View root, int viewType);

    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapter.ViewHolder<Data> holder, int position) {
        holder.bind(mDataList.get(position), position, mContext, presenter);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Returns the live list; changing it directly skips the notifications the other methods send.
     */
    public List<Data> getItems() {
        return mDataList;
    }

    public void add(Data data) {
        mDataList.add(data);
        // Example: with three items, the new one sits at index 3, which is the position reported
        // as inserted.
        notifyItemInserted(mDataList.size() - 1);
    }

    public void remove(int position) {
        mDataList.remove(position);
        notifyItemRemoved(position);
    }

    public void notifyItemRangeChange() {
        this.notifyItemRangeChanged(0, mDataList.size());
    }

    public void add(Data... dataList) {
        if (dataList != null && dataList.length > 0) {
            // The start position is read before adding. Example: five items plus two new ones
            // report two inserts starting at 5.
            int startPos = mDataList.size();
            Collections.addAll(mDataList, dataList);
            notifyItemRangeInserted(startPos, dataList.length);
        }
    }

    public void add(Collection<Data> dataList) {
        if (dataList != null && dataList.size() > 0) {
            int startPos = mDataList.size();
            mDataList.addAll(dataList);
            notifyItemRangeInserted(startPos, dataList.size());
        }
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * The list is cleared first, so a null argument leaves it empty and still triggers a full
     * refresh.
     */
    public void replace(Collection<Data> dataList) {
        mDataList.clear();

        if (dataList == null) {
            notifyDataSetChanged();
            return;
        }

        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) v.getTag(R.id.tag_recycler_holder);

        if (mListener != null && holder != null && mDataList != null && mDataList.size() != 0) {
            // getAdapterPosition returns NO_POSITION (-1) while an update is pending, and the
            // bounds check below drops such clicks.
            int pos = holder.getAdapterPosition();

            if (pos >= 0 && pos < mDataList.size()) {
                mListener.onItemClick(holder, mDataList.get(pos), pos);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag(R.id.tag_recycler_holder);
        if (mListener != null && holder != null) {

            int pos = holder.getAdapterPosition();
            if (pos >= 0 && pos < mDataList.size()) {
                mListener.onItemLongClick(holder, mDataList.get(pos));
                // Returns true only when the listener handled the long click; otherwise false, so
                // the event is not consumed.
                return true;
            }
        }

        return false;
    }

    public abstract static class ViewHolder<Data> extends RecyclerView.ViewHolder {
        protected Data mData;
        private AdapterCallback<Data> callback;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Stores the item in mData before onBind runs, so subclasses can read it later.
         */
        void bind(Data data, int position, Context mContext, IBaseListener presenter) {
            this.mData = data;
            onBind(data, position, mContext, presenter);
        }

        protected abstract void onBind(Data data, int position, Context mContext, IBaseListener presenter);

        /**
         * Does nothing until the adapter has set callback in onCreateViewHolder.
         */
        public void updateData(Data data) {
            if (this.callback != null) {
                this.callback.update(data, this);
            }
        }
    }

    public void setListener(AdapterListener<Data> adapterListener) {
        this.mListener = adapterListener;
    }

    public interface AdapterListener<Data> {
        void onItemClick(ViewHolder holder, Data data, int position);

        void onItemLongClick(ViewHolder holder, Data data);

    }
}
