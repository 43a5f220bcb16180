/*
 * Callback that receives the MasterDialog its cancel is reported for.
 */
package com.zalsara.lbase.orm.wedigt.dialog.listener;

import com.zalsara.lbase.orm.wedigt.dialog.MasterDialog;

public interface OnCancelListener {
    void onCancel(MasterDialog dialog);
}
