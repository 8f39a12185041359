// Stand-in for com.google.android.gms.ads.MobileAds (play-services-ads, not served by the registry):
// there is no ad network here, so initializing only says so in the log.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i("MobileAds", "Stand-in SDK for " + context.getPackageName() + ": every ad request ends with no fill.");
    }
}
