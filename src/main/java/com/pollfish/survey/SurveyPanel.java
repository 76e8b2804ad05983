package com.pollfish.survey;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pollfish.view.PollfishView;

public class SurveyPanel extends WebViewClient {
    private final PollfishView view;
    private boolean ready;

    public SurveyPanel(PollfishView view) {
        this.view = view;
    }

    /**
     * The survey page has loaded: the panel is ready and the overlay's web view is marked loaded.
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        ready = true;
        view.setWebViewLoaded(true);
    }

    public boolean isReady() {
        return ready;
    }
}
