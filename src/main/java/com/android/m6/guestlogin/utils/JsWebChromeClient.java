package com.android.m6.guestlogin.utils;

import android.webkit.WebChromeClient;

/**
 * The chrome client of the SDK's web pages: the WebView's own JavaScript dialogs (alert, confirm,
 * prompt) and progress.
 */
public class JsWebChromeClient extends WebChromeClient {
}
