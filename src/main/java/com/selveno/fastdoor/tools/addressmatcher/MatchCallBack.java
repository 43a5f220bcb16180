/*
 * Receives a matcher's result; AddressMatcher passes null when no search runs or it fails.
 */
package com.selveno.fastdoor.tools.addressmatcher;

public interface MatchCallBack<T> {

    /**
     * 匹配完成
     */
    void onMatch(T matchResult);
}
