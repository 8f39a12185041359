// Stand-in for com.google.android.gms.ads.AdError (play-services-ads, not served by the registry):
// the message of a failed ad request.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(int code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
