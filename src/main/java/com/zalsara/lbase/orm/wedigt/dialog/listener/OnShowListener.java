/*
 * Callback that receives the MasterDialog its show is reported for.
 */
package com.zalsara.lbase.orm.wedigt.dialog.listener;

import com.zalsara.lbase.orm.wedigt.dialog.MasterDialog;

public interface OnShowListener {
    void onShow(MasterDialog dialog);
}
