/*
 * Shows the binding prompt layout. Both buttons dismiss the dialog first and then call the static
 * BaseSeaLogin.cancel, which must be set before either button is tapped.
 */
package com.android.m6.guestlogin.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.m6.guestlogin.ui.BaseSeaLogin;
import com.zing.zalo.zalosdk.R;

/**
 * Asks a guest to protect (bind) the account: "now" calls BaseSeaLogin.cancel.onMapping(),
 * "later" calls BaseSeaLogin.cancel.onCancel(). Only its buttons close it.
 */
public class ForceMappingDiaLog extends Dialog {

	public ForceMappingDiaLog(Context context, boolean isShowUILogin) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mto_force_mapping_dialog);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		((Button) findViewById(R.id.btnMappingNow)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the callback means that whatever the callback opens does not
				// sit under this dialog.
				dismiss();
				BaseSeaLogin.cancel.onMapping();
			}
		});
		((Button) findViewById(R.id.btnMappingLater)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				BaseSeaLogin.cancel.onCancel();
			}
		});
	}
}
