// Stand-in for com.google.android.gms.ads.LoadAdError (play-services-ads, not served by the registry):
// the error an ad load ends with; the stand-in SDK always ends with code 3, "No fill.".
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
