/*
 * Maps a wallet-history reply in three layers. The response's DataEntity carries the monthly
 * figures count_month, expense_month and income_month, plus kind, status and a list of
 * DataDataEntity. Each DataDataEntity has its own income and val strings and a list of
 * HistoryEntity rows, each row a title, a date and an income string. The classes only store
 * values; no total is computed from the rows.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

public class GetWalletHistoryBean extends BaseResponse {
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }



    /**
     * One history row; all three fields are strings, so the amount in income arrives as text and
     * must be parsed before any arithmetic.
     */
    public static class HistoryEntity {
        private String title;
        private String date;
        private String income;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getIncome() {
            return income;
        }

        public String getDate() {
            return date;
        }
    }
    /**
     * A group of history rows with its own income and val strings; the rows are not summed into
     * income here.
     */
    public static class DataDataEntity {
        private List<HistoryEntity> history;
        private String income;
        private String val;

        public void setVal(String val) {
            this.val = val;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public void setHistory(List<HistoryEntity> history) {
            this.history = history;
        }

        public String getVal() {
            return val;
        }

        public String getIncome() {
            return income;
        }

        public List<HistoryEntity> getHistory() {
            return history;
        }
    }
    public static class DataEntity {
        private int count_month;
        /**
         * The monthly totals are float, which keeps about seven significant digits, unlike the
         * string amounts in the rows, and nothing here reconciles the two.
         */
        private float expense_month;
        private float income_month;
        private String kind;
        private String status;
        private List<DataDataEntity> data;

        public float getIncome_month() {
            return income_month;
        }

        public void setIncome_month(float income_month) {
            this.income_month = income_month;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setData(List<DataDataEntity> data) {
            this.data = data;
        }

        public String getKind() {
            return kind;
        }

        public String getStatus() {
            return status;
        }

        public List<DataDataEntity> getData() {
            return data;
        }

        public int getCount_month() {
            return count_month;
        }

        public void setCount_month(int count_month) {
            this.count_month = count_month;
        }

        public float getExpense_month() {
            return expense_month;
        }

        public void setExpense_month(float expense_month) {
            this.expense_month = expense_month;
        }
    }
}
