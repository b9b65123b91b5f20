/*
 * Runs the SDK's start-up and login sequence, plus a set of social and event-button helpers, all
 * against the static owner activity held in GlobalData. initSDK reads the bundled configuration
 * asset and stores the game ID, game version and payment key. It then registers for a push token
 * and sends tracking logs before calling the init listener. A login starts at mainLogin, which
 * fetches and stores the country once. Notification then refreshes a cached bootstrap response and
 * picks either network checks (checkNotifySync, then checkBanSync) or cached checks
 * (checkNotifyAsync, then checkBanAsync); unless a ban dialog stops it, either chain reaches
 * handleLogin, which opens the login form or the auto-login screen. Login results go to the static
 * observers list, which every instance shares; the Facebook, Google and event-button helpers share
 * static callback fields, so each new call replaces the previous one's state.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.android.m6.guestlogin.form.helper.SeaForm;
import com.android.m6.guestlogin.form.helper.Shower;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.DownloadDialog;
import com.android.m6.guestlogin.helper.EFBFriends;
import com.android.m6.guestlogin.utils.GlobalData;
import com.android.m6.guestlogin.helper.M6_ErrorCode;
import com.android.m6.guestlogin.helper.NotifyDialog;
import com.android.m6.guestlogin.listener.IRequestPermisionListener;
import com.android.m6.guestlogin.listener.M6_CancelListener;
import com.android.m6.guestlogin.listener.M6_FBFriendListCompleted;
import com.android.m6.guestlogin.listener.M6_FBInviteTaskCompleted;
import com.android.m6.guestlogin.listener.M6_FBProfileCompleted;
import com.android.m6.guestlogin.listener.M6_FBShareTaskCompleted;
import com.android.m6.guestlogin.listener.M6_FBTaskCompleted;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_InitializeCompletely;
import com.android.m6.guestlogin.model.Item;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.nH;
import com.android.m6.guestlogin.ui.BaseActivity;
import com.android.m6.guestlogin.ui.BaseSeaLogin;
import com.android.m6.guestlogin.ui.CustomerSupport;
import com.android.m6.guestlogin.ui.GrossPromotion;
import com.android.m6.guestlogin.ui.SeaAutoLoginActivity;
import com.android.m6.guestlogin.utils.Debug;
import com.android.m6.guestlogin.utils.DialogManager;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.LogUtils;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Uti;
import com.android.m6.guestlogin.utils.Utilities;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.karumi.expandableselector.ExpandableItem;
import com.karumi.expandableselector.ExpandableSelector;
import com.karumi.expandableselector.ExpandableSelectorListener;
import com.karumi.expandableselector.OnExpandableItemClickListener;
import com.loopj.android.http.RequestParams;
import com.quadeno.sea.sdk.pushlocal.JSONParser;
import com.quadeno.sea.sdk.pushlocal.LocalPushData;
import com.quadeno.sea.sdk.pushlocal.NotifyTimerConvert;
import com.quadeno.sea.sdk.pushlocal.SetAlarmNextNotify;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.drageventbutton.EventButton;
import vn.com.quadeno.so6wallet.m.utils.Log;

public class M6_LoginManager extends BaseActivity {
    /**
     * Each name has its own int from 1 to 8, and the fields are public, so renumbering one changes
     * the meaning of any int a caller already passes.
     */
    public static final int TOP_LEFT = 1;
    public static final int TOP_CENTER = 2;
    public static final int TOP_RIGHT = 3;
    public static final int RIGHT_CENTER = 4;
    public static final int BUTTOM_RIGHT = 5;
    public static final int BUTTOM_CENTER = 6;
    public static final int BUTTON_LEFT = 7;
    public static final int LEFT_CENTER = 8;

    /**
     * Login-type codes read by handleLogin. 0, and any value outside 0 to 3, shows the login form.
     * 1, 2 and 3 all end in onSeaAutoLogin, which still shows the form when no userId is stored.
     */
    public static final int DEFAULT_NO_AUTO = 0;
    public static final int DEFAULT_CHANNEL = 1;
    public static final int DEFAULT_ZALO_CHANNEL = 2;
    public static final int DEFAULT_SEA_CHANNEL = 3;

    private static final String TAG = M6_LoginManager.class.getSimpleName();

    /**
     * Created on first use inside getRegId's background task and kept for later registrations in
     * the same process.
     */
    private static GoogleCloudMessaging gcm;

    /**
     * Replaced by every inviteFacebookFriends call, so only the dialog from the latest call is
     * held here.
     */
    private static GameRequestDialog requestDialog;
    /**
     * Adapters that FBFriendList and GetFBProfile assign right after starting M6_CustomFBActivity.
     * A second call replaces the adapter, so only the newest caller's listener gets the result.
     */
    public static M6_FBFriendListCompleted fbtaskcompleted = null;
    public static M6_FBProfileCompleted fbgetprofilecompleted = null;


    /**
     * Replaced by every share, invite and share-link call, and set to null once a share-link login
     * succeeds. Facebook dialog and login results reach the registered callbacks only when the
     * hosting activity's onActivityResult passes them to this manager. The activity must therefore
     * read the field after the call that created it.
     */
    public static CallbackManager sCallbackManager;


    /**
     * GGSignOut calls connect on this client without a null check, so it must be assigned before
     * GGSignOut runs.
     */
    protected static GoogleApiClient mPlusClient;

    /**
     * Static, so listeners registered through any instance outlive the new instance that each
     * initSDK call creates, and every instance reports to the same list.
     */
    public static ArrayList<OnLoginListener> observers = new ArrayList<OnLoginListener>();
    public static int count = 0;
    /**
     * Set by handlecommon from configuration before it calls getRegId, whose background task reads
     * it when registering.
     */
    private static String sender_id = null;
    /**
     * Holds the environment argument of the most recent initSDK call.
     */
    private static int mEnv;

    /**
     * Callback contract for login outcomes. Success carries user, session, channel, country and
     * token data as strings; failure carries an error code and message.
     */
    public interface OnLoginListener {
        abstract void onLoginSuccessful(String UserID, String UserName, String SessionID, String LoginType, String CountryCode, String AccessToken, String token_expirationtime, String GGAuthCode);

        abstract void onLoginFailed(int error_code, String message);

        abstract void onLoginCanceled();
    }

    /**
     * Appends without a duplicate check, so registering the same listener twice delivers every
     * event to it twice.
     */
    public void registerLoginListener(OnLoginListener observer) {
        observers.add(observer);
    }

    /**
     * ArrayList.remove(Object) removes only the first equal entry, so a listener added twice needs
     * two removals.
     */
    public void removeOnLoginListener(OnLoginListener onLoginListener) {
        observers.remove(onLoginListener);
    }

    /**
     * Calls listeners in registration order. A listener that registers or removes a listener from
     * inside its callback changes the list during the loop, and the ArrayList iterator then throws
     * ConcurrentModificationException.
     */
    public void loginSucessed(String userID, String userName, String sessionID, String loginType, String countryCode, String accessToken, String token_expirationtime, String GGAuthcode) {
        for (OnLoginListener observer : observers) {
            observer.onLoginSuccessful(userID, userName, sessionID, loginType, countryCode, accessToken, token_expirationtime, GGAuthcode);
        }
    }

    /**
     * Reassigned to a new instance on every initSDK call.
     */
    private static M6_LoginManager mLoginManager;

    /**
     * Lazily creates and returns helper, which initSDK never assigns, so the object returned here
     * is not the one initSDK returns. Both still report to the same static observers list.
     */
    public static M6_LoginManager getInstance() {
        if (helper == null) {
            helper = new M6_LoginManager();
        }
        return helper;
    }

    private static M6_LoginManager helper;

    /**
     * Unix time in seconds, fixed when the class loads; integer division drops the fraction, so
     * 5,999 ms gives 5.
     */
    public static long loginTime = new Date().getTime() / 1000;

    /**
     * Sends a deeplink_open tracking event when the owner activity was launched through a URI
     * whose scheme matches the app's package name. Every failure is swallowed, so a launch without
     * a link just sends nothing.
     */
    private static void SendAppLink(Activity activity) {
        try {

            // getData() is null for a normal launcher start, so the next line throws and the catch
            // below ends the method quietly.
            Uri data = GlobalData.getOwnerActivity().getIntent().getData();
            // The comparison ignores case, so a scheme "Com.Example.Game" matches package
            // "com.example.game".
            if (GlobalData.getOwnerActivity().getApplicationContext().getPackageName().equalsIgnoreCase(data.getScheme())) {
                Map<String, Object> register = new HashMap<String, Object>();
                register.put("deeplink_open", Constants.GAMEID(GlobalData.getOwnerActivity()));
                AppsFlyerLib.getInstance().trackEvent(GlobalData.getOwnerActivity(), "deeplink_open", register);

                // Starts AppsFlyer tracking for the application object, passing the event name as
                // the second argument.
                AppsFlyerLib.getInstance().startTracking(GlobalData.getOwnerActivity().getApplication(), "deeplink_open");
                System.out.println("Sending AF log with deeplink_open event!");
            }
        } catch (Exception e) {

        }

    }

    public static M6_LoginManager initSDK(Activity activity, int environment, String sdk_version, final M6_InitializeCompletely listener) {
        // Must run first: every later step, including the permission request and the tracking
        // calls, reads the owner activity from GlobalData.
        GlobalData.setActivityOwner(activity);
        initZaloLogin();
        try {
            // A missing configuration asset only shows an error message; start-up continues, and
            // the retrieveKey calls below then have no parsed configuration to read.
            Utilities.parse(GlobalData.getOwnerActivity(), GlobalData.getOwnerActivity().getAssets().open("VNGConfiguration.ref"));
            System.out.println("SDK Version: 180516");
            // Blanks the tracking user and social type at every start, so values from an earlier
            // session are not reused.
            FileUtils.set(GlobalData.getOwnerActivity(), null, "MTO_TRACKING_UID");
            FileUtils.set(GlobalData.getOwnerActivity(), null, "MTO_TRACKING_SOCIALTYPE");
            SendAppLink(GlobalData.getOwnerActivity());
        } catch (FileNotFoundException e1) {
            Debug.showErrorMgs(GlobalData.getOwnerActivity(), "[VNGConfiguration.ref] file not found in [assets] folder.");
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        try {
            // If reading or storing the age-validation key throws, the catch still stores the game
            // version, so GAME_VERSION is written on both paths.
            String agevalidation = Utilities.retrieveKey(GlobalData.getOwnerActivity(), "mto_AgeValidation");
            ShareReference.set(GlobalData.getOwnerActivity(), agevalidation, Constants.AGE_VALIDATION);
            ShareReference.set(GlobalData.getOwnerActivity(), sdk_version, Constants.GAME_VERSION);
        } catch (Exception e) {
            Debug.println("Error occured in get mto_agevalidation value");
            ShareReference.set(GlobalData.getOwnerActivity(), sdk_version, Constants.GAME_VERSION);
        }

        // Each call builds a fresh instance. The static observers, callback managers and cached
        // data carry over from earlier instances.
        mLoginManager = null;
        mLoginManager = new M6_LoginManager();
        mEnv = environment;
        final String gameID = Utilities.retrieveKey(GlobalData.getOwnerActivity(), Constants.GAMEID);


        // Rejects null, "" and the literal text "null". On this path the init listener is never
        // called and no permission request or token registration happens.
        if (gameID == null || gameID.equals("") || gameID.equals("null")) {
            Toast.makeText(GlobalData.getOwnerActivity(), M6_ErrorCode.getErrorMessage(-2002), Toast.LENGTH_LONG).show();
        } else {
            // From Android 6.0 the runtime permission request comes first. Both granted and
            // cancelled outcomes continue into handlecommon, so refusing a permission does not
            // block start-up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                IRequestPermisionListener requestpermislistener = new IRequestPermisionListener() {
                    @Override
                    public void onCompleted(boolean wasgranted) {
                        handlecommon(GlobalData.getOwnerActivity(), gameID, listener);
                    }

                    @Override
                    public void onCancel() {
                        handlecommon(GlobalData.getOwnerActivity(), gameID, listener);
                    }
                };
                // handlecommon runs from the permission callbacks, so listener.onCompleted can
                // arrive after initSDK has already returned.
                ExecuteRequestRuntime(GlobalData.getOwnerActivity(), requestpermislistener);
            } else {
                handlecommon(GlobalData.getOwnerActivity(), gameID, listener);
            }
        }

        // Returns the new instance right away, whether or not handlecommon has run yet.
        return mLoginManager;
    }

    /**
     * Second half of start-up, run once the game ID is known to be present. It stores
     * configuration values, starts push-token registration and sends the install and open logs,
     * then reports completion. Missing sender or payment keys are logged but do not stop it.
     */
    private static void handlecommon(Activity MainActivity, String gameID, M6_InitializeCompletely listener) {
        // Stored lower-cased with Locale.ENGLISH so casing does not depend on the device language;
        // a configured "MyGame" is stored as "mygame".
        ShareReference.set(GlobalData.getOwnerActivity(), gameID.toLowerCase(Locale.ENGLISH), Constants.GAMEID);

        sender_id = Utilities.retrieveKey(GlobalData.getOwnerActivity(), Constants.SENDER_ID);
        // Same null, empty or "null" test as the game ID. A missing sender ID shows error -2001,
        // but start-up continues and the listener is still called.
        if (sender_id == null || sender_id.equals("") || sender_id.equals("null")) {
            Debug.error(M6_ErrorCode.getErrorMessage(-2001));
            Toast.makeText(GlobalData.getOwnerActivity(), M6_ErrorCode.getErrorMessage(-2001), Toast.LENGTH_LONG).show();
        } else {
            // Passes the sender ID to AppsFlyer as its GCM project number.
            AppsFlyerLib.getInstance().setGCMProjectNumber(sender_id);
        }

        String paymentKey = Utilities.retrieveKey(GlobalData.getOwnerActivity(), Constants.ZL_PAYMENT_KEY);
        // A missing payment key is only logged, and any value stored by an earlier run is left as
        // it is.
        if (paymentKey == null || paymentKey.equals("") || paymentKey.equals("null")) {
            Debug.error(M6_ErrorCode.getErrorMessage(-2003));
        } else {
            ShareReference.set(GlobalData.getOwnerActivity(), paymentKey, Constants.ZL_PAYMENT_KEY);
        }


        // Token registration is attempted only when Uti reports Google Play services available;
        // otherwise no GCM_ID is stored in this run.
        if (Uti.checkGooglePlayServices(GlobalData.getOwnerActivity())) {
            getRegId();
        }

        // The install and open logs share one try block, so if the install log throws, the
        // open-app log is skipped and only a message is printed.
        LogUtils.sendDeviceToken(MainActivity);
        try {
            LogUtils.AFInstallationLogTracking(MainActivity);
            LogUtils.sendLogOpenApp(MainActivity);
        } catch (Exception e) {
            System.out.println("SEA: sendLogOpenApp => Error: " + e.getMessage());
        }
        // Called synchronously at the end, after the token task has been started but not finished.
        if (listener != null) {
            listener.onCompleted();
        }
    }


    /**
     * Thin entry point: it sets the owner activity and stores the instance from initSDK, which
     * initSDK has already stored in mLoginManager.
     */
    public static M6_LoginManager init(final Activity context, int environment, String sdk_version, final M6_InitializeCompletely listener) {
        GlobalData.setActivityOwner(context);
        mLoginManager = initSDK(context, environment, sdk_version, listener);
        return mLoginManager;
    }


    /**
     * Registers with GCM on a background thread, stores the token under GCM_ID, then posts it to
     * the MTO endpoint from the UI thread. Both HTTP outcomes are only logged.
     */
    public static void getRegId() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // GoogleCloudMessaging.register blocks on the network, which is why this runs
                    // in doInBackground rather than on the main thread.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(GlobalData.getOwnerActivity());
                    }
                    final String regid = gcm.register(sender_id);

                    // Stored before the upload, so the token is kept locally even if the
                    // DeviceToken.push request fails.
                    ShareReference.set(GlobalData.getOwnerActivity(), regid,
                            Constants.GCM_ID);

                    // The upload is started from the UI thread, the same thread the other doPost
                    // calls in this class start from.
                    GlobalData.getOwnerActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            RequestParams p = new RequestParams();
                            p.put("do", "DeviceToken.push");
                            p.put("os", "android");
                            p.put("package_name", GlobalData.getOwnerActivity().getPackageName());
                            p.put("devicetoken", regid);
                            p.put("lang", Utilities.getcurrentLang());
                            System.out.println(p.toString());
                            Log.d(Constants.VNG_LOGTAG, "DeviceToken: " + regid);
                            M6_HTTPModel.doPost(Constants.getMTOURL(GlobalData.getOwnerActivity()), p, new M6_HTTPListener() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                    Log.d(Constants.VNG_LOGTAG, "sendDeviceToken: Success");
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                                    Log.d(Constants.VNG_LOGTAG, "sendDeviceToken: Failure");

                                }
                            });
                        }
                    });

                } catch (IOException ex) {
                    // An IOException ends the task without storing or posting a token. The message
                    // built here is handed to onPostExecute, which does nothing with it.
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

            }
        }.execute(null, null, null);
    }

    /**
     * First step of the network check. A shown notice continues to checkBanSync when its OK is
     * pressed; no notice, parse error and request failure continue at once.
     */
    public void checkNotifySync(final int loginType) {

        // Asks the server for a live notice for this package and the current language before the
        // ban check runs.
        String packageName = GlobalData.getOwnerActivity().getApplicationContext().getPackageName();
        RequestParams params = new RequestParams();
        params.put("do", "Notify.show");
        params.put("os", "android");
        params.put("package", packageName);
        params.put("lang", Utilities.getcurrentLang());
        M6_HTTPModel.doPost(Constants.getMTOURL(GlobalData.getOwnerActivity()), params, new M6_HTTPListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Decoded with the platform default charset, which is UTF-8 on Android.
                String dataTest = new String(response);
                System.out.println(Constants.getMTOURL(GlobalData.getOwnerActivity()) + dataTest);
                JSONObject localJson;
                try {
                    localJson = new JSONObject(dataTest);
                    // JSONObject.getString turns a JSON boolean true into "true", so the server
                    // may send either a boolean or the string. Any other value skips the notice.
                    if (localJson.getString("show").equals("true")) {
                        // The progress dialog is closed before the notice so the notice is not
                        // hidden behind it.
                        DialogManager.closeProcessDialog();
                        String notify = localJson.getString("notify");
                        // Only dismissing the notice (onCancel) moves on to the ban check;
                        // onMapping does nothing.
                        M6_CancelListener notifyListener = new M6_CancelListener() {

                            @Override
                            public void onMapping() {


                            }

                            @Override
                            public void onCancel() {

                                checkBanSync(loginType);
                            }
                        };
                        // If building or showing the dialog throws, the exception is dropped and
                        // checkBanSync is not reached from this path, so the login flow stops
                        // here.
                        try {
                            NotifyDialog dialog = new NotifyDialog(GlobalData.getOwnerActivity(), notifyListener);
                            dialog.setText(notify, "OK");
                            dialog.show();
                        } catch (Exception e) {

                        }
                    } else {

                        checkBanSync(loginType);
                    }

                } catch (Exception e) {
                    checkBanSync(loginType);
                }
            }

            // A failed request also goes on to the ban check, so no notice is shown when the
            // server cannot be reached.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                checkBanSync(loginType);
            }
        });
    }

    /**
     * Second step of the network check. Every outcome closes the progress dialog; a ban shows the
     * download dialog, every other outcome ends in handleLogin with the stored country. A missing counter, a failed request or an exception
     * while posting stores 4 under GU_c instead of the server's counter.
     */
    private void checkBanSync(final int loginType) {
        try {
            String packageName = GlobalData.getOwnerActivity().getApplicationContext().getPackageName();
            RequestParams params = new RequestParams();
            params.put("do", "Bannedv2.Bann");
            params.put("os", "android");
            params.put("package", packageName);
            M6_HTTPModel.doPost(Constants.getMTOURL(GlobalData.getOwnerActivity()), params, new M6_HTTPListener() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // Closed at the start of every successful response, before the ban flag is
                    // read.
                    DialogManager.closeProcessDialog();
                    String dataTest = new String(response);
                    try {
                        JSONObject localJson = new JSONObject(dataTest);
                        // On a ban, DownloadDialog gets the server's url, text and button label,
                        // and handleLogin is not called, so the login flow ends at this dialog.
                        if (localJson.getString("banned").equals("true")) {
                            DialogManager.closeProcessDialog();
                            String url = localJson.getString("url");
                            String notify = localJson.getString("notify");
                            String buttonName = localJson.getString("button");
                            DownloadDialog dialog = new DownloadDialog(GlobalData.getOwnerActivity(),
                                    GlobalData.getOwnerActivity(), url, buttonName);
                            dialog.setText(notify);
                            dialog.show();
                        } else {

                            // The server's counter is stored under GU_c. If "counter" is missing,
                            // getString throws and the catch below stores "4" instead.
                            ShareReference.set(GlobalData.getOwnerActivity(), localJson.getString("counter"), "GU_c");

                            // The country stored by handleMainLogin picks the login path; if none
                            // is stored, null is passed through.
                            handleLogin(ShareReference.get(GlobalData.getOwnerActivity(), Constants.COUNTRY_LOGIN),
                                    loginType);
                        }
                    } catch (Exception e) {
                        ShareReference.set(GlobalData.getOwnerActivity(), "4", "GU_c");
                        handleLogin(ShareReference.get(GlobalData.getOwnerActivity(), Constants.COUNTRY_LOGIN),
                                loginType);
                    }

                }

                // A network failure does not block login: the default counter is stored and
                // handleLogin runs.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    DialogManager.closeProcessDialog();
                    ShareReference.set(GlobalData.getOwnerActivity(), "4", "GU_c");
                    handleLogin(ShareReference.get(GlobalData.getOwnerActivity(), Constants.COUNTRY_LOGIN),
                            loginType);
                }
            });
        } catch (Exception e) {
            DialogManager.closeProcessDialog();
            ShareReference.set(GlobalData.getOwnerActivity(), "4", "GU_c");
            handleLogin(ShareReference.get(GlobalData.getOwnerActivity(), Constants.COUNTRY_LOGIN),
                    loginType);
        }
    }

    /**
     * Network call API to check Bootstrap API
     * <p>
     * The response will be stored in the cache automatically
     *
     * @param loginType - login type passed on to handleLogin
     */
    private void Notification(final int loginType) {
        // The cached path is taken only when both the notify and the ban cache keys exist; a first
        // run, or a cleared cache, goes to the else branch, which fills them.
        if (ShareReference.checkKeyExist(GlobalData.getOwnerActivity(), "4450544b2e4e4f54494659")
                && ShareReference.checkKeyExist(GlobalData.getOwnerActivity(), "4450544b2e42414e")) {

            String packageName = GlobalData.getOwnerActivity().getApplicationContext().getPackageName();
            // A failing GAME_VERSION read leaves an empty sdk_version parameter rather than
            // stopping the request.
            String game_version = "";
            try {
                game_version = ShareReference.get(GlobalData.getOwnerActivity(), Constants.GAME_VERSION);
            } catch (Exception e) {

            }
            RequestParams params = new RequestParams();
            params.put("do", "Bootstrap.show");
            params.put("os", "android");
            params.put("package", packageName);
            params.put("sdk_version", game_version);
            // Refreshes the cache in the background. The decision below, made one second later,
            // reads whatever the cache holds at that moment, whether or not this response has
            // arrived.
            M6_HTTPModel.doPost(Constants.getMTOURL(GlobalData.getOwnerActivity()), params, new M6_HTTPListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    JSONObject bootStrap = null;
                    try {
                        bootStrap = new JSONObject(new String(response));
                        // getString on a nested object returns its JSON text, so notify and
                        // login_channel can come either as objects or as JSON strings.
                        JSONObject notify = new JSONObject(bootStrap.getString("notify"));
                        JSONObject loginchannel = new JSONObject(bootStrap.getString("login_channel"));

                        // Push notify local here
                        List<LocalPushData> data = JSONParser.parse(new String(response));
                        if (data != null) {
                            for (int i = 0; i < data.size(); i++) {
                                // Each entry's timer is converted by NotifyTimerConvert and
                                // written back before SetAlarmNextNotify schedules it.
                                long time = NotifyTimerConvert.convert(data.get(i).getTimer());
                                data.get(i).setTimer(time);
                                SetAlarmNextNotify.getInstance().run(GlobalData.getOwnerActivity().getApplicationContext(), data.get(i), data.get(i).getTimer());
                            }
                        }
                        // The login-channel object is cached as text under list_channel_login.
                        ShareReference.set(GlobalData.getOwnerActivity(), loginchannel.toString(), "list_channel_login");


                        // Seconds, not milliseconds; the delayed check below compares it with its
                        // own seconds-based clock.
                        long tsLong = System.currentTimeMillis() / 1000;

                        notify.put("CreatedDate", tsLong);

                        // A missing "bann" key throws here, before either cache entry is written,
                        // so the old notify and ban entries stay as they were.
                        JSONObject bann = new JSONObject(bootStrap.getString("bann"));

                        // The notify entry is written with CreatedDate, which the delayed check
                        // reads to decide whether the cache is fresh.
                        ShareReference.set(GlobalData.getOwnerActivity(), "" + notify.toString(), "4450544b2e4e4f54494659");

                        ShareReference.set(GlobalData.getOwnerActivity(), "" + bann.toString(), "4450544b2e42414e");
                        System.out.println("Call API: done!");

                    } catch (JSONException e) {

                    }
                }

                // A failed refresh is ignored for the same reason: the delayed check falls back to
                // the existing cache.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                }
            });
            // new Handler() binds to the Looper of the thread that calls Notification, and the
            // runnable runs there after 1000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    JSONObject jSonRefer;
                    // Both times are in seconds. If the cached notify JSON cannot be parsed,
                    // comparetime stays 0 and the cache path is taken.
                    long curTime = System.currentTimeMillis() / 1000;
                    long comparetime = 0;
                    try {
                        jSonRefer = new JSONObject(ShareReference.get(GlobalData.getOwnerActivity(), "4450544b2e4e4f54494659"));
                        comparetime = curTime - Long.parseLong(jSonRefer.getString("CreatedDate"));
                    } catch (JSONException e) {
                    }
                    // With CreatedDate 1,000 and now 1,100, the gap is 100 s, over 5, so the
                    // network checks run. If the refresh above landed within the 1 s delay, the
                    // gap is about 1 s and the cached checks run.
                    if (comparetime > 5) {
                        System.out.println("checkNotify");
                        checkNotifySync(loginType);
                    } else {
                        System.out.println("checkNotifyAtLocal");
                        checkNotifyAsync(loginType);
                    }


                }
            }, 1 * 1000);


        } else {

            // First run: the bootstrap response is fetched and cached, and only then are the
            // cached checks run on it.
            String game_version = "";
            try {
                game_version = ShareReference.get(GlobalData.getOwnerActivity(), Constants.GAME_VERSION);
            } catch (Exception e) {

            }
            System.out.println("At first: Get data to store in cache");
            String packageName = GlobalData.getOwnerActivity().getApplicationContext().getPackageName();
            RequestParams params = new RequestParams();
            params.put("do", "Bootstrap.show");
            params.put("os", "android");
            params.put("package", packageName);
            params.put("sdk_version", game_version);
            M6_HTTPModel.doPost(Constants.getMTOURL(GlobalData.getOwnerActivity()), params, new M6_HTTPListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    JSONObject bootStrap = null;
                    try {
                        bootStrap = new JSONObject(new String(response));
                        JSONObject notifyJson = new JSONObject(bootStrap.getString("notify"));

                        JSONObject loginchannel = new JSONObject(bootStrap.getString("login_channel"));

                        // Push notify local here
                        List<LocalPushData> data = JSONParser.parse(new String(response));
                        if (data != null) {
                            for (int i = 0; i < data.size(); i++) {
                                long time = NotifyTimerConvert.convert(data.get(i).getTimer());
                                data.get(i).setTimer(time);
                                SetAlarmNextNotify.getInstance().run(GlobalData.getOwnerActivity().getApplicationContext(), data.get(i), data.get(i).getTimer());
                            }
                        }
                        ShareReference.set(GlobalData.getOwnerActivity(), loginchannel.toString(), "list_channel_login");
                        long tsLong = System.currentTimeMillis() / 1000;
                        notifyJson.put("CreatedDate", tsLong);

                        JSONObject bannJson = new JSONObject(bootStrap.getString("bann"));

                        ShareReference.set(GlobalData.getOwnerActivity(), "" + notifyJson.toString(), "4450544b2e4e4f54494659");

                        ShareReference.set(GlobalData.getOwnerActivity(), "" + bannJson.toString(), "4450544b2e42414e");
                        // Reads the cache written just above, so the first run uses the response
                        // it just received.
                        checkNotifyAsync(loginType);


                    } catch (JSONException e) {
                        checkBanSync(loginType);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // On failure, the ban check continues the flow, the progress dialog is closed,
                    // and observers also get onLoginFailed with code 400.
                    checkBanSync(loginType);
                    DialogManager.closeProcessDialog();
                    String message = "Network error. Please try it again!";
                    logincallbackfail(400, message);
                }
            });
        }

    }


    /**
     * Check Notify information at cache.
     *
     * @param loginType - login type passed on to handleLogin
     */
    private void checkNotifyAsync(final int loginType) {

        // Same decision as checkNotifySync, made from the cached notify JSON instead of a request.
        JSONObject jSonRefer;
        try {
            jSonRefer = new JSONObject(ShareReference.get(GlobalData.getOwnerActivity(), "4450544b2e4e4f54494659"));
            String show = jSonRefer.getString("show");
            System.out.println("NOTIFY" + jSonRefer);
            if (show.equals("true")) {
                DialogManager.closeProcessDialog();
                String notify = jSonRefer.getString("notify");
                M6_CancelListener notifyListener = new M6_CancelListener() {
                    @Override
                    public void onMapping() {

                    }

                    @Override
                    public void onCancel() {

                        // Dismissing the cached notice continues with the cached ban check.
                        checkBanAsync(loginType);
                    }
                };
                NotifyDialog dialog = new NotifyDialog(GlobalData.getOwnerActivity(), notifyListener);
                dialog.setText(notify, "OK");
                dialog.show();

            } else {
                checkBanAsync(loginType);
            }

        } catch (JSONException e1) {
            // A missing or invalid cache entry skips the notice and moves on to the ban check.
            checkBanAsync(loginType);
        }
    }

    /**
     * Check Ban information at cache.
     *
     * @param loginType - login type passed on to handleLogin
     */
    private void checkBanAsync(int loginType) {
        try {
            // Closed before reading the cache, so the dialog is gone whatever the cached data
            // holds.
            DialogManager.closeProcessDialog();
            JSONObject jSonRefer;
            jSonRefer = new JSONObject(ShareReference.get(GlobalData.getOwnerActivity(), "4450544b2e42414e"));
            System.out.println("BAN" + jSonRefer);
            // A cached ban shows the download dialog and ends the flow without calling
            // handleLogin.
            if (jSonRefer.getString("banned").equals("true")) {
                String url = jSonRefer.getString("url");
                String notify = jSonRefer.getString("notify");
                String buttonName = jSonRefer.getString("button");
                DownloadDialog dialog = new DownloadDialog(GlobalData.getOwnerActivity(),
                        GlobalData.getOwnerActivity(), url, buttonName);
                dialog.setText(notify);
                dialog.show();
            } else {

                // As in checkBanSync, a missing counter throws and the catch stores "4" instead.
                ShareReference.set(GlobalData.getOwnerActivity(), jSonRefer.getString("counter"), "GU_c");

                handleLogin(ShareReference.get(GlobalData.getOwnerActivity(), Constants.COUNTRY_LOGIN),
                        loginType);
            }
        } catch (JSONException e) {
            DialogManager.closeProcessDialog();
            ShareReference.set(GlobalData.getOwnerActivity(), "4", "GU_c");

            handleLogin(ShareReference.get(GlobalData.getOwnerActivity(), Constants.COUNTRY_LOGIN),
                    loginType);
        }
    }

    /**
     * Handle Login base on login type
     * case 0: show the login form (default)
     * case 1, 2, 3: auto login, or the login form if no user is stored
     *
     * @param country   -indicate user comes from which country
     * @param loginType -the login type
     */
    private void handleLogin(String country, int loginType) {
        // The country is passed along, but each branch below opens the login form or auto-login
        // screen the same way, whatever the country.
        switch (loginType) {
            case DEFAULT_NO_AUTO:
                showDefaultFormLogin(country);
                break;
            case DEFAULT_CHANNEL:
                showDefaultAutoFormLogin(country);
                break;
            case DEFAULT_ZALO_CHANNEL:
                defaultLoginChannel(country);
                break;
            case DEFAULT_SEA_CHANNEL:
                onSeaAutoLogin();
                break;
            default:
                showDefaultFormLogin(country);
                break;
        }

    }

    /**
     * Used for DEFAULT_ZALO_CHANNEL; it goes straight to onSeaAutoLogin.
     */
    private void defaultLoginChannel(String country) {
        onSeaAutoLogin();
    }

    /**
     * Used for DEFAULT_NO_AUTO and unknown codes; it always opens the login form.
     */
    private void showDefaultFormLogin(String country) {
        showSeaForm();
    }

    /**
     * Used for DEFAULT_CHANNEL; same result as DEFAULT_ZALO_CHANNEL.
     */
    private void showDefaultAutoFormLogin(String country) {
        onSeaAutoLogin();
    }

    /**
     * Check information about the Game ID
     * Left will check automatically after show error dialog if user clicks to Retry button
     * Note: If the game is null then show current error to notify for user
     */
    private void checkGameID() {
        // When the game ID is present, the method does nothing and shows no dialog.
        final String gameID = Utilities.retrieveKey(GlobalData.getOwnerActivity(), Constants.GAMEID);
        if (gameID == null || gameID.equals("") || gameID.equals("null")) {
            Debug.error(M6_ErrorCode.getErrorMessage(-2002));
            M6_CancelListener notifyListener = new M6_CancelListener() {
                @Override
                public void onMapping() {

                }

                @Override
                public void onCancel() {
                    // Dismissing the dialog re-checks, so the dialog keeps returning until the
                    // configuration yields a game ID.
                    checkGameID();
                }
            };
            NotifyDialog dialog = new NotifyDialog(GlobalData.getOwnerActivity(), notifyListener);
            dialog.setText(M6_ErrorCode.getErrorMessage(-2002), "Thử lại");
            dialog.show();
        }
    }

    /**
     * Main Login APIs
     */
    public void mainLogin(Activity act, int loginType) {
        // Blanks the tracking user and social type before each login; a failure here is ignored so
        // login still starts.
        try {
            FileUtils.set(GlobalData.getOwnerActivity(), null, "MTO_TRACKING_UID");
            FileUtils.set(GlobalData.getOwnerActivity(), null, "MTO_TRACKING_SOCIALTYPE");
        } catch (Exception ex) {
        }
        // The owner activity is passed on, not act.
        handleMainLogin(GlobalData.getOwnerActivity(), loginType);

    }

    /**
     * The "" prefix turns a null message into the text "null" instead of passing null to
     * listeners.
     */
    private void logincallbackfail(int errorcode, String errormsg) {
        for (OnLoginListener observer : observers) {
            observer.onLoginFailed(errorcode, "" + errormsg);
        }
    }

    /**
     * Starts a login: it shows the progress dialog, looks up the country from the server if none
     * is stored yet, then runs Notification. Every path either closes the dialog itself or reaches
     * a step that does.
     */
    private void handleMainLogin(final Activity act, final int loginType) {
        try {
            DialogManager.showProcessDialog("");
        } catch (Exception exx) {
        }
        // The country is fetched only while none is stored, so it is looked up once and then
        // reused until COUNTRY_LOGIN is cleared.
        if (ShareReference.get(GlobalData.getOwnerActivity(), Constants.COUNTRY_LOGIN) == null) {


            String game_version = "";
            try {
                game_version = ShareReference.get(GlobalData.getOwnerActivity(), Constants.GAME_VERSION);
            } catch (Exception e) {

            }

            // FilterIP.active is sent with empty network and pay_3 values and the stored game
            // version.
            RequestParams params = new RequestParams();
            params.put("do", "FilterIP.active");
            params.put("os", "android");

            params.put("package_name", GlobalData.getOwnerActivity().getPackageName());
            params.put("network", "");
            params.put("pay_3", "");
            params.put("sdk_version", game_version);

            System.out.println(Constants.getMTOURL(GlobalData.getOwnerActivity()) + "?" + params.toString());

            System.out.println("stct " + Constants.getMTOURL(GlobalData.getOwnerActivity()) + "?" + params.toString());
            M6_HTTPModel.doPost(Constants.getMTOURL(GlobalData.getOwnerActivity()), params, new M6_HTTPListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    JSONObject localJson;
                    try {
                        // The response must contain COUNTRY_KEY; a missing key throws into the
                        // catch below.
                        localJson = Utilities.convertToJSON(response);
                        String country = localJson.getString(Constants.COUNTRY_KEY);

                        // Stored before Notification runs, so later steps and later logins read
                        // the same country.
                        ShareReference.set(GlobalData.getOwnerActivity(), country, Constants.COUNTRY_LOGIN);
                        try {
                            // Any exception thrown while setting up the notify checks falls back
                            // to the network ban check.
                            Notification(loginType);

                        } catch (Exception e) {

                            checkBanSync(loginType);
                        }

                    } catch (Exception e) {
                        // On a bad response COUNTRY_OTHER is stored, so the next attempt skips the
                        // country request and goes straight to Notification.
                        ShareReference.set(GlobalData.getOwnerActivity(), Constants.COUNTRY_OTHER, Constants.COUNTRY_LOGIN);
                        final M6_CancelListener notifyListener = new M6_CancelListener() {

                            @Override
                            public void onMapping() {
                            }

                            @Override
                            public void onCancel() {

                                // Dismissing the error dialog restarts the whole login with the
                                // same loginType.
                                mainLogin(GlobalData.getOwnerActivity(), loginType);
                            }
                        };

                        // Copied to a final variable so the anonymous Runnable can read the
                        // exception.
                        final Exception e2 = e;
                        // The dialog is built on the UI thread, because this callback may not run
                        // on it.
                        GlobalData.getOwnerActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                DialogManager.closeProcessDialog();

                                NotifyDialog dialog = new NotifyDialog(GlobalData.getOwnerActivity(), notifyListener);
                                dialog.setText("Error: " + e2.getMessage(),
                                        act.getString(com.zing.zalo.zalosdk.R.string.mto_payment_try_again));
                                dialog.show();

                            }
                        });

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    final M6_CancelListener notifyListener = new M6_CancelListener() {

                        @Override
                        public void onMapping() {
                        }

                        @Override
                        public void onCancel() {

                            mainLogin(GlobalData.getOwnerActivity(), loginType);
                        }
                    };

                    GlobalData.getOwnerActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            DialogManager.closeProcessDialog();

                            NotifyDialog dialog = new NotifyDialog(GlobalData.getOwnerActivity(), notifyListener);
                            dialog.setText(act.getString(com.zing.zalo.zalosdk.R.string.mto_network_error),
                                    act.getString(com.zing.zalo.zalosdk.R.string.mto_payment_try_again));
                            dialog.show();
                        }
                    });

                }
            });
        } else {
            // With a country already stored, login goes straight to the notify and ban checks.
            try {
                Notification(loginType);
            } catch (Exception e) {

                checkBanSync(loginType);
            }
        }
    }

    /**
     * Default-form login: same as mainLogin with DEFAULT_NO_AUTO.
     */
    public void mainLogin(Activity act) {
        mainLogin(GlobalData.getOwnerActivity(), DEFAULT_NO_AUTO);
    }

    /**
     * Event-button items from the last successful EventButton.show response; slot 0 is always a
     * placeholder.
     */
    private ArrayList<Item> lstbutton;
    /**
     * Set on every successful EventButton.show response, including ones that fail to parse.
     */
    private boolean isCall = false;

    /**
     * Fetches the event-button configuration for the stored user and shows the buttons at the
     * given position. A server "show" other than true shows a warning, and a failed request does
     * nothing.
     */
    public void VNGButtonShow(Activity mAct, final int position) {
        RequestParams params = new RequestParams();
        params.put("do", "EventButton.show");
        params.put("os", "android");
        params.put("userID", ShareReference.get(GlobalData.getOwnerActivity(), "USERID_LOGIN"));
        M6_HTTPModel.doPost(Constants.getMTOURL(GlobalData.getOwnerActivity()), params, new M6_HTTPListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                isCall = true;
                String mResponse = new String(response);
                try {
                    JSONObject localJson = new JSONObject(mResponse);
                    System.out.println(localJson);

                    String showEventbutton = localJson.getString("show");
                    if (showEventbutton.equalsIgnoreCase("true")) {
                        // A new list is built for each response where show is true; otherwise the
                        // list from the previous call is kept.
                        lstbutton = new ArrayList<Item>();

                        JSONArray res = localJson.getJSONArray("data");

                        // Placeholder for index 0, so server entries start at index 1, the index
                        // that loadImageResource and createButton treat as the first real button.
                        lstbutton.add(new Item("", "", "", "0"));

                        for (int i = 0; i < res.length(); i++) {

                            JSONObject button = res.getJSONObject(i);
                            // A missing show, timestamp, link or index key throws, and the catch
                            // below drops the whole response, so no buttons are shown.
                            String show = button.getString("show");
                            String timestamp = button.getString("timestamp");
                            String link = button.getString("link");

                            String index = button.getString("index");

                            String imageLink = "";
                            String imageReddotLink = "";
                            // If either image key is missing, imageLink is reset to "" even when
                            // "image" itself was read; imageReddotLink stays as read or "".
                            try {
                                imageLink = button.getString("image");
                                imageReddotLink = button.getString("image_reddot");

                            } catch (Exception e) {
                                imageLink = "";
                            }
                            // Entries whose own show is not "true" (case ignored) are left out.
                            if (show.equalsIgnoreCase("true"))
                                lstbutton.add(new Item(show, timestamp, link, index, imageLink, imageReddotLink));
                        }
                    }
                        // Reads "show" a second time, with a case-sensitive comparison; "TRUE"
                        // passes the first check but reaches the warning here.
                        String show = localJson.getString("show");
                        if (show.equals("true")) {

                            EventButton.getInstance().showButton(GlobalData.getOwnerActivity(), position, lstbutton);


                        } else {
                            Debug.showWarningMgs(GlobalData.getOwnerActivity(),
                                    "Sample Event Button cannot display. Please contact to backend api for your configuration!");
                        }


                } catch (Exception e) {
                    System.out.println("Error: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

            }
        });

    }

    /**
     * Shared by every instance; createButton replaces it on each call, and the timer callbacks
     * read the current one.
     */
    private static ExpandableSelector sizesExpandableSelector;
    List<ExpandableItem> expandableItems;
    private static final String EVENT_BUTTON = "button_";

    /**
     * Builds an expanding button strip from the item list. Slot 0 collapses it, items with
     * timestamp "-1" open customer support, and other items open their link and record the item as
     * seen. The strip hides itself five seconds after a collapse or a link click.
     */
    private void createButton(Activity mActivity, final ArrayList<Item> listbutton, final int gravity, final int mode) {
        sizesExpandableSelector = new ExpandableSelector(GlobalData.getOwnerActivity());

        expandableItems = new ArrayList<ExpandableItem>();
        // Uses each item's current imgresource, so loadImageResource must have set the images
        // first for the right icons to show.
        for (int i = 0; i < listbutton.size(); i++)
            expandableItems.add(new ExpandableItem(listbutton.get(i).getImgresource()));

        // Ticks every second but acts only at the end: five seconds after start it hides the items
        // unless onExpand cancelled it first.
        final CountDownTimer t = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (sizesExpandableSelector != null)
                    sizesExpandableSelector.ExpandableItemInVisible();
            }
        };

        sizesExpandableSelector.showExpandableItems(expandableItems, gravity, mode);

        sizesExpandableSelector.setOnExpandableItemClickListener(new OnExpandableItemClickListener() {
            @Override
            public void onExpandableItemClickListener(final int index, View view) {
                System.out.println("Click on: " + listbutton.get(index).getIndex() + listbutton.get(index).getLink());
                // Index 0 is the placeholder added in VNGButtonShow, so tapping it only collapses
                // the strip.
                if (index == 0) sizesExpandableSelector.collapse();
                else if (listbutton.get(index).getTimestamp().equalsIgnoreCase("-1")) {

                    // Timestamp "-1" marks a customer-support item, which opens CustomerSupport
                    // with empty arguments instead of a link.
                    CustomerSupport.show(GlobalData.getOwnerActivity(), "", "", "", "", "");
                } else {


                    GrossPromotion.show(GlobalData.getOwnerActivity(), listbutton.get(index).getLink());
                    // Stores the item's timestamp under button_<index>, so the next
                    // loadImageResource finds a match and drops this item's red dot.
                    FileUtils.setEventButtonInfo(GlobalData.getOwnerActivity(), listbutton.get(index).getTimestamp(), EVENT_BUTTON + index);

                    // removeAll with the list itself empties it before the items are rebuilt with
                    // the updated images.
                    expandableItems.removeAll(expandableItems);
                    loadImageResource(GlobalData.getOwnerActivity(), listbutton);

                    for (int i = 0; i < listbutton.size(); i++)
                        expandableItems.add(new ExpandableItem(listbutton.get(i).getImgresource()));

                    sizesExpandableSelector.showExpandableItems(expandableItems, gravity, mode);

                    try {
                        // A failure to start the timer is ignored; the strip then stays visible.
                        t.start();
                    } catch (Exception ex) {
                    }

                }
            }
        });
        sizesExpandableSelector.setExpandableSelectorListener(new ExpandableSelectorListener() {
            @Override
            public void onCollapse() {
                // Each collapse restarts the five-second hide timer.
                t.start();
            }

            @Override
            public void onExpand() {
                // Expanding shows the items and cancels a pending hide, so an open strip is not
                // hidden.
                sizesExpandableSelector.ExpandableItemVisible();
                t.cancel();
            }

            @Override
            public void onCollapsed() {

            }

            @Override
            public void onExpanded() {

            }

        });
        // The items start hidden until the first expand.
        if (sizesExpandableSelector != null)
            sizesExpandableSelector.ExpandableItemInVisible();
    }

    /**
     * Picks each item's icon by comparing the timestamp stored when it was last tapped with the
     * server's timestamp. Unseen or changed links get the red-dot icon, support items always get
     * the support icon, and slot 0 gets a red dot if any link item has one. The list is changed in
     * place and also returned.
     */
    private ArrayList<Item> loadImageResource(Activity act, ArrayList<Item> lstbutton) {
        boolean flagfirstbutton = false;
        // Starts at 1 to skip the placeholder; slot 0 is set after the loop.
        for (int i = 1; i < lstbutton.size(); i++) {
            long timestamp = 0;
            // A stored value that is not a number makes parseLong throw NumberFormatException out
            // of this method.
            if (FileUtils.getEventButtonInfo(GlobalData.getOwnerActivity(), EVENT_BUTTON + i) != null && !FileUtils.getEventButtonInfo(GlobalData.getOwnerActivity(), EVENT_BUTTON + i).equalsIgnoreCase(""))
                timestamp = Long.parseLong(FileUtils.getEventButtonInfo(GlobalData.getOwnerActivity(), EVENT_BUTTON + i));

            // Nothing stored yet: a link item is unseen and gets the red-dot icon.
            if (timestamp == 0) {

                if (lstbutton.get(i).getTimestamp().equalsIgnoreCase("-1"))
                    lstbutton.get(i).setImgresource(com.zing.zalo.zalosdk.R.drawable.button_cs);
                else
                    lstbutton.get(i).setImgresource(com.zing.zalo.zalosdk.R.drawable.button_web_reddot);

                if (!lstbutton.get(i).getTimestamp().equalsIgnoreCase("-1"))
                    flagfirstbutton = true;

            } else if (timestamp != Long.parseLong(lstbutton.get(i).getTimestamp())) {
                if (lstbutton.get(i).getTimestamp().equalsIgnoreCase("-1"))
                    lstbutton.get(i).setImgresource(com.zing.zalo.zalosdk.R.drawable.button_cs);
                else
                    lstbutton.get(i).setImgresource(com.zing.zalo.zalosdk.R.drawable.button_web_reddot);

                if (!lstbutton.get(i).getTimestamp().equalsIgnoreCase("-1"))
                    flagfirstbutton = true;
            } else {
                if (lstbutton.get(i).getTimestamp().equalsIgnoreCase("-1"))
                    lstbutton.get(i).setImgresource(com.zing.zalo.zalosdk.R.drawable.button_cs);
                else
                    lstbutton.get(i).setImgresource(com.zing.zalo.zalosdk.R.drawable.button_web);

            }


        }
        // Slot 0 shows a red dot whenever at least one link item does.
        if (flagfirstbutton)
            lstbutton.get(0).setImgresource(com.zing.zalo.zalosdk.R.drawable.button_first_reddot);
        else
            lstbutton.get(0).setImgresource(com.zing.zalo.zalosdk.R.drawable.button_first);
        return lstbutton;
    }

    public void VNGButtonHide() {
        EventButton.getInstance().hide();
    }

    /**
     * Shares a link through ShareDialog without a login step, reporting the result to listener.
     * Without a share-capable Facebook app only a toast is shown and the listener is not called.
     */
    @Deprecated
    public static void shareFacebookFeed(Activity act, String contentURL, String contentTitle, String imageURL, String contentDescription, final M6_FBShareTaskCompleted listener) {

        FacebookSdk.sdkInitialize(GlobalData.getOwnerActivity().getApplicationContext());
        final ShareDialog shareDialog = new ShareDialog(GlobalData.getOwnerActivity());
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(contentTitle)
                    .setContentDescription(contentDescription)
                    .setContentUrl(Uri.parse(contentURL))
                    .setImageUrl(Uri.parse(imageURL))
                    .build();

            // A new callback manager per share; the hosting activity must pass its activity result
            // to this one for listener to be called.
            sCallbackManager = CallbackManager.Factory.create();

            shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    System.out.println("Facebook share success");
                    listener.onSuccess(result);

                }

                @Override
                public void onError(FacebookException error) {
                    System.out.println("Facebook share failed");
                    listener.onError(error);
                }

                @Override
                public void onCancel() {
                    System.out.println("Facebook share cancel");
                    listener.onCancel();
                }
            });

            shareDialog.show(linkContent);
        } else
            Toast.makeText(GlobalData.getOwnerActivity(), "Cannot use share function!Please update Facebook application.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends a game request with only a message, so no recipient filter is applied. Exceptions are
     * printed and the listener is not told.
     */
    @Deprecated
    public static void inviteFacebookFriends(Activity act, String mgs, final M6_FBInviteTaskCompleted listener) {
        try {
            FacebookSdk.sdkInitialize(GlobalData.getOwnerActivity().getApplicationContext());
            sCallbackManager = CallbackManager.Factory.create();

            requestDialog = new GameRequestDialog(GlobalData.getOwnerActivity());

            requestDialog.registerCallback(sCallbackManager,
                    new FacebookCallback<GameRequestDialog.Result>() {
                        public void onSuccess(GameRequestDialog.Result result) {
                            result.getRequestId();
                            System.out.println("Invite fb successfully");
                            listener.onSuccess(result);
                        }

                        public void onCancel() {
                            listener.onCancel();
                            System.out.println("Invite fb error");
                        }

                        @Override
                        public void onError(FacebookException error) {
                            listener.onError(error);
                            System.out.println("Invite error");
                        }

                    }
            );


            GameRequestContent content = new GameRequestContent.Builder()
                    .setMessage(mgs).build();
            requestDialog.show(content);
        } catch (Exception ex) {
            System.out.println("Error in invite friend facebook: " + ex.getMessage());
        }

    }


    /**
     * Same as the deprecated overload, but type selects the recipient filter. A null type makes
     * type.equals throw, and the catch only prints it.
     */
    public static void inviteFacebookFriends(Activity act, String mgs, EFBFriends type, final M6_FBInviteTaskCompleted listener) {
        try {
            FacebookSdk.sdkInitialize(GlobalData.getOwnerActivity().getApplicationContext());
            sCallbackManager = CallbackManager.Factory.create();

            requestDialog = new GameRequestDialog(GlobalData.getOwnerActivity());

            requestDialog.registerCallback(sCallbackManager,
                    new FacebookCallback<GameRequestDialog.Result>() {
                        public void onSuccess(GameRequestDialog.Result result) {
                            result.getRequestId();
                            System.out.println("Invite fb successfully");
                            listener.onSuccess(result);
                        }

                        public void onCancel() {
                            listener.onCancel();
                            System.out.println("Invite fb error");
                        }

                        @Override
                        public void onError(FacebookException error) {
                            listener.onError(error);
                            System.out.println("Invite error");
                        }

                    }
            );
            GameRequestContent content;
            // APP_NON_USERS and APP_USERS map to the matching Facebook filters; any other value
            // sends the request with no filter.
            if (type.equals(EFBFriends.APP_NON_USERS)) {
                Log.d(Constants.VNG_LOGTAG, "Facebook invites friends: => APP_NON_USERS");
                content = new GameRequestContent.Builder()
                        .setMessage(mgs)
                        .setFilters(GameRequestContent.Filters.APP_NON_USERS).build();
            } else if (type.equals(EFBFriends.APP_USERS)) {
                Log.d(Constants.VNG_LOGTAG, "Facebook invites friends: => APP_USERS");
                content = new GameRequestContent.Builder()
                        .setMessage(mgs)
                        .setFilters(GameRequestContent.Filters.APP_USERS).build();

            } else {
                Log.d(Constants.VNG_LOGTAG, "Facebook invites friends: => ALL_USERS");
                content = new GameRequestContent.Builder()
                        .setMessage(mgs).build();
            }
            requestDialog.show(content);

        } catch (Exception ex) {
            System.out.println("Error in invite friend facebook: " + ex.getMessage());
        }

    }

    /**
     * Signs the user out of the stored session, Google and Facebook. The steps share one try
     * block, so a failure stops the steps after it.
     */
    public static void logOut(Activity act) {
        try {
            // Marks the session as logged out through storeSes.
            ShareReference.storeSes(GlobalData.getOwnerActivity(), "1", Constants.IS_LOGOUT);
            // Without userId, onSeaAutoLogin shows the login form instead of auto-login.
            ShareReference.remove(GlobalData.getOwnerActivity(), "userId");


            // If the owner activity is not a FragmentActivity, the cast throws and the Facebook
            // logout and the clearing of the newest login data below are skipped.
            signOutGoogleSignIn((FragmentActivity) GlobalData.getOwnerActivity());

            LoginManager.getInstance().logOut();
            // Blanks the newest login data, so generateLink then fails with Missing userID until
            // the next login stores it again.
            ShareReference.set(GlobalData.getOwnerActivity(), "", Constants.NEWEST_LOGIN_DATA_CHANNEL);

        } catch (Exception e) {
            System.out.println("Error in logout: " + e.getMessage());
        }

    }

    /**
     * Connects the Google client and signs out once connected; the result is only printed.
     */
    private static void GGSignOut() {
        mPlusClient.connect();
        mPlusClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                try {
                    Auth.GoogleSignInApi.signOut(mPlusClient).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                        @Override
                        public void onResult(com.google.android.gms.common.api.Status status) {
                            System.out.println("Google logged out!");
                        }
                    });
                } catch (Exception ex) {
                    System.out.println("Google logout error: " + ex.getMessage());
                }
            }


            @Override
            public void onConnectionSuspended(int i) {
                Log.d("VNG_SDK_LOG", "Google API Client Connection Suspended");
            }
        });
    }

    private static void initZaloLogin() {
        Log.enableLogcat(true);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, which turns
     * into false.
     */
    private boolean isAppInstalledOrNot(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * A stored userId opens SeaAutoLoginActivity; without one the login form is shown.
     */
    private void onSeaAutoLogin() {
        if (ShareReference.get(GlobalData.getOwnerActivity(), "userId") == null) showSeaForm();
        else {
            Intent i = new Intent(GlobalData.getOwnerActivity(), SeaAutoLoginActivity.class);
            GlobalData.getOwnerActivity().startActivity(i);
        }
    }

    private void showSeaForm() {
        Shower shower = new Shower(new SeaForm(GlobalData.getOwnerActivity(), null));
        shower.ShowLoginFormInterface();

    }

    /**
     * Opens M6_CustomFBActivity and forwards its friend-list outcome to listener through the
     * static fbtaskcompleted adapter.
     */
    public static void FBFriendList(Activity atv, final M6_FBTaskCompleted listener) {
        Intent mIntent = new Intent(atv, M6_CustomFBActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing M6_CustomFBActivity on the stack and closes
        // the activities above it instead of starting a second copy.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        atv.startActivity(mIntent);

        fbtaskcompleted = new M6_FBFriendListCompleted() {

            @Override
            public void onSuccess(JSONArray data) {
                listener.onComplete(data);
            }

            @Override
            public void onFailure(String error) {
                listener.onFailure(error);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        };
    }

    /**
     * Same as FBFriendList, but the IS_PROFILEGETTING extra is set and the result goes through the
     * static fbgetprofilecompleted adapter.
     */
    public static void GetFBProfile(Activity atv, final M6_FBProfileCompleted listener) {
        Intent mIntent = new Intent(atv, M6_CustomFBActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mIntent.putExtra(Constants.IS_PROFILEGETTING, Constants.IS_PROFILEGETTING);
        atv.startActivity(mIntent);
        fbgetprofilecompleted = new M6_FBProfileCompleted() {

            @Override
            public void onSuccess(JSONObject data, String accesstoken) {
                // Prints the profile, then forwards it with the access token.
                System.out.println("Data: " + data.toString());
                listener.onSuccess(data, accesstoken);

            }

            @Override
            public void onFailure(String mgs) {

                listener.onFailure(mgs);
            }

            @Override
            public void onCancel() {

                listener.onCancel();
            }
        };

    }

    /**
     * Sign out of Google Sign-In
     */
    public static void signOutGoogleSignIn(FragmentActivity activity) {
        // The activity argument is ignored; the owner activity is cast and passed on, so a
        // non-FragmentActivity owner throws ClassCastException.
        BaseSeaLogin.signOutGoogleSignIn((FragmentActivity) GlobalData.getOwnerActivity());
    }

    /**
     * Logs in to Facebook with publish permission, then shares a link built from generateLink so
     * it carries the user's session. Login cancel or error goes straight to listener, and so does
     * any exception while starting.
     */
    public static void shareFacebookLink(Activity act, final String contentURL, final String contentTitle, final String imageURL, final String contentDescription, final M6_FBShareTaskCompleted listener) {
        FacebookSdk.sdkInitialize(GlobalData.getOwnerActivity().getApplicationContext());

        // With no current token, LoginManager is logged out first so the login below starts
        // without stale state.
        if (AccessToken.getCurrentAccessToken() == null) {
            // already logged out
            LoginManager.getInstance().logOut();
        }
        try {
            // This manager receives the login result; the share dialog later gets its own manager.
            sCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().logInWithPublishPermissions(GlobalData.getOwnerActivity(), Arrays.asList(new String[]{"publish_actions"}));
            LoginManager.getInstance().registerCallback(sCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    // Cleared once the login result is in, before a new manager is made for the
                    // share dialog.
                    sCallbackManager = null;
                    ShareDialog shareDialog = new ShareDialog(GlobalData.getOwnerActivity());
                    if (ShareDialog.canShow(ShareLinkContent.class)) {

                        // On any validation failure, generateLink has already called
                        // listener.onError, so returning here does not notify the listener again.
                        String param = generateLink(GlobalData.getOwnerActivity(), imageURL, contentTitle, contentDescription, contentURL, listener);
                        if (TextUtils.isEmpty(param)) return;

                        String templateHtml = "https://login.%s1.share.example/share.php/%s2";
                        // The game ID fills %s1 and the generateLink output fills %s2.
                        String htmlShare = templateHtml.replace("%s1", Constants.GAMEID(GlobalData.getOwnerActivity())).replace("%s2", param);
                        // Logs the unfilled template, not the finished htmlShare link.
                        Log.d(Constants.VNG_LOG, "html: " + templateHtml);

                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle(contentTitle)
                                .setContentDescription(contentDescription)
                                .setContentUrl(Uri.parse(htmlShare))
                                .setImageUrl(Uri.parse(imageURL))
                                .build();

                        // A second manager just for the share result; the hosting activity must
                        // pass results to this new one.
                        sCallbackManager = CallbackManager.Factory.create();

                        shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                listener.onSuccess(result);
                            }

                            @Override
                            public void onError(FacebookException error) {
                                listener.onError(error);
                            }

                            @Override
                            public void onCancel() {
                                listener.onCancel();
                            }
                        });


                        shareDialog.show(linkContent);
                    } else
                        Toast.makeText(GlobalData.getOwnerActivity(), "Cannot use share function!Please update Facebook application.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(FacebookException error) {
                    listener.onError(error);
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }
            });
        } catch (Exception ex) {
            // An exception while starting login is logged and reported to the listener as a
            // cancel, not an error.
            Log.d(Constants.VNG_LOG, ex.getMessage());
            listener.onCancel();
        }
    }

    /**
     * Same flow as shareFacebookLink, but the login asks for read permissions (public_profile,
     * user_friends, email) instead of publish permission.
     */
    public static void shareFacebookLinkWithoutPublicAction(Activity act, final String contentURL, final String contentTitle, final String imageURL, final String contentDescription, final M6_FBShareTaskCompleted listener) {
        FacebookSdk.sdkInitialize(GlobalData.getOwnerActivity().getApplicationContext());

        if (AccessToken.getCurrentAccessToken() == null) {
            // already logged out
            LoginManager.getInstance().logOut();
        }
        try {
            sCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().logInWithReadPermissions(GlobalData.getOwnerActivity(), Arrays.asList(new String[]{"public_profile", "user_friends", "email"}));
            LoginManager.getInstance().registerCallback(sCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    sCallbackManager = null;
                    ShareDialog shareDialog = new ShareDialog(GlobalData.getOwnerActivity());
                    if (ShareDialog.canShow(ShareLinkContent.class)) {

                        String param = generateLink(GlobalData.getOwnerActivity(), imageURL, contentTitle, contentDescription, contentURL, listener);
                        // As in shareFacebookLink, listener.onError has already been called
                        // whenever param is empty.
                        if (TextUtils.isEmpty(param)) return;

                        String templateHtml = "https://login.%s1.share.example/share.php/%s2";
                        String htmlShare = templateHtml.replace("%s1", Constants.GAMEID(GlobalData.getOwnerActivity())).replace("%s2", param);
                        Log.d(Constants.VNG_LOG, "html: " + templateHtml);

                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle(contentTitle)
                                .setContentDescription(contentDescription)
                                .setContentUrl(Uri.parse(htmlShare))
                                .setImageUrl(Uri.parse(imageURL))
                                .build();

                        sCallbackManager = CallbackManager.Factory.create();

                        shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                listener.onSuccess(result);
                            }

                            @Override
                            public void onError(FacebookException error) {
                                listener.onError(error);
                            }

                            @Override
                            public void onCancel() {
                                listener.onCancel();
                            }
                        });


                        shareDialog.show(linkContent);
                    } else
                        Toast.makeText(GlobalData.getOwnerActivity(), "Cannot use share function!Please update Facebook application.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(FacebookException error) {
                    listener.onError(error);
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }
            });
        } catch (Exception ex) {
            Log.d(Constants.VNG_LOG, ex.getMessage());
            listener.onCancel();
        }
    }

    /**
     * Builds the share payload: a JSON object with img, title, url, uid, session, desc and sig,
     * Base64-encoded and then URL-encoded twice. The user and session come from the stored
     * newest-login JSON, so after logOut blanks it the call reports Missing userID. Every failure
     * is reported through listener.onError and returns an empty string, and the caller then
     * shares nothing.
     */
    public static String generateLink(Activity act, String imageUrl, String title, String description, String url, final M6_FBShareTaskCompleted listener) {
        // Starts as "" and stays "" on every validation failure.
        String output = "";
        String loginData;
        // The emptiness check reads ShareReference, but the data itself comes from FileUtils, so
        // logOut's blank entry is enough to make loginData empty.
        if (TextUtils.isEmpty(ShareReference.get(GlobalData.getOwnerActivity(), Constants.NEWEST_LOGIN_DATA_CHANNEL)))
            loginData = "";
        else
            loginData = FileUtils.get(GlobalData.getOwnerActivity(), Constants.NEWEST_LOGIN_DATA_CHANNEL);

        JSONObject localJson = null;
        String userID = "";
        String sessionID = "";
        // Empty or invalid login data throws here and leaves userID "", which the first check
        // below reports.
        try {
            localJson = new JSONObject(loginData);
            userID = localJson.getString("UserID");
            sessionID = localJson.getString("SessionID");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Checked in this order: userID, sessionID, imageUrl, title, description, url. The first
        // failure is the only one reported, and the literal "null" in any case (e.g. a title
        // "NULL") counts as missing.
        if (TextUtils.isEmpty(userID) || userID.equalsIgnoreCase("null")) {
            listener.onError(new FacebookException("Missing userID"));
            return "";
        } else if (TextUtils.isEmpty(sessionID) || sessionID.equalsIgnoreCase("null")) {
            listener.onError(new FacebookException("Missing sessionID"));
            return "";
        } else if (TextUtils.isEmpty(imageUrl) || imageUrl.equalsIgnoreCase("null")) {
            listener.onError(new FacebookException("Missing imageUrl"));
            return "";
        } else if (TextUtils.isEmpty(title) || title.equalsIgnoreCase("null")) {
            listener.onError(new FacebookException("Missing title"));
            return "";
        } else if (TextUtils.isEmpty(description) || description.equalsIgnoreCase("null")) {
            listener.onError(new FacebookException("Missing description"));
            return "";
        } else if (TextUtils.isEmpty(url) || url.equalsIgnoreCase("null")) {
            listener.onError(new FacebookException("Missing url"));
            return "";
        } else {
            // sig comes from nH.transformParts given url, title, description, imageUrl, userID and
            // sessionID in that order.
            String sig = nH.transformParts(new String[]{url, title, description, imageUrl, userID, sessionID});

            JSONObject inputJson = new JSONObject();
            try {
                inputJson.put("img", imageUrl);
                inputJson.put("title", title);
                inputJson.put("url", url);
                inputJson.put("uid", userID);
                inputJson.put("session", sessionID);
                inputJson.put("desc", description);
                inputJson.put("sig", sig);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String input = inputJson.toString();
            // Base64.DEFAULT wraps its output with line breaks and a trailing newline, and those
            // characters are encoded below along with the rest.
            byte[] bytesEncoded = Base64.encode(input.getBytes(), Base64.DEFAULT);
            try {
                output = new String(bytesEncoded, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Encoded twice: "=" becomes "%3D" and then "%253D", "/" becomes "%2F" and then
            // "%252F", and a newline becomes "%0A" and then "%250A"; letters and digits stay as
            // they are.
            output = Uri.encode(Uri.encode(output));


        }
        return output;
    }
}
