/* Stand-in for the outside ad-monitoring library's CreativeInfoManager, which is not served: it hands streams back and logs. */
package com.safedk.android.analytics.brandsafety.creatives;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileOutputStream;

public class CreativeInfoManager {
    public static FileOutputStream a(String sdk, String fileName, FileOutputStream stream) {
        return stream;
    }

    public static void onVideoCompleted(String sdk, MediaPlayer player) {
        Log.d("SafeDK", sdk + " video completed");
    }
}
