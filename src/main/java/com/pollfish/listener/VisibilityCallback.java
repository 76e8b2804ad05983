/*
 * Callback contract that receives a single boolean, named hide, on each visibility change.
 */
package com.pollfish.listener;

public interface VisibilityCallback {
    void onVisibilityChanged(boolean hide);
}
