/*
 * Defines one callback that takes an activity result's request code, result code and data Intent.
 */
package com.selveno.fastdoor.orderwidget;

import android.content.Intent;

public interface OrderAction {
    
    void onActivityResult(int requestCode, int resultCode, Intent data);

}
