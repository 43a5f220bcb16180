/*
 * Maps the getCommentOne reply, whose payload sits two levels deep: data holds another data, which
 * holds the courier and the sender's rating.
 */
package com.selveno.fastdoor.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of getCommentOne: the order's courier and the sender's rating (null when not rated yet).
 */
public class CommentOneResponse extends BaseResponse {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /**
     * Only a wrapper: the reply nests a second data object inside the first, so getData must be
     * called on each in turn.
     */
    public static class DataBeanX {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        /**
         * Both getters return null when the reply lacks the field, so callers check before
         * reading.
         */
        public static class DataBean {
            private CourierBean courier;
            private SenderBean sender;

            public CourierBean getCourier() {
                return courier;
            }

            public SenderBean getSender() {
                return sender;
            }

            public static class CourierBean {
                private int courier_id;
                private String avator;
                private String name;

                public int getCourier_id() {
                    return courier_id;
                }

                public String getAvator() {
                    return avator;
                }

                public String getName() {
                    return name;
                }
            }

            public static class SenderBean {
                private String content;
                /**
                 * A float, so fractional scores such as 4.5 survive parsing.
                 */
                private float score;
                /**
                 * Tags arrive as one string, not a list; splitting it is left to the caller.
                 */
                private String tags;

                public String getContent() {
                    return content;
                }

                public float getScore() {
                    return score;
                }

                public String getTags() {
                    return tags;
                }
            }
        }
    }
}
