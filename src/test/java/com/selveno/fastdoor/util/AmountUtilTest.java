package com.selveno.fastdoor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Prices come from the server in cents; every order screen shows them in yuan through this rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AmountUtilTest {
    @Test
    public void centsAreShownAsYuanWithTwoDecimals() {
        assertEquals("12.05", AmountUtil.centsToYuan(1205));
        assertEquals("0.00", AmountUtil.centsToYuan(0));
    }
}
