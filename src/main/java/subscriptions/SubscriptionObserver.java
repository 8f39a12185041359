/*
 * Callback that receives a SubscriptionChange holding the previous and current subscription state.
 */
package subscriptions;

public interface SubscriptionObserver {
    void onChanged(SubscriptionChange change);
}
