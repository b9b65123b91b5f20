/*
 * Shows a customer-support web page in a near-full-screen dialog. show builds a signed query URL
 * from saved login values and the caller's role details. It then creates a WebView with a progress
 * dialog on the UI thread, and places the WebView and a close button in a RelativeLayout inside a
 * Dialog sized to the display. All widgets live in static fields, so each call replaces those of
 * the previous call. returnCallBack, reached through the back key, closes whichever dialog the
 * last call stored.
 */
package com.android.m6.guestlogin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.model.nH;
import com.android.m6.guestlogin.utils.JsWebChromeClient;
import com.android.m6.guestlogin.utils.ShareReference;
import com.zing.zalo.zalosdk.R;

public class CustomerSupport {

	public static final int WALLETRES_SUCCESS	= 0;
	public static final int WALLETRES_FAILURE	= 1;
	public static final int WALLETRES_CANCELLED = 2;
	public static final int WALLETRES_UNKNOWN	= 3;

	/**
	 * Set to WALLETRES_UNKNOWN on every show; nothing in this class assigns it another value.
	 */
	private static int m_walletRes;
	private static ProgressDialog progressDialog;
	private static WebView m_webView = null;
	private static Context m_context = null;
	private static Dialog m_dialog = null;
	private static ImageView m_btnClose = null;

