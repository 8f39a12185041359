/*
 * Immutable debug settings for a consent request, made by the nested builder passing itself to the
 * package-private constructor, which copies its debug flag, identifier and options. The builder
 * has a setter only for the flag, so requests it builds carry a null identifier and null options.
 */
package consent;

public class ConsentDebugRequest {

    private final boolean debugEnabled;

    private final String debugIdentifier;

    private final ConsentOptions options;

    /**
     * Copies the fields once, so later builder changes don't alter a built request.
     */
    ConsentDebugRequest(ConsentDebugRequestBuilder consentDebugRequestBuilder) {
        this.debugEnabled = consentDebugRequestBuilder.debugEnabled;
        this.debugIdentifier = consentDebugRequestBuilder.debugIdentifier;
        this.options = consentDebugRequestBuilder.options;
    }

    public ConsentOptions getOptions() {
        return this.options;
    }

    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    public final String getDebugIdentifier() {
        return this.debugIdentifier;
    }

    public static final class ConsentDebugRequestBuilder {
        private boolean debugEnabled;
        private String debugIdentifier;
        private ConsentOptions options;

        public ConsentDebugRequest build() {
            return new ConsentDebugRequest(this);
        }

        public ConsentDebugRequestBuilder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }
    }
}
