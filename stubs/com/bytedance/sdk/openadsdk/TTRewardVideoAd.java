/*
 * Stand-in for the ad SDK's rewarded video. The real SDK brings its own; this video has no
 * length, so it completes as soon as it shows, and it fails to play on a finishing activity.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (activity.isFinishing()) {
            listener.onVideoError();
            return;
        }
        AdDialog.show(activity, () -> listener.onAdVideoBarClick(), () -> listener.onAdClose());
        listener.onAdShow();
        listener.onVideoComplete();
    }
}
