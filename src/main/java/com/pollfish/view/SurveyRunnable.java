/*
 * Sends an attributes JSON object to the survey page; PollfishView.sendAttributes posts it to the
 * UI thread. It skips the send when the survey is missing.
 */
package com.pollfish.view;

import com.safedk.android.internal.partials.PollfishNetworkBridge;

import org.json.JSONObject;

class SurveyRunnable implements Runnable {
    final PollfishView pollfishView;
    final JSONObject attributes;

    SurveyRunnable(PollfishView pollfishView, JSONObject attributes) {
        this.pollfishView = pollfishView;
        this.attributes = attributes;
    }

    @Override
    public void run() {
        try {
            // The token value is unused; a null survey throws here, and the attributes are then
            // dropped without touching the page.
            pollfishView.survey.getSurveyToken();
        } catch (Exception e) {
            return;
        }
        // The JSONObject's string form is a JSON literal, so it is embedded directly as the
        // argument of the page's sendAttributes call.
        PollfishNetworkBridge.webviewLoadUrl(pollfishView.webView,
                "javascript:Pollfish.mobile.interface.sendAttributes(" + attributes + ");");
    }
}
