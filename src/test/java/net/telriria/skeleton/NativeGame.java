/*
 * Robolectric shadows that replace the native methods of the app's JNI bridge classes, so tests
 * run without the native library. Each shadow either returns a fixed value or appends one line to
 * the static calls list through record. Tests then compare that list with the calls they expect. A
 * test class turns a shadow on by naming it in @Config.
 */
package net.telriria.skeleton;

import java.util.ArrayList;
import java.util.List;

import net.telriria.skeleton.common.ConnectionDetector;
import net.telriria.skeleton.common.JniUtil;
import net.telriria.skeleton.common.KeyboardVisibilityListener;
import net.telriria.skeleton.plugins.AdsWrapper;
import net.telriria.skeleton.plugins.IAPWrapper;
import net.telriria.skeleton.plugins.ShareWrapper;
import net.telriria.skeleton.plugins.SignOnWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/** Plays the C++ game: each native call is recorded as "name arg arg ...". */
public class NativeGame {
    /**
     * Shared by every shadow and every test in the run, so tests clear it in setUp.
     */
    public static final List<String> calls = new ArrayList<>();

    static void record(Object... parts) {
        StringBuilder call = new StringBuilder();
        for (Object part : parts) {
            // Parts are joined by single spaces, each turned into text by StringBuilder.append;
            // record("ads", "a", 3, null) gives "ads a 3 null".
            call.append(call.length() > 0 ? " " : "").append(part);
        }
        calls.add(call.toString());
    }

    @Implements(JniUtil.class)
    public static class Jni {
        /**
         * The two getters return fixed values, so code that asks the game for its id or language
         * gets a predictable answer.
         */
        @Implementation
        protected static String nativeGetAppId() {
            return "app-1";
        }

        @Implementation
        protected static String nativeGetLanguage() {
            return "en";
        }

        @Implementation
        protected static void nativeOnRateUsButtonYes() {
            record("rateYes");
        }

        @Implementation
        protected static void nativeOnRateUsButtonNo() {
            record("rateNo");
        }

        @Implementation
        protected static void nativeOnRateUsButtonLater() {
            record("rateLater");
        }

        @Implementation
        protected static void nativeOnSaveImageToGallery(int errorCode, String errorMessage) {
            record("saveImage", errorCode, errorMessage);
        }
    }

    @Implements(ConnectionDetector.class)
    public static class Connection extends ShadowBroadcastReceiver {
        @Implementation
        protected static void nativeSet(boolean connected) {
            record("connection", connected);
        }
    }

    @Implements(KeyboardVisibilityListener.class)
    public static class Keyboard {
        @Implementation
        protected static void nativeSet(boolean visible) {
            record("keyboard", visible);
        }
    }

    @Implements(AdsWrapper.class)
    public static class Ads {
        @Implementation
        protected static void nativeOnAdsResult(String adapter, int code, String msg) {
            record("ads", adapter, code, msg);
        }

        @Implementation
        protected static void nativeOnPlayerGetPoints(String adapter, int points) {
            record("points", adapter, points);
        }
    }

    @Implements(ShareWrapper.class)
    public static class Share {
        @Implementation
        protected static void nativeOnShareResult(String plugin, int resultCode, String json) {
            record("share", plugin, resultCode, json);
        }
    }

    @Implements(IAPWrapper.class)
    public static class IAP {
        @Implementation
        protected static void nativeOnPayResult(String className, int what, String json) {
            record("pay", className, what, json);
        }

        @Implementation
        protected static void nativeOnProductsResult(String className, int what, String json) {
            record("products", className, what, json);
        }
    }

    @Implements(SignOnWrapper.class)
    public static class SignOn {
        @Implementation
        protected static void nativeOnLoginResult(String plugin, int resultCode, String json) {
            record("login", plugin, resultCode, json);
        }
    }
}
