/*
 * Holds the app's network addresses as string constants: a few full host URLs, some absolute page
 * URLs, and many relative paths that begin with a slash. No host ends with a slash, so a host
 * joined with a path has exactly one separator between them. Some paths are String.format
 * templates, and some end in '=', '?' or '/' so that a value can be appended. Interface fields are
 * implicitly public static final compile-time constants, so the compiler inlines them into
 * callers, and a changed value only takes effect in classes that are recompiled.
 */
package com.selveno.fastdoor.iteration.net;

/**
 * ApiConstant
 */

public interface ApiConstant {
    /**
     * Candidate base hosts. All seven have no trailing slash, and only the online host uses https.
     * Nothing in this interface chooses which host is active.
     */
    String HOST_TEST_1 = "http://api1.errands.example";
    String HOST_TEST_2 = "http://api2.errands.example";
    String HOST_TEST_2T = "http://api2t.errands.example";
    String HOST_TEST_3 = "http://api3.errands.example";
    String HOST_TEST_6 = "http://api6.errands.example";
    String HOST_GRAY = "http://apitest.errands.example";
    /**
     * This is the only host referenced inside this interface. The privacy value below is built
     * from it at compile time, so that URL stays on this host whatever host other requests use.
     */
    String HOST_ONLINE = "https://api.errands.example";
    //接口版本没变接口就不变

    /**
     * 第三方提供的解析地址的接口
     */
    String baidu_address_parser = "/flow/v1_1/user/bd_address";
    /**
     * 网络日志测试基准地址
     */
    String log = "http://cb.errands.example/app/exp";
    /**
     * 邀请码 地址
     */
    String invite_url = "https://errands.example/invite_code.html?invite_code=";
    /**
     * 邀请码 地址
     */
    String c_invite_url = "https://errands.example/c_invite_code.html?invite_code=";
    /**
     * 快递员接口基准地址
     */
    String courierPage = "http://errands.example/sp/";
    /**
     * 快车协议
     */
    String agreement = "/flow/view/user_agreement";
    /**
     * 注销协议
     */
    String account_cancel_agreement = "/flow/view/user_cancel_agreement";
    /**
     * 注销协议说明
     */
    String account_cancel_notice = "/flow/view/courier_cancel_agreement";
    /**
     * 快车隐私协议
     */
    String privacy = HOST_ONLINE + "/flow/view/privacy_user";
    /**
     * 快递员隐私协议
     */
    String courier_agreement = "https://mp.weixin.qq.com/s?__biz=MzIxNDA5NzYyMg==&mid=400323289&idx=1&sn=f6d1a626ceb1d21cb96643307d0568fc#rd";
    /**
     * 网站首页
     */
    String OFFICIAL_WEBSITE = "http://www.errands.example";

    /**
     * 常见问题
     */
    String faq = "/flow/view/user_question";

    /**
     * 选择城市
     */
    String getCity = "/flow/v1_0/city/getCity";
    /**
     * Shares the city prefix and v1_0 segment with getCity. Each path carries its own version
     * segment, so changing one does not move the other.
     */
    String getArea = "/flow/v1_0/city/getArea";
    /**
     * 登录
     */
    String login = "/flow/v1_1/user/login";

    /**
     * 注销登录
     */
    String logout = "/flow/v1_0/user/logout";

    /**
     * 隐身登录
     */
    String hide_login = "/flow/v1_0/user/hide/login";

    /**
     * 获取用户信息
     */
    String getProFile = "/flow/v1_2/user/profile";

    /**
     * 获取短信验证码
     */
    String smsCodev1_2 = "/flow/v1_2/user/smscode";
    /**
     * 获取短信验证码
     */
    String smscode = "/flow/v1_0/user/smscode";

    /**
     * The three SMS code paths share a resource name and differ only in their version segment
     * (v1_0, v1_1, v1_2). They are three separate constants, not aliases of one another.
     */
    String smscode_1 = "/flow/v1_1/user/smscode";

    /**
     * 获取极验验证码
     */
    String getGeeTestVerifycode = "/flow/v1_0/user/verifycode";
    /**
     * 获取图片验证码
     */
    String getImageCode = "/flow/v1_2/user/smsimgcode";

