/*
 * Builds the login form, sized by the screen's physical diagonal, and handles the tag of each
 * tapped button. Most tags start the matching flow of the base class. The register tag reads the
 * cached guest account and passes its IDs to processMapping.
 */
package com.android.m6.guestlogin.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.android.m6.guestlogin.listener.ILoginListener;
import com.android.m6.guestlogin.utils.ShareReference;

import org.json.JSONObject;

/**
 * The login form: the buttons of the server's channel list, each starting its login.
 */
public class LoginActivity extends BaseSeaLogin implements ILoginListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Diagonal in inches by Pythagoras on width and height in inches (pixels divided by dots
        // per inch): 1080/420 ≈ 2.57 and 1920/420 ≈ 4.57 give about 5.2.
        double inches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
        setContentView(new SeaLoginForm(this, this).initLoginForm(this, inches));
    }

    @Override
    public void onClick(int tag) {
        switch (tag) {
            case SeaLoginForm.BTN_GUEST:
                processGuestLogin(false);
                break;
            case SeaLoginForm.BTN_FB:
                processFBLogin(false);
                break;
            case SeaLoginForm.BTN_GG:
                processGoogleSignIn(false);
                break;
            case SeaLoginForm.BTN_RECOVER:
                processRecovery();
                break;
            case SeaLoginForm.BTN_REGISTER:
                // the guest account of this device, as cached by the last guest login
                String userID = "", sessionID = "";
                // If the stored value is not a JSON object with both keys, the exception is
                // swallowed and processMapping still runs. Both IDs stay empty, or only SessionID
                // does when just UserID was readable.
                try {
                    JSONObject cache = new JSONObject(ShareReference.get(this, GU_SOCIAL + "_"));
                    userID = cache.getString("UserID");
                    sessionID = cache.getString("SessionID");
                } catch (Exception e) {
                }
                processMapping(userID, sessionID, true);
                break;
            default:
                break;
        }
    }
}
