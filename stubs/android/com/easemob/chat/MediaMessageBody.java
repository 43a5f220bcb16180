/*
 * Stand-in for the Easemob chat 2.x SDK (not served): the body of an image, voice, video, file or
 * location message, kept as its fields (local path, length, thumbnail, coordinates, address).
 */
package com.easemob.chat;

import org.json.JSONObject;

class MediaMessageBody extends MessageBody {

    private final JSONObject fields;

    MediaMessageBody(JSONObject fields) {
        this.fields = fields;
    }

    @Override
    JSONObject toJson() {
        return fields;
    }
}
