package vn.quadeno.com.iabservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.android.helper.google.IabHelper;
import com.android.helper.google.IabResult;
import com.android.helper.google.Inventory;
import com.android.helper.google.Purchase;
import com.android.helper.google.SkuDetails;
import com.android.m6.guestlogin.M6_PaymentManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.helper.PaymentData;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.nH;
import com.android.m6.guestlogin.utils.Uti;
import com.loopj.android.http.RequestParams;
import com.zing.zalo.zalosdk.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONObject;

import vn.quadeno.com.entity.DPayload;
import vn.quadeno.com.entity.GlobalData;
import vn.quadeno.com.enumeration.EEventType;
import vn.quadeno.com.pycommon.AdapterBase;
import vn.quadeno.com.pycommon.DOnEvent;

/**
 * Drives one Google in-app billing purchase: setup, purchase launch, then server-side receipt
 * check. Every ending reports to the M6_PaymentManager listener or shows a dialog, and most
 * endings finish the owner activity.
 */
public class AdapterGoogleIAB extends AdapterBase{
	private GoogleIABService mGoogleIAPService = null;
	private IabResult mIabResult = null;
	private Purchase mIabPurchase = null;
	private SkuDetails mSkuDetails = null;
	private int mLogRetryCount = 0;
	private LoadingDialog mLoadingDlg;
	private int mRetryVerifyReceiptCount = 0;
	
	
	//--------------------------------------------------------------------------------------------
	// ADAPTER'S BODY : implement only method which is truly necessary
	//--------------------------------------------------------------------------------------------
	
	@Override
	public String getClID() {
		return null;
	}

	public AdapterGoogleIAB(Activity pOwnerActivity) {
		super(pOwnerActivity);
	}
	
	@Override
	public void init() {
		// Nothing to initialize; the purchase flow starts in startPurchaseFlow
	}

	@Override
	public boolean isStartImmediately() {
		return true;
	}
	
	@Override
	public void onFinish() {
		// Releases the billing service. A later startPurchaseFlow builds a new one.
		if (mGoogleIAPService != null){
			mGoogleIAPService.destroy();
			mGoogleIAPService = null;
		}
	}
	
	@Override
	public String getClName() {
		// Same as getClID, so always null here.
		return getClID();
	}
	
