/*
 * A one-method callback that signals initialization finished; it passes no data.
 */
package com.android.m6.guestlogin.listener;

public interface InitSDKListener {
    public void onCompleted();
}
