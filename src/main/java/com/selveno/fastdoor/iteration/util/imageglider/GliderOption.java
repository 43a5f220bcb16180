/*
 * Holds the settings of one Glider load, fixed once built. The Builder's constructor fixes the
 * target view and uri; the rest is optional, with disk caching on, no placeholder, square corners
 * and no listener by default. Glider reads the package-private fields directly.
 */
package com.selveno.fastdoor.iteration.util.imageglider;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * What to load into which view, and how.
 */
public class GliderOption {
    final ImageView imageView;
    final String uri;
    /**
     * Matters only for http(s) uris; other sources are never written to the disk cache.
     */
    final boolean diskCache;
    final Drawable placeholder;
    /**
     * 0 means none; a non-zero value beats placeholder in Glider.showPlaceholder.
     */
    final int placeholderRes;
    final boolean circle;
    /**
     * In dp, converted to pixels by Glider when shown; 0 means square corners, and circle takes
     * precedence.
     */
    final float cornerRadiusDp;
    final GliderListener listener;

    private GliderOption(Builder builder) {
        imageView = builder.imageView;
        uri = builder.uri;
        diskCache = builder.diskCache;
        placeholder = builder.placeholder;
        placeholderRes = builder.placeholderRes;
        circle = builder.circle;
        cornerRadiusDp = builder.cornerRadiusDp;
        listener = builder.listener;
    }

    public static class Builder {
        private final ImageView imageView;
        private final String uri;
        private boolean diskCache = true;
        private Drawable placeholder;
        private int placeholderRes;
        private boolean circle;
        private float cornerRadiusDp;
        private GliderListener listener;

        public Builder(ImageView imageView, String uri) {
            this.imageView = imageView;
            this.uri = uri;
        }

        /**
         * Whether a downloaded picture is kept in the disk cache.
         */
        public Builder diskCache(boolean diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        /**
         * The setters other than diskCache are package-private, so outside this package the shape,
         * placeholder and listener are set only through Glider's load methods.
         */
        Builder placeholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        Builder placeholder(int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        Builder circle() {
            this.circle = true;
            return this;
        }

        Builder cornerRadius(float dp) {
            this.cornerRadiusDp = dp;
            return this;
        }

        Builder listener(GliderListener listener) {
            this.listener = listener;
            return this;
        }

        public GliderOption create() {
            return new GliderOption(this);
        }
    }
}
