/*
 * Stand-in for the ad SDK's entry point, no ad service: init keeps the config, and the manager
 * hands out a TTAdNative that makes ads on this device. The real SDK brings its own.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        if (adConfig.debug) {
            Log.d("TTAdSdk", "init appId=" + adConfig.appId + " appName=" + adConfig.appName);
        }
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
