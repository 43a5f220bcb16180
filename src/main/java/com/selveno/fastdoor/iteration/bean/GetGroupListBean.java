/*
 * Carries a group listing inside a response object. GetGroupListBean extends BaseResponse and
 * holds one GetGroupListData. That object holds two Group lists, data and data_close, along with
 * display strings, kind, status, a message and a group id. Every member is a plain accessor pair.
 * Field declarations are mixed in among the accessors, which Java allows because a field is
 * visible everywhere in its class.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.bean.Group;

import java.util.ArrayList;

public class GetGroupListBean extends BaseResponse {
    /**
     * The payload is null until setData is called, and toString then prints {data=null}.
     */
    private GetGroupListData data;

    public GetGroupListData getData() {
        return data;
    }

    public void setData(GetGroupListData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "{" +
                "data=" + data +
                '}';
    }

    /**
     * This class has its own field named data, so response.getData().getData() is the path to the
     * first Group list.
     */
    public static class GetGroupListData {

        private String status;
        /**
         * Both lists are declared as ArrayList rather than List, so their setters accept only
         * ArrayList instances. They are stored and returned by reference and are null if never
         * set.
         */
        private ArrayList<Group> data;
        private ArrayList<Group> data_close;

        public String getShow() {
            return show;
        }

        public void setShow(String show) {
            this.show = show;
        }

        public String getShow_icon() {
            return show_icon;
        }

        public void setShow_icon(String show_icon) {
            this.show_icon = show_icon;
        }

        private String show;
        private String show_icon;

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        private String kind;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public ArrayList<Group> getData() {
            return data;
        }

        public void setData(ArrayList<Group> data) {
            this.data = data;
        }

        public ArrayList<Group> getData_close() {
            return data_close;
        }

        public void setData_close(ArrayList<Group> data_close) {
            this.data_close = data_close;
        }

        public String getShow_city() {
            return show_city;
        }

        public void setShow_city(String show_city) {
            this.show_city = show_city;
        }

        public String getShow_district() {
            return show_district;
        }

        public void setShow_district(String show_district) {
            this.show_district = show_district;
        }

        private String show_city;
        private String show_district;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        private String msg;

        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        /**
         * group_id is an int, so it reads as 0 when the field is never set.
         */
        private int group_id;

        public void setShow_text(String show_text) {
            this.show_text = show_text;
        }

        public String getShow_text() {
            return show_text;
        }

        private String show_text;

        /**
         * Prints all eleven fields; Group elements are printed through Group's own toString.
         */
        @Override
        public String toString() {
            return "{" +
                    "data=" + data +
                    ", data_close=" + data_close +
                    ", kind='" + kind + '\'' +
                    ", status='" + status + '\'' +
                    ", show_city='" + show_city + '\'' +
                    ", show_district='" + show_district + '\'' +
                    ", msg='" + msg + '\'' +
                    ", group_id=" + group_id +
                    ", show='" + show + '\'' +
                    ", show_icon='" + show_icon + '\'' +
                    ", show_text='" + show_text + '\'' +
                    '}';
        }
    }
}
