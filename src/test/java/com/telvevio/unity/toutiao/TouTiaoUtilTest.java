/*
 * Robolectric tests drive TouTiaoUtil through its public calls, as a Unity script would, and check
 * the messages it sends to Unity. Those messages land in ShadowLog under the tag "Unity" as
 * GameObject.Method(argument) strings. Each test first calls start(), which runs initTT and then
 * idles the main looper, because a request made before that queued init runs fails to load.
 * unity() returns the log and then clears it, so each assertion sees only the messages sent since
 * the previous read. click() and close() act on the newest dialog, where a shown ad appears.
 */
package com.telvevio.unity.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Drives TouTiaoUtil as Unity does and reads what Unity is sent. */
@RunWith(RobolectricTestRunner.class)
public class TouTiaoUtilTest {
    private Activity activity;
    private TouTiaoUtil plugin;

    @Before
    public void setUp() throws Exception {
        // Plugin and SDK state is static and outlives a test.
        TouTiaoUtil.enableDebug = false;
        // TTAdSdk keeps its config in a static field, and every load checks that field, so nulling
        // it through reflection makes each test start with no SDK init.
        Field config = TTAdSdk.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
        // setup() takes the activity through create, start and resume, so it can host the ad
        // dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new TouTiaoUtil();
    }

