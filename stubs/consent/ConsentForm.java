// Stand-in for the ad-consent SDK's consent form (com.google.android.ump ConsentForm, not served): a plain
// dialog; closing it records consent as obtained and tells the listener, with no error.
package consent;

import android.app.Activity;
import android.app.AlertDialog;

public final class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(ConsentFormError formError);
    }

    private final Runnable onClosed;

    public ConsentForm(Runnable onClosed) {
        this.onClosed = onClosed;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Ad consent")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> {
                    onClosed.run();
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }
}
