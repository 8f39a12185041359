// Stand-in for com.google.android.gms.ads.admanager.AdManagerAdRequest (play-services-ads, not served
// by the registry): an ad request, whose custom targeting no ad server reads here.
package com.google.android.gms.ads.admanager;

public final class AdManagerAdRequest {

    public static final class Builder {
        public Builder addCustomTargeting(String key, String value) {
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
