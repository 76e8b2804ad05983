/*
 * Resizes the overlay's inner indicatorLayout to fill its parent in both directions;
 * applyFullscreenLayout posts it to the main thread with zero delay.
 */
package com.pollfish.view;

import android.widget.RelativeLayout;

class FullscreenLayoutRunnable implements Runnable {
    final PollfishView view;

    FullscreenLayoutRunnable(PollfishView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.updateViewLayout(view.indicatorLayout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

    }
}
