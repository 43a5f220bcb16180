/*
 * Builds a styled text as a fluent chain: append starts a segment and records where it begins,
 * each setter after it spans from that start to the current end, and create puts the text on the
 * TextView, turning on link movement when a clickable span was added.
 */
package com.selveno.common.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * Builds a styled text in segments: each setter styles the segment appended last, and create()
 * puts the text on the TextView.
 */
public class SpanUtils {
    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Start of the last appended segment; only append moves it, so several setters after one
     * append all style the same range.
     */
    private int segmentStart;
    private boolean hasClickSpan;

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        // Taking the length before appending marks the new segment: appending "ab" then "cde" sets
        // it to 2, so setters cover indexes 2 to 5.
        segmentStart = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(@ColorInt int color) {
        builder.setSpan(new ForegroundColorSpan(color), segmentStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtils setClickSpan(@ColorInt final int color, final boolean underline, final View.OnClickListener listener) {
        // Tells create to install link movement; without it the span is drawn but taps never reach
        // the listener.
        hasClickSpan = true;
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Replaces the default link color and underline with the chosen ones.
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        }, segmentStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        textView.setText(builder);
        if (hasClickSpan) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight hides the colored box the TextView draws behind a pressed
            // link.
            textView.setHighlightColor(Color.TRANSPARENT);
        }
        return builder;
    }
}
