/*
 * Lists goods with a quantity counter on each row and keeps a running total price for the whole
 * list. Add and reduce taps change the quantity stored in the goods bean itself and update that
 * row's count and the visibility of its reduce button and count. They then add or subtract one
 * unit price from the total and report it to the optional price listener. The total is held only
 * in this adapter, so it reflects taps since it was last set through setTotlePrice, not a sum
 * recomputed from the goods.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.HelpMeBrandBean;

import java.math.BigDecimal;
import java.util.List;

public class HelpMeBuyNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HelpMeBrandBean.DataBeanX.DataBean.GoodsBean> goods;
    private Context mContext;
    private double totlePrice;
    private OnPriceChangedListener onPriceChangedListener;
    public HelpMeBuyNewAdapter(Context mContext, List<HelpMeBrandBean.DataBeanX.DataBean.GoodsBean> goods){
        this.mContext = mContext;
        this.goods = goods;
    }

    /**
     * Only swaps the list reference and does not refresh the rows, so the caller has to notify the
     * adapter for the new goods to appear.
     */
    public void setGoods(List<HelpMeBrandBean.DataBeanX.DataBean.GoodsBean> goods){
        this.goods = goods;
    }


    public void setOnPriceChangedListener(OnPriceChangedListener onPriceChangedListener) {
        this.onPriceChangedListener = onPriceChangedListener;
    }

    public double getTotlePrice() {
        return totlePrice;
    }

    /**
     * Negative values are stored and reported as 0, and the listener hears the stored value, so
     * setting -3.5 notifies 0.
     */
    public void setTotlePrice(double totlePrice) {
        if (totlePrice < 0) {
            totlePrice = 0;
        }
        this.totlePrice = totlePrice;
        if (this.onPriceChangedListener != null) {
            this.onPriceChangedListener.onPriceChange(totlePrice);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_buy_brand,parent,false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

     /**
      * tv_price_total shows the chosen quantity, not a price.
      */
     class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView tv;
        TextView tv_price;
        TextView tv_price_total;
        ImageView iv_reduce;
        ImageView iv_add;
        public ItemViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_price_total = itemView.findViewById(R.id.tv_price_total);
            iv_reduce = itemView.findViewById(R.id.iv_reduce);
            iv_add = itemView.findViewById(R.id.iv_add);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.tv.setText(goods.get(position).getTitle());
        itemHolder.tv_price.setText("¥"+goods.get(position).getPrice());
        // Visibility is set in both branches because holders are recycled. A quantity of 0 hides
        // the reduce button and the count, so the user cannot lower it further from this row.
        if (goods.get(position).getNum() > 0) {
            itemHolder.iv_reduce.setVisibility(View.VISIBLE);
            itemHolder.tv_price_total.setVisibility(View.VISIBLE);
        } else {
            itemHolder.iv_reduce.setVisibility(View.GONE);
            itemHolder.tv_price_total.setVisibility(View.GONE);
        }
        itemHolder.tv_price_total.setText(""+goods.get(position).getNum());
        itemHolder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goods.get(position).setNum(goods.get(position).getNum() + 1);
                if (goods.get(position).getNum() > 0) {
                    itemHolder.iv_reduce.setVisibility(View.VISIBLE);
                    itemHolder.tv_price_total.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.iv_reduce.setVisibility(View.GONE);
                    itemHolder.tv_price_total.setVisibility(View.GONE);
                }
                itemHolder.tv_price_total.setText(""+goods.get(position).getNum());
                // Summing through BigDecimal.valueOf works on each double's shortest decimal form,
                // so 0.1 plus 0.2 yields 0.3 rather than the 0.30000000000000004 that plain double
                // addition gives. With a unit price of 2.5 and a total of 10, one tap makes 12.5.
                totlePrice = BigDecimal.valueOf(totlePrice).add(BigDecimal.valueOf(goods.get(position).getPrice())).doubleValue();
                if (onPriceChangedListener != null) {
                    onPriceChangedListener.onPriceChange(totlePrice);
                }
            }
        });
        itemHolder.iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable while the quantity is above 0, since the reduce button is hidden
                // at 0. Going from 1 to 0 hides the button again and takes one unit price off the
                // total.
                goods.get(position).setNum(goods.get(position).getNum() - 1);
                if (goods.get(position).getNum()<=0) {
                    itemHolder.iv_reduce.setVisibility(View.GONE);
                    itemHolder.tv_price_total.setVisibility(View.GONE);
                } else {
                    itemHolder.iv_reduce.setVisibility(View.VISIBLE);
                    itemHolder.tv_price_total.setVisibility(View.VISIBLE);
                }
                itemHolder.tv_price_total.setText(""+goods.get(position).getNum());
                totlePrice = BigDecimal.valueOf(totlePrice).subtract(BigDecimal.valueOf(goods.get(position).getPrice())).doubleValue();
                if (onPriceChangedListener != null) {
                    onPriceChangedListener.onPriceChange(totlePrice);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    public static interface OnPriceChangedListener {
        void onPriceChange(double totlePrice);
    }
}
