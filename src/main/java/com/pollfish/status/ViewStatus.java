package com.pollfish.status;

/**
 * Overlay display states; PollfishView drops PANEL_OPEN to INDICATOR_SHOWN or NOTHING_SHOWN when
 * hiding.
 */
public enum ViewStatus {
    NOTHING_SHOWN,
    INDICATOR_SHOWN,
    PANEL_OPEN;
}
