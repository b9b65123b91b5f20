/*
 * Shows a non-cancellable popup with a message and Retry and Cancel buttons. A message set before
 * creation is kept until onCreate applies it. Each button calls the matching method on the static
 * BaseActivity.permissionlistener and then dismisses.
 */
package com.android.m6.guestlogin.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.m6.guestlogin.ui.BaseActivity;
import com.zing.zalo.zalosdk.R;

public class PermissionDialog extends Dialog{
    private TextView txtvMessage;
    private Button btnRetry,btnCancel;
    private String message;

    public PermissionDialog(Context context) {
        super(context);
    }

    /**
     * The cancelable argument is overridden in onCreate, which forces the dialog to be
     * non-cancellable.
     */
    protected PermissionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public PermissionDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Looks the resource up through the context and hands the resulting string to setText(String).
     */
    public void setText(int textResId){
        setText(getContext().getString(textResId));
    }

    /**
     * A message set before creation is stored and applied to the view in onCreate.
     */
    public void setText(String message){
        if(txtvMessage != null){
            txtvMessage.setText(message);
        } else{
            this.message = message;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mto_permission_popup_activity);
        // Back and outside touches are both disabled, so the only way to close the dialog is one
        // of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        txtvMessage = (TextView)findViewById(R.id.payment_message_textview);
        if(message != null){
            txtvMessage.setText(message);
        }
        btnRetry=(Button)findViewById(R.id.btnRetry);
        btnCancel=(Button)findViewById(R.id.btnCancel);

        // BaseActivity.permissionlistener is read when a button is tapped rather than when the
        // dialog is built; it must be non-null by then, or the tap throws NullPointerException.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it executes while the dialog is still
                // showing.
                BaseActivity.permissionlistener.onRetry();
                dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.permissionlistener.onCancel();
                dismiss();
            }
        });
    }
}
