/*
 * Contract for matching a phone string, with the result returned through a callback.
 */
package com.selveno.fastdoor.tools.addressmatcher;

public interface IMatcher<T> {

    void match(String matchPhone, MatchCallBack<T> callBack);
}
