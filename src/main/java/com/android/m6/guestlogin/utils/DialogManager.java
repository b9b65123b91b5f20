/*
 * Manages a single app-wide progress dialog held in a static field, with show and close serialized
 * on the SYNC lock. Showing attaches the dialog to the current activity, or to the owner activity
 * when there is none, and schedules a timeout that closes it automatically. Closing dismisses the
 * dialog, clears the field and cancels the pending timeout, but only while the owner activity
 * exists and is not finishing.
 */
package com.android.m6.guestlogin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.zing.zalo.zalosdk.R;

public class DialogManager {
    private static final Object SYNC = new Object();

    private static String TAG = "DIALOG_MANAGER";
    private static Dialog mProgressDialog = null;
    /**
     * new Handler() binds to the looper of the thread that first loads this class, so the timeout
     * runs on that thread.
     */
    private static Handler handler = new Handler();

    /**
     * One shared instance, so removeCallbacks in closeProcessDialog can cancel exactly the timeout
     * that show posted.
     */
    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "loading timeouts");
            closeProcessDialog();
        }
    };

    public static void showProcessDialog(String pMessage) {
        // Default timeout of 15 * 1000 = 15000 ms.
        showProcessDialog(pMessage, 15 * 1000);
    }

    private static void showProcessDialog(String pMessage, long pTimeout) {
        synchronized (SYNC) {
            Activity activity = GlobalData.getCurrentActivity();
            if (activity == null) {
                activity = GlobalData.getOwnerActivity();
            }

            // Reused only while it is showing; otherwise built again, bound to this activity.
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                mProgressDialog = new Dialog(activity);
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mProgressDialog.setContentView(R.layout.z_dialog_process_custom);
            }

            if (mProgressDialog.isShowing() == false) {
                try {
                    TextView content = (TextView) mProgressDialog.findViewById(R.id.z_tv_process_content);
                    // A null message falls back to the z_alert_processing string resource.
                    content.setText(pMessage == null ? activity.getResources().getString(R.string.z_alert_processing) : pMessage);
                    mProgressDialog.setCancelable(false);
                    // If the activity is null or finishing, the dialog is built but neither shown
                    // nor given a timeout.
                    if (activity != null && !activity.isFinishing()) {
                        mProgressDialog.show();
                        Log.d(TAG, "Starting a processing dialog");
                        handler.postDelayed(runnable, pTimeout);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            } else {
                Log.e(TAG, "There is a showing process dialog!");
            }
        }
    }

    public static void closeProcessDialog() {
        synchronized (SYNC) {
            try {
                // The check is on the owner activity, not on the activity the dialog was shown on;
                // when the owner is null or finishing nothing is dismissed and the timeout stays
                // posted.
                if (GlobalData.getOwnerActivity() != null && !GlobalData.getOwnerActivity().isFinishing()) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        // Cleared so the next show builds a fresh dialog for whichever activity is
                        // current then.
                        mProgressDialog = null;
                        // Cancels the pending timeout; when this call comes from the timeout
                        // itself, the removal has nothing left to cancel.
                        handler.removeCallbacks(runnable);
                        Log.i(TAG, "Dismissed a processing dialog");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }
}
