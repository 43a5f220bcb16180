/*
 * Builds, in code, a label with a small badge at its top right: a centered main TextView and a
 * badge TextView placed by a RIGHT_OF rule on the main view's id. The badge stays hidden until
 * setCornerText gets non-empty text or setCornerTextWithNumber gets a positive count. setSelected
 * is passed on to the main text so its color state list can react.
 */
package com.selveno.fastdoor.iteration.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.common.utils.DipUtils;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.easemob.easeui.utils.DrawableUtil;

public class CornerMarkView extends RelativeLayout {

    private TextView contentTextView;
    private TextView cornerTextView;

    public CornerMarkView(Context context) {
        super(context);
        init();
    }

    public CornerMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        contentTextView = new TextView(getContext());
        RelativeLayout.LayoutParams contentTextViewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentTextView.setLayoutParams(contentTextViewLp);
        contentTextView.setGravity(Gravity.CENTER);
        contentTextView.setPadding(0, DipUtils.dip2px(getContext(), 10), 0, DipUtils.dip2px(getContext(), 10));
        // The badge's RIGHT_OF rule looks up this id among its siblings, so it must be set before
        // the badge's layout params are resolved.
        contentTextView.setId(R.id.tv);
        // A color state list built from two resource colors; the main text's view state picks
        // which one is shown.
        setMainTextColor(DrawableUtil.generateColorStateList(
                ResUtil.getColor(R.color.qf_8a),
                ResUtil.getColor(R.color.qf_green)));
        addView(contentTextView);

        cornerTextView = new TextView(getContext());
        RelativeLayout.LayoutParams cornerTextViewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A 3dp left and top margin, together with ALIGN_PARENT_TOP and RIGHT_OF, puts the badge
        // just right of the main text. Its top edge falls within the main text's 10dp top padding.
        cornerTextViewLp.setMargins(
                DipUtils.dip2px(getContext(), 3), DipUtils.dip2px(getContext(), 3), 0, 0);
        cornerTextViewLp.addRule(ALIGN_PARENT_TOP);
        cornerTextViewLp.addRule(RIGHT_OF, R.id.tv);
        cornerTextView.setPadding(DipUtils.dip2px(getContext(), 2), 0, DipUtils.dip2px(getContext(), 2), 0);
        cornerTextView.setGravity(Gravity.CENTER);
        // Minimum sizes keep short badge text, such as one digit, from shrinking the badge below
        // 15dp by 17dp.
        cornerTextView.setMinHeight(DipUtils.dip2px(getContext(), 15));
        cornerTextView.setMinWidth(DipUtils.dip2px(getContext(), 17));
        cornerTextView.setTextColor(ResUtil.getColor(R.color.qf_white));
        cornerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        cornerTextView.setBackgroundResource(R.drawable.circle_green);
        cornerTextView.setLayoutParams(cornerTextViewLp);
        // Null counts as empty, so the badge starts out GONE.
        setCornerText(null);
        addView(cornerTextView);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.contentTextView.setSelected(selected);
    }

    /**
     * Null or empty text hides the badge; any other text shows it.
     */
    public void setCornerText(CharSequence text){
        cornerTextView.setText(text);
        cornerTextView.setVisibility(TextUtils.isEmpty(text)? GONE: VISIBLE);
    }

    /**
     * Counts over 999 show "999+", for example 1500 → "999+" and 42 → "42". Zero or a negative
     * count hides the badge, though the text is still set.
     */
    public void setCornerTextWithNumber(int count){
        cornerTextView.setText(count>999? "999+": count+"");
        cornerTextView.setVisibility(count > 0? VISIBLE: GONE);
    }

    public void setMainText(CharSequence text){
        contentTextView.setText(text);
    }

    public void setMainTextColor(ColorStateList colorStateList){
        contentTextView.setTextColor(colorStateList);
    }
}