    /**
     * 获取web版本验证码
     */
    String smsCodeW = "/flow/v1_1//user/smscodew";

    /**
     * 注册
     */
    String signup = "/flow/v1_0/user/signup";

    /**
     * 更新地址信息
     */
    String geoUpdate = "/flow/v1_0/user/geoUpdate";

    /**
     * 通过坐标查询地理信息
     */
    String geoQuery = "/lbs/v1_0/location/geoQuery";

    /**
     * 修改密码
     */
    String resetPasswd = "/flow/v1_0/user/resetPasswd";

    /**
     * 忘记密码
     */
    String forgetPassword = "/flow/v1_0/user/forgetPasswd";

    /**
     * 上传通讯录
     */
    String uploadContacts = "/flow/v1_0/user/contacts";

    /**
     * 用户授权改变账户状态
     */
    String statusSwitch = "/flow/v1_0/user/statusSwitch";

    /**
     * 取消账号
     */
    String account_cancel = "/flow/v1_0/user/account_cancel";

    /**
     * 获取用户余额说明分页
     */
    String getErrandsInfoPage = "/flow/v1_0/user/getErrandsInfoPage";

    /**
     * 通过兑换码获取优惠券
     */
    String drdGetCouponByCode = "/flow/v1_0/coupon/couponCode";

    /**
     * ------------------首页----------------------
     **/
    String serviceDetail = "/flow/view/serviceDetail?user_id=%s&service_id=%s";

    /**
     * The drd prefix uses a bare v2 segment instead of the v1_x pattern of the flow paths, so it
     * cannot be derived from them by editing a version number.
     */
    String drdPrepareOrder = "/drd/v2/waybill/prepare";
    /**
     * 服务商保险
     **/
    String getProduct = "/flow/v1_0/insurance/getProduct";

    /**
     * 查询自己的保险
     **/
    String getMyInsurance = "/flow/v1_0/insurance/getMyInsurance";

    /**
     * 获取自己的优惠券
     **/
    String getMyCouponList = "/flow/v1_0/coupon/getMyCouponList";

    /**
     * 服务商保险
     **/
    String addInsurance = "/flow/v1_0/insurance/addInsurance";

    /**
     * 根据类型和城市查询服务商
     **/
    String getServicersList = "/flow/v1_0/service/getServicersList";

    /**
     * 我要买服务
     **/
    String goBuy = "/flow/v1_0/order/getBuyKW";

    /**
     * 订单状态信息
     **/
    String getStatus = "/flow/v1_0/order/getStatus";

    /**
     * 下单
     **/
    String addErrandsOrder = "/flow/v1_0/order/addErrandsOrder";

    /**
     * 下单
     **/
    String addErrandsOrderXv13 = "/flow/v1_3/order/addErrandsOrderX";

    /**
     * 下单
     **/
    String addErrandsOrderXNew = "/flow/v1_2/order/addErrandsOrderX";

    /**
     * 下单
     **/
    String addErrandsOrderX = "/flow/v1_1/order/addErrandsOrderX";

    /**
     * 一键下单
     **/
    String one_key_order = "/flow/v1_1/order/addErrandsOrderX";

    /**
     * 下单(多装运)
     */
    String addErrandsOrderXMUL = "/flow/v1_0/order/addErrandsOrderMUL";

    /**
     * 下单(多装运)
     */
    String addErrandsOrderXMULV1_1 = "/flow/v1_1/order/addErrandsOrderMUL";

    /**
     * IM下单
     **/
    String addErrandsOrderIM = "/flow/v1_0/order/addErrandsOrderIM";

    /**
     * IM增加订单负责人
     **/
    String respIMOrder = "/flow/v1_0/order/respIMOrder";

    /**
     * 增加订单费用
     **/
    String addOrderFee = "/flow/v1_0/order/addOrderFee";

    /**
     * Differs from addOrderFee only in its v1_1 segment. Both constants exist side by side, and
     * neither replaces the other.
     */
    String addOrderFeev1_1 = "/flow/v1_1/order/addOrderFee";

