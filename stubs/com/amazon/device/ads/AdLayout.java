// Part of the Amazon ads stand-in: a banner is a plain View; a load reports loaded.
package com.amazon.device.ads;

import android.content.Context;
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

    public boolean loadAd() {
        final DefaultAdListener listener = mListener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(AdLayout.this, new AdProperties(AdProperties.AdType.IMAGE_BANNER));
            }
        });
        return true;
    }
}
