/*
 * Stand-in for the ad SDK's loader. The real SDK brings its own; this one answers at once: an
 * error before init has run or for an empty code id, else a new ad for the slot.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    public interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /** Why the slot can't load, or null when it can. */
    private static String refusal(AdSlot slot) {
        if (TTAdSdk.config == null) {
            return "init has not run";
        }
        if (slot.getCodeId() == null || slot.getCodeId().isEmpty()) {
            return "empty code id";
        }
        return null;
    }

    public void loadInteractionAd(AdSlot slot, InteractionAdListener listener) {
        String refusal = refusal(slot);
        if (refusal != null) {
            listener.onError(-1, refusal);
        } else {
            listener.onInteractionAdLoad(new TTInteractionAd());
        }
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        String refusal = refusal(slot);
        if (refusal != null) {
            listener.onError(-1, refusal);
        } else {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
        }
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        String refusal = refusal(slot);
        if (refusal != null) {
            listener.onError(-1, refusal);
        } else {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
        }
    }
}
