/*
 * Holds a price quote as nested public fields. The response's data holds kind, status and a Datas
 * object. Datas holds distances, a price multiplier, per-step price infos, description rows, a
 * coupon and ids.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class GetPricev20Response extends BaseResponse implements Serializable {
    public DataEntity data;

    /**
     * These are non-static inner classes, so each instance keeps a hidden reference to its
     * enclosing instance. Serializing one therefore also serializes the outer objects, and those
     * must stay Serializable.
     */
    public class DataEntity implements Serializable {
        public String kind;
        public String status;
        public Datas data;

        public class Datas implements Serializable {
            public float dist;//< 真实直线距离 , 单位: 米
            public float mul;//< 价格系数
            public List<Infos> infos;//< 每一次计算价格

            public class Infos implements Serializable {
                public float dist;
                public double exp;
            }

            public String mulr;//< 浮动原因
            public double exp;//< 计算出的价格
            public int pic;//< 是否是阶梯1 为阶梯价，0 为不是阶梯价
            public List<GetPricev20Desc> d;
            public String edata;//< code为11(商家不存在"circle" 为空), code 为 12(收货距离太远："circle"为空)
            public int gid;
            public String pid;
            public Coupon cp;

            public class Coupon implements Serializable {
                public int cpid;
                public String cpn;
                public int cpc;
                public int cpa;
            }
        }
    }
}
