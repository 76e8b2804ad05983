/* Stand-in for the outside ad-monitoring library's BrandSafetyUtils, which is not served: it only logs. */
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;
import android.util.Log;

public class BrandSafetyUtils {
    public static void detectAdClick(Intent intent, String sdk) {
        Log.d("SafeDK", sdk + " starts " + intent);
    }
}
