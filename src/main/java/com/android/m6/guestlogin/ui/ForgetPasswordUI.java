/*
 * A dialog that asks for an email address and requests a password reset for it. Both the Enter key
 * and the send button check the input against an email pattern. Only the button then posts the
 * address, a millisecond timestamp, the language and a signature to the server. The reply's
 * returnCode chooses between a confirmation message, which also closes this dialog, and a
 * not-found message; parse failures and network failures each show their own message.
 */
package com.android.m6.guestlogin.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.nH;
import com.android.m6.guestlogin.utils.Utilities;
import com.loopj.android.http.RequestParams;
import com.zing.zalo.zalosdk.R;

import java.util.Date;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class ForgetPasswordUI extends Dialog implements View.OnClickListener {

	private Button btnRegister;
	private Button cancel;
	private EditText edEmail;
	private TextView txtvError;
	private Context mAct;
	private ProgressDialog progressDialog;
	private boolean isShowAsDialog = false;

	/**
	 * The flag selects the dialog theme or the full-screen theme.
	 */
	public ForgetPasswordUI(Context context, boolean _isShowAsDialog) {
		super(context,_isShowAsDialog ? R.style.App51LoginRegisterDialogTheme :R.style.App51LoginRegisterDialogFullTheme);
		mAct = context;
		isShowAsDialog = _isShowAsDialog;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mto_activity_forget_v2_dialog);
		edEmail = (EditText) this.findViewById(R.id.edtEM);
		int maxLength = 100;
		// Limits typed input to 100 characters.
		edEmail.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		txtvError = (TextView) this.findViewById(R.id.txtvError);

		btnRegister = (Button) this.findViewById(R.id.btnRegister);
		cancel = (Button) this.findViewById(R.id.edtCancel);
		btnRegister.setOnClickListener(this);
		cancel.setOnClickListener(this);
		edEmail.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Enter only validates and shows any error text; returning false lets the key
				// event carry on to the field.
				if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					checkEmail();

				}
				return false;
			}
		});
	}

	private boolean checkEmail() {
		boolean bRet = false;
		Pattern emailPattern = Pattern
				.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");
		String strEm = edEmail.getText().toString();
		// An empty field and a malformed address show different messages; the error text is
		// cleared only when the address is valid.
		if (strEm.length() == 0) {
			txtvError.setText(R.string.mto_register_email);
		} else if (emailPattern.matcher(strEm).matches() == false) {
			txtvError.setText(R.string.mto_register_email_error);
		} else {
			txtvError.setText("");
			bRet = true;
		}
		return bRet;
	}

	@Override
	public void show() {
		super.show();
	}

	public void dissMiss() {
		dismiss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnRegister) {
			doForgetPassword();
		} else if (id == R.id.edtCancel) {
			dismiss();
		}
	}

	private void doForgetPassword() {
		if (checkEmail())
			sendForgetPassword(edEmail.getText().toString());
	}

	private void sendForgetPassword(final String email) {
		// A modal spinner for the request; both callbacks dismiss it.
		progressDialog = ProgressDialog.show(getContext(), "", Constants.LOADING);
		RequestParams params = new RequestParams();
		// Milliseconds since the epoch; the same string is sent and also fed into the signature
		// together with the email.
		String t = Long.toString((new Date()).getTime());
		params.put("timestamp", t);
		params.put("email", email);
		params.put("lang", Utilities.getcurrentLang());
		params.put("do", "Forget.Password");
		params.put("sig", nH.transformParts(new String[] { t, email }));
		M6_HTTPModel.doPost(Constants.getMTOURL(mAct), params, new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				progressDialog.dismiss();
				String dataTest = new String(body);
				JSONObject jobject;
				try {
					jobject = new JSONObject(dataTest);
					// A missing or non-numeric returnCode throws and lands in the catch below as a
					// data error; only the value 1 counts as success.
					int error = Integer.parseInt(jobject.getString("returnCode"));
					if (error == 1) {

						MessageDialog messageDialog = new MessageDialog(mAct);
						messageDialog.setText(mAct.getString(R.string.mto_mapping_email_result, email));
						messageDialog.show();
						// Only the success path closes this dialog; after any other outcome it
						// stays open for another attempt.
						ForgetPasswordUI.this.dismiss();
					} else {
						MessageDialog messageDialog = new MessageDialog(mAct);
						messageDialog.setText(R.string.mto_not_found_email);
						messageDialog.show();
					}
				} catch (Exception e) {
					MessageDialog messageDialog = new MessageDialog(mAct);
					messageDialog.setText(R.string.mto_data_error);
					messageDialog.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
				progressDialog.dismiss();
				MessageDialog messageDialog = new MessageDialog(mAct);
				messageDialog.setText(R.string.mto_network_error);
				messageDialog.show();
			}

		});
	}

}
