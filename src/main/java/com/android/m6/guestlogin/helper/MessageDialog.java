/*
 * Shows a popup with one button, whose message, button label and click handler can be supplied
 * before or after the dialog is created. While the views are still null, the setters keep their
 * values in fields. onCreate inflates the layout, looks up the views and applies whatever was
 * stored. After that, setText and setButtonMessage write straight to the views. The constructor
 * fixes whether back and outside touches cancel the dialog, and onCreate applies those flags.
 */
package com.android.m6.guestlogin.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zing.zalo.zalosdk.R;

public class MessageDialog extends Dialog{
    private TextView txtvMessage;
    private Button btnOk;
    private String message,btnMessage;
    private View.OnClickListener btCloseListener;
    private boolean isBackEnable;
    private boolean isTouchOutSide;


    public MessageDialog(Context context) {
        super(context);
        isBackEnable = true;
        isTouchOutSide = true;
    }

    public MessageDialog(Context context, boolean isBack,boolean isOutSide) {
        super(context);
        isBackEnable = isBack;
        isTouchOutSide = isOutSide;

    }

    /**
     * isBackEnable and isTouchOutSide stay at their Java default of false here, so a dialog built
     * with a theme cannot be cancelled by back or by an outside touch.
     */
    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Resolves the string resource through the dialog's context, then takes the same path as the
     * String overload.
     */
    public void setText(int textResId){
        setText(getContext().getString(textResId));
    }

    /**
     * Before onCreate, txtvMessage is null, so the text is kept for onCreate to apply; afterwards
     * the view is updated in place.
     */
    public void setText(String message){
        if(txtvMessage != null){
            txtvMessage.setText(message);
        } else{
            this.message = message;
        }
    }

    public void setButtonMessage(String message){
        if(btnOk != null){
            btnOk.setText(message);
        } else{
            this.btnMessage = message;
        }
    }

    /**
     * The listener is only stored here and is read in onCreate, where it takes the place of the
     * default dismiss handler.
     */
    public void onOKbtnClick(View.OnClickListener listener){
        btCloseListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before any content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mto_payment_message_dialog);
        setCancelable(isBackEnable);
        setCanceledOnTouchOutside(isTouchOutSide);
        // Replaces the default dialog window background with a transparent one, so only the
        // inflated layout is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        txtvMessage = (TextView)findViewById(R.id.payment_message_textview);
        btnOk = (Button)findViewById(R.id.payment_ok_button);
        if(message != null){
            txtvMessage.setText(message);
        }
        if(btnMessage != null){
            btnOk.setText(btnMessage);
        }
        // A supplied listener fully replaces the default, so the dialog closes on OK only if that
        // listener calls dismiss itself.
        if(btCloseListener != null){
            btnOk.setOnClickListener(btCloseListener);
        }else {
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
