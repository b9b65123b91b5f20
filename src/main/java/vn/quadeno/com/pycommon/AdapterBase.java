package vn.quadeno.com.pycommon;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.android.m6.guestlogin.M6_PaymentManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.MessageDialog;

import vn.quadeno.com.entity.GlobalData;

/**
 * Base class for payment channel adapters.
 */
public abstract class AdapterBase {
	protected Activity mOwnerActivity = null;
	protected boolean mIsSuccess = false;
	private int mRetryGetStatusCount = 0;
	
	private AdapterBase getAdapter(){
		return this;
	}
	
	/**
	 * Initialize adapter instance with its owner activity.
	 * @param pOwnerActivity the owner activity; ignored when null
	 */
	public AdapterBase(Activity pOwnerActivity){
		// A null owner leaves mOwnerActivity null, so getOwnerActivity() can return null.
		if (pOwnerActivity != null) {
			mOwnerActivity = pOwnerActivity;
		}
	}
	
	/**
	 * Return the adapter class name without the word "Adapter"
	 */
	private String getSimpleName(){
		// Every occurrence is removed, so "CardAdapter" gives "Card".
		return getClass().getSimpleName().replace("Adapter", "");
	}
	
	/**
	 * Return the ID of the partner channel.
	 * @return String
	 */
	abstract public String getClID();
	/**
	 * Return the name of the partner channel.
	 */
	abstract public String getClName();
	
	/**
	 * Initialize the partner SDK.
	 */
	abstract public void init();
	
	/**
	 * If need to start purchase channel immediately
	 * @return true if this purchase channel will be started without user selection on payment channel
	 */
	public boolean isStartImmediately(){
		// Defaults to waiting for the user to pick this channel.
		return false;
	}
	/**
	 * Start purchasing with the partner channel
	 */
	abstract public void startPurchaseFlow();

	/**
	 * Some partner channels needs to finish the Activity which performs the purchasing flow<br/>
	 */
	abstract public void onFinish();
	/**
	 * Event handler for the current transaction.
	 * @param pEvent the event with its parameters
	 */
	abstract public Object onEvent(DOnEvent pEvent);
	
	public Activity getOwnerActivity(){
		return mOwnerActivity;
	}
	
	protected void terminateAndShowDialog(final String pMessage){
		Log.d(Constants.VNG_LOGTAG, "terminateAndShowDialog");
		// The dialog and the finish below use the global owner activity, not mOwnerActivity.
		final MessageDialog dialog = new MessageDialog(GlobalData.getOwnerActivity(), false, false);
		
		dialog.setText(pMessage);
		final View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Failure 9010 is reported only when the user presses OK, before the dialog closes
				// and the activity finishes.
				M6_PaymentManager.getInstance().listener.onPaymentFailure(9010, pMessage);
				dialog.dismiss();
				GlobalData.getOwnerActivity().finish();
			}
		};
		
		dialog.onOKbtnClick(onClick);
		dialog.show();
	}
}
