/*
 * View side of the pair; setPresenter links a view to its presenter of type T.
 */
package com.selveno.fastdoor.iterationmvp.base;

/**
 *
 *  mvp的基类
 */

public interface BaseView<T> {

    void setPresenter(T presenter);

}
