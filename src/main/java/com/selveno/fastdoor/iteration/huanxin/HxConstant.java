/*
 * Shared keys and codes for chat messages: names of attribute and extension fields read from or
 * written to messages, fixed account ids, custom message type numbers, and the CMD action the
 * event listener checks.
 */
package com.selveno.fastdoor.iteration.huanxin;

public interface HxConstant {

    //demo
    String DESCRIPTION = "description";

    /** 客服系统id*/
    String CUSTOMER_SYSTEM_ID = "100001";
    /** 智齿 —— 虚拟登录用户id*/
    String CUSTOMER_SERVICES_ID = "888888";

    String WEICHAT = "weichat";
    String VISITOR = "visitor";

    /** 消息 入库时，保存到环信数据库中的 借以分辨消息类型 */
    String MSG_ATTR_PUSH_ORDER_MESSAGE = "pushOrderMessage";
    // 自定义type
    String MSG_ATTR_EXTEND_CUSTOM_DATA = "data";
    String MSG_ATTR_EXTEND_MESSAGE_TYPE = "msg_type";
    /**
     * Negative type codes mark non-business kinds (not custom, order, plain text), and positive
     * ones mark reward, resume and comment; each value is distinct.
     */
    int CUSTOM_MESSAGE_TYPE_NOT_CUSTOM  = -2;
    int CUSTOM_MESSAGE_TYPE_ORDER = -1;
    int CUSTOM_MESSAGE_TYPE_NORMAL_TEXT = -3;
    int CUSTOM_MESSAGE_TYPE_REWARD = 1;
    int CUSTOM_MESSAGE_TYPE_RESUME = 2;
    int CUSTOM_MESSAGE_TYPE_COMMENT = 3;
    // 扩展字段
    String MSG_ATTR_EXTEND_MSG_EXT = "msg_ext";
    // ext中的属性
    String MSG_ATTR_DELIVERY_STATUS = "delivery_status";
    /**
     * Same key as the order_id intent extra used when opening the success and failure screens.
     */
    String MSG_ATTR_ORDER_ID = "order_id";
    String MSG_ATTR_SHIP_ID = "ship_id";
    String MSG_ATTR_ORDER_IDENTIFIER = "orderIdentifier";

    String MSG_AVATAR = "msg_avatar";
    String MSG_NICKNAME = "msg_nickname";
    String MSG_STATUS = "msg_status";

    String PHONE = "phone";
    String TRUE_NAME = "trueName";
    String USER_NICKNAME = "userNickName";
    String MSG_CITY = "msg_city";// 用户所在城市(接单方)
    String MSG_ATTR_USER_ID = "user_id";


    // 评论列表
    String EXTEND_COMMENT_URL = "comment_url";
    String EXTEND_REWARD_DATA_AMOUNT = "amount";

    /**
     * Compared with CmdMessageBody.action; a match routes the message to the notifier's
     * onNewCmdMsg.
     */
    String CMD_ACTION_NOTICE = "notice";

    String NEW_FRIENDS_USERNAME = "item_new_friends";
    String GROUP_USERNAME = "item_groups";
    String CHAT_ROBOT = "item_robots";

    String CHAT_ROOM = "item_chatroom";

}
