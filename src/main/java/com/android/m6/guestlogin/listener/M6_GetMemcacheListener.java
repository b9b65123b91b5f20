/*
 * Key lookup results: a value with an int status whether or not the key exists, or one of three
 * failure kinds.
 */
package com.android.m6.guestlogin.listener;

public interface M6_GetMemcacheListener {
    public void onKeyExist(String value, int status);
    public void onKeyNotExist(String value, int status);
    public void onFailedConnect();
    public void onFailedTransID();
    public void onFailed(String message);
}
