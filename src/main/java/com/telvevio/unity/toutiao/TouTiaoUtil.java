/*
 * Connects a Unity game to the TTAdSdk ad library. Unity calls the load, readiness and show
 * methods, and each SDK event goes back through UnitySendMessage to the receiver object named at
 * init, with the placement id as its argument. initTT must run first: it stores the activity and
 * receiver name that the other methods use, and it posts SDK initialisation to the main thread.
 * Loaded ads are kept in three maps keyed by placement id, one per ad kind. The readiness checks
 * read these maps and the show methods consume them on the UI thread, while full-screen and
 * rewarded requests with several '|'-separated ids also record an order that the id-less show
 * methods follow.
 */
package com.telvevio.unity.toutiao;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TouTiaoUtil {
    /**
     * Static, so it is shared with LogUtil and every instance. The SDK copies it only when
     * initTT's posted runnable runs, so a later change toggles this class's logging but not the
     * SDK's debug flag.
     */
    public static boolean enableDebug = false;
    /**
     * Name of the Unity GameObject that receives every UnitySendMessage; null until initTT assigns
     * it.
     */
    private String mMsgReceiverName = null;
    /**
     * Assigned by initTT. Show methods do nothing while it is null, and every ad request passes it
     * to createAdNative.
     */
    private Activity activity = null;
    private final String TAG = "TouTiaoUtil";
    /**
     * Holds loaded full-screen ads that have not been shown yet; a second load of the same id
     * replaces the earlier ad.
     */
    private HashMap<String, TTFullScreenVideoAd> fullScreenVideoAdMap = new HashMap<>();
    private HashMap<String, TTRewardVideoAd> rewardVideoAdMap = new HashMap<>();
    /**
     * Unlike the two video maps, entries here leave only when the ad is dismissed, not when it is
     * shown.
     */
    private HashMap<String, TTInteractionAd> interactionAdMap = new HashMap<>();
    /**
     * Order from the last multi-id full-screen request; null until such a request is made.
     */
    private String[] fullScreenIds;
    /**
     * Order from the last multi-id rewarded request; null until such a request is made.
     */
    private String[] rewardVideoIds;

    /**
     * Call before any request or show, so that activity and the receiver name are set. appid and
     * activity are final so that the runnable can capture them.
     */
    public void initTT(final Activity activity, String mMsgReceiverName,final String appid) {
        LogUtil.e(TAG,"initTT " + mMsgReceiverName);
        this.activity = activity;
        this.mMsgReceiverName = mMsgReceiverName;
        // Handler.post never runs the task inside this call, so SDK initialisation happens later
        // on the main thread rather than before initTT returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.e(TAG,"initTT " + appid);
                // getApplicationName reads the activity field, which is why that field is assigned
                // before the post.
                TTAdSdk.init(activity.getApplicationContext(),
                        new TTAdConfig.Builder()
                                .appId(appid)
                                .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                                .appName(getApplicationName())
                                .titleBarTheme(1)
                                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                                .debug(enableDebug) //SDK调试日志随enableDebugLog开关
                                .directDownloadNetworkType(4, 3, 5) //允许直接下载的网络状态集合
                                .supportMultiProcess(false) //是否支持多进程，true支持
                                .build());
            }
        });
    }

    /**
     * 获取应用程序的名称
     */
    private String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            // Looks up this app's own package through the application context and returns its
            // label; the cast expects the label to be a String.
            packageManager = activity.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Only sets the static flag. Because TTAdConfig reads it inside initTT's runnable, call this
     * before initTT to get SDK logs as well.
     */
    public void enableDebugLog(boolean enable){
        enableDebug = enable;
    }

    /**
     * ids holds one placement id or several joined by '|'. For example, "a|b" starts separate
     * loads for a and b. Unlike the video requests, no order is recorded here.
     */
    public void requestStaticInterstitialAd(String ids)
    {
        LogUtil.e(TAG,"requestStaticInterstitialAd " + ids);
        //请求插屏广告，多个广告位以"|"分隔
        if (ids.contains("|")) {
            // split takes a regex, so the bar must be escaped. Java drops trailing empty parts, so
            // "a|b|" gives [a, b], while "a||b" also requests an empty id.
            String[] idsArr = ids.split("\\|");
            for (final String id : idsArr) {
                requestStaticInterstitial(id);
            }
        } else {
            requestStaticInterstitial(ids);
        }
    }

    /**
     * Loads one interstitial. The result arrives later through the listener, which reports each
     * event to Unity keyed by placementId.
     */
    private void requestStaticInterstitial(final String placementId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 600)
                .build();
        //创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        //加载广告

        mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG,"SDKBUStaticInterstitialDidFailToLoad " + code + " "+ message);
                // Unity receives only the placement id; the error code and text reach the debug
                // log alone.
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUStaticInterstitialDidFailToLoad", placementId);
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                // The ad is stored before DidLoad is sent, so the map already holds it when that
                // message is dispatched.
                interactionAdMap.put(placementId,ttInteractionAd);
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUStaticInterstitialDidLoad", placementId);
                ttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        LogUtil.e(TAG,"onAdClicked "+placementId);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUStaticInterstitialDidClick", placementId);
                    }

                    @Override
                    public void onAdShow() {
                        LogUtil.e(TAG,"onAdShow "+placementId);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUStaticInterstitialDidOpen", placementId);
                    }

                    @Override
                    public void onAdDismiss() {
                        LogUtil.e(TAG,"onAdDismiss "+placementId);
                        // Removal happens here rather than at show time. The ready checks
                        // therefore stay true while the ad is on screen and until it is closed.
                        interactionAdMap.remove(placementId);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUStaticInterstitialDidClose", placementId);
                    }
                });
            }
        });
    }

    /**
     * Shows the first loaded interstitial in HashMap iteration order, which is unspecified. The
     * entry is not removed, so calling again before dismiss picks the same ad. An empty map shows
     * nothing.
     */
    public void showStaticInterstitialAd() {
        LogUtil.e(TAG,"showStaticInterstitialAd");
        if (activity != null)
        {
            // runOnUiThread runs the task at once when already on the UI thread; otherwise it
            // queues the task.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (Map.Entry<String, TTInteractionAd> entry : interactionAdMap.entrySet()) {
                        if (entry != null){
                            entry.getValue().showInteractionAd(activity);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Unknown or not-yet-loaded ids are ignored, and nothing is sent to Unity.
     */
    public void showStaticInterstitialAdWithAdUnitId(final String placementId) {
        LogUtil.e(TAG,"showStaticInterstitialAdWithAdUnitId "+placementId);
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TTInteractionAd ttInteractionAd = interactionAdMap.get(placementId);
                    if (ttInteractionAd != null){
                        ttInteractionAd.showInteractionAd(activity);
                    }
                }
            });
        }
    }

    /**
     * Becomes true as soon as any placement has loaded, and stays true during display until
     * dismiss.
     */
    public boolean isStaticInterstitialReady(){
        return interactionAdMap.size() > 0;
    }

    public boolean isStaticInterstitialReadyWithAdUnitId(String adId){
        return interactionAdMap.get(adId) != null;
    }

    /**
     * Each id is requested on its own, so one failed load leaves the others running and Unity gets
     * a separate result for each id.
     */
    public void requestInterstitialAd(String ids)
    {
        LogUtil.e(TAG,"requestInterstitialAd " + ids);
        //请求全屏视频广告，多个广告位以"|"分隔
        if (ids.contains("|")) {
            String[] idsArr = ids.split("\\|");
            // Only a request with several ids records an order; a single-id request leaves the
            // previous array in place, and showInterstitialAd follows it before any other id.
            fullScreenIds = idsArr;
            for (String id : idsArr) {
                requestInterstitial(id);
            }
        } else {
            requestInterstitial(ids);
        }
    }

    /**
     * Public, so a single id can also be loaded here without changing fullScreenIds.
     */
    public void requestInterstitial(final String placementId)
    {
        // Asks for portrait 1080x1920 creatives, while the static interstitial asks for 600x600.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        //加载广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG,"SDKBUInterstitialDidFailToLoad " + code + " "+ message);
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUInterstitialDidFailToLoad", placementId + "");
            }
            // Left empty, so Unity hears only about the load in onFullScreenVideoAdLoad and never
            // about caching.
            @Override
            public void onFullScreenVideoCached() {
            }
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                LogUtil.e(TAG,"onFullScreenVideoAdLoad " + placementId);
                // A reload of the same id overwrites this entry, and the new ad gets its own
                // listener below.
                fullScreenVideoAdMap.put(placementId,ttFullScreenVideoAd);
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUInterstitialDidLoad", placementId);
                //设置全屏视频广告交互回调
                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.e(TAG,"onAdShow "+placementId);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUInterstitialDidOpen", placementId);
                    }
                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.e(TAG,"onAdVideoBarClick "+placementId);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUInterstitialDidClick", placementId);
                    }
                    @Override
                    public void onAdClose() {
                        // No removal is needed here, because the show methods already removed the
                        // entry when they showed the ad.
                        LogUtil.e(TAG,"onAdClose "+placementId);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUInterstitialDidClose", placementId);
                    }
                    @Override
                    public void onVideoComplete() {
                    }
                    @Override
                    public void onSkippedVideo() {
                    }
                });
            }
        });
    }

    /**
     * Shows at most one loaded full-screen ad and removes it from the map at once, so the ready
     * checks turn false for that id immediately.
     */
    public void showInterstitialAd()
    {
        LogUtil.e(TAG,"showInterstitialAd ");
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Without a recorded order, or with none of its ids loaded, the first entry in
                    // HashMap order is shown.
                    if (fullScreenIds == null || fullScreenIds.length <= 0
                            || Collections.disjoint(fullScreenVideoAdMap.keySet(), Arrays.asList(fullScreenIds)))
                    {
                        // Removing from the map ends the iteration's validity, so the break right
                        // after remove is what stops the next step from failing.
                        for (Map.Entry<String, TTFullScreenVideoAd> entry : fullScreenVideoAdMap.entrySet()) {
                            if (entry != null){
                                entry.getValue().showFullScreenVideoAd(activity);
                                fullScreenVideoAdMap.remove(entry.getKey());
                                break;
                            }
                        }
                    }
                    else
                    {
                        // Follows the recorded order. With fullScreenIds [a, b] and loaded {b, c},
                        // a is skipped and b is shown and removed. c is used only once no recorded
                        // id is loaded.
                        for (String id : fullScreenIds) {
                            if (id != null && fullScreenVideoAdMap.get(id) != null){
                                fullScreenVideoAdMap.get(id).showFullScreenVideoAd(activity);
                                fullScreenVideoAdMap.remove(id);
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Like the static variant, but it consumes the ad: the entry is removed as soon as the ad is
     * shown.
     */
    public void ShowInterstitialAdWithAdUnitId(final String placementId) {
        LogUtil.e(TAG,"ShowInterstitialAdWithAdUnitId "+placementId);
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TTFullScreenVideoAd ttFullScreenVideoAd = fullScreenVideoAdMap.get(placementId);
                    if (ttFullScreenVideoAd != null){
                        ttFullScreenVideoAd.showFullScreenVideoAd(activity);
                        fullScreenVideoAdMap.remove(placementId);
                    }
                }
            });
        }
    }

    /**
     * Becomes false once every loaded ad has been shown, because showing removes the entry.
     */
    public boolean IsInterstitialReady(){
        return fullScreenVideoAdMap.size() > 0;
    }

    /**
     * Checks one id: true only between its load and its show.
     */
    public boolean IsInterstitialReadyWithAdUnitId(String adId){
        return fullScreenVideoAdMap.get(adId) != null;
    }

    public void requestRewardedVideoAd(String ids)
    {
        LogUtil.e(TAG,"requestRewardedVideoAd " + ids);
        //请求激励视频广告，多个广告位以"|"分隔
        if (ids.contains("|")) {
            String[] idsArr = ids.split("\\|");
            // Like fullScreenIds, this is replaced only by multi-id requests; a lone id keeps the
            // earlier order.
            rewardVideoIds = idsArr;
            for (String id : idsArr) {
                requestRewardedVideo(id);
            }
        } else {
            requestRewardedVideo(ids);
        }
    }

    /**
     * Same flow as requestInterstitial, but it loads a rewarded video and stores it in
     * rewardVideoAdMap.
     */
    private void requestRewardedVideo(final String placementId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        //加载广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG,"SDKBURewardVideoDidFailToLoad " + code + " "+ message);
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBURewardVideoDidFailToLoad", placementId + "");
            }
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                LogUtil.e(TAG,"onRewardVideoAdLoad " + placementId);
                // A reload of the same id replaces the stored ad before Unity is told it loaded.
                rewardVideoAdMap.put(placementId,ttRewardVideoAd);
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBURewardVideoDidLoad", placementId);
                //设置激励视频广告交互回调
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.e(TAG,"onAdShow "+placementId);
                        // The rewarded open event is named DidShow, while the interstitials use
                        // DidOpen.
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBURewardVideoDidShow", placementId);
                    }
                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.e(TAG,"onAdVideoBarClick "+placementId);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBURewardVideoDidClick", placementId);
                    }
                    @Override
                    public void onAdClose() {
                        LogUtil.e(TAG,"onAdClose "+placementId);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBURewardVideoDidClose", placementId);
                    }
                    @Override
                    public void onVideoComplete() {
                        LogUtil.e(TAG,"onVideoComplete "+placementId);
                        // The reward is signalled when playback completes. onRewardVerify below is
                        // empty, so its amount and name never reach Unity.
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBURewardVideoDidReward", placementId);
                    }
                    @Override
                    public void onVideoError() {
                        LogUtil.e(TAG,"onVideoError ");
                        // A playback error is sent under the load-failure method name with the
                        // same placement-id argument, so Unity cannot tell it apart from a failed
                        // load.
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBURewardVideoDidFailToLoad", placementId);
                    }
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    }
                    @Override
                    public void onSkippedVideo() {
                    }
                });
            }
            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    /**
     * True when any rewarded ad is loaded; the overload below checks one id.
     */
    public boolean isRewardedVideoReady(){
        return rewardVideoAdMap.size() > 0;
    }

    public boolean isRewardedVideoReady(String adId){
        return rewardVideoAdMap.get(adId) != null;
    }

    /**
     * Shows at most one rewarded ad, following rewardVideoIds when one of its ids is loaded.
     */
    public void showRewardedVideoAd()
    {
        LogUtil.e(TAG,"showRewardedVideoAd");
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // disjoint is true when no recorded id is currently loaded. In that case the
                    // first HashMap entry is shown instead.
                    if (rewardVideoIds == null || rewardVideoIds.length <= 0
                            || Collections.disjoint(rewardVideoAdMap.keySet(), Arrays.asList(rewardVideoIds)))
                    {
                        for (Map.Entry<String, TTRewardVideoAd> entry : rewardVideoAdMap.entrySet()) {
                            if (entry != null){
                                entry.getValue().showRewardVideoAd(activity);
                                // The break right after removal stops iteration over a map that
                                // has just changed.
                                rewardVideoAdMap.remove(entry.getKey());
                                break;
                            }
                        }
                    }
                    else
                    {
                        // For example, with rewardVideoIds [x, y] where only y is loaded, x is
                        // passed over and y is shown and removed.
                        for (String id : rewardVideoIds) {
                            if (id != null && rewardVideoAdMap.get(id) != null){
                                rewardVideoAdMap.get(id).showRewardVideoAd(activity);
                                rewardVideoAdMap.remove(id);
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Unknown ids and a null activity are both ignored without any message to Unity.
     */
    public void showRewardedVideoAd(final String placementId)
    {
        LogUtil.e(TAG,"showRewardedVideoAd " + placementId);
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The ad is fetched and removed on the UI thread. Two quick calls with the
                    // same id therefore show it once, because the second call finds nothing.
                    TTRewardVideoAd ad = rewardVideoAdMap.get(placementId);
                    if (ad != null){
                        ad.showRewardVideoAd(activity);
                        rewardVideoAdMap.remove(placementId);
                    }
                }
            });
        }
    }
}
