package net.telriria.skeleton.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper class to store the GCM registration status in the shared preferences.
 */
public class GCMStatus {

	private static final String TAG = "GCMStatus";
	/**
	 * This key holds the token string itself, not a flag.
	 */
	private static final String PROPERTY_REGISTERED_ON_SERVER = "registered_on_server";

	private static final String GCM_PREFERENCE_FILE = "GCMStatus";

	public static SharedPreferences getGCMPreferences(Context context)
	{
		return context.getSharedPreferences(GCM_PREFERENCE_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * Never returns null: it returns "" when nothing is stored or the read fails.
	 */
	public static String getToken(Context context)
	{
		try {
			return getGCMPreferences(context).getString(PROPERTY_REGISTERED_ON_SERVER, "");
		} catch( Exception e )
		{
			Util.LogError(TAG, "getToken:" + e.toString());
			return "";
		}
	}

	/**
	 * Checks the GCM status
	 *
	 * @param context application's context.
     * @param newToken to check the status for.
     * @return whether the stored token equals newToken.
	 */
	public static boolean isRegisteredOnServer(Context context, String newToken)
	{
		String token	 = getToken(context);
		// token is never null, so this never throws. A null newToken gives false; an empty
		// newToken matches when nothing is stored.
		return token.equals( newToken );
	}

	/**
	 * Stores the GCM status in the app's shared preferences.
	 *
	 */
	public static void setIsRegisteredOnServer(Context context, String token)
	{
		final SharedPreferences prefs = getGCMPreferences(context);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REGISTERED_ON_SERVER, token );
		// commit writes synchronously.
		editor.commit();
	}
}
