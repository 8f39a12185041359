/*
 * Holds two non-null id strings that never change after construction, exposes them through getters
 * and turns them into a flat two-key JSON object; CurrentIdentityWrapper nests that object under
 * its "current" key.
 */
package app.identity;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserIdentity {

    private final String onesignalId;
    private final String externalId;

    public UserIdentity(String onesignalId, String externalId) {
        Intrinsics.checkNotNullParameter(onesignalId, "onesignalId");
        Intrinsics.checkNotNullParameter(externalId, "externalId");
        this.onesignalId = onesignalId;
        this.externalId = externalId;
    }

    public final String getOnesignalId() {
        return this.onesignalId;
    }

    public final String getExternalId() {
        return this.externalId;
    }

    public final JSONObject toJSONObject() throws JSONException {
        // Keys match the field names, so an identity built with ids "a" and "b" yields
        // {"onesignalId":"a","externalId":"b"}.
        JSONObject put = new JSONObject().put("onesignalId", this.onesignalId).put("externalId", this.externalId);
        Intrinsics.checkNotNullExpressionValue(put, "JSONObject()\n           …\"externalId\", externalId)");
        return put;
    }
}
