/*
 * Stand-in for the ad SDK's static interstitial. The real SDK brings its own.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTInteractionAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }

    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInteractionAd(Activity activity) {
        AdDialog.show(activity, () -> listener.onAdClicked(), () -> listener.onAdDismiss());
        listener.onAdShow();
    }
}
