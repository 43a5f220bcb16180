/*
 * Response whose payload nests two levels: data holds status, kind and a Datas object with a float
 * mul and an int pic.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.io.Serializable;

/**
 * 这是一个基本的VO实体。
 *
 */
public class Auxiliaryv20Response extends BaseResponse implements Serializable {

    public DataEntity data;

    /**
     * Non-static inner class, so creating it with new needs an enclosing Auxiliaryv20Response
     * instance.
     */
    public class DataEntity {

        public String status;
        public String kind;

        public Datas data;

        public class Datas {
            /**
             * mul : 5.6
             * pic : 2
             */

            public float mul;
            public int pic;
        }

    }
}
