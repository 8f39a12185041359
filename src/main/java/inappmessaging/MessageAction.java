/*
 * Pairs a message with the ResultAction that holds the action's id, URL and target.
 */
package inappmessaging;

public interface MessageAction {

    Message getMessage();

    ResultAction getResult();
}
