// Part of the AdMob stand-in: a banner is a plain View; a load reports loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener mListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Unlike AdMob, which needs the ad unit id and size set before loadAd, this load ignores both
     * and the request.
     */
    public void loadAd(AdRequest request) {
        AdLoad.start(getContext(), mListener);
    }

    public void destroy() {
    }
}
