/*
 * Event given to LifecycleListener.onDisplay, exposing only the related message.
 */
package inappmessaging;

public interface DisplayEvent {

    Message getMessage();
}
