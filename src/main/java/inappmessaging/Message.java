/*
 * Minimal message contract whose single member returns the message's identifier string.
 */
package inappmessaging;

public interface Message {
    String getMessageId();
}
