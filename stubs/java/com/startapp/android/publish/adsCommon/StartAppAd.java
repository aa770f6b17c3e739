// Stand-in for the StartApp ad SDK, which is not rebuilt here: showAd only logs that an ad would show.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public static void showAd(Context context) {
        Log.i("StartAppAd", "showAd (stand-in, no ad network)");
    }
}
