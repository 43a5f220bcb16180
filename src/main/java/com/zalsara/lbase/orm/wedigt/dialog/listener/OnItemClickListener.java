/*
 * Receives the dialog, the item's object, its view and its position.
 */
package com.zalsara.lbase.orm.wedigt.dialog.listener;

import android.view.View;

import com.zalsara.lbase.orm.wedigt.dialog.MasterDialog;

public interface OnItemClickListener {
    void onItemClick(MasterDialog dialog, Object item, View view, int position);
}
