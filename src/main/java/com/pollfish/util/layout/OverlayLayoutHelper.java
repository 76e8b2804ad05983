package com.pollfish.util.layout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.pollfish.view.PollfishView;

public class OverlayLayoutHelper {

    /**
     * Moves the view tagged "pollfish_prior_overlay" from one activity's window to another's.
     * Nothing happens if either activity is null, and every exception is swallowed.
     */
    public static void replaceOverlay(Activity fromActivity, Activity toActivity) {
        try {
            if (fromActivity==null || toActivity==null) return;
            View decorView = fromActivity.getWindow().getDecorView();

            PollfishView priorOverlay = (PollfishView) decorView.findViewWithTag("pollfish_prior_overlay");

            if (priorOverlay != null) {
                // Remove the view from the prior activity.
                ViewGroup parent = (ViewGroup) priorOverlay.getParent();
                if (parent != null) {
                    // A view can have only one parent, so it must be detached before
                    // addContentView adds it to the new window.
                    parent.removeView(priorOverlay);
                }

                // Tag the view as prior overlay.
                priorOverlay.setTag("pollfish_prior_overlay");
                // The overlay is pointed at the new activity before it is attached there.
                priorOverlay.setActivity(toActivity);

                // Set the new activity and add it to the current.
                toActivity.getWindow().addContentView(priorOverlay, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception ignore) {
            //no op
        }
    }
}
