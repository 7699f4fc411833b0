/*
 * Exercises the ad plugins on a real activity, with NativeGame.Ads shadowing the native side so
 * that every callback into the game is recorded as a string in NativeGame.calls. Ad work is posted
 * to the main looper, so each step calls idle() or idleFor before it checks views or calls. The
 * tests cover AdMob banners, interstitials and rewarded ads, failed loads while offline, and
 * test-device setup. They also cover the Amazon banner refresh timer, plugins that never have an
 * ad, and how AdsWrapper places an ad in its own window.
 */
package net.telriria.skeleton.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings.Secure;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.time.Duration;
import java.util.Arrays;

import net.telriria.skeleton.AppActivity;
import net.telriria.skeleton.NativeGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.Ads.class)
public class AdsTest {
    /**
     * Each recorded ads callback starts with "ads", the plugin class in slash form and a space.
     * The tests append a code and a message, as in ADMOB + "11 Success".
     */
    private static final String ADMOB = "ads net/telriria/skeleton/plugins/AdsAdmob ";
    private static final String AMAZON = "ads net/telriria/skeleton/plugins/AmazonAds ";

    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Drops the calls made while the activity started, so each test compares only the calls
        // its own steps cause.
        NativeGame.calls.clear();
    }

    private static void idle() {
        // Runs every task that is already due on the main looper. Posted ad callbacks and view
        // changes are not seen until this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the ad view of the given class in the main layout, or null
    private static View adView(Class<?> type) {
        // Only direct children of the main layout are searched, so a view nested in another
        // container, or in its own window, gives null.
        RelativeLayout layout = PluginWrapper.getMainLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (type.isInstance(layout.getChildAt(i))) {
                return layout.getChildAt(i);
            }
        }
        return null;
    }

    private static int rule(View view, int verb) {
        // getRules() is indexed by verb and holds RelativeLayout.TRUE (-1) for a rule that is set
        // and 0 for one that is not.
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules()[verb];
    }

    private static JSONObject admobConfig() throws Exception {
        return new JSONObject().put("AppID", "ca-app").put("BannerAdID", "banner").put("BannerSize", 1)
                .put("InterstitialAdID", "interstitial").put("RewardedAdID", "rewarded");
    }

    @Test
    public void admobBannerIsShownWhereAskedHiddenAndDestroyed() throws Exception {
        AdsAdmob ads = new AdsAdmob(activity);
        // Before configure there is no banner id, so showBanner returns false.
        assertFalse(ads.showBanner(AdsWrapper.POS_TOP));
        ads.configure(admobConfig());
        idle();
        assertTrue(ads.showBanner(AdsWrapper.POS_TOP));
        idle();
        View banner = adView(com.google.android.gms.ads.AdView.class);
        assertEquals(RelativeLayout.TRUE, rule(banner, RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Exactly one callback is expected: the banner load success, code 11.
        assertEquals(Arrays.asList(ADMOB + "11 Success"), NativeGame.calls);

        ads.hideBanner();
        idle();
        // Hiding keeps the view in the layout and only sets it to GONE. destroyBanner then removes
        // it, so adView returns null.
        assertEquals(View.GONE, banner.getVisibility());
        ads.destroyBanner();
        idle();
        assertNull(adView(com.google.android.gms.ads.AdView.class));
    }

    @Test
    public void admobInterstitialLoadsShowsAndCloses() throws Exception {
        AdsAdmob ads = new AdsAdmob(activity);
        ads.configure(admobConfig());
        idle();
        // Nothing has been precached yet, so showing fails.
        assertFalse(ads.showInterstitial());
        assertTrue(ads.precacheInterstitial());
        idle();
        assertTrue(ads.isInterstitialReady());
        assertTrue(ads.showInterstitial());
        idle();
        // An interstitial is used up by one show and must be precached again.
        assertFalse(ads.isInterstitialReady());
        // The expected order is load success (21), opened (23), then closed (24).
        assertEquals(Arrays.asList(ADMOB + "21 success", ADMOB + "23 opened", ADMOB + "24 closed"), NativeGame.calls);
    }

    @Test
    public void admobRewardedVideoGrantsItsReward() throws Exception {
        AdsAdmob ads = new AdsAdmob(activity);
        ads.configure(admobConfig());
        idle();
        assertTrue(ads.precacheRewarded());
        idle();
        assertTrue(ads.isRewardedReady());
        assertTrue(ads.showRewarded());
        idle();
        // The reward arrives as code 39 with its JSON payload, before the close callback (34).
        assertEquals(Arrays.asList(ADMOB + "31 Success", ADMOB + "39 {\"currency\": \"coins\", \"amount\": 10}",
                ADMOB + "34 closed"), NativeGame.calls);
    }

    @Test
    public void admobLoadsFailOfflineWithTheReason() throws Exception {
        AdsAdmob ads = new AdsAdmob(activity);
        ads.configure(admobConfig());
        idle();
        // A null active network makes every load fail. Each ad kind reports its own failure code
        // (12, 22, 32) with the reason "Network Error".
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ads.showBanner(AdsWrapper.POS_BOTTOM);
        ads.precacheInterstitial();
        ads.precacheRewarded();
        idle();
        assertEquals(Arrays.asList(ADMOB + "12 Network Error", ADMOB + "22 Network Error", ADMOB + "32 Network Error"),
                NativeGame.calls);
        assertFalse(ads.isInterstitialReady());
    }

    @Test
    public void admobConfigureSetsTestDevicesAndDropsMissingAdKinds() throws Exception {
        Secure.putString(activity.getContentResolver(), Secure.ANDROID_ID, "a1b2c3");
        AdsAdmob ads = new AdsAdmob(activity);
        // The two ids are separated by '|'. The assertion below holds only if one of them matches
        // this device, whose ANDROID_ID is fixed just above.
        ads.configure(admobConfig().put("TestDevices", "OTHER|3C086F596B4AEE58E1D71B3626FEFC87"));
        idle();
        assertTrue(ads.CreateRequest().isTestDevice(activity));

        // A second configure replaces the first: with no TestDevices, BannerAdID or
        // InterstitialAdID, the test devices are gone and banners and interstitials are refused,
        // while rewarded ads still precache.
        ads.configure(new JSONObject().put("AppID", "ca-app").put("RewardedAdID", "rewarded"));
        idle();
        assertFalse(ads.CreateRequest().isTestDevice(activity));
        assertFalse(ads.showBanner(AdsWrapper.POS_TOP));
        assertFalse(ads.precacheInterstitial());
        assertTrue(ads.precacheRewarded());
    }

    @Test
    public void amazonBannerAndInterstitial() throws Exception {
        AmazonAds ads = new AmazonAds(activity);
        // An unconfigured Amazon plugin refuses to precache.
        assertFalse(ads.precacheInterstitial());
        // a refresh out of 30..60 seconds becomes 45
        ads.configure(new JSONObject().put("AppID", "amzn").put("TestMode", "true").put("BannerRefresh", 90));
        idle();
        assertTrue(ads.showBanner(AdsWrapper.POS_BOTTOM));
        idle();
        View banner = adView(com.amazon.device.ads.AdLayout.class);
        assertEquals(RelativeLayout.TRUE, rule(banner, RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // With the refresh at 45 seconds, advancing 45 seconds fires exactly one reload, which
        // gives the second "11 success".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals(Arrays.asList(AMAZON + "11 success", AMAZON + "11 success"), NativeGame.calls);
        ads.hideBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        ads.destroyBanner();
        idle();
        assertNull(adView(com.amazon.device.ads.AdLayout.class));

        // Drops the banner callbacks, so the list below holds only interstitial events.
        NativeGame.calls.clear();
        assertTrue(ads.precacheInterstitial());
        idle();
        assertTrue(ads.isInterstitialReady());
        assertTrue(ads.showInterstitial());
        idle();
        // Unlike AdMob, no "opened" callback is expected here, only load success (21) and close
        // (24).
        assertEquals(Arrays.asList(AMAZON + "21 success", AMAZON + "24 closed"), NativeGame.calls);
        // Amazon offers no rewarded ads. The || chain fails the assertion if any of the three
        // calls returns true.
        assertFalse(ads.precacheRewarded() || ads.isRewardedReady() || ads.showRewarded());
    }

    @Test
    public void amazonBannerRefreshOutlastsAHideAndAFailedLoad() throws Exception {
        AmazonAds ads = new AmazonAds(activity);
        // A BannerRefresh of 30 lies inside 30..60, so it is kept and each idleFor(30) below
        // reaches the next refresh.
        ads.configure(new JSONObject().put("AppID", "amzn").put("BannerRefresh", 30));
        idle();
        ads.showBanner(AdsWrapper.POS_TOP);
        idle();
        ads.hideBanner();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ads.showBanner(AdsWrapper.POS_TOP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the connection can be restored after the offline step.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The refresh timer survives both the hide and the failed load: the network error while
        // offline is followed by a success once the network is back.
        assertEquals(Arrays.asList(AMAZON + "11 success", AMAZON + "11 success", AMAZON + "12 Network Error",
                AMAZON + "11 success"), NativeGame.calls);
    }

    @Test
    public void chartboostTapjoyAndVungleHaveNothingToShow() throws Exception {
        Plugin[] plugins = {new AdsChartboost(activity), new AdsTapjoy(activity), new AdsVungle(activity)};
        for (Plugin plugin : plugins) {
            AdsInterface ads = (AdsInterface) plugin;
            // An empty configuration is accepted, and every call afterwards still reports that no
            // ad is available.
            ads.configure(new JSONObject());
            assertFalse(ads.showBanner(AdsWrapper.POS_TOP) || ads.precacheInterstitial() || ads.isInterstitialReady()
                    || ads.showInterstitial() || ads.precacheRewarded() || ads.isRewardedReady() || ads.showRewarded());
            // Each plugin's log tag is its simple class name.
            assertEquals(plugin.getClass().getSimpleName(), plugin.getLogTag());
        }
        idle();
        // None of the three plugins calls back into the game, even after the main looper runs.
        assertEquals(0, NativeGame.calls.size());
    }

    @Test
    public void adViewInItsOwnWindowAndPointsToTheGame() {
        View view = new View(activity);
        // The view goes into a window of its own through the WindowManager instead of the main
        // layout. POS_TOP_RIGHT maps to the gravity TOP|RIGHT.
        AdsWrapper.addAdView(activity.getWindowManager(), view, AdsWrapper.POS_TOP_RIGHT);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.RIGHT, params.gravity);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, params.type);

        // Reward points reach the game as "points", the plugin class in slash form, then the
        // amount.
        AdsWrapper.onPlayerGetPoints(new AdsVungle(activity), 5);
        assertEquals(Arrays.asList("points net/telriria/skeleton/plugins/AdsVungle 5"), NativeGame.calls);
    }
}
