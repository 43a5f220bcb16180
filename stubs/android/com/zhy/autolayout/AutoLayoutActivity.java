/*
 * Stand-in for the autolayout library's AutoLayoutActivity (not served). The library only rescales
 * layout sizes to the screen; here the activity lays its views out as written.
 */
package com.zhy.autolayout;

import androidx.appcompat.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
