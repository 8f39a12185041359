/*
 * Holds one non-null UserIdentity and serializes it as a JSON object whose only key, "current",
 * holds that identity's own JSON form, so the identity's fields sit one level down.
 */
package app.identity;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class CurrentIdentityWrapper {

    private final UserIdentity current;

    public CurrentIdentityWrapper(UserIdentity current) {
        Intrinsics.checkNotNullParameter(current, "current");
        this.current = current;
    }

    public final UserIdentity getCurrent() {
        return current;
    }

    public final JSONObject toJSONObject() throws JSONException {
        JSONObject put = new JSONObject().put("current", this.current.toJSONObject());
        Intrinsics.checkNotNullExpressionValue(put, "JSONObject()\n           …, current.toJSONObject())");
        return put;
    }
}
