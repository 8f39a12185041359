/*
 * Immutable snapshot of a subscription: its id, token and opted-in flag. The constructor takes the
 * token before optedIn and rejects a null id or token.
 */
package subscriptions;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class SubscriptionState {
    private final String id;
    private final boolean optedIn;
    private final String token;

    public SubscriptionState(String id, String token, boolean optedIn) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(token, "token");
        this.id = id;
        this.token = token;
        this.optedIn = optedIn;
    }

    public final String getId() {
        return this.id;
    }

    public final boolean getOptedIn() {
        return this.optedIn;
    }

    public final String getToken() {
        return this.token;
    }

    /**
     * Each put returns the same JSONObject, which lets the calls chain. For example, id "a1",
     * token "t9" and opted in yield keys id→"a1", token→"t9", optedIn→true.
     */
    public final JSONObject toJSONObject() throws JSONException {
        return new JSONObject().put("id", this.id).put("token", this.token).put("optedIn", this.optedIn);
    }
}
