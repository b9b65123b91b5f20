package vn.quadeno.com.entity;

import android.app.Activity;
import android.content.Context;

import vn.com.quadeno.so6wallet.m.M_PaymentActivity;

/**
 * Global data when view the Instance of PmdEntity (PT Info) and set owners of View.
 */
public class GlobalData {
	private static Activity mApplication = null;
	private static PmdEntity mPtInfo = null;
	public static PmdEntity mPtResult = null;
	
	//check for NOT allow back action for Payment Activity
	private static boolean mNotAllowBack;
	
	// Only M_PaymentActivity.initializeGlobalData may set the application,
	// so the caller is checked against the StackTraceElement
	private static boolean isAccessRight(){
		// The check passes only when the direct caller of setApplication is
		// M_PaymentActivity.initializeGlobalData: frame 4 on ART, frame 3 on a desktop JVM
		// (Robolectric), which has no VMStack frame first. Any added call level in between fails.
		boolean isRightAccess = false;
		StackTraceElement[] stackEls = Thread.currentThread().getStackTrace();
		int caller = stackEls.length > 1 && stackEls[1].getMethodName().equals("isAccessRight") ? 3 : 4;
		if(stackEls.length >= 5)
		if(stackEls[caller].getClassName().equals(M_PaymentActivity.class.getName())
				&& stackEls[caller].getMethodName().equals("initializeGlobalData")){
			isRightAccess = true;
		}
		return isRightAccess;
	}
	
	/**
	 * Throws unless called directly from M_PaymentActivity.initializeGlobalData. On success it
	 * sets the owner activity and the PT info together.
	 */
	public static void setApplication(Activity pActivity, PmdEntity pPtInfo) throws Exception {
		if(isAccessRight()){
			mApplication = pActivity;
			mPtInfo = pPtInfo;
		}else{			
			throw new Exception("Violate Design Pattern! Only 'py' static method of ZmpService class can set application!");
		}
	}

	/**
	 * Return the base context this payment activity
	 * */
	public static Context getApplication() {
		// Null until setApplication has succeeded.
		if(mApplication == null){
			return null;
		}
		return mApplication.getBaseContext();
	}

	public static Activity getOwnerActivity() {
		return mApplication;
	}
	
	public static PmdEntity getPtInfo(){
		return mPtInfo;
	}
	
	public static void setNotAllowBack(boolean pNotAllowBack){
		mNotAllowBack = pNotAllowBack;
	}
	
	public static boolean isNotAllowBack(){
		return mNotAllowBack;
	}
}
