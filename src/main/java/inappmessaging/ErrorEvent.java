/*
 * Event given to LifecycleListener.onError, exposing only the related message.
 */
package inappmessaging;

public interface ErrorEvent {

    Message getMessage();
}
