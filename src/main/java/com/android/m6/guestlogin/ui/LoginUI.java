/*
 * Shows a dialog where a user enters an email and password to recover an existing account,
 * checking both fields locally before posting them to the server. onClick routes the close, submit
 * and forgot-password buttons. Submission runs checkEmail, then checkPass, then doLogIn, which
 * posts a signed request and handles the reply asynchronously. On a success code, the returned
 * user and session IDs are written to preferences and a file, passed to the M6_RecoverListener
 * given at construction, logged and stored as the latest login channel, and the dialog closes.
 * Server, parsing and network errors appear in a MessageDialog while this dialog stays open.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.HashMapUti;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_RecoverListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.nH;
import com.android.m6.guestlogin.utils.LogUtils;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Uti;
import com.loopj.android.http.RequestParams;
import com.zing.zalo.zalosdk.R;

import java.util.Date;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginUI extends Dialog implements View.OnClickListener {

	/**
	 * Context used for preferences, file writes, strings and the child dialogs created from
	 * callbacks.
	 */
	private Context mAct;
	
	/**
	 * Receives the user ID, email and session ID after a successful reply.
	 */
	private M6_RecoverListener listener;
	private boolean isShowAsDialog = false;
	/**
	 * Created in doLogIn and dismissed in both HTTP callbacks.
	 */
	private ProgressDialog progressDialog;
	public LoginUI(Context context,boolean isdialog,
			M6_RecoverListener listenernguyen) {
		// isdialog picks between the windowed theme and the full-screen theme.
		super(context,isdialog? R.style.App51LoginRegisterDialogTheme : R.style.App51LoginRegisterDialogFullTheme);
		mAct = context;
		listener = listenernguyen;	
		isShowAsDialog = isdialog;
	}

	private ImageButton ibtnClose;
	private EditText edEmail;
	private EditText edtPassword;
	private TextView txtvError;
	private Button btnRegister;
	private Button forgetPass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mto_activity_login_v2_dialog);
		forgetPass = (Button)findViewById(R.id.forgotPass);
		edtPassword = (EditText) findViewById(R.id.showPasswordAsPlainText);
		edEmail = (EditText) findViewById(R.id.edtEM);
		// Caps the email field at 100 characters.
		edEmail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
		txtvError = (TextView) findViewById(R.id.txtvError);
		ibtnClose = (ImageButton) findViewById(R.id.ibtnClose);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		ibtnClose.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		forgetPass.setOnClickListener(this);

		// Checks the password as soon as the field loses focus, so the error text appears before
		// submission.
		edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkPass();
				}
			}
		});

		edEmail.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() ==KeyEvent.ACTION_UP){
				
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
				}
				}
				return false;
			}
		});
		
	}

	/**
	 * Returns true only for 6 to 32 characters inclusive: 5 characters give the invalid message
	 * and 32 pass. Empty input gets its own message, and a valid password clears the shared error
	 * text.
	 */
	private boolean checkPass() {
		boolean isPassCompile = false;
		String pass = edtPassword.getText().toString();
		if (pass.length() == 0) {
			txtvError.setText(R.string.mto_register_require_pass_error);
		} else {
			if (pass.length() < 6 || pass.length() > 32) {
				txtvError.setText(R.string.mto_register_pass_invalid_error);
			} else {
				txtvError.setText("");
				isPassCompile = true;
			}
		}
		return isPassCompile;
	}
	
	private boolean checkEmail(){
		boolean isEmailFormat=false;
		Pattern EMAIL_ADDRESS_PATTERN = Pattern
		        .compile(""
		                + "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");
		String email = edEmail.getText().toString();
		if (email.length() == 0) {
			txtvError.setText(R.string.mto_register_email);
		} else {
			if (EMAIL_ADDRESS_PATTERN.matcher(email).matches()) {
				txtvError.setText("");
				isEmailFormat = true;
			} else {
				txtvError.setText(R.string.mto_register_email_error);
			}
		}
		return isEmailFormat;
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
		if (id == R.id.ibtnClose) {
			dismiss();
		} else if (id == R.id.btnRegister) {
			doLogin();
		} else if (id == R.id.forgotPass) {
			doForget();
		}

	}

	private void doForget() {
		new ForgetPasswordUI(mAct, true).show();

	}

	private void doLogin() {
		// && short-circuits, so the password is checked only once the email is valid and the error
		// text shows one problem at a time.
		if(checkEmail()&&checkPass()){
		String password = edtPassword.getText().toString();
		String email = edEmail.getText().toString();
		doLogIn(email,password);
		}
	}

	private void doLogIn(String username, String password) {
		progressDialog = ProgressDialog
				.show(getContext(), "", Constants.LOADING);

		String country = ShareReference.get(mAct, Constants.COUNTRY_LOGIN);

		RequestParams params = new RequestParams();
		// Milliseconds since the epoch from Date.getTime, sent as a parameter and also used as the
		// first part of the signature.
		String unixTime = Long.toString(new Date().getTime());

		params.put("timestamp", unixTime);

		params.put("email", username);

		// The transformed value, not the typed password, is both sent and fed into the signature.
		String pw = nH.transformText(password);
		params.put("password", pw);

		params.put("lang", Uti.getcurrentLang());

		params.put("do", "Mappingv2.recoverData");
		// The signature input order is timestamp, email, transformed password.
		params.put("sig", nH.transformParts(new String[] { unixTime, username, pw }));
		M6_HTTPModel.doPost(Constants.getMTOURL(mAct), params,
				new M6_HTTPListener() {

					@Override
					public void onSuccess(int repsonseCode, Header[] headers,
							byte[] responseBody) {
						// Dismissed before parsing, so the spinner closes even if parsing throws.
						progressDialog.dismiss();
						String dataTest = new String(responseBody);

						JSONObject localJson;
						try {

							localJson = new JSONObject(dataTest);
							// returnCode arrives as a string and is parsed; a non-numeric value
							// throws and lands in the catch block.
							if (Integer
									.parseInt(localJson.getString("returnCode")) == 1) {
								String strData = localJson.getString("data");

								JSONObject orjson = new JSONObject(strData);

								String str = "";
								// Only the text before the first "-" is reported as the user ID,
								// so "123-7" gives "123", while the full userID is what gets
								// stored.
								String[] allUserId = orjson.getString("userID")
										.split("-");
								String userId = allUserId[0];
								String accessToken = orjson
										.getString("sessionID");
								str = orjson.getString("userID")+ "-"
										+ orjson.getString("sessionID");

								// Shift every character before storing the session data
								char[] charArr = str.toCharArray();

								// Adds 100 to each char code, so '1' (49) becomes 149 before the
								// string is written to file.
								for (int i = 0; i < charArr.length; i++) {

									charArr[i] += 100;

								}
								str = new String(charArr);
								ShareReference.set(mAct, orjson.getString("userID"), Constants.ORGINAL_GUEST_USERID_STRING);

								// If the first write returns false it is tried once more; the
								// listener is called in both branches whatever the second write
								// returns.
								if(ShareReference.writeFile(mAct, str)){
									listener.onResult(userId, "", orjson.getString("mail"),accessToken);
								}else{
									ShareReference.writeFile(mAct, str);
									listener.onResult(userId, "", orjson.getString("mail"),accessToken);
								
								}

								LogUtils.sendLog(	orjson.getString("userID"),	"GU_"+HashMapUti.Instance().getCountryCode(country),	mAct,false);
								// The channel tag is "GU_" plus the country code looked up for the
								// stored login country, the same value sent in the log call.
								String GU_SOCIAL = "GU_"+HashMapUti.Instance().getCountryCode(country);
								ShareReference.storeLastestSupport(mAct,
										GU_SOCIAL,
										userId);
								ShareReference.storeChannelLogin(mAct, userId,
										accessToken, GU_SOCIAL, 1);
								dismiss();

							} else {

								MessageDialog dialog = new MessageDialog(mAct);
								// The server message and 9009 are passed as format arguments to
								// the failure string.
								dialog.setText(mAct.getString(
										R.string.mto_login_failed,
										localJson.getString("message"), 9009));
								dialog.show();
							}
						} catch (Exception e) {
							// Any JSON, number-format or missing-key error ends up here, with
							// e.getMessage() and 9000 as the format arguments.
							MessageDialog dialog = new MessageDialog(mAct);
							dialog.setText(mAct.getString(
									R.string.mto_login_failed, e.getMessage(),
									9000));
							dialog.show();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						// Network or HTTP failures show a generic message, and the login dialog
						// stays open for another try.
						progressDialog.dismiss();
						MessageDialog dialog = new MessageDialog(mAct);
						dialog.setText(mAct
								.getString(R.string.mto_network_error));
						dialog.show();

					}
				});
	}
}
