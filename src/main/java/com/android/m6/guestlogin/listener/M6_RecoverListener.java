package com.android.m6.guestlogin.listener;

/**
 * Abstract class with a single result callback and no error path.
 */
public abstract class M6_RecoverListener {
    public abstract void onResult(String user_id,String zalo_id,String access_token,String name);
}
