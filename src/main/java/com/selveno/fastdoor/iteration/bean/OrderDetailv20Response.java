/*
 * Maps one order's detail reply as data.data, an OrderDetail of public fields with no accessors,
 * plus a nested Comment and Pci record. Every nested class here is a non-static inner class. Each
 * instance therefore keeps a reference to its enclosing object, and code building one by hand must
 * write outer.new Inner() rather than a plain new.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

public class OrderDetailv20Response extends BaseResponse{
    public DataEntity data;

    public class DataEntity{
        public OrderDetail data;
        public class OrderDetail{
            public String   oid  ;
            public int      sta  ;
            public String   ctime;
            public String   fcode;
            /**
             * dutime and dist are float while oexp, fee, coupon and the coordinates are double, so
             * copying a double value into these fields can lose precision.
             */
            public float    dutime;
            public double   oexp ;
            public double   fee;
            public float    dist ;
            public String   cumob   ;
            public String   rmob ;
            public String   receiver_name ;
            public String  paddr  ;
            public double   slng;
            public double   slat;
            public String   smob;
            public String   supplier_name;
            public String   daddr ;
            public double   rlng;
            public double   rlat;
            public String   oinfo ;
            public String   other ;
            public int      settype;
            public String  comob;
            public String  coname;
            public String  cavatar;
            public String   notice;
            public String p12;
            public String p21;
            public String p4;
            public int cid;
            public int rtype;
            public int skid;
            public int  cmtflag;
            public double coupon;
            /**
             * comment and pci stay null unless filled, so check them before reading status, score
             * or any Pci field.
             */
            public Comment comment;
            public Pci pci;

            public class Pci {
                public String c ;
                public String i ;
                public int m ;
                public String r ;
                public String t ;
                public int v ;
                public int w ;

            }

            public class Comment{
                /**
                 0=>"未评价",
                 1=>"已提交待定",
                 2=>"已过期",
                 3=>"已修改待定",
                 4=>"已通过",
                 5=>"未通过"
                 */
                public int status;
                public float score;
            }
        }
    }

}