    /**
     * 报销管理-添加费用
     **/
    String addOrderExpense = "/flow/v1_0/order/addOrderExpense";

    /**
     * 获取IM群信息
     **/
    String getGroupInfo = "/flow/v1_1/group/getGroupInfo";

    /**
     * 获取IM群列表
     **/
    String getGroupListNew = "/flow/v1_1/group/getGroupList";

    /**
     * 获取总览信息
     **/
    String getCountInfo = "/flow/v1_0/user/getCountInfo";

    /**
     * 获取费用
     **/
    String getFee = "/flow/v1_0/assign/getFee";

    /**
     * 获取服务详细信息
     **/
    String getServiceDetail = "/flow/v1_0/service/getServicersDetail";

    /**
     * ------------------订单----------------------
     **/

    /**
     * 获取支付账户
     **/
    String getPayAccount = "/flow/v1_0/user/getPayAccount";

    /**
     * 获取快递员位置
     **/
    String getLocation = "/flow/v1_0/user/getLocation";

    /**
     * 获取辅助信息
     **/
    String getAuxiliaryInfo = "/flow/v1_1/order/auxiliary";

    /**
     * 支付回调
     **/
    String payInfo = "/flow/v1_0/order/payInfo";

    /**
     * 支付回调
     **/
    String payInfo_v12 = "/flow/v1_2/order/payInfo";

    /**
     * 取消订单
     **/
    String cancelOrder = "/flow/v1_0/order/cancelOrder";

    /**
     * 取消订单
     **/
    String cancelOrderNew = "/flow/v1_1/order/cancelOrder";

    /**
     * 添加图片
     **/
    String addPicture = "/flow/v1_0/order/addPicture";

    /**
     * 完成订单
     **/
    String finishOrder = "/flow/v1_0/order/finishOrder";

    /**
     * 完成取货
     **/
    String completeFetch = "/flow/v1_0/order/finishFetchX";

    /**
     * 完成订单
     **/
    String finishOrderv1_1 = "/flow/v1_1/order/finishOrder";

    /**
     * 获取子服务列表
     **/
    String getSubServiceList = "/flow/v1_0/order/getSubServiceList";

    /**
     * 获取服务价格
     **/
    String getServicePrice = "/flow/v1_0/price/getServicePrice";


    /**
     * 获取服务价格(玩法)
     **/
    String getServicePriceMul = "/flow/v1_2/price/getPrice";

    /**
     * 获取服务项目
     **/
    String getUserService = "/flow/v1_0/service/getUserService";

    /**
     * 设置服务项目
     **/
    String optUserService = "/flow/v1_0/service/optUserService";

    /**
     * 订单列表(User)
     **/
    String getUserOrderList = "/flow/v1_0/order/getUserOrderList";

    /**
     * 订单列表(User)
     **/
    String getUserOrderListNew = "/flow/v1_4/order/getUserOrderList";

    /**
     * 订单列表(User)
     **/
    String getUserOrderList_v15 = "/flow/v1_5/order/getUserOrderList";

    /**
     * 订单列表(Courier)
     **/
    String getCourierOrderList = "/flow/v1_0/order/getCourierOrderListX";

    /**
     * 我的钱包--账单记录
     **/
    String billRecordSearch = "/flow/v1_0/user/record_search";

    /**
     * 订单详情(User)
     **/
    String getUserOrderDetail = "/flow/v1_1/order/getUserOrderDetail";

    /**
     * 订单详情
     **/
    String getUserOrderDetail_v12 = "/flow/v1_2/order/getUserOrderDetail";

    /**
     * 订单详情
     **/
    String getOrderDetailX = "/flow/v1_0/order/getOrderDetailX";

    /**
     * 订单分享信息
     **/
    String shareOrderInfo = "/flow/v1_1/share/shareOrderInfo";

    /**
     * 获取计价规则
     */
    String getPriceRule_v20 = "/price/v1_0/getPriceRule";

    /**
     * 获取基础价格 底部提示信息
     */
    String getPrice_v1_0 = "/price/v1_0/getPrice";

