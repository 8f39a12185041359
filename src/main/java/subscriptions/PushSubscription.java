/*
 * Push subscription exposing its id, token and opt-in flag, with optIn and optOut and ways to add
 * or remove SubscriptionObserver instances.
 */
package subscriptions;

public interface PushSubscription extends Subscription {
    void addObserver(SubscriptionObserver subscriptionObserver);

    @Override
    String getId();

    boolean getOptedIn();

    String getToken();

    void optIn();

    void optOut();

    void removeObserver(SubscriptionObserver subscriptionObserver);
}
