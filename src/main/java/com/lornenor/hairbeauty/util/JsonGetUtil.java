/*
 * Reads fields from a JSONObject, mapping an absent or JSON-null field to 0, "" or false; other
 * values go through the org.json getters, which throw JSONException when they cannot convert.
 */
package com.lornenor.hairbeauty.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonGetUtil {

    public static int getInt(JSONObject jb, String name) throws JSONException {
        return jb.isNull(name) ? 0 : jb.getInt(name);
    }

    public static String getString(JSONObject jb, String name) throws JSONException {
        return jb.isNull(name) ? "" : jb.getString(name);
    }

    public static boolean getBoolean(JSONObject jb, String name) throws JSONException {
        return jb.isNull(name) ? false : jb.getBoolean(name);
    }
}