    private void start() {
        plugin.initTT(activity, "Ads", "5001");
        // Without this idle, initTT's queued work has not run, and the first request would get a
        // DidFailToLoad message.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The Unity messages sent since the last call, and forgets them. */
    private static List<String> unity() {
        List<String> messages = logs("Unity");
        // ShadowLog.clear() drops every tag, not only "Unity", so a logs() call made after unity()
        // sees no earlier lines.
        ShadowLog.clear();
        return messages;
    }

    private static void click() {
        // A shown ad is a dialog whose content holds a single view, so clicking child 0 fires the
        // ad's click callback.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        content.getChildAt(0).performClick();
    }

    private static void close() {
        ShadowDialog.getLatestDialog().dismiss();
        // The dismiss listener is delivered through the main looper, so idling is what makes the
        // close message arrive before the test reads the log.
        idle();
    }

    @Test
    public void initPostsSdkInitWithAppIdAndLabel() {
        plugin.enableDebugLog(true);
        plugin.initTT(activity, "Ads", "5001");
        plugin.requestRewardedVideoAd("r1");
        // This request comes before idle(), so init has not run and the load fails; init's debug
        // line only appears in the log after idle().
        assertEquals(Arrays.asList("Ads.SDKBURewardVideoDidFailToLoad(r1)"), unity());
        idle();
        assertEquals(Arrays.asList("init appId=5001 appName=Telvevio Game"), logs("TTAdSdk"));
        plugin.requestRewardedVideoAd("r1");
        assertEquals(Arrays.asList("Ads.SDKBURewardVideoDidLoad(r1)"), unity());
    }

    @Test
    public void debugLogWritesOnlyWhileOn() {
        start();
        plugin.requestRewardedVideoAd("r1");
        // setUp turned debug logging off, so a load writes nothing under the plugin's tag.
        assertTrue(logs("TouTiaoUtil").isEmpty());
        plugin.enableDebugLog(true);
        plugin.requestRewardedVideoAd("r2");
        assertEquals(Arrays.asList("requestRewardedVideoAd r2", "onRewardVideoAdLoad r2"), logs("TouTiaoUtil"));
    }

    @Test
    public void staticInterstitialLoadsEachIdAndFailsAnEmptyOne() {
        start();
        assertFalse(plugin.isStaticInterstitialReady());
        // The double bar leaves an empty id between s1 and s2; it fails on its own, and the ids on
        // either side still load in their written order.
        plugin.requestStaticInterstitialAd("s1||s2");
        assertEquals(Arrays.asList("Ads.SDKBUStaticInterstitialDidLoad(s1)",
                "Ads.SDKBUStaticInterstitialDidFailToLoad()", "Ads.SDKBUStaticInterstitialDidLoad(s2)"), unity());
        assertTrue(plugin.isStaticInterstitialReady());
        assertTrue(plugin.isStaticInterstitialReadyWithAdUnitId("s2"));
        assertFalse(plugin.isStaticInterstitialReadyWithAdUnitId(""));
    }

    @Test
    public void staticInterstitialStaysReadyOnScreenAndLeavesOnDismiss() {
        start();
        plugin.requestStaticInterstitialAd("s1");
        unity();
        // An id with no loaded ad shows nothing and sends nothing.
        plugin.showStaticInterstitialAdWithAdUnitId("other");
        assertTrue(unity().isEmpty());
        plugin.showStaticInterstitialAd();
        assertTrue(plugin.isStaticInterstitialReadyWithAdUnitId("s1"));
        click();
        close();
        assertEquals(Arrays.asList("Ads.SDKBUStaticInterstitialDidOpen(s1)",
                "Ads.SDKBUStaticInterstitialDidClick(s1)", "Ads.SDKBUStaticInterstitialDidClose(s1)"), unity());
        assertFalse(plugin.isStaticInterstitialReady());
    }

    @Test
    public void fullScreenVideoLoadsByListAndById() {
        start();
        plugin.requestInterstitialAd("f1|f2");
        plugin.requestInterstitial("f3");
        assertEquals(Arrays.asList("Ads.SDKBUInterstitialDidLoad(f1)", "Ads.SDKBUInterstitialDidLoad(f2)",
                "Ads.SDKBUInterstitialDidLoad(f3)"), unity());
        assertTrue(plugin.IsInterstitialReady());
        assertTrue(plugin.IsInterstitialReadyWithAdUnitId("f3"));
    }

    @Test
    public void fullScreenVideoShowsInRequestOrderAndOnlyOnce() {
        start();
        // Listed ids keep their request order, so f2 is shown before f1.
        plugin.requestInterstitialAd("f2|f1");
        plugin.requestInterstitialAd("f3");
        unity();
        plugin.showInterstitialAd();
        click();
        close();
        assertEquals(Arrays.asList("Ads.SDKBUInterstitialDidOpen(f2)", "Ads.SDKBUInterstitialDidClick(f2)",
                "Ads.SDKBUInterstitialDidClose(f2)"), unity());
        assertFalse(plugin.IsInterstitialReadyWithAdUnitId("f2"));
        plugin.ShowInterstitialAdWithAdUnitId("f1");
        assertEquals(Arrays.asList("Ads.SDKBUInterstitialDidOpen(f1)"), unity());
        // With no listed id left, a later single-id request's ad is shown.
        plugin.showInterstitialAd();
        assertEquals(Arrays.asList("Ads.SDKBUInterstitialDidOpen(f3)"), unity());
        // f3 was already shown by the previous call, so showing it by id sends nothing.
        plugin.ShowInterstitialAdWithAdUnitId("f3");
        assertTrue(unity().isEmpty());
        assertFalse(plugin.IsInterstitialReady());
    }

    @Test
    public void rewardedVideoLoadsEachId() {
        start();
        plugin.requestRewardedVideoAd("r1|r2");
        assertEquals(Arrays.asList("Ads.SDKBURewardVideoDidLoad(r1)", "Ads.SDKBURewardVideoDidLoad(r2)"), unity());
        assertTrue(plugin.isRewardedVideoReady());
        assertTrue(plugin.isRewardedVideoReady("r2"));
        assertFalse(plugin.isRewardedVideoReady("r3"));
    }

    @Test
    public void rewardedVideoRewardsInRequestOrderThenOtherIds() {
        start();
        plugin.requestRewardedVideoAd("r2|r1");
        plugin.requestRewardedVideoAd("r3");
        unity();
        plugin.showRewardedVideoAd();
        click();
        close();
        // DidReward is sent at show time, before DidClick, because click() only runs after the
        // show call returns.
        assertEquals(Arrays.asList("Ads.SDKBURewardVideoDidShow(r2)", "Ads.SDKBURewardVideoDidReward(r2)",
                "Ads.SDKBURewardVideoDidClick(r2)", "Ads.SDKBURewardVideoDidClose(r2)"), unity());
        assertFalse(plugin.isRewardedVideoReady("r2"));
        plugin.showRewardedVideoAd();
        assertEquals("Ads.SDKBURewardVideoDidShow(r1)", unity().get(0));
        plugin.showRewardedVideoAd();
        assertEquals("Ads.SDKBURewardVideoDidShow(r3)", unity().get(0));
    }

    @Test
    public void rewardedVideoPlaybackErrorSendsFailToLoad() {
        start();
        plugin.requestRewardedVideoAd("r1");
        unity();
        // A finishing activity makes the rewarded video report a playback error, which reaches
        // Unity as DidFailToLoad and not as a show.
        activity.finish();
        plugin.showRewardedVideoAd("r1");
        assertEquals(Arrays.asList("Ads.SDKBURewardVideoDidFailToLoad(r1)"), unity());
    }
}
