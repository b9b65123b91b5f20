/*
 * Thin wrappers over private SharedPreferences files: the main FILE_STORAGE file, a SOCIAL_LOGIN
 * file and an EVENT_BUTTON file. Each writer stores a string with commit() and returns true unless
 * an exception is thrown, and each reader returns null when the key is absent. storeSes and set,
 * and likewise getSes and get, act on the same file with the same logic, so they read and write
 * the same keys. writeFile, readFile and checkExist all work on the single fixed DATA key.
 */
package com.android.m6.guestlogin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FileUtils {
	/**
	 * Fixed key under which writeFile stores and readFile and checkExist read.
	 */
	private static final String DATA = ".3382743";
	/**
	 * Public so other code can open the same preferences file by name.
	 */
	public static final String FILE_STORAGE = ".338273";
    private static final String SOCIAL_LOGIN = "socialLogin";
    private static final String EVENT_BUTTON = "eventbutton";

	public FileUtils() {

	}
	

	public static boolean writeFile(Context ctx, String data) {
		boolean result = false;
		try {
			SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(DATA, data);
			// commit() writes synchronously, but its boolean result is not used; the method
			// reports true whenever no exception occurred.
			editor.commit();
			result = true;
		} catch (Exception ex) {
		
		}
		return result;
	}

    /**
     * True whenever any string is stored under the key, including an empty one. Unlike the
     * getters, there is no try block here, so exceptions reach the caller.
     */
    public static boolean checkKeyExist(Context ctx, String key) {
        SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
        String data = settings.getString(key, null);
        if (data == null) {
            return false;
        }
        return true;
    }

    /**
     * Same behavior as set: writes key to FILE_STORAGE.
     */
    public static boolean storeSes(Context ctx, String data, String key) {
         boolean result = false;
          try {
              SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
              SharedPreferences.Editor editor = settings.edit();
              editor.putString(key, data);
              editor.commit();
              result = true;
          } catch (Exception ex) {

          }
          return result;
      }

       /**
        * Same behavior as get; exceptions are swallowed and give null.
        */
       public static String getSes(Context ctx, String key) {
           String value = null;
         try {
            SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
            value = settings.getString(key, null);
        } catch (Exception ex) {

        }
          return value;
      }
	
	/**
	 * Reads from the SOCIAL_LOGIN file, which no method in this class writes to.
	 */
	public static String getLastestSupport(Context ctx, String key) {
        String value = null;
      try {
         SharedPreferences settings = ctx.getSharedPreferences(SOCIAL_LOGIN, Context.MODE_PRIVATE);
         value = settings.getString(key, null);
     } catch (Exception ex) {

     }
       return value;
   }

	/**
	 * Returns null when DATA was never written; exceptions are not caught here.
	 */
	public static String readFile(Context ctx) {
		String result = null;
        SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
        result = settings.getString(DATA, null);
        if (result == null) {
            return null;
        }
        return result;
    }

    /**
     * Writing a null data value through putString removes the key.
     */
    public static boolean set(Context ctx, String data, String key) {
        boolean result = false;
        try {
        SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, data);
         editor.commit();
            result = true;
        } catch (Exception ex) {

        }
        return result;
    }

    public static String get(Context ctx,String key) {
        String value = null;
        try {
            SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE,Context.MODE_PRIVATE);
            value = settings.getString(key, null);
        } catch (Exception ex) {

        }
        return value;
    }

    /**
     * The EVENT_BUTTON file is a separate namespace, so its keys never collide with those in
     * FILE_STORAGE.
     */
    public static String getEventButtonInfo(final Context aContext, final String aKey) {
        String value = null;
        try {
            SharedPreferences sharedPreferences = aContext.getSharedPreferences(EVENT_BUTTON,Context.MODE_PRIVATE);
            value = sharedPreferences.getString(aKey, null);
        } catch (Exception ex) {

        }
        return value;
    }

    public static boolean setEventButtonInfo(Context ctx, String data, String key) {
        boolean result = false;
        try {
            SharedPreferences settings = ctx.getSharedPreferences(EVENT_BUTTON, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, data);
            editor.commit();
            result = true;
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Removes the key from FILE_STORAGE only; a missing key or any exception is ignored, with no
     * result returned.
     */
    public static void remove(Context ctx, String key) {
        try {
            SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Same result as checkKeyExist(ctx, DATA).
     */
    public static boolean checkExist(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
        String data = settings.getString(DATA, null);
        if (data == null) {
            return false;
        }
        return true;
    }
}
