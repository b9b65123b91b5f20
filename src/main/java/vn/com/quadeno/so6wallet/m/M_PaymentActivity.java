/*
 * Runs a payment flow in a window sized to 90% of the screen. It reads a map of purchase
 * parameters from the launching intent. When the channel list holds only "iap", it starts an
 * in-app purchase through an AdapterGoogleIAB; otherwise it shows a grid or list fragment of
 * channels. A channel click returns through onChannelItemClicked, and most channels then ask
 * M6_PaymentManager for a payment URL, which arrives in onSuccess or onFailure because this
 * activity registers itself as the generate-link callback. The activity then relaunches itself
 * single-top with a new action, and onNewIntent swaps in the fragment for that action.
 */
package vn.com.quadeno.so6wallet.m;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.helper.google.IabHelper;
import com.android.helper.google.IabResult;
import com.android.helper.google.Inventory;
import com.android.helper.google.Purchase;
import com.android.helper.google.SkuDetails;
import com.android.m6.guestlogin.M6_PaymentManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.nH;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Uti;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loopj.android.http.RequestParams;
import com.zing.zalo.zalosdk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.so6wallet.m.utils.Log;
import vn.quadeno.com.entity.GlobalData;
import vn.quadeno.com.entity.PmdEntity;
import vn.quadeno.com.enumeration.EEventType;
import vn.quadeno.com.iabservice.AdapterGoogleIAB;
import vn.quadeno.com.pycommon.AdapterBase;
import vn.quadeno.com.pycommon.DOnEvent;

/**
 * Implements IOnChannelItemClick for the channel fragments and IOnGenerateLinkCallback for
 * M6_PaymentManager, so both kinds of callback land on this activity instance.
 */
