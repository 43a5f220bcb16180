/*
 * Holds a banner's data objects and an optional ZoomIndicator, put together through Builder.
 * BannerViewPager makes one page per object and moves the indicator with the pages.
 */
package com.selveno.widget.viewpagerlib.bean;

import com.selveno.widget.viewpagerlib.indicator.ZoomIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The data objects of a banner and the indicator that follows it.
 */
public class PageBean {
    public final List<Object> datas;
    public final ZoomIndicator indicator;

    private PageBean(List<Object> datas, ZoomIndicator indicator) {
        this.datas = datas;
        this.indicator = indicator;
    }

    public static class Builder<T> {
        private final List<Object> datas = new ArrayList<>();
        private ZoomIndicator indicator;

        /**
         * Appends, so two calls join both lists; T only bounds the element type accepted.
         */
        public Builder<T> setDataObjects(List<? extends T> datas) {
            this.datas.addAll(datas);
            return this;
        }

        public Builder<T> setIndicator(ZoomIndicator indicator) {
            this.indicator = indicator;
            return this;
        }

        /**
         * Passes the builder's own list, not a copy.
         */
        public PageBean builder() {
            return new PageBean(datas, indicator);
        }
    }
}