    /**
     * 可配置的公共计价系统 LITE版本使用
     */
    String getPriceLite_v20 = "/price/v1_0/getPriceLite";

    /**
     * 公共的计价系统
     */
    String getPricePublic_v20 = "/price/v1_0/getPricePublic";

    /**
     * 获取基础价格 底部提示信息
     */
    String getPrice_v1_1 = "/price/v1_1/price/getprice";

    /**
     * 重新计价
     */
    String checkPrice_v20 = "/price/v1_0/checkPrice";

    /**
     * 辅助信息
     */
    String auxiliary_v20 = "/price/v1_0/auxiliary";

    /**
     * 计价规则的URL
     */
    String priceRule = "/flow/view/pricerule";

    /**
     * ------------------工作台----------------------
     **/
    String getMOrderList = "/flow/v1_0/order/getMOrderList";

    /**
     * Matches getMOrderList except for a trailing P in the resource name. That one character is
     * all that separates the two endpoints.
     */
    String getMOrderListP = "/flow/v1_0/order/getMOrderListP";

    /**
     * Sibling of getMOrderList under the same order prefix and v1_0 segment, with K in place of M.
     */
    String getKOrderList = "/flow/v1_0/order/getKOrderList";

    /**
     * ------------------商城----------------------
     **/
    String getSMenu = "/flow/v1_1/service/getSMenu";

    /**
     * The menu path sits under user, while getSMenu just above sits under service at v1_1.
     */
    String getUserMenu = "/flow/v1_0/user/getUserMenu";

    String goBuyBrand = "/flow/v1_0/order/getBuyBrand";

    /**
     * recharge and rechargeRule differ only in the rule suffix, and both use v1_0.
     */
    String recharge = "/flow/v1_0/user/recharge";

    String rechargeRule = "/flow/v1_0/user/rechargerule";

    /**
     * The cashier and payStatus paths use the trade prefix rather than flow. goPay and goPayV1_1
     * differ only in their version segment.
     */
    String goPay = "/trade/v1_0/trade/cashier";

    String goPayV1_1 = "/trade/v1_1/trade/cashier";

    /**
     * Sits under the same trade prefix and v1_0 segment as goPay.
     */
    String payStatus = "/trade/v1_0/trade/payStatus";


    /**
     * ------------------附近服务商接口----------------------
     **/
    String getNearbyServicers = "/flow/v1_0/service/getNearbyServicers";
    /**
     * Appears under the nearby-servicer heading, but its path is under user, not service.
     */
    String getNoviceTask = "/flow/v1_0/user/novicetask";


    /**
     * ------------------我的----------------------
     **/

    String getCustomerProfile = "/flow/v1_0/customer/profile";

    /**
     * Address paths all share the customer prefix at v1_0, so a prefix change has to be made in
     * each constant separately.
     */
    String setDefaultAddress = "/flow/v1_0/customer/setDefaultAddress";

    String getAddressList = "/flow/v1_0/customer/getAddressList";

    String addAddress = "/flow/v1_0/customer/addAddress";

    String deleteAddress = "/flow/v1_0/customer/deleteAddress";

    String reviseAddress = "/flow/v1_0/customer/reviseAddress";

    /**
     * The v1_0 group list. getGroupListNew earlier holds the v1_1 variant, and both remain
     * defined.
     */
    String getGroupList = "/flow/v1_0/group/getGroupList";

    String modifyCustomerBasicInfo = "/flow/v1_0/customer/basicInfo";

    String reward = "/flow/v1_0/user/reward";


    /**
     * ------------------消息----------------------
     **/

    String getCustomerService = "/flow/v1_0/user/getCustomerService";

    /**
     * ------------------快递员---------------------
     **/
    String getAllCourierList = "/flow/v1_0/courier/getAllCourierList";

    /**
     * getCourierStatus and getCourierStatusX differ only by the trailing X on the last segment.
     */
    String getCourierStatus = "/flow/v1_0/courier/status";

    String getCourierStatusX = "/flow/v1_0/courier/statusX";

    String getCourierInfo = "/flow/v1_0/courier/profile";