	/**
	 * Builds the request URL from stored login data and the given role details, then builds and
	 * shows the dialog. The context must be an Activity because it is cast for runOnUiThread.
	 * The role details are URL-encoded into the query.
	 */
	public static void show(Context context, final String roleName,
							final String level, final String guild,
							final String content, final String serverID) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(Constants.LOADING);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);

		// Must be assigned before the constructor runs on the next line, because the constructor
		// builds the close button from m_context.
		m_context = context;

		// The constructor prepares the close button
		new CustomerSupport();
		m_walletRes = WALLETRES_UNKNOWN;
		String type = ShareReference.get(context, "MTO_TRACKING_SOCIALTYPE");
		String token = ShareReference.getLastestSupport(context,"token");
		String userId = ShareReference.get(context, "USERID_LOGIN");
		// Seconds since the epoch; the same string feeds the signature input and the ts parameter,
		// so both carry one value.
		String timestampCSKH = String.valueOf(System.currentTimeMillis() / 1000L);
		// Stays empty, and the sig parameter goes out blank, when no social type is stored.
		String sig = "";

		if (type != null) {
			Log.d(Constants.VNG_LOGTAG, "type: " + type);
			sig = nH.transformParts(new String[] { userId, type,
					timestampCSKH });
		}

		// Only the role details pass through Uri.encode; the token, type, user ID and device model
		// are appended as they are.
		final String url = Constants.getMTOURL(context)
				+ "/?do=Cskh.show"
				+ "&token="+token
				+"&accType="+type
				+ "&userId="+userId
				+ "&os=android" + "&packageName="
				+ context.getApplicationContext().getPackageName()
				+ "&deviceId="+Build.MODEL
				+ "&rolename=" + Uri.encode(roleName) + "&level=" + Uri.encode(level) + "&guild="
				+ Uri.encode(guild) + "&content=" + Uri.encode(content) + "&serverid=" + Uri.encode(serverID)
				+ "&sig=" + sig
				+ "&ts=" + timestampCSKH;

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// This block runs at once when show is called on the UI thread, and the layout
				// code after it reads m_webView straight away, so show depends on being called
				// there.
				m_webView = new WebView(context) {
					@Override
					public boolean onKeyDown(int keyCode, KeyEvent event) {
						boolean ret = false;

						// Back is consumed here and closes the dialog through returnCallBack; any
						// other key keeps the default WebView handling.
						if ((event.getAction() == KeyEvent.ACTION_DOWN)
								&& (keyCode == KeyEvent.KEYCODE_BACK)) {
							returnCallBack();
							ret = true;
						} else
							ret = super.onKeyDown(keyCode, event);

						return ret;
					}
				};

				m_webView.setVerticalScrollBarEnabled(false);
				m_webView.setWebChromeClient(new JsWebChromeClient());

				m_webView.setHorizontalScrollBarEnabled(false);
				m_webView.getSettings().setJavaScriptEnabled(true);
				m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				m_webView.loadUrl(url);
				m_webView.setWebViewClient(new WebViewClient() {

					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {

						// Returning false lets the WebView load every link itself, so navigation
						// stays inside the dialog.
						return false;
					}
					@Override
					public void onPageStarted(WebView view, String url,
							android.graphics.Bitmap favicon) {
						// Shown on each page start, redirects included; onPageFinished and both
						// error callbacks dismiss it.
						progressDialog.show();
					};

					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						if(progressDialog !=null)
							progressDialog.dismiss();
						// When the host lookup fails, a local message page replaces the failed page.
						if (errorCode == ERROR_HOST_LOOKUP) {
							String summary = "<html><body style='background: #fff;'><h1>"
									+ view.getContext().getString(R.string.mto_network_error)
									+ "</h1></body></html>";
							view.loadData(summary, "text/html; charset=UTF-8",
									null);
						} else {
							super.onReceivedError(view, errorCode, description,
									failingUrl);
						}
					};

					@Override
					public void onPageFinished(WebView view, String url) {

						if(progressDialog !=null)
							progressDialog.dismiss();
					}

					@Override
					public void onReceivedSslError(WebView view,
							SslErrorHandler handler, SslError error) {
						if(progressDialog !=null)
							progressDialog.dismiss();
						super.onReceivedSslError(view, handler, error);
						// After the base handler runs, the load is cancelled, so a page with a
						// certificate error is not displayed.
						handler.cancel();
					};
				});
			}
		});

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		m_webView.setLayoutParams(lp);
		m_webView.requestLayout();

		RelativeLayout mContent = new RelativeLayout(context);
		mContent.addView(m_webView);

		ImageView mCloseButton = m_btnClose;
		mCloseButton.setScaleType(ImageView.ScaleType.CENTER);
		mCloseButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Reads the static field when clicked, so it closes the dialog published at the
				// end of show.
				m_dialog.dismiss();
			}
		});
		// A 64 by 64 pixel button pinned to the top right corner, drawn over the WebView because
		// it is added after it.
		RelativeLayout.LayoutParams pmImgBtnClose = new RelativeLayout.LayoutParams(64, 64);
		pmImgBtnClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pmImgBtnClose.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mCloseButton.setLayoutParams(pmImgBtnClose);
		mContent.addView(mCloseButton);

		// The dialog takes 95% by 93% of the display in pixels; for example, 1080 by 1920 gives
		// 1026 by 1785 after truncation.
		float pnlWidth = width * 0.95F;
		float pnlHeight = height * 0.93F;

		Dialog m_dialog = new Dialog(context,
				android.R.style.Theme_Holo_Dialog_NoActionBar);
		m_dialog.addContentView(mContent,
				new RelativeLayout.LayoutParams((int) pnlWidth, (int) pnlHeight));
		m_dialog.show();
		// Publishes the dialog to the static field that the close button and returnCallBack read
		// when they fire; the local variable of the same name hides that field until here.
		CustomerSupport.m_dialog = m_dialog;
	}

	/**
	 * Called only by show to fill m_btnClose; the instance itself is not kept.
	 */
	private CustomerSupport() {
		m_btnClose = new ImageView(m_context);
		m_btnClose.setImageResource(R.drawable.mto_customer_support_close);
	}

	/**
	 * Dismisses the dialog stored by the most recent show call.
	 */
	private static void returnCallBack() {
		m_dialog.dismiss();
		
		if (m_walletRes == WALLETRES_SUCCESS) {
		}

		if (m_walletRes == WALLETRES_FAILURE) {
		}

		if (m_walletRes == WALLETRES_UNKNOWN) {
		}

		if (m_walletRes == WALLETRES_CANCELLED) {
		}
	}
}
