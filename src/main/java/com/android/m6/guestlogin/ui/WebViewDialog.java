/*
 * A dialog that always uses WebViewDialogTheme and loads the web_view layout in onCreate only when
 * it was built with isShowAsDialog true; otherwise it sets no content view. Touches outside it do
 * not close it, and dissMiss only calls dismiss. Its click handler's switch has only a default
 * branch, so a click does nothing.
 */
package com.android.m6.guestlogin.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.m6.guestlogin.listener.M6_RecoverListener;
import com.zing.zalo.zalosdk.R;

public class WebViewDialog extends Dialog implements View.OnClickListener {
    private Button btnRegister;
    private Button forgetPass;
    private boolean isShowAsDialog = false;
    private ProgressDialog progressDialog;
    private Context mAct;
    private M6_RecoverListener listener;

    public WebViewDialog(Context context, boolean isShowAsDialog, M6_RecoverListener listener) {
        // Unlike RegisterUI, the theme does not depend on isShowAsDialog.
        super(context, R.style.WebViewDialogTheme);
        this.mAct = context;
        this.listener = listener;
        this.isShowAsDialog = isShowAsDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read only here. When it is false the dialog is shown with no layout of its
        // own.
        if (this.isShowAsDialog) {
            this.setContentView(R.layout.web_view);
        }
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
    }


    public void dissMiss() {
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

}