    /**
     * Holds exactly the same path as doComment. Nothing in this interface tells the two apart.
     */
    String getCommentList = "/flow/v1_0/comment/courier";

    String getCommentOne = "/flow/v1_0/comment/courier/one";

    String getCourierComment = "/flow/v1_0/courier/comment";

    String commentTags = "/flow/v1_0/comment/tags";

    /**
     * Identical string to getCommentList, so changing one without the other makes the two diverge.
     */
    String doComment = "/flow/v1_0/comment/courier";

    String setCourierAbout = "/flow/v1_0/courier/about";
    /**
     * Sits next to posterPic under the courier prefix. Each has its own resource name.
     */
    String setCourierPageBackgroundPic = "/flow/v1_0/courier/backgroundPic";

    String posterPic = "/flow/v1_0/courier/posterPic";

    String commentCInfo = "/flow/v1_0/comment/courier/info";

    /**
     * Uses a v1_1 segment, unlike the v1_0 courier paths around it.
     */
    String fillin = "/flow/v1_1/courier/fillin";

    /**
     * Ends with 'user_id=', so the id is appended directly with no separator added.
     */
    String invite = "/flow/view/invite?user_id=";

    String guide = "/flow/view/guide";

    /**
     * Ends with '?', so a caller appends the whole query string with no leading '?'.
     */
    String followCount = "/flow/view/follow_count?";

    /**
     * Template for String.format with four placeholders in order: order id as %s, ship id and
     * courier id as %d, and sign as %s. For example, the arguments "A1", 2, 3, "s" give
     * order_id=A1&ship_id=2&courier_id=3&sign=s. A String in a %d slot throws
     * IllegalFormatConversionException, and too few arguments throw
     * MissingFormatArgumentException.
     */
    String commentOrder = "/flow/view/comment?device=android&order_id=%s&ship_id=%d&courier_id=%d&sign=%s";
    /**
     * Two placeholders, %s for the order id and then %d for the ship id. For example, "A1" and 7
     * give order_id=A1&ship_id=7, and the ship id must be an integral type.
     */
    String orderShare = "/flow/view/orderShare?order_id=%s&ship_id=%d";
    /**
     * A plain view path with no placeholders or trailing separator.
     */
    String notice = "/flow/view/order_notice";

    /**
     * 首页精选
     **/
    String index = "/flow/v1_0/flow/index";

    /**
     * The advertisement, bindOpenID and bindingAccount paths all sit under user at v1_0.
     */
    String advertisement = "/flow/v1_0/user/advertisement";

    String bindOpenID = "/flow/v1_0/user/bindOpenID";

    String bindingAccount = "/flow/v1_0/user/bindingAccount";

    //我的钱包，我的余额记录
    String amount_time = "/flow/v1_0/user/walletRecords";

    /**
     * Same path string as amount_time above, so two names point to one endpoint and must be edited
     * together to stay equal.
     */
    String getBalanceType = "/flow/v1_0/user/walletRecords";


    /**
     * The withdrawal, history, bank list and wallet paths share the user prefix at v1_0.
     */
    String applyWithdrawals = "/flow/v1_0/user/applyWithdrawals";

    String getWDHistoryX = "/flow/v1_0/user/getWDHistoryX";

    String getBankList = "/flow/v1_0/user/getBankList";

    String getMyWalletX = "/flow/v1_0/user/getMyWalletX";


    /**
     * 检查快递员版本
     **/
    String checkCourierVersion = "/flow/v1_0/courier/checkVersion";

    /**
     * getSkillList and setSkill sit under courier, while getCitySkillList sits under city.
     */
    String getSkillList = "/flow/v1_0/courier/getSkillList";

    String setSkill = "/flow/v1_0/courier/setSkill";

    String getCitySkillList = "/flow/v1_0/city/getCitySkillList";

    //商家配置
    String merchantConfig = "/flow/v1_1/merchant/config";

    /**
     * The inviteCode and easemobSPW paths sit under user at v1_0.
     */
    String inviteCode = "/flow/v1_0/user/inviteCode";

    String easemobSPW = "/flow/v1_0/user/easemobSPW";

