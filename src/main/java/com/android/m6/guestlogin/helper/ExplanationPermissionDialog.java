/*
 * Shows the permission explanation layout with two buttons. Each button dismisses the dialog and
 * then calls BaseActivity's static explainationlistener: continue calls onComplete and cancel
 * calls onCancel.
 */
package com.android.m6.guestlogin.helper;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.m6.guestlogin.ui.BaseActivity;
import com.zing.zalo.zalosdk.R;

/**
 * Tells the user why the SDK asks for permissions before the system request. Back and outside
 * touches cannot close it: continue leads to the request, cancel goes on without it.
 */
public class ExplanationPermissionDialog extends Dialog {
    private Button btnContinue, btnCancel;

    public ExplanationPermissionDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mto_explanation_permission_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time: BaseActivity sets the listener after show().
                dismiss();
                BaseActivity.explainationlistener.onComplete();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so whatever the listener shows
                // next is not covered by this dialog.
                dismiss();
                BaseActivity.explainationlistener.onCancel();
            }
        });
    }
}
