package com.selveno.fastdoor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Prices come from the server in cents; every order screen shows them in yuan through this rule. */
@RunWith(RobolectricTestRunner.class)
public class AmountUtilTest {
    @Test
    public void centsAreShownAsYuanWithTwoDecimals() {
        assertEquals("12.05", AmountUtil.centsToYuan(1205));
        assertEquals("0.00", AmountUtil.centsToYuan(0));
    }
}
