/*
 * Supplies the evaluation pages for the courier screen. With isKnight true there are two
 * EvaFragment tabs, titled sender and recipient evaluations; otherwise there is a single page with
 * no title.
 */
package com.selveno.fastdoor.module.knighthome;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class KnightEvaluateViewPagerAdapter extends FragmentPagerAdapter {

    private EvaFragment addresserFragment, receiverFragment;
    private boolean isKnight;


    private String[] tabTitles = new String[]{"发件人评价", "收件人评价"};
    private Context mContext;
    private int courier_id;

    public KnightEvaluateViewPagerAdapter(FragmentManager fm, Context context, boolean mKnight, int courier_id) {
        super(fm);
        mContext = context;
        isKnight = mKnight;
        this.courier_id = courier_id;
    }

    @Override
    public Fragment getItem(int position) {
        // Both branches build the same kind of fragment. The position becomes the fragment's page
        // and so picks the evaluation type it requests, and each instance is also kept in a field
        // for its position.
        Fragment fragment = null;
        if (position == 0) {
            fragment = EvaFragment.newInstance(courier_id, position, isKnight);
            addresserFragment = (EvaFragment) fragment;
        } else {
            fragment = EvaFragment.newInstance(courier_id, position, isKnight);
            receiverFragment = (EvaFragment) fragment;
        }
        return fragment;

    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        // Titles are given only in knight mode, where the activity links the TabLayout to the
        // pager.
        if (isKnight)
            return tabTitles[position];
        else return null;
    }

    @Override
    public int getCount() {
        if (isKnight)
            return 2;
        else return 1;

    }
}
