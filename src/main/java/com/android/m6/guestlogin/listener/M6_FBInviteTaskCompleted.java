/*
 * Outcome of a Facebook game request: the SDK's GameRequestDialog result, a cancellation, or a
 * FacebookException.
 */
package com.android.m6.guestlogin.listener;

import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;

public interface M6_FBInviteTaskCompleted {
	public void onSuccess(GameRequestDialog.Result result);
	public void onCancel();
	public void onError(FacebookException error);
}
