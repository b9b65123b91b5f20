/*
 * Wraps one private SharedPreferences file, named by FILE_STORAGE, as a string key-value store for
 * login, session and device data. Every method opens that same file, so keys written by one method
 * are visible to all the others. Writes use commit, and most methods swallow exceptions, returning
 * false or null instead. Several methods do the same thing: storeSes and set both write a value,
 * data before key, while getSes, get and getLastestSupport all read one.
 */
package com.android.m6.guestlogin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class ShareReference {
    public final static String FILE_STORAGE =".338273";
    /**
     * A key, not a file name, for the single blob handled by writeFile, readFile and checkExist.
     * It is FILE_STORAGE with "3" appended.
     */
    private final static String DATA = FILE_STORAGE + "3";
    /*
	 * dung de luu thong tin dang nhap cua nguoi dung
	 */
    public static boolean writeFile(Context ctx, String data) {
        boolean flag = false;
        try {
            SharedPreferences settings = ctx.getSharedPreferences(
                    FILE_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(DATA, data);

            // The boolean from commit is ignored, so flag reports only that no exception occurred.
            editor.commit();

            flag = true;
        } catch (Exception e) {

        }

        return flag;
    }

    /**
     * Writes token, userId and channel in one commit. userId is the same key storeLastestSupport
     * writes, so whichever call runs later wins.
     */
    public static boolean storeLoginInfomation(Context ctx, String token, String userId, String channel) {
        boolean flag = false;
        try {
            SharedPreferences settings = ctx.getSharedPreferences(
                    FILE_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("token", token);
            editor.putString("userId", userId);
            editor.putString("channel", channel);
            editor.commit();
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }


    /*
     * save and remove channel login
     */
    public static void cleanCacheLogin(Context context, String channel) {
        // Removes the JSON that storeCacheLogin stored under this channel. The storeChannelLogin
        // entry, kept under the channel plus "_", stays.
        remove(context, channel);
    }

    /**
     * Unlike the getters, this lets exceptions propagate. A key holding an empty string still
     * counts as present.
     */
    public static boolean checkKeyExist(Context ctx, String key) {
        boolean flag = false;
        SharedPreferences settings = null;
        settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
        String data = settings.getString(key, null);

        if (data != null) {
            flag = true;
        }
        return flag;
    }

    public static void storeCacheLogin(Context context, String userID,
                                       String sessionID, String channel) {
        try {
            JSONObject localJson = new JSONObject();
            localJson.put("UserID", userID);
            localJson.put("SessionID", sessionID);
            // Records the time of storing in Unix seconds, so 12,345,678 ms becomes 12345.
            localJson.put("ExpireTime", System.currentTimeMillis() / 1000);


            set(context, localJson.toString(), channel);
        } catch (Exception e) {
        }
    }

    /**
     * Has the same effect as set and returns true unless an exception was thrown.
     */
    public static boolean storeSes(Context ctx, String data, String key) {
        boolean flag = false;
        try {
            SharedPreferences settings = ctx.getSharedPreferences(
                    FILE_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, data);
            editor.commit();
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Returns null for an absent key and also when opening the preferences fails.
     */
    public static String getSes(Context ctx, String key) {
        SharedPreferences settings = null;
        String data = null;
        try {
            settings = ctx.getSharedPreferences(FILE_STORAGE,
                    Context.MODE_PRIVATE);
            data = settings.getString(key, null);
        } catch (Exception e) {
        }

        return data;
    }



    /**
     * Reads exactly as get and getSes do. It can read the accType and userId keys that
     * storeLastestSupport writes.
     */
    public static String getLastestSupport(Context ctx, String key) {
        SharedPreferences settings = null;
        String data = null;
        try {
            settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
            data = settings.getString(key, null);
        } catch (Exception e) {
        }

        return data;
    }



    /**
     * Returns the DATA blob or null; exceptions are not caught here.
     */
    public static String readFile(Context ctx) {
        SharedPreferences settings = null;
        String data = null;
        settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
        data = settings.getString(DATA, null);

        if (data == null) {
            data = null;
        }
        return data;
    }


    /*
     * save and remove data local
     */

    public static boolean set(Context ctx, String data, String key) {
        boolean flag = false;
        try {
            SharedPreferences settings = ctx.getSharedPreferences(
                    FILE_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, data);

            editor.commit();

            flag = true;
        } catch (Exception e) {

        }

        return flag;
    }

    public static String get(Context ctx, String key) {
        SharedPreferences settings = null;
        String data = null;
        try {
            settings = ctx.getSharedPreferences(FILE_STORAGE,
                    Context.MODE_PRIVATE);
            data = settings.getString(key, null);

        } catch (Exception e) {

        }

        return data;
    }

    /**
     * An absent key is ignored without error, and commit still runs.
     */
    public static void remove(Context ctx, String key) {
        try {
            SharedPreferences settings = ctx.getSharedPreferences(
                    FILE_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(key);
            editor.commit();
        }
        catch (Exception e) {

        }

    }

    /**
     * True once writeFile has stored a non-null blob under DATA. Like readFile, it does not catch
     * exceptions.
     */
    public static boolean checkExist(Context ctx) {
        boolean flag = false;
        SharedPreferences settings = null;
        settings = ctx
                .getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
        String data = settings.getString(DATA, null);

        if (data != null)
            flag = true;
        return flag;
    }



    /**
     * Overwrites accType and userId together in one commit.
     */
    public static boolean storeLastestSupport(Context context, String accType, String userId)
    {
        boolean flag = false;
        try {
            SharedPreferences settings = context.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("accType", accType);
            editor.putString("userId", userId);
            editor.commit();
            flag = true;
        } catch (Exception e){

        }
        return flag;
    }

    /**
     * Works like storeCacheLogin but adds isMapping and stores under the channel plus "_". For
     * example, channel "x" uses key "x_", so both entries can coexist for one channel.
     */
    public static void storeChannelLogin(Context context, String userID,
                                         String sessionID, String channel, int isMapping) {
        try {

            JSONObject localJson = new JSONObject();
            localJson.put("UserID", userID);
            localJson.put("SessionID", sessionID);
            localJson.put("isMapping", isMapping);
            localJson.put("ExpireTime", System.currentTimeMillis() / 1000);
            set(context, localJson.toString(), channel + "_");
        } catch (Exception e) {
        }

	}


}
