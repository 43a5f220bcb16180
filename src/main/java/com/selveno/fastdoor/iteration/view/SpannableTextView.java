/*
 * Colors parts of its content and makes them clickable, picked either by start and end marker
 * strings found in the content or by index pairs given explicitly. Setters only store settings and
 * return this for chaining; start() builds and applies the text. Each span covers the characters
 * after a start index up to, but not including, the matching end index, and a click reports the
 * pair's position and that text. Missing, unmatched or out-of-range indices fall back to plain
 * text.
 */
package com.selveno.fastdoor.iteration.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 设置不同颜色元素
 */
public class SpannableTextView extends AppCompatTextView {

    private String spanSymbolStart;
    private String spanSymbolEnd;
    private int spanColor;
    private String content;
    private boolean underLine;
    OnSpannableStringClicked onSpannableStringClicked;

    private SpannableString spannableString;

    /**
     * Parallel lists, where the i-th start pairs with the i-th end. setSpanSymbolStart clears only
     * the starts.
     */
    final List<Integer> startIndexList = new ArrayList<>();
    final List<Integer> endIndexList = new ArrayList<>();

    public SpannableTextView(Context context) {
        super(context);
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannableTextView setSpanSymbolStart(String spanSymbolStart) {
        this.spanSymbolStart = spanSymbolStart;
        startIndexList.clear();
        return this;
    }

    public SpannableTextView setSpanSymbolEnd(String spanSymbolEnd) {
        this.spanSymbolEnd = spanSymbolEnd;
        return this;
    }

    /**
     * An index marks the marker character itself, and the span excludes it.
     */
    public SpannableTextView setStartIndex(int startIndex) {
        startIndexList.add(startIndex);
        return this;
    }

    public SpannableTextView setEndIndex(int endIndex) {
        endIndexList.add(endIndex);
        return this;
    }

    public SpannableTextView setSpanColor(@ColorInt int spanColor) {
        this.spanColor = spanColor;
        return this;
    }

    public SpannableTextView setUnderLine(boolean underLine) {
        this.underLine = underLine;
        return this;
    }

    public SpannableTextView setContent(String content) {
        this.content = content;
        return this;
    }

    public SpannableTextView setOnSpannableStringClicked(OnSpannableStringClicked onSpannableStringClicked) {
        this.onSpannableStringClicked = onSpannableStringClicked;
        return this;
    }

    public void start() {
        // Null or empty content clears the text and adds no spans.
        if (content == null || content.length() <= 0){
            setText("");
            return;
        }

        // When either marker is set, both lists are rebuilt from the content, and indices added
        // with setStartIndex or setEndIndex are dropped.
        if (!TextUtils.isEmpty(spanSymbolStart) || !TextUtils.isEmpty(spanSymbolEnd)) {
            //设置了起止符号时,按符号在内容中的位置重新计算
            startIndexList.clear();
            endIndexList.clear();
            int count = 0;
            // Each search resumes one past the last hit. Example: "a[b]c[d]" with "[" and "]"
            // gives starts 1, 5 and ends 3, 7.
            while (!TextUtils.isEmpty(spanSymbolStart) && content.indexOf(spanSymbolStart, count) != -1) {
                int index = content.indexOf(spanSymbolStart, count);
                startIndexList.add(index);
                count = index + 1;
            }
            count = 0;
            while (!TextUtils.isEmpty(spanSymbolEnd) && content.indexOf(spanSymbolEnd, count) != -1) {
                int index = content.indexOf(spanSymbolEnd, count);
                endIndexList.add(index);
                count = index + 1;
            }
        }

        // No pairs or unequal counts mean no spans.
        if (startIndexList.size() <= 0 || endIndexList.size() <= 0 || startIndexList.size() != endIndexList.size()) {
            setText(content);
            return;
        }

        for (int i = 0; i < startIndexList.size(); i++) {
            Integer startIndex = startIndexList.get(i);
            Integer endIndex = endIndexList.get(i);
            // Every pair is checked before any span is set, so one bad pair leaves all the text
            // plain. The end must be below the length and after the start.
            if (startIndex < 0 || startIndex >= content.length() || endIndex <= startIndex || endIndex >= content.length()) {
                setText(content);
                return;
            }
        }

        spannableString = new SpannableString(content);
        for (int i = 0; i < startIndexList.size(); i++) {
            final int currentIndex = i;
            // Skips only one character past the start, so with a marker longer than one character
            // its remaining characters fall inside the span. For "[b]" the span text is "b".
            final String spanText = content.substring(startIndexList.get(i) + 1, endIndexList.get(i));
            spannableString.setSpan(new ClickableSpan() {
                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            // Color and underline are read from the fields
                                            // whenever the span is drawn, not fixed when it is
                                            // created.
                                            ds.setColor(spanColor);
                                            ds.setUnderlineText(SpannableTextView.this.underLine);
                                        }

                                        @Override
                                        public void onClick(View widget) {
                                            // currentIndex is the pair's place in the lists, not a
                                            // character position.
                                            if (onSpannableStringClicked != null) {
                                                // The text is taken when the span is set, so changes
                                                // after start() do not change what is reported.
                                                onSpannableStringClicked.onSpanStrClicked(currentIndex, spanText);
                                            }
                                        }
                                    }
                    , startIndexList.get(i) + 1, endIndexList.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        setText(spannableString);
        // Clicks on the spans are only dispatched with a link movement method set.
        setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * position is the ordinal of the span's index pair; text is the content between its markers.
     */
    public interface OnSpannableStringClicked {
        void onSpanStrClicked(int position, String text);
    }

}
