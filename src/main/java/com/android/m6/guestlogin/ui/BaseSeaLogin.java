/*
 * Drives a sign-in screen for guest, Facebook and Google accounts. Each process* entry point
 * checks connectivity, then either reuses a recent cached session stored under the channel name
 * plus "_", or asks the server for a new user and session ID through requestLoginNoStoreData or
 * M6_GuestLogin. Every successful path ends in onSucessful, which saves the login, sends tracking,
 * may show a promotion, then notifies the M6_LoginManager observers and finishes the activity.
 * Google and Facebook results come back through onActivityResult and onConnected, and through
 * single-slot callback fields (cb, cbinfo, cbServerAuthCode) assigned right after the async task
 * they serve starts. Live instances sit on a static stack so dialogs attach to the topmost one.
 */
package com.android.m6.guestlogin.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.m6.guestlogin.M6_GuestLogin;
import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.form.helper.SeaForm;
import com.android.m6.guestlogin.form.helper.Shower;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.ForceMappingDiaLog;
import com.android.m6.guestlogin.utils.GlobalData;
import com.android.m6.guestlogin.helper.HashMapUti;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.M6_ErrorCode;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.helper.NotifyDialog;
import com.android.m6.guestlogin.listener.M6_CancelListener;
import com.android.m6.guestlogin.listener.M6_GuestLoginListener;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_MappingListener;
import com.android.m6.guestlogin.listener.M6_PromotionListener;
import com.android.m6.guestlogin.listener.M6_RecoverListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.M6_Installation;
import com.android.m6.guestlogin.model.nH;
import com.android.m6.guestlogin.utils.Debug;
import com.android.m6.guestlogin.utils.LogUtils;
import com.android.m6.guestlogin.utils.MyUniqueID;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.loopj.android.http.RequestParams;
import com.zing.zalo.zalosdk.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Stack;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses start logins through the protected process* methods; the GoogleApiClient callbacks
 * implemented here (onConnected, onConnectionFailed) carry the Plus-based Google flow that
 * processGGLogin starts by connecting mPlusClient.
 */
