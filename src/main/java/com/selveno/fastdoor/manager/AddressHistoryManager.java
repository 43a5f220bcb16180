/*
 * Eager singleton. getHistoryAddressList reads every AddressHistoryBean row from the app database
 * and returns an empty list rather than null when the query yields null.
 */
package com.selveno.fastdoor.manager;

import com.selveno.fastdoor.App;
import com.selveno.fastdoor.iteration.bean.AddressHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 发单历史地址管理
 */

public class AddressHistoryManager {
    private static AddressHistoryManager instance = new AddressHistoryManager();
    private AddressHistoryManager() { }

    public static AddressHistoryManager getInstance() {
        return instance;
    }

    /**
     * 获取本地保存的历史地址
     */
    public List<AddressHistoryBean> getHistoryAddressList() {
        ArrayList<AddressHistoryBean> histories = App.db().queryAll(AddressHistoryBean.class);
        if (histories != null) {
            return histories;
        }
        return new ArrayList<>();
    }
}
