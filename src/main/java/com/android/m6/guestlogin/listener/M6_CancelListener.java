/*
 * Two callbacks without arguments; NotifyDialog's button invokes only onCancel.
 */
package com.android.m6.guestlogin.listener;

public interface M6_CancelListener {
    public void onCancel();
    public void onMapping();
}
