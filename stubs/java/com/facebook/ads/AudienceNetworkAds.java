// Stand-in for the Audience Network ad SDK, which is not rebuilt here and cannot be reached.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "initialized (stand-in, no ad network)");
    }
}
