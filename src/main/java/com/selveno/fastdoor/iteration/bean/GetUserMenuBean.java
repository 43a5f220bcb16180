/*
 * Models the home menu reply: data wraps two int flags and a list of UserMenuService entries. Each
 * entry describes one service tile with display texts, icon links, a start price as text and the
 * int codes skill_id, skill_type and price_type. Callers read getData(), then getData() again, to
 * walk the tiles. Every member is a getter over a field filled from the reply.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

/**
 * Reply of getUserMenu: the home service menu; skill_id and price_type pick the order screen.
 */
public class GetUserMenuBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Both flags are plain ints, so an absent value reads as 0.
         */
        private int mul_addr_flag;
        private int pOrder_flag;
        private List<UserMenuService> data;

        public int getMul_addr_flag() {
            return mul_addr_flag;
        }

        public int getpOrder_flag() {
            return pOrder_flag;
        }

        public List<UserMenuService> getData() {
            return data;
        }
    }

    public static class UserMenuService {
        private String title;
        private String info;
        private String icon;
        private String icon_sub;
        /**
         * The start price is kept as text, so it is passed on exactly as sent and is not parsed
         * here.
         */
        private String start_price;
        private String desc;
        private int skill_id;
        private int skill_type;
        private int price_type;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getInfo() {
            return info;
        }

        public String getIcon() {
            return icon;
        }

        public String getIcon_sub() {
            return icon_sub;
        }

        public String getStart_price() {
            return start_price;
        }

        public String getDesc() {
            return desc;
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

        public String getUrl() {
            return url;
        }
    }
}
