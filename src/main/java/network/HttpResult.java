/*
 * Immutable outcome of an HTTP call: status code, payload text, an optional throwable, and
 * optional retry-after seconds and retry limit. isSuccess accepts only 200, 201, 202 and 304, so a
 * 204 or any other status counts as a failure.
 */
package network;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HttpResult {

    private final int statusCode;

    private final String payload;

    private final Throwable throwable;

    private final Integer retryAfterSeconds;

    private final Integer retryLimit;

    public HttpResult(int statusCode, String payload, Throwable throwable, Integer retryAfterSeconds, Integer retryLimit) {
        this.statusCode = statusCode;
        this.payload = payload;
        this.throwable = throwable;
        this.retryAfterSeconds = retryAfterSeconds;
        this.retryLimit = retryLimit;
    }

    public final String getPayload() {
        return this.payload;
    }

    public final Integer getRetryAfterSeconds() {
        return this.retryAfterSeconds;
    }

    public final Integer getRetryLimit() {
        return this.retryLimit;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final Throwable getThrowable() {
        return this.throwable;
    }

    public final boolean isSuccess() {
        return statusCode == 200 || statusCode == 202 || statusCode == 304 || statusCode == 201;
    }

    /**
     * Mask bits 4, 8 and 16 replace throwable, retryAfterSeconds and retryLimit with null. For
     * example, mask 24 keeps the throwable but nulls both retry fields, and statusCode and payload
     * always pass through unchanged.
     */
    public HttpResult(int statusCode, String payload, Throwable throwable, Integer retryAfterSeconds, Integer retryLimit, int defaultsMask, DefaultConstructorMarker marker) {
        this(statusCode, payload, (defaultsMask & 4) != 0 ? null : throwable, (defaultsMask & 8) != 0 ? null : retryAfterSeconds, (defaultsMask & 16) != 0 ? null : retryLimit);
    }
}