public class M_PaymentActivity extends FragmentActivity implements
		IOnChannelItemClick, IOnGenerateLinkCallback {

	private static final String TAG = M_PaymentActivity.class.getSimpleName();
	public static final String sPackage = M_PaymentActivity.class.getPackage()
			.getName();
	
	/**
	 * The action strings are prefixed with this class's package name and double as fragment tags
	 * in getFragment, so intents and openFragment share one lookup.
	 */
	public static final String ACTION_BROWSE_LIST_CHANNEL = sPackage
			+ ".BROWSE_LIST_CHANNEL";
	public static final String ACTION_BROWSE_CHANNEL_DETAILS = sPackage
			+ ".BROWSE_CHANNEL_DETAILS";
	public static final String ACTION_B_CHANNEL_DETAILS = sPackage
			+ ".B_CHANNEL_DETAILS";
	/**
	 * Extra key for the generated payment link; onNewIntent hands the extras to the details
	 * fragment as its arguments.
	 */
	public static final String KEY_CHANNEL_GEN_URL = "KEY_CHANNEL_GEN_URL";
	public static final String CHANNEL = "CHANNEL";
	public static final String LIST_BLUEPAY_CHANNEL = "LIST_BLUEPAY_CHANNEL";
	private final String ANDROID_CHANNEL = "playstore";

	private static final int TYPE_GRID = 0;
	private static final int TYPE_LIST = 1;
	/**
	 * Fraction of screen width and height given to the window, e.g. a 1080x1920 display yields a
	 * 972x1728 window after int truncation.
	 */
	public static final float SCALE_VALUE = 0.9f;
	private static final int IABHELPER_USER_CANCELLED = -1005;
	/**
	 * Chooses which channel-list fragment getFragment builds; a value other than TYPE_GRID or
	 * TYPE_LIST makes it return null, so nothing is shown.
	 */
	private int displayType = TYPE_GRID; // TYPE_GRID | TYPE_LIST;
	public static final int REQUEST_SMS_SENT = 0x100;
	/**
	 * When set, it takes over the Back key completely and the default back handling is skipped.
	 */
	protected IOnBackPressedListener onBackPressedListener;

	private LoadingDialog mLoadingDlg;

	/**
	 * Raw strings copied from the intent extras; listChannel is parsed as a JSON array of channel
	 * objects by isOnlyIAP.
	 */
	private String listChannel, description, num_horizontal, num_vertical;

	private String wTransId;

	/**
	 * Set from wTransId when the list holds only "iap", or from the transaction id passed to
	 * onSuccess.
	 */
	private String transId;
	private IabHelper mHelper;
	private String key;

	private String userID, gameID, serverID, amount, itemID, appTransID, addInfo,
			country;

	private String currencyCode;
	private String virtualCurrencyName;
	private String virtualCurrencyRate;
	private String forParam;
	private SkuDetails itemDetail;
	private AdapterBase mAdapter = null;
	/**
	 * Set by openBluePay on the calling instance before the relaunch, and read when getFragment
	 * builds B_CardChannels.
	 */
	private String lst_BP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.enableLogcat(getResources().getBoolean(R.bool.logging));
		// Fills the fields and GlobalData from the intent before the adapter is created and
		// initialised on the next lines.
		initializeGlobalData();
		mAdapter = new AdapterGoogleIAB(this);
		mAdapter.init();

		mLoadingDlg = new LoadingDialog(this, false, false);

		// requestWindowFeature must be called before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getExtraData();

		mLoadingDlg = new LoadingDialog(this, false, false);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
	            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
	
		FrameLayout frame = onCreateFrameLayout();
		setContentView(frame);

		// The layout is set after setContentView so the window keeps the scaled size computed from
		// the current display metrics.
		int width = (int) (getResources().getDisplayMetrics().widthPixels * SCALE_VALUE);
		int height = (int) (getResources().getDisplayMetrics().heightPixels * SCALE_VALUE);
		getWindow().setLayout(width, height);
		
		// Runs only on a fresh start; after recreation the fragment manager restores the fragments
		// itself, and starting again would stack a second flow.
		if (savedInstanceState == null) {
			
			if (isOnlyIAP(listChannel)) {// check list channel is iap or not
				int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
				// Without Play services the merchant listener gets failure code 9000 and the
				// activity closes before any fragment is added.
				if(status != ConnectionResult.SUCCESS){
					M6_PaymentManager.getInstance().listener.onPaymentFailure(9000, " Google Play Service has not installed in your device!");
					this.finish();
				} else if (mAdapter != null) {
					mAdapter.startPurchaseFlow();
				}
			} else {
				openFragment(ACTION_BROWSE_LIST_CHANNEL);// show the channel list
			}
		}
		// Registered on every create, so M6_PaymentManager calls back into the newest instance.
		M6_PaymentManager.getInstance().setGenerateLinkCallback(this);
	}

	/**
	 * Reached when openPayment or openBluePay relaunch this activity with FLAG_ACTIVITY_SINGLE_TOP
	 * while it is on top. getIntent() still holds the original intent, so the new extras reach the
	 * fragment only as its arguments, given to a fragment that has none of its own. The back stack
	 * entry lets Back return to the channel list.
	 * The action must be non-null, and an unknown action does nothing.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Fragment f = getFragment(intent.getAction());

		if (f != null) {
			if (f.getArguments() == null)
				f.setArguments(intent.getExtras());
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(getContainerId(), f);
			ft.addToBackStack("tag");
			ft.commit();
		}
	}

	/**
	 * Starts the activity with no extras, so every field stays null, isOnlyIAP returns false and
	 * the channel list opens.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, M_PaymentActivity.class);
		activity.startActivity(intent);
	}

	protected void openFragment(String tag) {
		if (tag == null || TextUtils.isEmpty(tag))
			return;

		FragmentManager fm = getSupportFragmentManager();
		// Popping with a null name and INCLUSIVE clears every back stack entry, so the channel
		// list becomes the root and Back leaves the activity.
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		Fragment f = getFragment(tag);
		if (f != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(getContainerId(), f);
			ft.commit();
		}
	}

	private FrameLayout onCreateFrameLayout() {
		FrameLayout layout = new FrameLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		layout.setId(getContainerId());
		return layout;
	}

	/**
	 * The same fixed id is set on the root frame and used by every replace call, so both must
	 * agree.
	 */
	protected int getContainerId() {
		return 0x20160126;
	}

	/**
	 * Returns null for an unknown tag; the caller then does nothing. Only the B_CHANNEL_DETAILS
	 * tag is compared ignoring case.
	 */
	protected Fragment getFragment(String tag) {
		if (tag.equals(ACTION_BROWSE_LIST_CHANNEL)) {
			if (displayType == TYPE_GRID) {
				return M_GridChannelFragment.makeInstance(listChannel,
						description, num_horizontal, num_vertical);
			} else if (displayType == TYPE_LIST) {
				return M_ListChannelFragment.makeInstance(listChannel,
						description, num_horizontal, num_vertical);
			}
		} else if (tag.equals(ACTION_BROWSE_CHANNEL_DETAILS)) {
			return M_ChannelDetailsFragment.makeInstance();
		} else if (tag.equalsIgnoreCase(ACTION_B_CHANNEL_DETAILS)) {
			return B_CardChannels.makeInstance(lst_BP, userID, wTransId, num_horizontal, num_vertical);
		}
		return null;
	}

	private void getExtraData() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// The extras map must have been stored as a HashMap of String to String; any other
			// Serializable under this key fails at the cast.
			HashMap<String, String> extradata = (HashMap<String, String>) b.getSerializable("KEY_EXTRA_DATA");
			if (extradata != null) {
				userID = extradata.get("userID");
				gameID = extradata.get("gameID");
				serverID = extradata.get("serverID");
				amount = extradata.get("chargeAmount");
				itemID = extradata.get("itemID");
				appTransID = extradata.get("appTransID");
				addInfo = extradata.get("addInfo");
				
				wTransId = extradata.get("wTransID");
				key = extradata.get("key");
				country = extradata.get("country");
				listChannel = extradata.get("list_channel");
				description = extradata.get("description");
				num_horizontal = extradata.get("num_hori");
				num_vertical = extradata.get("num_ver");
				Log.d("MOL_PaymentActivity", "userID [" + userID
						+ "], gameID [" + gameID + "]"
						+ ", serverID [" + serverID + "]"
						+ ", amount [" + amount + "]"
						+ ", itemID [" + itemID + "]"
						+ ", appTransID [" + appTransID + "]"
						+ ", addInfo [" + addInfo + "]"
						+ ", country [" + country + "]");
			}
		}
	}

	/**
	 * Returns true only for an array with exactly one entry whose channel_id is "iap". No list,
	 * malformed JSON or a missing channel_id returns false. On true, transId is set to wTransId
	 * as a side effect.
	 */
	private boolean isOnlyIAP(String listChannel) {
		if (listChannel == null)
			return false;
		try {
			JSONArray arr = new JSONArray(listChannel);
			// For example [{"channel_id":"iap"}] returns true, while
			// [{"channel_id":"iap"},{"channel_id":"bp"}] returns false because the length is two.
			if (arr.length() == 1) {
				JSONObject obj = arr.getJSONObject(0);
				if (obj.getString("channel_id").equals("iap")) {
					transId = wTransId;
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The currency and forParam fields are reset to empty before each selection. "bp" is matched
	 * ignoring case, while "iap" must match exactly. For "bp" and "iap" the loading dialog is
	 * dismissed at once, for other channels in onSuccess or onFailure.
	 */
	@Override
	public void onChannelItemClicked(String channelId, String listchannel) {
		Log.d("MOL_PaymentActivity", "channelId " + channelId);
		currencyCode = "";
		virtualCurrencyName = "";
		virtualCurrencyRate = "";
		forParam = "";
		if (mLoadingDlg != null) {
			mLoadingDlg.show();
		}
		// The "bp" branch relaunches with ACTION_B_CHANNEL_DETAILS, after lst_BP has been set from
		// listchannel.
		if (channelId.equalsIgnoreCase("bp")) {
			openBluePay(M_PaymentActivity.this,
					listchannel, channelId);
			if (mLoadingDlg != null) {
				mLoadingDlg.dismiss();

			}
		} else {
			if (channelId.equals("iap")) {
				if (Uti.checkGooglePlayServices(getApplicationContext())) {
					// A fresh adapter replaces the one from onCreate and is initialised before the
					// purchase flow starts; if mAdapter is null, no flow starts.
					if (mAdapter != null) {
						mAdapter = new AdapterGoogleIAB(this);
						mAdapter.init();
						mAdapter.startPurchaseFlow();
					}
				} else {
					Toast.makeText(M_PaymentActivity.this,
							"Please update your Google Play Store or choice another channel.",
							Toast.LENGTH_LONG).show();
				}
				if (mLoadingDlg != null) {
					mLoadingDlg.dismiss();
				}
			} else {
				// The currency and forParam values sent here are the empty strings set above; the
				// generated link comes back through onSuccess or onFailure on this class.
				M6_PaymentManager
						.getInstance()
						.genPaymentUrl(
								userID,
								gameID,
								serverID,
								amount,
								itemID,
								appTransID,
								addInfo,
								forParam,
								country,
								channelId,
								currencyCode,
								virtualCurrencyName,
								virtualCurrencyRate, listchannel);
			}
		}
	}

	/**
	 * The URL travels as an extra, and single-top delivery sends it to onNewIntent, which passes
	 * it to M_ChannelDetailsFragment as arguments.
	 */
	public void openPayment(Activity act, String url) {
		Intent paymentIntent = new Intent(act, M_PaymentActivity.class);
		paymentIntent.putExtra(KEY_CHANNEL_GEN_URL, url);
		paymentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		paymentIntent.setAction(ACTION_BROWSE_CHANNEL_DETAILS);
		act.startActivity(paymentIntent);
	}
	public void openBluePay(Activity act, String list_bluepaychannel,
			String channel) {
		Intent paymentIntent = new Intent(act, M_PaymentActivity.class);
		// Stored on this instance rather than in the intent, because getFragment reads lst_BP from
		// the field while the intent carries only the channel id.
		lst_BP = list_bluepaychannel;
		paymentIntent.putExtra(CHANNEL, channel);
		paymentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		paymentIntent.setAction(ACTION_B_CHANNEL_DETAILS);
		act.startActivity(paymentIntent);
	}

	public void setOnBackPressedListener(final IOnBackPressedListener listener) {
		this.onBackPressedListener = listener;
	}

	@Override
	public void onBackPressed() {
		// A registered listener fully replaces the default behaviour, including popping the back
		// stack.
		if (onBackPressedListener != null) {
			onBackPressedListener.onBackKeyPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Destroying helper.");
		// Any exception from dispose is caught and logged, so destruction still completes.
		try {
			if (mHelper != null) {
				mHelper.dispose();
				mHelper = null;
			}
		} catch (Exception e) {
			Log.e(Constants.VNG_LOGTAG, e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ", "
				+ data + ")");
		// Pass on the activity result to the adapter for handling
		if (mAdapter != null) {
			// Forwards request code, result code and data as one ON_ACTIVITY_RESULT event; the
			// adapter decides whether the result belongs to its purchase flow.
			mAdapter.onEvent(new DOnEvent(EEventType.ON_ACTIVITY_RESULT, requestCode, resultCode, data));
		}
	}

	@Override
	public void onSuccess(String channel, String link, String transId,
			String listchannel) {
		// Stores the transaction id, then saves it through ShareReference under the id itself as
		// key, with Constants.strx as the value, before opening the payment screen.
		this.transId = transId;
		if (mLoadingDlg != null) {
			mLoadingDlg.dismiss();
		}
		ShareReference.set(M_PaymentActivity.this, transId, Constants.strx);
		// The dialog is dismissed before the relaunch so it does not stay over the details
		// fragment.
		openPayment(M_PaymentActivity.this, link);

	}

	@Override
	public void onFailure(int statusCode) {
		// Only hides the loading dialog; the status code is not used, and the channel list stays
		// open for another choice.
		if (mLoadingDlg != null) {
			mLoadingDlg.dismiss();
		}
	}

	/**
	 * Builds a one-entry array with channel_id "iap", which isOnlyIAP accepts; returns null if
	 * building the JSON throws.
	 */
	protected String testOnlyIAP() {
		String test = null;
		JSONObject obj = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			obj.put("channel_name", "IAP");
			obj.put("channel_id", "iap");
			obj.put("img_url",
					"http://www.californiagoldnutrition.com/wp-content/uploads/2015/08/Get-Up-and-Go-Morning-Workout-Motivation-300x100.jpg");
			obj.put("is_updated", 0);
			obj.put("unxitime", 1454400282);
			array.put(obj);
			test = array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return test;
	}

	/**
	 * Collects the purchase fields and a timestamp in "yyyy-MM-dd HH:mm:ss" into one JSON object
	 * and posts it to the URL from Constants.getMTOURL, with the method name as "action".
	 */
	private void writeLogIAP(final String tranID, final Purchase purchase,
			final String methodname, final IabResult result, final Inventory inv) {
		try {
			Calendar calander = Calendar.getInstance();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String currenttime = simpleDateFormat.format(calander.getTime());
			
			// Sent as an empty string on every call.
			String storeAmout= "";
			
			JSONObject object = new JSONObject();
			object.put("userID", userID);
			object.put("itemID", itemID);
			object.put("chargeAmount", amount);
			object.put("storeAmount",storeAmout );
			object.put("gameID", gameID);
			object.put("serverID", serverID);
			object.put("addInfo", addInfo);
			object.put("txnid", tranID);
			object.put("lang", Uti.getcurrentLang());
			object.put("appTransID", appTransID);
			object.put("channel", ANDROID_CHANNEL);
			object.put("currenttime", currenttime);

			// Signature, SKU and raw JSON are written only when a purchase is given; any null
			// among them becomes an empty string.
			if (purchase != null) {
				String sig = purchase.getSignature() == null ? "" : purchase
						.getSignature();
				object.put("signature", sig);
				String v_sig = nH.transformParts(new String[] { userID, itemID, gameID,
						serverID, appTransID, addInfo, tranID, sig,
						ANDROID_CHANNEL });
				object.put("sig", v_sig);
				object.put("sKu", purchase.getSku() == null ? "" : purchase.getSku());
				object.put("res", purchase.getOriginalJson() == null ? "" : purchase
						.getOriginalJson());
			}
			if (itemDetail != null) {
				object.put("currencyCode", itemDetail.getCurrency());
				itemDetail.getPrice();
			}
			// The inventory is included only when given; the retries below always pass null for
			// it.
			if (inv != null) {
				object.put("inventory", inv.toString());
			}

			RequestParams params = new RequestParams();
			params.put("do", "Log.writeLogIAP");
			params.put("purchasing_data", object.toString());
			params.put("action", methodname);
			if (result != null) {
				String message = result.getMessage() == null ? "" : result
						.getMessage();
				// IabResult is the numeric response code with the message appended, e.g. code 0
				// and message "OK" give "0OK".
				params.put("IabResult", result.getResponse() + message);
			}
			M6_HTTPModel.doPost(Constants.getMTOURL(this), params,
					new M6_HTTPListener() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, byte[] response) {
							System.out
									.println("=======Write IAP log successfully=====");
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] errorResponse,
								Throwable error) {
							// A failed post calls writeLogIAP again with the same values but no
							// inventory, and that call may in turn post again.
							writeLogIAP(tranID, purchase, methodname, result, null);
						}
					});

		} catch (Exception e) {
			System.out.println("Exception in write log: " + e.getMessage());
			RequestParams params = new RequestParams();
			params.put("do", "Log.writeLogIAP");
			params.put("method", methodname);
			params.put("IabResult", result.getResponse() + result.getMessage());

			M6_HTTPModel.doPost(Constants.getMTOURL(this), params,
					new M6_HTTPListener() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, byte[] response) {
							System.out
									.println("=======Write IAP log successfully=====");
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] errorResponse,
								Throwable error) {
							writeLogIAP(tranID, purchase, methodname, result, null);
						}
					});
			System.out.println("========Write IAP log failure========= " + e.getMessage());
		}

	}
	
	/**
	 * Reads the same extras as getExtraData and also copies them into a PmdEntity stored with
	 * GlobalData.setApplication; key is read into its field but not copied into the entity.
	 */
	private void initializeGlobalData() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			HashMap<String, String> extradata = (HashMap<String, String>) b.getSerializable("KEY_EXTRA_DATA");
			if (extradata != null) {
				userID = extradata.get("userID");
				gameID = extradata.get("gameID");
				serverID = extradata.get("serverID");
				amount = extradata.get("chargeAmount");
				itemID = extradata.get("itemID");
				appTransID = extradata.get("appTransID");
				addInfo = extradata.get("addInfo");
				
				wTransId = extradata.get("wTransID");
				key = extradata.get("key");
				country = extradata.get("country");
				listChannel = extradata.get("list_channel");
				description = extradata.get("description");
				num_horizontal = extradata.get("num_hori");
				num_vertical = extradata.get("num_ver");
				
				PmdEntity pydata = new PmdEntity();
				pydata.userID = userID;
				pydata.gameID = gameID;
				pydata.serverID = serverID;
				pydata.amount = amount;
				pydata.itemID = itemID;
				pydata.appTransID = appTransID;
				pydata.addInfo = addInfo;
				
				pydata.wTransID = wTransId;
				pydata.country = country;
				pydata.listChannel = listChannel;
				pydata.description = description;
				pydata.num_horizontal = num_horizontal;
				pydata.num_vertical = num_vertical;
				
				// An exception from setApplication is printed, and the debug log line after it is
				// then skipped, while the fields set above keep their values.
				try {
					GlobalData.setApplication(this, pydata);
					Log.d("MOL_PaymentActivity", "userID [" + userID
							+ "], gameID [" + gameID + "]"
							+ ", serverID [" + serverID + "]"
							+ ", amount [" + amount + "]"
							+ ", itemID [" + itemID + "]"
							+ ", appTransID [" + appTransID + "]"
							+ ", addInfo [" + addInfo + "]"
							+ ", country [" + country + "]");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
