/*
 * Subscription addressed by an email, which redeclares getId with the same signature.
 */
package subscriptions;

public interface EmailSubscription extends Subscription {
    String getEmail();

    @Override
    String getId();
}
