/* Stand-in for Umeng's push message, written for this project: read from the message JSON. */
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public final String msg_id, title, text, custom;

    public UMessage(JSONObject json) {
        JSONObject body = json.optJSONObject("body");
        if (body == null) body = new JSONObject();
        msg_id = json.optString("msg_id");
        title = body.optString("title");
        text = body.optString("text");
        custom = body.optString("custom");
    }
}
