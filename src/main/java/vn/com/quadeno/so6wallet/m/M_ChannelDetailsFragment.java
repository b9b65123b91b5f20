/*
 * Shows a channel's payment page in a WebView below a header that has only a close button.
 * onCreate reads the page URL from the "KEY_CHANNEL_GEN_URL" argument and creates a loading
 * dialog. onCreateView stacks the header and a WebView that fills the remaining height and loads
 * that URL. M_WebViewClient shows the dialog while a page loads and dismisses it on finish or on
 * an SSL error. It also hands phone and messaging links to other apps and logs whether a finished
 * URL carries a transaction-status parameter. Back and close both call onWebviewPaymentClose on
 * the payment manager's listener, and close also finishes the activity.
 */
package vn.com.quadeno.so6wallet.m;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.android.m6.guestlogin.M6_PaymentManager;
import com.android.m6.guestlogin.helper.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import vn.com.quadeno.so6wallet.m.utils.Log;
import vn.com.quadeno.so6wallet.m.utils.Utils;

public class M_ChannelDetailsFragment extends Fragment  {
	private static final String TAG = M_ChannelDetailsFragment.class.getSimpleName();
	/**
	 * Name of the query parameter looked for in each finished page URL; whether it is present is
	 * only logged.
	 */
	private static final String KEY_PARAM_TRANSACTION_STATUS = "KEY_PARAM_TRANSACTION_STATUS";
	private M_HeaderViewHolder headerView;
	private String url;
	private WebView mWebView;
	/**
	 * Created in onCreate, before any page can start loading. It is shown on each page start and
	 * dismissed on finish or on an SSL error.
	 */
	private LoadingDialog mDialog;
	public static M_ChannelDetailsFragment makeInstance(){
		return new M_ChannelDetailsFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null){
			// With no arguments, or without this key, url stays null and addWebView loads nothing.
			url = args.getString("KEY_CHANNEL_GEN_URL");
			Log.d(TAG, "transaction url " + url);
		}
		mDialog = new LoadingDialog(getActivity(),true,true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((M_PaymentActivity) getActivity()).setOnBackPressedListener(new M_BaseBackPressedListener(getActivity()) {
			
			@Override
			public void onBackKeyPressed() {
				// Back reports a web payment close rather than a cancel, and then the default back
				// handling runs.
				M6_PaymentManager.getInstance().listener.onWebviewPaymentClose();
				super.onBackKeyPressed();
			}
		});
		
		LinearLayout linear = createLinear();
		initMainView(linear);
		return linear;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void configWebview(WebView webView ){
		// JavaScript and DOM storage are enabled so that scripted pages can run; LOAD_NO_CACHE
		// makes each load skip the cache and go to the network.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(false);
		webView.requestFocus(View.FOCUS_DOWN|View.FOCUS_UP);
		webView.getSettings().setDomStorageEnabled(true);
		// The custom client keeps navigation inside this web view, except for the URLs that
		// shouldOverrideUrlLoading claims.
		webView.setWebViewClient(new M_WebViewClient());
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	
	private LinearLayout createLinear(){
		LinearLayout linear = new LinearLayout(getActivity());
		android.widget.LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linear.setLayoutParams(params);
		linear.setOrientation(LinearLayout.VERTICAL);
		return linear;
	}
	
	private void initMainView(ViewGroup layout) {
		if(layout == null ) {
			layout = createLinear();
		}
		addHeader(layout);
		addWebView(layout);
	}
	
	private void addWebView(ViewGroup layout){
		mWebView = new WebView(getActivity());
		// A height of 0 with weight 1 makes the web view take all the height left below the
		// header.
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0,1.0f);
		// Settings and the client are applied before loadUrl, so the first load already uses them
		// and shows the dialog.
		configWebview(mWebView);
		if(url != null && !TextUtils.isEmpty(url)){
			mWebView.loadUrl(url);
		}
		layout.addView(mWebView, params);
	}
	
	private void addHeader(ViewGroup layout){
		headerView = new M_HeaderViewHolder(getActivity());
		 // Unlike the channel list header, this one gets only a close handler and no back button.
		 headerView.setOnClickCloseButton(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickCloseButton();
			}
		});
		if(layout instanceof FrameLayout) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, M_HeaderViewHolder.getHeight(getActivity()));
			params.gravity = Gravity.TOP;
			layout.addView(headerView.getContainView(), params);
		}else {
			LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,M_HeaderViewHolder.getHeight(getActivity()));
			layout.addView(headerView.getContainView(), params);
		}
	}
	
	/**
	 * Finishes the host activity even while a page is still loading.
	 */
	private void onClickCloseButton(){
		M6_PaymentManager.getInstance().listener.onWebviewPaymentClose();
		getActivity().finish();
	}
	
	private class M_WebViewClient extends WebViewClient{

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Every page start shows the dialog, including redirects; onPageFinished dismisses it
			// again.
			mDialog.show();
			Log.d(TAG, "onPageStarted");
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// The dialog is dismissed and handler.cancel stops loading the page that raised the
			// error.
			mDialog.dismiss();
			super.onReceivedSslError(view, handler, error);
			handler.cancel();
		}

		// Phone and messaging links are handed to other apps instead of the web view
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the web view the app handled the URL, so it loads nothing
			// itself; any other scheme returns false and loads normally.
			boolean returnValue = false;
			if((url.startsWith("tel:")) || (url.startsWith("sms:")) || (url.startsWith("smsto:")) ||
					(url.startsWith("mms:")) || (url.startsWith("mmsto:"))){
				Log.d(TAG,"return true shouldOverrideUrlLoading " + url);
				returnValue = true;
				// On KitKat and later a messaging link targets the default SMS app when one is set;
				// a phone link, or any link without one, may go to any app. Before KitKat the
				// messaging app gets the link's recipient or number as its address. Both branches
				// use request code REQUEST_SMS_SENT.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					// Returns null when no default SMS app is set; the intent then goes to any
					// matching app.
					String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(getActivity());
		            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		            if (defaultSmsPackageName != null && !url.startsWith("tel:"))
		            {
		            sendIntent.setPackage(defaultSmsPackageName);
		            }
		            // The host activity starts the intent, so the result arrives in the activity's
		            // onActivityResult, not in this fragment.
		            getActivity().startActivityForResult(sendIntent, M_PaymentActivity.REQUEST_SMS_SENT);
				}else {
					Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					smsIntent.setType( "vnd.android-dir/mms-sms" );
					// The address is the scheme-specific part up to any '?'; for example,
					// "sms:12345?body=x" gives "12345".
					smsIntent.putExtra("address", Uri.parse(url).getSchemeSpecificPart().split("\\?")[0]);
					getActivity().startActivityForResult(smsIntent, M_PaymentActivity.REQUEST_SMS_SENT);
				}
			}else {
				Log.d(TAG,"return false shouldOverrideUrlLoading " + url);
			}
			return returnValue;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.d(TAG,"onPageFinished url " + url);
			if(view != null){
				Log.d(TAG,"onPageFinished view " + view.getContentDescription());
			}
			mDialog.dismiss();
			Map<String, List<String>> params;
			try {
				// Maps each query name in the finished URL to its values; an encoding failure is
				// only printed.
				params = Utils.getUrlParameters(url);
				if(isHasTransactionStatus(params)) {
					Log.d(TAG,"isHasTransactionStatus");
				}else {
					Log.d(TAG,"no isHasTransactionStatus");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * A key that maps to null counts as absent, the same as a missing key.
	 */
	private boolean isHasTransactionStatus(Map<String, List<String>> params){
		if(params.get(KEY_PARAM_TRANSACTION_STATUS) != null){
			return true;
		}else {
			return false;
		}
	}
}
