/*
 * Outcome of a message action: an action id, whether it closes the message, and a URL with its
 * UrlTarget.
 */
package inappmessaging;

public interface ResultAction {

    String getActionId();

    boolean getClosingMessage();

    String getUrl();

    UrlTarget getUrlTarget();
}
