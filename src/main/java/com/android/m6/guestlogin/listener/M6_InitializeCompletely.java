/*
 * A one-method callback that signals completion and passes no data.
 */
package com.android.m6.guestlogin.listener;

public interface M6_InitializeCompletely {
    public void onCompleted();
}
