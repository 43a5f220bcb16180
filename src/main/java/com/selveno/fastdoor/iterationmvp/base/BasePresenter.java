/*
 * Presenter side of the view-presenter pair; start receives a Context to begin work.
 */
package com.selveno.fastdoor.iterationmvp.base;

import android.content.Context;

public interface BasePresenter {

    void start(Context context);

}
