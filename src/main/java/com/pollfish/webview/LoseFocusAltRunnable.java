/*
 * Tells the page in the focus handler's web view it lost focus, by passing a loseFocus(true)
 * javascript: URL to the network bridge.
 */
package com.pollfish.webview;

import com.safedk.android.internal.partials.PollfishNetworkBridge;

class LoseFocusAltRunnable implements Runnable {
    final PollfishWebView.FocusHandler listener;

    LoseFocusAltRunnable(PollfishWebView.FocusHandler listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        PollfishNetworkBridge.webviewLoadUrl(listener.webView,
                "javascript:Pollfish.mobile.interface.loseFocus(true);");
    }
}
