// Stand-in for com.google.android.gms.ads.AdListener (play-services-ads, not served by the registry):
// the banner callbacks, which do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
