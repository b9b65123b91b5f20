/*
 * Builds form-encoded requests and posts them through M6_HTTPModel to the URL from
 * Constants.getMTOURL, with the "do" parameter choosing the server action: a device token push,
 * user and app-open logs, a time bootstrap and a network timing ping. Device and install
 * identifiers come from the ShareReference store, Build, MyUniqueID, AppsFlyerLib, the install
 * referrer and a CHANNEL entry in the MTO.properties asset. The two log senders first start GGAID,
 * which refreshes the shared AdId field in the background, and after a failed post they try up to
 * twice more with the same parameters. The AppsFlyer helpers send in-app events directly, and
 * showMessage shows a dialog.
 */
package com.android.m6.guestlogin.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.M6_Receiver;
import com.appsflyer.AppsFlyerLib;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.http.Header;
import org.json.JSONObject;

import vn.com.quadeno.so6wallet.m.utils.Log;

public class LogUtils {

    /**
     * Last advertising ID read by GGAID. It stays empty until the first background lookup
     * finishes, so readers fall back to the copy stored under Constants.GAID.
     */
    private static String AdId = "";
    /**
     * Each call starts its own thread to look up the advertising ID and caches the result both in
     * AdId and in the session store. Any failure is printed and leaves both unchanged.
     */
    private static void GGAID(final Context ctx) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
                    LogUtils.AdId = adInfo.getId();
                    adInfo.isLimitAdTrackingEnabled();
                    // Argument order is value first, key second, as storeSes and set both take it.
                    ShareReference.storeSes(ctx, LogUtils.AdId, Constants.GAID);
                } catch (Exception q) {
                    q.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Registers the push token kept under Constants.GCM_ID with the server, tagged with the
     * package name and the current language. The outcome is only logged, and a failure is not
     * retried.
     */
    public static void sendDeviceToken(final Context ctx) {
        RequestParams params = new RequestParams();

        params.put("do", "DeviceToken.push");
        params.put("os", "android");
        params.put("package_name", ctx.getPackageName());
        params.put("devicetoken", ShareReference.getSes(ctx, Constants.GCM_ID));
        params.put("country", Utilities.getcurrentLang());

        System.out.println(Constants.getMTOURL(ctx)+"?"+params.toString());

        Log.d(Constants.VNG_LOGTAG, "DeviceToken: "+ShareReference.getSes(ctx, Constants.GCM_ID));

        M6_HTTPModel.doPost(Constants.getMTOURL(ctx), params, new M6_HTTPListener()  {
            @Override
            public void onSuccess(int statusCode,  Header[] headers,  byte[] response) {

                Log.d(Constants.VNG_LOGTAG, "sendDeviceToken: Success");
            }

            @Override
            public void onFailure(int statusCode,  Header[] headers,  byte[] errorResponse,  Throwable error) {
                Log.d(Constants.VNG_LOGTAG, "sendDeviceToken: Failure");
            }
        });
    }

    /**
     * Fallback network-connection policy, already in the millisecond form that sendBootStrap
     * stores. It equals what a server timer of 300 would produce.
     */
    public static String INTERNAL_CHECK_NETWORK_CONNECTION_POLICY = "300000";
    /**
     * Session-store key under which sendBootStrap writes the policy.
     */
    public static String INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR = "NETWORK_CONNECTION_POLICY";

    /**
     * Posts a Log.writeLog record for userID and type, with device, account, install and
     * attribution identifiers. When isactiveapp is true it also adds action=active.
     */
    public static void sendLog(String userID, String type,
                               final Context ctx, boolean isactiveapp) {


        final RequestParams params = new RequestParams();
        // Nothing waits for this thread, so advertising_id below may still use the value stored by
        // an earlier lookup.
        GGAID(ctx);
        String regId = "";
        String game_version = "";
        // getSes and get return null for an absent key rather than throwing. A missing token or
        // game version therefore reaches the request as null, not as the "" default.
        try{
            regId = ShareReference.getSes(ctx, Constants.GCM_ID);
            game_version = ShareReference.get(ctx, Constants.GAME_VERSION);

        }catch(Exception e){}

        params.put("device_token", regId);
        params.put("do", "Log.writeLog");
        params.put("os", Build.VERSION.RELEASE);
        params.put("device", Build.MODEL);
        params.put("userID", userID);
        params.put("type", type);
        params.put("email", ShareReference.get(ctx, "fbEmail"));
        params.put("facebookAccessToken", ShareReference.get(ctx, "fbToken"));
        params.put("token_for_business", ShareReference.get(ctx, "token_for_business"));
        // Example: on a first call AdId is still "", so the value stored under Constants.GAID by
        // an earlier GGAID run is sent, or null if no run has finished yet.
        params.put("advertising_id", AdId.equals("")? ShareReference.getSes(ctx, Constants.GAID):AdId);
        params.put("sdk_version", "180516");
        params.put("country", ShareReference.get(ctx, Constants.COUNTRY_LOGIN));
        params.put("device_os", "android");
        params.put("iid", MyUniqueID.getIID(ctx));
        params.put("package_name", ctx.getPackageName());
        params.put("game_version", game_version);
        /* flag the app activation */
        if (isactiveapp) {
            // When isactiveapp is false the action key is left out entirely rather than sent
            // empty.
            params.put("action", "active");
        }

        // A null UID or any exception from the library both yield an empty appFlyer_id, so the key
        // is always present.
        try {
            String appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(ctx);
            if (appsFlyerId == null) {
                params.put("appFlyer_id", "");
            } else {
                params.put("appFlyer_id", appsFlyerId);
            }

        } catch (Exception ex) {
            params.put("appFlyer_id", "");
        }
        
        // Errors from the referrer lookup are swallowed and treated like a null referrer, which is
        // sent as an empty string.
        String referrer = null;
        try {
            referrer = M6_Receiver.getReferrer(ctx);
        } catch (Exception e){}
        if (referrer == null ) {
            params.put("referrer", "");
        } else {
            params.put("referrer", referrer);
        }


        String kenhDao = "";

        // Any failure while reading the MTO.properties asset keeps the "" default. A file without
        // a CHANNEL property makes getProperty return null, which then goes into kenhDao.
        try {
            AssetsPropertyReader assetsPropertyReader = new AssetsPropertyReader(ctx);
            Properties p = assetsPropertyReader.getProperties("MTO.properties");//返回属性集合
            if (p != null) {
                kenhDao = p.getProperty("CHANNEL");//获取渠道参数
            }
            else {
                System.out.println("Channel null");
            }
        }
        catch (Exception ex){}

        params.put("channel", kenhDao);

        // Makes up to three posts of the same final params object. Each failure callback fires the
        // next attempt at once, with no delay, and a third failure is dropped silently.
        M6_HTTPModel.doPost(Constants.getMTOURL(ctx), params, new M6_HTTPListener()  {
            public void onSuccess(int statusCode,  Header[] headers,  byte[] response) { }
            public void onFailure(int statusCode,  Header[] headers,  byte[] errorResponse,  Throwable error) {
                // thử lại lần 2
            	M6_HTTPModel.doPost(Constants.getMTOURL(ctx), params, new M6_HTTPListener()  {
            	    public void onSuccess(int statusCode,  Header[] headers,  byte[] response) {
            	    }
            	    public void onFailure(int statusCode,  Header[] headers,  byte[] errorResponse,  Throwable error) {
            	        // thử lần 3
            	    	M6_HTTPModel.doPost(Constants.getMTOURL(ctx), params, new M6_HTTPListener()  {
            	    	    public void onSuccess(int statusCode,  Header[] headers,  byte[] response) {
            	    	    }
            	    	    public void onFailure(int statusCode,  Header[] headers,  byte[] errorResponse,  Throwable error) {
            	    	    }
            	    	});
            	    }
            	});
            }
        });
    }

    /**
     * Gathers data the same way as sendLog but posts to Log.writeLogOpenApp, without the user,
     * account, type or action fields. It prints which of the three attempts succeeded, or a
     * failure message after the third.
     */
    public static void sendLogOpenApp(final Context ctx) {

        final RequestParams params = new RequestParams();
        GGAID(ctx);
        String regId = "";
        String game_version = "";
        try{
            regId = ShareReference.getSes(ctx, Constants.GCM_ID);
            game_version = ShareReference.get(ctx, Constants.GAME_VERSION);
        }catch(Exception e){}

        params.put("device_token", regId);
        params.put("do", "Log.writeLogOpenApp");
        params.put("os", Build.VERSION.RELEASE);
        params.put("device", Build.MODEL);
        // Uses the same AdId-or-stored fallback as sendLog, fed by the GGAID call above.
        params.put("advertising_id", AdId.equals("")? ShareReference.getSes(ctx, Constants.GAID):AdId);
        params.put("sdk_version", "180516");
        params.put("device_os", "android");
        params.put("country", ShareReference.get(ctx, Constants.COUNTRY_LOGIN));
        params.put("game_version", game_version);
        params.put("iid", MyUniqueID.getIID(ctx));
        params.put("package_name", ctx.getPackageName());

        try {
            String afuid = AppsFlyerLib.getInstance().getAppsFlyerUID(ctx);
            if (afuid == null) {
                params.put("appFlyer_id", "");
            } else {
                params.put("appFlyer_id", afuid);
            }

        } catch (Exception ex) {
            params.put("appFlyer_id", "");
        }

        String referrer = null;
        try {
            referrer = M6_Receiver.getReferrer(ctx);
        } catch (Exception e){}
        if (referrer == null ) {
            params.put("referrer", "");
        } else {
            params.put("referrer", referrer);
        }

        String kenhDao = "";
        try {
            AssetsPropertyReader assetsPropertyReader = new AssetsPropertyReader(ctx);
            Properties p = assetsPropertyReader.getProperties("MTO.properties");//返回属性集合
            if (p != null) {
                kenhDao = p.getProperty("CHANNEL");//获取渠道参数
            }
            else {
                System.out.println("Channel null");
            }
        }
        catch (Exception ex) {
        }
        params.put("channel", kenhDao);

        
        System.out.println("SEA: sendLogOpenApp: Params: "+params);

        M6_HTTPModel.doPost(Constants.getMTOURL(ctx), params, new M6_HTTPListener()  {
            public void onSuccess(int statusCode,  Header[] headers,  byte[] response) {
                System.out.println("SEA: sendLogOpenApp: Success!(The first time)");
            }

            public void onFailure(int statusCode,  Header[] headers,  byte[] errorResponse,  Throwable error) {
                // thử lại lần 2
                M6_HTTPModel.doPost(Constants.getMTOURL(ctx), params, new M6_HTTPListener()  {
                    public void onSuccess(int statusCode,  Header[] headers,  byte[] response) {
                        System.out.println("SEA: sendLogOpenApp: Success!(The second time)");
                    }

                    public void onFailure(int statusCode,  Header[] headers,  byte[] errorResponse,  Throwable error) {
                        // thử lần 3
                        M6_HTTPModel.doPost(Constants.getMTOURL(ctx), params, new M6_HTTPListener()  {
                            public void onSuccess(int statusCode,  Header[] headers,  byte[] response) {
                                System.out.println("SEA: sendLogOpenApp: Success!(The third time)");
                            }
                            public void onFailure(int statusCode,  Header[] headers,  byte[] errorResponse,  Throwable error) {
                                System.out.println("SEA: sendLogOpenApp: Failure!");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Requests Time.getTime and stores the reply's timer as the network policy. A failed request,
     * a body that is not JSON or a missing timer key stores the fallback instead, so the key is
     * written on every completed request.
     */
    public static void sendBootStrap(final Context ctx) {
        RequestParams params = new RequestParams();

        params.put("do", "Time.getTime");
        params.put("os", "android");
        params.put("package", ctx.getApplicationContext().getPackageName());
        System.out.println(params.toString());

        M6_HTTPModel.doPost(Constants.getMTOURL(ctx), params, new M6_HTTPListener() {
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String dataTest = new String(response);
                System.out.println(dataTest);

                // the server sends the policy in seconds; store it in milliseconds
                try {
                    JSONObject result = new JSONObject(dataTest);
                    String timer = result.getString("timer");
                    // Example: a reply {"timer":"300"} is stored as "300000", because the seconds
                    // are turned into milliseconds by appending three zeros to the string.
                    ShareReference.storeSes(ctx, timer + "000", INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR);

                } catch (Exception e) {
                    // getString throws JSONException when timer is missing, which lands here along
                    // with parse errors.
                    ShareReference.storeSes(ctx, INTERNAL_CHECK_NETWORK_CONNECTION_POLICY, INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR);
                }
            }

            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                ShareReference.storeSes(ctx, INTERNAL_CHECK_NETWORK_CONNECTION_POLICY, INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR);
            }

        });
    }

    /**
     * Sends a Timer.startTime ping stamped with the device clock in epoch milliseconds. Both
     * callbacks are empty, so neither the outcome nor the reply is used.
     */
    public static void checkNetWork(final Context ctx) {
        RequestParams params = new RequestParams();

        params.put("do", "Timer.startTime");
        params.put("os", Build.VERSION.RELEASE);
        params.put("device", Build.MODEL);
        params.put("device_os", "android");
        params.put("package_name", ctx.getApplicationContext().getPackageName());
        
        String appsFlyerId = "";
        try {
            // Unlike sendLog, a null UID is passed through unchanged; "" is substituted only when
            // the call throws.
            appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(ctx);
            params.put("appFlyer_id", appsFlyerId);

        } catch (Exception ex) {
            params.put("appFlyer_id", "");
        }


        long unixTime = System.currentTimeMillis();
        params.put("start_time", Long.toString(unixTime));

        System.out.println(Constants.getMTOURL(ctx)+"?"+params.toString());

        M6_HTTPModel.doPostWithTimeOut(5, Constants.getMTOURL(ctx), params, new M6_HTTPListener() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            }
        });
    }

    /**
     * Sends an af_purchase event to AppsFlyer with price, channel, item ID and currency all as
     * strings, and channel goes into af_content_type. Errors are logged and never rethrown.
     */
    public static void SendAFPurchaseTracking(Context ctx, String price, String channel, String itemID, String currencyCode){
        String functionName = "AFLogPurchase";
         try{

            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", price);// String
            eventValue.put("af_content_type", channel);// String
            eventValue.put("af_content_id", itemID);// String
            eventValue.put("af_currency", currencyCode);//String-Standard currency code(3 letters)

            AppsFlyerLib.getInstance().trackEvent(ctx, "af_purchase", eventValue);

            Log.d(Constants.VNG_LOGTAG, functionName+": Sent");

        }
        catch (Exception e){
            Log.d(Constants.VNG_LOGTAG, "SendAFLogTracking: "+e.getMessage());
        }
    }

    /**
     * Sends a "registration" event carrying the value that FileUtils.getLastestSupport returns for
     * userId. It then calls startTracking with that same event name as its second argument.
     */
    public static void AFInstallationLogTracking(Activity act){
        try {
            Map<String, Object> register = new HashMap<String, Object>();
            register.put("registration", FileUtils.getLastestSupport(act, "userId"));// String

            AppsFlyerLib.getInstance().trackEvent(act, "registration", register);
            AppsFlyerLib.getInstance().startTracking(act.getApplication(), "registration");

            Log.d(Constants.VNG_LOGTAG, "Sent AF [registration] log");
        } catch(Exception e){
            Log.d(Constants.VNG_LOGTAG, e.getMessage());

        }

    }

    /**
     * Sends an "installation" event carrying Constants.GAMEID for the activity, then calls
     * startTracking with "installation".
     */
    public static void AFRegistrationLogTracking(Activity act){
        try {
            Map<String, Object> install = new HashMap<String, Object>();
            install.put("installation", Constants.GAMEID(act));// String

            AppsFlyerLib.getInstance().trackEvent(act, "installation", install);
            AppsFlyerLib.getInstance().startTracking(act.getApplication(), "installation");

            Log.d(Constants.VNG_LOGTAG, "Sent AF [installation] log");
        } catch(Exception e){
            Log.d(Constants.VNG_LOGTAG, e.getMessage());

        }
    }

    /**
     * Each call builds a new MessageDialog on act, sets the text and shows it.
     */
    public static void showMessage(Activity act, String message){
        MessageDialog msg = new MessageDialog(act);
        msg.setText(message);
        msg.show();
    }
}
