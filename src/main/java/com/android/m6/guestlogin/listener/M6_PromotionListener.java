/*
 * A single cancel callback that takes no arguments.
 */
package com.android.m6.guestlogin.listener;

public interface M6_PromotionListener {

	public void onCancel();
}
