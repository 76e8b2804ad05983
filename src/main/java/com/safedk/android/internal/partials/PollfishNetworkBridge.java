/*
 * Wraps a URLConnection read and a WebView load so that each first writes a fixed message naming
 * the wrapper's own signature to Logger.d and then makes the real call, whose result and
 * exceptions pass through unchanged.
 */
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class PollfishNetworkBridge {
    /**
     * Opens the connection's input stream, as URLConnection.getInputStream does.
     */
    public static InputStream urlConnectionGetInputStream(URLConnection connection) throws IOException {
        // The message is logged before the call, so it appears even when opening the stream
        // throws.
        Logger.d("PollfishNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/PollfishNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        return connection.getInputStream();
    }

    /**
     * Loads the url into the web view, as WebView.loadUrl does.
     */
    public static void webviewLoadUrl(WebView webView, String url) {
        Logger.d("PollfishNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/PollfishNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        webView.loadUrl(url);
    }
}
