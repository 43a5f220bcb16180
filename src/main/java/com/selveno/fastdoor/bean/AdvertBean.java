/*
 * Wraps a list of adverts; each has an id, a description, a url and three picture fields.
 */
package com.selveno.fastdoor.bean;

import java.util.List;

public class AdvertBean {
    public List<Advert> data;

    public class Advert {
        public int aid;
        public String desc;
        public String url;
        public String pic1;
        public String pic2;
        public String pic3;
    }
}
