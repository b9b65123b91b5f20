/*
 * Reports a request's completion with a boolean flag, or its cancellation.
 */
package com.android.m6.guestlogin.listener;

public interface IRequestPermisionListener {
    public void onCompleted(boolean isCompelted);
    public void onCancel();
}
