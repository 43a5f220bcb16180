/*
 * Converts server address entities into AddressHistoryBean objects, so AddressMatcher can merge
 * them with locally stored history entries and filter and sort them together.
 */
package com.selveno.fastdoor.tools.addressmatcher;

import com.selveno.fastdoor.iteration.bean.AddressHistoryBean;
import com.selveno.fastdoor.iteration.bean.GetAddressListBean;

import java.util.ArrayList;
import java.util.List;

public class AddressUtil {

    /**
     * Null or empty input returns a new empty list rather than null, so callers can addAll without
     * a check.
     */
    public static List<AddressHistoryBean> transAddressToHistory(List<GetAddressListBean.AddressEntity> list) {

        List<AddressHistoryBean> historyAddressList = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return historyAddressList;
        }

        // One bean per entity in input order; eleven fields are copied, and any other bean
        // property, including the update time AddressMatcher sorts by, stays as a newly
        // constructed bean has it.
        for (GetAddressListBean.AddressEntity addressEntity : list) {
            AddressHistoryBean addressHistoryBean = new AddressHistoryBean();
            addressHistoryBean.setProvince(addressEntity.getProvince());
            addressHistoryBean.setCity(addressEntity.getCity());
            addressHistoryBean.setDistrict(addressEntity.getDistrict());
            addressHistoryBean.setArea(addressEntity.getArea());
            addressHistoryBean.setAddress(addressEntity.getAddress());
            addressHistoryBean.setLatitude(addressEntity.getLatitude());
            addressHistoryBean.setLongitude(addressEntity.getLongitude());
            addressHistoryBean.setMobile(addressEntity.getMobile());
            addressHistoryBean.setContact(addressEntity.getContact());
            addressHistoryBean.setTitle(addressEntity.getTitle());
            addressHistoryBean.setLabel(addressEntity.getLabel());
            historyAddressList.add(addressHistoryBean);
        }
        return historyAddressList;
    }
}
