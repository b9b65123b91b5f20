package com.android.m6.guestlogin.listener;

/**
 * Error and cancel both carry the user_id and a message, kept separate.
 */
public abstract class M6_MappingListener {
    public abstract void onResult(String user_id,String zalo_id,String access_token,String name);

    public abstract void onError(String user_id,String message);
    public abstract void onCancel(String user_id,String message);
}
