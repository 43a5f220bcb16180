/*
 * Wraps a courier's current status in a response object. CourierStatusBean extends BaseResponse
 * and carries one CourierStatus payload reached through getData. CourierStatus holds the courier's
 * review, insurance, training, merchant and account fields, and is read and written only through
 * getters and setters with no logic or validation.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

public class CourierStatusBean extends BaseResponse {

    /**
     * The payload is null until setData is called.
     */
    private CourierStatus data;

    public void setData(CourierStatus data) {
        this.data = data;
    }

    public CourierStatus getData() {
        return data;
    }

    /**
     * Several fields here, such as audit_status, guarantee_status, train_status, bond_str and
     * authname, also appear in CourierInfoBean.DataEntity. The two classes are independent, so a
     * value set on one is not reflected in the other.
     */
    public static class CourierStatus {

        private String status;
        private String kind;
        private int courier_status;//快递员审核状态 0：无状态，1：填写个人信息，2：提交个人信息，3：填写金融信息，4：填写金融信息，5：体验培训，6：金融审核信息，7：审核通过，8：审核失败
        /**
         * task_count is a plain int that defaults to 0; no range is enforced here.
         */
        private int task_count;
        private String qrcode;
        private String bond_str;
        private String authname;
        /**
         * These int status codes default to 0 when they are never set, and callers cannot tell
         * that default apart from a 0 that was actually supplied.
         */
        private int audit_status;
        private int guarantee_status;
        private int disable_edit_skills;
        private int train_status;
        private int merchant_status; // 商户进件状态

        /**
         * These three account fields are strings that stay null until their setters are called.
         */
        private String wx_openid;
        private String wx_name;
        private String bank_id;

        public int getMerchant_status() {
            return merchant_status;
        }

        public void setMerchant_status(int merchant_status) {
            this.merchant_status = merchant_status;
        }

        public String getBank_id() {
            return bank_id;
        }

        public void setBank_id(String bank_id) {
            this.bank_id = bank_id;
        }

        public String getWx_openid() {
            return wx_openid;
        }

        public void setWx_openid(String wx_openid) {
            this.wx_openid = wx_openid;
        }

        public String getWx_name() {
            return wx_name;
        }

        public void setWx_name(String wx_name) {
            this.wx_name = wx_name;
        }

        public int getDisable_edit_skills() {
            return disable_edit_skills;
        }

        public void setDisable_edit_skills(int disable_edit_skills) {
            this.disable_edit_skills = disable_edit_skills;
        }

        public int getTrain_status() {
            return train_status;
        }

        public void setTrain_status(int train_status) {
            this.train_status = train_status;
        }

        public int getGuarantee_status() {
            return guarantee_status;
        }

        public void setGuarantee_status(int guarantee_status) {
            this.guarantee_status = guarantee_status;
        }

        public int getAudit_status() {
            return audit_status;
        }

        public void setAudit_status(int audit_status) {
            this.audit_status = audit_status;
        }

        public void setCourier_status(int courier_status) {
            this.courier_status = courier_status;
        }

        public void setStatus(String status) {
            this.status = status;
        }


        public void setKind(String kind) {
            this.kind = kind;
        }

        public int getCourier_status() {
            return courier_status;
        }

        public String getStatus() {
            return status;
        }


        public String getKind() {
            return kind;
        }

        public void setTask_count(int task_count) {
            this.task_count = task_count;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public int getTask_count() {
            return task_count;
        }

        public String getQrcode() {
            return qrcode;
        }

        public String getBond_str() {
            return bond_str;
        }

        public void setBond_str(String bond_str) {
            this.bond_str = bond_str;
        }

        public String getAuthname() {
            return authname;
        }

        public void setAuthname(String authname) {
            this.authname = authname;
        }

    }


}
