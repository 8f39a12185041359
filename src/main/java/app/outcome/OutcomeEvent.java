/*
 * Read-only view of an outcome event: its name, weight, timing, session influence type and
 * notification ids.
 */
package app.outcome;

import org.json.JSONArray;

import com.onesignal.session.internal.influence.InfluenceType;

public interface OutcomeEvent {
    public String getName();

    public float getWeight();

    public long getTimestamp();


    public long getSessionTime();

    public InfluenceType getSession();

    public JSONArray getNotificationIds();


}
