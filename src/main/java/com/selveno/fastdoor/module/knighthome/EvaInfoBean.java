/*
 * Holds the getEva courier card in one nested DataBean. Neither class has setters or constructors,
 * so values are filled in outside this code, and fields never filled keep Java defaults: null for
 * text, 0 for numbers and false for is_black.
 */
package com.selveno.fastdoor.module.knighthome;

/**
 * The courier card of getEva.
 */
public class EvaInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String avator;
        private String job_number;
        private int level;
        private float score;
        private boolean is_black;
        private int service_times;

        public String getName() {
            return name;
        }

        public String getAvator() {
            return avator;
        }

        public String getJob_number() {
            return job_number;
        }

        public int getLevel() {
            return level;
        }

        public float getScore() {
            return score;
        }

        public boolean isIs_black() {
            return is_black;
        }

        public int getService_times() {
            return service_times;
        }
    }
}
