// Stand-in for com.google.android.gms.ads.AdSize (play-services-ads, not served by the registry):
// a banner size in dp, which no ad fills here.
package com.google.android.gms.ads;

public final class AdSize {
    public AdSize(int width, int height) {
    }
}
