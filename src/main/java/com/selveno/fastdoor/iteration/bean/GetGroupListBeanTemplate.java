/*
 * Holds two lists of groups, reached through getData(): data_o and data_c, each typed as an
 * ArrayList of GroupNew.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.bean.GroupNew;

import java.util.ArrayList;

/**
 * Reply of getGroupListNew: the open (data_o) and closed (data_c) groups.
 */
public class GetGroupListBeanTemplate extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Each list is null, not empty, when the reply leaves it out; callers must check both.
         */
        private ArrayList<GroupNew> data_o;
        private ArrayList<GroupNew> data_c;

        public ArrayList<GroupNew> getData_o() {
            return data_o;
        }

        public ArrayList<GroupNew> getData_c() {
            return data_c;
        }
    }
}
