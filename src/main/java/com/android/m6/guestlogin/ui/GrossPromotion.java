package com.android.m6.guestlogin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.utils.JsWebChromeClient;
import com.zing.zalo.zalosdk.R;

public class GrossPromotion {

	public static final int WALLETRES_SUCCESS	= 0;
	public static final int WALLETRES_FAILURE	= 1;
	public static final int WALLETRES_CANCELLED = 2;
	public static final int WALLETRES_UNKNOWN	= 3;
	public static final int PROMOTION_CANCEL	= 0;

	private static int m_walletRes;
	/**
	 * Assigned PROMOTION_CANCEL right before every returnCallBack call in this class.
	 */
	private static int mPromotionResult;
	private static WebView m_webView = null;
	private static Context m_context = null;
	private static Dialog m_dialog = null;
	private static String url = null;
	private static ImageView m_btnClose = null;
	private static LoadingDialog loading = null;
	public static void show(final Context context, String _url) {
		// Must be assigned before the constructor runs, because the constructor builds the close
		// button from this context.
		m_context = context;

		// The constructor prepares the close button
		new GrossPromotion();
		// Read by the UI-thread block below, so it has to be set before that block runs.
		url = _url;
		// Replaced on every show; the callbacks read the static field, so they act on the newest
		// instance.
		loading = new LoadingDialog(m_context, true, true);
		loading.setCancelable(true);
		m_walletRes = WALLETRES_UNKNOWN;

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Created inside runOnUiThread, which runs at once when show is called on the UI
				// thread; the layout code after this block uses m_webView right away.
				m_webView = new WebView(context) {
					@Override
					public boolean onKeyDown(int keyCode, KeyEvent event) {
						boolean ret = false;

						if ((event.getAction() == KeyEvent.ACTION_DOWN)
								&& (keyCode == KeyEvent.KEYCODE_BACK)) {
							mPromotionResult = PROMOTION_CANCEL;
							returnCallBack();
							ret = true;
						} else
							ret = super.onKeyDown(keyCode, event);

						return ret;
					}
				};

				m_webView.setVerticalScrollBarEnabled(false);
				m_webView.setWebChromeClient(new JsWebChromeClient());
				m_webView.getSettings().setJavaScriptEnabled(true);
				m_webView.setHorizontalScrollBarEnabled(false);
				m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				m_webView.loadUrl(url);
				m_webView.setWebViewClient(new WebViewClient() {

					// Counts page starts for this client; each show builds a new client, so the
					// count starts at zero for every dialog.
					int count = 0;
					public boolean shouldOverrideUrlLoading(WebView view,
															String url) {
						boolean ret = url.startsWith("mto://close");
						if(ret) {
							mPromotionResult = PROMOTION_CANCEL;
							returnCallBack();
						} else if (url.startsWith("https://play.google.com")) {
							ret = true;
							try {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								m_context.startActivity(browserIntent);
							} catch (ActivityNotFoundException e) {
								System.out.println();
							}
						}
						// Stays false for every other URL, so the WebView loads those itself.
						return ret;
					}

					@Override
					public void onPageStarted(WebView view, String url,
											  android.graphics.Bitmap favicon) {
						// Only the first page start shows the spinner: count 0 passes and becomes
						// 1, so later redirects and navigations do not reopen it.
						if(count++ == 0)
							loading.show();
					};

					public void onReceivedError(WebView view, int errorCode,
												String description, String failingUrl) {
						if(loading !=null)
							loading.dismiss();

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
						if(loading !=null)
							loading.dismiss();
					}

					@Override
					public void onReceivedSslError(WebView view,
												   SslErrorHandler handler, SslError error) {
						if(loading !=null)
							loading.dismiss();
						super.onReceivedSslError(view, handler, error);
						// The load is cancelled after the base handler runs, so a page with a
						// certificate error is not shown.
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
				mPromotionResult = PROMOTION_CANCEL;
				if(loading !=null)
					loading.dismiss();

				returnCallBack();
			}
		});
		RelativeLayout.LayoutParams pmImgBtnClose = new RelativeLayout.LayoutParams(64, 64);
		pmImgBtnClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pmImgBtnClose.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mCloseButton.setLayoutParams(pmImgBtnClose);
		mContent.addView(mCloseButton);

		// The dialog takes 95% by 93% of the display in pixels; a 1080 by 1920 screen gives 1026
		// by 1785.
		float pnlWidth = width * 0.95F;
		float pnlHeight = height * 0.93F;

		Dialog m_dialog = new Dialog(context,
				android.R.style.Theme_Holo_Dialog_NoActionBar);
		m_dialog.addContentView(mContent,
				new RelativeLayout.LayoutParams((int) pnlWidth, (int) pnlHeight));
		m_dialog.show();
		// Publishes the dialog for returnCallBack and the listeners; the local variable of the
		// same name hides the field until here.
		GrossPromotion.m_dialog = m_dialog;
	}


	/**
	 * Used only by show to set m_btnClose; the instance itself is not kept.
	 */
	private GrossPromotion() {
		m_btnClose = new ImageView(m_context);
		m_btnClose.setImageResource(R.drawable.mto_customer_support_close);
	}
	private static void returnCallBack() {
		m_dialog.dismiss();

		if (mPromotionResult == PROMOTION_CANCEL){
			// The null check lets a promotion close normally when no listener is registered.
			if(LoginActivity.promotionListener != null){
				LoginActivity.promotionListener.onCancel();
			}
		}
	}
}
