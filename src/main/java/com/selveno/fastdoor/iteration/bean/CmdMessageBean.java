/*
 * Plain holder for a pushed command message: ids for the order and sending user, the push, order,
 * notification and general type codes, the text content and a code, and the sender's nickname and
 * avatar. Getters and setters assign and return the fields without checks, and toString prints all
 * ten fields.
 */
package com.selveno.fastdoor.iteration.bean;

public class CmdMessageBean {

    // push 类型
    private int push_type;
    // 订单 id
    private String order_id;
    // 发单用户 id
    private int ship_id;
    // 推送内容
    private String content;
    /**
     * Kept as a String, so any text passes through unchanged; this class gives it no fixed set of
     * values.
     */
    private String code;
    // 发单用户昵称
    private String msg_nickname;
    // 发单用户头像
    private String msg_avatar;
    // 订单类型
    private int order_type;
    // 通知类型
    private int get_type;
    /**
     * A separate int from push_type, order_type and get_type; all four read as 0 when never set,
     * so an unset code cannot be told apart from a real 0.
     */
    private int type;

    public int getGet_type() {
        return get_type;
    }

    public void setGet_type(int get_type) {
        this.get_type = get_type;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    /**
     * The order id is a String while ship_id is an int, so callers supply the two ids in different
     * forms.
     */
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPush_type(int push_type) {
        this.push_type = push_type;
    }

    public void setMsg_nickname(String msg_nickname) {
        this.msg_nickname = msg_nickname;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg_avatar(String msg_avatar) {
        this.msg_avatar = msg_avatar;
    }

    public void setShip_id(int ship_id) {
        this.ship_id = ship_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getPush_type() {
        return push_type;
    }

    public String getMsg_nickname() {
        return msg_nickname;
    }

    public String getContent() {
        return content;
    }

    public String getCode() {
        return code;
    }

    public String getMsg_avatar() {
        return msg_avatar;
    }

    public int getShip_id() {
        return ship_id;
    }

    @Override
    public String toString() {
        return "CmdMessageBean{" +
                "push_type=" + push_type +
                ", order_id='" + order_id + '\'' +
                ", ship_id=" + ship_id +
                ", content='" + content + '\'' +
                ", code='" + code + '\'' +
                ", msg_nickname='" + msg_nickname + '\'' +
                ", msg_avatar='" + msg_avatar + '\'' +
                ", order_type=" + order_type +
                ", get_type=" + get_type +
                ", type=" + type +
                '}';
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
