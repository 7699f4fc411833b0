package net.telriria.skeleton.plugins;

import org.json.JSONObject;

/** Class that emits callbacks from Android to native C++ via JNI. */
public class ShareWrapper {
    /** Callbacks from Java --> native C++ via JNI */
    public static final int SHARE_SUCCESS = 0;

    /**
     * These values are passed to native code as resultCode, so they must match what the native
     * side expects.
     */
    public static final int SHARE_FAILED = 1;
    public static final int SHARE_CANCELLED = 2;

    /**
     * Called when share operation has completed with success.
     *
     * @param plugin The ShareXXX service that needs to have its callback called
     */
    public static void onShareSuccess(final ShareInterface plugin) {
        // The native callback is always run on the GL-thread.
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The runtime class name in JNI form, e.g.
                // net.telriria.skeleton.plugins.ShareFacebook becomes
                // net/telriria/skeleton/plugins/ShareFacebook.
                nativeOnShareResult(plugin.getClass().getName().replace('.', '/'), SHARE_SUCCESS, "{}");
            }
        });
    }

    /**
     * Called when share operation has been cancelled by user.
     *
     * @param plugin The ShareXXX service that needs to have its callback called
     */
    public static void onShareCancelled(final ShareInterface plugin) {
        // The native callback is always run on the GL-thread.
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnShareResult(plugin.getClass().getName().replace('.', '/'), SHARE_CANCELLED, "{}");
            }
        });
    }

    /**
     * Called when share operation has completed with an error.
     *
     * @param plugin The ShareXXX service that needs to have its callback called
     * @param errMsg The error message
     */
    public static void onShareFailed(final ShareInterface plugin, final String errMsg) {
        // The native callback is always run on the GL-thread.
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote adds the surrounding quotes and escapes the message, e.g.
                // errMsg say "hi" gives {"error": "say \"hi\""}.
                nativeOnShareResult(plugin.getClass().getName().replace('.', '/'), SHARE_FAILED,
                        "{\"error\": " + JSONObject.quote(errMsg) + "}");
            }
        });
    }

    /**
     * Callback to the native C++ code with the result of the onShareXXX attempt. This function
     * tells the C++ code what happened. In case of error, an error message is Json serialized into
     * the jsonBlob bytes.
     *
     * @param pluginName The name of the native C++ IShare plugin that needs to be found
     * @param resultCode Operation result code, e.g., SHARE_SUCCESS
     * @param jsonBlob A json blob as a string that usually contains the error message in case of
     *        failure, e.g. "{ "error": "Facebook Sharing failed" }"
     */
    private static native void nativeOnShareResult(String pluginName, int resultCode,
            String jsonBlob);
}
