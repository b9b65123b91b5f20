/*
 * Keeps the parsed config in one static map shared by the whole process; parse fills it and
 * retrieveKey reads it, so parse must run before any lookup. A second parse replaces the earlier
 * content. The other helpers cover the language, UTF-8 JSON bodies and the current orientation.
 */
package com.android.m6.guestlogin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the game's VNGConfiguration.ref: one "key=value" a line, "#" starts a comment.
 */
public class Utilities {
    private static final Map<String, String> config = new HashMap<String, String>();

    public static void parse(Context ctx, InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            // The map is cleared first, so a read that fails midway leaves only the keys read up
            // to that point.
            config.clear();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                // Skips comment lines and lines without a key: "=x" (eq 0) and "abc" (eq -1) are
                // dropped, while "a = b = c" gives key "a" and value "b = c".
                if (line.startsWith("#") || eq <= 0) continue;
                // A key given twice keeps its later value, because put overwrites.
                config.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        } finally {
            reader.close();
        }
    }

    /** The config's value of key; null before parse or when the key is absent. */
    public static String retrieveKey(Context ctx, String key) {
        return config.get(key);
    }

    /** The device language, e.g. "en", "vi". */
    public static String getcurrentLang() {
        return Locale.getDefault().getLanguage();
    }

    public static JSONObject convertToJSON(byte[] body) throws JSONException, UnsupportedEncodingException {
        return new JSONObject(new String(body, "UTF-8"));
    }

    /** ActivityInfo's SCREEN_ORIENTATION_PORTRAIT or SCREEN_ORIENTATION_LANDSCAPE. */
    public static int getScreenOrientation(Activity activity) {
        // Square and undefined orientations count as portrait.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