public abstract class BaseSeaLogin extends FragmentActivity  implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
	
	private static final int RC_GET_AUTH_CODE = 9003;
	/**
	 * Request code for the consent activity that GetGooglePlusToken starts on
	 * UserRecoverableAuthException; onActivityResult matches it to read the returned auth token.
	 */
	private static final int RECOVERABLE_REQUEST_CODE = 98765;
    private final List<String> SCOPES = Arrays.asList(new String[]{ "https://www.googleapis.com/auth/plus.login", "https://www.googleapis.com/auth/drive"});
    /**
     * Preference key for the Google server auth code: GetGooglePlusToken writes it (or null when
     * consent is needed), onActivityResult writes the recovered token, and
     * GetGooglePlusToken.onPostExecute reads it back.
     */
    private static final String ServerAuthCode_Key = "ServerAuthCode_Key";
    /**
     * Preference keys for the Facebook access token and e-mail saved after each token_for_business
     * Graph request.
     */
    private static final String FB_TOKEN = "fbToken",FB_EMAIL = "fbEmail";
	/**
	 * Receives Facebook login results; initFBSDK registers its callback on it and onActivityResult
	 * forwards every result to it, so it must exist before initFBSDK runs.
	 */
	private CallbackManager callbackManager;
	/**
	 * Static, so the last auth code fetched by any GetGooglePlusToken run is shared across
	 * instances; an unexpected failure while fetching it resets it to an empty string.
	 */
	private static String GGAuthcode = "";
	
	/**
	 * Value of the do parameter for the server call made by requestLoginNoStoreData.
	 */
	private static final String ACTION_SEND_USERID = "Createv2.SendUserID";
	/**
	 * One loading dialog per activity, shown while a server or SDK request is pending and
	 * dismissed by the result and error paths and by onResume.
	 */
	private LoadingDialog progressDialog;
	/**
	 * Request code for the Google Sign-In intent; its result goes to handleSignInResult.
	 */
	private static final int RC_SIGN_IN = 9001;
	private final static int REQUEST_CODE_RESOLVE_ERR = 9000;
	static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1001;
	/**
	 * Static flag passed to processMapping as atLoginForm; the new-guest mapping path resets it to
	 * false just before the call.
	 */
	public static boolean flagIsDisplayForceDialog = false;

	
	/**
	 * Both dialogs are built once in onCreate with this activity's mapping and recover listeners,
	 * and dismissed in onDestroy.
	 */
	private RegisterUI registerDialog;
	private LoginUI loginDialog;
	/**
	 * Static listeners that outlive a single instance; cancel is reassigned before each
	 * ForceMappingDiaLog is shown, so it carries the current guest's user and session IDs.
	 */
	public static M6_CancelListener cancel,install,update;
	/**
	 * Assigned in onSucessful before a promotion is shown; in that case its onCancel is what
	 * notifies login observers and finishes the activity.
	 */
	public static M6_PromotionListener promotionListener;


	/**
	 * Channel names built in onCreate as a prefix plus the country code. Each also forms the cache
	 * key channel + "_", which the login paths read and cleanChannelLogin removes. They are
	 * static, so the country of the last created instance applies to all.
	 */
	public static String  FACEBOOK_SOCIAL , GOOGLE_SOCIAL,   GU_SOCIAL;
	/**
	 * Pending Google connection result; while it is non-null, processGGLogin starts its resolution
	 * instead of connecting, and onStart reconnects the Plus client.
	 */
	private ConnectionResult mConnectionResult;

	/**
	 * Session keys of two counters compared before an unmapped guest is pushed to map the account:
	 * the GU_m value must be greater than the GU_c value.
	 */
	private static final String GUEST_COUNTER_KEY = "GU_m";
	private static final String SERVER_COUNTER_KEY = "GU_c";
	
	
	/**
	 * Static stack of live instances, pushed in onCreate and removed in onDestroy; every access is
	 * synchronized on the stack itself.
	 */
	private static Stack<BaseSeaLogin> mZActivitiesStack = new Stack<BaseSeaLogin>();

	/**
	 * Returns the most recently created live instance, or the owner activity from GlobalData when
	 * the stack is empty; dialogs use it so they attach to the topmost login screen.
	 */
	public static Activity getCurrentActivity() {
		synchronized (mZActivitiesStack) {
			if (mZActivitiesStack == null)
				return GlobalData.getOwnerActivity();
			else if (mZActivitiesStack.size() == 0){
				return GlobalData.getOwnerActivity();
			}
			else return mZActivitiesStack.peek();
		}

	}

	/**
	 * Common completion for every channel. It records the login in preferences and posts tracking,
	 * then asks the server whether a promotion must be shown. Observers are notified and the
	 * activity finishes either at once or after the promotion is closed. It is called from SDK and
	 * HTTP callbacks, so the WebView work is posted with runOnUiThread.
	 */
	private void onSucessful(final String userID, final String userName, final String sessionID, final String socialType, final String accessToken,final String token_expirationtime,final String GGAuthcode){
		JSONObject data = new JSONObject();
		try {
			data.put("SessionID", sessionID);
			data.put("channel",socialType);
			// Guest channels other than GU_ZL record the original guest user ID kept under
			// ORGINAL_GUEST_USERID_STRING instead of the ID just received. For example, GU_VN
			// takes this branch; GU_ZL and FB_VN do not.
			if(socialType.contains("GU")&&!socialType.equals("GU_ZL"))
			{
				String orignalUserIDGuest = ShareReference.get(this, Constants.ORGINAL_GUEST_USERID_STRING);
				data.put("UserID", orignalUserIDGuest);			
			}
			
			else
				data.put("UserID", userID);
			
			// A JSON failure only skips this last-login record; the rest of the method still runs.
			ShareReference.set(this, data.toString(), Constants.NEWEST_LOGIN_DATA_CHANNEL);
		} catch (Exception e1) {
			
		}
		
		// The same user ID is stored under two keys and the channel under a third, all for later
		// tracking.
		ShareReference.set(this, userID, "USERID_LOGIN");
		ShareReference.set(this, userID, "MTO_TRACKING_UID");
		ShareReference.set(this,socialType, "MTO_TRACKING_SOCIALTYPE");
		// Only the exact GU_VN channel re-stores the channel cache here, with mapping flag 1.
		if(socialType.equals("GU_VN")){
			ShareReference.storeChannelLogin(this, userID, sessionID, GU_SOCIAL,1);
		}

		// Each character of the session and user IDs is raised by 256 before storing; for example,
		// a character with value 65 is stored as 321. Code that reads these values back must undo
		// the shift.
		char [] ses = sessionID.toCharArray();
		for(int i = 0 ; i < ses.length; i++){
			ses [i] += 256;
		}
		
		char [] uID = userID.toCharArray();
		for(int i = 0 ; i < uID.length; i++){
			uID[i] += 256;
		}
		
		
		// storeSes is retried once when it reports failure; a second failure goes unreported.
		if(!ShareReference.storeSes(this, new String(ses), new String(uID))){
			ShareReference.storeSes(this, new String(ses), new String(uID));
		}

		// Stores "1" in the session store under the channel name itself.
		ShareReference.storeSes(this, "1", socialType);
		// A WebView must be created and used on the UI thread, and this method can run on callback
		// threads, so the tracking post is wrapped in runOnUiThread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebView webview = new WebView(BaseSeaLogin.this);
				webview.setWebViewClient(new WebViewClient() {
					// Retry state for this one WebView. A connect error triggers a reload only
					// after an earlier error has recorded lastFailingUrl; errors of any other kind
					// still update lastFailingUrl.
					String lastFailingUrl;
					int retryCount;
					int MAX_RETRIES = 5;
					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						// Trace for one URL A: the first error on A only records A. The second
						// error sets retryCount to 1 and reloads, later errors reload up to a
						// count of 5, and the sixth gives up. A connect error on a different URL B
						// restarts the count at 1 and reloads.
						if(errorCode == ERROR_CONNECT && !TextUtils.isEmpty(lastFailingUrl)) {
							if(lastFailingUrl.equals(failingUrl)) retryCount++;
							else retryCount = 1;
							if(retryCount <= MAX_RETRIES) {
								System.out.println("onReceivedError --> reload");
								view.reload();
							} else System.out.println("Too many reload attempts. Giving up.");
						}
						lastFailingUrl = failingUrl;
					}
				});
				try{

					// Builds the tracking body from the first-install ID, the package name and the
					// user ID, and posts it to the MTO URL.
					byte[] post = EncodingUtils
							.getBytes("do=Tracking.submitTracking"
									+ "&firstInstallTime="+M6_Installation.id(BaseSeaLogin.this)
									+ "&package=" + getApplicationInfo().packageName
									+ "&userID="+userID
									, "BASE64");
					webview.postUrl(
							Constants.getMTOURL(BaseSeaLogin.this),
							post);
				}catch(Exception e){
					M6_Installation.id(BaseSeaLogin.this);
				}
			}
		});
		// Registration tracking failures are swallowed so they never block the login.
		try{
			LogUtils.AFRegistrationLogTracking(this);
		}catch(Exception e){}
		// Read once here and captured by every observer notification below.
		final String countryCode = ShareReference.get(getApplicationContext(), Constants.COUNTRY_LOGIN);

		RequestParams params = new RequestParams();
		params.put("do","Popup.show");
		params.put("os", "android");
		params.put("lang", Utilities.getcurrentLang());	
		params.put("userID",userID);
		params.put("package", getPackageName());

		// Popup check with a timeout argument of 5. Every outcome below ends in notifying
		// observers and finishing, including parse errors and HTTP failure. The exception is the
		// promotion branch, which leaves that to promotionListener.
		M6_HTTPModel.doPostWithTimeOut(5, Constants.getMTOURL(BaseSeaLogin.this), params, new M6_HTTPListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				String mResponse = new String(response);      				

				try {

					// Expects string fields show and notify; if either is missing, the catch below
					// completes the login directly.
					JSONObject localJson = new JSONObject(mResponse);
					String isShow = localJson.getString("show");

					String url = localJson.getString("notify");


					// Only the exact string true shows the promotion; any other value completes
					// the login immediately.
					if(isShow.equals("true")){
						promotionListener = new M6_PromotionListener() {
							@Override
							public void onCancel() {

								for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers) {
									observer.onLoginSuccessful(userID, userName, sessionID, socialType, countryCode, accessToken,token_expirationtime,GGAuthcode);
								}
								finish();

							}
						};

						try {
							GrossPromotion.show(BaseSeaLogin.this,url);
						} catch (Exception e) {}


					}else{
						for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers) {
							observer.onLoginSuccessful(userID, userName, sessionID, socialType, countryCode, accessToken,token_expirationtime,GGAuthcode);
						}
						finish();
					}

				} catch (Exception e) {
					for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers) {
						observer.onLoginSuccessful(userID, userName, sessionID, socialType, countryCode, accessToken,token_expirationtime,GGAuthcode);
					}
					finish();

					// After a malformed popup response, pmShow is stored as false in the session
					// store.
					ShareReference.storeSes(BaseSeaLogin.this, "false", "pmShow");

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				// A failed popup request still reports the login as successful.
				for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers) {
					observer.onLoginSuccessful(userID, userName, sessionID, socialType, countryCode, accessToken,token_expirationtime,GGAuthcode);
				}
				finish();

			}
		});

	}


	// callback handle that facebook return after user login
	private void initFBSDK() {
		// Runs when onActivityResult forwards a Facebook login result to callbackManager. Both
		// branches save token_for_business and the e-mail, then get a server session for the
		// Facebook user ID through requestLoginNoStoreData before completing.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(final LoginResult loginResult) {
				// With a cached Facebook session, a background request refreshes the server
				// session while the cached session is reused, if it is recent enough and belongs
				// to the same Facebook user.
				if(ShareReference.checkKeyExist(BaseSeaLogin.this,FACEBOOK_SOCIAL+"_")){
					// co cache
					progressDialog.show();
					System.out.println("FacebookResone: Success");
					final String UserID = loginResult.getAccessToken().getUserId();
					final String Token = loginResult.getAccessToken().getToken();
					// get token for business so that request FB friends
					GraphRequest request = GraphRequest.newMeRequest(
							loginResult.getAccessToken(),
							new GraphRequest.GraphJSONObjectCallback()
							{
								@Override
								public void onCompleted(JSONObject object, GraphResponse response){
									try {
										// Parses the raw Graph response rather than the object
										// argument. If a field is missing, token_for_business and
										// the e-mail are saved blank, but the access token is
										// still kept.
										JSONObject localJ = new JSONObject(response.getRawResponse());
										ShareReference.set(BaseSeaLogin.this, localJ.getString("token_for_business"), "token_for_business");
										ShareReference.set(BaseSeaLogin.this, localJ.getString("email"), FB_EMAIL);
										ShareReference.set(BaseSeaLogin.this, Token, FB_TOKEN);
									} catch (JSONException e) {
										ShareReference.set(BaseSeaLogin.this, "", "token_for_business");
										ShareReference.set(BaseSeaLogin.this, "", FB_EMAIL);
										ShareReference.set(BaseSeaLogin.this, Token, FB_TOKEN);
									}
								}
							});
					// Asks Graph for just the two fields read in the callback.
					Bundle parameters = new Bundle();
					parameters.putString("fields", "token_for_business,email");
					request.setParameters(parameters);
					request.executeAsync();
					// ---------------------------------------------------------------------------------------------------------------------------------//
					// make server side trigger event that requesting new key
					GraphRequest request1 = GraphRequest.newMeRequest(loginResult.getAccessToken(),
							new GraphRequest.GraphJSONObjectCallback()
							{
								@Override
								@SuppressLint("StringFormatMatches")
								public void onCompleted(JSONObject me, GraphResponse response){
									// This request only refreshes the session in the background. A
									// Graph error shows a retry message; a server result or error
									// only re-caches or removes the session and never completes
									// the login.
									if(response.getError()!=null){
										showBackMessageDialog(getString(R.string.mto_login_with_facebook_failed,response.getError(),"-9003"), "Retry");
									}else{
										ShareReference.storeLastestSupport(getApplicationContext(), FACEBOOK_SOCIAL, UserID);
										requestLoginNoStoreData(FACEBOOK_SOCIAL, UserID,
												new M6_GuestLoginListener(){
											@Override
											public void onResult(String userID,
													String accountName,
													String sessionId,
													int isMaping) {
												ShareReference.storeChannelLogin(BaseSeaLogin.this,
														userID, sessionId,
														FACEBOOK_SOCIAL,
														0);		
											}
											@Override
											public void onError(
													String errorCode,
													String description) {
												cleanChannelLogin(FACEBOOK_SOCIAL);
											}
											@Override
											public void onNetWorkError(
													String errorCode,
													String description) {
												cleanChannelLogin(FACEBOOK_SOCIAL);
											}
										});
									}
								}
							});
					request1.executeAsync();
					//----------------------------------------------------------------------------------------------------------------------------------//
					try {
						String jsonStr = ShareReference.get(BaseSeaLogin.this,FACEBOOK_SOCIAL+"_");
						JSONObject localJson = new JSONObject(jsonStr);						
						// Seconds elapsed since the cached ExpireTime. For example, ExpireTime
						// 1000 and a current time of 100000 give 99000, which is under 172800 (48
						// hours), so the cache is used. A missing or non-numeric ExpireTime throws
						// into the catch below.
						long deltaTime = (System.currentTimeMillis() / 1000) - Long.parseLong(localJson.getString("ExpireTime"));
						System.out.println("delta time: "+deltaTime);						
						if(progressDialog != null)
							progressDialog.dismiss();
						// Both conditions are needed: a recent cache that belongs to another
						// Facebook user still falls through to a new server login.
						if(deltaTime < 172800L && TextUtils.equals(UserID, localJson.getString("UserID"))){
							if(progressDialog != null)
								progressDialog.dismiss();
							System.out.println("onSucessful");
							String accessToken = "";
							// Reports the current Facebook token only when it exists and has not
							// expired; otherwise the token is reported empty.
							if(AccessToken.getCurrentAccessToken()!=null && !AccessToken.getCurrentAccessToken().isExpired())
								accessToken = AccessToken.getCurrentAccessToken().getToken();
							onSucessful(localJson.getString("UserID"),"",localJson.getString("SessionID"),FACEBOOK_SOCIAL,accessToken,"","");
						}
						else{
							// het han, can goi lai			
							progressDialog.show();
							System.out.println("FacebookResone: Success");
							// Stale or foreign cache: one more me request, then a server login
							// whose session is cached and completes the login.
							GraphRequest request2 = GraphRequest.newMeRequest(
									loginResult.getAccessToken(),
									new GraphRequest.GraphJSONObjectCallback()
									{
										@Override
										public void onCompleted(JSONObject me, GraphResponse response){
											if(response.getError()!=null){
												if(progressDialog != null)
													progressDialog.dismiss();
												showBackMessageDialog(getString(R.string.mto_login_with_facebook_failed,response.getError(),"-9003"), "Retry");
											}else{
												me.optString("name");
												ShareReference.storeLastestSupport(getApplicationContext(),
														FACEBOOK_SOCIAL,
														UserID);
												requestLoginNoStoreData(
														FACEBOOK_SOCIAL,
														UserID,
														new M6_GuestLoginListener(){
																																						
															@Override
															public void onResult(String userID, String accountName, String sessionId,int isMapping) {
																if(progressDialog != null)
																	progressDialog.dismiss();
																ShareReference.storeChannelLogin(BaseSeaLogin.this, 
																		userID, sessionId,
																		FACEBOOK_SOCIAL,
																		0);
																String accessToken = "";
																if(AccessToken.getCurrentAccessToken()!=null && !AccessToken.getCurrentAccessToken().isExpired())
																	accessToken = AccessToken.getCurrentAccessToken().getToken();
																// Completes with the Facebook user ID from the
																// access token, not the ID returned by the server,
																// together with the server's session ID.
																onSucessful(UserID, "", sessionId,FACEBOOK_SOCIAL,accessToken,"","");
															}																						
															@Override
															public void onError(String errorCode, String description) {
																if(progressDialog != null)
																	progressDialog.dismiss();
																cleanChannelLogin(FACEBOOK_SOCIAL);
																showBackMessageDialog(getString(R.string.mto_login_with_facebook_failed,description,errorCode), "Retry");
																
															}																						
															@Override
															public void onNetWorkError(String errorCode, String description) {
																// Network errors are handled exactly like server
																// errors: the cache is removed and a retry message
																// is shown.
																onError(errorCode, description);
															}
														});
												}
										}	
									});
				    	    request2.executeAsync();
						}
					} catch (Exception e) {
						// Any failure while reading the cache removes it and shows an error with
						// code -9002.
						if(progressDialog != null)
							progressDialog.dismiss();
						cleanChannelLogin(FACEBOOK_SOCIAL);
						showBackMessageDialog(getString(R.string.mto_login_with_facebook_failed,e.getMessage(),"-9002"), "Retry");
					}
				}

				else{
					// ko co cache
					System.out.println("FacebookResone: Success");
					// Without a cache, the login always waits for the server session from
					// requestLoginNoStoreData.
					progressDialog.show();
					final String UserID = loginResult.getAccessToken().getUserId();
					final String Token = loginResult.getAccessToken().getToken();
					// get token for business so that request FB friends
					GraphRequest request = GraphRequest.newMeRequest(
							loginResult.getAccessToken(),
							new GraphRequest.GraphJSONObjectCallback()
							{
								@Override
								public void onCompleted(JSONObject object, GraphResponse response){
									try {
										JSONObject localJ = new JSONObject(response.getRawResponse());
										ShareReference.set(BaseSeaLogin.this, localJ.getString("token_for_business"), "token_for_business");
										ShareReference.set(BaseSeaLogin.this, localJ.getString("email"), FB_EMAIL);
										ShareReference.set(BaseSeaLogin.this, Token, FB_TOKEN);
									} catch (JSONException e) {
										// Unlike the cached branch, a missing field here only
										// blanks token_for_business; the e-mail and access-token
										// keys are not written.
										ShareReference.set(BaseSeaLogin.this, "", "token_for_business");
										e.printStackTrace();
									}
								}
							});
					Bundle parameters = new Bundle();
					parameters.putString("fields", "token_for_business,email");
					request.setParameters(parameters);
					request.executeAsync();
					//------------------------------------------------------------------------------------------------------------------------------------------------//
					// make server side trigger event that requesting new key
					GraphRequest request2 = GraphRequest.newMeRequest(
							loginResult.getAccessToken(),
							new GraphRequest.GraphJSONObjectCallback()
							{
								@Override
								public void onCompleted(JSONObject me, GraphResponse response){
									// A Graph error here ends the flow with a message, because
									// this request is the only route to completion.
									if(response.getError()!=null){
										if(progressDialog != null)
											progressDialog.dismiss();
										showBackMessageDialog(getString(R.string.mto_login_with_facebook_failed,response.getError(),"-9003"), "Retry");
									}else{
										ShareReference.storeLastestSupport(getApplicationContext(),
												FACEBOOK_SOCIAL,
												UserID);
										requestLoginNoStoreData(
												FACEBOOK_SOCIAL,
												UserID,
												new M6_GuestLoginListener(){																					
													@Override
													public void onResult(String userID, String accountName, String sessionId,int isMapping) {
														if(progressDialog != null)
															progressDialog.dismiss();
														ShareReference.storeChannelLogin(BaseSeaLogin.this, 
																userID, sessionId,
																FACEBOOK_SOCIAL,
																0);
														String accessToken = "";
														if(AccessToken.getCurrentAccessToken()!=null && !AccessToken.getCurrentAccessToken().isExpired())
															accessToken = AccessToken.getCurrentAccessToken().getToken();
														onSucessful(UserID, "", sessionId,FACEBOOK_SOCIAL,accessToken,"","");
	
													}																					
													@Override
													public void onError(String errorCode, String description) {
														if(progressDialog != null)
															progressDialog.dismiss();
														cleanChannelLogin(FACEBOOK_SOCIAL);
														showBackMessageDialog(getString(R.string.mto_login_with_facebook_failed,description,errorCode), "Retry");
														
													}																					
													@Override
													public void onNetWorkError(String errorCode, String description) {
														onError(errorCode, description);
													}
												});
											}				
										}	
									});
					request2.executeAsync();	
				}
			}

			@Override
			public void onCancel() {
				// A cancelled Facebook login drops the cached Facebook session; the message
				// appears only when a userId preference exists.
				if(progressDialog != null)
					progressDialog.dismiss();
				cleanChannelLogin(FACEBOOK_SOCIAL);
				if(ShareReference.get(BaseSeaLogin.this,"userId")!=null)
				showBackMessageDialog("User cancels to login FB", "OK");
			}

			@Override
			public void onError(FacebookException exception) {
				if(progressDialog != null)
					progressDialog.dismiss();
				// SDK errors also drop the cached Facebook session and show the SDK's message.
				cleanChannelLogin(FACEBOOK_SOCIAL);
				showBackMessageDialog("Error FB :"+exception.getMessage(), "Retry");
			}
		});

	}




	private AccessTokenTracker mFacebookAccessTokenTracker;

	//Getserver Auth Code flag
	private boolean getserverauthcode_flag = false;

	/**
	 * Passed to registerDialog; receives the outcome of linking a guest to an e-mail account.
	 */
	protected M6_MappingListener mapping = new M6_MappingListener() {

		@Override
		public void onResult(final String userID, final String accountName, final String email, final String sessionID) {
			
			// a cancel (Back) also dismisses: the dismiss listener alone completes the login, once
			DialogInterface.OnDismissListener dimissListener = new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (registerDialog != null) {
						registerDialog.dismiss();
					}
					// Marks the guest as registered and re-caches the session with mapping flag 1
					// before completing as a guest login.
					ShareReference.set(BaseSeaLogin.this,"ismapped", "GUEST_REGISTERED");
					ShareReference.storeChannelLogin(BaseSeaLogin.this, 
							userID, sessionID,
							GU_SOCIAL,
							1);
					onSucessful(userID, accountName, sessionID, GU_SOCIAL,"","","");

				}
			};
			
			showBackNoneMessageDialog(getString(R.string.mto_mapping_email,email),null,dimissListener);
		}

		@Override
		public void onError(String errorCode, String description) {
			// Fills the two placeholders by plain text replacement instead of format arguments:
			// %1$s gets the description and %2$s gets the error code.
			String msg = getString(R.string.mto_mapping_email_failed).replace("%1$s", description);
			msg = msg.replace("%2$s", errorCode);
			showBackNoneMessageDialog(msg);
		}

		
		@Override
		public void onCancel(String userID, String sessionID) {
			// Declining to map still completes the login as a guest.
			onSucessful(userID, "", sessionID, GU_SOCIAL,"","","");
			
		}

	};


	/**
	 * Passed to loginDialog; a recovered account completes as a guest-channel login.
	 */
	protected M6_RecoverListener recover = new M6_RecoverListener() {

		@Override
		public void onResult(String userID, String accountName,
				String email, String sessionID) {

			onSucessful(userID, accountName, sessionID, GU_SOCIAL,"","","");
		}

	};




	/**
	 * Coming back from an SDK screen dismisses any loading dialog left showing.
	 */
	@Override
	public void onResume(){
		super.onResume();

		if(progressDialog != null)
			progressDialog.dismiss();

	}


	/**
	 * Static Google clients shared by all instances and by the static sign-out helpers; onCreate
	 * rebuilds mGoogleApiClient, and GGSignOut assigns mPlusClient.
	 */
	private static GoogleApiClient mGoogleApiClient;
	protected static GoogleApiClient mPlusClient;
	/**
	 * Built in onCreate; the static sign-out helpers reuse it, so they rely on an earlier
	 * onCreate.
	 */
	private static GoogleSignInOptions gso;
	/**
	 * Set by GGSignOut and cleared by processGGLogin; while it is true, onConnected skips the
	 * login flow.
	 */
	private static boolean isGGLogout = false;



	/**
	 * Builds a new auto-managed sign-in client on the given activity, connects it, and signs out
	 * once connected. If building throws, the previous static client is connected and used
	 * instead.
	 */
	public static void signOutGoogleSignIn(FragmentActivity activity) {
		try {
			mGoogleApiClient = new GoogleApiClient.Builder(activity)
			.enableAutoManage(activity, new GoogleApiClient.OnConnectionFailedListener() {
				@Override
				public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

				}
			}).addApi(Auth.GOOGLE_SIGN_IN_API, gso)
			.build();
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Callbacks are registered after connect; the sign-out request itself is sent only from
		// onConnected.
		mGoogleApiClient.connect();
		mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
						  @Override
						  public void onConnected(@Nullable Bundle bundle) {
						    try {
						      if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
						      	try {
						      		 Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
				                        new ResultCallback<com.google.android.gms.common.api.Status>() {
				                            @Override
				                            public void onResult(com.google.android.gms.common.api.Status status) {
				                               Log.e(Constants.VNG_LOGTAG, "sign out google successfully");
				                            }
				                        });
			                     	} catch(Exception e) {
			                     		e.printStackTrace();
			                     	}
						      }
						    } catch (Exception e) {
						      System.out.println("Google logout error: "+e.getMessage());
						    }
						  }

					  @Override
					  public void onConnectionSuspended(int i) {
					    Log.d("GAME_SDK_LOG", "Google API Client Connection Suspended");
					  }
					});
	}

	/**
	 * Same sequence as signOutGoogleSignIn, but revokes the app's access instead of just signing
	 * out.
	 */
	public static void revokeAccessGoogleSignIn(FragmentActivity activity) {
		try {
			mGoogleApiClient = new GoogleApiClient.Builder(activity)
			.enableAutoManage(activity, new GoogleApiClient.OnConnectionFailedListener() {
				@Override
				public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

				}
			}).addApi(Auth.GOOGLE_SIGN_IN_API, gso)
			.build();
		} catch(Exception e) {
			e.printStackTrace();
		}
		mGoogleApiClient.connect();
		mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
						  @Override
						  public void onConnected(@Nullable Bundle bundle) {
						    try {
						      if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
						      	try {
						      		 Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
				                        new ResultCallback<com.google.android.gms.common.api.Status>() {
				                            @Override
				                            public void onResult(com.google.android.gms.common.api.Status status) {
				                               Log.e(Constants.VNG_LOGTAG, "revokeAccess google successfully");
				                            }
				                        });
			                     	} catch(Exception e) {
			                     		e.printStackTrace();
			                     	}
						      }
						    } catch (Exception e) {
						      System.out.println("Google logout error: "+e.getMessage());
						    }
						  }

					  @Override
					  public void onConnectionSuspended(int i) {
					    Log.d("GAME_SDK_LOG", "Google API Client Connection Suspended");
					  }
					});
	}



	/**
	 * If no game ID is stored, or it is empty or the text null, logs error -2002 and shows a
	 * dialog whose cancel runs the check again, so the dialog keeps returning until the key
	 * exists.
	 */
	private void checkGameID() {
		String gameID = Utilities.retrieveKey(this, Constants.GAMEID);
		if (gameID == null || gameID.equals("") || gameID.equals("null") ) {
			Debug.error(M6_ErrorCode.getErrorMessage(-2002));
			M6_CancelListener notifyListener = new M6_CancelListener() {

				@Override
				public void onMapping() {

				}

				@Override
				public void onCancel() {
					checkGameID();
				}

			};
			NotifyDialog dialog = new NotifyDialog(this, notifyListener);
			dialog.setText(M6_ErrorCode.getErrorMessage(-2002), "Th\u00e1\u00bb\u00ad l\u00e1\u00ba\u00a1i");
			dialog.show();
		}
	}

	// called when activity is loaded
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: this instance is pushed before getCurrentActivity is used for the
		// loading dialog, and the Facebook SDK and callbackManager exist before initFBSDK
		// registers its callback.
		super.onCreate(savedInstanceState);
		synchronized (mZActivitiesStack) {
			if (mZActivitiesStack == null) mZActivitiesStack = new Stack<BaseSeaLogin>();
			mZActivitiesStack.push(this);
		}

		String country = ShareReference.get(this, Constants.COUNTRY_LOGIN);
		// Channel names are recomputed from the stored login country each time an instance is
		// created; for example, a mapped code VN gives GG_VN, FB_VN and GU_VN.
		GOOGLE_SOCIAL = "GG_"+HashMapUti.Instance().getCountryCode(country);
		FACEBOOK_SOCIAL = "FB_"+HashMapUti.Instance().getCountryCode(country);
		GU_SOCIAL = "GU_"+HashMapUti.Instance().getCountryCode(country);
		// With a web client ID, the sign-in options also request an ID token and a server auth
		// code, which handleSignInResult passes on. Without one, only the scope and the e-mail are
		// added.
		String strClientIDforWebapplication = Constants.Client_Id_Web_App_Type(getApplicationContext());
		if(!TextUtils.isEmpty(strClientIDforWebapplication)) { 
			gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
					.requestIdToken(strClientIDforWebapplication)
					.requestServerAuthCode(strClientIDforWebapplication)
					.requestEmail()
					.build();
		} else {
			gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
					.requestEmail()
					.build();
		}
	
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();

		// getCurrentActivity returns this instance here, because it was pushed above.
		progressDialog = new LoadingDialog(getCurrentActivity(), false, false);
		initFBSDK(); // init call back FB

		registerDialog = new RegisterUI(this, true, mapping);
		loginDialog = new LoginUI(this, true, recover);

		// The activity result defaults to cancelled; this class never sets another result.
		setResult(RESULT_CANCELED);

		try{
			// Analytics activation and conversion reporting are best-effort; their exceptions are
			// swallowed.
			AppEventsLogger.activateApp(this);

		}catch(Exception e){

		}
		try{
			AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
					Utilities.retrieveKey(getApplicationContext(), "conversion_id"),
					Utilities.retrieveKey(getApplicationContext(), "mto_label"),
					"0",
					true);

		}catch(Exception e){

		}
		setResult(RESULT_CANCELED);
		try {
			// Auto-managed by this activity, so its connection follows the activity lifecycle;
			// processGoogleSignIn builds its sign-in intent from this client.
			mGoogleApiClient = new GoogleApiClient.Builder(this)
			.enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
				@Override
				public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

				}
			}).addApi(Auth.GOOGLE_SIGN_IN_API, gso)
			.build();

		} catch(Exception e) {
			e.printStackTrace();
		}

		mContext = getApplicationContext();


	}

	/**
	 * Removes a channel's cached session, so the next login on that channel must go to the server.
	 */
	private void cleanChannelLogin(String channel) {
		ShareReference.remove(BaseSeaLogin.this, channel + "_");
	}

	private static Context mContext;



	/**
	 * Dismisses both dialogs so they don't outlive the activity, and removes this instance from
	 * the shared stack.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (registerDialog != null) registerDialog.dismiss();
		if (loginDialog != null) loginDialog.dismiss();
		// remove object from stack
		synchronized (mZActivitiesStack) {
			mZActivitiesStack.remove(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Reconnects the Plus client only while a connection result is pending.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		if(mConnectionResult!=null){
			mPlusClient.connect();
		}
	}
	/**
	 * Routes three kinds of result: Google consent recovery, Google Sign-In and, in every case,
	 * Facebook through callbackManager.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);

		if (requestCode == RECOVERABLE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// The recovered token arrives in the authtoken extra; an empty token leaves
				// cbServerAuthCode uncalled.
				String oneTimeToken = returnIntent.getExtras().getString("authtoken");
				try {
					if (!TextUtils.isEmpty(oneTimeToken)) {
						getserverauthcode_flag = false;
						ShareReference.set(BaseSeaLogin.this, oneTimeToken, ServerAuthCode_Key);
						// GetGooglePlusToken.onPostExecute installed cbServerAuthCode when consent
						// was requested; calling it passes the ID token and this auth code on to
						// cb.
						cbServerAuthCode.onCompleted(oneTimeToken);						
					}
				} catch (Exception e) {
					// If storing the token or the callback throws, the callback is called once
					// more with the same token.
					getserverauthcode_flag = false;
					cbServerAuthCode.onCompleted(oneTimeToken);
				}
			}
		}
		if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(returnIntent);
            handleSignInResult(result);
        }
		// Facebook results must reach callbackManager, or the initFBSDK callbacks never fire.
		callbackManager.onActivityResult(requestCode, resultCode, returnIntent);
	}

	// method is invoked when user want to login by facebook account
	// login protocol for Facebook is kept in initFBSDK method
	protected void processFBLogin(boolean isShowUILogin) {
		// Without a connection, only a retry message appears and no Facebook state changes.
		if(isNetworkAvailable()){
			try {
				// If there is still no current token after reinitialising, the isExpired call
				// below throws and the catch starts the interactive Facebook login.
				if(AccessToken.getCurrentAccessToken() == null){
					FacebookSdk.sdkInitialize(getApplicationContext());
					callbackManager = CallbackManager.Factory.create();
				}
				// A valid current token skips the Facebook login screen and goes straight to a
				// server session.
				if(!AccessToken.getCurrentAccessToken().isExpired()){
					if(ShareReference.checkKeyExist(BaseSeaLogin.this,	FACEBOOK_SOCIAL+"_")){
						System.out.println("FacebookResone: Success");
						final String UserID = AccessToken.getCurrentAccessToken().getUserId();
						try {
							GraphRequest request = GraphRequest.newMeRequest(
									AccessToken.getCurrentAccessToken(),
									new GraphRequest.GraphJSONObjectCallback()
									{
										@Override
										public void onCompleted(JSONObject object, GraphResponse response){
											// Same token_for_business request as in initFBSDK, but
											// parsing is skipped when the raw response is null.
											if(response.getRawResponse() != null)
											try {
												JSONObject localJ = new JSONObject(response.getRawResponse());
												ShareReference.set(BaseSeaLogin.this, localJ.getString("token_for_business"), "token_for_business");
												ShareReference.set(BaseSeaLogin.this, localJ.getString("email"), FB_EMAIL);
												ShareReference.set(BaseSeaLogin.this, AccessToken.getCurrentAccessToken().getToken(), FB_TOKEN);
											} catch (JSONException e) {
												ShareReference.set(BaseSeaLogin.this, "", "token_for_business");
												e.printStackTrace();
											}else System.out.println("ERROR IN GET TOKEN FOR BUSINESS: GraphResponse: null");
										}
									});
							Bundle parameters = new Bundle();
							parameters.putString("fields", "token_for_business,email");
							request.setParameters(parameters);
							request.executeAsync();
						} catch(Exception e) { System.out.println("ERROR IN GET TOKEN FOR BUSINESS: "+e.getMessage()); }
						// AsysnNewestData refreshes the cached session in the background; the
						// check below still uses the cache as it is at this moment.
						ShareReference.storeLastestSupport(getApplicationContext(), FACEBOOK_SOCIAL, UserID);
						AsysnNewestData(FACEBOOK_SOCIAL,UserID);
					if(ShareReference.checkKeyExist(BaseSeaLogin.this,	FACEBOOK_SOCIAL+"_")){
							String jsonStr = ShareReference.get(BaseSeaLogin.this,FACEBOOK_SOCIAL+"_");
							JSONObject localJson = new JSONObject(jsonStr);
							long deltaTime = (System.currentTimeMillis() / 1000) - Long.parseLong(localJson.getString("ExpireTime"));
							System.out.println("delta time: "+deltaTime);
							// Same freshness rule as in initFBSDK: under 172800 seconds past
							// ExpireTime, and the same Facebook user ID.
							if(deltaTime < 172800L && TextUtils.equals(UserID, localJson.getString("UserID"))){
								if(progressDialog != null)
									progressDialog.dismiss();
								System.out.println("onSucessful - SessionID is valid");
								String accessToken = "";
								if(AccessToken.getCurrentAccessToken()!=null && !AccessToken.getCurrentAccessToken().isExpired())
									accessToken = AccessToken.getCurrentAccessToken().getToken();
								onSucessful(localJson.getString("UserID"),"",localJson.getString("SessionID"),FACEBOOK_SOCIAL,accessToken,"","");
							}
							else{
								progressDialog.show();
								System.out.println("FacebookResone: Success");
								ShareReference.storeLastestSupport(getApplicationContext(),
										FACEBOOK_SOCIAL,
										UserID);
								// A stale or foreign cache falls back to a server login that
								// completes through handleLoginWithoutCache.
								handleLoginWithoutCache(FACEBOOK_SOCIAL,UserID, "", "",isShowUILogin);
							}
						}else{
							// If the cache disappeared between the two checks, the server login is
							// used as well.
							handleLoginWithoutCache(FACEBOOK_SOCIAL,UserID, "", "",isShowUILogin);
						}
					}	
					else{
						progressDialog.show();
						final String UserID = AccessToken.getCurrentAccessToken().getUserId();
						handleLoginWithoutCache(FACEBOOK_SOCIAL,UserID,"","",isShowUILogin);
					}
				}
				else{
					// An expired token re-registers the callback and opens the Facebook login with
					// profile, friends and e-mail permissions; the result returns through
					// onActivityResult.
					initFBSDK();
					LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile","user_friends","email"));
				}
			} catch(Exception e){
				initFBSDK();
				LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile","user_friends","email"));
			}
		}
		else showRetryPopUp("400",getString(R.string.mto_payment_network_poor),isShowUILogin);
		

	}

	
	
	// method is invoked when user want to login by Google account
	
	protected void processGGLogin(boolean _isShowUILogin) {
		// Kept in the field because the Google callbacks read isShowUILogin later.
		isShowUILogin = _isShowUILogin;
		if(isNetworkAvailable()){
			progressDialog.show();
			// Clean up and connect
			if (mConnectionResult == null) {
				// Clears the sign-out flag so that onConnected runs the login flow for this
				// connection.
				isGGLogout = false;
				mPlusClient.connect();
				System.out.println("connect 1");
			} else {
				try {
					// A pending connection result is resolved first; if its intent cannot be sent,
					// it is discarded and a plain connect is tried.
					mConnectionResult.startResolutionForResult(this,
							REQUEST_CODE_RESOLVE_ERR);
					System.out.println("connect 2");
				} catch (IntentSender.SendIntentException e) {
					mConnectionResult = null;
					mPlusClient.connect();
					System.out.println("connect 3");
				}
			}
		}
		else
			showBackMessageDialog(getString(R.string.mto_payment_network_poor), "Retry");
	}

	// method is invoked when user want to login by Google Sign-In
	protected void processGoogleSignIn(boolean _isShowUILogin) {
		isShowUILogin = _isShowUILogin;
		if(isNetworkAvailable()){
			// The sign-in screen's result comes back through onActivityResult under RC_SIGN_IN.
			Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
			startActivityForResult(signInIntent, RC_SIGN_IN);
		}
		else
			showBackMessageDialog(getString(R.string.mto_payment_network_poor), "Retry");
	}

	// method is invoked when user want to login as guest
	protected void processGuestLogin(final boolean isShowUILogin) {
		// Guest login: with a cache, a background refresh runs while the cached session is
		// checked; without one, a new guest account is requested, and the mapping prompt may
		// follow.
		if(isNetworkAvailable()){
			if(ShareReference.checkKeyExist(this, GU_SOCIAL+"_")){
				// have cache, refresh it in background
				progressDialog.show();
				// The refresh result only re-caches the session and its error removes it; network
				// errors are ignored, so the old cache stays.
				M6_GuestLogin.requestLogin(this, GU_SOCIAL, new M6_GuestLoginListener(){
					@Override
					public void onResult(String userID, String accountName, String sessionId, int isMaping) {
						if(progressDialog != null)
							progressDialog.dismiss();
						ShareReference.storeLastestSupport(BaseSeaLogin.this, GU_SOCIAL, userID);
						ShareReference.storeChannelLogin(BaseSeaLogin.this,
								userID, sessionId,
								GU_SOCIAL,
								isMaping);
					}
					@Override
					public void onError(String errorCode, String description) {
						if(progressDialog != null)
							progressDialog.dismiss();
						cleanChannelLogin(GU_SOCIAL);
					}
					@Override
					public void onNetWorkError(String errorCode, String description) {}
				});
				try {
					String jsonStr = ShareReference.get(this, GU_SOCIAL+"_");
					final JSONObject localJson = new JSONObject(jsonStr);
					long deltaTime = (System.currentTimeMillis() / 1000) - Long.parseLong(localJson.getString("ExpireTime"));
					System.out.println("delta time: "+deltaTime);
					if(progressDialog != null)
						progressDialog.dismiss();
					// A guest cache is reused while it is under 172800 seconds past ExpireTime;
					// unlike the Facebook and Google paths, no user ID is compared.
					if(deltaTime < 172800L){
						int counter;
						int counter_c;
						try {
							// Unreadable counters fall back to 1 and 2, and 1 > 2 is false, so no
							// prompt is shown. For example, GU_m 5 and GU_c 3 with isMapping 0
							// give 5 > 3, and the prompt is shown.
							counter = Integer.parseInt(ShareReference.getSes(this, GUEST_COUNTER_KEY));
							counter_c = Integer.parseInt(ShareReference.getSes(this, SERVER_COUNTER_KEY));
						} catch (NumberFormatException e) {
							counter = 1;
							counter_c = 2;
						}
						// isMapping is stored as a string and parsed here; a non-number throws
						// into the -9002 catch. An unmapped guest past the threshold gets
						// ForceMappingDiaLog after cancel is set; otherwise the cached session
						// completes the login.
						if(Integer.parseInt(localJson.getString("isMapping")) == 0 && counter > counter_c){
							// not mapped yet, ask user to map the guest account
							cancel = new M6_CancelListener() {
								@Override
								public void onMapping() {
									try {
										// Mapping from the prompt opens the register dialog
										// preloaded with the cached user and session IDs.
										registerDialog.setmUserID(localJson.getString("UserID"));
										registerDialog.setmSessionID(localJson.getString("SessionID"));
										registerDialog.setFlag(isShowUILogin);
										registerDialog.show();
									} catch (JSONException e) {
										cleanChannelLogin(GU_SOCIAL);
										showRetryPopUp("-9004", e.getMessage(), isShowUILogin);
									}
								}
								@Override
								public void onCancel() {
									try {
										onSucessful(localJson.getString("UserID"),"",localJson.getString("SessionID"),GU_SOCIAL,"","","");
									} catch (JSONException e) {
										cleanChannelLogin(GU_SOCIAL);
										showRetryPopUp("-9004", e.getMessage(), isShowUILogin);
									}
								}
							};
							new ForceMappingDiaLog(this, isShowUILogin).show();
						}
						else{
							onSucessful(localJson.getString("UserID"),"",localJson.getString("SessionID"),GU_SOCIAL,"","","");
						}
					}
					else{
						// Stale cache: a second requestLogin call, whose result decides the
						// mapping prompt the same way but with the server's isMaping value.
						progressDialog.show();
						System.out.println("FacebookResone: Success");
						M6_GuestLogin.requestLogin(this, GU_SOCIAL, new M6_GuestLoginListener(){
							@Override
							public void onResult(final String userID, final String accountName, final String sessionId, int isMaping) {
								if(progressDialog != null)
									progressDialog.dismiss();
								ShareReference.storeLastestSupport(BaseSeaLogin.this, GU_SOCIAL, userID);
								// counter_c starts at 2, and counter falls back to 1 only if the
								// GU_m parse fails. So an unreadable GU_c keeps 2: for example,
								// GU_m 4 with GU_c unreadable gives 4 > 2.
								int counter_c = 2;
								int counter;
								try {
									counter = Integer.parseInt(ShareReference.getSes(BaseSeaLogin.this, GUEST_COUNTER_KEY));
									counter_c = Integer.parseInt(ShareReference.getSes(BaseSeaLogin.this, SERVER_COUNTER_KEY));
								} catch (NumberFormatException e) {
									counter = 1;
								}
								// On the prompt branch the session is not cached here; only the
								// other branch calls storeChannelLogin.
								if(isMaping == 0 && counter > counter_c){
									cancel = new M6_CancelListener() {
										@Override
										public void onMapping() {
											registerDialog.setmUserID(userID);
											registerDialog.setmSessionID(sessionId);
											registerDialog.setFlag(isShowUILogin);
											registerDialog.show();
										}
										@Override
										public void onCancel() {
											onSucessful(userID, accountName, sessionId, GU_SOCIAL,"","","");
										}
									};
									ForceMappingDiaLog dialog = new ForceMappingDiaLog(BaseSeaLogin.this, isShowUILogin);
									dialog.show();
								}
								else{
									// Caches the new session with the server's mapping flag before
									// completing.
									ShareReference.storeChannelLogin(BaseSeaLogin.this,
											userID, sessionId,
											GU_SOCIAL,
											isMaping);
									onSucessful(userID, accountName, sessionId, GU_SOCIAL,"","","");
								}
							}
							@Override
							public void onError(String errorCode, String description) {
								if(progressDialog != null)
									progressDialog.dismiss();
								cleanChannelLogin(GU_SOCIAL);
								showRetryPopUp(errorCode, description, isShowUILogin);
							}
							@Override
							public void onNetWorkError(String errorCode, String description) {
								// Network errors get the same retry message, and showRetryPopUp
								// also removes the guest cache.
								showRetryPopUp(errorCode, description, isShowUILogin);
							}
						});
					}
				} catch (Exception e) {
					if(progressDialog != null)
						progressDialog.dismiss();
					// An unreadable cache shows a -9002 retry message; showRetryPopUp also removes
					// the guest cache.
					showRetryPopUp("-9002", e.getMessage(), isShowUILogin);
				}
			}
			else{
				// no cache, request a new guest account
				progressDialog.show();
				M6_GuestLogin.requestLogin(this, GU_SOCIAL, new M6_GuestLoginListener(){
					@Override
					public void onResult(final String userID, final String accountName, final String sessionId, int isMaping) {
						// The first guest account received stores the GUEST_CHANNEL marker in the
						// session store.
						ShareReference.storeSes(BaseSeaLogin.this, "GUEST_CHANNEL", "GUEST_CHANNEL");
						if(progressDialog != null)
							progressDialog.dismiss();
						ShareReference.storeLastestSupport(BaseSeaLogin.this, GU_SOCIAL, userID);
						int counter_c = 2;
						int counter;
						try {
							counter = Integer.parseInt(ShareReference.getSes(BaseSeaLogin.this, GUEST_COUNTER_KEY));
							counter_c = Integer.parseInt(ShareReference.getSes(BaseSeaLogin.this, SERVER_COUNTER_KEY));
						} catch (NumberFormatException e) {
							counter = 1;
						}
						if(isMaping == 0 && counter > counter_c){
							cancel = new M6_CancelListener() {
								@Override
								public void onMapping() {
									// Resets the static flag, so processMapping gets false as
									// atLoginForm.
									flagIsDisplayForceDialog = false;
									processMapping(userID, sessionId, flagIsDisplayForceDialog);
								}
								@Override
								public void onCancel() {
									onSucessful(userID, accountName, sessionId, GU_SOCIAL,"","","");
								}
							};
							ForceMappingDiaLog dialog = new ForceMappingDiaLog(BaseSeaLogin.this, isShowUILogin);
							dialog.show();
						}
						else{
							ShareReference.storeChannelLogin(BaseSeaLogin.this,
									userID, sessionId,
									GU_SOCIAL,
									isMaping);
							onSucessful(userID, accountName, sessionId, GU_SOCIAL,"","","");
						}
					}
					@Override
					public void onError(String errorCode, String description) {
						if(progressDialog != null)
							progressDialog.dismiss();
						cleanChannelLogin(GU_SOCIAL);
						showRetryPopUp(errorCode, description, isShowUILogin);
					}
					@Override
					public void onNetWorkError(String errorCode, String description) {
						showRetryPopUp(errorCode, description, isShowUILogin);
					}
				});
			}
		}
		else showRetryPopUp("",getString(R.string.mto_payment_network_poor),isShowUILogin);
	}

	/**
	 * Loads the guest's user and session IDs and the atLoginForm flag into the register dialog and
	 * shows it; the dialog reports back through the mapping listener.
	 */
	protected void processMapping(String userID, String sessionID, boolean atLoginForm) {
		System.out.println("devB....."+userID+sessionID);
		registerDialog.setmUserID(userID);
		registerDialog.setmSessionID(sessionID);
		registerDialog.setIsLoginForm(atLoginForm);
		registerDialog.show();
	}

	/**
	 * Shows the account-recovery dialog; its result arrives in the recover listener.
	 */
	protected void processRecovery() {
		loginDialog.show();
	}

	/**
	 * Unpacks a Google Sign-In result and passes the name, ID, ID token and server auth code to
	 * handleDetailGoogleSignIn; a failed result only shows a message.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
        Log.d(Constants.VNG_LOGTAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            String mFullName = acct.getDisplayName();
			acct.getEmail();
            String userId = acct.getId();
            String id_token = acct.getIdToken();
            String ServerAuthCode = acct.getServerAuthCode();
			ShareReference.get(getApplicationContext(), Constants.COUNTRY_LOGIN);

			handleDetailGoogleSignIn(ServerAuthCode, id_token, userId, mFullName);
        } else {
            showBackNoneMessageDialog("Authentication failed. Retry again or use other accounts!");
        }
    }

    /**
     * Turns a Google Sign-In account into a server session. A recent cache for the same Google ID
     * is reused; otherwise the server is asked. Either way the ID token's expiry is looked up with
     * GoogleIDTokenInfo before onSucessful receives the token, the expiry and the auth code.
     */
    private void handleDetailGoogleSignIn(final String authenCode, final String idToken, final String userID, final String userName) {
    	try{
			progressDialog.show();
			//----------------------------------------- Begin login protocol if cache has been saved ---------------------------------------//
			if(ShareReference.checkKeyExist(this,	GOOGLE_SOCIAL+"_")){
				// have cache
				// get request by Google account
				requestLoginNoStoreData(GOOGLE_SOCIAL,
						userID,
						new M6_GuestLoginListener(){
					@Override
					public void onResult(
							String userID,
							String userName,
							String sessionId,													
							int isMaping) {

						ShareReference.storeLastestSupport(getApplicationContext(),
								GOOGLE_SOCIAL,
								userID);
						ShareReference.storeChannelLogin(BaseSeaLogin.this, 
								userID, sessionId,
								GOOGLE_SOCIAL,
								isMaping);
					}
					@Override
					public void onError(
							String errorCode,
							String description) {
						// In this background refresh an error removes the cache, while network
						// errors are ignored.
						cleanChannelLogin(GOOGLE_SOCIAL);
					}
					@Override
					public void onNetWorkError(
							String errorCode,
							String description) {

					}
				});
				// process cache
				try {					
					String jsonStr = ShareReference.get(BaseSeaLogin.this,GOOGLE_SOCIAL+"_");
					// check if SessionID is out of the date
					final JSONObject localJson = new JSONObject(jsonStr);
					long deltaTime = (System.currentTimeMillis() / 1000) - Long.parseLong(localJson.getString("ExpireTime"));					
					// if it is, get new one
					if(deltaTime < 172800L && TextUtils.equals(userID, localJson.getString("UserID"))){
						// The ID token is appended to the tokeninfo URL as the id_token query
						// parameter.
						GoogleIDTokenInfo tokeninfo = new GoogleIDTokenInfo();
						tokeninfo.execute(Constants.getGoogleTokenInfoURL(BaseSeaLogin.this) + "?id_token="+idToken);
						// cbinfo is assigned after execute. This works because onPostExecute runs
						// on the UI thread after the current call returns, provided this code runs
						// there. Only one lookup callback is held at a time, so a later assignment
						// replaces this one.
						cbinfo = new GG_ID_TOKENINFO_CALLBACK() {										
							@Override
							public void onCompleted(String data) {
								try {
									// the expiry from the token info; the user and session from the cache
									String exptime = new JSONObject(data).getString("exp");
									onSucessful(localJson.getString("UserID"),"",localJson.getString("SessionID"),GOOGLE_SOCIAL,idToken,exptime,authenCode);
								} catch (Exception e) {
									try {
										onSucessful(localJson.getString("UserID"),"",localJson.getString("SessionID"),GOOGLE_SOCIAL,idToken,"",authenCode);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
							}
						};
					}
					else{													
						// A stale or foreign cache gets a new server session, which is cached
						// before the token lookup.
						requestLoginNoStoreData(GOOGLE_SOCIAL,userID,
								new M6_GuestLoginListener(){
												
									@Override
									public void onResult(final String userID, String userName, final String sessionId,int isMaping) {
										if(progressDialog != null)
											progressDialog.dismiss();
										ShareReference.storeLastestSupport(getApplicationContext(),
												GOOGLE_SOCIAL,
												userID);
										ShareReference.storeChannelLogin(BaseSeaLogin.this, 
												userID, sessionId,
												GOOGLE_SOCIAL,
												isMaping);
												
										GoogleIDTokenInfo tokeninfo = new GoogleIDTokenInfo();
										tokeninfo.execute(Constants.getGoogleTokenInfoURL(BaseSeaLogin.this) + "?id_token="+idToken);
										cbinfo = new GG_ID_TOKENINFO_CALLBACK() {										
												@Override
												public void onCompleted(String data) {
													try {
														JSONObject localJson = new JSONObject(data);
														String exptime = localJson.getString("exp");
														onSucessful(userID,"",sessionId,GOOGLE_SOCIAL,idToken,exptime,authenCode);
													} catch (Exception e) {
														onSucessful(userID,"",sessionId,GOOGLE_SOCIAL,idToken,"",authenCode);
													}
												}
										};

										// Disconnects the sign-in client once a session exists;
										// the expiry lookup continues without it.
										mGoogleApiClient.disconnect();

									}
												
									@Override
									public void onError(String errorCode, String description) {
										if(progressDialog != null)
											progressDialog.dismiss();
										cleanChannelLogin(GOOGLE_SOCIAL);
										// Formats mto_login_failed with the error code both as
										// text and parsed as an int.
										showBackNoneMessageDialog(getString(R.string.mto_login_failed,errorCode,Integer.parseInt(errorCode)));
									}
												
									@Override
									public void onNetWorkError(String errorCode, String description) {
										showRetryPopUp(errorCode, description, isShowUILogin);
									}
								});

					}
				} catch (Exception e) {
					// An unreadable cache is handled like a missing one, with a new server
					// session.
					progressDialog.show();
					// no cache should get one
					// get request by Google account
					requestLoginNoStoreData(
							GOOGLE_SOCIAL,
							userID,								
							new M6_GuestLoginListener(){
												
								@Override
								public void onResult(
										final String userID,
										String userName,
										final String sessionId,
										int isMaping) {
									if(progressDialog != null)
										progressDialog.dismiss();
									ShareReference.storeLastestSupport(getApplicationContext(),
											GOOGLE_SOCIAL,
											userID);
									
									ShareReference.storeChannelLogin(BaseSeaLogin.this, 
											userID, sessionId,
											GOOGLE_SOCIAL,
											isMaping);
									GoogleIDTokenInfo tokeninfo = new GoogleIDTokenInfo();
									tokeninfo.execute(Constants.getGoogleTokenInfoURL(BaseSeaLogin.this) + "?id_token="+idToken);
									cbinfo = new GG_ID_TOKENINFO_CALLBACK() {										
										@Override
										public void onCompleted(String data) {
											try {
												JSONObject localJson = new JSONObject(data);
												String exptime = localJson.getString("exp");
												onSucessful(userID,"",sessionId,GOOGLE_SOCIAL,idToken,exptime,authenCode);
											} catch (Exception e) {
												onSucessful(userID,"",sessionId,GOOGLE_SOCIAL,idToken,"",authenCode);
											}
										}
									};

									mPlusClient.disconnect();
								}
												
								@Override
								public void onError(
										String errorCode,
										String description) {
									if(progressDialog != null)
										progressDialog.dismiss();
									cleanChannelLogin(GOOGLE_SOCIAL);
									showRetryPopUp(errorCode, description, isShowUILogin);
								}
												
								@Override
								public void onNetWorkError(
										String errorCode,
										String description) {
									showRetryPopUp(errorCode, description, isShowUILogin);
								}
							});							
				}
			}else{
				progressDialog.show();
				// if don't have cache, client should get new key by the Google account
				// get request by Google account								
				requestLoginNoStoreData(
						GOOGLE_SOCIAL,
						userID,								
						new M6_GuestLoginListener(){
									
							@Override
							public void onResult(
									final String userID,
									String userName,
									final String sessionId,
									int isMaping) {
								// A first Google login stores the GG_CHANNEL marker before caching
								// the session.
								ShareReference.storeSes(BaseSeaLogin.this, "GG_CHANNEL", "GG_CHANNEL");
								ShareReference.storeLastestSupport(getApplicationContext(),
										GOOGLE_SOCIAL,
										userID);			
								ShareReference.storeChannelLogin(BaseSeaLogin.this, 
										userID, sessionId,
										GOOGLE_SOCIAL,
										isMaping);
								GoogleIDTokenInfo tokeninfo = new GoogleIDTokenInfo();
								tokeninfo.execute(Constants.getGoogleTokenInfoURL(BaseSeaLogin.this) + "?id_token="+idToken);
								cbinfo = new GG_ID_TOKENINFO_CALLBACK() {										
									@Override
									public void onCompleted(String data) {
										try {
											JSONObject localJson = new JSONObject(data);
											String exptime = localJson.getString("exp");
											onSucessful(userID,"",sessionId,GOOGLE_SOCIAL,idToken,exptime,authenCode);
										} catch (Exception e) {
											onSucessful(userID,"",sessionId,GOOGLE_SOCIAL,idToken,"",authenCode);
										}
									}
								};
								mGoogleApiClient.disconnect();
							}
									
							@Override
							public void onError(String errorCode, String description) {
								cleanChannelLogin(GOOGLE_SOCIAL);
								if(progressDialog != null)
									progressDialog.dismiss();
								showRetryPopUp(errorCode, description, isShowUILogin);
							}
									
							@Override
							public void onNetWorkError(String errorCode, String description) {
								showRetryPopUp(errorCode, description, isShowUILogin);
							}
						});

			}

		} catch (Exception e1) {
			// Any exception while starting the flow dismisses the loading dialog and shows its
			// message.
			if(progressDialog!=null) progressDialog.dismiss();
			mPlusClient.disconnect();											
			showBackNoneMessageDialog("" + e1.getMessage());
		}

    }



    

	// interface that use for catching callback after requesting google token id for giving to pls_handler
	public interface GG_ID_TOKEN_CALLBACK {
		/**
		 * Called by GetGooglePlusToken with the ID token and the server auth code.
		 */
		abstract public void onCompleted(String token,String autcode);
	}
	// interface that use for catching callback after requesting google tokenserverauth code
	public interface GG_SERVER_AUTHCODE {
		/**
		 * Called from onActivityResult once consent recovery returns an auth code.
		 */
		abstract public void onCompleted(String authcode);
	}
	public interface GG_ID_TOKENINFO_CALLBACK {
		/**
		 * Called by GoogleIDTokenInfo with the raw tokeninfo response.
		 */
		abstract public void onCompleted(String data);	
	}
	/**
	 * Single-slot callbacks: each is assigned just after its task starts, and each task's
	 * completion calls whatever the field holds at that moment.
	 */
	GG_ID_TOKEN_CALLBACK cb;
	GG_SERVER_AUTHCODE cbServerAuthCode;
	GG_ID_TOKENINFO_CALLBACK cbinfo;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * A network that is still connecting counts as available, not only a connected one.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager)
				getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// No active network gives false.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}  



	/**
	 * Refreshes a channel's cached session in the background: a server result is cached with
	 * mapping flag 0, an error removes the cache, and a network error keeps it.
	 */
	private void AsysnNewestData(final String LoginSocial,  String UserID){		
	
		requestLoginNoStoreData(
				LoginSocial, 		
				UserID,
				new M6_GuestLoginListener(){			
				@Override
				public void onResult(String userID,String userName,	String sessionId,int isMaping) {
					ShareReference.storeChannelLogin(BaseSeaLogin.this, 
						userID, sessionId,
						LoginSocial,
						0);
				}			
				@Override
				public void onError(String errorCode,String description) {
					cleanChannelLogin(LoginSocial);
				}			
				@Override
				public void onNetWorkError(String errorCode,String description) {

				}
			});

	}



	// posts the given tokeninfo URLs and hands the response to cbinfo
	class GoogleIDTokenInfo extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Responses from all the given URLs are concatenated with no separator; callers pass
			// one URL, sent as a POST with no body.
			String response = "";
			for (String url : params) {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url);
				try {
					HttpResponse execute = client.execute(httppost);
					InputStream content = execute.getEntity().getContent();
					BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
					String s;
					// Lines are joined without newlines, which JSON parsing tolerates.
					while ((s = buffer.readLine()) != null) {
						response += s;
					}
				} catch (Exception e) {
					// A failed request keeps whatever was read so far; callers fall back to an
					// empty expiry when the result does not parse.
					e.printStackTrace();
				}
				// Each client is shut down after its URL, whether or not the request succeeded.
				client.getConnectionManager().shutdown();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread and hands the response to whatever cbinfo holds at that
			// moment.
			cbinfo.onCompleted(result);
		}
	}

	/**
	 * Fetches a Google ID token for the web client ID and a server auth code on a background
	 * thread, then continues through cb. If the auth code needs user consent, it starts the
	 * consent activity and leaves completion to onActivityResult.
	 */
	class GetGooglePlusToken extends AsyncTask<Void, Void, String> {
		private String TAG = getClass().getSimpleName();
		Context context;
		private GoogleApiClient mGoogleApiClient;
		public GetGooglePlusToken(Context context, GoogleApiClient mGoogleApiClient) {
			this.context = context;
			this.mGoogleApiClient = mGoogleApiClient;
		}
		@Override
		protected String doInBackground(Void... params) {
			String accessToken = null;
			try {
				GoogleAuthUtil.clearToken(BaseSeaLogin.this, null);
			} catch (GooglePlayServicesAvailabilityException e) {
				e.printStackTrace();
			} catch (GoogleAuthException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// tao ID token nè
			try {
				// The ID token is requested for the account signed into the Plus client, with an
				// audience scope built from the web client ID. It is saved under id_token so
				// GGSignOut can clear it later.
				String accountName = Plus.AccountApi.getAccountName(mPlusClient);
				String mScope = "audience:server:client_id:" + Constants.Client_Id_Web_App_Type(context); // Not the app's client ID.
				accessToken = GoogleAuthUtil.getToken(context, accountName, mScope);
				ShareReference.set(BaseSeaLogin.this, accessToken, "id_token");
			} catch (UserRecoverableAuthException recoverableException) {
				System.out.println("" + recoverableException);
			} catch (GoogleAuthException authEx) {
				System.out.println(""+ authEx);
			} catch (IOException ioEx) {
				System.out.println(""+ ioEx);
			} catch (Exception e){ accessToken = ""; }

			// tạo authcode lun
			try{
				final String AUTH_TOKEN_TYPE = String.format("oauth2:server:client_id:%s:api_scope:%s", Constants.Client_Id_Web_App_Type(context), TextUtils.join(" ", SCOPES));
				// getAccountName blocks on AccountManager, which is why this runs in
				// doInBackground; it returns the first Google account on the device.
				String accountName = getAccountName();
				final String GOOGLE_CALENDAR_API_SCOPE = "oauth2:server:client_id:" +
				        Constants.Client_Id_Web_App_Type(context) + ":api_scope:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/calendar";
				// A successful code is saved under ServerAuthCode_Key; onPostExecute reads it from
				// there, not from GGAuthcode.
				GGAuthcode = GoogleAuthUtil.getToken(context,accountName,GOOGLE_CALENDAR_API_SCOPE);
				ShareReference.set(BaseSeaLogin.this, GGAuthcode, ServerAuthCode_Key);
			}
			catch (UserRecoverableAuthException recoverableException) {
				// Consent needed: the flag makes onPostExecute wait, the stored code is cleared,
				// and the consent screen starts under RECOVERABLE_REQUEST_CODE.
				getserverauthcode_flag = true;
				ShareReference.set(BaseSeaLogin.this, null, ServerAuthCode_Key);
				startActivityForResult(recoverableException.getIntent(), RECOVERABLE_REQUEST_CODE);
				System.out.println("Tao nữa nè: "+ recoverableException);
			} catch (GoogleAuthException authEx) {
				System.out.println("Tao nữa nè: "+ authEx);
			} catch (IOException ioEx) {
				System.out.println("Tao nữa nè: "+ ioEx);
			} catch (Exception e){
				System.out.println("Tao nữa nè: "+ e);
				GGAuthcode = "";
			}

			Log.wtf(TAG, "Code should not go here");

			// Returns the ID token: null if it could not be obtained, empty after an unexpected
			// error.
			return accessToken;
		}

		@Override
		protected void onPostExecute(final String IdToken) {
			String authcode = ShareReference.get(BaseSeaLogin.this, ServerAuthCode_Key);
			if(!getserverauthcode_flag){
				// server auth code valid
				cb.onCompleted(IdToken,authcode);
			}else{
				cbServerAuthCode = new GG_SERVER_AUTHCODE() {				
					@Override
					public void onCompleted(String authcode) {
						cb.onCompleted(IdToken,authcode);
					}
				};
			}
		}
	}

	/**
	 * Dismisses the loading dialog first; an unresolvable failure ends here with no message.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		System.out.println("connect failed");
		if(progressDialog != null)
			progressDialog.dismiss();
		// Could not connect to Google Play Services. The user needs to select an account,
		if (result.hasResolution()) {
			// can be resolved. Let's try to resolve it.
			try {
				// User clicked the sign-in button, so we should
				// resolve the error until the user resolves it,
				// or if it cannot be resolved.
				result.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
			} catch (IntentSender.SendIntentException e) {
				// Error with resolution, try signing in
				// again.
				showBackNoneMessageDialog("Google Play Service Error");
				mPlusClient.disconnect();
				mPlusClient.connect();
			}
		}
	}

	
	/**
	 * Consumes Back, so the Back key cannot dismiss this screen; other keys behave normally.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	

	/**
	 * Plain message dialog on the topmost login activity, with default behaviour.
	 */
	private void showBackNoneMessageDialog(String text) {
		MessageDialog backNoneMessageDialog = new MessageDialog(getCurrentActivity());
		backNoneMessageDialog.setText(text);
		backNoneMessageDialog.show();
	}

	/**
	 * Variant that attaches cancel and dismiss listeners; the mapping listener relies on the
	 * dismiss listener to continue the login.
	 */
	private void showBackNoneMessageDialog(String text,DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
		MessageDialog backNoneMessageDialog = new MessageDialog(getCurrentActivity());
		backNoneMessageDialog.setText(text);
		backNoneMessageDialog.setOnDismissListener(dismissListener);
		backNoneMessageDialog.setOnCancelListener(cancelListener);
		backNoneMessageDialog.show();
	}

	/**
	 * Message dialog whose button only dismisses it, labelled with buttonMessage.
	 */
	private void showBackMessageDialog(String text,String buttonMessage) {
		final MessageDialog backMessageDialog = new MessageDialog(getCurrentActivity(), false, false);
		backMessageDialog.setText(text);
		backMessageDialog.onOKbtnClick(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				backMessageDialog.dismiss();			
			}
		});
		backMessageDialog.setButtonMessage(buttonMessage);
		backMessageDialog.show();
	}

	/**
	 * Set by processGGLogin and processGoogleSignIn and read later by the Google callbacks; other
	 * paths pass the value as a parameter instead.
	 */
	private boolean isShowUILogin = false;

	/**
	 * Always removes the guest cache, whatever channel failed, then shows the message with an OK
	 * button that reopens the login form when isShowUILogin is true.
	 */
	private void showRetryPopUp(String errorCode, String mgs, boolean isShowUILogin) {
		cleanChannelLogin(GU_SOCIAL);
		showBackMessageDialog(mgs, "OK",isShowUILogin);
	}

	private void showBackMessageDialog(String text,String buttonMessage,final boolean isCustomListener) {
		final MessageDialog backMessageDialog = new MessageDialog(getCurrentActivity(), false, false);
		backMessageDialog.setText(text);
		backMessageDialog.onOKbtnClick(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Reopens the login form through Shower before closing the dialog.
				if (isCustomListener) {
					Shower shower = new Shower(new SeaForm(BaseSeaLogin.this, null));
					shower.ShowLoginFormInterface();
				}
				backMessageDialog.dismiss();
			}
		});
		backMessageDialog.setButtonMessage(buttonMessage);
		backMessageDialog.show();
	}
	

	/**
	 * Carries out a pending logout: when the session value IS_LOGOUT is 1, it logs out of
	 * Facebook, clears the Plus account if connected, removes both social caches and stores 0. A
	 * missing or non-numeric flag is swallowed, so nothing happens.
	 */
	protected void checkLogOut() {
		Debug.infomation("devA", "call logout");

		try {
			if(Integer.parseInt(ShareReference.getSes(this, "IS_LOGOUT")) == 1){
				// if need logout
				// logout auto under the app

				LoginManager.getInstance().logOut();
				if(mPlusClient.isConnected()) {
					Plus.AccountApi.clearDefaultAccount(mPlusClient);
					mPlusClient.disconnect();
				}
				ShareReference.remove(this, FACEBOOK_SOCIAL + "_");
				ShareReference.remove(this, GOOGLE_SOCIAL + "_");
				ShareReference.set(this, "0", "IS_LOGOUT");

			}else{
				System.out.println("nothing to do");
			}
		} catch (Exception e1) {
		}

	}

	private String Google_ID_Token = "";


	/**
	 * Plus connection: reads the current person's ID and gets a server session, then fetches
	 * tokens through GetGooglePlusToken and the expiry through GoogleIDTokenInfo before
	 * completing. The cache rules match handleDetailGoogleSignIn.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		getApplicationContext();

		// GGSignOut sets isGGLogout, so a connection made for sign-out starts no login here.
		if(!isGGLogout){
		System.out.println("connected");
		try {
			// No cache: the session is cached only once the tokens arrive, inside cb.
			if(!ShareReference.checkKeyExist(BaseSeaLogin.this,	GOOGLE_SOCIAL+"_")){
				// if don't have cache, client should get new key by the Google account
				progressDialog.show();
				Person currentPerson = Plus.PeopleApi.getCurrentPerson(mPlusClient);		
				final String user_ID = currentPerson.getId();
				// get request by Google account
				requestLoginNoStoreData(
					GOOGLE_SOCIAL,
					user_ID,								
					new M6_GuestLoginListener(){
								
						@Override
						public void onResult(
								final String userID,
								final String userName,
								final String sessionId,
								final int isMaping) {
							
							// because use must plus profile scope. so muss execute GetGooglePlusToken 
							ShareReference.storeSes(BaseSeaLogin.this, "GG_CHANNEL", "GG_CHANNEL");
							GetGooglePlusToken token = new GetGooglePlusToken(BaseSeaLogin.this,mPlusClient);
							token.execute();
							// cb is assigned right after execute; onPostExecute reads it on the UI
							// thread afterwards.
							cb = new GG_ID_TOKEN_CALLBACK() {
								
								@Override
								public void onCompleted(final String token,final String authcode) {
									ShareReference.storeLastestSupport(getApplicationContext(),
											GOOGLE_SOCIAL,
											userID);
									ShareReference.storeChannelLogin(BaseSeaLogin.this, 
											userID, sessionId,
											GOOGLE_SOCIAL,
											isMaping);
									GoogleIDTokenInfo tokeninfo = new GoogleIDTokenInfo();
									tokeninfo.execute(Constants.getGoogleTokenInfoURL(BaseSeaLogin.this) + "?id_token="+token);
									cbinfo = new GG_ID_TOKENINFO_CALLBACK() {										
										@Override
										public void onCompleted(String data) {
											try {
												JSONObject localJson = new JSONObject(data);
												String exptime = localJson.getString("exp");
												onSucessful(userID,"",sessionId,GOOGLE_SOCIAL,token,exptime,authcode);
											} catch (Exception e) {
												onSucessful(userID,"",sessionId,GOOGLE_SOCIAL,token,"",authcode);
											}
										}
									};
									// The Plus client is disconnected once both tokens are known;
									// the expiry lookup does not need it.
									mPlusClient.disconnect();
								}
							};
						}
						
						@Override
						public void onError(String errorCode, String description) {
							cleanChannelLogin(GOOGLE_SOCIAL);
							if(progressDialog != null)
								progressDialog.dismiss();
							showRetryPopUp(errorCode, description, isShowUILogin);
						}
						
						@Override
						public void onNetWorkError(String errorCode,String description) {
							showRetryPopUp(errorCode, description, isShowUILogin);
						}
					});	
				// Returns so the cached-session logic below is skipped.
				return;
			}	
		// co tao lai token moi 
		Person currentPerson = Plus.PeopleApi.getCurrentPerson(mPlusClient);
		final String user_ID = currentPerson.getId();		
		// Background refresh for the cached case; its result only re-caches the session and its
		// error removes it.
		requestLoginNoStoreData(
				GOOGLE_SOCIAL,
				user_ID,								
				new M6_GuestLoginListener(){			
							
					@Override
					public void onResult(
							String userID,
							String userName,
							String sessionId,
							int isMaping) {
						ShareReference.storeLastestSupport(getApplicationContext(),
								GOOGLE_SOCIAL,
								userID);						
						ShareReference.storeChannelLogin(BaseSeaLogin.this, 
								userID, sessionId,
								GOOGLE_SOCIAL,
								isMaping);
					}
							
					@Override
					public void onError(String errorCode, String description) {
						cleanChannelLogin(GOOGLE_SOCIAL);
					}
							
					@Override
					public void onNetWorkError(String errorCode,String description) {

					}
				});		
		// if have cache
		try {					
			String jsonStr = ShareReference.get(BaseSeaLogin.this,GOOGLE_SOCIAL+"_");
			// check expire time
			final JSONObject localJson = new JSONObject(jsonStr);
			long deltaTime = (System.currentTimeMillis() / 1000) - Long.parseLong(localJson.getString("ExpireTime"));					
			// Recent cache for the same Google ID: new tokens are still fetched, but the cached
			// user and session IDs are reported.
			if(deltaTime < 172800L && TextUtils.equals(user_ID, localJson.getString("UserID"))){		
				GetGooglePlusToken token = new GetGooglePlusToken(BaseSeaLogin.this,mPlusClient);
				token.execute();
				cb = new GG_ID_TOKEN_CALLBACK() {
					
					@Override
					public void onCompleted(final String token,final String authcode) {
						// callback get time expire tu info
						GoogleIDTokenInfo tokeninfo = new GoogleIDTokenInfo();
						tokeninfo.execute(Constants.getGoogleTokenInfoURL(BaseSeaLogin.this) + "?id_token="+token);
						cbinfo = new GG_ID_TOKENINFO_CALLBACK() {										
							@Override
							public void onCompleted(String data) {
								try {
									// the expiry from the token info; the user and session from the cache
									String exptime = new JSONObject(data).getString("exp");
									onSucessful(localJson.getString("UserID"),"",localJson.getString("SessionID"),GOOGLE_SOCIAL,token,exptime,authcode);
								} catch (Exception e) {
									try {
										onSucessful(localJson.getString("UserID"),"",localJson.getString("SessionID"),GOOGLE_SOCIAL,token,"",authcode);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
							}
						};	
					}
				};
				// Returns so no second server login is started.
				return;
			}	
			// Stale or foreign cache: a new server session first, then new tokens.
			progressDialog.show();
			requestLoginNoStoreData(
					GOOGLE_SOCIAL,
					user_ID,								
					new M6_GuestLoginListener(){
								
						@Override
						public void onResult(final String userID, String userName, final String sessionId,final int isMaping) {
							if(progressDialog != null)
								progressDialog.dismiss();

							//  get new google token
							GetGooglePlusToken token = new GetGooglePlusToken(BaseSeaLogin.this,mPlusClient);
							token.execute();
							cb = new GG_ID_TOKEN_CALLBACK() {
								// callback result
								@Override
								public void onCompleted(final String token,final String authcode) {
									ShareReference.storeLastestSupport(getApplicationContext(),
											GOOGLE_SOCIAL,
											userID);
									ShareReference.storeChannelLogin(BaseSeaLogin.this, 
											userID, sessionId,
											GOOGLE_SOCIAL,
											isMaping);

									// verify token get time expire
									GoogleIDTokenInfo tokeninfo = new GoogleIDTokenInfo();
									tokeninfo.execute(Constants.getGoogleTokenInfoURL(BaseSeaLogin.this) + "?id_token="+token);
									cbinfo = new GG_ID_TOKENINFO_CALLBACK() {										
										@Override
										public void onCompleted(String data) {
											try {
												JSONObject localJson = new JSONObject(data);
												String exptime = localJson.getString("exp");
												onSucessful(userID,"",sessionId,GOOGLE_SOCIAL,token,exptime,authcode);
											} catch (Exception e) {
												onSucessful(userID,"",sessionId,GOOGLE_SOCIAL,token,"",authcode);
											}
										}
									};
									mPlusClient.disconnect();
								}
							};
						}
								
						@Override
						public void onError(String errorCode, String description) {
							if(progressDialog != null)
								progressDialog.dismiss();

							cleanChannelLogin(GOOGLE_SOCIAL);
							showBackNoneMessageDialog(getString(R.string.mto_login_failed,errorCode,Integer.parseInt(errorCode)));

						}
								
						@Override
						public void onNetWorkError(String errorCode,String description) {
							showRetryPopUp(errorCode, description, isShowUILogin);

						}
					});		

		} catch (Exception e1) {
			// cannot get cache
			try {
				// Unreadable cache: same flow as a stale one.
				progressDialog.show();
				requestLoginNoStoreData(
						GOOGLE_SOCIAL,
						user_ID,
						new M6_GuestLoginListener(){
									
							@Override
							public void onResult(final String userID, String userName, final String sessionId,final int isMaping) {
								if(progressDialog != null)
									progressDialog.dismiss();
								// get new google token
								GetGooglePlusToken token = new GetGooglePlusToken(BaseSeaLogin.this,mPlusClient);
								token.execute();
								cb = new GG_ID_TOKEN_CALLBACK() {
									// callback request
									@Override
									public void onCompleted(final String token,final String authcode) {
										ShareReference.storeLastestSupport(getApplicationContext(),
												GOOGLE_SOCIAL,
												userID);
										ShareReference.storeChannelLogin(BaseSeaLogin.this, 
												userID, sessionId,
												GOOGLE_SOCIAL,
												isMaping);

										// verify token get time expire
										GoogleIDTokenInfo tokeninfo = new GoogleIDTokenInfo();
										tokeninfo.execute(Constants.getGoogleTokenInfoURL(BaseSeaLogin.this) + "?id_token="+token);
										cbinfo = new GG_ID_TOKENINFO_CALLBACK() {										
											@Override
											public void onCompleted(String data) {
												try {
													JSONObject localJson = new JSONObject(data);
													String exptime = localJson.getString("exp");
													onSucessful(userID,"",sessionId,GOOGLE_SOCIAL,token,exptime,authcode);
												} catch (Exception e) {
													onSucessful(userID,"",sessionId,GOOGLE_SOCIAL,token,"",authcode);
												}
											}
										};								
										

										mPlusClient.disconnect();
									}
								};
								
							}
									
							@Override
							public void onError(String errorCode, String description) {
								if(progressDialog != null)
									progressDialog.dismiss();

								cleanChannelLogin(GOOGLE_SOCIAL);
								showRetryPopUp(errorCode, description, isShowUILogin);
								
							}
									
							@Override
							public void onNetWorkError(String errorCode,String description) {
								showRetryPopUp(errorCode, description, isShowUILogin);
								
							}
						});		
			} catch (Exception e) {
				if(progressDialog!=null) progressDialog.dismiss();
				mPlusClient.disconnect();
				showBackNoneMessageDialog("" + e.getMessage());
			}
			
			
		}
	} catch (Exception e) {
		// Failures before any request, such as reading the current person, dismiss the loading
		// dialog, disconnect the Plus client and show the message.
		if(progressDialog!=null) progressDialog.dismiss();
			mPlusClient.disconnect();
			showBackNoneMessageDialog("" + e.getMessage());
		}
	}

	}

	@Override
	public void onConnectionSuspended(int arg0) {
	}

	private String getGGAuthCode() throws OperationCanceledException, AuthenticatorException, IOException{
		AccountManager manager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
		Account[] list = manager.getAccounts();
		String authToken = null;

		for(Account account: list){
			if(account.type.equalsIgnoreCase("com.google")){
				AccountManagerFuture<Bundle> accFut = AccountManager.get(this).getAuthToken(account,"ah",null,this, null, null);
				authToken = accFut.getResult().get(AccountManager.KEY_AUTHTOKEN).toString();
				break;
			}

		}
		return authToken;



	}
	/**
	 * Returns the name of the first account of type com.google, or null if there is none. For that
	 * account it also waits for an ah auth token, which blocks and throws if the request fails, so
	 * it must run off the UI thread.
	 */
	private String getAccountName() throws OperationCanceledException, AuthenticatorException, IOException{
		AccountManager manager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
		Account[] list = manager.getAccounts();
		String accountName = null;

		for(Account account: list){
			if(account.type.equalsIgnoreCase("com.google")){
				accountName = account.name;
				AccountManagerFuture<Bundle> accFut = AccountManager.get(this).getAuthToken(account,"ah",null,this, null, null);
				String authToken = accFut.getResult().get(AccountManager.KEY_AUTHTOKEN).toString();
				break;
			}

		}
		return accountName;



	}
	
	// using in case that login successful but cannot load no-cache
	private void requestLoginNoStoreData(final String type, String userID, final M6_GuestLoginListener listener) {

		// Builds a server login request for a social user; sig is derived from the millisecond
		// timestamp, the user ID and the type, in that order, and sessionID is sent empty. It
		// writes no channel cache itself; callers store the returned session.
		RequestParams params = new RequestParams();

		String unixTime = Long.toString(new Date().getTime());		
		params.put("timestamp", unixTime);
		String sig = nH.transformParts(new String[]{unixTime,userID,type});
		params.put("sig", sig);
		params.put("userID", userID);
		params.put("sessionID", "");
		params.put("type", type);
		params.put("lang", Utilities.getcurrentLang());
		params.put("device_id",MyUniqueID.getIID(getApplicationContext()));
		params.put("do", ACTION_SEND_USERID);

		M6_HTTPModel.doPost(Constants.getMTOURL(BaseSeaLogin.this), params, new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				
				
				String mResponse = new String(response);
				try {
					JSONObject localJson = new JSONObject(mResponse);
					// Only returnCode 1 counts as success; other codes go to onError with the
					// server's message.
					if(Integer.parseInt(localJson.getString("returnCode")) == 1 ) {
						// return value
						String strData = localJson.getString("data");
						JSONObject data = new JSONObject(strData);
						// The listener gets the part of userID before the first dash; for example,
						// 123-abc gives 123. The mapping flag is always reported as 0.
						String [] userIDParts = data.getString("userID").split("-");
						
						String storage = data.getString("userID") +"-"+data.getString("sessionID");
						
						char [] charArr = storage.toCharArray();						
						for(int i = 0; i < charArr.length; i++){
							charArr[i] += 100;
						}
						
						LogUtils.sendLog(data.getString("userID"), type, BaseSeaLogin.this, false);
						listener.onResult(userIDParts[0], "", data.getString("sessionID"), 0);
					}else{
						listener.onError(localJson.getString("returnCode"), localJson.getString("message"));
					}
				} catch (Exception e) {
					// Malformed JSON or a missing field becomes a network error with code -3, so
					// callers treat it like a connection failure.
					listener.onNetWorkError("-3", getString(R.string.mto_data_error));
					e.printStackTrace();
				}

			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {							
				// HTTP failures pass the status code as the error code.
				listener.onNetWorkError(Integer.toString(statusCode), getString(R.string.mto_network_error));
			}
		});
	}



	/**
	 * Replaces the static Plus client with a new one, connects it, and sets isGGLogout so
	 * onConnected skips the login. Once connected, it clears the default account, revokes access,
	 * reconnects and disconnects, and clears the saved id_token.
	 */
	public static void GGSignOut(final Activity ctx) {
		mPlusClient = new GoogleApiClient.Builder(ctx)
		.addApi(Plus.API, Plus.PlusOptions.builder().build())
		.addScope(Plus.SCOPE_PLUS_PROFILE)
		.addScope(Plus.SCOPE_PLUS_LOGIN)
		.build();
		mPlusClient.connect();
		isGGLogout = true;
		mPlusClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
						  @Override
						  public void onConnected(@Nullable Bundle bundle) {
						    try {
						      if (mPlusClient != null && mPlusClient.isConnected()) {
						        Plus.AccountApi.clearDefaultAccount(mPlusClient);
						        Plus.AccountApi.revokeAccessAndDisconnect(mPlusClient)
			                      .setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
			                            @Override
			                            public void onResult(com.google.android.gms.common.api.Status s) {
			                            	
			                            }
			                    });
      							mPlusClient.clearDefaultAccountAndReconnect()
				                    .setResultCallback(new ResultCallback<com.google.android.gms.common.api.Result>() {
				                        @Override
				                        public void onResult(com.google.android.gms.common.api.Result arg0)
				                        {
				                            mPlusClient.disconnect();
				                        }
				                    });
						        GoogleAuthUtil.clearToken(ctx,
			                               ShareReference.get(ctx, "id_token"));
						      }
						    } catch (Exception e) {
						      System.out.println("Google logout error: "+e.getMessage());
						    }
						  }

					  @Override
					  public void onConnectionSuspended(int i) {
					    Log.d("GAME_SDK_LOG", "Google API Client Connection Suspended");
					  }
					});
	}

	
	/**
	 * Server login used when a Facebook token is valid but no usable cache exists. It stores the
	 * FB_CHANNEL marker and caches the session with mapping flag 0, then completes with the
	 * caller's user ID and the current Facebook token.
	 */
	private void handleLoginWithoutCache(final String loginsocial, final String UserID, String profileName, String type,final boolean isShowUILogin) {
				requestLoginNoStoreData(
						loginsocial,
						UserID,								
						new M6_GuestLoginListener(){
							
							@Override
							public void onResult(
									String userID,
									String accountName,
									String sessionId,
									int isMaping) {
								if(progressDialog != null)
									progressDialog.dismiss();
								
								ShareReference.storeSes(BaseSeaLogin.this, "FB_CHANNEL", "FB_CHANNEL");
								ShareReference.storeChannelLogin(BaseSeaLogin.this, 
										userID, sessionId,
										loginsocial,
										0);
								String accessToken = "";
								if(AccessToken.getCurrentAccessToken()!=null && !AccessToken.getCurrentAccessToken().isExpired())
									accessToken = AccessToken.getCurrentAccessToken().getToken();
								onSucessful(UserID, "", sessionId,loginsocial,accessToken,"","");
							}

							@Override
							public void onError(
									String errorCode,
									String description) {
								if(progressDialog != null)
									progressDialog.dismiss();
								// Both error kinds remove this channel's cache, and showRetryPopUp
								// also removes the guest cache.
								cleanChannelLogin(loginsocial);
								showRetryPopUp(errorCode, description, isShowUILogin);
							}

							@Override
							public void onNetWorkError(
									String errorCode,
									String description) {
								cleanChannelLogin(loginsocial);
								showRetryPopUp(errorCode, description, isShowUILogin);
							}
						});
		
	}


}
