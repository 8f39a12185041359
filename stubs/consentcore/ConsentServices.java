// Stand-in for the ad-consent SDK's services (com.google.android.ump, not served): one consent state per
// process. An update answers "not required" (status 1) unless setConsentRequired(true) was called, which
// makes it "required" (status 2) with a form available; closing the form sets "obtained" (status 3).
package consentcore;

import android.app.Activity;
import android.content.Context;

import consent.ConsentDebugRequest;
import consent.ConsentForm;
import consent.ConsentFormError;
import consent.ConsentHelper;
import consent.ConsentInformation;

/**
 * One State backs both getConsentInformation and FormLoader, so closing a loaded form changes the
 * status callers read.
 */
public final class ConsentServices {
    private static final ConsentServices instance = new ConsentServices();

    private final State state = new State();
    private final FormLoader formLoader = new FormLoader();

    public static ConsentServices get(Context context) {
        return instance;
    }

    public ConsentInformation getConsentInformation() {
        return state;
    }

    public FormLoader getFormLoader() {
        return formLoader;
    }

    public void setConsentRequired(boolean required) {
        state.required = required;
    }

    private static final class State implements ConsentInformation {
        private boolean required;
        private int status;

        @Override
        public int getConsentStatus() {
            return status;
        }

        @Override
        public boolean canRequestAds() {
            return status == 1 || status == 3;
        }

        @Override
        public boolean isConsentFormAvailable() {
            return required;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentDebugRequest consentDebugRequest, ConsentFormDismissListener consentFormDismissListener, ConsentUpdateFailureListener consentUpdateFailureListener) {
            // Answers at once and never fails, unlike the SDK, which fetches the state over the
            // network and answers later.
            status = required ? 2 : 1;
            consentFormDismissListener.onConsentFormDismissed();
        }
    }

    public final class FormLoader {
        public void loadForm(ConsentHelper.ConsentFormLoadedListener loadedListener, ConsentHelper.ConsentHelperErrorListener errorListener) {
            if (state.isConsentFormAvailable()) {
                loadedListener.onFormLoaded(new ConsentForm(() -> state.status = 3));
            } else {
                errorListener.onError(new ConsentFormError(3, "No available consent form"));
            }
        }
    }
}
