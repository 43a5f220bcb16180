/*
 * Stand-in for the Easemob chat 2.x SDK (not served): the body of a message.
 */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageBody {

    /** The body as it travels to and from the chat server. */
    abstract JSONObject toJson() throws JSONException;
}
