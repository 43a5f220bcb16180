/*
 * Holds the reply to a cancel-rules request for a taken order, reached as getData().getData(). The
 * inner object carries four strings, one list of strings and two ints, all read-only.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

/**
 * Reply of getCancleAuxiliary: the rules and reasons for cancelling a taken order.
 */
public class CancelOrderBean extends BaseResponse {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String n;
            /**
             * The only list in the reply; it is null, not empty, when the reply leaves it out.
             */
            private List<String> r;
            private String t;
            /**
             * Both ints read 0 when the reply omits them.
             */
            private int m;
            private int rm;
            private String ti;

            public String getN() {
                return n;
            }

            public List<String> getR() {
                return r;
            }

            public String getT() {
                return t;
            }

            public int getM() {
                return m;
            }

            public int getRm() {
                return rm;
            }

            public String getTi() {
                return ti;
            }
        }
    }
}
