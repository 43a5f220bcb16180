/*
 * Lays children out in rows, left to right, and starts a new row when the next child plus the
 * horizontal spacing would pass the inner width. onMeasure fills the shared lines list and
 * onLayout places children from it, so layout depends on the last measure pass. In fill-width
 * mode, each row's spare width is split equally among its children, and they are re-measured to an
 * exact width during layout.
 */
package com.selveno.fastdoor.iteration.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selveno.fastdoor.R;

import java.util.ArrayList;

public class FlowLayout extends ViewGroup {

    //所有的行（行的含义就是：每一行有多个子控件）
    private ArrayList<Line> lines = new ArrayList<Line>();
    private int horizontalSpacing;
    private int verticalSpacing;
    private boolean isFillWidth;

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Dimension resources give the defaults. Styled attributes, when present, override them
        // below.
        horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.tv_horizontal_spacing);
        verticalSpacing = context.getResources().getDimensionPixelSize(R.dimen.tv_vertical_spacing);

        // styleable indices: 0 isFillWidth, 1 horizontalSpacing, 2 verticalSpacing
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        // With no attribute, fill-width defaults to true, so rows stretch to the full width.
        isFillWidth = a.getBoolean(0, true);
        horizontalSpacing = a.getDimensionPixelSize(1, horizontalSpacing);
        verticalSpacing = a.getDimensionPixelSize(2, verticalSpacing);
        a.recycle();
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only stored here; no relayout is requested, so the new value applies at the next measure and
     * layout pass.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setFillWidth(boolean fillWidth) {
        isFillWidth = fillWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets a provisional size, which the setMeasuredDimension call at the end replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        lines.clear();
        int widthPadding = getPaddingLeft()+getPaddingRight();
        int heightPadding = getPaddingTop()+getPaddingBottom();

        // The width comes from the spec size whatever the mode; the height comes from the rows.
        int flowLayoutWidth = MeasureSpec.getSize(widthMeasureSpec);

        int lineConstraintWidth = flowLayoutWidth-widthPadding;
        Line currentLine = null;

        for (int nChildCounter=0; nChildCounter<getChildCount(); nChildCounter++)
        {
            View childView = getChildAt(nChildCounter);
            // A gone child still has to close the open row when it is the last child, because the
            // end-of-loop check never runs for it.
            if (childView.getVisibility() == GONE) {
                if (nChildCounter == getChildCount()-1 && currentLine != null)
                    lines.add(currentLine);
                continue;
            }
            // Specs of 0 mean UNSPECIFIED, so each child takes its natural size, ignoring its
            // layout params and the row width.
            childView.measure(0, 0);
            int childViewWidth = childView.getMeasuredWidth();

            if (currentLine == null)
                currentLine = new Line();

            // The isEmpty guard gives a child wider than the row a row of its own instead of
            // adding empty rows. Example: inner width 300, spacing 10, row width 200 and a child
            // of 100 gives 310 > 300, so a new row starts.
            if (!currentLine.getLineChildViews().isEmpty()
                    && currentLine.lineWidth+horizontalSpacing+childViewWidth > lineConstraintWidth)
            {
                lines.add(currentLine);
                currentLine = new Line();
            }

            currentLine.add(childView);
            //in case of the last one:
            if (nChildCounter == getChildCount()-1)
                lines.add(currentLine);
        }

        // Row heights plus spacing between rows plus padding. Example: rows of 40 and 50, spacing
        // 8 and padding 10+10 give 118.
        int totalHeight = 0;
        for (int nCounter=0; nCounter<lines.size(); nCounter++)
        {
            totalHeight += lines.get(nCounter).getLineHeight();
            if (nCounter != 0)
                totalHeight += verticalSpacing;
        }

        totalHeight += heightPadding;

        setMeasuredDimension(flowLayoutWidth, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentT = getPaddingTop();
        int currentLeft = getPaddingLeft();

        for (int nCounter=0; nCounter<lines.size(); nCounter++)
        {
            Line currentLine = lines.get(nCounter);

            // Each row's top moves down by the previous row's height plus the vertical spacing.
            if (nCounter != 0)
                currentT += (lines.get(nCounter - 1).getLineHeight()+verticalSpacing);

            ArrayList<View> lineViews = currentLine.getLineChildViews();

            int extraWidth = 0;
            if (isFillWidth)
            {
                // Spare width is split by integer division, and the remainder stays empty at the
                // right. Example: inner 300, row 250 and 3 children give 16 each, with 2px left
                // over. An oversized single child gets a negative extra and shrinks.
                int emptyWidth = getMeasuredWidth()-getPaddingLeft()-getPaddingRight()-currentLine.getLineWidth();
                extraWidth = emptyWidth/lineViews.size();
            }

            for (int nChildCounter = 0; nChildCounter<lineViews.size(); nChildCounter++)
            {
                View childView = lineViews.get(nChildCounter);
                if(isFillWidth) {
                    // Re-measuring at natural size first makes the extra add to the natural width,
                    // not to a width already stretched in an earlier layout pass.
                    childView.measure(0, 0);
                    childView.measure(MeasureSpec.makeMeasureSpec(childView.getMeasuredWidth() + extraWidth, MeasureSpec.EXACTLY), 0);
                }
                int childViewMeasuredWidth = childView.getMeasuredWidth();
                int childViewMeasuredHeight = childView.getMeasuredHeight();

                int left = 0;
                if (nChildCounter == 0) {
                    left = currentLeft;
                } else {
                    // Reads the previous child's right edge as just laid out, so the stretched
                    // widths add up along the row.
                    left = lineViews.get(nChildCounter - 1).getRight() + horizontalSpacing;
                }

                // Children are aligned to the top of the row; shorter ones are not centered
                // vertically.
                childView.layout(left, currentT, left + childViewMeasuredWidth, currentT + childViewMeasuredHeight);
            }
        }
    }

    /**
     * A non-static inner class, so it reads the outer layout's current horizontalSpacing.
     */
    private class Line {
        private ArrayList<View> lineChildViews = new ArrayList<View>();
        private int lineHeight;
        private int lineWidth;

        public void add(View view)
        {
            // Adding the same view twice is ignored.
            if (lineChildViews.contains(view))
                return;

            lineChildViews.add(view);
            int childViewWidth = view.getMeasuredWidth();
            int childViewHeight = view.getMeasuredHeight();

            lineHeight = Math.max(lineHeight, childViewHeight);

            // The first child sets the width with no leading spacing; each later one adds spacing
            // plus its own width.
            if (lineChildViews.size() == 1) {
                lineWidth = childViewWidth;
            } else {
                lineWidth += horizontalSpacing + childViewWidth;
            }
        }

        public ArrayList<View> getLineChildViews() {
            return lineChildViews;
        }

        public int getLineWidth() {
            return lineWidth;
        }

        public int getLineHeight() {
            return lineHeight;
        }
    }
}
