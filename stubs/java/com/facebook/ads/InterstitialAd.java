// Stand-in for the Audience Network ad SDK: there is no ad network here, so loadAd() reports an error.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls onError before returning and never onAdLoaded, whereas the real SDK calls back later.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("No ad network (stand-in)"));
        }
    }

    public void show() {
    }

    public void destroy() {
        listener = null;
    }
}
