/*
 * Shows a notice with one button that neither back nor an outside touch can dismiss, and turns web
 * addresses in the message into tappable links. setText only stores the message and button label,
 * and onCreate applies them. Pressing the button calls onCancel on the M6_CancelListener from the
 * constructor, if one was given, and then dismisses.
 */
package com.android.m6.guestlogin.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.m6.guestlogin.listener.M6_CancelListener;
import com.zing.zalo.zalosdk.R;

public class NotifyDialog extends Dialog{
	/**
	 * The cancelable argument reaches Dialog, but onCreate later forces setCancelable(false), so
	 * the dialog still cannot be cancelled.
	 */
	protected NotifyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private TextView txtvMessage;
	private Button btnOk;
	private String message,btnMessage;
	private M6_CancelListener _listener;

	public NotifyDialog(Context context, M6_CancelListener listener) {
		super(context);
		this._listener = listener;
	}

	public NotifyDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Only assigns fields and never touches the views, so it shows effect only when called before
	 * onCreate runs.
	 */
	public void setText(String message, String buttonMessgage){
		this.message = message;
		this.btnMessage = buttonMessgage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mto_payment_message_dialog);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		txtvMessage = (TextView)findViewById(R.id.payment_message_textview);
		btnOk = (Button)findViewById(R.id.payment_ok_button);
		if(message != null){
			// Linkify wraps each web URL found in the text as a clickable span; LinkMovementMethod
			// is what makes taps on those spans open the link.
			SpannableString s = new SpannableString(message);
			Linkify.addLinks(s, Linkify.WEB_URLS);
			txtvMessage.setText(s);
			txtvMessage.setMovementMethod(LinkMovementMethod.getInstance());
		}
		if(btnMessage != null){
			btnOk.setText(btnMessage);
		}
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// _listener is null for dialogs built with the theme constructor, hence the check;
				// onCancel runs before dismiss, and onMapping is never called here.
				if(_listener != null){
					_listener.onCancel();
				}
				dismiss();
			}
		});
	}
}
