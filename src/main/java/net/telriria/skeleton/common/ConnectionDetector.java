/*
 * Reports connectivity changes to native code: init registers one shared receiver for the
 * connectivity broadcast, and onReceive passes the connected flag to nativeSet.
 * isConnectingToInternet is a separate synchronous check that scans all networks.
 */
package net.telriria.skeleton.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectionDetector extends BroadcastReceiver {

    private Context mContext;
    private static ConnectionDetector mInstance = null;

    public ConnectionDetector( Context context){
        this.mContext = context;
    }

    static void init(Context context)
    {
        // The instance is created once and keeps the first context passed, while registerReceiver
        // runs on every init call.
        if( mInstance == null) {
            mInstance = new ConnectionDetector(context);
        }

        // register the listener
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mInstance, filter);
    }

    /**
     * Implemented in the native library; a call before it is linked throws UnsatisfiedLinkError,
     * which onReceive catches and logs.
     */
    static native void nativeSet(boolean connectionState);

    @Override
    public void onReceive(Context context, Intent intent){
        // The extra is true only when no network is available; when it is absent the default false
        // makes the broadcast count as connected.
        boolean bNoConnection = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        Log.w("xxx Network Listener", "Network Type Changed:" + !bNoConnection);

        boolean connected = !bNoConnection;
        try {
            nativeSet(connected);
        }catch(UnsatisfiedLinkError e)
        {
            Log.e("xxx", "cannot call the native method:" + e.getLocalizedMessage());
        }
    }

    public static boolean isConnectingToInternet( Context context){
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            // Returns true at the first network in CONNECTED state; a null service or array, or no
            // connected entry, gives false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

        }
        return false;
    }
}
