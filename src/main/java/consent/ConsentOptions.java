/*
 * Immutable consent options made by the nested builder. build sets consentRequired when DeviceInfo
 * reports a test device, when the application context's device hash is in the builder's
 * test-device hash list, or when the builder's force flag is set. debugGeography is copied from
 * the builder, where it starts at 0.
 */
package consent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import consentcore.DeviceInfo;

public class ConsentOptions {

    private final boolean consentRequired;

    private final int debugGeography;

    ConsentOptions(boolean consentRequired, ConsentOptionsBuilder consentOptionsBuilder) {
        this.consentRequired = consentRequired;
        this.debugGeography = consentOptionsBuilder.debugGeography;
    }

    public int getDebugGeography() {
        return this.debugGeography;
    }

    public boolean isConsentRequired() {
        return this.consentRequired;
    }

    public static class ConsentOptionsBuilder {
        private boolean forceConsentRequired;
        private final Context appContext;
        private final List testDeviceHashes = new ArrayList();
        private int debugGeography = 0;

        public ConsentOptionsBuilder(Context context) {
            // Keeps the application context rather than the one passed in.
            this.appContext = context.getApplicationContext();
        }

        public ConsentOptions build() {
            return new ConsentOptions(DeviceInfo.isTestDevice() || this.testDeviceHashes.contains(DeviceInfo.getDeviceHash(this.appContext)) || this.forceConsentRequired, this);
        }
    }
}
