/*
 * Checks a mobile number only by its shape, so any 11-digit string starting with 1 passes.
 */
package com.selveno.common.utils;

import java.util.regex.Pattern;

public class RegexUtils {
    /**
     * Simple mobile number: 11 digits starting with 1.
     */
    private static final Pattern MOBILE_SIMPLE = Pattern.compile("^[1]\\d{10}$");

    private RegexUtils() {
    }

    public static boolean isMobileSimple(CharSequence input) {
        // Null and empty input return false before the pattern runs.
        return input != null && input.length() > 0 && MOBILE_SIMPLE.matcher(input).matches();
    }
}
