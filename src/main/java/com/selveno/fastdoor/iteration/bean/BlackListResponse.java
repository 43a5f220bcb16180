/*
 * Response whose data holds a page number, kind, status and a list of BlackList entries, each with
 * a score, record and courier ids, name, number and avator.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

/**
 * 这是一个基本的VO实体。
 *
 */

public class BlackListResponse extends BaseResponse {

    public BlackListData data;

    public static class BlackListData {

        public int page_num;
        public List<BlackList> data;
        public String kind;
        public String status;

        public static class BlackList {

            public float score;
            public int record_id;
            public String avator;
            public String number;
            public String name;
            public int courier_id;

            /**
             * A plain boolean that starts false on each new entry until code sets it.
             */
            public boolean isChecked;
        }
    }
}
