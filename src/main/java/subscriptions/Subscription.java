/*
 * Common base of the email, push and SMS subscription types: a string id.
 */
package subscriptions;

public interface Subscription {

    String getId();
}
