/*
 * Holds the sub-services of a skill as a list reached through getData().getData(). Each entry
 * pairs a title with three int codes that callers use to pick how the entry is priced and shown.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

/**
 * Reply of getSubServiceList: the sub-services of a skill.
 */
public class GetSubServiceListBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<SubService> data;

        public List<SubService> getData() {
            return data;
        }
    }

    public static class SubService {
        private String title;
        /**
         * All three codes read 0 when the reply leaves them out.
         */
        private int skill_id;
        private int skill_type;
        private int price_type;

        public String getTitle() {
            return title;
        }

        public int getSkill_id() {
            return skill_id;
        }

        public int getSkill_type() {
            return skill_type;
        }

        public int getPrice_type() {
            return price_type;
        }
    }
}
