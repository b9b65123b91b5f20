/*
 * Keeps an owner activity and an optional intent so that Shower can open either the login form or
 * the stored intent from it. showLoginForm posts its work to the UI thread, while showPaymentForm
 * starts the stored intent directly on the calling thread.
 */
package com.android.m6.guestlogin.form.helper;

import android.app.Activity;
import android.content.Intent;

import com.android.m6.guestlogin.ui.BaseSeaLogin;
import com.android.m6.guestlogin.ui.LoginActivity;

/**
 * A form to open from the owner activity: the login form (intent null) or the given intent.
 */
public class SeaForm {
    private final Activity owner;
    private final Intent intent;

    public SeaForm(Activity owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    void showLoginForm() {
        owner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(owner, LoginActivity.class);
                // NO_ANIMATION makes the form replace the current screen without a transition.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                owner.startActivity(i);
                // a login screen (auto-login, a failed login) gives way to the form
                if (owner instanceof BaseSeaLogin) owner.finish();
            }
        });
    }

    void showPaymentForm() {
        owner.startActivity(intent);
    }
}
