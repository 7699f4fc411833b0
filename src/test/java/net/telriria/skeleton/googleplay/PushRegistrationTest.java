/*
 * Checks push registration on a Robolectric activity whose native calls are shadowed. A local
 * MockWebServer on the registration URL's port receives the registration POST, and the tests read
 * its headers and form fields, then the notification id that JniUtil reports afterwards. setUp
 * waits for leftover AsyncTasks before the server listens and makes later AsyncTasks run inline,
 * so each test sees only its own requests. The tests also cover an error answer, a token refresh
 * through the instance-ID service, and an incoming FCM message.
 */
package net.telriria.skeleton.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings.Secure;

import com.google.firebase.iid.FirebaseInstanceId;

import java.net.InetAddress;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.telriria.skeleton.AppActivity;
import net.telriria.skeleton.NativeGame;
import net.telriria.skeleton.common.JniUtil;
import net.telriria.skeleton.googleplay.fcm.MyFcmListenerService;
import net.telriria.skeleton.googleplay.fcm.MyInstanceIDListenerService;
import net.telriria.skeleton.googleplay.fcm.MyRemoteRegistrar;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.Jni.class)
public class PushRegistrationTest {
    /**
     * JUnit builds a new instance for each test, so every test starts and shuts down its own
     * server on the same fixed port.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // registrations that earlier tests' activities started end before this server listens
        while (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            Thread.sleep(10);
        }
        // the registration server is on this machine, at the URL the build sets
        server.start(InetAddress.getByName("127.0.0.1"), HttpUrl.get(Settings.GCM_REGISTRATION_URL).port());
        // From here AsyncTask bodies run directly on the calling thread instead of in a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Gives the device a fixed ANDROID_ID before any activity is built, so values derived from
        // the device are the same in every run.
        Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Secure.ANDROID_ID, "a1b2c3");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Decodes the url-encoded POST body by appending it as the query of a placeholder URL, so
     * HttpUrl splits the fields. For example, the body "app_id=app-1&platform=android" gives
     * queryParameter("platform") = "android". Reading the body consumes its buffer, so call this
     * once per request.
     */
    private static HttpUrl form(RecordedRequest request) {
        return HttpUrl.get("http://form/?" + request.getBody().readUtf8());
    }

    @Test
    public void firstCreateRegistersTheTokenOnce() throws Exception {
        // A 201 answer counts as success, which is why the token is stored and checked at the end.
        server.enqueue(new MockResponse().setResponseCode(201));
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The token is read after setup, when the activity has already sent it.
        String token = FirebaseInstanceId.getInstance().getToken();

        // takeRequest gives null after 5 seconds without a request, so the next line then fails
        // with a NullPointerException instead of an assertion.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/api/app/gcm", request.getPath());
        assertEquals("application/vnd-v1.0+json", request.getHeader("Accept"));
        assertEquals("Skeleton/1.0 (android " + Build.VERSION.SDK_INT + ")", request.getHeader("User-Agent"));
        HttpUrl form = form(request);
        assertEquals("app-1", form.queryParameter("app_id"));
        assertEquals("android", form.queryParameter("platform"));
        assertEquals(JniUtil.jniGetTimeZoneOffset(), form.queryParameter("tz"));
        assertEquals(JniUtil.jniGetUUID(), form.queryParameter("hid"));
        assertEquals(token, form.queryParameter("regid"));
        assertEquals("net.telriria.skeleton", form.queryParameter("pak"));
        assertEquals("1.0", form.queryParameter("ver"));
        assertEquals("1", form.queryParameter("build"));
        assertEquals("en", form.queryParameter("lang"));
        assertEquals(token, JniUtil.jniGetNotificationId());

        // Registering the same token again sends no second request, so the count stays at 1.
        MyRemoteRegistrar.registerToken(activity, token);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void errorAnswerStoresNothing() throws Exception {
        // A 500 answer still means a request was sent, but the notification id stays the empty
        // string.
        server.enqueue(new MockResponse().setResponseCode(500));
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS) != null);
        assertEquals("", JniUtil.jniGetNotificationId());
    }

    @Test
    public void tokenRefreshRegistersTheCurrentToken() throws Exception {
        // MockWebServer hands out queued answers in order: the 503 goes to the activity's
        // registration at create, and the 200 goes to the refresh started by the service.
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setResponseCode(200));
        Robolectric.buildActivity(AppActivity.class).setup();
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);

        // Discards the failed first request, so the next takeRequest reads the refresh.
        server.takeRequest(5, TimeUnit.SECONDS);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, form(server.takeRequest(5, TimeUnit.SECONDS)).queryParameter("regid"));
        assertEquals(token, JniUtil.jniGetNotificationId());
    }

    @Test
    public void pushMessageIsHandled() {
        // Builds the intent in the shape FCM delivers, with the messaging action, a message id, a
        // sender and one custom data field.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("google.message_id", "m-1").putExtra("from", "sender").putExtra("gift", "gold");
        ServiceController<MyFcmListenerService> controller =
                Robolectric.buildService(MyFcmListenerService.class, message).create().startCommand(0, 1);
        // The service has to stop itself once the message is handled.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
