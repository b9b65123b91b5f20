/*
 * Payment outcomes: success with an int status and PaymentData, a plain cancel, the webview
 * closing, or failure with a status and message.
 */
package com.android.m6.guestlogin.listener;

import com.android.m6.guestlogin.helper.PaymentData;

public interface M6_PaymentCompleteListener {
    public void onPaymentSuccess(int status, PaymentData data);
    public void onPaymentCancel();
    public void onWebviewPaymentClose();
    public void onPaymentFailure(int status, String message);
}
