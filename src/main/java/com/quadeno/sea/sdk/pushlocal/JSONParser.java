/*
 * Turns a bootstrap reply into LocalPushData entries in array order, with timer still in seconds;
 * a reply without a "local_push" array gives an empty list.
 */
package com.quadeno.sea.sdk.pushlocal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the local pushes of a bootstrap reply: "local_push": [{"id", "title", "message",
 * "timer"}], timer in seconds from now.
 */
public class JSONParser {
    public static List<LocalPushData> parse(String bootstrap) throws JSONException {
        List<LocalPushData> list = new ArrayList<LocalPushData>();
        JSONArray pushes = new JSONObject(bootstrap).optJSONArray("local_push");
        if (pushes == null) return list;
        for (int i = 0; i < pushes.length(); i++) {
            // A missing field, or one that can't be read as the needed type, throws JSONException
            // and loses the whole list, not just that entry.
            JSONObject p = pushes.getJSONObject(i);
            list.add(new LocalPushData(p.getInt("id"), p.getString("title"), p.getString("message"), p.getLong("timer")));
        }
        return list;
    }
}
