/*
 * Stand-in for the XTabLayout library (not served): a row of text tabs, one selected at a time,
 * at most "display num" tabs across the width.
 */
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends LinearLayout {
    private final List<Tab> mTabs = new ArrayList<>();
    private Tab mSelected;
    private OnTabSelectedListener mListener;
    private int mDisplayNum;

    /**
     * The AttributeSet only reaches LinearLayout; unlike the XTabLayout library, no xTab
     * attributes are read from XML.
     */
    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setxTabDisplayNum(int num) {
        mDisplayNum = num;
        setWeightSum(num);
    }

    public Tab newTab() {
        return new Tab(new TextView(getContext()));
    }

    public void addTab(final Tab tab, boolean setSelected) {
        mTabs.add(tab);
        tab.mView.setGravity(Gravity.CENTER);
        tab.mView.setPadding(0, 24, 0, 24);
        addView(tab.mView, new LayoutParams(mDisplayNum > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        tab.mView.setOnClickListener(v -> select(tab));
        if (setSelected || mSelected == null) {
            select(tab);
        } else {
            tab.show(false);
        }
    }

    private void select(Tab tab) {
        Tab old = mSelected;
        if (old == tab) {
            if (mListener != null) {
                mListener.onTabReselected(tab);
            }
            return;
        }
        mSelected = tab;
        if (old != null) {
            old.show(false);
            if (mListener != null) {
                mListener.onTabUnselected(old);
            }
        }
        tab.show(true);
        if (mListener != null) {
            mListener.onTabSelected(tab);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public static class Tab {
        private final TextView mView;
        private CharSequence mText;

        Tab(TextView view) {
            mView = view;
        }

        public Tab setText(CharSequence text) {
            mText = text;
            mView.setText(text);
            return this;
        }

        public CharSequence getText() {
            return mText;
        }

        void show(boolean selected) {
            mView.setSelected(selected);
            // Colours are fixed in this stub, where the library takes them from its text-colour
            // settings.
            mView.setTextColor(selected ? Color.parseColor("#FF8A00") : Color.parseColor("#494949"));
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
