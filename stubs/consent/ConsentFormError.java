// Stand-in for the ad-consent SDK's form error (com.google.android.ump FormError, not served): an error
// code and a message.
package consent;

public final class ConsentFormError {
    private final int errorCode;
    private final String message;

    public ConsentFormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
