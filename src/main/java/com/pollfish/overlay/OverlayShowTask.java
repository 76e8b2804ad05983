/*
 * Runnable that OverlayManager posts when a non-overlay activity starts while the overlay is
 * attached: it moves the overlay into the new activity, then shows it with true.
 */
package com.pollfish.overlay;

import android.app.Activity;

import com.pollfish.util.layout.OverlayLayoutHelper;

final class OverlayShowTask implements Runnable {
    final Activity activity;

    OverlayShowTask(Activity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        // Replace the overlay in the new screen.
        OverlayLayoutHelper.replaceOverlay(OverlayManager.currentActivity(), activity);
        OverlayManager.currentOverlay().showPollfish(true);
    }
}
