/*
 * Drives AnalyticsMatomo against a local MockWebServer and reads each tracking hit from the query
 * of the request it receives. The download hit that configure sends first is taken by
 * configuredMatomo, so later nextHit calls return the hits from each test's own calls, in order.
 * FirebaseAnalyticsPlugin is checked instead through the lines it logs under the tag
 * "FirebaseAnalytics", which ShadowLog captures.
 */
package net.telriria.skeleton.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings.Secure;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.telriria.skeleton.AppActivity;
import net.telriria.skeleton.common.JniUtil;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final MockWebServer matomo = new MockWebServer();
    private AppActivity activity;
    /**
     * Filled by configuredMatomo, and read by the test that checks the download hit.
     */
    private HttpUrl downloadHit;

    @Before
    public void setUp() throws Exception {
        Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Secure.ANDROID_ID, "a1b2c3");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        QueueDispatcher answers = new QueueDispatcher();
        // When the queue is empty, the fail-fast answer is returned at once, so every hit gets a
        // 204 without an answer being queued for each one.
        answers.setFailFast(new MockResponse().setResponseCode(204));
        matomo.setDispatcher(answers);
        matomo.start();
    }

    @After
    public void tearDown() throws Exception {
        matomo.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HttpUrl nextHit() throws Exception {
        // takeRequest gives null after 5 seconds, so a hit that is never sent fails here with a
        // NullPointerException. getRequestUrl includes the query that the assertions read.
        return matomo.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
    }

    // configures a tracker and takes the download hit that it sends first
    private AnalyticsMatomo configuredMatomo() throws Exception {
        AnalyticsMatomo analytics = new AnalyticsMatomo(activity);
        // The tracker URL points at this server's /matomo.php, and the site ID 7 comes back as the
        // idsite parameter "7".
        analytics.configure(new JSONObject().put("URL", matomo.url("/matomo.php").toString()).put("ID", 7));
        idle();
        downloadHit = nextHit();
        return analytics;
    }

    @Test
    public void matomoConfigureTracksTheDownloadForThisDevice() throws Exception {
        configuredMatomo();
        HttpUrl hit = downloadHit;
        assertEquals("/matomo.php", hit.encodedPath());
        assertEquals("7", hit.queryParameter("idsite"));
        assertEquals("1", hit.queryParameter("rec"));
        assertEquals(JniUtil.jniGetUUID(), hit.queryParameter("uid"));
        assertEquals("http://net.telriria.skeleton:1", hit.queryParameter("download"));
    }

    @Test
    public void matomoEventsAndScreensAreScreenHits() throws Exception {
        AnalyticsMatomo analytics = configuredMatomo();
        Hashtable<String, String> vars = new Hashtable<>();
        vars.put("level", "3");
        analytics.logEvent("LevelUp", vars);
        // A null variables table is accepted and still produces a hit.
        analytics.logEvent("Start", null);
        analytics.trackScreen("Shop");
        idle();

        HttpUrl event = nextHit();
        assertEquals("LevelUp", event.queryParameter("action_name"));
        assertEquals("http://net.telriria.skeleton/LevelUp", event.queryParameter("url"));
        // The custom variables arrive as JSON under "cvar", with the single variable in slot "1"
        // as a [name, value] pair.
        assertEquals(new JSONArray().put("level").put("3").toString(),
                new JSONObject(event.queryParameter("cvar")).getJSONArray("1").toString());
        assertEquals("Start", nextHit().queryParameter("action_name"));
        HttpUrl screen = nextHit();
        assertEquals("Shop", screen.queryParameter("action_name"));
        // A screen hit uses the package URL with only a trailing slash, while an event hit appends
        // the event name.
        assertEquals("http://net.telriria.skeleton/", screen.queryParameter("url"));
    }

    @Test
    public void matomoErrorIsAnExceptionEvent() throws Exception {
        AnalyticsMatomo analytics = configuredMatomo();
        analytics.logError("E42", "disk full");
        idle();
        HttpUrl hit = nextHit();
        assertEquals("Exception", hit.queryParameter("e_c"));
        // Only the ":E42" ending of the action is checked, because whatever comes before it is not
        // fixed by this test.
        assertTrue(hit.queryParameter("e_a").endsWith(":E42"));
        assertEquals("disk full", hit.queryParameter("e_n"));
        assertEquals("0", hit.queryParameter("e_v"));
    }

    @Test
    public void matomoPurchaseIsAnOrderAndNeedsEveryField() throws Exception {
        AnalyticsMatomo analytics = configuredMatomo();
        // The first purchase has no currency and sends no hit, so the first hit taken is the order
        // for T-2.
        analytics.trackPurchase(new JSONObject().put("sku", "gems").put("tid", "T-1").put("total", 199));
        analytics.trackPurchase(new JSONObject().put("sku", "gems").put("tid", "T-2").put("currency", "EUR").put("total", 499));
        idle();
        HttpUrl order = nextHit();
        assertEquals("T-2", order.queryParameter("ec_id"));
        // A total of 499 is sent as the revenue "4.99".
        assertEquals("4.99", order.queryParameter("revenue"));
        // Each item is [sku, name, category, price, quantity]. Here the name and category are
        // empty and the quantity is 1.
        assertEquals(new JSONArray().put(new JSONArray().put("gems").put("").put("").put("4.99").put(1)).toString(),
                order.queryParameter("ec_items"));
    }

    @Test
    public void firebaseEventsErrorsAndScreensReachFirebase() {
        FirebaseAnalyticsPlugin analytics = new FirebaseAnalyticsPlugin(activity);
        Hashtable<String, String> params = new Hashtable<>();
        params.put("level", "3");
        analytics.logEvent("LevelUp", params);
        analytics.logEvent("Start", null);
        analytics.logError("E42", "disk full");
        analytics.trackScreen("Shop");
        idle();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            logged.add(item.msg);
        }
        // One log line is expected for each of the four calls, in the order they were made.
        assertEquals(4, logged.size());
        assertEquals("logEvent: LevelUp Bundle[{level=3}]", logged.get(0));
        assertEquals("logEvent: Start Bundle[{}]", logged.get(1));
        assertTrue(logged.get(2).startsWith("logEvent: ERROR "));
        // The error is logged as an ERROR event whose bundle holds id and message. Its keys are
        // checked with contains, so their order inside the bundle does not matter.
        assertTrue(logged.get(2).contains("id=E42") && logged.get(2).contains("message=disk full"));
        assertEquals("setCurrentScreen: Shop", logged.get(3));
    }
}
