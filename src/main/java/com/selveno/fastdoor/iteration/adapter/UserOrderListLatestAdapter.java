/*
 * Feeds a list view with the user's orders and draws each entry either as a single order or as a
 * group of one to three sub-orders, depending on u_type. getView picks the layout through
 * getItemViewType, then initSingleOrder or initMulOrder fills a ViewHolder cached in the row's
 * tag. Each fill first resets buttons and panels for the recycled row, then lets the status switch
 * turn the right ones back on. Pending-payment rows run a countdown of fifteen minutes from
 * creation, and every notifyDataSetChanged sorts the shared list newest first before redrawing.
 * The adapter is also the click listener for every button, and onClick tells the actions apart by
 * the tags set while binding.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selveno.common.utils.TimeUtils;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.UserOrderDetailActivity;
import com.selveno.fastdoor.iteration.bean.GetUserOrderListResponse;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.selveno.widget.countdownview.CountdownView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The list given to the constructor is kept by reference, and notifyDataSetChanged sorts it in
 * place with Collections.sort, so the caller's own list is reordered too.
 */
public class UserOrderListLatestAdapter extends BaseAdapter implements View.OnClickListener, CountdownView.OnCountdownEndListener {
    /**
     * 900000 ms. An order created ten minutes ago has 900000 - 600000 = 300000 ms left to pay.
     */
    public static final int TOPAY_DEADLINE = 15 * 60 * 1000;/*待付款倒计时时长15分钟*/
    private OnOrderButtonClickListener onOrderButtonClickListener;
    /**
     * onEnd calls this directly, so it is expected to be set before any pending-payment countdown
     * can reach zero.
     */
    private OnCountDownRefreshListener onCountDownRefreshListener;
    private final int colorQfOrange;
    private final int colorQf8a;
    /**
     * Shared with the caller and may be null, which getCount treats as an empty list.
     */
    private List<GetUserOrderListResponse.OrderEntity> dataList;
    /**
     * Used by onClick to get the activity for the detail intent and to start it for a result,
     * through the parent fragment when one exists.
     */
    public Fragment fragment;
    /**
     * 是否显示 没有更多
     */
    private boolean isShowNoMoreDataLayout = false;

    /**
     * Only read while the last row is bound, so the change shows after the list redraws that row.
     */
    public void setShowNoMoreDataLayout(boolean showNoMoreDataLayout) {
        isShowNoMoreDataLayout = showNoMoreDataLayout;
    }

    /**
     * Only single-order pending-payment rows register this adapter as their countdown end
     * listener, so only their timeouts ask the host to refresh.
     */
    @Override
    public void onEnd(CountdownView cv) {
        this.onCountDownRefreshListener.onCountDownRefresh();
    }

