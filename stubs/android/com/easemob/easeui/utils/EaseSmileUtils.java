/*
 * Stand-in for the EaseUI library of Easemob chat 2.x (not served). The stand-in ships no smiley
 * pictures, so a text's smiley codes stay as they are written.
 */
package com.easemob.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
