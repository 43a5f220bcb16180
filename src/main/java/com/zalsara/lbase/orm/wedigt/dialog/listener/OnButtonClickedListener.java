/*
 * Receives the dialog and the view of the clicked button.
 */
package com.zalsara.lbase.orm.wedigt.dialog.listener;

import android.view.View;

import com.zalsara.lbase.orm.wedigt.dialog.MasterDialog;

public interface OnButtonClickedListener {
    void onButtonClicked(MasterDialog dialog, View view);
}
