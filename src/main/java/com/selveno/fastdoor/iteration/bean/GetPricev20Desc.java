package com.selveno.fastdoor.iteration.bean;

import java.io.Serializable;

/**
 * Serializable with no `serialVersionUID`, so changing a field changes the computed id. Copies
 * saved before the change then fail to load.
 */
public class GetPricev20Desc implements Serializable {
    public int dt;///< 字段类型  0 为标题, 1 为内容， 2 为金额。
    public String dh;//<描述头部
    public String dv;//<描述内容
    public int dcss;
}
