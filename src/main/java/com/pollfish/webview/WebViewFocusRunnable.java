/*
 * Passes its web view and a webViewFocus(true) javascript: URL to the network bridge, telling the
 * page it gained focus.
 */
package com.pollfish.webview;

import com.safedk.android.internal.partials.PollfishNetworkBridge;

class WebViewFocusRunnable implements Runnable {
    final PollfishWebView webView;

    WebViewFocusRunnable(PollfishWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        PollfishNetworkBridge.webviewLoadUrl(webView, "javascript:Pollfish.mobile.interface.webViewFocus(true)");
    }
}
