/*
 * Subscription addressed by a phone number string, alongside the inherited id.
 */
package subscriptions;

public interface SmsSubscription extends Subscription {
    @Override
    String getId();

    String getNumber();
}
