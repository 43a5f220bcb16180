package com.selveno.fastdoor.iteration.bean;

import java.util.List;

/**
 * AMap place-search reply.
 */
public class GaoDeAddressList extends GaoDeBaseResponse {
    private List<PoisBean> pois;

    public List<PoisBean> getPois() {
        return pois;
    }

    /**
     * address is a string, or an empty array when AMap has none; location is "lng,lat".
     */
    public static class PoisBean {
        private String name;
        private String cityname;
        private Object address;
        private String location;
        private String typecode;

        public String getName() {
            return name;
        }

        public String getCityname() {
            return cityname;
        }

        public Object getAddress() {
            return address;
        }

        public String getLocation() {
            return location;
        }

        public String getTypecode() {
            return typecode;
        }
    }
}
