package com.selveno.fastdoor.iteration.beanreq;

import com.selveno.fastdoor.iteration.net.NetApi;

public class DrdPreOrderRequest {
	/**
	 * Captured from NetApi at construction time, not when the request is sent.
	 */
	public int group_id = NetApi.getGroupId();//分站激活id
	public String sender_lat;//物品寄出方纬度,选填
	public String sender_lng;//物品寄出方经度,选填

	public String receiver_lat;//物品接收方纬度,选填
	public String receiver_lng;//物品接收方经度,选填

	public String goods_weight;//1为10斤内普通大小 2为10-30斤 3为30斤以上
	public String expected_time;//null未来时间
}
