/*
 * Lets each row holder ask the screen for its highlighted row and its row count.
 */
package com.selveno.fastdoor.iteration.fragment.balance;

public interface BalanceTypeItemListener extends IBaseListener {
    int getSelectedPosition();

    int getDataSize();
}
