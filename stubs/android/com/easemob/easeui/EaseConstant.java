/*
 * Stand-in for the EaseUI library of Easemob chat 2.x (not served): chat types and the extras the
 * chat screen reads.
 */
package com.easemob.easeui;

public class EaseConstant {

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";
}
