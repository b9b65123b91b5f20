/*
 * Presents a registration dialog that collects an email and a password typed twice, checks them on
 * the device, and posts them to the server together with the account stored on the device. Focus
 * changes and the Enter key on the confirmation field run the same check methods that the register
 * button runs in order. Every check writes its message into one shared error TextView. doMapping
 * reads the stored account string and shifts it back, builds a signed request, and reports the
 * outcome through the M6_MappingListener given to the constructor. The close-button and back-key
 * handlers read the user ID, session ID, login-form mode and auto-login flag set through the
 * setters, and otherwise see their defaults.
 */
package com.android.m6.guestlogin.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_MappingListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.nH;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Uti;
import com.loopj.android.http.RequestParams;
import com.zing.zalo.zalosdk.R;

import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterUI extends Dialog implements View.OnClickListener {
    /**
     * Keys are the rejected passwords. The values are always true and never read, since checkPass
     * only calls containsKey. Matching is exact and case-sensitive, so "Password" or "QWERTY" is
     * not caught. A repeated put, such as "987654", just overwrites the same key.
     */
    private static HashMap<String, Boolean> simplePassList = new HashMap<String, Boolean>();

    static {
        simplePassList.put("password", true);
        simplePassList.put("123456", true);
        simplePassList.put("12345678", true);
        simplePassList.put("123456789", true);
        simplePassList.put("654321", true);
        simplePassList.put("7654321", true);
        simplePassList.put("765432", true);
        simplePassList.put("87654321", true);
        simplePassList.put("8765432", true);
        simplePassList.put("876543", true);
        simplePassList.put("987654321", true);
        simplePassList.put("98765432", true);
        simplePassList.put("9876543", true);
        simplePassList.put("987654", true);
        simplePassList.put("qwerty", true);
        simplePassList.put("dragon", true);
        simplePassList.put("baseball", true);
        simplePassList.put("football", true);
        simplePassList.put("letmein", true);
        simplePassList.put("monkey", true);
        simplePassList.put("696969", true);
        simplePassList.put("abc123", true);
        simplePassList.put("mustang", true);
        simplePassList.put("shadow", true);
        simplePassList.put("master", true);
        simplePassList.put("hunter", true);
        simplePassList.put("trustno1", true);
        simplePassList.put("ranger", true);
        simplePassList.put("buster", true);
        simplePassList.put("tigger", true);
        simplePassList.put("soccer", true);
        simplePassList.put("batman", true);
        simplePassList.put("killer", true);
        simplePassList.put("hockey", true);
        simplePassList.put("sunshine", true);
        simplePassList.put("pepper", true);
        simplePassList.put("daniel", true);
        simplePassList.put("access", true);
        simplePassList.put("joshua", true);
        simplePassList.put("maggie", true);
        simplePassList.put("starwars", true);
        simplePassList.put("silver", true);
        simplePassList.put("william", true);
        simplePassList.put("dallas", true);
        simplePassList.put("yankees", true);
        simplePassList.put("ashley", true);
        simplePassList.put("hello", true);
        simplePassList.put("amanda", true);
        simplePassList.put("orange", true);
        simplePassList.put("biteme", true);
        simplePassList.put("freedom", true);
        simplePassList.put("computer", true);
        simplePassList.put("thunder", true);
        simplePassList.put("nicole", true);
        simplePassList.put("ginger", true);
        simplePassList.put("heather", true);
        simplePassList.put("hammer", true);
        simplePassList.put("summer", true);
        simplePassList.put("corvette", true);
        simplePassList.put("taylor", true);
        simplePassList.put("fucker", true);
        simplePassList.put("austin", true);
        simplePassList.put("merlin", true);
        simplePassList.put("matthew", true);
        simplePassList.put("golfer", true);
        simplePassList.put("cheese", true);
        simplePassList.put("princess", true);
        simplePassList.put("martin", true);
        simplePassList.put("chelsea", true);
        simplePassList.put("patrick", true);
        simplePassList.put("richard", true);
        simplePassList.put("diamond", true);
        simplePassList.put("yellow", true);
        simplePassList.put("bigdog", true);
        simplePassList.put("secret", true);
        simplePassList.put("asdfgh", true);
        simplePassList.put("sparky", true);
        simplePassList.put("cowboy", true);
        simplePassList.put("camaro", true);
        simplePassList.put("anthony", true);
        simplePassList.put("matrix", true);
        simplePassList.put("falcon", true);
        simplePassList.put("iloveyou", true);
        simplePassList.put("bailey", true);
        simplePassList.put("guitar", true);
        simplePassList.put("jackson", true);
        simplePassList.put("purple", true);
        simplePassList.put("scooter", true);
        simplePassList.put("phoenix", true);
        simplePassList.put("aaaaaa", true);
        simplePassList.put("aaaaaaa", true);
        simplePassList.put("aaaaaaaa", true);
        simplePassList.put("morgan", true);
        simplePassList.put("tigers", true);
        simplePassList.put("porsche", true);
        simplePassList.put("mickey", true);
        simplePassList.put("maverick", true);
        simplePassList.put("cookie", true);
        simplePassList.put("nascar", true);
        simplePassList.put("peanut", true);
        simplePassList.put("justin", true);
        simplePassList.put("samantha", true);
        simplePassList.put("panties", true);
        simplePassList.put("steelers", true);
        simplePassList.put("joseph", true);
        simplePassList.put("snoopy", true);
        simplePassList.put("boomer", true);
        simplePassList.put("whatever", true);
        simplePassList.put("iceman", true);
        simplePassList.put("smokey", true);
        simplePassList.put("gateway", true);
        simplePassList.put("dakota", true);
        simplePassList.put("cowboys", true);
        simplePassList.put("eagles", true);
        simplePassList.put("chicken", true);
        simplePassList.put("zxcvbn", true);
        simplePassList.put("please", true);
        simplePassList.put("andrea", true);
        simplePassList.put("ferrari", true);
        simplePassList.put("knight", true);
        simplePassList.put("hardcore", true);
        simplePassList.put("melissa", true);
        simplePassList.put("compaq", true);
        simplePassList.put("coffee", true);
        simplePassList.put("booboo", true);
        simplePassList.put("johnny", true);
        simplePassList.put("bulldog", true);
        simplePassList.put("xxxxxx", true);
        simplePassList.put("987654", true);
        simplePassList.put("000000", true);
        simplePassList.put("111111", true);
        simplePassList.put("222222", true);
        simplePassList.put("333333", true);
        simplePassList.put("444444", true);
        simplePassList.put("555555", true);
        simplePassList.put("666666", true);
        simplePassList.put("777777", true);
        simplePassList.put("888888", true);
        simplePassList.put("999999", true);
        simplePassList.put("0000000", true);
        simplePassList.put("1111111", true);
        simplePassList.put("2222222", true);
        simplePassList.put("3333333", true);
        simplePassList.put("4444444", true);
        simplePassList.put("5555555", true);
        simplePassList.put("6666666", true);
        simplePassList.put("7777777", true);
        simplePassList.put("8888888", true);
        simplePassList.put("9999999", true);
        simplePassList.put("00000000", true);
        simplePassList.put("11111111", true);
        simplePassList.put("22222222", true);
        simplePassList.put("33333333", true);
        simplePassList.put("44444444", true);
        simplePassList.put("55555555", true);
        simplePassList.put("66666666", true);
        simplePassList.put("77777777", true);
        simplePassList.put("88888888", true);
        simplePassList.put("99999999", true);
        simplePassList.put("232323", true);
        simplePassList.put("2323232", true);
        simplePassList.put("23232323", true);
        simplePassList.put("131313", true);
        simplePassList.put("1313131", true);
        simplePassList.put("13131313", true);
        simplePassList.put("121212", true);
        simplePassList.put("1212121", true);
        simplePassList.put("12121212", true);
        simplePassList.put("123123", true);
        simplePassList.put("123123123", true);
        simplePassList.put("123abc", true);
        simplePassList.put("123ABC", true);
    }

    private EditText edtPassword, edtPasswordConfirm, edEmail;
    private Button btnRegister;
    private TextView txtvError;
    private ImageButton ibtnClose;
    private boolean isShowAsDialog = false;
    private LoadingDialog progressDialog;
    private Context mAct;

    /**
     * Passed to listener.onCancel when the close button is pressed outside login-form mode. It
     * stays empty until setmUserID is called.
     */
    private String mUserID;

    private String mSessionID;

    /**
     * Set through setFlag. When true, onBackPressed hands the back key to BaseSeaLogin.cancel if
     * one is set.
     */
    private boolean isautologin = false;
    /**
     * Set through setIsLoginForm. It decides whether the close button only dismisses the dialog or
     * reports a cancel to the listener.
     */
    private boolean isLoginForm = false;
    private M6_MappingListener listener;

    public RegisterUI(Context context, boolean isShowAsDialog, M6_MappingListener listener) {
        // The dialog flag picks between the dialog theme and the full theme; the choice is fixed
        // once the window is built.
        super(context, isShowAsDialog ? R.style.App51LoginRegisterDialogTheme : R.style.App51LoginRegisterDialogFullTheme);
        this.mAct = context;
        this.listener = listener;
        this.mUserID = "";
        this.mSessionID = "";
        this.isShowAsDialog = isShowAsDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mto_activity_register_v2_dialog);
        // Touches outside the dialog are ignored, so the form is left only through the close
        // button or the back key.
        this.setCanceledOnTouchOutside(false);
        this.edtPassword = (EditText) this.findViewById(R.id.showPasswordAsPlainText);
        this.edtPasswordConfirm = (EditText) this.findViewById(R.id.edtPasswordConfirm);
        this.edEmail = (EditText) this.findViewById(R.id.edtEM);
        this.txtvError = (TextView) this.findViewById(R.id.txtvError);
        this.ibtnClose = (ImageButton) this.findViewById(R.id.ibtnClose);
        this.btnRegister = (Button) this.findViewById(R.id.btnRegister);
        this.ibtnClose.setOnClickListener(this);
        this.btnRegister.setOnClickListener(this);
        // Email and password are checked as soon as their field loses focus, so errors show before
        // register is pressed.
        edEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkEmail();
                }
            }
        });
        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkPass();
                }
            }
        });
        // Returns false in every case, so the Enter key event still reaches the EditText's default
        // handling. The confirmation is checked only when both earlier fields pass, so their error
        // messages are not replaced by a mismatch message.
        edtPasswordConfirm.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (checkPass() && checkEmail()) {
                        checkPassConfirm();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Returns false without touching the error text when the password length is outside 6 to 32,
     * which leaves checkPass's message in place. Otherwise a mismatch sets the not-match error and
     * a match clears the error text. This is the only place where the shared error view is
     * cleared.
     */
    private boolean checkPassConfirm() {
        boolean result = false;
        String pass = this.edtPassword.getText().toString();
        if (pass.length() < 6 || pass.length() > 32) {
            return result;
        }
        String passConfirm = this.edtPasswordConfirm.getText().toString();
        if (pass.length() <= 5 || !pass.equals(passConfirm)) {
            this.txtvError.setText(R.string.mto_register_pass_not_match_error);
        } else {
            this.txtvError.setText("");
            result = true;
        }
        return result;
    }

    /**
     * Checks run in order: empty, then a length outside 6 to 32 inclusive, then membership in
     * simplePassList; the first failure picks the message. "abcde" (5 characters) gets the invalid
     * error, while "123456" passes the length test and then gets the too-simple error. Success
     * leaves the error text unchanged.
     */
    private boolean checkPass() {
        boolean result = false;
        String pass = this.edtPassword.getText().toString();
        if (pass.length() == 0) {
            this.txtvError.setText(R.string.mto_register_require_pass_error);
        } else if (pass.length() < 6 || pass.length() > 32) {
            this.txtvError.setText(R.string.mto_register_pass_invalid_error);
        } else if (simplePassList.containsKey(pass)) {
            this.txtvError.setText(R.string.mto_register_pass_too_simple_error);
        } else {
            result = true;
        }
        return result;
    }

    private boolean checkEmail() {
        boolean result = false;
        Pattern emailPattern = Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");
        String email = this.edEmail.getText().toString();
        if (email.length() == 0) {
            this.txtvError.setText(R.string.mto_register_email);
        } else if (!emailPattern.matcher(email).matches()) {
            this.txtvError.setText(R.string.mto_register_email_error);
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtnClose) {
            if (isLoginForm)
                dissMiss();
            else {
                // Outside login-form mode the close button does not dismiss the dialog here. It
                // passes the stored user and session IDs to the listener, which decides what
                // happens next.
                listener.onCancel(getmUserID(), getmSessionID());
            }
        } else if (id == R.id.btnRegister) {
            doRegister();
        }
    }

    public void dissMiss() {
        this.dismiss();
    }

    /**
     * Runs the three checks in the same order as the field listeners and stops at the first
     * failure; that check has already written the error text. The empty branches only serve to
     * stop the chain. The raw field values reach doMapping only when all three checks pass.
     */
    private void doRegister() {
        if (!checkEmail()) {

        } else if (!checkPass()) {

        } else if (!checkPassConfirm()) {

        } else {

            String password = this.edtPassword.getText().toString();

            String email = this.edEmail.getText().toString();
            doMapping(email, password);
        }
    }

    private void doMapping(final String email, final String password) {
        // Needs the account string saved by ShareReference. A null read, or a shifted-back string
        // that does not split into exactly three parts, shows the no-data dialog and sends
        // nothing.
        String oldData = ShareReference
                .readFile(mAct);
        if (oldData != null) {
            char newCharArr[] = oldData.toCharArray();

            // stored data is shifted by 100 per character
            for (int i = 0; i < newCharArr.length; i++) {
                newCharArr[i] -= 100;
            }
            // For a shifted-back string "A-B-C", split gives three parts: the request sends userID
            // "A-B", made by joining the first two parts again, and sessionID "C". A string with
            // another dash, such as "A-B-C-D", gives four parts and is refused.
            String[] split = (new String(newCharArr)).split("-");
            if (split.length == 3) {

                // Shown before the request and dismissed in both HTTP callbacks, so it stays up
                // until the server answers or the call fails.
                progressDialog = new LoadingDialog(mAct, false, false);
                progressDialog.show();
                RequestParams params = new RequestParams();
                // Date.getTime gives milliseconds since the epoch. This one string is used both
                // for the timestamp field and as the first signature input.
                String unixTime = Long.toString(new Date().getTime());
                params.put("timestamp", unixTime);
                params.put("userID", split[0] + "-" + split[1]);
                params.put("sessionID", split[2]);
                params.put("email", email);
                params.put("lang", Uti.getcurrentLang());
                // The password is sent only as the value returned by nH.transformText. That same
                // value, not the raw password, also goes into the signature.
                String pw = nH.transformText(password);
                params.put("password", pw);
                params.put("do", "Mappingv2.updateInfo");
                // sig is computed from the timestamp, the email and the transformed password, in
                // that order, using the same strings that are placed in the request.
                String sig = nH.transformParts(new String[]{unixTime,
                        email, pw});
                params.put("sig",
                        sig);
                M6_HTTPModel.doPost(
                        Constants.getMTOURL(this.mAct), params,
                        new M6_HTTPListener() {
                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, byte[] response) {
                                progressDialog.dismiss();
                                String dataTest = new String(response);
                                try {
                                    final JSONObject localJson = new JSONObject(
                                            dataTest);
                                    // returnCode arrives as a string and is parsed here. A
                                    // non-numeric value throws and is reported through the catch
                                    // as error "-3".
                                    int returnCode = Integer.parseInt(localJson
                                            .getString("returnCode"));
                                    String strData = null;
                                    if (returnCode == 1) {
                                        strData = localJson.getString("data");
                                        // The data field holds a JSON object encoded as a string,
                                        // so it is parsed a second time.
                                        JSONObject data = new JSONObject(strData);
                                        // Only the part of the returned userID before the first
                                        // dash is passed on. The session ID comes from the stored
                                        // split[2], not from the response, and the second argument
                                        // is always empty.
                                        String[] userIDParts = data.getString("userID").split("-");
                                        listener.onResult(userIDParts[0], "", data.getString("mail"), split[2]);
                                    } else {
                                        // Any code other than 1 forwards the server's returnCode
                                        // string and message unchanged.
                                        listener.onError(localJson.getString("returnCode"), localJson.getString("message"));
                                    }

                                } catch (Exception e) {
                                    // Malformed JSON, missing keys and parse failures are all
                                    // reported with the fixed code "-3".
                                    listener.onError("-3", e.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  byte[] errorResponse, Throwable e) {
                                // dismiss the progress bar
                                progressDialog.dismiss();
                                // A transport failure only shows a network-error dialog. The
                                // listener is not notified, so the caller gets neither onResult
                                // nor onError in this case.
                                MessageDialog dialog = new MessageDialog(mAct);
                                dialog.setText(R.string.mto_network_error);
                                dialog.show();
                            }
                        });

            } else {
                MessageDialog dialog = new MessageDialog(mAct);
                dialog.setText(R.string.mto_no_data);
                dialog.show();
            }
        } else {
            MessageDialog dialog = new MessageDialog(mAct);
            dialog.setText(R.string.mto_no_data);
            dialog.show();
        }
    }

    private String getmSessionID() {
        return mSessionID;
    }

    /**
     * Read only when the close button reports a cancel outside login-form mode.
     */
    public void setmSessionID(String mSessionID) {
        this.mSessionID = mSessionID;
    }

    private String getmUserID() {
        return mUserID;
    }

    public void setmUserID(String mUserID) {
        this.mUserID = mUserID;
    }

    /**
     * Read at each close-button press, so a change takes effect on the next press.
     */
    public void setIsLoginForm(boolean _isLoginForm) {
        this.isLoginForm = _isLoginForm;
    }

    public void setFlag(boolean _isautologin) {
        this.isautologin = _isautologin;
    }


    @Override
    public void onBackPressed() {
        // In auto-login mode a non-null BaseSeaLogin.cancel takes over the back key, and the
        // dialog is not dismissed here. In every other case the default Dialog back handling
        // applies.
        if (isautologin) {
            if (BaseSeaLogin.cancel != null) {
                BaseSeaLogin.cancel.onCancel();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }
}
