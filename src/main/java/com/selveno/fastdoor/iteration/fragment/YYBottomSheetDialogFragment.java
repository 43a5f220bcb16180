package com.selveno.fastdoor.iteration.fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the app's bottom sheets (balance type and time pickers).
 */
public class YYBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Closes the sheet. Subclasses route their dismiss() here, so this must not call dismiss()
     * again. State loss is allowed, as a pick may arrive after the host has been stopped.
     */
    protected void dismissDialog() {
        super.dismissAllowingStateLoss();
    }
}
