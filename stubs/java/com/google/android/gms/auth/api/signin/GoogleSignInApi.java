// Stand-in for Google Play services' GoogleSignInApi (reached as Auth.GoogleSignInApi). No
// Google screen exists: getSignInIntent returns an Intent the host starts for result, and the
// result the host gets back is produced by the static resultDataFor(signInIntent), which carries
// the account set with the static setAccount (with only the fields the client's
// GoogleSignInOptions asked for), or no account when none is set. getSignInResultFromIntent turns
// that data into a success with the account, or a failure (status 12501, cancelled) when the data
// holds no account. signOut and revokeAccess succeed.
//
// Under Robolectric a test hands the result back like this:
//   Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
//   shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, GoogleSignInApi.resultDataFor(asked));
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final int SIGN_IN_CANCELLED = 12501;

    private static final String EXTRA_WANTS_ID_TOKEN = "standin.wantsIdToken";
    private static final String EXTRA_WANTS_AUTH_CODE = "standin.wantsServerAuthCode";
    private static final String EXTRA_WANTS_EMAIL = "standin.wantsEmail";
    private static final String EXTRA_ID = "standin.account.id";
    private static final String EXTRA_NAME = "standin.account.displayName";
    private static final String EXTRA_EMAIL = "standin.account.email";
    private static final String EXTRA_ID_TOKEN = "standin.account.idToken";
    private static final String EXTRA_AUTH_CODE = "standin.account.serverAuthCode";

    private static GoogleSignInAccount account;

    /** The account sign-ins answer with; null makes them fail (cancelled). */
    public static synchronized void setAccount(GoogleSignInAccount signingIn) {
        account = signingIn;
    }

    public static synchronized GoogleSignInAccount getAccount() {
        return account;
    }

    /**
     * The data the sign-in screen hands back for signInIntent: the account set with setAccount,
     * or no account when none is set (a null signInIntent gives every field of the account).
     */
    public static Intent resultDataFor(Intent signInIntent) {
        Intent data = new Intent();
        GoogleSignInAccount signingIn = getAccount();
        if (signingIn == null) {
            return data;
        }
        boolean all = signInIntent == null;
        data.putExtra(EXTRA_ID, signingIn.getId());
        data.putExtra(EXTRA_NAME, signingIn.getDisplayName());
        if (all || signInIntent.getBooleanExtra(EXTRA_WANTS_EMAIL, false)) {
            data.putExtra(EXTRA_EMAIL, signingIn.getEmail());
        }
        if (all || signInIntent.getBooleanExtra(EXTRA_WANTS_ID_TOKEN, false)) {
            data.putExtra(EXTRA_ID_TOKEN, signingIn.getIdToken());
        }
        if (all || signInIntent.getBooleanExtra(EXTRA_WANTS_AUTH_CODE, false)) {
            data.putExtra(EXTRA_AUTH_CODE, signingIn.getServerAuthCode());
        }
        return data;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options == null) {
            options = GoogleSignInOptions.DEFAULT_SIGN_IN;
        }
        return new Intent(ACTION_SIGN_IN)
                .putExtra(EXTRA_WANTS_ID_TOKEN, options.isIdTokenRequested())
                .putExtra(EXTRA_WANTS_AUTH_CODE, options.isServerAuthCodeRequested())
                .putExtra(EXTRA_WANTS_EMAIL, options.isEmailRequested());
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_ID)) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
        }
        GoogleSignInAccount signedIn = new GoogleSignInAccount(
                data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_ID_TOKEN),
                data.getStringExtra(EXTRA_AUTH_CODE));
        return new GoogleSignInResult(signedIn, new Status(Status.SUCCESS_CODE));
    }

    /**
     * The account set with setAccount stays, so the next sign-in answers with it again; the real
     * signOut clears the signed-in account.
     */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(Status.SUCCESS_CODE));
    }

    /**
     * Nothing is revoked or cleared here either; the real revokeAccess also signs the account out
     * and drops the app's granted access.
     */
    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(Status.SUCCESS_CODE));
    }
}
