/*
 * Base for the SDK's activities: it keeps a static stack of live instances so getCurrentActivity
 * can return the newest one, and it runs a runtime-permission flow. ExecuteRequestRuntime stores
 * the caller's listener in a static field, collects the permissions not yet granted into the
 * static permissionsList, shows an explanation dialog, and sets explainationlistener, whose
 * onComplete requests those permissions with code 9. handleRuntimePermissionResult takes the
 * results of that request. It reports completion or cancellation to the stored listener, or shows
 * a PermissionDialog and sets permissionlistener, whose retry either asks again or opens the app's
 * settings page.
 */
package com.android.m6.guestlogin.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.ExplanationPermissionDialog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.helper.PermissionDialog;
import com.android.m6.guestlogin.listener.IRequestPermisionListener;
import com.android.m6.guestlogin.listener.M6_ExplainationPermissionListener;
import com.android.m6.guestlogin.listener.M6_PermissionPopupListener;
import com.android.m6.guestlogin.utils.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public abstract class BaseActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Each instance is pushed in onCreate and removed in onDestroy; the stack object itself is the
     * lock for every access.
     */
    private static Stack<BaseActivity> mZActivitiesStack = new Stack();

    /**
     * Returns the most recently created BaseActivity that is still alive, or
     * GlobalData.getOwnerActivity() when the stack is empty.
     */
    public static Activity getCurrentActivity() {
        synchronized (mZActivitiesStack)  {
            if (mZActivitiesStack == null) {
                return GlobalData.getOwnerActivity();
            } else {
                if (mZActivitiesStack.size() == 0) {
                    return GlobalData.getOwnerActivity();
                }

                return mZActivitiesStack.peek();
            }
        }
    }

    private final String TAG = "RequestPermissionActivity";
    /**
     * Request code used when opening the settings screen on the never-ask-again path.
     */
    private static final int REQUEST_PERMISSION_SETTING = 153;

    private final int PERMISSION_DENIED = -1;

    private final int ERROR = -2;

    private final int SUCCESS = 1;


    private boolean isAutologin = false;

    /**
     * Shared by all instances, so only the listener from the latest ExecuteRequestRuntime call
     * receives results.
     */
    private static IRequestPermisionListener _listener = null;

    private static String MANIFEST_PERMISSION_GETACCOUNTS = "android.permission.GET_ACCOUNTS";
    private static String MANIFEST_PERMISSION_CAMERA = "android.permission.CAMERA";
    private static String MANIFEST_PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    private static String MANIFEST_PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static String MANIFEST_PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    private static String MANIFEST_PERMISSION_SEND_SMS = "android.permission.SEND_SMS";
    private static String MANIFEST_PERMISSION_RECEIVE_SMS ="android.permission.RECEIVE_SMS";
    private static String MANIFEST_PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    private M6_LoginManager _m6_loginManager;
    /**
     * Request code for every requestPermissions call here; handleRuntimePermissionResult ignores
     * results with any other code.
     */
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 9;
    /**
     * Replaced each time handleRuntimePermissionResult handles a denial; it holds the retry and
     * cancel actions for the PermissionDialog shown at the same time.
     */
    public static M6_PermissionPopupListener permissionlistener;
    public static M6_ExplainationPermissionListener explainationlistener;
    /**
     * Sorts the outcome into three cases: empty arrays mean cancel, all requested permissions
     * granted means success, and otherwise each denied permission is checked for rationale. A
     * denial where a rationale may still be shown sets permissiondenied; a denial with no
     * rationale, meaning the user chose not to be asked again, sets nerveraskagain.
     */
    public static void handleRuntimePermissionResult(final Activity act, int requestCode, String[] permissions, int[] grantResults) {
        boolean permissiondenied = false;
        boolean nerveraskagain = false;
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                if(grantResults.length == 0){
                    // An interrupted request delivers empty arrays; it counts as cancelled.
                    _listener.onCancel();
                }
                else if(request(permissions, grantResults) == 1){
                    _listener.onCompleted(true);
                }
                else{
                    // For example, CAMERA denied with rationale and GET_ACCOUNTS denied without it
                    // set both flags, and the permissiondenied branch below wins.
                    for (int i = 0, len = permissions.length; i < len; i++) {
                        String permission = permissions[i];
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale( act, permission );
                            if (! showRationale) {
                                nerveraskagain = true;
                            } else {
                                permissiondenied = true;
                            }
                        }
                    }
                }
                // Neither flag is set after a cancel or full success, so nothing more happens in
                // those cases.
                if(permissiondenied){
                    final PermissionDialog dialog = new PermissionDialog(act);
                    dialog.show();
                    permissionlistener = new M6_PermissionPopupListener() {
                        @Override
                        public void onRetry() {

                           // permissionsList still holds the list from the last
                           // ExecuteRequestRuntime call, so a retry asks again for all of those,
                           // including any granted in this round; if that list is empty the dialog
                           // stays open.
                           if(permissionsList.size() > 0){
                               dialog.dismiss();
                               ActivityCompat.requestPermissions(act, permissionsList.toArray(new String[permissionsList.size()]),
                                       REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                               Log.d(Constants.VNG_LOGTAG,"requestPermissions");
                           }
                        }

                        @Override
                        public void onCancel() {

                            dialog.dismiss();
                            _listener.onCancel();
                        }
                    };

                }
                else if(nerveraskagain){
                    permissionlistener = new M6_PermissionPopupListener() {
                        @Override
                        public void onRetry() {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", act.getPackageName(), null);
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            // Opens this app's details screen in Settings and then finishes act;
                            // no listener callback is made on this path.
                            act.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                            act.finish();
                        }

                        @Override
                        public void onCancel() {
                            _listener.onCancel();
                        }
                    };
                    PermissionDialog dialog = new PermissionDialog(act);
                    dialog.show();
                }
                break;
        }
    }
    /**
     * Returns 1 if every requested permission was granted, else -1. The map is seeded with six
     * permissions marked granted, then the actual results overwrite the requested names.
     * checkPermission looks up only requested names, so seed entries never decide the result. For
     * example, [GET_ACCOUNTS, WRITE_EXTERNAL_STORAGE] with [GRANTED, DENIED] gives -1.
     */
    private static int request(String[] permissions, int[] grantResults){

        int result = -1;

        Map<String, Integer> perms = new HashMap<String, Integer>();

        perms.put(MANIFEST_PERMISSION_GETACCOUNTS, PackageManager.PERMISSION_GRANTED);
        perms.put(MANIFEST_PERMISSION_CAMERA, PackageManager.PERMISSION_GRANTED);
        perms.put(MANIFEST_PERMISSION_WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        perms.put(MANIFEST_PERMISSION_SEND_SMS, PackageManager.PERMISSION_GRANTED);
        perms.put(MANIFEST_PERMISSION_RECEIVE_SMS, PackageManager.PERMISSION_GRANTED);
        perms.put(MANIFEST_PERMISSION_ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

        // Pairs names and results by index, as the platform delivers them in matching order.
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }

        if(checkPermission(perms,permissions)){
            result = 1;
        }
        return result;
    }
    
    /**
     * Checks GET_ACCOUNTS, WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE; if all are granted,
     * the listener completes at once with true. Otherwise the missing ones go into
     * permissionsList, an ExplanationPermissionDialog is shown, and the request itself is made
     * only from explainationlistener.onComplete.
     */
    protected static void ExecuteRequestRuntime(final Activity act, final IRequestPermisionListener listener)
    {
        _listener = listener;
        ArrayList<String> permissionNeed = new ArrayList<String>();

        permissionNeed.add(MANIFEST_PERMISSION_GETACCOUNTS);
        permissionNeed.add(MANIFEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
        permissionNeed.add(MANIFEST_PERMISSION_READ_EXTERNAL_STORAGE);
        permissionsList = new ArrayList<String>();

        for (int i=0; i<permissionNeed.size(); i++){
            if(ContextCompat.checkSelfPermission(act, permissionNeed.get(i)) != PackageManager.PERMISSION_GRANTED ){
                permissionsList.add(permissionNeed.get(i));
            }
        }
        if (permissionsList.size() > 0) {
            if(permissionsList.size() > 0){
                final ExplanationPermissionDialog dialog = new ExplanationPermissionDialog (act);
                dialog.show();

                 explainationlistener = new M6_ExplainationPermissionListener() {
                    @Override
                    public void onComplete(){
                        // The platform delivers the results to act's permission callback with
                        // request code 9.
                        ActivityCompat.requestPermissions(act, permissionsList.toArray(new String[permissionsList.size()]),
                                REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }
                };

            }
            else{
                ActivityCompat.requestPermissions(act, permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            Log.d(Constants.VNG_LOGTAG, "requestPermissions");
        }
        else{
            listener.onCompleted(true);
        }
    }
    /**
     * Permissions not yet granted at the latest ExecuteRequestRuntime call; rebuilt on each call
     * and reused by the retry listener.
     */
    static List<String> permissionsList = null;
    /**
     * True only when every requested name maps to PERMISSION_GRANTED; it stops at the first that
     * does not, and an empty array yields true.
     */
    private static boolean checkPermission(Map<String, Integer> perms, String[] permissions){
        boolean ishavepermission = true;

        for (int i = 0; i < permissions.length; i++) {
            if(perms.get(permissions[i]) != PackageManager.PERMISSION_GRANTED){
                ishavepermission =  false;
                break;

            }else{
                continue;
            }
        }
        return ishavepermission;

    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean addPermission(Activity act,List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (! act.shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }
    private static void showMessageOKCancel(Activity act,String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(act)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and removed in onDestroy, so getCurrentActivity follows creation order, not
        // which activity is in front.
        synchronized (mZActivitiesStack) {
            mZActivitiesStack.push(this);
        }
        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onCreate");
    }
    @Override
    protected void onStart() {

        super.onStart();
        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onCreate");
    }

    @Override
    protected void onResume() {

        super.onResume();
        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onResume");
    }

    @Override
    protected void onPause() {

        super.onPause();
        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onPause");
    }

    @Override
    protected void onStop() {

        super.onStop();
        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onStop");
    }
    @Override
    protected void onDestroy() {

        super.onDestroy();
        synchronized (mZActivitiesStack) {
            // remove(this) drops this instance wherever it sits in the stack, so activities can be
            // destroyed in any order.
            mZActivitiesStack.remove(this);
        }
        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onDestroy");
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onRestart");
    }
    /**
     * Shows mgs in a MessageDialog on act whose OK button only dismisses it.
     */
    protected void showDialog(final Activity act, String mgs){

        final MessageDialog dialog = new MessageDialog(act,false,false);
        dialog.setText(mgs);
        android.view.View.OnClickListener onClick = new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        };
        dialog.onOKbtnClick(onClick);
        dialog.show();
    }

}
