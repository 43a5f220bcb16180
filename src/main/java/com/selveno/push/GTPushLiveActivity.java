package com.selveno.push;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity that GTPushManager registers with the Getui SDK, which starts it to keep the push
 * process alive. It shows nothing and closes at once.
 */
public class GTPushLiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
