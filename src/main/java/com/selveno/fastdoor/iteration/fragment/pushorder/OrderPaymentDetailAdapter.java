/*
 * A RecyclerView adapter that lists the rows of a price breakdown, one GetPricev20Desc per
 * position. getItemViewType picks the distance layout when a row's dh contains the marker text 里程,
 * and the plain layout otherwise. onCreateViewHolder maps each type to its own holder class, and
 * onBindViewHolder branches on that class. Distance rows show the adapter's single distance value
 * and an underlined link that calls the optional OnCheckPathClickListener. Plain rows show only dh
 * and dv.
 */
package com.selveno.fastdoor.iteration.fragment.pushorder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.bean.GetPricev20Desc;

import java.util.List;

public class OrderPaymentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These type values are returned by getItemViewType and checked in onCreateViewHolder.
     */
    public static final int TYPE_DIST = 0;
    public static final int TYPE_OTHER = 1;
    private List<GetPricev20Desc> data;
    private Context context;
    /**
     * A single value shared by every distance row, not stored per item.
     */
    private float distance;

    public OrderPaymentDetailAdapter(Context context, List<GetPricev20Desc> data,float distance) {
        this.data = data;
        this.context = context;
        this.distance = distance;
    }

    /**
     * This only stores the value and does not notify the adapter, so rows show the new distance
     * after the caller triggers a refresh or they are rebound.
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * This may be null; the link's click handler checks for that before calling it.
     */
    OnCheckPathClickListener onCheckPathClickListener;

    public void setOnCheckPathClickListener(OnCheckPathClickListener onCheckPathClickListener) {
        this.onCheckPathClickListener = onCheckPathClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type other than TYPE_DIST falls through to the plain layout.
        if (viewType == TYPE_DIST) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_payment_detail_dist, viewGroup, false);
            return new ItemDistViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_payment_detail_other, viewGroup, false);
            return new ItemViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // Branching on the holder class matches the view type, because onCreateViewHolder maps
        // each type to exactly one class.
        if (holder instanceof ItemDistViewHolder) {
            ItemDistViewHolder holder1 = (ItemDistViewHolder) holder;
            holder1.tvDesc.setText(data.get(position).dh);
            // String concatenation of the float gives, for example, 3.5f as "3.5km" and 12f as
            // "12.0km".
            holder1.tvDistence.setText(distance + "km");
            holder1.tvFee.setText(data.get(position).dv);
            SpannableString string = new SpannableString("查看路线");
            UnderlineSpan span = new UnderlineSpan();
            // The underline covers the whole link text; a fresh span string is built on each bind.
            string.setSpan(span, 0, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder1.tvLink.setText(string);
            // Each bind installs a new listener that reads the field at click time, so a listener
            // set after binding still receives the click.
            holder1.tvLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onCheckPathClickListener != null) {
                        onCheckPathClickListener.onClick();
                    }
                }
            });
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder holder1 = (ItemViewHolder) holder;
            holder1.tvDesc.setText(data.get(position).dh);
            holder1.tvFee.setText(data.get(position).dv);
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no other method is called on it.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This needs a non-null list and a non-null dh; RecyclerView only asks for positions below
        // getItemCount. The marker may appear anywhere in dh to select the distance layout.
        if (data.get(position).dh.contains("里程")) {
            return TYPE_DIST;
        }
        return TYPE_OTHER;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvDesc;
        TextView tvFee;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvDesc = itemView.findViewById(R.id.item_tv_desc);
            tvFee = itemView.findViewById(R.id.item_tv_fee);
        }
    }

    class ItemDistViewHolder extends RecyclerView.ViewHolder {
        TextView tvDesc;
        TextView tvLink;
        TextView tvFee;
        TextView tvDistence;

        public ItemDistViewHolder(View itemView) {
            super(itemView);
            // Distance rows use their own view ids, not the ones in ItemViewHolder.
            tvDesc = itemView.findViewById(R.id.item_tv_distance_fee_desc);
            tvDistence = itemView.findViewById(R.id.item_tv_distance);
            tvLink = itemView.findViewById(R.id.item_tv_path);
            tvFee = itemView.findViewById(R.id.tv_distance_fee);
        }
    }

    /**
     * The callback takes no arguments, so the listener is not told which row was tapped.
     */
    public interface OnCheckPathClickListener {
        void onClick();
    }
}