	@Override
	public void startPurchaseFlow() {
		try {
			// An existing service is reused; startSetup runs again on every call.
			if(mGoogleIAPService == null){
				mGoogleIAPService = new GoogleIABService(this);
			}
			mGoogleIAPService.startSetup();
		} catch (Exception e) {
			Log.e(Constants.VNG_LOGTAG, e.getMessage());
		}
	}
	/**
	 * synchronized, and Java monitors are reentrant, so the HTTP callbacks may call onEvent again
	 * from inside it on the same thread.
	 */
	@Override
	public synchronized Object onEvent(DOnEvent pDOnEvent) {
		// CASE 1: IN CASE OF GOOGLE SERVICE NOTIFY THAT THE SETUP OF IN APP BILLING IS FAILED OR UNSUPPORT
		EEventType pEventType = pDOnEvent.getEventType();
		Object [] pAdditionParams = pDOnEvent.getParams(); // Info from Google
		// Expects params[0] to be an IabResult. Reports code 9010 and finishes without a dialog.
		if(pEventType == EEventType.ON_SEPTUP_FAIL)
		{
			Log.d(Constants.VNG_LOGTAG, "ON_SEPTUP_FAIL");
			// Get IabResult
			IabResult iabResults  = (IabResult) pAdditionParams[0];
			iabResults .getResponse();
			String message = iabResults.getMessage();
			
			// write log of the setup failure
			writeLogIAP(GlobalData.getPtInfo().wTransID, null, "ON_SEPTUP_FAIL - " + message, iabResults, null);
			
			M6_PaymentManager.getInstance().listener.onPaymentFailure(9010, "Problem setting up in-app billing: " + message);
			mOwnerActivity.finish();
		}
		// CASE 2: IN CASE OF CONSUMING THE UNCONSUMED ITEM NOTIFY	
		else if(pEventType == EEventType.ON_CONSUMPTION)
		{
			Log.d(Constants.VNG_LOGTAG, "ON_CONSUMPTION");
			// Get IabResult
			if(!getResultAndPurchase(true,  pAdditionParams))
			{
				terminateAndShowDialog(null);
			}else
			{
				// mSkuDetails is set only when an event carried a SkuDetails. getPayloadString
				// dereferences it, so launching without it is not possible.
				if(mSkuDetails != null)
				{
					Bundle extraParams = new Bundle();
					extraParams.putString("accountId", "873t2hsfdjnsidsds");
					mGoogleIAPService.launchPurchaseFlow(getPayloadString(), extraParams);					
				}else
				{
					terminateAndShowDialog(mOwnerActivity.getString(R.string.zmpsdk_alert_google_iab_item_not_found));
				}
			}
		}
		// CASE 3: IN CASE OF SEVER SIDES CONSUMED THE UNCONSUMED ITEM NOTIFY
		else if(pEventType == EEventType.ON_CREATE_ORDER_COMPLETED)
		{
			Log.d(Constants.VNG_LOGTAG, "ON_CREATE_ORDER_COMPLETED");
			// Only the presence of a parameter is checked; its contents are not read. The launch
			// relies on mSkuDetails stored by an earlier event.
			if(pAdditionParams == null || pAdditionParams.length < 1)
			{
				terminateAndShowDialog(null);
			}else
			{
				Bundle extraParams = new Bundle();
				extraParams.putString("accountId", "873t2hsfdjnsidsds");
				mGoogleIAPService.launchPurchaseFlow(getPayloadString(), extraParams);	
			}
		}
		// HANDLE THE CALLBACK - this event occurs when making purchase
		else if(pEventType == EEventType.ON_ACTIVITY_RESULT)
		{
			// Forwards only when there are exactly three parameters (request code, result code,
			// Intent); anything else is ignored.
			if(pAdditionParams != null && pAdditionParams.length == 3){
				 mGoogleIAPService.onActivityResult((Integer)pAdditionParams[0], (Integer)pAdditionParams[1], (Intent)pAdditionParams[2]);
			}
		}else if(pEventType == EEventType.ON_PURCHASED){
			// Passes false, so a failed result is not auto-terminated and reaches the branches
			// below.
			Log.d(Constants.VNG_LOGTAG, "ON_PURCHASED");
			// Get IabResult
			if(getResultAndPurchase(false, pAdditionParams)){
				// CASE 1: NOTIFY THAT USER HAD PURCHASED ITEM
				 if(mIabResult.isSuccess()) { // Purchased success
					 try {
						// Check signature next 
						sendRequestToServerToCheck(mIabPurchase);
						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						
						// write log of the failed check request
						writeLogIAP(GlobalData.getPtInfo().wTransID, mIabPurchase, "ON_PURCHASED - sendRequestToServerToCheck => Fail", mIabResult, null);
					}
				 }
				 // CASE 2: NOTIFY THAT USER HAD CANCEL PURCHASE ITEM
				 // (response codes 1, 6, -1005, -1008)
				 else if (mIabResult.getResponse() == 1 ||
							mIabResult.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ERROR || 
							mIabResult.getResponse() == IabHelper.IABHELPER_USER_CANCELLED || 
							mIabResult.getResponse() == -1008) {// USER CANCELED
					 	// Response codes 1, 6, -1005 and -1008 end with onPaymentFailure(9010) and
					 	// no dialog; any other failure shows the dialog. The listener is
					 	// null-checked only in this branch.
					 	if(M6_PaymentManager.getInstance().listener != null){
					 		Log.d(Constants.VNG_LOGTAG, "USER CANCELED");
					 		// Get IabResult
							IabResult iabResults  = (IabResult) pAdditionParams[0];
							iabResults .getResponse();
							String message = iabResults.getMessage();
							M6_PaymentManager.getInstance().listener.onPaymentFailure(9010, message);
					 	}
					 	mOwnerActivity.finish();
				}
				 else{// ANY OTHER FAILURE
					 terminateAndShowDialog(null);
				}
			}
		}else if(pEventType == EEventType.ON_VERIFY_RECEIPT_FAIL){ // is sent by sendRequestToServerToCheck method
			// Opens the retry dialog. Each failed retry arrives here again, with no retry count.
			RetryToVerifyGoogleReceipt();
		}else if(pEventType == EEventType.ON_VERIFY_COMPLETED){
			// params[0] must be a PaymentData. Success is reported with result code 1.
			PaymentData result = (PaymentData)pAdditionParams[0];
			M6_PaymentManager.getInstance().listener.onPaymentSuccess(1, result);
			mOwnerActivity.finish();
		}
		return null;
	}
	/**
	 * Get the payload data
	 * */
	@SuppressLint("DefaultLocale")
	public String getPayloadString(){
		// Create payload as a json
		
		// amount: chargeAmount
		// amountMicro: store price in micros
		// currency: currencyCode
		// orgAmount: price store of sKu
		// mtoTransID: appTransID 
		
		DPayload payload = new DPayload();
		// Requires both GlobalData PT info and mSkuDetails to be non-null. amountMicro is the
		// store price in millionths of the currency unit; for example, a price of 0.99 gives
		// "990000".
		payload.amount = GlobalData.getPtInfo().amount;
		payload.amountMicro = mSkuDetails.getPriceMicros();
		payload.currency = mSkuDetails.getCurrency();
		payload.orgAmount = mSkuDetails.getPrice();
		payload.mtoTransID = GlobalData.getPtInfo().appTransID;				
		return payload.toJsonString();
	}
	public SkuDetails getSkuDetails() {
		return mSkuDetails;
	}
	
