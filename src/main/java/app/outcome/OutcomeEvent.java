package app.outcome;

import org.json.JSONArray;

import pe.d_2;

/**
 * Read-only data of one recorded outcome and its notification ids.
 */
public interface OutcomeEvent {
    public String getName();

    public float getWeight();

    public long getTimestamp();


    public long getSessionTime();

    public d_2 getSession();

    public JSONArray getNotificationIds();


}
