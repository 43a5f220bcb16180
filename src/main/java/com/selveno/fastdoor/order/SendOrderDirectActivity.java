/*
 * Supplies a new SendOrderDirectFragment as the content fragment of a BaseBarActivity screen.
 */
package com.selveno.fastdoor.order;

import androidx.fragment.app.Fragment;

import com.selveno.fastdoor.iteration.base.BaseBarActivity;

public class SendOrderDirectActivity extends BaseBarActivity {
    @Override
    protected Fragment getContentFragment() {
        return SendOrderDirectFragment.newInstance();
    }
}
