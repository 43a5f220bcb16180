/*
 * Models the recharge-rule reply, nested as data, then DataEntity, then RechargeRule with the
 * reward text and the rule text. Callers read getData().getData().
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of rechargeRule: the recharge rule texts.
 */
public class RechargeRuleBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private RechargeRule data;

        public RechargeRule getData() {
            return data;
        }
    }

    /**
     * Both texts are plain strings, and either one is null when it was never set.
     */
    public static class RechargeRule {
        private String recharge_reward;
        private String recharge_rule;

        public String getRecharge_reward() {
            return recharge_reward;
        }

        public String getRecharge_rule() {
            return recharge_rule;
        }
    }
}
