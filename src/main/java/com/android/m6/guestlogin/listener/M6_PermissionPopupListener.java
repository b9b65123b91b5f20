/*
 * Retry and cancel callbacks; PermissionDialog invokes them through
 * BaseActivity.permissionlistener before it dismisses.
 */
package com.android.m6.guestlogin.listener;

public abstract class M6_PermissionPopupListener {
    public abstract void onRetry();

    public abstract void onCancel();
}
