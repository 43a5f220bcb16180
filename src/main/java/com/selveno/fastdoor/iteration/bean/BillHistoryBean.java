/*
 * Paged bill history response mapped with Gson: each @SerializedName ties a field to a JSON key,
 * and the outer data object holds paging counts, daily totals and a list of BillData rows under
 * its own nested data key.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BillHistoryBean extends BaseResponse {

    @SerializedName("data")
    public DataEntity data;

    public static class DataEntity {

        @SerializedName("total_count")
        public int total_count;
        @SerializedName("page_size")
        public int page_size;
        @SerializedName("page_count")
        public int page_count;
        @SerializedName("day_count")
        public int day_count;
        @SerializedName("day_pay")
        public float day_pay;

        /**
         * Maps the inner JSON key data onto billList, so the rows sit at data.data in the response
         * while Java code reads them as billList.
         */
        @SerializedName("data")
        public List<BillData> billList;
    }

    public static class BillData {

        @SerializedName("create_time")
        public String create_time;
        @SerializedName("sender_addr")
        public String sender_addr;
        @SerializedName("courier_name")
        public String courier_name;
        @SerializedName("receiver_name")
        public String receiver_name;
        @SerializedName("order_id")
        public String order_id;
        @SerializedName("status")
        public int status;
        @SerializedName("status_desc")
        public String status_desc;
        @SerializedName("extend_info")
        public String extend_info;
        /**
         * The shipping expense is held as a string, not a number, so callers must parse it before
         * any arithmetic.
         */
        @SerializedName("ship_expense")
        public String ship_expense;
        @SerializedName("sender_name")
        public String sender_name;
        @SerializedName("pay_type")
        public String pay_type;
        @SerializedName("delivery_addr")
        public String delivery_addr;
        @SerializedName("serial_number")
        public String serial_number;
    }
}
