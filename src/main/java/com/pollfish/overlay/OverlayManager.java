package com.pollfish.overlay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.pollfish.activities.PollfishOverlayActivity;
import com.pollfish.util.SdkState;
import com.pollfish.view.PollfishView;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * Static state shared across activities. Weak references let the overlay and its activity be
 * collected, so every read may return null.
 */
public class OverlayManager {

    protected static WeakReference<PollfishView> overlayRef;
    protected static WeakReference<Activity> activityRef;
    protected static String TAG = "PollFish";

    /**
     * The current overlay, or null if none is currently open.
     */
    public static PollfishView currentOverlay() {
        return overlayRef != null ? overlayRef.get() : null;
    }

    /**
     * Makes the overlay the current one, the one that onNewActivity shows.
     */
    public static void setCurrentOverlay(PollfishView overlay) {
        overlayRef = new WeakReference<>(overlay);
    }

    /**
     * Gets the activity that currently has focus and is interacting with the overlay. null, if no
     * activity is currently visible.
     */
    static Activity currentActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Raised whenever a new activity is started. This method ensures the overlay remains visible
     * for the user.
     */
    public static void onNewActivity(final Activity activity) {
        // Unset the panel status.
        SdkState.overlayShowing = false;

        // Nothing to do without an activity.
        if (activity == null) {
            Log.d(TAG, "New activity is null - return");
            return;
        }

        // Any exception in the steps below, including from the readiness checks, is swallowed.
        try {

            // This branch never updates activityRef, so the overlay stays tied to the previous
            // activity.
            if (activity instanceof PollfishOverlayActivity) {

                if (isOverlayReady() && currentOverlay() != null && currentActivity() != null) {
                    // If this is already the previous activity's UI thread, the task runs
                    // immediately, before startActivity below.
                    currentActivity().runOnUiThread(new OverlayRestoreTask(activity));

                    // Show overlay activity.
                    Intent overlayIntent = new Intent(activity, PollfishOverlayActivity.class);
                    // Brings an existing overlay activity to the front instead of creating a
                    // second instance.
                    overlayIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    safedk_Activity_startActivity(activity, overlayIntent);
                }
            } else {
                // A parent means the overlay is already in a window and must be moved, not added
                // again.
                if (currentOverlay() != null && isOverlayReady() && currentOverlay().getParent() != null) {
                    // Replace the overlay - we have moved to a new activity.
                    if (currentActivity() != null) {
                        // On the UI thread this runs at once, while activityRef still holds the
                        // old activity. Otherwise it runs later and may read the new one.
                        currentActivity().runOnUiThread(new OverlayShowTask(activity));
                    } else {
                        Log.d(TAG, "getCurrentPollfishActivity() == null)");
                    }
                } else if (currentOverlay() != null && isOverlayReady() && activity != null) {
                    // Show overlay. This is the first time.
                    activity.getWindow().addContentView(currentOverlay(), new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    currentOverlay().showPollfish(false);
                }

                // Save the new activity.
                activityRef = new WeakReference<>(activity);

                // Show overlay activity.
                if (isOverlayReady() && currentOverlay() != null && currentOverlay().getParent() != null) {
                    // Starts the overlay activity only after activityRef has been updated.
                    Intent overlayIntent = new Intent(activity, PollfishOverlayActivity.class);

                    safedk_Activity_startActivity(activity, overlayIntent);
                }
            }
        } catch (Exception ignore) {
            //no op
        }
    }

    /**
     * Things that go to overlay's WebView can be performed only after its onLoad is finished
     */
    public static boolean isOverlayReady() {

        if (currentOverlay() != null && currentActivity() != null &&
                currentOverlay().getPollfishPanelObj() != null && currentOverlay().isWebViewLoaded()) {
            return currentOverlay().getPollfishPanelObj().isReady();
        }

        return false;
    }

    /**
     * A null intent is skipped. Otherwise the intent is logged and passed to BrandSafetyUtils
     * before the activity starts.
     */
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.pollfish");
        activity.startActivity(intent);
    }
}
