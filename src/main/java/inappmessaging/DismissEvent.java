/*
 * Event given to LifecycleListener.onDismiss, exposing only the related message.
 */
package inappmessaging;

public interface DismissEvent {

    Message getMessage();
}
