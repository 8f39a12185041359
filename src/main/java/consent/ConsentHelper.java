/*
 * Static entry points that look up the ConsentServices instance for a context and forward to it.
 * One returns its ConsentInformation, and the other asks its form loader to load a form, which
 * reports back through the two callback interfaces.
 */
package consent;

import android.content.Context;

import consentcore.ConsentServices;

public abstract class ConsentHelper {

    public interface ConsentFormLoadedListener {
        void onFormLoaded(ConsentForm consentForm);
    }

    public interface ConsentHelperErrorListener {
        void onError(ConsentFormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return ConsentServices.get(context).getConsentInformation();
    }

    public static void loadConsentForm(Context context, ConsentFormLoadedListener consentFormLoadedListener, ConsentHelperErrorListener consentHelperErrorListener) {
        ConsentServices.get(context).getFormLoader().loadForm(consentFormLoadedListener, consentHelperErrorListener);
    }
}
