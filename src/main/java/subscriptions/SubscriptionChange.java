/*
 * Immutable before-and-after pair of SubscriptionState values, the payload of
 * SubscriptionObserver.onChanged. toJSONObject nests each state's own JSON under "previous" and
 * "current".
 */
package subscriptions;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class SubscriptionChange {
    private final SubscriptionState current;
    private final SubscriptionState previous;

    public SubscriptionChange(SubscriptionState previous, SubscriptionState current) {
        // Both checks throw at once on null, so toJSONObject can call into both states without
        // checking them.
        Intrinsics.checkNotNullParameter(previous, "previous");
        Intrinsics.checkNotNullParameter(current, "current");
        this.previous = previous;
        this.current = current;
    }

    public final SubscriptionState getCurrent() {
        return this.current;
    }

    public final SubscriptionState getPrevious() {
        return this.previous;
    }

    public final JSONObject toJSONObject() throws JSONException {
        return new JSONObject().put("previous", this.previous.toJSONObject()).put("current", this.current.toJSONObject());
    }
}
