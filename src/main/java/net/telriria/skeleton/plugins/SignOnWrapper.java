package net.telriria.skeleton.plugins;

import org.json.JSONObject;

/** Class that emits callbacks from Android to native C++ via JNI. */
public class SignOnWrapper {
	/** Callbacks from Java --> native C++ via JNI */
	public static final int LOGIN_SUCCESS = 0;
	/**
	 * The same numbers as ShareWrapper; native code tells them apart by which callback delivers
	 * them, so they must match what nativeOnLoginResult's receiver expects.
	 */
	public static final int LOGIN_FAILED = 1;
	public static final int LOGIN_CANCELLED = 2;

	/**
	 * Called when the login operation has completed with success.
	 * 
	 * @param plugin The SignOn service that needs to have its callback called
	 */
	public static void onLoginSuccess(final SignOnInterface plugin) {
		// The native callback is always run on the GL-thread.
        PluginWrapper.runOnGLThread(new Runnable() {
			public void run() {
				// The runtime class name in JNI form, dots replaced by slashes.
				nativeOnLoginResult(plugin.getClass().getName().replace('.', '/'), LOGIN_SUCCESS, "{}");
			}
		});
	}

	/**
	 * Called when the login operation has been cancelled by user.
	 * 
	 * @param plugin The SignOn service that needs to have its callback called
	 */
	public static void onLoginCancelled(final SignOnInterface plugin) {
		// The native callback is always run on the GL-thread.
        PluginWrapper.runOnGLThread(new Runnable() {
			public void run() {
				nativeOnLoginResult(plugin.getClass().getName().replace('.', '/'), LOGIN_CANCELLED, "{}");
			}
		});
	}

	/**
	 * Called when the login operation has completed with an error.
	 * 
	 * @param plugin The SignOn service that needs to have its callback called
	 * @param errMsg The error message
	 */
	public static void onLoginFailed(final SignOnInterface plugin, final String errMsg) {
		// The native callback is always run on the GL-thread.
        PluginWrapper.runOnGLThread(new Runnable() {
			public void run() {
				// The message is quoted and escaped by JSONObject.quote, e.g. errMsg timeout gives
				// { "error": "timeout"}.
				nativeOnLoginResult(plugin.getClass().getName().replace('.', '/'), LOGIN_FAILED, "{ \"error\": " + JSONObject.quote(errMsg) + "}");
			}
		});
	}

	/**
	 * Callback to the native C++ code with the result of the login attempt. This function tells the C++
	 * code what happened. In case of error, an error message is Json serialized into the jsonBlob bytes.
	 * 
	 * @param pluginName The name of the native C++ ISignOn plugin that needs to be found
	 * @param resultCode Operation result code, e.g., LOGIN_SUCCESS
	 * @param jsonBlob A json blob as a string that usually contains the error message in case of failure,
	 *            e.g. "{ "error": "Failed to log into IDP xxx" }"
	 * 
	 */
	private static native void nativeOnLoginResult(String pluginName, int resultCode, String jsonBlob);
}
