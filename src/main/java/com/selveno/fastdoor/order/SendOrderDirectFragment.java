/*
 * Shows the same-day direct delivery form by inflating fragment_send_order_direct. newInstance
 * takes no arguments, so the fragment keeps no state in a Bundle.
 */
package com.selveno.fastdoor.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selveno.fastdoor.R;

/**
 * Content of SendOrderDirectActivity: the same-day direct delivery form (SendOrderDirectLayout).
 */
public class SendOrderDirectFragment extends Fragment {

    public static Fragment newInstance() {
        return new SendOrderDirectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_send_order_direct, container, false);
    }
}
