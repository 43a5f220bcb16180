/*
 * Request for a public price query; it has the same fields as the lite request.
 */
package com.selveno.fastdoor.iteration.beanreq;

import com.selveno.fastdoor.iteration.net.NetApi;

public class OrderGetPricePublicV20Request {
    // 计费类型 如果是快递 4
    public int otype;

    //取货地址纬度
    public String slat;
    //取货地址经度
    public String slng;
    //收货地址经纬度
    public String rxys;
    //预计送达时间
    public String etime;


    // 支付类型
	public int ptype;
	/**
	 * User and group ids are captured from NetApi once, when the request is created.
	 */
	public int uid = NetApi.getUserId();
	public int gid = NetApi.getGroupId();
}
