/*
 * Checks the ORM database behind App.db() with AddressHistoryBean rows: two saved beans come back
 * in save order with their fields intact. An update on the first row, read back, changes only that
 * row's updateTime, and the second row keeps its old value.
 */
package com.zalsara.lbase.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selveno.fastdoor.App;
import com.selveno.fastdoor.iteration.bean.AddressHistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The address history of the order forms lives in App.db(): saved rows come back, and an update changes only its row. */
@RunWith(RobolectricTestRunner.class)
public class OrmDatabaseTest {

    @Test
    public void savedRowsComeBackAndUpdateChangesOnlyItsRow() {
        OrmDatabase db = App.db();
        // save returns a number above zero when the row is stored.
        assertTrue(db.save(history("幸福路1号", 31.2304, "13800000001")) > 0);
        assertTrue(db.save(history("人民路8号", 31.2299, "13800000002")) > 0);

        // The assertions rely on rows coming back in the order they were saved.
        List<AddressHistoryBean> rows = db.queryAll(AddressHistoryBean.class);
        assertEquals(2, rows.size());
        AddressHistoryBean first = rows.get(0);
        assertEquals("幸福路1号", first.getAddress());
        // A delta of 0 means the double must round-trip exactly.
        assertEquals(31.2304, first.getLatitude(), 0);
        assertEquals("13800000001", first.getMobile());
        // Kept to prove later that the update leaves the second row alone.
        long secondTime = rows.get(1).getUpdateTime();

        first.setUpdateTime(123456789L);
        // The bean read back carries what update needs to find its row, and exactly one row
        // changes.
        assertEquals(1, db.update(first));

        rows = db.queryAll(AddressHistoryBean.class);
        assertEquals(2, rows.size());
        assertEquals(123456789L, rows.get(0).getUpdateTime());
        assertEquals("幸福路1号", rows.get(0).getAddress());
        assertEquals(secondTime, rows.get(1).getUpdateTime());
        assertEquals("人民路8号", rows.get(1).getAddress());
    }

    /**
     * Sets only address, latitude and mobile; all other fields keep their defaults.
     */
    private static AddressHistoryBean history(String address, double latitude, String mobile) {
        AddressHistoryBean bean = new AddressHistoryBean();
        bean.setAddress(address);
        bean.setLatitude(latitude);
        bean.setMobile(mobile);
        return bean;
    }
}
