/*
 * Stand-in for the ad SDK's full-screen video. The real SDK brings its own; this video has no
 * length, so it completes as soon as it shows.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        AdDialog.show(activity, () -> listener.onAdVideoBarClick(), () -> listener.onAdClose());
        listener.onAdShow();
        listener.onVideoComplete();
    }
}
