/*
 * The outer class has no fields; only ServicerBean holds data, with a courier's id, names and
 * photo url.
 */
package com.selveno.fastdoor.iteration.bean;

/**
 * The couriers offering services; only the courier entry type is used.
 */
public class GetServicersBean {

    public static class ServicerBean {
        /**
         * An int that reads 0 when absent.
         */
        private int cid;
        private String nickname;
        /**
         * nickname and name are separate strings, either of which may be null.
         */
        private String name;
        private String head_portrait_url;

        public int getCid() {
            return cid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getName() {
            return name;
        }

        public String getHead_portrait_url() {
            return head_portrait_url;
        }
    }
}
