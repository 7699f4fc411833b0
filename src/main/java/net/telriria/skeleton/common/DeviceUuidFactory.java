/*
 * Produces one UUID per install, shared by all instances through a static field. The first
 * constructor call, under a class lock, either reads a stored id from a private preferences file
 * or derives a new one and stores it, so later launches reuse the same value. getDeviceUuid
 * returns that cached value.
 */
package net.telriria.skeleton.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUuidFactory {

    static final String TAG = DeviceUuidFactory.class.getSimpleName();

    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    /**
     * Volatile together with the second null check inside the synchronized block lets only one
     * thread compute and store the id, while others see the finished value.
     */
    protected static volatile UUID uuid;

    public DeviceUuidFactory(Context context)
    {
        if ( uuid == null )
        {
            synchronized ( DeviceUuidFactory.class )
            {
                if ( uuid == null )
                {
                    final SharedPreferences prefs = context.getSharedPreferences( PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null );

                    // The stored string is the toString of a UUID written below, so it parses back
                    // to the same value.
                    if ( id != null )
                    {
                        // Use the ids previously computed and stored in the prefs file
                        uuid = UUID.fromString(id);

                        Util.LogDebug(TAG, "reusing the previous saved id [" + id + "] as [" + uuid + "]");
                    }
                    else
                    {
                        final String androidId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);

                        // Use the Android ID unless it's broken, in which case fallback on deviceId,
                        // unless it's not available, then fallback on a random number which we store
                        // to a prefs file
                        try
                        {
                            // An Android ID different from this one fixed value is used; it is
                            // hashed into a name-based UUID, so the same ID always yields the same
                            // UUID.
                            if (!"9774d56d682e549c".equals(androidId))
                            {
                                final byte[] value = androidId.getBytes("utf8");
                                uuid = UUID.nameUUIDFromBytes(value);

                                Util.LogDebug(TAG, "created from Secure.ANDROID_ID [" + new String(value, "UTF-8") + "] as [" + uuid + "]");
                            }
                            else
                            {
                                // Fallback order: the telephony device id hashed the same way,
                                // else a random UUID, which only the stored preference keeps
                                // stable across launches.
                                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                final String deviceId = tm.getDeviceId();

                                if( deviceId != null )
                                {
                                    uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                                }
                                else
                                {
                                    // device did not return an identifier, generate from random id
                                    uuid = UUID.randomUUID();
                                }

                                Util.LogDebug( TAG, "created from TelephonyManager [" + uuid + "]");
                            }

                        } catch ( UnsupportedEncodingException e )
                        {
                            // UTF-8 support is required of every Java platform, so this only turns
                            // the checked exception into an unchecked one.
                            throw new RuntimeException(e);
                        }

                        // Write the value out to the prefs file
                        prefs.edit().putString( PREFS_DEVICE_ID, uuid.toString() ).commit();
                    }
                }
            }
        }
    }

    public UUID getDeviceUuid()
    {
        return uuid;
    }
}
