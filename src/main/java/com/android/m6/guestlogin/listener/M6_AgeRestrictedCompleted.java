/*
 * Reports that a check passed, or that it failed with a message.
 */
package com.android.m6.guestlogin.listener;

public interface M6_AgeRestrictedCompleted {
    public void isValid();
    public void isNotValid(String mMessage);
}
