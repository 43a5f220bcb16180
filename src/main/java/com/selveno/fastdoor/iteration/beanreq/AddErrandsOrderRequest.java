package com.selveno.fastdoor.iteration.beanreq;

import com.selveno.fastdoor.iteration.net.NetApi;

//跑腿代买
public class AddErrandsOrderRequest {
	/**
	 * Read from NetApi when the request object is constructed, so build it after the user is
	 * known.
	 */
	public int user_id = NetApi.getUserId();
	public String pay_flag;//1 支付宝 2余额3 微信
	public String waimai_id;
	public double order_fee;//运费费用
	public double order_expense;//信息费
	public int waimai_pid;//如果是餐厅
	public String order_category;////订单类型 废弃 新增order_type 参考/order/get_price
	public String edata;////额外信息,json
	public int order_weight;//1 小于1千克,2大于一千克
	public String order_city;//下单的城市
	public String order_info;
	public String supplier_name;//取货点名称
	public String supplier_city;
	public String supplier_area;//取货点所在城市
	public String supplier_address;//取货点具体地址
	public double supplier_lat;//取货点纬度
	public double supplier_lng;//取货点经度
	public String supplier_phone;//取货点电话
	public String receiver_name;//收货人
	public String receiver_area;//收货人所在城市
	public String receiver_address;//收货人地址
	public String receiver_info;//收货人备注什么
	public double receiver_lat;//收货点纬度
	public double receiver_lng;//收货点经度
	public String receiver_phone;//收货点电话
	public String order_source;//订单来源标识,客户端下单WEB,客户端下单SERVER
	public String order_extend_info;
	public String address_id;
	public float ship_distance;
	public String service_type;//非立即送达传txcs立即送达传i_txcs
	public int order_type;//货物等级:1为普通,2为低值,3为水果,4为生鲜,5为医疗终端,6为珠宝,7为证件,8为文件
	public String expected_time;
	/**
	 * Also captured at construction; a request built before switching group keeps the old id.
	 */
	public int group_id=NetApi.getGroupId();
	public double order_price;
	public String deliver_type;//配送方式
	public String suppiler_district;//供货商地址行政区
	public String order_district;//收货人地址行政区
	
	public int num;
	
	
	public String sid;
	public int coupon_id;
	}
