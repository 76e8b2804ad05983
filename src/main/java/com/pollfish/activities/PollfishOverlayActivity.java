package com.pollfish.activities;

import android.app.Activity;
import android.os.Bundle;

import com.pollfish.overlay.OverlayManager;

public class PollfishOverlayActivity extends Activity {

    /**
     * Hands itself to OverlayManager, which moves the overlay into this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OverlayManager.onNewActivity(this);
    }
}
