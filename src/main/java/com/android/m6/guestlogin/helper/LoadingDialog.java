/*
 * Shows a dialog with no title whose only content is an indeterminate ProgressBar on a transparent
 * background; the caller decides whether back presses and outside touches cancel it.
 */
package com.android.m6.guestlogin.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner over the current screen; show() and dismiss() may be called again safely.
 */
public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside) {
		super(context);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelOnTouchOutside);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	@Override
	public void show() {
		if (!isShowing()) {
			super.show();
		}
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}
}
