/*
 * Runnable that OverlayManager posts on the previous activity's UI thread when a
 * PollfishOverlayActivity starts: it moves the overlay view into that activity, applies fullscreen
 * layout, then shows it.
 */
package com.pollfish.overlay;

import android.app.Activity;

import com.pollfish.util.layout.OverlayLayoutHelper;

final class OverlayRestoreTask implements Runnable {
    final Activity activity;

    OverlayRestoreTask(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        // Replace the overlay in the new screen.
        OverlayLayoutHelper.replaceOverlay(OverlayManager.currentActivity(), activity);
        OverlayManager.currentOverlay().applyFullscreenLayout();
        OverlayManager.currentOverlay().showPollfish(false);
    }
}
