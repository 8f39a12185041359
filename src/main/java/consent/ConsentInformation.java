/*
 * Contract to read consent status, ad-request permission and form availability, and to request an
 * update from an Activity given a debug request and two listeners.
 */
package consent;

import android.app.Activity;

public interface ConsentInformation {

    public interface ConsentFormDismissListener {
        void onConsentFormDismissed();
    }

    public interface ConsentUpdateFailureListener {
        void onConsentInfoUpdateFailure(ConsentFormError formError);
    }

    int getConsentStatus();

    boolean canRequestAds();

    boolean isConsentFormAvailable();

    void requestConsentInfoUpdate(Activity activity, ConsentDebugRequest consentDebugRequest, ConsentFormDismissListener consentFormDismissListener, ConsentUpdateFailureListener consentUpdateFailureListener);
}
