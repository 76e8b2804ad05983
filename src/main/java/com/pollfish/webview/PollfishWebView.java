package com.pollfish.webview;

import android.content.Context;
import android.webkit.WebView;

public class PollfishWebView extends WebView {
    final FocusHandler focusHandler = new FocusHandler(this);

    public PollfishWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Tells the page whether its window has focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        post(hasWindowFocus ? new WebViewFocusRunnable(this) : new WebViewUnfocusRunnable(this));
    }

    /**
     * Tells the page when fullscreen content takes the focus (true) and when it gives it back.
     */
    static class FocusHandler implements FullscreenVideoClient.FocusListener {
        final PollfishWebView webView;

        FocusHandler(PollfishWebView webView) {
            this.webView = webView;
        }

        @Override
        public void onFocusChanged(boolean isWindowFocused) {
            webView.post(isWindowFocused ? new LoseFocusListenerRunnable(this) : new WebViewFocusRunnable(webView));
        }
    }
}
