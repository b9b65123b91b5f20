/*
 * HTTP response callbacks with the status code, Apache headers and raw body bytes; failure also
 * carries the Throwable.
 */
package com.android.m6.guestlogin.listener;

import org.apache.http.Header;

public abstract class M6_HTTPListener {
    public abstract void onSuccess(int statusCode, Header[] headers, byte[] response);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
}
