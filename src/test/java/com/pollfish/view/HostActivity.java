/*
 * Host activity for the overlay tests: it builds a PollfishView for a fixed key and survey when
 * created and hands itself to OverlayManager on every resume, so pausing and resuming it asks the
 * manager to move the overlay in.
 */
package com.pollfish.view;

import android.app.Activity;
import android.os.Bundle;

import com.pollfish.overlay.OverlayManager;
import com.pollfish.survey.SurveyInfo;

// The host Activity of README's example.
public class HostActivity extends Activity {
    PollfishView overlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overlay = new PollfishView(this, "my-api-key",
                new SurveyInfo("survey-token", "https://surveys.example/survey", true), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        OverlayManager.onNewActivity(this);
    }
}
