/*
 * Two-page pager: page 0 lists unexpired coupons and page 1 expired ones, each a ListView wrapped
 * in a ContentSwitchLayout that shows an empty text when its list has no items. The adapter owns
 * both coupon lists, refilled by replaceDataList, and keeps one MyCouponListAdapter per page
 * indexed by position. notifyDataSetChanged refreshes both list adapters and flips each created
 * page between list and empty view; item clicks go to the OnCouponClickListener.
 */
package com.selveno.fastdoor.iterationmvp.coupon;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.Coupon;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.selveno.fastdoor.iteration.view.ContentSwitchLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 适配器
 */

public class MyCouponPagerAdapter extends PagerAdapter {
    private final List<Coupon> validList;
    private final List<Coupon> overdueList;
    private Context context;
    private final ArrayList<MyCouponListAdapter> adapters;
    private final SparseArray<ContentSwitchLayout> contentViews;
    private OnCouponClickListener listener;

    public MyCouponPagerAdapter(Context context, List<Coupon> validList, List<Coupon> overdueList,
                                int currentSelect, OnCouponClickListener listener) {

        this.context = context;
        this.listener = listener;

        // Own lists are created and the given ones copied in, so null input yields empty lists.
        this.validList = new ArrayList<>();
        this.overdueList = new ArrayList<>();

        if (validList != null) {
            this.validList.addAll(validList);
        }

        if (overdueList != null) {
            this.overdueList.addAll(overdueList);
        }

        adapters = new ArrayList<>();
        // Index 0 serves page 0 with validList and index 1 serves page 1 with overdueList,
        // matching getPageTitle.
        adapters.add(
                new MyCouponListAdapter(context, this.validList, currentSelect));
        adapters.add(
                new MyCouponListAdapter(context, this.overdueList, currentSelect));

        contentViews = new SparseArray<>();
    }

    public void replaceDataList(List<Coupon> validList, List<Coupon> overdueList) {
        // The final list objects given to the list adapters are cleared and refilled in place,
        // never reassigned; a null argument leaves that list empty. The fragment follows this with
        // notifyDataSetChanged.
        this.validList.clear();
        if (validList != null) {
            this.validList.addAll(validList);
        }

        this.overdueList.clear();
        if (overdueList != null) {
            this.overdueList.addAll(overdueList);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        for (MyCouponListAdapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }

        // Only pages already created have an entry; for example, with no overdue coupons page 1
        // gets false and shows its empty text.
        int size = contentViews.size();
        for (int i = 0; i < size; i++) {
            ContentSwitchLayout contentSwitchLayout = contentViews.get(i);
            boolean visible = i < adapters.size() &&
                    adapters.get(i) != null &&
                    adapters.get(i).getCount() > 0;
            contentSwitchLayout.setContentViewVisibility(visible);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new ListView is built each time the page is created, reusing that page's existing list
        // adapter.
        final ListView listView = new ListView(context);

        final MyCouponListAdapter adapter = adapters.get(position);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // This position is the row within the list, not the page position of the outer
                    // method.
                    listener.onCouponClick((Coupon) adapter.getItem(position));
                }
            }
        });

        ContentSwitchLayout contentSwitchLayout = new ContentSwitchLayout(context) {
            @Override
            public View setContentView() {
                return listView;
            }
        };

        // Starts in the right state for the current data; later changes come through
        // notifyDataSetChanged.
        contentSwitchLayout.setContentViewVisibility(adapter.getCount() > 0);
        contentSwitchLayout.setEmptyViewText("没有此类优惠券");
        contentSwitchLayout.setEmptyViewTextColor(ResUtil.getColor(R.color.qf_49));
        // Stored by page position so notifyDataSetChanged can reach the page; destroyItem does not
        // remove the entry.
        contentViews.put(position, contentSwitchLayout);

        container.addView(contentSwitchLayout);

        return contentSwitchLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "未过期";
        } else if (position == 1) {
            return "已过期";
        }

        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    public interface OnCouponClickListener {
        void onCouponClick(Coupon coupon);
    }
}
