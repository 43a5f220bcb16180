package com.selveno.fastdoor.iteration.beanreq;

import com.selveno.fastdoor.iteration.net.NetApi;

public class DrdSendOrderRequest {
	/**
	 * Captured from NetApi at construction time, not when the request is sent.
	 */
	public int group_id = NetApi.getGroupId();//分站激活id
	public String sender_lat;//物品寄出方纬度,选填
	public String sender_lng;//物品寄出方经度,选填
	public String sender_name;//物品寄出方姓名
	public String sender_addr;//物品寄出方地址
	public String sender_tel;//物品寄出方电话

	public String receiver_lat;//物品接收方纬度,选填
	public String receiver_lng;//物品接收方经度,选填
	public String receiver_name;//物品接收方姓名
	public String receiver_addr;//物品接收方地址
	public String receiver_tel;//物品接收方电话

	public String goods_weight;//1为10斤内普通大小 2为10-30斤 3为30斤以上
	public String goods_name;//物品名称
	public String remark;//备注
	public String expected_time;//null未来时间
	/**
	 * An int, so it is 0 whenever no coupon has been assigned.
	 */
	public int coupon_id;//优惠券id,没有就不传
}
