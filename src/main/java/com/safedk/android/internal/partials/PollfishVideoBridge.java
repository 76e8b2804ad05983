/*
 * Logs a fixed message through Logger.d and then stops the given VideoView's playback, so the
 * message appears even if stopping fails.
 */
package com.safedk.android.internal.partials;

import android.widget.VideoView;

import com.safedk.android.utils.Logger;

public class PollfishVideoBridge {
    /**
     * Stops the video, as VideoView.stopPlayback does.
     */
    public static void VideoViewStop(VideoView videoView) {
        Logger.d("PollfishVideo|SafeDK: Partial-Video> Lcom/safedk/android/internal/partials/PollfishVideoBridge;->VideoViewStop(Landroid/widget/VideoView;)V");
        videoView.stopPlayback();
    }
}
