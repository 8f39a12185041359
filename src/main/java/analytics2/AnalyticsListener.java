/*
 * Callback contract for reporting campaign received, campaign opened and influence open events.
 */
package analytics2;

public interface AnalyticsListener {
    void trackReceivedEvent(String campaign_id, String campaign_name);

    void trackOpenedEvent(String campaign_id, String campaign_name);

    void trackInfluenceOpenEvent();

}
