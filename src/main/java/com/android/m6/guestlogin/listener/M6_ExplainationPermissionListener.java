/*
 * An abstract callback pair; every subclass must implement both cancel and complete.
 */
package com.android.m6.guestlogin.listener;

public abstract class M6_ExplainationPermissionListener {

    public abstract void onCancel();
    public abstract void onComplete();

}
