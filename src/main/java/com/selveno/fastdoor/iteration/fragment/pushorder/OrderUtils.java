/*
 * Builds address entries for an order's receiver and sender from the order detail. Each entry
 * copies the coordinates, name and phone, then splits the combined address text into a title, an
 * area and a detail part. Both builders share getAddressSplit, which never returns null and fills
 * any missing part with an empty string.
 */
package com.selveno.fastdoor.iteration.fragment.pushorder;

import com.selveno.fastdoor.iteration.bean.AddressInfosBean;
import com.selveno.fastdoor.iteration.bean.OrderDetailv20Response;

public class OrderUtils {

    /**
     * 收货人信息
     */
    public static AddressInfosBean createReceiveInfo(OrderDetailv20Response.DataEntity.OrderDetail orderDetail) {
        AddressInfosBean addressBean = new AddressInfosBean();
        addressBean.latitude = orderDetail.rlat;
        addressBean.longitude = orderDetail.rlng;
        addressBean.name = orderDetail.receiver_name;
        addressBean.phone = orderDetail.rmob;

        String copyStr = orderDetail.daddr;
        // getAddressSplit returns the title, area and detail in that order, which is why index 1
        // goes to area.
        String[] strs = getAddressSplit(copyStr);
        addressBean.title = strs[0];
        addressBean.area = strs[1];
        addressBean.address = strs[2];

        return addressBean;
    }


    /**
     * 送货人信息
     */
    public static AddressInfosBean createTakeInfo(OrderDetailv20Response.DataEntity.OrderDetail orderDetail) {
        AddressInfosBean addressBean = new AddressInfosBean();
        addressBean.latitude = orderDetail.slat;
        addressBean.longitude = orderDetail.slng;
        addressBean.name = orderDetail.supplier_name;
        addressBean.phone = orderDetail.smob;

        String copyStr = orderDetail.paddr;
        String[] strs = getAddressSplit(copyStr);
        addressBean.title = strs[0];
        addressBean.area = strs[1];
        addressBean.address = strs[2];

        return addressBean;
    }

    /**
     * 地址分割，格式：区域，标记名-详细地址
     *
     * @return strs[0] 标记名 strs[1] 区域 strs[2] 详细地址
     */
    private static String[] getAddressSplit(String originalStr) {
        // Starting with three empty strings means a null input or a missing part still yields a
        // full array, so callers can index 0 to 2 without checks.
        String[] strs = {"", "", ""};
        if (originalStr == null) {
            return strs;
        }

        try {

            // Only the first full-width "，" and the first "-" after it are used; any later "-" stays in the
            // detail part. For example, "A区，B楼-3-1号" gives title "B楼", area "A区" and address
            // "3-1号".
            if (originalStr.contains("，")) {
                strs[1] = originalStr.substring(0, originalStr.indexOf("，"));
                // The hyphen search starts at the comma, so a hyphen in the area part is ignored,
                // e.g. "A-区，B楼" gives area "A-区" and title "B楼".
                if (originalStr.indexOf("-", originalStr.indexOf("，")) >= 0) {
                    strs[0] = originalStr.substring(originalStr.indexOf("，") + 1, originalStr.indexOf("-", originalStr.indexOf("，")));
                    strs[2] = originalStr.substring(originalStr.indexOf("-", originalStr.indexOf("，")) + 1);
                } else {
                    // With no hyphen after the comma, everything after the comma becomes the title
                    // and the detail stays empty.
                    strs[0] = originalStr.substring(originalStr.indexOf("，") + 1);
                }
            } else {
                // With no full-width comma, the whole string becomes the area.
                strs[1] = originalStr;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return strs;
    }
}
