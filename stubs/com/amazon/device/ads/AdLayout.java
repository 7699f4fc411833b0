// Part of the Amazon ads stand-in: a banner is a plain View; a load reports loaded while the device
// is online, else a network error.
package com.amazon.device.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

public class AdLayout extends View implements Ad {
    private DefaultAdListener mListener = new DefaultAdListener();

    public AdLayout(Context context, AdSize adSize) {
        super(context);
    }

    public void enableAutoShow() {
    }

    public void setListener(DefaultAdListener listener) {
        mListener = listener;
    }

    /**
     * The stub loads nothing. It reports loaded whenever online, where Amazon fetches over the
     * network.
     */
    public boolean loadAd() {
        final DefaultAdListener listener = mListener;
        NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    listener.onAdLoaded(AdLayout.this, new AdProperties(AdProperties.AdType.IMAGE_BANNER));
                } else {
                    listener.onAdFailedToLoad(AdLayout.this, new AdError(1, "Network Error"));
                }
            }
        });
        return true;
    }
}