	/* ================================================================================ */
	/* HELPER = ALL UTILITY IS WRITTEN HERE */
	private boolean getResultAndPurchase(boolean isAutoFinish, Object ... pAdditionParams){
		// params[0] is always cast to IabResult. A second parameter replaces mIabPurchase or
		// mSkuDetails by its type; other types are ignored, and earlier values stay. Empty params
		// end the flow whatever isAutoFinish is.
		boolean canContinue = true;
		// CHECK TO MAKE SURE PARAM IS CORRECT
		if(pAdditionParams == null || pAdditionParams.length == 0){
			terminateAndShowDialog(null);
			canContinue = false;
		}else{
			if(pAdditionParams.length == 1){
				mIabResult = (IabResult)pAdditionParams[0];
			}else{
				// Get IabResult
				mIabResult = (IabResult)pAdditionParams[0];
				if(pAdditionParams[1] instanceof Purchase){
					mIabPurchase = (Purchase) pAdditionParams[1];
				}else if(pAdditionParams[1] instanceof SkuDetails){
					// Get SkuDetails
					mSkuDetails = (SkuDetails) pAdditionParams[1];
				}
			}
			// With isAutoFinish false, any non-empty params return true, even for a failed result.
			if(isAutoFinish)
			{
				// UN-ABLE USE GOOGLE IAP MAYBE CAUSED BY DEVICE IS NOT SUPPORT OR NOT ORDERED ACCEPTED
				// DUE TO GETTING EXCEPTION FROM GOOGLE SERVER
				if(mIabResult == null || mIabResult.isFailure()){
					terminateAndShowDialog(null);
					canContinue = false;
				}else
				{
					canContinue = true;
				}
			}
		}
		return canContinue;
	}
	/**
	 * Does nothing if there is no owner activity. Otherwise the OK button resends the stored
	 * purchase for verification.
	 */
	private void RetryToVerifyGoogleReceipt() {
		// GooGle IAP FAILED TO CONNECT TO THE SERVER FOR VALIDATING RECEIPT 
		// NOW ALERT USER AND RETRY THE VERIFICATION WHEN HE CONFIRMS
		if(mOwnerActivity != null)
		{
			MessageDialog dialog = new MessageDialog(mOwnerActivity, false, false);
			dialog.setText(mOwnerActivity.getResources().getString(R.string.iap_verifyreceiptfail));
			
			View.OnClickListener onClick = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						//Retry to call server verify receipt again
						sendRequestToServerToCheck(mIabPurchase);
						
						// write log of the retry
						writeLogIAP(GlobalData.getPtInfo().wTransID, mIabPurchase, "RETRY - ON_VERIFY_RECEIPT_FAIL", mIabResult, null);
					} catch (Exception e) {
						e.printStackTrace();
						// write log of the failed retry
						writeLogIAP(GlobalData.getPtInfo().wTransID, mIabPurchase, "ON_VERIFY_RECEIPT_FAIL - sendRequestToServerToCheck => Fail" + ": " + e.getMessage(), mIabResult, null);
						mOwnerActivity.finish();
					}			
					// Dismissed whether the resend was posted or threw; a throw also finishes the
					// activity.
					dialog.dismiss();
				}
			};
			
			dialog.onOKbtnClick(onClick);

			dialog.show();
		}
	}
		/** 
		 * Method get the result of Purchase request (if buy complete and successful), that will be validating
		 * @param purchase, gotten from OnIabPurchaseFinishedListener
		 * @throws UnsupportedEncodingException 
		 */
	
 	private void sendRequestToServerToCheck(Purchase purchase) throws UnsupportedEncodingException{
		// A failing log write is swallowed so that the verification request is still sent.
		Log.d(Constants.VNG_LOGTAG, "sendRequestToServerToCheck");
 		
		// write log of the check request
 		try {
			writeLogIAP(GlobalData.getPtInfo().wTransID, purchase, "sendRequestToServerToCheck", null, null);
		} catch (Exception e1) {
		}
 		
		mLoadingDlg = new LoadingDialog(mOwnerActivity, false, false);
		mLoadingDlg.show();
		String storeAmout ="";
		String currency = "";
		// Without SKU details, storeAmount and currencyCode are sent as empty strings.
		if(mSkuDetails != null)
		{
			storeAmout = mSkuDetails.getPrice();				
			currency = mSkuDetails.getCurrency();
		}
		
		String userID = GlobalData.getPtInfo().userID;
		String itemID = GlobalData.getPtInfo().itemID;
		String gameID = GlobalData.getPtInfo().gameID;
		String serverID = GlobalData.getPtInfo().serverID;
		String addInfo = GlobalData.getPtInfo().addInfo;
		String appTransID = GlobalData.getPtInfo().appTransID;
		String txID = GlobalData.getPtInfo().wTransID;
		String amount = GlobalData.getPtInfo().amount;
		
		String signature = purchase.getSignature();	
    	// QUERY PARAM: userID, itemID, chargeAmount (PT.amount), storeAmount (SkuDetails.getPrice()), sig(userID+itemID+gameID+serverID+appTransID+addInfo+txnid+signature+channel)
    	// - userID : id tren hethong wallet
    			
		RequestParams params = new RequestParams(); 
		params.put("userID", userID); //userID                       @	puserID
		params.put("itemID", itemID); //item id                      @	pPmdInfo.itemID
		params.put("chargeAmount",amount);  //amount in VND 		@	pPmdInfo.amount
		params.put("storeAmount",storeAmout);  //store price 		@	IABSku.getPrice()
		params.put("gameID", gameID); //game id    			@	pPmdInfo.gameID
		params.put("serverID", serverID); //server id @	pPmdInfo.serverID
		params.put("addInfo",addInfo); // server id;ca sid;char id  
		params.put("currencyCode", currency); //Currency Code (example VND) @   IABSku.getCurrency()
		params.put("txnid", txID); //Transaction id              @	txID
		params.put("lang", Uti.getcurrentLang()); //lang		@	Language DEFAULT
		params.put("appTransID", appTransID); // app TransID  	@
		params.put("res", purchase.getOriginalJson()); //original purchase JSON sent to server
		params.put("signature", signature);
		params.put("channel",ANDROID_CHANNEL); // channel
		// The nine values and their order here match the sig built in writeLogIAP; keep both lists
		// in step.
		params.put("sig", nH.transformParts(new String[]{userID, itemID, gameID, serverID, appTransID ,addInfo ,txID, signature,ANDROID_CHANNEL}));
		Log.d(Constants.VNG_LOGTAG, Constants.getPlayStoreURL(mOwnerActivity) + "?" + params);
		M6_HTTPModel.doPost(Constants.getPlayStoreURL(mOwnerActivity), params, new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {	
				// The loading dialog is dismissed in both callbacks before anything else runs.
				if (mLoadingDlg != null) mLoadingDlg.dismiss();
				Log.i("Payment", "Status Code " + statusCode + " response " + response.toString());
				
				String mResponse = new String(response);
				System.out.println(mResponse);
				try {
					// The response must carry "Message" and "ErrorCode", with the code given as a
					// numeric string. Any parse error is reported as -21.
					JSONObject localJson = new JSONObject(mResponse);											
					String message = localJson.getString("Message");
					int errorCode = Integer.parseInt(localJson.getString("ErrorCode"));
					
					String storeAmount = "";
					String currency = ""; 
					if(mSkuDetails!= null)
					{
						storeAmount = mSkuDetails.getPrice();
						currency = mSkuDetails.getCurrency();
					}
					PaymentData data = new PaymentData("store", "1", storeAmount, 
							itemID, GlobalData.getPtInfo().description,currency, "");
					
					// Only ErrorCode 0 counts as success. Any other code is passed on with the
					// server message.
					if(errorCode == 0){		

						try {
							writeLogIAP(GlobalData.getPtInfo().wTransID, purchase, "sendRequestToServerToCheck => SUCCESS ", null, null);
						} catch (Exception e) {
						}
						// Routed through onEvent so that success is reported and the activity
						// finished in one place.
						onEvent(new DOnEvent(EEventType.ON_VERIFY_COMPLETED, data));						
					}else{
						M6_PaymentManager.getInstance().listener.onPaymentFailure(errorCode, message);
						mOwnerActivity.finish();
					}
				} catch (Exception e) {	
					M6_PaymentManager.getInstance().listener.onPaymentFailure(-21, e.getMessage());
					mOwnerActivity.finish();
				}
			};
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				if (mLoadingDlg != null) mLoadingDlg.dismiss();
				// A transport failure leads to the user-confirmed retry dialog, not to a payment
				// failure.
				onEvent(new DOnEvent(EEventType.ON_VERIFY_RECEIPT_FAIL)); // Let the user retry
			}
		});
	}	
 	
    /**
     * Debug log of GooGle IAP
     */
 	private final String ANDROID_CHANNEL = "playstore";
 	
 	private void writeLogIAP(final String tranID,final Purchase purchase, final String methodname,final IabResult result,final Inventory inv){ 		
 		// new Handler() binds to the calling thread's Looper, so the caller must have one. The
 		// post defers the log work until after the current event has been handled.
 		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Timestamp in "yyyy-MM-dd HH:mm:ss" form, in the device's default time zone.
					Calendar calander = Calendar.getInstance();
			  		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			  		String currenttime = simpleDateFormat.format(calander.getTime());
			  				  		
			  		String storeAmout ="";
			  		String currency = "";
			  		
			  		String userID = GlobalData.getPtInfo().userID;
			  		String itemID = GlobalData.getPtInfo().itemID;
			  		String gameID = GlobalData.getPtInfo().gameID;
			  		String serverID = GlobalData.getPtInfo().serverID;
			  		String addInfo = GlobalData.getPtInfo().addInfo;
			  		String appTransID = GlobalData.getPtInfo().appTransID;
			  		String amount = GlobalData.getPtInfo().amount;
			  		
					if(mSkuDetails != null)
					{
						storeAmout = mSkuDetails.getPrice();				
						currency = mSkuDetails.getCurrency();
					}				
			  		JSONObject object = new JSONObject();			  		
			  		object.put("userID", userID);
					object.put("itemID", itemID);
					object.put("chargeAmount", amount);
					object.put("storeAmount", storeAmout);
					object.put("gameID", gameID);
					object.put("serverID", serverID);
					object.put("addInfo", addInfo);					
					object.put("txnid", tranID); //Transaction id              @	txID
					object.put("lang", Uti.getcurrentLang()); //lang		@	Language DEFAULT
					object.put("appTransID", appTransID); // app TransID  	@
					object.put("channel", ANDROID_CHANNEL); // channel
					object.put("currenttime", currenttime); //time
					
					if(purchase != null)
					{
						
						// org.json removes a key put with null, so empty strings keep these keys
						// present.
						String signature = purchase.getSignature() == null ? "" : purchase.getSignature(); // signature
						object.put("signature", signature); 
						// Same nine-value order as the request sig, with tranID in txnid's place.
						object.put("sig", nH.transformParts(new String[]{userID, itemID, gameID, serverID, appTransID ,addInfo ,tranID, signature, ANDROID_CHANNEL}));
						
						object.put("sKu", purchase.getSku() == null ? "" : purchase.getSku()); // purchased SKU
						object.put("res", purchase.getOriginalJson() == null ? "" : purchase.getOriginalJson()); //original purchase JSON
					}
					object.put("currencyCode", currency); // Currency Code (example VND)
										
					// Every call in this class passes null, so this key is currently never sent.
					if(inv != null){
						object.put("inventory", inv.toString()); // Purchase Inventory / Unconsumed Purchase							
					}
					
					RequestParams params = new RequestParams();
					params.put("do", "Log.writeLogIAP");
					params.put("purchasing_data", object.toString());
					params.put("action", methodname);
					// The code and message are joined without a separator; for example, 1 and
					// "User canceled" give "1User canceled".
					if(result != null)
						params.put("IabResult", result.getResponse() + (result.getMessage() == null ? "" : result.getMessage()));
					
					M6_HTTPModel.doPost(Constants.getMTOURL(GlobalData.getOwnerActivity()), params, new M6_HTTPListener() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							System.out.println("=======Write IAP log successfully=====");
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
							//Retry, once for this adapter
							if (mLogRetryCount++ < 1)
								writeLogIAP(tranID, purchase, methodname, result, null);
						}
					});
					
				} catch (Exception e) {
					System.out.println("Exception in write log: " + e.getMessage());

					// Fallback when building the full log fails: it sends only the method name and
					// the result if one was given, under "method" instead of "action".
					RequestParams params = new RequestParams();
					params.put("do", "Log.writeLogIAP");
					params.put("method", methodname);
					if(result != null)
						params.put("IabResult", result.getResponse() + result.getMessage());
					
					M6_HTTPModel.doPost(Constants.getMTOURL(GlobalData.getOwnerActivity()), params, new M6_HTTPListener() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							System.out.println("=======Write IAP log successfully=====");
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
							//Retry, once for this adapter
							if (mLogRetryCount++ < 1)
								writeLogIAP(tranID, purchase, methodname, result, null);
						}
					});
					System.out.println("========Write IAP log failure========= " + e.getMessage());
				} 
			}
		});
	}
}
