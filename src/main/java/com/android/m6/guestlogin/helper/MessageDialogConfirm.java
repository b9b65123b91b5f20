/*
 * Shows a confirmation popup with a message and two buttons. Text and listeners given before
 * creation are kept in fields, and onCreate applies them once it has found the views. The
 * constructor chooses whether back and outside touches cancel the dialog. With the theme
 * constructor both flags stay false.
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

public class MessageDialogConfirm extends Dialog{
	private TextView txtvMessage;
	private Button btnHuy,btnNapTien;
	private String message;
	private View.OnClickListener _naplistener,_huylistener;
	private boolean isBackEnable;
	private boolean isTouchOutSide;

	public MessageDialogConfirm(Context context) {
		super(context);
		isBackEnable = true;
		isTouchOutSide = true;
	}

    public MessageDialogConfirm(Context context, boolean isBack,boolean isOutSide) {
        super(context);
        isBackEnable = isBack;
        isTouchOutSide = isOutSide;

    }

	/**
	 * Leaves isBackEnable and isTouchOutSide false, so this dialog ignores back and outside
	 * touches.
	 */
	public MessageDialogConfirm(Context context, int theme) {
		super(context, theme);
	}
	
	public void setText(int textResId){
		setText(getContext().getString(textResId));
	}
	
	/**
	 * Stores the text until onCreate has bound txtvMessage; once bound, writes to the view
	 * directly.
	 */
	public void setText(String message){
		if(txtvMessage != null){
			txtvMessage.setText(message);
		} else{
			this.message = message;
		}
	}
	
	/**
	 * Stores both listeners together; onCreate reads them once, when the buttons are wired.
	 */
	public void clickListener(View.OnClickListener huyListener, View.OnClickListener naplistener){
		_huylistener = huyListener;
		_naplistener = naplistener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mto_payment_message_dialog_confirm);
		setCancelable(isBackEnable);
		setCanceledOnTouchOutside(isTouchOutSide);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		txtvMessage = (TextView)findViewById(R.id.payment_message_textview);
		btnNapTien =(Button)findViewById(R.id.btnNapTiep);
		btnHuy=(Button)findViewById(R.id.btnHuyNap);
		if(message != null){
			txtvMessage.setText(message);
		}
		// Custom listeners are used only when both are non-null; clickListener(h, null) makes both
		// buttons simply dismiss, and h is never attached.
		if(_huylistener != null && _naplistener != null){
			btnNapTien.setOnClickListener(_naplistener);
			btnHuy.setOnClickListener(_huylistener);
		}else {
			btnNapTien.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			btnHuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
