/*
 * Passes its web view and a loseFocus(true) javascript: URL to the network bridge, telling the
 * page it lost focus.
 */
package com.pollfish.webview;

import com.safedk.android.internal.partials.PollfishNetworkBridge;

class LoseFocusRunnable implements Runnable {
    final PollfishWebView webView;

    LoseFocusRunnable(PollfishWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        PollfishNetworkBridge.webviewLoadUrl(webView, "javascript:Pollfish.mobile.interface.loseFocus(true);");
    }
}
