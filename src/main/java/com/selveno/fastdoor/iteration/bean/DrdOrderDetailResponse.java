/*
 * Holds one locker delivery, reached through getData().getData(): its id, price, cancel flag, both
 * parties' contact details and an ordered list of step records. Each step pairs a text status with
 * a numeric flag and a time string, so a screen can list steps in the order the reply gives them.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

/**
 * Reply of getDrdOrderDetail: a locker delivery and its steps.
 */
public class DrdOrderDetailResponse extends BaseResponse {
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
            /**
             * A string here, while the errand replies give ship_id as an int.
             */
            private String ship_id;
            /**
             * An int that reads 0 when the reply leaves it out.
             */
            private int cancel_flag;
            /**
             * The price comes as text and is not parsed here.
             */
            private String freight;
            private String sender_name;
            private String sender_tel;
            private String sender_addr;
            private String receiver_name;
            private String receiver_tel;
            private String receiver_addr;
            /**
             * Kept in the order of the reply; null, not empty, when absent.
             */
            private List<ProcessBean> process;

            public String getShip_id() {
                return ship_id;
            }

            public int getCancel_flag() {
                return cancel_flag;
            }

            public String getFreight() {
                return freight;
            }

            public String getSender_name() {
                return sender_name;
            }

            public String getSender_tel() {
                return sender_tel;
            }

            public String getSender_addr() {
                return sender_addr;
            }

            public String getReceiver_name() {
                return receiver_name;
            }

            public String getReceiver_tel() {
                return receiver_tel;
            }

            public String getReceiver_addr() {
                return receiver_addr;
            }

            public List<ProcessBean> getProcess() {
                return process;
            }

            public static class ProcessBean {
                private String info;
                /**
                 * Each step has both a text status and a numeric status_flag; the two are stored
                 * apart and not checked against each other.
                 */
                private String status;
                private int status_flag;
                /**
                 * The time is kept as raw text, with no date parsing in this class.
                 */
                private String time;

                public String getInfo() {
                    return info;
                }

                public String getStatus() {
                    return status;
                }

                public int getStatus_flag() {
                    return status_flag;
                }

                public String getTime() {
                    return time;
                }
            }
        }
    }
}
