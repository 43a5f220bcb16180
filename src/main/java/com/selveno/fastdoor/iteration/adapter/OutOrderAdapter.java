/*
 * Lists takeout orders in a ListView and lets each row either open a new delivery order or dismiss
 * the takeout order on the server. getView fills a cached ViewHolder and rebinds both buttons for
 * each row. The confirm button calls getOutOrderDetail, which on a "0000" reply passes the first
 * returned entry to goPushNew; that opens NewPageActivity hosting PushHelpMeGoOrderV30Fragment.
 * The cancel button calls getOutIgnore, which on "0000" deletes the entry from dataList and
 * redraws. Both requests send the public pid field with the row's waimai id, so pid has to be
 * assigned before a button is tapped.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.OutDetailBean;
import com.selveno.fastdoor.iteration.bean.OutOrderBean;
import com.selveno.fastdoor.iteration.fragment.pushorder.PushHelpMeGoOrderV30Fragment;
import com.selveno.fastdoor.iteration.net.NetApi;

import java.util.List;

public class OutOrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so removals in getOutIgnore also change the list the caller
     * passed in; null is allowed and counts as empty.
     */
    private List<OutOrderBean.OutOrderEntity> dataList;

    /**
     * Read when each request is sent, not when the adapter is built, so assigning it later still
     * applies to later taps.
     */
    public String pid;

    public OutOrderAdapter(Context context, List<OutOrderBean.OutOrderEntity> dataList) {
        super();
        this.context = context;
        this.dataList = dataList;
    }

    public void setDataList(List<OutOrderBean.OutOrderEntity> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public OutOrderBean.OutOrderEntity getItem(int position) {
        // No null check is needed here: getView only asks for positions below getCount, which is 0
        // while dataList is null.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_outorder, null);
        }
        // The holder is kept in the view's tag, so a recycled row skips the findViewById lookups.
        ViewHolder holder = ViewHolder.getHolder(convertView);

        OutOrderBean.OutOrderEntity item = getItem(position);
        // Content names are joined with a trailing comma, e.g. "A,B,". When the list is null or
        // empty, the content view is cleared.
        if (item.getWaimai_contents() != null && item.getWaimai_contents().size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (OutOrderBean.OutOrderContents content : item.getWaimai_contents()) {
                buffer.append(content.getName() + ",");
            }
            holder.tv_content.setText(buffer.toString());
        } else {
            holder.tv_content.setText("");
        }
        // Shown as "name,phone"; a null part comes out as the text null through Java string
        // concatenation.
        holder.tv_receive_name_phone.setText(item.getReceiver_name() + "," + item.getReceiver_phone());
        holder.tv_time.setText(item.getWaimai_place_order_time());
        holder.tv_addr.setText(item.getReceiver_address());

        // Both listeners are replaced on every bind, so a recycled row acts on the item it shows
        // now, not the one it was first built for.
        holder.tv_order_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOutOrderDetail(item);
            }
        });
        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOutIgnore(position,item);
            }
        });
        return convertView;
    }

    /**
     * The position is captured when the row is bound. The row is removed only on a "0000" reply,
     * and only when that item is still in the list.
     */
    private void getOutIgnore(final int position, OutOrderBean.OutOrderEntity item) {
        NetApi.getOutIgore(new BaseFDHandler<BaseResponse>(context) {

            @Override
            protected String setHttpTaskName() {
                return "忽略订单";
            }

            @Override
            protected void onSuccess(BaseResponse response, String rawJsonResponse) {
                if (response == null) {
                    return;
                }
                // A null response or any other code removes nothing in this method.
                if ("0000".equals(response.getRespcd())) {
                    // If the item is no longer in the list, nothing is removed, but the list is
                    // still redrawn.
                    if (dataList != null) {
                        dataList.remove(item);
                    }
                    notifyDataSetChanged();
                }
            }
        }, pid, item.getWaimai_id());
    }

    private void getOutOrderDetail(OutOrderBean.OutOrderEntity item) {
        NetApi.getOutOrderDetail(new BaseFDHandler<OutDetailBean>(context) {


            @Override
            protected String setHttpTaskName() {
                return "订单详情";
            }

            @Override
            protected void onSuccess(OutDetailBean response, String rawJsonResponse) {
                if (null == response) {
                    return;
                }
                if ("0000".equals(response.getRespcd())) {
                    // A "0000" reply with null or empty data does nothing, and only the first
                    // entry is used even if several come back.
                    if (response.getData() != null && response.getData().size() > 0) {
                        goPushNew(response.getData().get(0));
                    }
                } else {
                    // Any code other than "0000" passes the server's message to Tips.tipLong.
                    Tips.tipLong(response.getRespmsg());
                }
            }
        }, pid, item.getWaimai_id());
    }

    /**
     * The host activity is told which fragment to show by its class name in "fragmentName". The
     * entry passed on comes from the detail reply, not the list row, and travels with pid.
     */
    private void goPushNew(OutOrderBean.OutOrderEntity item) {
        Intent intent = new Intent(context, NewPageActivity.class);
        intent.putExtra("intent_back", "同城快送");
        intent.putExtra("intent_show_right", true);
        intent.putExtra(PushHelpMeGoOrderV30Fragment.TAKE_OUT_ORDER,item);
        intent.putExtra(PushHelpMeGoOrderV30Fragment.TAKE_OUT_PID,pid);
        intent.putExtra("intent_right","计价规则");
        intent.putExtra("fragmentName", PushHelpMeGoOrderV30Fragment.class.getName());
        context.startActivity(intent);
    }

    /**
     * Caches the six TextViews of one order row so each is looked up only once per inflated view.
     */
    private static class ViewHolder {
        TextView tv_content;
        TextView tv_receive_name_phone;
        TextView tv_time;
        TextView tv_addr;
        TextView tv_order_confirm;
        TextView  tv_cancel;

        /**
         * Returns the holder already stored in the tag, or creates one and stores it on first use.
         */
        public static ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }

        public ViewHolder(View view) {
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_receive_name_phone = (TextView) view.findViewById(R.id.tv_receive_name_phone);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_addr = (TextView) view.findViewById(R.id.tv_addr);
            tv_order_confirm = (TextView) view.findViewById(R.id.tv_order_confirm);
            tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        }
    }
}
