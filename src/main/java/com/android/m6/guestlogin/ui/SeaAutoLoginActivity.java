/*
 * Resumes the sign-in method saved under "accType" in ShareReference by calling the matching
 * BaseSeaLogin process method with true. If reading or dispatching throws, it shows the login form
 * through Shower and SeaForm instead.
 */
package com.android.m6.guestlogin.ui;

import android.os.Bundle;

import com.android.m6.guestlogin.form.helper.SeaForm;
import com.android.m6.guestlogin.form.helper.Shower;
import com.android.m6.guestlogin.utils.ShareReference;

public class SeaAutoLoginActivity extends BaseSeaLogin {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A null accType makes equals throw and lands in the catch. An unrecognised value
            // matches no branch and does nothing.
            String accType = ShareReference.get(this, "accType");
            if (accType.equals(FACEBOOK_SOCIAL)) {
                processFBLogin(true);
            } else if (accType.equals(GOOGLE_SOCIAL)) {
                processGoogleSignIn(true);
            } else if (accType.equals(GU_SOCIAL)) {
                processGuestLogin(true);
            }
        } catch (Exception e) {
            Shower shower = new Shower(new SeaForm(this, null));
            shower.ShowLoginFormInterface();
        }
    }

}
