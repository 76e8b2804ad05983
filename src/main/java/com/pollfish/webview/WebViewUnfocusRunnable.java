/*
 * Passes its web view and a webViewFocus(false) javascript: URL to the network bridge, telling the
 * page focus went away.
 */
package com.pollfish.webview;

import com.safedk.android.internal.partials.PollfishNetworkBridge;

class WebViewUnfocusRunnable implements Runnable {
    final PollfishWebView webView;

    WebViewUnfocusRunnable(PollfishWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        PollfishNetworkBridge.webviewLoadUrl(webView, "javascript:Pollfish.mobile.interface.webViewFocus(false)");
    }
}
