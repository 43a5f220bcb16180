/*
 * Supplies one order-list fragment per UserOrderHelper to a ViewPager and records whichever
 * fragment is currently shown, so callers can reach it through currentFragment.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selveno.fastdoor.iteration.bean.UserOrderHelper;
import com.selveno.fastdoor.iteration.fragment.UserOrderListFragment;

import java.util.List;

public class MyOrdersAdapter extends FragmentPagerAdapter {
    private List<UserOrderHelper> helperList;
    public Fragment currentFragment;
    public MyOrdersAdapter(FragmentManager fm, List<UserOrderHelper> helperList) {
        super(fm);
        this.helperList = helperList;
    }
    @Override
    public int getCount() {
        return helperList==null?0:helperList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the fragment manager has no fragment for this position yet, so a new
        // instance is created from that position's helper.
        return UserOrderListFragment.newInstance(helperList.get(position));
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        this.currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }


}
