/*
 * Shows a message and a single button built from the constructor's address and label. setText must
 * be called before the dialog is first shown, because onCreate reads the message at that point.
 */
package com.android.m6.guestlogin.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zing.zalo.zalosdk.R;

/**
 * Blocks a banned or outdated build: the message and one button that opens the download address.
 * Nothing closes it, so the login does not go on.
 */
public class DownloadDialog extends Dialog {
	private final Activity act;
	private final String url;
	private final String buttonName;
	private String message;

	public DownloadDialog(Context context, Activity act, String url, String buttonName) {
		super(context);
		this.act = act;
		this.url = url;
		this.buttonName = buttonName;
	}

	public void setText(String message) {
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mto_payment_message_dialog);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.payment_message_textview)).setText(message);
		Button button = (Button) findViewById(R.id.payment_ok_button);
		button.setText(buttonName);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The click opens the address with whatever app handles ACTION_VIEW and leaves
					// the dialog open; if no such app exists, the click does nothing.
					act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
				}
			}
		});
	}
}
