/*
 * Gathers the app's client calls to its backend into one place. Most public methods read the user
 * id, group id, city, district or location from PrefUtil at call time, put them with their own
 * arguments into a fresh HashMap, and pass the map to post, get or delete. Those private helpers
 * build an HttpRequest through NetHelper and submit it to the OkVolley singleton. The result
 * reaches the caller only through the listener or handler that is passed in; no method here
 * returns a response. The only shared state is the preference store. A request therefore carries
 * whatever values were stored before the call, such as the user id saved at login.
 */
package com.selveno.fastdoor.iteration.net;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.selveno.common.utils.DeviceUtils;
import com.selveno.fastdoor.bean.AddOrderFeeRequest;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.beanreq.AddErrandsOrderRequest;
import com.selveno.fastdoor.iteration.beanreq.DrdPreOrderRequest;
import com.selveno.fastdoor.iteration.beanreq.DrdSendOrderRequest;
import com.selveno.fastdoor.iteration.beanreq.OrderGetPriceLiteV20Request;
import com.selveno.fastdoor.iteration.beanreq.OrderGetPricePublicV20Request;
import com.selveno.fastdoor.iteration.beanreq.OrderGetPriceV20Request;
import com.selveno.fastdoor.iteration.net.volleyhttp.HttpRequest;
import com.selveno.fastdoor.iteration.net.volleyhttp.OkVolley;
import com.selveno.fastdoor.iteration.util.AndroidPayUtil;
import com.selveno.fastdoor.iteration.util.PrefUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class NetApi {
	/**
	 * Private so the class works only as a holder of static methods and is never instantiated.
	 */
	private NetApi() {
	}

	/**
	 * Default POST path used by most endpoints. It keeps the builder's normal retry behaviour by
	 * passing shouldRetry as true.
	 */
	private static void post(String url, Map<String, Object> params,
			JsonRequestListener listener) {
		post(url, params, listener, true);
	}

	/**
	 * Shared POST helper. The url is a service path such as "/flow/v1_0/...", while full URLs go
	 * through getDirect or getCustom instead. Some callers, such as getCountInfo and getAdvert,
	 * pass null for params.
	 */
	private static void post(String url, Map<String, Object> params,
			JsonRequestListener listener, boolean shouldRetry) {
		HttpRequest.Builder b = NetHelper.builderPOST(url).put(params);

		// 请求超时后不做重试
		if (!shouldRetry) {
			// Passes 20 * 1000 = 20000 as the first argument and zeros for the other two. Callers
			// that pass false are mostly order creation, cancellation and payment calls, plus the
			// payment status query in goPayStatus.
			b.setRetryPolicy(20 * 1000, 0, 0);
		}

		// The request is only handed to the queue here. The outcome arrives later through
		// listener, so nothing can be returned to the public method that called this one.
		OkVolley.getInstance().jsonRequest(b.build(), listener);
	}

	/**
	 * GET counterpart of post. It has no retry switch, so every GET here keeps the builder's
	 * default policy. A null params map is passed straight to put.
	 */
	private static void get(String url, Map<String, Object> params,
			JsonRequestListener listener) {
		OkVolley.getInstance().jsonRequest(
				NetHelper.builderGET(url).put(params).build(), listener);
	}

	/**
	 * Takes an already complete URL, query string included. Only getGDAddressList uses it; it goes
	 * through builderCustomFullGET, while getDirect uses builderFullGET.
	 */
	private static void getCustom(String fullUrl, JsonRequestListener listener){
		OkVolley.getInstance().jsonRequest(NetHelper.
				builderCustomFullGET(fullUrl).build(), listener);
	}

	/**
	 * Used only by removeFromList, which puts its query into the path and passes an empty map.
	 */
	private static void delete(String url, Map<String, Object> params,
			JsonRequestListener listener) {
		OkVolley.getInstance().jsonRequest(
				NetHelper.builderDelete(url).put(params).build(), listener);
	}

	/**
	 * Takes a complete URL rather than a service path. The WeChat calls, checkHost, checkBaidu and
	 * sendLog use it.
	 */
	private static void getDirect(String fullUrl, JsonRequestListener listener) {
		OkVolley.getInstance().jsonRequest(
				NetHelper.builderFullGET(fullUrl).build(), listener);
	}


	/**
	 * Most request builders call this for user_id or uid, so those requests send whatever id
	 * PrefUtil holds at call time.
	 */
	public static int getUserId() {
		return PrefUtil.getInt("user_id");
	}

	/**
	 * Group id as stored in preferences. Many requests send it as group_id or gid, and some only
	 * as a fallback when the caller's map lacks one.
	 */
	public static int getGroupId() {

		return PrefUtil.getInt("group_id");
	}

	/**
	 * This is the city stored under "city". signup, getGroupList and getGroupListNew also read
	 * "location_city", so the two keys can hold different cities.
	 */
	public static String getCity() {
		return PrefUtil.getString("city");
	}

	public static String getDistrict() {

		return PrefUtil.getString("district");
	}

	/**
	 * Stored as a float. Requests put it in the map as a Float unless a caller widens it to
	 * double, as getNearbyServicers and getServicersList do for the area fallback.
	 */
	public static float getLat() {
		return PrefUtil.getFloat("location_lat");
	}

	public static float getLng() {
		return PrefUtil.getFloat("location_lng");
	}

	/**
	 * Returns the "default_lat" value whenever it is nonzero and 0 otherwise.
	 */
	public static float getDefLat() {
		if (PrefUtil.getFloat("default_lat") != 0)
			return PrefUtil.getFloat("default_lat");
		else
			return 0;
	}

	/**
	 * Returns the "default_lng" value whenever it is nonzero and 0 otherwise.
	 */
	public static float getDefLng() {
		if (PrefUtil.getFloat("default_lng") != 0)
			return PrefUtil.getFloat("default_lng");
		else
			return 0;
	}

	/**
	 * Prefers "def_mobile" when it holds text. TextUtils.isEmpty counts both null and "" as empty
	 * and falls back to "mobile". Several requests, such as getServicePrice, getMyCouponList and
	 * doComment, read "mobile" directly and never use this fallback.
	 */
	public static String getMobile() {
		if (!TextUtils.isEmpty(PrefUtil.getString("def_mobile"))) {
			return PrefUtil.getString("def_mobile");
		} else {
			return PrefUtil.getString("mobile");
		}

	}

	public static String getTitle() {
		return PrefUtil.getString("address_title");
	}

	public static String getArea() {
		return PrefUtil.getString("area");
	}

	public static String getAddress() {
		return PrefUtil.getString("address");
	}

	public static int getAddressId() {
		return PrefUtil.getInt("address_id");
	}

	/**
	 * Returns a new mutable map on each call, so requests never share parameter state. It is
	 * public so callers can build the maps they pass to oneKeyOrder, addAddress and similar
	 * methods.
	 */
	public static HashMap<String, Object> createParamsMap() {
		return new HashMap<String, Object>();
	}


	/**
	 * 查询技能列表
	 * 
	 * @param kind
	 *            服务类型，1-技能 2-精品 3-跑腿类型
	 * @param city
	 *            城市名
	 * @param district
	 *            区县名
	 * @param handler
	 */
	public static void getSkillList(int kind, String city, String district,
			BaseFDHandler handler) {
		// For kind 1, city and district go with the request. Kinds 2 and 3 send only kind.
		// getCourierSkillList also posts kind 2 to this same endpoint.
		Map<String, Object> params = createParamsMap();
		if (kind == 1) {
			params.put("city", city);
			params.put("district", district);
		}
		params.put("kind", kind);
		post("/flow/v1_0/courier/getSkillList", params, handler);
	}

	/**
	 * 查询技能列表
	 * 
	 * @param city
	 *            城市名
	 * @param district
	 *            区县名
	 * @param handler
	 */
	public static void getSkillList(String city, String district,
			BaseFDHandler handler) {
		// Fixes kind to 1, so city and district are always sent by this overload.
		getSkillList(1, city, district, handler);
	}

	/**
	 * A plain GET with no parameters. The matching write is fillin, which POSTs to the same path.
	 */
	public static void getCourierFillin(BaseFDHandler handler) {
		get("/flow/v1_1/courier/fillin", null, handler);
	}

	/**
	 * 获取邀请登页面
	 * 
	 * @param type
	 *            1:速药客,2:速乐客
	 * @param handler
	 *            请求回调
	 */
	public static void inviteCode(int type, BaseFDHandler handler) {
		// The type goes under the short key "t".
		Map<String, Object> params = createParamsMap();
		params.put("t", type);
		get("/flow/v1_0/user/inviteCode", params, handler);
	}

	/**
	 * 获取配送员信息
	 * 
	 * @param handler
	 */
	public static void getCourierInfo(BaseFDHandler handler) {
		// Defaults to the signed-in user's own id from preferences.
		getCourierInfo(getUserId(), handler);
	}

	/**
	 * 获取配送员信息
	 * 
	 * @param courier_id
	 *            配送员id
	 * @param handler
	 *            回调
	 */
	public static void getCourierInfo(int courier_id, BaseFDHandler handler) {
		// Sends the id under "c" and the fixed source value "app" under "o".
		Map<String, Object> params = createParamsMap();
		params.put("c", courier_id);
		params.put("o", "app");
		get("/flow/v1_0/courier/profile", params, handler);
	}

	/**
	 * 修改配送员说明
	 * 
	 * @param aboutText
	 *            配送员说明
	 * @param handler
	 *            回调
	 */
	public static void setCourierAboutText(String aboutText,
			BaseFDHandler handler) {
		// Writes to the current user's record only, because courier_id comes from preferences and
		// not from an argument.
		Map<String, Object> params = createParamsMap();
		params.put("about", aboutText);
		params.put("courier_id", getUserId());
		post("/flow/v1_0/courier/about", params, handler);
	}

	/**
	 * 获取服务者评价列表
	 * 
	 * @param page
	 *            页码
	 * @param handler
	 */
	public static void getCourierComment(int page, BaseFDHandler handler) {
		// Uses the short keys "c" for the user id and "p" for the page, read from the current
		// user.
		Map<String, Object> params = createParamsMap();
		params.put("c", getUserId());
		params.put("p", page);

		get("/flow/v1_0/courier/comment", params, handler);
	}

	/**
	 * 一键自动拼技能
	 * 
	 * @param skill
	 *            技能
	 * @param handler
	 */
	public static void setSkill(String skill, BaseFDHandler handler) {
		// Posts the skill string as given, with no user id. The backend has to resolve the user
		// some other way.
		Map<String, Object> params = createParamsMap();
		params.put("skill", skill);
		post("/flow/v1_0/courier/setSkill", params, handler);
	}

	/**
	 * 上传配送员个人页面背景
	 * 
	 * @param backgroundPic
	 *            图片文件
	 * @param handler
	 */
	public static void setCourierPageBackgroundPic(File backgroundPic,
			BaseFDHandler handler) {
		// Puts a File object into the map next to ordinary values. The same pattern appears in
		// modifyCustomerBasicInfo, addPicture and photoUpload.
		Map<String, Object> params = createParamsMap();
		params.put("background_pic", backgroundPic);
		post("/flow/v1_0/courier/backgroundPic", params, handler);
	}

	/**
	 * 获取配送员技能列表
	 * 
	 * @param handler
	 */
	public static void getCourierSkillList(BaseFDHandler handler) {
		// Reuses getSkillList's endpoint with kind 2. The inline note marks 2 as the personal
		// skill list and 1 as the management list.
		Map<String, Object> params = createParamsMap();
		params.put("kind", 2);// 2.获取个人技能，1.获取技能管理中的技能列表
		post("/flow/v1_0/courier/getSkillList", params, handler);
	}

	/**
	 * 轮询服务者接单状态
	 * 
	 * @param handler
	 */
	public static void getCourierStatus(BaseFDHandler handler) {
		get("/flow/v1_0/courier/status", null, handler);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param handler
	 */
	public static void getUserProfile(BaseFDHandler handler) {
		// POSTs to the v1_2 profile path with the stored user id. getCustomerProfile GETs a
		// different path with no parameters.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		post("/flow/v1_2/user/profile", params, handler);
	}

	/**
	 * 获取订单详情（用于配送员抢单成功后跳转页）
	 * 
	 * @param courier_id
	 *            配送员id
	 * @param handler
	 */
	public static void getCourierStatus(int courier_id, BaseFDHandler handler) {
		// Shares its name with the no-argument getCourierStatus but is a different call. That one
		// GETs "status" with no parameters; this one POSTs the given id as user_id to "statusX".
		Map<String, Object> params = createParamsMap();
		params.put("user_id", courier_id);
		post("/flow/v1_0/courier/statusX", params, handler);
	}

	/**
	 * 获取三种混杂订单列表
	 * 
	 * @param need_cdata
	 *            是否需要左下角配送员数据
	 * @param handler
	 */
	public static void getMOrderList(boolean need_cdata, BaseFDHandler handler) {
		// Sends the city twice, under city_name and under city. It also sends the courier position
		// from the stored location.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("city_name", getCity());
		params.put("courier_lat", getLat());
		params.put("courier_lng", getLng());
		params.put("group_id", getGroupId());
		params.put("city", getCity());
		params.put("district", getDistrict());
		// The flag is inverted: need_cdata true sends 0 and false sends 1.
		params.put("cdata_flag", need_cdata ? 0 : 1);
		post("/flow/v1_0/order/getMOrderList", params, handler);
	}

	/**
	 * 上拉订单，下拉加载更多都是这个接口
	 *
	 * @param direction
	 *            获取订单列表方向 (up，向上查询 ;down，向下查询；p , 刷新)
	 * @param max_ship_id
	 *            最大ship_id
	 * @param min_ship_id
	 *            最小ship_id
	 * @param handler
	 */
	public static void getMOrderListP(String direction, int min_ship_id,
			int max_ship_id, BaseFDHandler handler) {
		// The arguments arrive as min_ship_id and then max_ship_id. The direction string, for
		// example "up", "down" or "p", decides which bound the server pages from.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("courier_lat", getLat());
		params.put("courier_lng", getLng());
		params.put("group_id", getGroupId());
		params.put("city", getCity());
		params.put("district", getDistrict());
		params.put("direction", direction);
		params.put("min_ship_id", min_ship_id);
		params.put("max_ship_id", max_ship_id);
		post("/flow/v1_0/order/getMOrderListP", params, handler);
	}

	/**
	 * 获取不同技能配送员订单列表，默认第几页，共几页
	 * 
	 * @param skill_id
	 *            技能类型：老版本 0 全部 ; 1 跑腿 ; 2 送货 ; 3 搬运 ; 4 订餐 ; 5 送花 ; 6 维修(保留) ; 7
	 *            排除快送。 新版本 10 全部 ; 11 跑腿 ; 12 送货 ; 13 搬运 ; 14 订餐 ; 15 送花 ; 16 维修
	 * @param index
	 *            第几页：默认第0页
	 * @param count
	 *            多少条：默认10条
	 * @param handler
	 */
	public static void getKOrderList(int skill_id, int index, int count,
			BaseFDHandler handler) {
		// Sends the paging values unchanged, with cdata_flag fixed at 0. Unlike getMOrderList,
		// this list always asks with flag 0.
		Map<String, Object> params = createParamsMap();
		params.put("skill_id", skill_id);
		params.put("index", index);// 默认第0页
		params.put("count", count);// 默认10条
		params.put("user_id", getUserId());
		params.put("city_name", getCity());
		params.put("courier_lat", getLat());
		params.put("courier_lng", getLng());
		params.put("city", getCity());
		params.put("district", getDistrict());
		params.put("cdata_flag", 0);
		params.put("group_id", getGroupId());
		post("/flow/v1_0/order/getKOrderList", params, handler);
	}

	/**
	 * The skill_id argument is sent under the key order_type, together with the stored group id.
	 */
	public static void getAuxiliaryInfo(int skill_id, BaseFDHandler handler) {
		Map<String, Object> params = createParamsMap();
		params.put("group_id", getGroupId());
		params.put("order_type", skill_id);
		post("/flow/v1_1/order/auxiliary", params, handler);
	}

	/**
	 * 创建订单
	 *
	 * @param params
	 *            下单信息
	 * @param handler
	 */
	public static void oneKeyOrder(Map<String, Object> params,
			BaseFDHandler handler) {
		// Posts the caller's map exactly as given, with retry off. Unlike addErrandsOrderX, which
		// uses the same endpoint, it adds no user_id, group_id or order_source.
		post("/flow/v1_1/order/addErrandsOrderX", params, handler, false);
	}

	/**
	 * A new SimpleDateFormat is made per call because instances of that class are not thread-safe.
	 * The pattern gives zero-padded 24-hour text in the device's default time zone.
	 */
	public static String changeDate(long mill) {
		Date date = new Date(mill);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(date);
	}

	/**
	 * 获取个人基本信息
	 * 
	 * @param handler
	 */
	public static void getCustomerProfile(BaseFDHandler handler) {
		get("/flow/v1_0/customer/profile", null, handler);
	}

	/**
	 * 修改基本信息
	 * 
	 * @param name
	 *            昵称
	 * @param gender
	 *            性别
	 * @param headImageFile
	 *            头像文件
	 * @param handler
	 */
	public static void modifyCustomerBasicInfo(String name, int gender,
			File headImageFile, BaseFDHandler handler) {
		// Only fields that carry a value are sent, so a caller can change one field and leave the
		// others alone.
		Map<String, Object> params = createParamsMap();
		if (!TextUtils.isEmpty(name)) {
			params.put("name", name);
		}
		// Gender goes out only when it is 0, 1 or 2. Any other value, such as -1, leaves the
		// server value unchanged.
		if (gender == 1 || gender == 2 || gender == 0) {
			params.put("gender", gender);
		}

		if (headImageFile != null) {
			params.put("head_portrait_pic", headImageFile);
		}
		post("/flow/v1_0/customer/basicInfo", params, handler);
	}

	/**
	 * 修改登录密码
	 * 
	 * @param pwd_old
	 *            旧密码
	 * @param pwd_new
	 *            新密码
	 * @param handler
	 */
	public static void modifyCustomerPassword(String pwd_old, String pwd_new,
			BaseFDHandler handler) {
		Map<String, Object> params = createParamsMap();
		// Reads the id with an explicit default of 0, where other methods call getUserId.
		params.put("user_id", PrefUtil.getInt("user_id", 0));
		params.put("passwd", pwd_old);
		params.put("new_passwd", pwd_new);
		post("/flow/v1_0/user/resetPasswd", params, handler);
	}

	/**
	 * 找回密码
	 * 
	 * @param phnum
	 *            手机号
	 * @param verifycode
	 *            验证码
	 * @param password
	 *            密码
	 * @param handler
	 */
	public static void findPassword(String phnum, String verifycode,
			String password, BaseFDHandler handler) {
		// Uses no stored state: mobile, pin and new password all come from the caller.
		Map<String, Object> params = createParamsMap();
		params.put("mobile", phnum);
		params.put("pin", verifycode);
		params.put("password", password);
		post("/flow/v1_0/user/forgetPasswd", params, handler);
	}

	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 *            手机号
	 * @param voice
	 *            语音验证码 0:否 ，1:是
	 * @param challenage
	 *            gt_challenage
	 * @param validate
	 *            gt_validate
	 * @param seccode
	 *            gt_seccode
	 * @param handler
	 *            回调
	 */
	public static void getSmsCode_0(String mobile, int voice, int gt_status,
			String challenage, String validate, String seccode,
			BaseFDHandler handler) {
		// voice and gt_status are turned into strings, so voice 1 is sent as "1". The three
		// challenge values go under their geetest_ keys.
		Map<String, Object> params = createParamsMap();
		params.put("mobile", mobile);
		params.put("voice", String.valueOf(voice));
		params.put("gt_status", String.valueOf(gt_status));
		params.put("geetest_challenge", challenage);
		params.put("geetest_validate", validate);
		params.put("geetest_seccode", seccode);
		post("/flow/v1_0/user/smscode", params, handler);
	}

	/**
	 * 获取验证码（支持语音验证码、图形验证码）
	 * 
	 * @param mobile
	 *            手机号
	 * @param voice
	 *            语音验证码 0:否 ，1:是
	 * @param challenage
	 *            gt_challenage
	 * @param validate
	 *            gt_validate
	 * @param seccode
	 *            gt_seccode
	 * @param handler
	 *            回调
	 */
	public static void getSmsCode_1(String mobile, int voice, int gt_status,
			String challenage, String validate, String seccode,
			BaseFDHandler handler) {
		// Same body as getSmsCode_0. Only the versioned path differs: v1_1 instead of v1_0.
		Map<String, Object> params = createParamsMap();
		params.put("mobile", mobile);
		params.put("voice", String.valueOf(voice));
		params.put("gt_status", String.valueOf(gt_status));
		params.put("geetest_challenge", challenage);
		params.put("geetest_validate", validate);
		params.put("geetest_seccode", seccode);
		post("/flow/v1_1/user/smscode", params, handler);
	}

	/**
	 * 获取验证码（支持语音验证码、图形验证码、天御）
	 *
	 * @param mobile
	 *            手机号
	 * @param voice
	 *            语音验证码 0:否 ，1:是
	 * @param ccodeStr
	 *            极验验证码
	 * @param tcodeStr
	 *            天御验证码
	 * @param type
	 *            app类型标识
	 * @param handler
	 *            回调
	 */
	public static void getSmsCodeV1_2(String mobile, int voice, String ccodeStr, String tcodeStr, int type, BaseFDHandler handler) {
		// voice goes as a string, while type stays an int. The two verification strings go under
		// ccode and tcode.
		Map<String, Object> params = createParamsMap();
		params.put("mobile", mobile);
		params.put("voice", String.valueOf(voice));//0短信  1语音
		params.put("ccode", ccodeStr);
		params.put("tcode", tcodeStr);
		params.put("type", type);
		post("/flow/v1_2/user/smscode", params, handler);
	}

	/**
	 * 注册
	 * 
	 * @param mobile
	 *            手机号码
	 * @param password
	 *            密码
	 * @param pin
	 *            验证码
	 * @param invitedCode
	 *            邀请码
	 * @param handler
	 *            回调
	 */
	public static void signup(String mobile, String password, String pin,
			String invitedCode, BaseFDHandler handler) {
		// Signs up with the caller's mobile, password and pin.
		Map<String, Object> params = createParamsMap();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("pin", pin);
		// An empty or null invite code is left out, not sent as blank.
		if (!TextUtils.isEmpty(invitedCode)) {
			params.put("invited_code", invitedCode);
		}
		// Along with the device token, signup sends the located city and district read from
		// location_city and location_district, not the chosen city used by login.
		params.put("device_token", DeviceUtils.getIMEI());
		params.put("city", getLocationCity());
		params.put("district", getLocationDistrict());
		post("/flow/v1_0/user/signup", params, handler);
	}

	/**
	 * 启动app上传deviceId
	 */
	public static void uploadDeviceId(JsonRequestListener listener){
		// Uses the private createParams and a raw JsonRequestListener rather than a BaseFDHandler.
		// The map holds only the device token.
		HashMap<String, Object> params = createParams();
		params.put("device_token", DeviceUtils.getIMEI());
		post("/flow/v1_1//user/smscodew", params, listener);
	}

	/**
	 * 获取地址列表
	 * 
	 * @param handler
	 *            回调
	 */
	public static void getAddressList(BaseFDHandler handler) {
		// Asks for the stored user's addresses only.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		post("/flow/v1_0/customer/getAddressList", params, handler);
	}

	/**
	 * 添加地址
	 * 
	 * @param addressInfo
	 *            地址信息
	 * @param handler
	 *            回调
	 */
	public static void addAddress(Map<String, Object> addressInfo,
			BaseFDHandler handler) {
		// Adds user_id into the caller's own map before posting. The map must therefore be
		// non-null and mutable, and the caller sees the extra key afterwards.
		addressInfo.put("user_id", getUserId());
		post("/flow/v1_0/customer/addAddress", addressInfo, handler);
	}

	/**
	 * 修改地址
	 * 
	 * @param addressInfo
	 *            地址信息
	 * @param handler
	 *            回调
	 */
	public static void modifyAddress(Map<String, Object> addressInfo,
			BaseFDHandler handler) {
		// Sends the caller's map as given and adds no user_id, unlike addAddress. The map must
		// already hold whatever ids the server needs.
		post("/flow/v1_0/customer/reviseAddress", addressInfo, handler);
	}

	public static void setDefaultAddress(int addressId, BaseFDHandler handler) {
		// Pairs the stored user id with the chosen address id. deleteAddress sends the same two
		// keys to a different path.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("address_id", addressId);
		post("/flow/v1_0/customer/setDefaultAddress", params, handler);
	}

	/**
	 * 删除地址
	 * 
	 * @param addressId
	 *            地址id
	 * @param handler
	 *            回调
	 */
	public static void deleteAddress(int addressId, BaseFDHandler handler) {
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("address_id", addressId);
		post("/flow/v1_0/customer/deleteAddress", params, handler);
	}

	/**
	 * 获取环信加密密码
	 * 
	 * @param handler
	 *            回调
	 */
	public static void getEasemobSPW(BaseFDHandler handler) {
		// Sends only the user id.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		post("/flow/v1_0/user/easemobSPW", params, handler);
	}

	/**
	 * 获取区域列表
	 * 
	 * @param handler
	 *            回调
	 */
	public static void getGroupList(BaseFDHandler handler) {
		// Sends both sets of places: the located city and district as city and district, and the
		// chosen ones from getCity and getDistrict as show_city and show_district.
		Map<String, Object> params = createParamsMap();
		params.put("city", PrefUtil.getString("location_city"));
		params.put("district", PrefUtil.getString("location_district"));
		params.put("user_lat", getLat());
		params.put("user_lng", getLng());
		params.put("show_city", getCity());
		params.put("show_district", getDistrict());
		params.put("show_icon", PrefUtil.getString("show_icon"));
		params.put("group_id", getGroupId());
		post("/flow/v1_0/group/getGroupList", params, handler);
	}

	/**
	 * 获取区域列表(新)
	 * 
	 * @param handler
	 *            回调
	 */
	public static void getGroupListNew(BaseFDHandler handler) {
		// Same body as getGroupList. Only the versioned path differs: v1_1 instead of v1_0.
		Map<String, Object> params = createParamsMap();
		params.put("city", PrefUtil.getString("location_city"));
		params.put("district", PrefUtil.getString("location_district"));
		params.put("user_lat", getLat());
		params.put("user_lng", getLng());
		params.put("show_city", getCity());
		params.put("show_district", getDistrict());
		params.put("show_icon", PrefUtil.getString("show_icon"));
		params.put("group_id", getGroupId());
		post("/flow/v1_1/group/getGroupList", params, handler);
	}

	/**
	 * 添加账单
	 * 
	 * @param billInfo
	 *            账单信息
	 * @param handler
	 *            回调
	 */
	public static void addOrderExpense(Map<String, Object> billInfo,
			BaseFDHandler handler) {
		// Forwards the caller's bill map unchanged, with no stored values added.
		post("/flow/v1_0/order/addOrderExpense", billInfo, handler);
	}

	/**
	 * 用户切换城市
	 * 
	 * @param city
	 *            城市名
	 * @param district
	 *            区县名
	 * @param handler
	 *            回调
	 */
	public static void geoUpdate(String city, String district,
			BaseFDHandler handler) {
		// Sends the new city and district from the arguments but the stored coordinates. It does
		// not save the new city into preferences.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("user_lat", getLat());
		params.put("user_lng", getLng());
		params.put("city", city);
		params.put("district", district);
		post("/flow/v1_0/user/geoUpdate", params, handler);
	}

	/**
	 * 获取服务价格
	 * 
	 * @param params
	 *            请求参数,参数可以为null
	 * @param type
	 *            订单类型
	 * @param skill_id
	 *            技能类型
	 * @param price_type
	 *            价格类型
	 * @param handler
	 *            回调
	 */
	public static void getServicePrice(Map<String, Object> params, int type,
			int skill_id, int price_type, BaseFDHandler handler) {
		// A null map is replaced with a fresh one. Otherwise the caller's map is filled in place,
		// and any of the keys below that the caller already set are overwritten.
		if (params == null)
			params = createParamsMap();
		params.put("user_id", getUserId());
		// Reads "mobile" directly, so the "def_mobile" override in getMobile does not apply here.
		params.put("mobile", PrefUtil.getString("mobile"));
		params.put("city", getCity());
		params.put("district", getDistrict());
		params.put("order_type", type);
		params.put("skill_type", skill_id);
		params.put("price_type", price_type);
		params.put("group_id", getGroupId());
		post("/flow/v1_0/price/getServicePrice", params, handler);
	}

	/**
	 * Same filling as getServicePrice, plus setype from AndroidPayUtil. It posts to the v1_2
	 * getPrice path instead.
	 */
	public static void getServicePriceMul(Map<String, Object> params, int type,
										  int skill_id, int price_type, BaseFDHandler handler)
	{
		if (params == null)
			params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("mobile", PrefUtil.getString("mobile"));
		params.put("city", getCity());
		params.put("district", getDistrict());
		params.put("order_type", type);
		params.put("skill_type", skill_id);
		params.put("price_type", price_type);
		params.put("group_id", getGroupId());
		params.put("setype", AndroidPayUtil.getSeType());
		post("/flow/v1_2/price/getPrice", params, handler);
	}

	/**
	 * 下单
	 * 
	 * @param params
	 *            下单信息
	 * @param handler
	 *            回调
	 */
	public static void addErrandsOrderX(Map<String, Object> params,
			BaseFDHandler handler) {
		// A null map is allowed and becomes an empty one. A non-null map is changed in place.
		if (params == null) {
			params = createParamsMap();
		}
		// All three location fields are filled from preferences only when group_id is missing. A
		// map that already holds group_id 5 keeps it, and gets no order_city or order_district
		// unless the caller put them in.
		if (!params.containsKey("group_id")) {
			params.put("group_id", getGroupId());
			params.put("order_city", getCity());
			params.put("order_district", getDistrict());
		}
		// Always overwritten, whatever the caller put in for these two keys.
		params.put("user_id", getUserId());
		params.put("order_source", "android");
		// Sent without retry.
		post("/flow/v1_1/order/addErrandsOrderX", params, handler, false);
	}

	public static void getErrandsOrderxV13(AddErrandsOrderRequest bean,BaseFDHandler handler){
		// Copies the bean field by field into a new map; bean must be non-null. user_id and
		// group_id come from the bean, not from preferences.
		Map<String,Object>params=createParamsMap();
		// The three waimai fields go together, and only when waimai_id holds text. bean.num is
		// sent as waimai_num.
		if(!TextUtils.isEmpty(bean.waimai_id)){
			params.put("waimai_id", bean.waimai_id);
			params.put("waimai_pid", bean.waimai_pid);
			params.put("waimai_num", bean.num);
		}

		params.put("sid", bean.sid);
		params.put("user_id", bean.user_id);
		params.put("group_id", bean.group_id);
		params.put("coupon_id", bean.coupon_id);
		params.put("address_id", bean.address_id);
		params.put("supplier_city", bean.supplier_city);
		params.put("supplier_area", bean.supplier_area);
		params.put("supplier_address", bean.supplier_address);
		params.put("suppiler_district", bean.suppiler_district);
		params.put("supplier_name", bean.supplier_name);
		params.put("supplier_phone", bean.supplier_phone);
		params.put("supplier_lng", bean.supplier_lng);
		params.put("supplier_lat", bean.supplier_lat);
		params.put("receiver_area", bean.receiver_area);
		params.put("receiver_address", bean.receiver_address);
		params.put("receiver_name", bean.receiver_name);
		params.put("receiver_phone", bean.receiver_phone);
		params.put("receiver_lng", bean.receiver_lng);
		params.put("receiver_lat", bean.receiver_lat);
		params.put("expected_time", bean.expected_time);
		params.put("order_type", bean.order_type);
		params.put("order_extend_info", bean.order_extend_info);
		params.put("order_expense", bean.order_expense);
		params.put("order_info", bean.order_info);
		params.put("order_source", bean.order_source);
		params.put("order_district", bean.order_district);
		params.put("order_category", bean.order_category);
		params.put("order_fee", bean.order_fee);
		params.put("order_price", bean.order_price);
		params.put("order_city", bean.order_city);
		params.put("ship_distance", bean.ship_distance);
		params.put("service_type", bean.service_type);
		params.put("pay_flag", bean.pay_flag);
		params.put("receiver_info", bean.receiver_info);
		params.put("deliver_type", bean.deliver_type);
		params.put("order_weight", bean.order_weight);
		params.put("edata", bean.edata);
		// Posts to v1_3 with retry off, like the other order-creation calls.
		post("/flow/v1_3/order/addErrandsOrderX", params, handler,false);
	}

	public static void addErrandsOrderXNew(Map<String, Object> params,
			BaseFDHandler handler) {
		// Same filling rules as addErrandsOrderX, posted to the v1_2 path.
		if (params == null) {
			params = createParamsMap();
		}
		if (!params.containsKey("group_id")) {
			params.put("group_id", getGroupId());
			params.put("order_city", getCity());
			params.put("order_district", getDistrict());
		}
		params.put("user_id", getUserId());
		params.put("order_source", "android");
		post("/flow/v1_2/order/addErrandsOrderX", params, handler, false);

	}

	/**
	 * 多件快送下单
	 * 
	 * @param params
	 * @param handler
	 */
	public static void addErrandsOrderXMUL(Map<String, Object> params,
			BaseFDHandler handler) {

		// Same group_id, user_id and order_source handling as addErrandsOrderX, posted to
		// addErrandsOrderMUL.
		if (params == null) {
			params = createParamsMap();
		}
		if (!params.containsKey("group_id")) {
			params.put("group_id", getGroupId());
			params.put("order_city", getCity());
			params.put("order_district", getDistrict());
		}
		params.put("user_id", getUserId());
		params.put("order_source", "android");
		post("/flow/v1_0/order/addErrandsOrderMUL", params, handler, false);
	}

	/**
	 * 多件快送下单
	 * 
	 * @param params
	 * @param handler
	 */
	public static void addErrandsOrderXMULV1_1(Map<String, Object> params,
			BaseFDHandler handler) {
		// Builds the same body and posts to the same addErrandsOrderMUL path as
		// addErrandsOrderXMUL.
		if (params == null) {
			params = createParamsMap();
		}
		if (!params.containsKey("group_id")) {
			params.put("group_id", getGroupId());
			params.put("order_city", getCity());
			params.put("order_district", getDistrict());
		}
		params.put("user_id", getUserId());
		params.put("order_source", "android");
		post("/flow/v1_0/order/addErrandsOrderMUL", params, handler, false);
	}

	/**
	 * 一键叫单多件快送
	 * 
	 * @param params
	 * @param handler
	 */
	public static void addErrandsOrderIM(Map<String, Object> params,
			BaseFDHandler handler) {
		// Same filling rules as addErrandsOrderX, posted to addErrandsOrderIM without retry.
		if (params == null) {
			params = createParamsMap();
		}
		if (!params.containsKey("group_id")) {
			params.put("group_id", getGroupId());
			params.put("order_city", getCity());
			params.put("order_district", getDistrict());
		}
		params.put("user_id", getUserId());
		params.put("order_source", "android");
		post("/flow/v1_0/order/addErrandsOrderIM", params, handler, false);
	}

	/**
	 * 获取子服务列表
	 * 
	 * @param skill_id
	 *            子服务列表
	 * @param handler
	 */
	public static void getSubServiceList(int skill_id, BaseFDHandler handler) {
		// Scopes the sub-service list to the stored city, district and group.
		Map<String, Object> params = createParamsMap();
		params.put("skill_id", skill_id);
		params.put("city", getCity());
		params.put("district", getDistrict());
		params.put("group_id", getGroupId());
		post("/flow/v1_0/order/getSubServiceList", params, handler);
	}

	/**
	 * 滚动图片
	 * 
	 * @param params
	 * @param handler
	 */
	public static void posterPic(Map<String, Object> params,
			BaseFDHandler handler) {
		// Forwards the caller's map unchanged.
		post("/flow/v1_0/courier/posterPic", params, handler);
	}

	/**
	 * 获取欲抢单配送订单详情
	 * 
	 * @param type
	 *            0-待抢单，1-待客户确认订单(!!废弃!!) ，2.预约/代办服务抢单，3.疫苗配送抢单
	 * @param order_id
	 *            订单id
	 * @param shipId
	 *            配送订单id
	 * @param handler
	 *            回调
	 */
	public static void getOrderDetailX(int type, final String order_id,
			int shipId, BaseFDHandler handler) {
		// order_id is a String and ship_id an int. The courier's stored position is added so the
		// server can relate the order to where the courier is.
		Map<String, Object> params = createParamsMap();
		params.put("type", type);
		params.put("order_id", order_id);
		params.put("ship_id", shipId);
		params.put("user_id", getUserId());
		params.put("courier_lat", getLat());
		params.put("courier_lng", getLng());
		post("/flow/v1_0/order/getOrderDetailX", params, handler);
	}

	/**
	 * 配送员修改接单状态
	 * 
	 * @param isFree
	 *            是否空闲
	 * @param handler
	 *            回调
	 */
	public static void statusSwitch(boolean isFree, BaseFDHandler handler) {
		// true is sent as status 2 and false as status 3.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("status", isFree ? 2 : 3);
		post("/flow/v1_0/user/statusSwitch", params, handler);
	}

	/**
	 * 配送员查询配送列表
	 * 
	 * @param handler
	 */
	public static void getCourierOrderList(BaseFDHandler handler) {
		// Sends the stored user id and position only.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("courier_lat", getLat());
		params.put("courier_lng", getLng());
		post("/flow/v1_0/order/getCourierOrderListX", params, handler);
	}

	/**
	 * 完成取件 (配送员点击“已到达指定地点”调用此接口)
	 *
	 * @param params
	 *            首次配送：order_id，ship_id，user_id，latitude，longitude，weight，length,
	 *            width，height， multiples；续件配送：order_id，ship_id，user_id
	 * @param handler
	 *            回调
	 */
	public static void completeFetch(Map<String, Object> params,
			BaseFDHandler handler) {
		// Sends the caller's map unchanged. The caller chooses between the full first-delivery
		// field set and the short continuation set described above.
		post("/flow/v1_0/order/finishFetchX", params, handler);
	}

	/**
	 * 完成取件
	 * 
	 * @param order_id
	 *            订单id
	 * @param shipId
	 *            配送订单id
	 * @param handler
	 *            回调
	 */
	public static void completeFetch(String order_id, int shipId,
			BaseFDHandler handler) {
		// Builds the short continuation form of the request: order_id, ship_id and the stored
		// user_id.
		Map<String, Object> params = createParamsMap();
		params.put("order_id", order_id);
		params.put("ship_id", shipId);
		params.put("user_id", getUserId());
		post("/flow/v1_0/order/finishFetchX", params, handler);
	}

	/**
	 * 抢单接口
	 * 
	 * @param order_id
	 *            订单id
	 * @param shipId
	 *            配送订单id
	 * @param type
	 *            0-服务员处理中(待抢单)，1-客户确认订单
	 * @param handler
	 *            回调
	 */
	public static void grabOrder(String order_id, int shipId, int type,
			BaseFDHandler handler) {
		// Stores the common fields first. The endpoint is chosen by type afterwards.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("courier_lat", getLat());
		params.put("courier_lng", getLng());
		params.put("order_id", order_id);
		params.put("ship_id", shipId);
		String api;
		// type 0 grabs the order and type 1 accepts it.
		if (type == 0) {
			api = "/flow/v1_0/order/grabOrder";
		} else if (type == 1) {
			api = "/flow/v1_0/order/acceptOrder";
		} else {
			api = "";
		}
		post(api, params, handler);
	}

	/**
	 *  信使团队抢单
	 * @param setId
	 *            设置Id
	 *
	 */
	public static void grabOrderSet(int setId, BaseFDHandler handler) {
		// Passes setId as order_set_id, with the stored position under the user_lat and user_lng
		// keys.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("order_set_id", setId);
		params.put("user_lat", getLat());
		params.put("user_lng", getLng());
		post("/flow/v1_0/order/grabOrderSet", params, handler);
	}

	/**
	 * 配送员确认取件码
	 * 
	 * @param order_id
	 *            订单id
	 * @param ship_id
	 *            配送id
	 * @param code
	 *            取件码
	 * @param handler
	 *            回调
	 */
	public static void submitOrderCode(String order_id, int ship_id,
			String code, BaseFDHandler handler) {
		// No user id is sent. The order, ship id, code and courier position identify the check.
		Map<String, Object> params = createParamsMap();
		params.put("order_id", order_id);
		params.put("ship_id", ship_id);
		params.put("code", code);
		params.put("courier_lat", getLat());
		params.put("courier_lng", getLng());
		post("/flow/v1_0/order/submitOrderCode", params, handler);
	}

	/**
	 * 获取订单数量信息
	 * 
	 * @param handler
	 */
	public static void getCountInfo(BaseFDHandler handler) {
		// Posts with a null map, so no stored value goes along.
		post("/flow/v1_0/user/getCountInfo", null, handler);
	}

	/**
	 * 获取钱包信息
	 * 
	 * @param handler
	 *            回调
	 */
	public static void getMyWalletX(BaseFDHandler handler) {
		// Sends only the user id.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		post("/flow/v1_0/user/getMyWalletX", params, handler);
	}

	/**
	 * 获取账户信息
	 * 
	 * @param handler
	 *            回调
	 */
	public static void getPayAccount(BaseFDHandler handler) {
		// Sends only the user id.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		post("/flow/v1_0/user/getPayAccount", params, handler);
	}

	/**
	 * 绑定支付平台账户
	 * 
	 * @param pay_id
	 *            支付ID
	 * @param bank_khh
	 *            开户行
	 * @param bank_khh_address
	 *            开户行地址
	 * @param username
	 *            用户名
	 * @param pay_type
	 *            支付类型 3.银行卡
	 * @param handler
	 *            回调
	 */
	public static void bindingAccount(String pay_id, String username,
			int pay_type, String bank_khh, String bank_khh_address,
			BaseFDHandler handler) {
		// The account holder's name is sent under pay_name.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("pay_id", pay_id);
		params.put("pay_name", username);
		params.put("pay_type", pay_type);
		// The bank branch fields are added only for pay_type 3. Other types send just pay_id,
		// pay_name and pay_type.
		if (pay_type == 3) {
			params.put("bank_khh", bank_khh);
			params.put("bank_khh_address", bank_khh_address);
		}
		post("/flow/v1_0/user/bindingAccount", params, handler);
	}

	/**
	 * 填写并修改信使信息
	 * 
	 * @param params
	 *            参数map
	 * @param handler
	 */
	public static void fillin(Map<String, Object> params, BaseFDHandler handler) {
		// Forwards the caller's map unchanged. getCourierFillin reads from the same path with GET.
		post("/flow/v1_1/courier/fillin", params, handler);
	}

	/**
	 * 注销登录
	 * 
	 * @param handler
	 *            回调
	 */
	public static void logout(BaseFDHandler handler) {
		// Only tells the server. No preference values are cleared here.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		post("/flow/v1_0/user/logout", params, handler);
	}

	/**
	 * 登录接口
	 * 
	 * @param mobile
	 *            手机号
	 * @param pwdOrVercifyCode
	 *            密码或者输入的验证码（根据是否采用密码登录来判断）
	 * @param loginWithPassword
	 *            是否采用账号密码登录
	 * @param handler
	 *            回调
	 */
	public static void login(String mobile, String pwdOrVercifyCode,
			boolean loginWithPassword, BaseFDHandler handler) {
		Map<String, Object> params = createParamsMap();
		params.put("mobile", mobile);
		// The credential goes under "password" or "verifycode" depending on the flag, never under
		// both.
		if (loginWithPassword) {
			params.put("password", pwdOrVercifyCode);
		} else {
			params.put("verifycode", pwdOrVercifyCode);
		}
		// Adds the stored position, the chosen city and district, and the device token to the
		// login request.
		params.put("user_lat", getLat());
		params.put("user_lng", getLng());
		params.put("city", getCity());
		params.put("district", getDistrict());
		params.put("device_token", DeviceUtils.getIMEI());
		post("/flow/v1_1/user/login", params, handler);
	}

	/**
	 * 【灰度调度】登录接口
	 *
	 * @param mobile
	 *            手机号
	 * @param handler
	 *            回调
	 */
	public static void hideLogin(String mobile, BaseFDHandler handler) {
		// Sends only the mobile number and device token, with no password or code.
		Map<String, Object> params = createParamsMap();
		params.put("mobile", mobile);
		params.put("device_token", DeviceUtils.getIMEI());
		post("/flow/v1_0/user/hide/login", params, handler);
	}

	/**
	 * 申请提现
	 * 
	 * @param pay_id
	 *            支付账户id
	 * @param amount
	 *            提现金额
	 * @param pay_type
	 *            支付方式（1.支付宝,2.微信,3.银行卡）
	 * @param handler
	 *            回调
	 */
	public static void applyWithdrawals(String pay_id, float amount,
			int pay_type, BaseFDHandler handler) {
		// amount is a float and goes into the map as a Float.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("pay_id", pay_id);
		params.put("amount", amount);
		params.put("pay_type", pay_type);
		post("/flow/v1_0/user/applyWithdrawals", params, handler);
	}

	/**
	 * 获取提现记录
	 * 
	 * @param handler
	 *            回调
	 */
	public static void getWDHistory(BaseFDHandler handler) {
		// Sends only the user id.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		post("/flow/v1_0/user/getWDHistoryX", params, handler);
	}

	/**
	 * 获取钱包历史记录
	 * 
	 * @param which
	 *            1 收入，2 支出，3 账单，4 信宝转入
	 * @param month
	 *            几月
	 * @param year
	 *            哪一年
	 * @param handler
	 *            回调
	 */
	public static void getWalletHistory(final int which, int year, int month,
										BaseFDHandler handler) {
		// The map is built before the endpoint is chosen.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("month", month);
		params.put("year", year);
		String api;
		// which 1 to 4 picks one of four record endpoints.
		switch (which) {
			case 1:
				api = "/flow/v1_0/user/getWalletIRec";
				break;
			case 2:
				api = "/flow/v1_0/user/getWalletERec";
				break;
			case 3:
				api = "/flow/v1_0/user/getWalletBRec";
				break;
			case 4:
				api = "/flow/v1_0/user/getWXTRec";
				break;
			default:
				// For any other value the method returns without sending a request, so the handler
				// is never called.
				return;
		}
		post(api, params, handler);
	}

	/**
	 * 收入，支出账单接口（新）
	 *
	 * @param year
	 *            哪一年
	 * @param month
	 *            几月
	 * @param day
	 *            哪一天
	 * @param page
	 *            第几页
	 * @param handler
	 *            回调
	 */
	public static void getBillHistory(int year, int month, int day, int page,
			BaseFDHandler handler) {
		// Sends all four date and page values to the v1_1 record path.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("month", month);
		params.put("year", year);
		params.put("day", day);
		params.put("page", page);
		post("/flow/v1_1/user/getWalletBRec", params, handler);
	}

	/**
	 * 收入，支出账单接口（搜索）
	 *
	 * @param year
	 *            哪一年
	 * @param month
	 *            几月
	 * @param day
	 *            哪一天
	 * @param page
	 *            第几页
	 * @param content
	 *            搜索的内容
	 * @param handler
	 *            回调
	 */
	public static void billSearch(int year, int month, int day,
								  int page, String content, BaseFDHandler handler) {
		// Adds a fixed device "android" and the free-text search content to the date and page
		// fields.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("device", "android");
		params.put("month", month);
		params.put("year", year);
		params.put("day", day);
		params.put("page", page);
		params.put("content", content);
		post("/flow/v1_0/user/record_search", params, handler);
	}

	/**
	 * 信宝明细
	 *
	 * @param is_income
	 *            0为支出，1为收入
	 * @param year
	 *            哪一年
	 * @param month
	 *            几月
	 * @param page_num
	 *            分页
	 * @param handler
	 *            回调
	 */
	public static void getWalletHistoryNew(int is_income, int year, int month,
			int page_num, BaseFDHandler handler) {
		// A GET whose page size is fixed at 20. With page_num 3, for example, the server is asked
		// for the third block of 20.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("month", month);
		params.put("year", year);

		params.put("is_income", is_income);
		params.put("page_num", page_num);
		params.put("page_size", 20);

		get("/flow/v1_0/user/wallet/record", params, handler);
	}

	/**
	 * 信宝明细详情
	 * 
	 * @param order_no
	 *            信宝明细item中的order_no;
	 * @param handler
	 *            回调
	 */
	public static void getWalletHistoryDetail(String order_no,
			BaseFDHandler handler) {
		// Looks up one record by the order_no taken from a list item.
		Map<String, Object> params = createParamsMap();
		params.put("order_no", order_no);
		get("/flow/v1_0/user/wallet/record/detail", params, handler);
	}

	/**
	 * 查询用户优惠券列表
	 * 
	 * @param params
	 *            查询参数
	 * @param handler
	 *            回调
	 */
	public static void getMyCouponList(Map<String, Object> params,
			BaseFDHandler handler) {
		// Fills the caller's map in place. There is no null check here, so a null map fails at
		// this line.
		params.put("user_id", getUserId());
		params.put("mobile", PrefUtil.getString("mobile"));
		params.put("group_id", getGroupId());
		params.put("city", getCity());
		params.put("district", getDistrict());
		post("/flow/v1_0/coupon/getMyCouponList", params, handler);
	}

	/**
	 * Builds its own map, so it avoids getMyCouponList's non-null requirement, and posts to the
	 * same endpoint.
	 */
	public static void getMyCouponListNew(int stype, int category, BaseFDHandler handler) {
		Map<String, Object> params = createParamsMap();
		params.put("stype", stype);
		// Zero or negative categories send no category at all.
		if (category > 0) {
			// 优惠券类型 1.指定区域优惠券 2，跑腿 3.保险 4.送货 5.挂号 6.搬运 7.家政 8.接送 9.派现券 10.满送优惠券 11.充值优惠券 12.大件物流 13.绿色出行-单车
			params.put("category", category);
		}
		params.put("user_id", getUserId());
		params.put("mobile", PrefUtil.getString("mobile"));
		params.put("group_id", getGroupId());
		params.put("city", getCity());
		params.put("district", getDistrict());
		post("/flow/v1_0/coupon/getMyCouponList", params, handler);
	}
	/**
	 * 获取已完成订单
	 * 
	 * @param year
	 *            哪一年
	 * @param month
	 *            几月
	 * @param handler
	 *            回调
	 */
	public static void getCompletedOrder(int year, int month,
			BaseFDHandler handler) {
		// Sends the stored user id with the given year and month.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("year", year);
		params.put("month", month);
		post("/flow/v1_0/order/getMonthOrdersX", params, handler);
	}

	/**
	 * 获取可投保产品信息
	 * 
	 * @param type
	 *            1.提货保险
	 * @param handler
	 */
	public static void getProduct(int type, BaseFDHandler handler) {
		// Sends the stored user, city and district with the product type.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("city", getCity());
		params.put("district", getDistrict());
		params.put("type", type);
		post("/flow/v1_0/insurance/getProduct", params, handler);
	}

	/**
	 * 用户购买新的保险订单接口
	 * 
	 * @param days
	 *            购买天数
	 * @param priceTotal
	 *            获取保额时的单价
	 * @param product_no
	 *            getProduct方法所有数组中保险产品id
	 * @param handler
	 *            回调
	 */
	public static void addInsurance(int days, double priceTotal,
			String product_no, BaseFDHandler handler) {
		// days is sent as nums and priceTotal as price.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("product_no", product_no);
		params.put("nums", days);
		params.put("price", priceTotal);
		post("/flow/v1_0/insurance/addInsurance", params, handler);
	}

	/**
	 * 获取保险列表
	 * 
	 * @param handler
	 */
	public static void getMyInsurance(BaseFDHandler handler) {
		// Sends only the user id.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		post("/flow/v1_0/insurance/getMyInsurance", params, handler);
	}

	/**
	 * 添加图片
	 * 
	 * @param picFile
	 *            图片文件
	 * @param handler
	 *            回调
	 */
	public static void addPicture(File picFile, BaseFDHandler handler) {
		// Sends only the file, under the key "pic", with no user id.
		Map<String, Object> params = createParamsMap();
		params.put("pic", picFile);
		post("/flow/v1_0/order/addPicture", params, handler);
	}

	/**
	 * 用户对服务菜单的增删改查接口
	 * 
	 * @param params
	 *            请求参数
	 * @param handler
	 *            请求回调
	 */
	public static void optUserService(Map<String, Object> params,
			BaseFDHandler handler) {
		// Adds user_id to the caller's map in place. delUserService and onOffUserService build
		// their own maps for the same endpoint.
		params.put("user_id", getUserId());
		post("/flow/v1_0/service/optUserService", params, handler);
	}

	/**
	 * 删除技能
	 * 
	 * @param service_id
	 *            技能id
	 * @param handler
	 *            回调
	 */

	public static void delUserService(int service_id, BaseFDHandler handler) {
		// The option is fixed to "del" for this call.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("option", "del");
		params.put("service_id", service_id);
		post("/flow/v1_0/service/optUserService", params, handler);
	}

	/**
	 * 隐藏或显示技能
	 * 
	 * @param service_id
	 *            技能id
	 * @param option
	 *            操作 on(打开),off(隐藏)
	 * @param handler
	 *            回调
	 */
	public static void onOffUserService(int service_id, String option,
			BaseFDHandler handler) {
		// The caller passes the option string, "on" or "off" per the doc comment, straight
		// through.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("option", option);
		params.put("service_id", service_id);
		post("/flow/v1_0/service/optUserService", params, handler);
	}

	/**
	 * 获取用户的服务列表
	 * 
	 * @param handler
	 */
	public static void getUserService(BaseFDHandler handler) {
		// Sends only the user id.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		post("/flow/v1_0/service/getUserService", params, handler);
	}

	/**
	 * 获取服务菜单
	 * 
	 * @param handler
	 */
	public static void getSMenu(String city, String district,
			BaseFDHandler handler) {
		// Uses the caller's city and district, not the stored ones.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("city", city);
		params.put("district", district);
		post("/flow/v1_1/service/getSMenu", params, handler);
	}

	/**
	 * 获取用户服务菜单
	 *
	 * @param group_id
	 *            组id
	 * @param handler
	 *            回调
	 */
	public static void getUserMenu(int group_id, String lng, String lat,
			BaseFDHandler handler) {
		// The coordinates come in as Strings and are sent as given, unlike most calls, which send
		// stored floats.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("user_lng", lng);
		params.put("user_lat", lat);
		params.put("group_id", group_id);
		post("/flow/v1_0/user/getUserMenu", params, handler);
	}

	/**
	 * 获取附近服务者
	 * 
	 * @param index
	 *            第几页
	 * @param count
	 *            每页多少条
	 * @param areaLatLng
	 *            区域坐标，为null时使用当前定位
	 * @param handler
	 *            回调
	 */
	public static void getNearbyServicers(int index, int count,
			LatLng areaLatLng, String city, String district,
			BaseFDHandler handler) {
		// Reads the location once, so user_lat and area_lat come from the same read.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		float lat = getLat();
		float lng = getLng();
		params.put("user_lat", lat);
		params.put("user_lng", lng);
		// With areaLatLng null, the area falls back to the stored location widened to double. A
		// stored 30.5f, for example, is sent as both user_lat and area_lat.
		params.put("area_lat", areaLatLng == null ? (double) lat : areaLatLng.latitude);
		params.put("area_lng", areaLatLng == null ? (double) lng : areaLatLng.longitude);
		params.put("city", city);
		params.put("district", district);
		params.put("group_id", getGroupId());
		params.put("index", index);
		params.put("count", count);
		post("/flow/v1_0/service/getNearbyServicers", params, handler);
	}

	/**
	 * 获取全部信使列表
	 *
	 * @param handler
	 */
	public static void getAllCourierList(BaseFDHandler handler) {
		// Sends the stored group, position, city and district; the position goes under latitude
		// and longitude.
		Map<String, Object> params = createParamsMap();
		params.put("group_id", getGroupId());
		params.put("latitude", getLat());
		params.put("longitude", getLng());
		params.put("city", getCity());
		params.put("district", getDistrict());
		post("/flow/v1_0/courier/getAllCourierList", params, handler);
	}

	/**
	 * 获取某组信使列表，支持筛选排序
	 *
	 * @param areaLocation
	 *            区域坐标，为null时使用当前定位
	 * @param skillFilterStr
	 *            筛选，技能名
	 * @param sortFilter
	 *            筛选，排序
	 * @param isOnline
	 *            筛选，是否有信使在线 0：不筛选 1：筛选
	 * @param handler
	 * @param index
	 *            默认从0开始
	 */
	public static void getServicersList(LatLng areaLocation,
			String skillFilterStr, String sortFilter, int isOnline, int index,
			BaseFDHandler handler) {
		// The filter strings go under skill and sort, and isOnline goes under online, as given.
		Map<String, Object> params = createParamsMap();
		params.put("group_id", getGroupId());
		params.put("skill", skillFilterStr);
		params.put("sort", sortFilter);
		params.put("online", isOnline);
		params.put("index", index);
		float lat = getLat();
		float lng = getLng();
		params.put("user_lat", lat);
		params.put("user_lng", lng);
		// The same null fallback as getNearbyServicers: no area means the stored location.
		params.put("area_lat", areaLocation == null ? (double) lat : areaLocation.latitude);
		params.put("area_lng", areaLocation == null ? (double) lng : areaLocation.longitude);
		params.put("city", getCity());
		params.put("district", getDistrict());
		post("/flow/v1_0/service/getServicersList", params, handler);
	}

	/**
	 * 获取用户订单列表
	 *
	 * @param type
	 *            订单类型 1为全部 2待支付 3待评价 4发布中 5配送中 6预约中
	 * @param index
	 *            默认从0开始
	 * @param count
	 *            默认10条，当前条数
	 * @param handler
	 *            回调
	 */
	public static void getUserOrderList(int type, int index, int count,
			BaseFDHandler handler) {
		// POST form with index, type and count.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("index", index);
		params.put("type", type);
		params.put("count", count);
		post("/flow/v1_0/order/getUserOrderList", params, handler);
	}

	public static void getUserOrderListNew(int type, int index, int count,
			BaseFDHandler handler) {
		// Sends the user id as "uid" and GETs the v1_5 path with only index and type.
		Map<String, Object> params = createParamsMap();
		params.put("uid", getUserId());
		params.put("index", index);
		params.put("type", type);
		get("/flow/v1_5/order/getUserOrderList", params, handler);
	}

	/**
	 * 完结订单
	 *
	 * @param orderId
	 * @param handler
	 */
	public static void finishOrder(String orderId, BaseFDHandler handler) {
		// The order id is sent under the short key "oid".
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("oid", orderId);
		post("/flow/v1_1/order/finishOrder", params, handler);
	}

	/**
	 * 获取订单列表详情
	 * 
	 * @param orderId
	 *            订单id
	 * @param shipId
	 *            配送id
	 * @param handler
	 *            回调
	 */
	public static void getUserOrderDetail(String orderId, int shipId,
			BaseFDHandler handler) {
		// Sends the order, the ship id and the stored user id to the v1_1 detail path.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("order_id", orderId);
		params.put("ship_id", shipId);
		post("/flow/v1_1/order/getUserOrderDetail", params, handler);
	}

	/**
	 * 用户 取消 订单
	 * 
	 * @param order_id
	 *            订单ID
	 * @param ship_id
	 *            配送ID
	 * @param m
	 *            是否合单 0 否 ; 1 是
	 * @param reason
	 *            取消订单的理由
	 * @param handler
	 */
	public static void cancelOrderNew(String order_id, int ship_id, int m,
			String reason, BaseFDHandler handler) {
		// The v1_1 variant carries the merge flag m and keeps the default retry policy.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("reason", reason);
		params.put("order_id", order_id);
		params.put("ship_id", ship_id);
		params.put("m", m);
		post("/flow/v1_1/order/cancelOrder", params, handler);
	}

	/**
	 *
	 * @param order_id
	 *            订单ID
	 * @param ship_id
	 *            配送ID
	 * @param reason
	 *            取消订单的理由
	 * @param handler
	 */
	public static void cancelOrder(String order_id, int ship_id, String reason,
			BaseFDHandler handler) {
		// The v1_0 variant has no merge flag and turns retry off.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("reason", reason);
		params.put("order_id", order_id);
		params.put("ship_id", ship_id);
		post("/flow/v1_0/order/cancelOrder", params, handler, false);
	}

	/**
	 * 付款完成订单
	 * 
	 * @param oid
	 *            订单id
	 * @param shipId
	 *            配送订单id
	 * @param pay_channel
	 *            支付编码
	 * @param payJson
	 *            支付信息
	 * @param paymentFee
	 * @param handler
	 *            回调
	 */
	public static void addOrderFee(String oid, int shipId, String pay_channel,
			String payJson, int paymentFee, BaseFDHandler handler) {
		// The pay JSON is included only when non-empty. amount is the int paymentFee.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("order_id", oid);
		params.put("ship_id", shipId);
		params.put("pay_channel", pay_channel);
		if (!TextUtils.isEmpty(payJson))
			params.put("pay", payJson);
		params.put("amount", paymentFee);
		post("/flow/v1_0/order/addOrderFee", params, handler);
	}

	public static void addOrderFeeNew(String oid, int amount,
			String pay_channel, String openid, String pay,
			BaseFDHandler handler) {
		// openid is always put, even when null, while pay is left out when empty.
		Map<String, Object> params = createParamsMap();
		params.put("oid", oid);
		params.put("amount", amount);
		params.put("pay_channel", pay_channel);
		params.put("openid", openid);
		if (!TextUtils.isEmpty(pay)) {
			params.put("pay", pay);
		}
		post("/flow/v1_1/order/addOrderFee", params, handler);
	}

	/**
	 * 支付完毕结单
	 *
	 * @param request
	 *            传的参数
	 */
	public static void addOrderFee(AddOrderFeeRequest request,
			BaseFDHandler handler) {
		// Sends the same keys to the same v1_1 endpoint as addOrderFeeNew, read from a request
		// bean instead of separate arguments.
		Map<String, Object> params = createParamsMap();
		params.put("amount", request.amount);
		params.put("oid", request.oid);
		params.put("pay_channel", request.pay_channel);
		params.put("openid", request.openid);
		if (!TextUtils.isEmpty(request.pay))
			params.put("pay", request.pay);

		post("/flow/v1_1/order/addOrderFee", params, handler);
	}

	/**
	 * 获取信使位置
	 * 
	 * @param courier_id
	 *            信使id
	 * @param Handler
	 */
	public static void getCourierLocation(int courier_id,
			BaseFDHandler Handler) {
		// The courier id is sent under user_id, so this asks about that courier, not about the
		// signed-in user.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", courier_id);
		get("/flow/v1_0/user/getLocation", params, Handler);
	}

	/**
	 * 信使行为(发送到达等)
	 *
	 * @param opt
	 *            0-开始联系，1-异常情况，2-订单完成
	 * @param reason
	 *            异常情况
	 * @param order_id
	 *            客户请求时的order_id
	 * @param ship_id
	 *            配送id
	 * @param amount
	 *            预估费用(订单完成用到)
	 * @param handler
	 */
	public static void respIMOrder(int opt, String reason, String order_id,
			int ship_id, float amount, BaseFDHandler handler) {
		// The base fields are sent for every opt.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("order_id", order_id);
		params.put("ship_id", ship_id);
		params.put("opt", opt);
		// reason is added only for opt 1 and amount only for opt 2. opt 0 sends neither.
		if (opt == 1) {
			params.put("reason", reason);
		}
		if (opt == 2) {
			params.put("amount", amount);
		}
		// Adds the stored position to every opt.
		params.put("user_lat", getLat());
		params.put("user_lng", getLng());
		post("/flow/v1_0/order/respIMOrder", params, handler);
	}

	/**
	 * 获取服务详情
	 * 
	 * @param user_id
	 *            信使id
	 * @param service_id
	 *            服务id
	 * @param handler
	 */
	public static void getServiceDetail(int user_id, int service_id,
			BaseFDHandler handler) {
		// user_id here is the servicer's id passed in, not the stored one.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", user_id);
		params.put("service_id", service_id);
		post("/flow/v1_0/service/getServicersDetail", params, handler);
	}

	/**
	 * 校验信使版本号
	 *
	 * @param courier_id
	 *            信使id
	 * @param handler
	 */
	public static void checkCourierVersion(String courier_id,
			BaseFDHandler handler) {
		// The courier id is a String argument, not the stored int id.
		Map<String, Object> params = createParamsMap();
		params.put("courier_id", courier_id);
		post("/flow/v1_0/courier/checkVersion", params, handler);
	}

	/**
	 * 获取客服电话列表
	 * 
	 * @param handler
	 */
	public static void getCustomerService(BaseFDHandler handler) {
		// Sends only the user id.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		post("/flow/v1_0/user/getCustomerService", params, handler);
	}

	/**
	 * 获取银行列表
	 * 
	 * @param handler
	 */
	public static void getBankList(BaseFDHandler handler) {
		// Sends only the user id.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		post("/flow/v1_0/user/getBankList", params, handler);
	}

	/**
	 * 打赏服务者
	 * 
	 * @param toWho
	 *            被打赏的服务者
	 * @param pay_channel
	 *            支付渠道
	 * @param amount
	 *            金额
	 * @param handler
	 *            回调
	 */
	public static void reward(int toWho, String pay_channel, float amount,
			BaseFDHandler handler) {
		// toWho is sent as courier_id, and the stored user as the payer.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("courier_id", toWho);
		params.put("amount", amount);
		params.put("pay_channel", pay_channel);
		post("/flow/v1_0/user/reward", params, handler);
	}

	/**
	 * 获取主页快送按钮上的 详细信息
	 * 
	 * @param params
	 *            请求map
	 * @param handler
	 *            回调
	 */
	public static void getErrandsInfoPage(Map<String, Object> params,
			BaseFDHandler handler) {
		// Forwards the caller's map unchanged.
		post("/flow/v1_0/user/getErrandsInfoPage", params, handler);
	}

	/**
	 * 查询证件照
	 *
	 * @param handler
	 */
	public static void photoInfo(BaseFDHandler handler) {
		// Sends only the user id.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		post("/flow/v1_0/courier/photoInfo", params, handler);
	}

	/**
	 * 上传证件照
	 *
	 * @param pic
	 *            文件
	 * @param pic_type
	 *            上传类型 1.头像 ，2.身份证正面照 ，3.身份照反面照 ，4.信使录取通知书
	 * @param handler
	 */
	public static void photoUpload(File pic, int pic_type, BaseFDHandler handler) {
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		// A null file is left out, so only pic_type and user_id are sent.
		if (pic != null) {
			params.put("pic", pic);
		}
		params.put("pic_type", pic_type);
		post("/flow/v1_0/courier/photoUpload", params, handler);
	}

	/**
	 * 充值
	 *
	 * @param amount
	 *            金额
	 * @param pay_channel
	 *            支付标识
	 * @param handler
	 *            回调
	 */
	public static void recharge(float amount, String pay_channel,
			BaseFDHandler handler) {
		// Sends the stored user with the amount and channel.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("amount", amount);
		params.put("pay_channel", pay_channel);
		post("/flow/v1_0/user/recharge", params, handler);
	}

	/**
	 * 查询充值规则
	 *
	 * @param handler
	 */
	public static void rechargeRule(BaseFDHandler handler) {
		// Sends only the group id.
		Map<String, Object> params = createParamsMap();
		params.put("group_id", getGroupId());
		post("/flow/v1_0/user/rechargerule", params, handler);
	}

	/**
	 * 【微信登陆】获取微信access_token
	 *
	 * @param listener
	 *            回调
	 * @param code
	 *            微信返回的code
	 */
	public static void getWxAccessToken(String code, JsonRequestListener listener) {
		// Builds the token URL by plain concatenation. The code is appended without URL encoding,
		// and the whole URL goes through getDirect, so NetHelper's host is not applied.
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token";
		url += ("?appid=" + "YOUR_WX_APP_ID");
		url += ("&secret=" + "YOUR_WX_APP_SECRET");
		url += ("&code=" + code);
		url += ("&grant_type=" + "authorization_code");
		getDirect(url, listener);
	}

	/**
	 * 【微信登陆】获取用户信息
	 *
	 * @param listener
	 *            回调
	 * @param access_token
	 * @param openID
	 */
	public static void getWxUserinfo(String access_token, String openID,JsonRequestListener listener) {
		// Fills both %s slots in order: the token first, then the openid. Neither value is
		// encoded.
		String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",access_token,openID);
		getDirect(url, listener);
	}

	/**
	 * 绑定微信openid
	 * @param openID
	 * @param wx_name
	 * @param wx_head
	 * @param handler
	 */
	public static void bindWxOpenID(String openID, String wx_name, String wx_head, BaseFDHandler handler) {
		// Links the WeChat identity fields to the stored user.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("wx_openid", openID);
		params.put("wx_name", wx_name);
		params.put("wx_head", wx_head);
		post("/flow/v1_0/user/bindOpenID", params, handler);
	}

	/**
	 * 获取跑腿代付二维码地址
	 * 
	 * @param courier_id
	 *            配送员id
	 * @param order_id
	 *            订单id
	 * @param ship_id
	 *            配送id
	 * @param handler
	 */
	public static void paymentQRCode(int courier_id, String order_id,
			int ship_id, BaseFDHandler handler) {
		// courier_id comes from the argument, not from preferences.
		Map<String, Object> params = createParamsMap();
		params.put("courier_id", courier_id);
		params.put("order_id", order_id);
		params.put("ship_id", ship_id);
		post("/flow/v1_0/order/paymentQRcode", params, handler);
	}

	/**
	 * 获取极验验证字符串
	 *
	 * @param handler
	 */
	public static void getGeeTestVerifycode(BaseFDHandler handler) {
		// Posts with no parameters.
		post("/flow/v1_0/user/verifycode", null, handler);
	}

	/**
	 * 获取商家配置
	 *
	 * @param handler
	 */
	public static void getMerchantConfig(BaseFDHandler handler) {
		// GET reads the merchant settings. postMerchantConfig writes to the same path with POST.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		get("/flow/v1_1/merchant/config", params, handler);
	}

	/**
	 * 提交商家配置
	 *
	 * @param ds_flag
	 *            指派配送员 1需要，0不需要
	 * @param fcode_flag
	 *            收件人需要取件码 1需要，0不需要
	 * @param handler
	 */
	public static void postMerchantConfig(int ds_flag, int fcode_flag,
			BaseFDHandler handler) {
		// Both flags use 1 for needed and 0 for not needed.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("ds_flag", ds_flag);
		params.put("fcode_flag", fcode_flag);
		post("/flow/v1_1/merchant/config", params, handler);
	}

	/**
	 * 查询新人任务
	 * 新人任务，统一查询新手任务进度接口
	 * 返回内容是个数组，每个object包含了一组新人任务数据
	 *
	 * @param handler
	 */
	public static void getNoviceTask(BaseFDHandler handler){
		// Sends only the user id.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		post("/flow/v1_0/user/novicetask", params, handler);
	}

	/**
	 * 上传通讯录
	 *
	 * @param contacts_name
	 *            通信录：姓名
	 * @param contacts_mobile
	 *            通信录：手机号
	 * @param handler
	 */
	public static void uploadContacts(String contacts_name, String contacts_mobile, BaseFDHandler handler){
		// One name and mobile pair is sent per call.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("contacts_name", contacts_name);
		params.put("contacts_mobile", contacts_mobile);
		post("/flow/v1_0/user/contacts", params, handler);
	}

	/**
	 * 获取抢单详情
	 * @param handler
	 */
	public static void getGrabData(BaseFDHandler handler) {
		// Sends only the user id.
		Map<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		post("/flow/v1_0/courier/grabData", params, handler);
	}

	/**
	 * 获取app更新信息
	 * @param listener
	 */
	public static void checkAppUpdate(JsonRequestListener listener) {
		// Sends the device info as agent to the /lbs service path rather than /flow.
		HashMap<String, Object> params = createParams();
		params.put("agent", DeviceUtils.getDeviceInfo());
		post("/lbs/v1_0/update/checkUpdate", params, listener);
	}

	/**
	 * Private twin of createParamsMap that also returns a new HashMap each call. Methods use the
	 * two interchangeably.
	 */
	private static HashMap<String, Object> createParams(){
		return new HashMap<String, Object>();
	}

	/**
	 * 服务器切换检测接口
	 * @param host
	 * @param listener
	 */
	public static void checkHost(String host, JsonRequestListener listener){
		// Joins the host and path as plain text: a host of "h" gives "h/flow/v1_0/flow/index". A
		// trailing slash on host therefore gives a double slash.
		getDirect(host + "/flow/v1_0/flow/index", listener);
	}

	/**
	 * 百度联通测试接口
	 * @param listener
	 */
	public static void checkBaidu(JsonRequestListener listener){
		// Fetches a fixed public page as a reachability test, independent of the app's own host.
		getDirect("http://www.baidu.com", listener);
	}

	/**
	 * 代付状态查询
	 *
	 * @param oid
	 *            订单id
	 * @param third_id
	 *            第三方支付id
	 * @param handler
	 */
	public static void goPayStatus(String oid, String third_id,
			BaseFDHandler handler) {
		// Queries the status on the /trade service path with retry off.
		HashMap<String, Object> params = createParamsMap();
		params.put("user_id", getUserId());
		params.put("oid", oid);
		params.put("third_id", third_id);

		post("/trade/v1_0/trade/payStatus", params, handler, false);
	}

	/**
	 * 跑腿付款
	 */
	public static void goPay(Map<String, Object> params, BaseFDHandler handler) {
		// Only group_id is filled when missing, unlike addErrandsOrderX, which also adds
		// order_city and order_district.
		if (params == null)
			params = createParamsMap();
		if (!params.containsKey("group_id")) {
			params.put("group_id", getGroupId());
		}
		params.put("user_id", getUserId());
		params.put("order_source", "android");
		// Posts the cashier request with retry off.
		post("/trade/v1_1/trade/cashier", params, handler, false);
	}

	/**
	 * 获取区域详情
	 * @param listener
	 */
	public static void getGroupInfo(JsonRequestListener listener, String city,
									String district, int group_id, double user_lat,
									double user_lng) {
		// Takes every value, coordinates included, from the arguments rather than from
		// preferences.
		Map<String, Object> params = createParams();
		params.put("city", city);
		params.put("district", district);
		params.put("group_id", group_id);
		params.put("user_lat", user_lat);
		params.put("user_lng", user_lng);
		post("/flow/v1_1/group/getGroupInfo", params, listener);
	}

	/**
	 * Located city from "location_city", as opposed to the chosen city that getCity reads.
	 */
	private static String getLocationCity(){
		return PrefUtil.getString("location_city");
	}

	/**
	 * Located district from "location_district", paired with getLocationCity.
	 */
	private static String getLocationDistrict(){
		return PrefUtil.getString("location_district");
	}

	/**
	 * 获取分享订单详情
	 * @param listener
	 * @param skillid
	 * @param order_id
	 */
	public static void getShareOrder(JsonRequestListener listener, int skillid, String order_id) {
		// The order id goes under "oid" and the skill under "skill_id".
		Map<String, Object> params = createParams();
		params.put("skill_id", skillid);
		params.put("oid", order_id);
		get("/flow/v1_1/share/shareOrderInfo", params, listener);
	}

	/** 发送本地错误日志 **/
	public static void sendLog(String url, JsonRequestListener listener) {
		// Removes each "\n" so a multi-line string becomes one URL. Carriage returns and other
		// characters are left as they are.
		getDirect(url.replace("\n", ""), listener);
	}

	/**
	 * 获取代说详情信息.
	 * @param listener .
	 * @param buyID .
	 */
	public static void getHelpBuyDetail(JsonRequestListener listener, int buyID) {
		// Reads the group id directly from PrefUtil, the same value getGroupId returns.
		Map<String, Object> params = createParams();
		params.put("buy_id", buyID);
		params.put("group_id", PrefUtil.getInt("group_id"));
		post("/flow/v1_0/order/getBuyKW", params, listener);
	}

	/**
	 * 获取代说删选品牌列表.
	 * @param listener .
	 */
	public static void getHelpBuyBrand(JsonRequestListener listener) {
		// Sends only the group id.
		Map<String, Object> params = createParams();
		params.put("group_id", PrefUtil.getInt("group_id"));
		post("/flow/v1_0/order/getBuyBrand", params, listener);
	}

	/**
	 * The int overload POSTs a ship id to v1_0. The String overload further down GETs v1_2 with an
	 * oid and setype.
	 */
	public static void getPayInfo(int ship_id, JsonRequestListener listener) {
		Map<String, Object> params = createParams();
		params.put("ship_id", ship_id);
		post("/flow/v1_0/order/payInfo", params, listener);
	}

	/**
	 * 查询用户所在区域是否支持合单.
	 * @param listener .
	 */
	public static void geoQuery(JsonRequestListener listener) {
		// A GET to the /lbs service with only the user id.
		HashMap<String, Object> params = createParams();
		params.put("user_id", getUserId());
		get("/lbs/v1_0/location/geoQuery", params, listener);
	}

	/**
	 * 查询广告配置
	 * @param listener
	 */
	public static void getAdvert(JsonRequestListener listener){
		// Posts with a null map.
		post("/flow/v1_0/user/advertisement", null, listener);
	}

	/**
	 * 点击取消单子时的接口调用
	 * @param listener
	 * @param order_id
	 */
	public static void getCancleAuxiliary(JsonRequestListener listener, String order_id){
		// Sends the stored user with the order about to be cancelled.
		HashMap<String, Object> params = createParams();
		params.put("user_id", getUserId());
		params.put("order_id", order_id);
		post("/flow/v1_0/order/toCancelOrder", params, listener);
	}

	/**
	 * 获取服务类型的文案
	 * @param otype 服务类型，0预约  1代办    2 一键 3快送
 	 * @param ptype 获取预约时间 快送是1 一键是2
	 * @param etime 预约时间
	 * @param listener
	 */
	public static void getAuxiliary_v20(int otype, int ptype, String etime, BaseFDHandler listener){
		// Uses the short keys uid and gid. The otype and ptype codes follow the doc comment above.
		HashMap<String, Object> params = createParams();
		params.put("uid", getUserId());
		params.put("otype", otype);
		params.put("ptype", ptype);
		params.put("etime", etime);
		params.put("gid", getGroupId());
		get("/price/v1_0/auxiliary", params, listener);
	}

	/**
	 * 获取价格信息
	 * @param listener
	 */
	public static void getPrice_v20(OrderGetPriceV20Request request, BaseFDHandler listener){
		// Copies thirteen fields from the request bean. Compared with getPrice_v10 it also sends
		// weight and truck, and it hits the v1_1 path.
		HashMap<String, Object> params = createParams();
		params.put("uid", request.uid);
		params.put("otype", request.otype);
		params.put("slng", request.slng);
		params.put("slat", request.slat);
		params.put("mob", request.mob);
		params.put("ptype", request.ptype);
		params.put("etime", request.etime);
		params.put("gid", request.gid);
		params.put("rxys", request.rxys);
		params.put("dur", request.dur);
		params.put("car", request.car);
		params.put("weight", request.weight);
		params.put("truck", request.truck);
		get("/price/v1_1/price/getprice", params, listener);
	}

	/**
	 * 获取v1.0 价格以及详情
	 * @param request
	 * @param listener
	 */
	public static void getPrice_v10(OrderGetPriceV20Request request, BaseFDHandler listener){
		// Same fields as getPrice_v20 minus weight and truck, sent to v1_0 getPrice.
		HashMap<String, Object> params = createParams();
		params.put("uid", request.uid);
		params.put("otype", request.otype);
		params.put("slng", request.slng);
		params.put("slat", request.slat);
		params.put("mob", request.mob);
		params.put("ptype", request.ptype);
		params.put("etime", request.etime);
		params.put("gid", request.gid);
		params.put("rxys", request.rxys);
		params.put("dur", request.dur);
		params.put("car", request.car);
		get("/price/v1_0/getPrice", params, listener);
	}

	/**
	 * 获取lite价格信息
	 * @param request
	 * @param listener
	 */
	public static void getPriceLite_v20(OrderGetPriceLiteV20Request request, BaseFDHandler listener){
		// The reduced field set: no mob, dur or car.
		HashMap<String, Object> params = createParams();
		params.put("uid", request.uid);
		params.put("otype", request.otype);
		params.put("slng", request.slng);
		params.put("slat", request.slat);
		params.put("ptype", request.ptype);
		params.put("etime", request.etime);
		params.put("gid", request.gid);
		params.put("rxys", request.rxys);
		get("/price/v1_0/getPriceLite", params, listener);
	}

	/**
	 * 未登录状态下获取v2.0价格信息
	 * @param request
	 * @param listener
	 */
	public static void getPricePublic_v20(OrderGetPricePublicV20Request request, BaseFDHandler listener){
		// Same field set as getPriceLite_v20, sent to the getPricePublic path.
		HashMap<String, Object> params = createParams();
		params.put("uid", request.uid);
		params.put("otype", request.otype);
		params.put("slng", request.slng);
		params.put("slat", request.slat);
		params.put("ptype", request.ptype);
		params.put("etime", request.etime);
		params.put("gid", request.gid);
		params.put("rxys", request.rxys);
		get("/price/v1_0/getPricePublic", params, listener);
	}

	/**
	 * 获取v20 发送价格之前验证错误码
	 * @param p
	 * @param pid
	 */
	public static void checkPrice_v20(int p,  String pid, BaseFDHandler listener){
		HashMap<String, Object> params = createParams();
		params.put("uid", getUserId());
		params.put("p", p);  //0  表示使用系统文案价格   其他表示需要修改的价格
		params.put("pid", pid);
		get("/price/v1_0/checkPrice", params, listener);
	}

	/**
	 * 获取v20获取价格规则
	 * @param otype
	 * @param ptype
	 */
	public static void checkPriceRule_v20(int otype, int ptype, BaseFDHandler listener){
		// Combines the stored user and group with the caller's two type codes.
		HashMap<String, Object> params = createParams();
		params.put("uid", getUserId());
		params.put("gid", getGroupId());
		params.put("otype", otype);
		params.put("ptype", ptype);
		get("/price/v1_0/getPriceRule", params, listener);
	}

	/**
	 * 获取支付参数（js）
	 * @param oid
	 */
	public static void getPayInfo(String oid, BaseFDHandler listener){
		// Adds setype from AndroidPayUtil, as getServicePriceMul does.
		HashMap<String, Object> params = createParams();
		params.put("uid", getUserId());
		params.put("oid", oid);
		params.put("setype", AndroidPayUtil.getSeType());
		get("/flow/v1_2/order/payInfo", params, listener);
	}

	/**
	 * 获取订单详情新接口(可以填充最新状态)
	 * @param oid
	 * @param listener
	 */
	public static void getOrderDetailInfo(String oid, BaseFDHandler listener){
		// A GET on the v1_2 detail path with uid and oid.
		HashMap<String, Object> params = createParams();
		params.put("uid", getUserId());
		params.put("oid", oid);
		get("/flow/v1_2/order/getUserOrderDetail",params,listener);
	}

	/**
	 * 获取订单状态
	 * @param oid
	 * @param listener
	 */
	public static void getOrderStatus(String oid, BaseFDHandler listener){
		// A GET with uid and oid.
		HashMap<String, Object> params = createParams();
		params.put("uid", getUserId());
		params.put("oid", oid);
		get("/flow/v1_0/order/getStatus", params, listener);
	}

	/**
	 * 黑名单
	 * @param page_num
	 * @param listener
	 */
	public static void getBlackList(int page_num, BaseFDHandler listener){
		// GET with the page size fixed at 20.
		HashMap<String, Object> params = createParams();
		params.put("user_id", getUserId());
		params.put("page_num", page_num);
		params.put("page_size", 20);
		get("/flow/v1_0/user/black", params, listener);
	}

	/**
	 * 添加到黑名单
	 * @param courier_id
	 * @param listener
	 */
	public static void addToBlackList(int courier_id, BaseFDHandler listener){
		// A POST to the same path that getBlackList GETs, with remark set to "".
		HashMap<String, Object> params = createParams();
		params.put("user_id", getUserId());
		params.put("courier_id", courier_id);
		params.put("remark", "");
		post("/flow/v1_0/user/black", params, listener);
	}

	/**
	 * 从黑名单中移除
	 * @param courier_id
	 * @param listener
	 */
	public static void removeFromList(String courier_id, BaseFDHandler listener){
		// Puts both ids into the path's query string instead of the map, so the DELETE carries an
		// empty parameter map. courier_id is appended without encoding.
		HashMap params = createParams();
		StringBuffer append = new StringBuffer().append("/flow/v1_0/user/black").
				append("?user_id=").
				append(getUserId()).
				append("&courier_id=").
				append(courier_id);
		delete(append.toString(),params,listener);
	}

	/**
	 * 获取评价信息
	 * @param order_id
	 * @param listener
	 */
	public static void getCommentOne(String order_id, BaseFDHandler listener)
	{
		// Sends only the order id.
		HashMap<String, Object> params = createParams();
		params.put("order_id", order_id);
		get("/flow/v1_0/comment/courier/one", params, listener);
	}

	/**
	 * 获取好中差三种评价的标签
	 * @param listener
	 */
	public static void getCommentTags(BaseFDHandler listener)
	{
		get("/flow/v1_0/comment/tags", null, listener);
	}

	/**
	 * 获取信使评价信息
	 * @param courier_id
	 * @param listener
	 */
	public static void getCommentCInfo(String courier_id, BaseFDHandler listener)
	{
		// Same endpoint and keys as getEva, with courier_id as a String.
		HashMap<String, Object> params = createParams();
		params.put("courier_id", courier_id);
		params.put("user_id", getUserId());
		get("/flow/v1_0/comment/courier/info", params, listener);
	}

	/**
	 * 提交评价内容
	 * @param order_id 订单id
	 * @param content 评价内容
	 * @param tags 评价标签
	 * @param score 评分
	 * @param listener
	 */
	public static void doComment(String order_id, String content, String tags, float score, BaseFDHandler listener)
	{
		// Takes the mobile directly from "mobile" and sends score as a Float.
		HashMap<String, Object> params = createParams();
		params.put("order_id", order_id);
		params.put("mobile", PrefUtil.getString("mobile"));
		params.put("score", score);
		params.put("content", content);
		params.put("tags", tags);
		post("/flow/v1_0/comment/courier", params, listener);
	}

	/**
	 * 获取评价列表（红色1，黄色2，绿色3）
	 * @param courier_id
	 * @param ctype
	 * @param page_num
	 * @param page_size
	 * @param listener
	 */
	public static void getCommentList(int courier_id, int ctype, int page_num, int page_size, BaseFDHandler listener)
	{
		// Sends all four values.
		HashMap<String, Object> params = createParams();
		params.put("courier_id", courier_id);
		params.put("ctype", ctype);
		params.put("page_num", page_num);
		params.put("page_size", page_size);
		get("/flow/v1_0/comment/courier", params, listener);
	}

	/**
	 * 获取评价信息
	 *
	 * @param courier_id
	 *            信使id
	 * @param listener
	 *            回调
	 */
	public static void getEva(int courier_id, JsonRequestListener listener) {
		// Same request as getCommentCInfo, but takes an int id and a JsonRequestListener.
		Map<String, Object> params = createParams();
		params.put("courier_id", courier_id);
		params.put("user_id", getUserId());
		get("/flow/v1_0/comment/courier/info", params, listener);
	}

	/**
	 * 获取评价列表
	 * @param courier_id
	 * @param type 好1 中2 差3
	 * @param page 当前页
	 * @param listener
	 */
	public static void getEvaList(int courier_id, int type, int page, JsonRequestListener listener){
		// Same endpoint as getCommentList, without page_size.
		Map<String, Object> params = createParams();
		params.put("courier_id", courier_id);
		params.put("ctype", type);
		params.put("page_num", page);
		get("/flow/v1_0/comment/courier", params, listener);
	}


	/**
	 * The host is joined before formatting, and then %1$s takes city and %2$s takes groupId. City
	 * "X" and group "7", for example, give the host followed by
	 * "/flow/view/drd_rule?city=X&group_id=7". Neither value is encoded.
	 */
	public static String getDrdWebUrl(String city, String groupId) {
		return String.format(NetHelper.getHostUrl()
				+ "/flow/view/drd_rule?city=%1$s&group_id=%2$s", city, groupId);
	}

	/**
	 * 获取高德地址列表
	 *
	 */
	public static void getGDAddressList(String keyWord,String city,GdHttpListener handler) {
		// The arguments fill %1$s to %4$s by position: the key, the keyword, the city and a page
		// size of "30". page is fixed at 1, so only the first 30 places come back. keyWord is
		// URL-encoded, while city is inserted as given.
		String url = String.format("http://restapi.amap.com/v3/place/text?key=%1$s&keywords=%2$s&types=&city=%3$s&children=1&offset=%4$s&page=1&extensions=base", "YOUR_AMAP_KEY",Uri.encode(keyWord),city,"30");
		// Goes through getCustom rather than getDirect.
		getCustom(url,handler);
	}


	/**
	 * 查询优惠券编号是否有效
	 *
	 */
	public static void getCouponByCode(String code ,BaseFDHandler  mJsonHandler) {
		// Sends only the code.
		Map<String, Object> params = createParams();
		params.put("code", code);
		post("/flow/v1_0/coupon/couponCode", params, mJsonHandler);
	}



	/**
	 * 获取验证码
	 *
	 */
	public static void getSmsCode(String mobile ,String imageCode,String uu_id,BaseFDHandler  mJsonHandler) {
		// Sends the mobile number, the image code and uu_id to the v1_2 smsimgcode path.
		Map<String, Object> params = createParams();
		params.put("mobile", mobile);
		params.put("imageCode", imageCode);
		params.put("uu_id", uu_id);
		post("/flow/v1_2/user/smsimgcode", params, mJsonHandler);
	}


	//******************   以下是 本地生活  api ..... ******************** //


	/**
	 * 提醒骑手
	 *
	 */
	public static void remindKnight(String orderId ,BaseFDHandler  mJsonHandler) {
		// The order id goes as oid.
		Map<String, Object> params = createParams();
		params.put("oid", orderId);
		post("/flow/v1_0/order/reminder", params, mJsonHandler);
	}

	/**
	 * 清空数据
	 * @param listener
	 */
	public static void accountCancel(JsonRequestListener listener) {
		// Sends fixed device, version and empty device_token values next to the stored uid and
		// gid.
		Map<String, Object> params = createParams();
		params.put("uid", getUserId());
		params.put("device_token", "");
		params.put("device", "android");
		params.put("version", "10500");
		params.put("gid", getGroupId());

		post("/flow/v1_0/user/account_cancel", params, listener);
	}

	/**
	 * 识别订单备注
	 * @param text
	 */
	public static void addressParse(String text, JsonRequestListener<?> listener){
		// Sends the same fixed device and version values as accountCancel with the real device
		// token. listener is a wildcard-typed JsonRequestListener.
		Map<String, Object> params = createParams();
		params.put("device_token", DeviceUtils.getIMEI());
		params.put("device", "android");
		params.put("version", "10500");
		params.put("text", text);
		post("/flow/v1_1/user/bd_address", params, listener);
	}

	/**
	 *
	 * @param start 开始时间
	 * @param end 结束时间
	 * @param type 0 => 普通信宝交易记录   1 => 信宝提现记录   2 =>配送管理费记录
	 * @param page 第几页
	 * @param listener
	 */
	public static void getBalanceList(String start, String end, int type, int page, BaseFDHandler listener) {
		// GET with a start and end range. getAmountItem POSTs to the same path with only start.
		Map<String, Object> params = createParamsMap();
		params.put("start", start);
		params.put("end", end);
		params.put("query_type", type);
		params.put("page", page);
		get("/flow/v1_0/user/walletRecords", params, listener);
	}



	/**
	 * 获取某种交易明细
	 * @param time 交易时间
	 * @param type 0 => 普通信宝交易记录   1 => 信宝提现记录   2 =>配送管理费记录
	 * @param page 第几页
	 * @param mJsonHandler
	 */
	public static void getAmountItem(String time, int type, int page, BaseFDHandler mJsonHandler) {
		// The given time is sent as start, and no end is sent.
		Map<String, Object> params = createParamsMap();
		params.put("start", time);
		params.put("query_type", type);
		params.put("page", page);
		post("/flow/v1_0/user/walletRecords",params,mJsonHandler);
	}

	/**
	 * 获取外卖列表
	 *
	 * @param handler
	 */
	public static void getOutAccountList(BaseFDHandler handler) {
		get("/wp/v1/user/platform", null, handler);
	}

	/**
	 * 收获外卖
	 *
	 * @param handler
	 */
	public static void getOutAccountFlag(BaseFDHandler handler) {
		get("/wp/v1/user/mybind", null, handler);
	}


	/**
	 * 获取外卖全部订单
	 *
	 * @param handler
	 * @param pid
	 */
	public static void getOutOrderList(BaseFDHandler handler, String pid) {
		// Sends only the pid.
		HashMap<String, Object> params = createParams();
		params.put("pid", pid);
		get("/wp/v1/order/list", params, handler);
	}

	/**
	 * 获取外卖详情
	 *
	 * @param handler
	 * @param pid
	 * @param wid
	 */
	public static void getOutOrderDetail(BaseFDHandler handler, String pid, String wid) {
		// Sends pid and wid.
		HashMap<String, Object> params = createParams();
		params.put("pid", pid);
		params.put("wid", wid);
		get("/wp/v1/order/detail", params, handler);
	}

	/**
	 * 外卖点击接单
	 *
	 * @param handler
	 */
	public static void getOutIgore(BaseFDHandler handler, String pid, String wid) {
		// POSTs pid and wid to the order ignore path.
		HashMap<String, Object> params = createParams();
		params.put("pid", pid);
		params.put("wid", wid);
		post("/wp/v1/order/ignore", params, handler);
	}

	/**
	 * 骑手登陆
	 *
	 * @param handler
	 * @param account
	 * @param psd
	 */
	public static void getOutLogin(BaseFDHandler handler, String pid, String account, String psd, String code) {

	}

	/**
	 * 获取图片验证码
	 *
	 * @param handler
	 * @param pid
	 */
	public static void getPicCode(BaseFDHandler handler, String pid) {
	}


	/**
	 * 退出登陆
	 *
	 * @param handler
	 * @param pid
	 */
	public static void getOutLogout(BaseFDHandler handler, String pid) {
		// POSTs the pid to the unbind path.
		HashMap<String, Object> params = createParams();
		params.put("pid", pid);
		post("/wp/v1/user/unbind", params, handler);
	}

	/**
	 * 获取商家电话
	 *
	 * @param handler
	 * @param wid
	 * @param pid
	 */
	public static void getOutPhone(BaseFDHandler handler, String pid, String wid) {
	}

	//******************   以上是 本地生活  api ..... ******************** //

	/**
	 * 快递柜请求
	 * @param request
	 * @param listener
	 */
	public static void drdPrepareOrder(DrdPreOrderRequest request, BaseFDHandler listener){
		// Copies the seven bean fields into the map.
		HashMap<String, Object> params = createParams();
		params.put("group_id", request.group_id);
		params.put("sender_lat", request.sender_lat);
		params.put("sender_lng", request.sender_lng);
		params.put("receiver_lat", request.receiver_lat);
		params.put("receiver_lng", request.receiver_lng);
		params.put("goods_weight", request.goods_weight);
		params.put("expected_time", request.expected_time);
		post("/drd/v2/waybill/prepare", params, listener);
	}

	/**
	 * 快递柜发单
	 */
	public static void drdSendOrder(DrdSendOrderRequest request, BaseFDHandler listener){
		// Copies the sender, receiver and goods fields from the bean.
		HashMap<String, Object> params = createParams();
		params.put("group_id", request.group_id);
		params.put("sender_lat", request.sender_lat);
		params.put("sender_lng", request.sender_lng);
		params.put("sender_name", request.sender_name);
		params.put("sender_addr", request.sender_addr);
		params.put("sender_tel", request.sender_tel);
		params.put("receiver_lat", request.receiver_lat);
		params.put("receiver_lng", request.receiver_lng);
		params.put("receiver_name", request.receiver_name);
		params.put("receiver_addr", request.receiver_addr);
		params.put("receiver_tel", request.receiver_tel);
		params.put("goods_weight", request.goods_weight);
		params.put("goods_name", request.goods_name);
		params.put("remark", request.remark);
		params.put("expected_time", request.expected_time);
		// A coupon id of 0 or less is left out.
		if (request.coupon_id > 0) {
			params.put("coupon_id", request.coupon_id);
		}
		// The order is placed with retry off.
		post("/drd/v2/waybill/order", params, listener, false);
	}

	/**
	 * 快递柜获取订单列表
	 * @param orderType 1-待取件，2-已取件
	 * @param index 订单索引
	 * @param handler
	 */
	public static void getDrdOrderList(int orderType, int index, BaseFDHandler handler){
	}

	/**
	 * 快递柜获取订单详情
	 * @param drdOrderId DrdOrderId
	 * @param handler
	 */
	public static void getDrdOrderDetail(String drdOrderId, BaseFDHandler handler){
		// drdOrderId is sent as ship_id to the v3 status path.
		HashMap<String, Object> params = createParams();
		params.put("ship_id", drdOrderId);
		get("/drd/v3/waybill/ship_status", params, handler);
	}

	/**
	 * 取消快递柜单
	 * @param drdOrderId
	 * @param reason
	 * @param handler
	 */
	public static void drdCancelOrder(String drdOrderId, String reason, BaseFDHandler handler) {
		HashMap<String, Object> params = createParams();
		// drdOrderId is sent as ship_id again, now to the v1 cancel path.
		params.put("ship_id", drdOrderId);
		params.put("reason", reason);
		// Sent with retry off.
		post("/drd/v1/waybill/cancel_app", params, handler, false);
	}
}