    //月度已完成订单
    String getCompletedOrder = "/flow/v1_0/order/getMonthOrdersX";

    //图片上传
    String photoUpload = "/flow/v1_0/courier/photoUpload";

    //图片获取
    String photoInfo = "/flow/v1_0/courier/photoInfo";

    //获取余额
    String getWalletBRec = "/flow/v1_0/user/getWalletBRec";
    /**
     * The v1_1 variant of getWalletBRec, which keeps its v1_0 path.
     */
    String getWalletBRecV1 = "/flow/v1_1/user/getWalletBRec";

    //获取银行卡充值
    String getWalletERec = "/flow/v1_0/user/getWalletERec";

    //获取代充记录
    String getWalletIRec = "/flow/v1_0/user/getWalletIRec";


    //支付 微信提现
    String getWXTRec = "/flow/v1_0/user/getWXTRec";

    /**
     * Shares the lbs prefix with geoQuery instead of using the flow prefix.
     */
    String checkAppUpdate = "/lbs/v1_0/update/checkUpdate";


    /**
     * The drd waybill paths each fix their own segment (v3, v2, v1, v3), so the four do not share
     * a version.
     */
    String drdOrderList = "/drd/v3/waybill/orderlist";
    String drdOrder = "/drd/v2/waybill/order";
    String drdCancelOrder = "/drd/v1/waybill/cancel_app";
    String drdOrderDetail = "/drd/v3/waybill/ship_status";


    /**
     * Ends with 'courier_id=', so the courier id is appended directly.
     */
    String shareCourierPage = "/flow/view/courier_home?courier_id=";

    /**
     * The grab paths split between order (grabOrder, grabOrderSet) and courier (grabData).
     */
    String grabOrder = "/flow/v1_0/order/grabOrder";

    String grabData = "/flow/v1_0/courier/grabData";

    String grabOrderSet = "/flow/v1_0/order/grabOrderSet";

    /**
     * The constant name and the path segment differ: the path ends in toCancelOrder.
     */
    String cancelOrderReason = "/flow/v1_0/order/toCancelOrder";

    /**
     * submitOrderCode and submitOrderAccount share the order prefix and v1_0 segment.
     */
    String submitOrderCode = "/flow/v1_0/order/submitOrderCode";

    String submitOrderAccount = "/flow/v1_0/order/submitOrderAccount";

    String getBlackList = "/flow/v1_0/user/black";

    /**
     * The path segment is reminder, not remind, so search by value rather than by name.
     */
    String remind = "/flow/v1_0/order/reminder";

    //pc和微信渠道的收款码
    String paymentQRCode = "/flow/v1_0/order/paymentQRcode";

    /**
     * A directory path ending in a slash, so an icon file name goes straight after it. It sits
     * under no version segment.
     */
    String payChannelIconUrl = "/static_f/imgs/pay_icons/";


    //用户，防伪查询
    String getOutAccountList = "/wp/v1/user/platform";

    /**
     * Login path in the wp group with a bare v1 segment. It is a separate endpoint from the flow
     * login path defined earlier.
     */
    String login_out = "/wp/v1/user/login";

    String getOutAccountFlag = "/wp/v1/user/mybind";

    String logout_out = "/wp/v1/user/unbind";

    /**
     * getOutOrderList, getOutOrderDetail, phone_get_out and ignore_out all share the wp order
     * prefix.
     */
    String getOutOrderList = "/wp/v1/order/list";

    String getOutOrderDetail = "/wp/v1/order/detail";

    String phone_get_out = "/wp/v1/order/phone";

    String ignore_out = "/wp/v1/order/ignore";

    /**
     * The captcha path sits under wp user, apart from the flow verification code paths.
     */
    String getPicCode = "/wp/v1/user/captcha";

    String getNearbyCourier = "/flow/v1_0/user/getNearbyCourier";

    /**
     * getWalletRecordDetail extends this path with one more /detail segment, so the two must stay
     * aligned.
     */
    String getWalletRecord = "/flow/v1_0/user/wallet/record";
    String getWalletRecordDetail = "/flow/v1_0/user/wallet/record/detail";
}
