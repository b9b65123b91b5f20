/*
 * Outcome of a Facebook share: Sharer.Result on success, nothing on cancel, and a
 * FacebookException on error.
 */
package com.android.m6.guestlogin.listener;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public interface M6_FBShareTaskCompleted {
	public void onSuccess(Sharer.Result result);
	public void onCancel();
	public void onError(FacebookException error);
}
