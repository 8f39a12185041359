// Stand-in for com.google.android.gms.ads.FullScreenContentCallback (play-services-ads, not served by
// the registry): the events of a shown interstitial, which the stand-in SDK never shows.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public abstract void onAdDismissedFullScreenContent();

    public abstract void onAdFailedToShowFullScreenContent(AdError adError);

    public abstract void onAdShowedFullScreenContent();
}
