// Stand-in for com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
// (play-services-ads, not served by the registry): the outcome of AdManagerInterstitialAd.load.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.LoadAdError;

public abstract class AdManagerInterstitialAdLoadCallback {
    public abstract void onAdLoaded(AdManagerInterstitialAd interstitialAd);

    public abstract void onAdFailedToLoad(LoadAdError loadAdError);
}
