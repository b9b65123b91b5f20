package com.android.m6.guestlogin.model;

// Class and native method names are bound to the JNI symbols in library "352".
public class nH {
	public static String transformText(String s) { return c(s); }
	public static String transformAlt(String s) { return a(s); }
	public static String transformParts(String[] parts) { return b(parts); }
	static {
		// Runs on first use of the class, so the native methods are bound before any wrapper call.
		System.loadLibrary("352");
	}
	private static native String a(String string);
	private static native String b(String[] string);
	private static native String c(String string);
}
