/*
 * Passes the focus handler's web view and a loseFocus(true) javascript: URL to the network bridge,
 * signalling lost focus to the page.
 */
package com.pollfish.webview;

import com.safedk.android.internal.partials.PollfishNetworkBridge;

class LoseFocusListenerRunnable implements Runnable {
    final PollfishWebView.FocusHandler listener;

    LoseFocusListenerRunnable(PollfishWebView.FocusHandler listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        PollfishNetworkBridge.webviewLoadUrl(listener.webView, "javascript:Pollfish.mobile.interface.loseFocus(true);");
    }
}
