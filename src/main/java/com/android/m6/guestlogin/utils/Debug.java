/*
 * Static logging and toast helpers shared across the package. Each log method is gated by its own
 * per-level flag, and most prefix the message with "[" + Constants.VNG_LOGTAG + "]" before passing
 * it to android.util.Log. The flags copy ENABLE_LOG once, when the class initializes, and
 * afterwards change only through enableLogcat, which sets all of them together. The three show
 * methods each build the same centered, long-duration custom toast around a different layout.
 */
package com.android.m6.guestlogin.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.m6.guestlogin.helper.Constants;
import com.zing.zalo.zalosdk.R;

public class Debug {
    private final static String TAG = "_LOG";
    /**
     * Read only while the static fields below are initialized, so assigning it later leaves every
     * level flag unchanged; call enableLogcat instead.
     */
    public static boolean ENABLE_LOG = true;
    private static boolean LOG_V = ENABLE_LOG;

    private static boolean LOG_DEBUG = ENABLE_LOG;

    private static boolean LOG_INFO = ENABLE_LOG;

    private static boolean LOG_PRINTLN = ENABLE_LOG;

    private static boolean LOG_WARNING = ENABLE_LOG;

    private static boolean LOG_ERROR = ENABLE_LOG;

    /**
     * The prefix is joined to the message without a space here, so output reads "[tag]message",
     * while the other overloads insert one.
     */
    public static void debug(String TAG, String message, Exception e) {
        if (LOG_DEBUG && null != message)
            Log.d(TAG, "[" + Constants.VNG_LOGTAG + "]" + message, e);

    }

    public static void debug(String TAG, String message) {
        if (LOG_DEBUG && null != message)
            Log.d(TAG, "[" + Constants.VNG_LOGTAG + "] " + message);

    }

    /**
     * Uses Constants.VNG_LOGTAG both as the logcat tag and inside the prefix.
     */
    public static void debug(String message) {
        if (LOG_DEBUG && null != message)
            Log.d(Constants.VNG_LOGTAG, "[" + Constants.VNG_LOGTAG + "] " + message);

    }

    public static void warning(String TAG, String message) {
        if (LOG_WARNING && null != message)
            Log.w(TAG, "[" + Constants.VNG_LOGTAG + "] " + message);

    }

    /**
     * Unlike debug and warning there is no null check, so a null message is still logged, as the
     * text "null" after the prefix.
     */
    public static void error(String TAG, String message) {
        if (LOG_ERROR)
            Log.e(TAG, "[" + Constants.VNG_LOGTAG + "] " + message);

    }

    public static void error(String message) {
        if (LOG_ERROR)
            Log.e(Constants.VNG_LOGTAG, "[" + Constants.VNG_LOGTAG + "] " + message);

    }

    public static void infomation(String TAG, String message) {
        if (LOG_INFO && null != message)
            Log.i(TAG, "[" + Constants.VNG_LOGTAG + "] " + message);
    }

    /**
     * Writes to System.out with no tag or prefix, under its own flag.
     */
    public static void println(String message) {
        if (LOG_PRINTLN && null != message)
            System.out.println(message);
    }

    public static void versobe(String tag, String message) {
        if (LOG_V && null != message)
            Log.v(tag, "[" + Constants.VNG_LOGTAG + "] " + message);

    }

    public static void errorException(String tag, String message, Exception e) {
        if (LOG_ERROR && null != message)
            Log.e(tag, "[" + Constants.VNG_LOGTAG + "] " + message, e);
    }


    /**
     * Sets all six level flags at once; it is the only way to change them after class
     * initialization.
     */
    public static void enableLogcat(boolean enabled) {
        LOG_DEBUG = enabled;
        LOG_ERROR = enabled;
        LOG_INFO = enabled;
        LOG_PRINTLN = enabled;
        LOG_V = enabled;
        LOG_WARNING = enabled;
    }

    /**
     * When debug logging is on, the full stack trace is printed; otherwise only a non-empty
     * message is logged at error level under the given tag, so a null or "" message produces
     * nothing. LOG_ERROR is not consulted in either branch.
     */
    public static void printStackTrace(String TAG, Exception e) {
        if (e != null) {
            if (LOG_DEBUG) {
                e.printStackTrace();
            } else {
                if (e.getMessage() != null && !e.getMessage().equals(""))
                    Log.e(TAG, e.getMessage());
            }
        }
    }

    public static void printStackTrace(Exception e) {
        // The literal "_LOG" matches the private TAG field.
        printStackTrace("_LOG", e);
    }

    /**
     * A separate overload is needed because OutOfMemoryError is an Error, not an Exception, so it
     * cannot reach the Exception versions.
     */
    public static void printStackTrace(OutOfMemoryError e) {
        printStackTrace("_LOG",e);
    }

    public static void printStackTrace(String TAG, OutOfMemoryError e) {
        if (e != null) {
            if (LOG_DEBUG) {
                e.printStackTrace();
            } else {
                if (e.getMessage() != null && !e.getMessage().equals(""))
                    Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Builds the toast from the application context rather than the caller's, inflating
     * yellow_toast with no parent and putting the text into tvToast.
     */
    public static void showWarningMgs(Context ctx, String mgs) {

        Context context = ctx.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customToastroot = inflater.inflate(R.layout.yellow_toast, null);
        TextView mytextview = (TextView) customToastroot
                .findViewById(R.id.tvToast);
        mytextview.setText(mgs);
        Toast customtoast = new Toast(context);
        customtoast.setView(customToastroot);
        customtoast.setGravity(Gravity.CENTER, 0, 0);

        customtoast.setDuration(Toast.LENGTH_LONG);
        customtoast.show();

    }


    /**
     * Same steps as showWarningMgs, but with the red_toast layout and the tvErrorMgs text view.
     */
    public static void showErrorMgs(Context ctx, String mgs) {

        Context context = ctx.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customToastroot = inflater.inflate(R.layout.red_toast, null);
        TextView mytextview = (TextView) customToastroot
                .findViewById(R.id.tvErrorMgs);
        mytextview.setText(mgs);
        Toast customtoast = new Toast(context);
        customtoast.setView(customToastroot);
        customtoast.setGravity(Gravity.CENTER, 0, 0);
        customtoast.setDuration(Toast.LENGTH_LONG);
        customtoast.show();

    }

    /**
     * Same steps again, with the blue_toast layout and the tvInfoMgs text view.
     */
    public static void showMgs(Context ctx, String mgs) {

        Context context = ctx.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customToastroot = inflater.inflate(R.layout.blue_toast, null);
        TextView mytextview = (TextView) customToastroot
                .findViewById(R.id.tvInfoMgs);
        mytextview.setText(mgs);
        Toast customtoast = new Toast(context);
        customtoast.setView(customToastroot);
        customtoast.setGravity(Gravity.CENTER, 0, 0);
        customtoast.setDuration(Toast.LENGTH_LONG);
        customtoast.show();

    }


}
