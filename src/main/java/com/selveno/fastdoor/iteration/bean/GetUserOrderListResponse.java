/*
 * Maps an order-list reply in three layers. GetUserOrderListResponse adds a data field to
 * BaseResponse. That field holds a DataBeanX, which holds a DataBean with an index, a u_type, six
 * separate lists of OrderEntity and an Integer[] of counts. Each OrderEntity is a flat record of
 * one order, can nest further OrderEntity objects in its orders list, and exposes a comma-joined
 * search string through SearchEntity. Nothing is computed when a reply arrives; callers walk down
 * through the getters.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.iteration.interf.SearchEntity;

import java.util.ArrayList;
import java.util.List;

public class GetUserOrderListResponse extends BaseResponse {

    /**
     * Stays null until setData is called or the field is filled some other way, and getData
     * returns it unchecked, so callers must test for null before going deeper.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * Middle layer between the response and the lists; only data has a getter and setter, while
     * status and kind are private with no accessors in this class.
     */
    public static class DataBeanX {
        private String status;
        private String kind;
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        /**
         * Holds six OrderEntity lists that nothing here links or derives from one another: all is
         * not built from the others, and each list stays null if it is never set.
         */
        public static class DataBean {
            private int index;
            private int u_type;
            private List<OrderEntity> all;
            private List<OrderEntity> finish;
            private List<OrderEntity> grabing;
            private List<OrderEntity> working;
            private List<OrderEntity> cancel;
            private List<OrderEntity> tpay;
            /**
             * Declared as Integer[] rather than int[], so single entries can be null and unboxing
             * one of them throws NullPointerException; this class fixes neither the array's length
             * nor the meaning of each position.
             */
            private Integer[] counts;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public int getU_type() {
                return u_type;
            }

            public void setU_type(int u_type) {
                this.u_type = u_type;
            }

            public List<OrderEntity> getAll() {
                return all;
            }

            public void setAll(List<OrderEntity> all) {
                this.all = all;
            }

            public List<OrderEntity> getFinish() {
                return finish;
            }

            public void setFinish(List<OrderEntity> finish) {
                this.finish = finish;
            }

            public List<OrderEntity> getGrabing() {
                return grabing;
            }

            public void setGrabing(List<OrderEntity> grabing) {
                this.grabing = grabing;
            }

            public List<OrderEntity> getWorking() {
                return working;
            }

            public void setWorking(List<OrderEntity> working) {
                this.working = working;
            }

            public List<OrderEntity> getCancel() {
                return cancel;
            }

            public void setCancel(List<OrderEntity> cancel) {
                this.cancel = cancel;
            }

            public Integer[] getCounts() {
                return counts;
            }

            public void setCounts(Integer[] counts) {
                this.counts = counts;
            }

            public List<OrderEntity> getTpay() {
                return tpay;
            }

            public void setTpay(List<OrderEntity> tpay) {
                this.tpay = tpay;
            }
        }

    }

    /**
     * One order record; every field is private with a getter and setter except orders, which is
     * also public, and getSearchText is the only method with logic.
     */
    public static class OrderEntity implements SearchEntity {
        private String otitle;
        /**
         * Starts at -1 rather than Java's default of 0, so an entity whose sta was never set reads
         * -1 and can be told apart from one set to 0.
         */
        private int sta = -1;
        private int cmtstatus;
        private String oid;
        private double dist;
        private String ctime;
        private int cid;

        private String oinfo;

        private String fcode;
        private double dutime;
        private String other;
        private int fcs;//是否有买单

        private String comob; //商家手机号
        private String cname;
        private int cmtflag;
        private int settype;

        private String rmob; //目的地手机号
        private String paddr;
        private String daddr;
        private double oexp;//快递费

        private int skid;
        private int ship_id;

        private double amount;
        private int u_type;

        private String status;

        /**
         * Public and also reachable through getOrders and setOrders, so it can be changed either
         * way. It holds further OrderEntity objects, letting one entity carry a nested list of its
         * own kind, and is null unless assigned.
         */
        public ArrayList<OrderEntity> orders;

        public String getOtitle() {
            return otitle;
        }

        public void setOtitle(String otitle) {
            this.otitle = otitle;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public ArrayList<OrderEntity> getOrders() {
            return orders;
        }

        public void setOrders(ArrayList<OrderEntity> orders) {
            this.orders = orders;
        }

        public String getPaddr() {
            return paddr;
        }

        public void setPaddr(String paddr) {
            this.paddr = paddr;
        }

        public String getDaddr() {
            return daddr;
        }

        public void setDaddr(String daddr) {
            this.daddr = daddr;
        }

        public int getCmtstatus() {
            return cmtstatus;
        }

        public void setCmtstatus(int cmtstatus) {
            this.cmtstatus = cmtstatus;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public double getDist() {
            return dist;
        }

        public void setDist(double dist) {
            this.dist = dist;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getComob() {
            return comob;
        }

        public void setComob(String comob) {
            this.comob = comob;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public String getOinfo() {
            return oinfo;
        }

        public void setOinfo(String oinfo) {
            this.oinfo = oinfo;
        }

        public String getFcode() {
            return fcode;
        }

        public void setFcode(String fcode) {
            this.fcode = fcode;
        }

        public double getDutime() {
            return dutime;
        }

        public void setDutime(double dutime) {
            this.dutime = dutime;
        }

        public String getOther() {
            return other;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public int getFcs() {
            return fcs;
        }

        public void setFcs(int fcs) {
            this.fcs = fcs;
        }

        public double getOexp() {
            return oexp;
        }

        public void setOexp(double oexp) {
            this.oexp = oexp;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public int getCmtflag() {
            return cmtflag;
        }

        public void setCmtflag(int cmtflag) {
            this.cmtflag = cmtflag;
        }

        public int getSettype() {
            return settype;
        }

        public void setSettype(int settype) {
            this.settype = settype;
        }

        public String getRmob() {
            return rmob;
        }

        public void setRmob(String rmob) {
            this.rmob = rmob;
        }

        public int getSkid() {
            return skid;
        }

        public void setSkid(int skid) {
            this.skid = skid;
        }

        public int getSta() {
            return sta;
        }

        public void setSta(int sta) {
            this.sta = sta;
        }

        public int getShip_id() {
            return ship_id;
        }

        public void setShip_id(int ship_id) {
            this.ship_id = ship_id;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getU_type() {
            return u_type;
        }

        public void setU_type(int u_type) {
            this.u_type = u_type;
        }

        /**
         * Joins comob, rmob, paddr, daddr, oinfo, other and oid with commas, in that order;
         * otitle, cname and the remaining fields are not part of the text. String concatenation
         * turns a null field into the word null. For example, comob "138" with all six other
         * fields null gives "138,null,null,null,null,null,null", so searching for null matches
         * unset fields.
         */
        @Override
        public String getSearchText() {
            return comob + "," + rmob + "," + paddr + "," + daddr + "," + oinfo + "," + other + "," + oid;
        }
    }
}