    public UserOrderListLatestAdapter(Context mContext, List<GetUserOrderListResponse.OrderEntity> itemInfos, Fragment fragment) {
        this.context = mContext;
        this.dataList = itemInfos;
        this.fragment = fragment;

        // Both colors are resolved once here rather than on every bind.
        colorQfOrange = ResUtil.getColor(R.color.qf_orange);
        colorQf8a = ResUtil.getColor(R.color.qf_49);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public GetUserOrderListResponse.OrderEntity getItem(int position) {
        // Does no bounds or null check; positions are expected to come from the range getCount
        // reports.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an entry's id changes whenever notifyDataSetChanged re-sorts
        // the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the single-order layout and type 1 the grouped layout, matching the two cases
        // in getView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        GetUserOrderListResponse.OrderEntity order = getItem(position);

        // A null entry falls back to the single-order type. Only u_type 1 selects the grouped
        // layout.
        if (order == null) return 0;

        if (order.getU_type() == 1) return 1;
        return 0;
    }

    private Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // getItemViewType only returns 0 or 1, so the default branch never replaces convertView.
        switch (type) {
            case 0:
                convertView = initSingleOrder(convertView, getItem(position), position);
                break;
            case 1:
                convertView = initMulOrder(convertView, getItem(position), position);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Binds a group row. The pickup address, status, buttons and countdown come from the first
     * sub-order, while the fee comes from the group entry's own amount.
     */
    private View initMulOrder(View convertView, GetUserOrderListResponse.OrderEntity items, int position) {
        String status = null;
        if (convertView == null) {
            // A new view is inflated only when nothing was recycled. Otherwise the old view's
            // cached holder is reused, which is why every state below must be set explicitly.
            convertView = View.inflate(context, R.layout.adapter_user_order_list_mul_new, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);

        // When the group has no sub-orders, no view in the row is touched.
        if (items != null && items.orders != null && items.orders.size() > 0) {
            holder.tv_send_addr.setText(items.orders.get(0).getPaddr());

            // Two sub-orders use the ll_order2 block with address slots 4 and 5. Three use
            // ll_order3 with slots 1 to 3.
            if (items.orders.size() == 2) {
                holder.ll_order2.setVisibility(View.VISIBLE);
                holder.ll_order3.setVisibility(View.GONE);
                // A recycled row of a one-order group hid these two.
                holder.tv_shouhuo4.setVisibility(View.VISIBLE);
                holder.tv_deliver_addr5.setVisibility(View.VISIBLE);

                holder.tv_deliver_addr4.setText(items.orders.get(0).getDaddr());
                holder.tv_deliver_addr4.setOnClickListener(this);
                // Every address view stores its sub-order under the key R.id.tv_deliver_addr4.
                // onClick reads that key to open the order detail screen.
                holder.tv_deliver_addr4.setTag(R.id.tv_deliver_addr4, items.orders.get(0));

                holder.tv_deliver_addr5.setText(items.orders.get(1).getDaddr());
                holder.tv_deliver_addr5.setOnClickListener(this);
                holder.tv_deliver_addr5.setTag(R.id.tv_deliver_addr4, items.orders.get(1));
            } else if (items.orders.size() == 1) {
                holder.ll_order2.setVisibility(View.VISIBLE);
                holder.ll_order3.setVisibility(View.GONE);
                holder.tv_shouhuo4.setVisibility(View.GONE);
                holder.tv_deliver_addr4.setText(items.orders.get(0).getDaddr());
                holder.tv_deliver_addr4.setOnClickListener(this);
                holder.tv_deliver_addr4.setTag(R.id.tv_deliver_addr4, items.orders.get(0));

                holder.tv_deliver_addr5.setVisibility(View.GONE);
            } else if (items.orders.size() == 3) {
                holder.ll_order3.setVisibility(View.VISIBLE);
                holder.ll_order2.setVisibility(View.GONE);

                holder.tv_deliver_addr1.setText(items.orders.get(0).getDaddr());
                holder.tv_deliver_addr1.setOnClickListener(this);
                holder.tv_deliver_addr1.setTag(R.id.tv_deliver_addr4, items.orders.get(0));

                holder.tv_deliver_addr2.setText(items.orders.get(1).getDaddr());
                holder.tv_deliver_addr2.setOnClickListener(this);
                holder.tv_deliver_addr2.setTag(R.id.tv_deliver_addr4, items.orders.get(1));

                holder.tv_deliver_addr3.setText(items.orders.get(2).getDaddr());
                holder.tv_deliver_addr3.setOnClickListener(this);
                holder.tv_deliver_addr3.setTag(R.id.tv_deliver_addr4, items.orders.get(2));
            }


            if (items.orders != null) {
                // The first sub-order drives the button state and the status label for the whole
                // group.
                GetUserOrderListResponse.OrderEntity itemInfo = items.orders.get(0);
                // Each button and panel is reset to hidden, with no click handler, before the
                // switch. Without this, a recycled row keeps the previous order's actions.
                holder.tvBtn.setTag(itemInfo);
                holder.tvBtn.setOnClickListener(null);
                holder.tvBtn.setVisibility(View.GONE);
                holder.ll_ct.setVisibility(View.GONE);

                holder.ll_ct.setTag(itemInfo);
                holder.ll_ct.setOnClickListener(null);

                holder.ll_ct2.setVisibility(View.GONE);
                holder.ll_ct2.setTag(itemInfo);
                holder.ll_ct2.setOnClickListener(null);

                // Known codes are 0, 1, 2, 3, 4, 7, 11, 12 and 13. Any other code leaves status
                // null and every action hidden.
                int a_sta = itemInfo.getSta(); /*订单状态*/
                String ctime = itemInfo.getCtime();
                switch (a_sta) {
                    case 0://待支付
                        holder.ll_ct.setVisibility(View.VISIBLE);
                        holder.tvGd.setVisibility(View.VISIBLE);
                        holder.tvBtn.setVisibility(View.VISIBLE);
                        // The text is set before bindData, because refreshTime replaces it with
                        // the timeout text and removes the click handlers when the window has
                        // already passed.
                        holder.tvBtn.setText("去支付(");
                        holder.tvBtn.setOnClickListener(this);
                        holder.ll_ct.setOnClickListener(this);
                        holder.bindData(holder, itemInfo);
                        status = "待支付";
                        break;
                    case 1:
                    case 2:
                        status = "未完成";
                        break;
                    case 3:
                        holder.tvBtn.setText("完成");
                        holder.tvBtn.setVisibility(View.VISIBLE);
                        holder.tvBtn.setOnClickListener(this);
                        holder.ll_ct.setOnClickListener(this);
                        status = "未完成";
                        holder.ll_ct.setVisibility(View.VISIBLE);
                        break;
                    // Completed orders show ll_ct2, and tapping it reports the order to the
                    // listener with sta changed to 12. cmtstatus 2 shows a clickable review
                    // button, 0 shows none, and any other value shows a review label with no
                    // handler.
                    case 4://已完成

                        holder.tvGd.setVisibility(View.GONE);
                        holder.ll_ct2.setVisibility(View.VISIBLE);
                        holder.ll_ct2.setOnClickListener(this);

                        int cmtstatus = itemInfo.getCmtstatus();

                        if (cmtstatus == 2) {
                            holder.ll_ct.setVisibility(View.VISIBLE);
                            holder.tvBtn.setVisibility(View.VISIBLE);
                            holder.tvBtn.setText("评价");
                            holder.tvBtn.setOnClickListener(this);
                            holder.ll_ct.setOnClickListener(this);
                        } else if (cmtstatus == 0) {
                            holder.ll_ct.setVisibility(View.GONE);
                            holder.tvBtn.setVisibility(View.GONE);
                        } else {
                            holder.ll_ct.setVisibility(View.VISIBLE);
                            holder.tvBtn.setVisibility(View.VISIBLE);
                            holder.tvBtn.setText("已评价");

                        }
                        status = "已完成";
                        break;
                    // In group rows, cancelled orders show only the label, with no reorder button.
                    case 7:
                    case 12://已取消
                        status = "已取消";
                        break;
                    case 11:
                        status = "未完成";
                        break;
                    // Code 13 shows the pay button and counts as unfinished, but starts no
                    // countdown.
                    case 13:
                        holder.tvBtn.setText("去支付(");
                        holder.tvBtn.setVisibility(View.VISIBLE);
                        holder.tvBtn.setOnClickListener(this);
                        holder.ll_ct.setOnClickListener(this);
                        holder.ll_ct.setVisibility(View.VISIBLE);
                        status = "未完成";
                        break;

                    default:
                        break;
                }
                // The creation time string is shown exactly as received.
                holder.tvTime.setText(ctime);
                holder.tvOrderStatus.setText(status);
                holder.tvOrderId.setText("订单号  " + itemInfo.getOid());
                // The amount is in hundredths of the shown unit. For example, 1250 / 100.0 gives
                // 12.5, which is displayed as "12.5元".
                holder.tvShipExpense.setText(items.getAmount() / 100.0 + "元");

                //没有更多的数据显示
                holder.ll_nomore.setVisibility(View.GONE);
                if (position == (getCount() - 1)) {
                    holder.ll_nomore.setVisibility(isShowNoMoreDataLayout ? View.VISIBLE : View.GONE);
                    holder.ll_nomore.setOnClickListener(this);
                }

            }
        }
        return convertView;
    }

    /**
     * Binds a single order. The addresses, fee and status label come straight from the entry, and
     * the skid value selects the address captions and the order type text.
     */
    private View initSingleOrder(View convertView, GetUserOrderListResponse.OrderEntity itemInfo, int position) {
        String status = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_user_order_list_new, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);

        // Same reset as in group rows: the tags point at this entry, and every action starts
        // hidden with no click handler.
        holder.tvBtn.setTag(itemInfo);
        holder.tvBtn.setOnClickListener(null);
        holder.tvBtn.setVisibility(View.GONE);
        holder.ll_ct.setVisibility(View.GONE);

        holder.ll_ct.setTag(itemInfo);
        holder.ll_ct.setOnClickListener(null);

        holder.ll_ct2.setVisibility(View.GONE);
        holder.ll_ct2.setTag(itemInfo);
        holder.ll_ct2.setOnClickListener(null);

        int a_sta = itemInfo.getSta(); /*订单状态*/
        String ctime = itemInfo.getCtime();
        // The countdown is hidden and its end listener cleared, so a recycled row that is no
        // longer pending neither shows a timer nor reports a timeout.
        holder.count_down_text.setVisibility(View.GONE);
        holder.count_down_text.setOnCountdownEndListener(null);


        // Runs before the switch and sets the captions for every status, since they depend only on
        // skid.
        setSendAndReceiveAddrDesc(holder, itemInfo.getSkid(), itemInfo.getOtitle());

        switch (a_sta) {
            case 0://待支付
                holder.ll_ct.setVisibility(View.VISIBLE);
                holder.tvGd.setVisibility(View.VISIBLE);
                holder.tvBtn.setVisibility(View.VISIBLE);
                holder.tvBtn.setText("去支付(");
                holder.tvBtn.setOnClickListener(this);
                holder.ll_ct.setOnClickListener(this);
                holder.bindData(holder, itemInfo);
                // The end listener is attached only here. When the countdown reaches zero, onEnd
                // asks the host to refresh the list.
                holder.count_down_text.setOnCountdownEndListener(this);
                status = "待支付";
                break;
            // These codes show only the unfinished label, with no action.
            case 1:
            case 2:
            case 11:
            case 15:
                status = "未完成";
                break;
            case 3:
                holder.ll_ct.setVisibility(View.VISIBLE);
                holder.tvBtn.setVisibility(View.VISIBLE);
                holder.tvBtn.setText("完成");
                holder.tvBtn.setOnClickListener(this);
                holder.ll_ct.setOnClickListener(this);
                status = "未完成";
                break;
            case 4://已完成
                holder.count_down_text.setVisibility(View.GONE);
                holder.tvGd.setVisibility(View.GONE);
                holder.ll_ct2.setVisibility(View.VISIBLE);
                holder.ll_ct2.setOnClickListener(this);

                int cmtstatus = itemInfo.getCmtstatus();

                if (cmtstatus == 2) {
                    holder.ll_ct.setVisibility(View.VISIBLE);
                    holder.tvBtn.setVisibility(View.VISIBLE);
                    holder.tvBtn.setText("评价");
                    holder.tvBtn.setOnClickListener(this);
                    holder.ll_ct.setOnClickListener(this);
                } else if (cmtstatus == 0) {
                    holder.ll_ct.setVisibility(View.GONE);
                    holder.tvBtn.setVisibility(View.GONE);
                } else {
                    holder.ll_ct.setVisibility(View.VISIBLE);
                    holder.tvBtn.setVisibility(View.VISIBLE);
                    holder.tvBtn.setText("已评价");

                }
                status = "已完成";
                break;
            // Cancelled orders offer a reorder button. The listener receives the entry with its
            // current sta of 7 or 12.
            case 7:
            case 12://已取消
                holder.ll_ct.setVisibility(View.VISIBLE);
                holder.tvBtn.setVisibility(View.VISIBLE);
                holder.tvBtn.setText("再来一单");
                holder.tvBtn.setOnClickListener(this);
                holder.ll_ct.setOnClickListener(this);
                holder.count_down_text.setVisibility(View.GONE);
                status = "已取消";
                break;
            case 13:
                holder.ll_ct.setVisibility(View.VISIBLE);
                // For code 13 only the button gets a click handler; ll_ct is shown without one.
                holder.tvBtn.setText("(去支付");
                holder.tvBtn.setVisibility(View.VISIBLE);
                holder.tvBtn.setOnClickListener(this);
                status = "未完成";
                break;
            default:
                break;

        }
        holder.tvTime.setText(ctime);
        // For skid 5000 the label is the status text sent with the order rather than the one
        // derived from sta.
        if (itemInfo.getSkid() == 5000) {
            holder.tvOrderStatus.setText(itemInfo.getStatus());
        } else {
            holder.tvOrderStatus.setText(status);
        }
        holder.tvOrderId.setText("订单号  " + itemInfo.getOid());
        holder.tv_send_addr.setText(itemInfo.getPaddr());
        holder.tvDeliverAddr.setText(itemInfo.getDaddr());
        // Like the group amount, the fee is divided by 100.0, so 800 is shown as "8.0元".
        holder.tvShipExpense.setText(itemInfo.getOexp() / 100.0 + "元");

        //没有更多的数据显示
        holder.ll_nomore.setVisibility(View.GONE);
        if (position == (getCount() - 1)) {
            holder.ll_nomore.setVisibility(isShowNoMoreDataLayout ? View.VISIBLE : View.GONE);
            holder.ll_nomore.setOnClickListener(this);
        }


        return convertView;
    }

    /**
     * 设置 发，收寄取派文字
     *
     * @param holder
     * @param skid
     * @param otitle
     */
    private void setSendAndReceiveAddrDesc(ViewHolder holder, int skid, String otitle) {
        // Shown again on every bind, because the skid 1192 branch hides the sender row and a
        // recycled row would otherwise keep it hidden.
        holder.ll_send_addr.setVisibility(View.VISIBLE);
        // skid 5000 gets a fixed type label. Every other skid shows the order's own title.
        holder.tv_order_type.setText(skid == 5000 ? "4小时达" : otitle);
        if (skid == 5000) {
            holder.tv_send_addr_desc.setText("寄");
            holder.tv_receive_addr_desc.setText("收");
        } else if (skid == 1011) {
            holder.tv_send_addr_desc.setText("寄");
            holder.tv_receive_addr_desc.setText("收");
        } else if (skid == 1192) {
            // This branch leaves the sender caption unchanged, since that row is hidden anyway.
            holder.tv_receive_addr_desc.setText("办");
            holder.ll_send_addr.setVisibility(View.GONE);
        } else if (skid == 1009) {
            holder.tv_send_addr_desc.setText("买");
            holder.tv_receive_addr_desc.setText("收");
        } else if (skid == 1164) {
            holder.tv_send_addr_desc.setText("寄");
            holder.tv_receive_addr_desc.setText("收");
        } else if (skid == 1121) {
            holder.tv_send_addr_desc.setText("始");
            holder.tv_receive_addr_desc.setText("终");
        } else {
            holder.tv_send_addr_desc.setText("始");
            holder.tv_receive_addr_desc.setText("终");
        }
    }

    @Override
    public void onClick(View v) {
        // The plain tag is an OrderEntity on tvBtn, ll_ct and ll_ct2. The tag under the
        // tv_deliver_addr4 key is set only on the address views of group rows.
        Object tag = v.getTag();
        GetUserOrderListResponse.OrderEntity lTag = (GetUserOrderListResponse.OrderEntity) v.getTag(R.id.tv_deliver_addr4);

        // A nested fragment launches the screen through its parent, so the request code 17 result
        // goes to the parent's onActivityResult.
        Fragment f1 = fragment.getParentFragment();
        // Address taps open the detail screen with the sub-order's id and ship id. If that view
        // also has a plain entity tag, both branches below run.
        if (null != lTag) {
            Intent intent = new Intent(fragment.getActivity(), UserOrderDetailActivity.class);
            intent.putExtra("ORDER_ID", lTag.getOid());
            intent.putExtra("ship_id", lTag.getShip_id());
            if (null != f1) {
                f1.startActivityForResult(intent, 17);
            } else {
                fragment.startActivityForResult(intent, 17);
            }
        }
        // Any view tagged with an entity reports it to the listener. Nothing happens while no
        // listener is set.
        if (tag instanceof GetUserOrderListResponse.OrderEntity) {
            GetUserOrderListResponse.OrderEntity itemInfo = (GetUserOrderListResponse.OrderEntity) tag;
            if (null != onOrderButtonClickListener) {
                if (v.getId() == R.id.ll_ct2) {
                    // This writes into the entity held by the list, so the row shows the cancelled
                    // state the next time it is bound.
                    itemInfo.setSta(12);
                }
                onOrderButtonClickListener.onOrderItemButtonClick(itemInfo, itemInfo.getSta());
            }
        } else if (tag instanceof String) {
            String phone = (String) tag;
            if (null != onOrderButtonClickListener) {
                onOrderButtonClickListener.onOrderItemPhoneClick(phone);
            }
        }
    }

    public void setOnOrderButtonClickListener(OnOrderButtonClickListener onOrderButtonClickListener) {
        this.onOrderButtonClickListener = onOrderButtonClickListener;
    }

    public void setOnCountDownRefreshListener(OnCountDownRefreshListener onCountDownRefreshListener) {
        this.onCountDownRefreshListener = onCountDownRefreshListener;
    }

    /**
     * Used by both row layouts. A field whose id the inflated layout lacks is left null by
     * findViewById.
     */
    static class ViewHolder {
        private CountdownView count_down_text;
        private LinearLayout ll_send_addr;
        private TextView tv_send_addr;
        private TextView tv_order_type;
        private TextView tv_send_addr_desc;
        private TextView tv_receive_addr_desc;
        private TextView tvOrderStatus;
        private TextView tvTime;
        private TextView tvGd;
        private TextView tvOrderId;
        private TextView tvDeliverAddr;
        private TextView tvShipExpense;
        private View ll_ct;
        private View ll_ct2;
        private TextView tvBtn;
        private View ll_order2;
        private View ll_order3;
        private TextView tv_deliver_addr1;
        private TextView tv_deliver_addr2;
        private TextView tv_deliver_addr3;
        private TextView tv_deliver_addr4;
        private TextView tv_deliver_addr5;
        private TextView tv_shouhuo4;
        private TextView tv_gd;
        private LinearLayout ll_nomore;

        public ViewHolder(View convertView) {
            ll_send_addr = (LinearLayout) convertView.findViewById(R.id.ll_send_addr);
            tv_send_addr = (TextView) convertView.findViewById(R.id.tv_send_addr);
            tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
            tv_order_type = (TextView) convertView.findViewById(R.id.tv_order_type);
            tv_send_addr_desc = (TextView) convertView.findViewById(R.id.tv_send_addr_desc);

            tv_receive_addr_desc = (TextView) convertView.findViewById(R.id.tv_receive_addr_desc);


            tvGd = (TextView) convertView.findViewById(R.id.tv_gd);
            tvTime = (TextView) convertView.findViewById(R.id.tv_finish_time);
            tvOrderId = (TextView) convertView.findViewById(R.id.tv_order_id);
            tvDeliverAddr = (TextView) convertView.findViewById(R.id.tv_deliver_addr);
            tvShipExpense = (TextView) convertView.findViewById(R.id.tv_ship_expense);
            tvBtn = (TextView) convertView.findViewById(R.id.tv_btn);

            ll_order3 = convertView.findViewById(R.id.ll_order3);
            ll_order2 = convertView.findViewById(R.id.ll_order2);
            ll_ct = convertView.findViewById(R.id.ll_ct);
            ll_ct2 = convertView.findViewById(R.id.ll_ct2);
            tv_deliver_addr1 = (TextView) convertView.findViewById(R.id.tv_deliver_addr1);
            tv_deliver_addr2 = (TextView) convertView.findViewById(R.id.tv_deliver_addr2);
            tv_deliver_addr3 = (TextView) convertView.findViewById(R.id.tv_deliver_addr3);

            tv_deliver_addr4 = (TextView) convertView.findViewById(R.id.tv_deliver_addr4);
            tv_shouhuo4 = (TextView) convertView.findViewById(R.id.tv_shouhuo4);

            tv_deliver_addr5 = (TextView) convertView.findViewById(R.id.tv_deliver_addr5);

            count_down_text = (CountdownView) convertView.findViewById(R.id.count_down_text);
            ll_nomore = (LinearLayout) convertView.findViewById(R.id.ll_nomore);

        }

        /**
         * 填充数据
         *
         * @param holder
         * @param itemInfo
         */
        public void bindData(ViewHolder holder, GetUserOrderListResponse.OrderEntity itemInfo) {
            // The holder argument is the holder itself in every call here, so the countdown runs
            // on this row's views.
            refreshTime(holder, getCounttimeMillis(itemInfo));
        }

        /*根据 订单下单时间ctime 计算倒计时剩余时间*/
        private long getCounttimeMillis(GetUserOrderListResponse.OrderEntity orderEntity) {
            // Parsing uses the device's default time zone. A null or unparseable ctime leaves the
            // creation time at 0, so the remaining time comes out far below zero and the order is
            // treated as timed out.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long realCreatedTime = 0;
            try {
                realCreatedTime = orderEntity.getCtime() != null ? sdf2.parse(orderEntity.getCtime()).getTime() : 0;
            } catch (Exception e) {
                Logger.d(e.toString());
            }
            // For example, an order created at 12:00:00 and checked at 12:05:30 has used 330000
            // ms, leaving 900000 - 330000 = 570000 ms.
            long left = TOPAY_DEADLINE - (System.currentTimeMillis() - realCreatedTime);
            return left;
        }

        public void refreshTime(ViewHolder holder, long left) {
            // Any positive remainder restarts the countdown from that value. Zero or less switches
            // the row to the timeout state.
            if (left > 0) {
                holder.count_down_text.start(left);
                holder.count_down_text.setVisibility(View.VISIBLE);
            } else {
                // Clearing both click handlers makes the pay action unusable once the window has
                // passed, even though the caller attached them just before.
                holder.count_down_text.stop();
                holder.tvBtn.setText("订单超时");
                holder.tvBtn.setOnClickListener(null);
                holder.ll_ct.setOnClickListener(null);
                holder.count_down_text.setVisibility(View.GONE);
                holder.tvGd.setVisibility(View.GONE);
            }
        }

        /**
         * The holder is created once per row view and stored in its tag. Later binds of a recycled
         * view find all child views without looking them up again.
         */
        public static ViewHolder getHolder(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();

            if (holder == null) {
                holder = new ViewHolder(v);
                v.setTag(holder);
            }

            return holder;
        }

    }

    /**
     * onOrderItemButtonClick receives the tagged entity and its sta, which is already changed to
     * 12 when the tap came from ll_ct2.
     */
    public interface OnOrderButtonClickListener {
        public void onOrderItemButtonClick(GetUserOrderListResponse.OrderEntity itemInfo, int a_sta);

        public void onOrderItemPhoneClick(String phone);
    }

    public interface OnCountDownRefreshListener {
        public void onCountDownRefresh();
    }

    /**
     * 单独的倒计时方法 dealWithLifeSingle
     *
     * @param holder
     * @param position
     */
    private void dealWithLifeSingle(final ViewHolder holder, final int position) {
        holder.count_down_text.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View arg0) {
                try {
                    // Any exception here, such as a position past the end of the list, is
                    // swallowed and leaves the countdown as it was.
                    holder.refreshTime(holder, holder.getCounttimeMillis(dataList.get(position))); /*View附加到窗口上时刷新时间的倒计时*/
                } catch (Exception e) {
                }
            }

            @Override
            public void onViewDetachedFromWindow(View arg0) {
                holder.count_down_text.stop();
            }
        });
    }

    /**
     * Every change notification first sorts the list newest first by ctime. Rows with u_type 1 are
     * keyed by their first sub-order's ctime, so their orders list must not be empty. A row with
     * an empty time sorts after rows that have one.
     */
    @Override
    public void notifyDataSetChanged() {
        // With no list, neither the sort nor the base notification happens, so observers are not
        // told of the change.
        if (dataList == null) return;
        Collections.sort(dataList, new Comparator<GetUserOrderListResponse.OrderEntity>() {
            @Override
            public int compare(GetUserOrderListResponse.OrderEntity t1, GetUserOrderListResponse.OrderEntity t2) {

                // Group entries take the time of their first sub-order. Single entries use their
                // own creation time.
                String t1ctime = t1.getU_type() == 1 ? t1.getOrders().get(0).getCtime() : t1.getCtime();

                String t2ctime = t2.getU_type() == 1 ? t2.getOrders().get(0).getCtime() : t2.getCtime();

                if (!TextUtils.isEmpty(t1ctime) && !TextUtils.isEmpty(t2ctime)) {
                    // Returning -1 when t1 is later puts the newer entry first. For example,
                    // 10:05:00 sorts before 09:00:00, and equal times give 0.
                    if (compareTime(t1ctime, t2ctime)) return -1;
                    return compareTime(t2ctime, t1ctime) ? 1 : 0;
                }
                // Reached when at least one time is empty. Boolean.compare(false, true) is -1, so
                // an entry with a time comes first, and two entries without one compare as equal.
                return Boolean.compare(TextUtils.isEmpty(t1ctime), TextUtils.isEmpty(t2ctime));
            }
        });
        super.notifyDataSetChanged();
    }

    private boolean compareTime(String t1, String t2) {
        // True only when t1 is strictly later than t2. Both strings are read with the same pattern
        // used for the countdown.
        long diff = TimeUtils.string2Millis(t1, "yyyy-MM-dd HH:mm:ss") - TimeUtils.string2Millis(t2, "yyyy-MM-dd HH:mm:ss");
        return diff > 0;
    }
}
