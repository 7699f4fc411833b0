/*
 * Robolectric tests of the share plugins. ShareNative wraps an ACTION_SEND intent in a chooser.
 * ShareImageFile copies a file or asset into the cache and returns its FileProvider URI.
 * ShareFacebook and ShareTwitter each target one installed app and report every outcome to the
 * native side, which the NativeGame.Share shadow records. Each test starts from a fresh resumed
 * AppActivity.
 */
package net.telriria.skeleton;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import net.telriria.skeleton.common.ShareImageFile;
import net.telriria.skeleton.plugins.ShareFacebook;
import net.telriria.skeleton.plugins.ShareNative;
import net.telriria.skeleton.plugins.ShareTwitter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.Share.class)
public class ShareTest {
    /**
     * The provider URI expected for the cached copy named share.jpg.
     */
    private static final String SHARE_JPG = "content://net.telriria.skeleton.fileprovider/cache/share.jpg";

    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        NativeGame.calls.clear();
        // FileProvider keeps the roots of the first test's data folder
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private static void idle() {
        // Runs everything posted to the main looper so far; the plugins post their work, so
        // results exist only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // plays an installed app that takes ACTION_SEND of the given type
    private void installSendActivity(String packageName, String type) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        // Registers the component and its filter with the shadow package manager, so ACTION_SEND
        // queries of that type resolve to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void nativeShareOpensTheChooser() throws Exception {
        ShareNative plugin = new ShareNative(activity);
        plugin.share(new JSONObject().put("text", "Hi").put("url", "https://telriria.net").put("subject", "Look")
                .put("image", "splash.jpg"));
        idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hi", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Look", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // An image parameter naming an asset ends up as the URI of the cached copy.
        assertEquals(Uri.parse(SHARE_JPG), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", send.getType());

        plugin.share(new JSONObject().put("text", "Again"));
        idle();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Without a subject, the chooser uses the app's share_subject string, which JniUtilTest
        // reads as "Share via".
        assertEquals("Share via", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // text alone is offered to the apps that take text
        assertEquals("text/plain", send.getType());
        plugin.share(new JSONObject().put("text", "Bad").put("url", "not a url"));
        idle();
        // A url that is not a link stops the share: no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void imageFileOrAssetBecomesTheSharedCopy() throws Exception {
        File image = new File(activity.getFilesDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Three known bytes let the copy be compared byte for byte.
            out.write(new byte[] {1, 2, 3});
        }
        File shared = new File(activity.getCacheDir(), "share.jpg");
        // createUri copies the file to share.jpg in the cache and returns its provider URI.
        assertEquals(Uri.parse(SHARE_JPG), ShareImageFile.createUri(activity, image.getPath()));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(shared.toPath()));

        // A bare name is read from the app's assets, src/test/assets here, and overwrites the
        // earlier share.jpg.
        ShareImageFile.createUri(activity, "splash.jpg");
        assertArrayEquals(Files.readAllBytes(new File("src/test/assets/splash.jpg").toPath()), Files.readAllBytes(shared.toPath()));
    }

    @Test
    public void facebookShareReportsEachResult() throws Exception {
        ShareFacebook plugin = new ShareFacebook(activity);
        JSONObject params = new JSONObject().put("url", "https://telriria.net");
        // This first share runs before any matching app is installed, so it reports an error.
        plugin.share(params);
        idle();
        installSendActivity("com.facebook.katana", "text/plain");
        // Each result goes back with the plugin's own request code: RESULT_OK (-1) is reported as
        // 0, RESULT_CANCELED (0) as 2, and any other code, such as 5, as 1 with a retry message.
        for (int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED, 5}) {
            plugin.share(params);
            idle();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals("com.facebook.katana", started.intent.getComponent().getPackageName());
            assertEquals("https://telriria.net", started.intent.getStringExtra(Intent.EXTRA_TEXT));
            activity.onActivityResult(started.requestCode, result, null);
        }
        // Each expected entry holds "share", the plugin's class path with slashes, the result code
        // and the JSON.
        String plugin_ = "share net/telriria/skeleton/plugins/ShareFacebook ";
        assertEquals(Arrays.asList(plugin_ + "1 {\"error\": \"Facebook app is not installed\"}", plugin_ + "0 {}",
                plugin_ + "2 {}", plugin_ + "1 {\"error\": \"Please try again later\"}"), NativeGame.calls);
    }

    @Test
    public void twitterShareSendsTextLinkAndImage() throws Exception {
        ShareTwitter plugin = new ShareTwitter(activity);
        JSONObject params = new JSONObject().put("text", "Hi").put("url", "https://telriria.net").put("image", "splash.jpg");
        plugin.share(params);
        idle();
        installSendActivity("com.twitter.android", "image/jpeg");
        // This second share runs after the app is installed, so it starts that app for a result.
        plugin.share(params);
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.twitter.android", started.intent.getComponent().getPackageName());
        // Text and url are joined by one space into EXTRA_TEXT.
        assertEquals("Hi https://telriria.net", started.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse(SHARE_JPG), started.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        activity.onActivityResult(started.requestCode, Activity.RESULT_OK, null);

        String plugin_ = "share net/telriria/skeleton/plugins/ShareTwitter ";
        // Only two records: the not-installed error and the success.
        assertEquals(Arrays.asList(plugin_ + "1 {\"error\": \"Twitter app is not installed\"}", plugin_ + "0 {}"),
                NativeGame.calls);
    }
}
