/*
 * Event given to LifecycleListener.onClick, exposing only the related message.
 */
package inappmessaging;

public interface ClickEvent {

    Message getMessage();
}
