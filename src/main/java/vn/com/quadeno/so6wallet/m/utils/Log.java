/*
 * Wraps android.util.Log behind a switch that starts off, so nothing is written until
 * enableLogcat(true) is called.
 */
package vn.com.quadeno.so6wallet.m.utils;

/**
 * The SDK's log, written to logcat while enabled; a null message is logged as "null".
 */
public class Log {
	/**
	 * Static, so one switch covers every caller in the process.
	 */
	private static boolean logcat = false;

	public static void enableLogcat(boolean enabled) {
		logcat = enabled;
	}

	public static void d(String tag, String message) {
		if (logcat) android.util.Log.d(tag, String.valueOf(message));
	}

	public static void w(String tag, String message) {
		if (logcat) android.util.Log.w(tag, String.valueOf(message));
	}

	public static void e(String tag, String message) {
		if (logcat) android.util.Log.e(tag, String.valueOf(message));
	}
}
