/*
 * Callbacks for a message's click, dismiss, error and display events, registered through
 * MessageManager.
 */
package inappmessaging;

public interface LifecycleListener {

    void onClick(ClickEvent event);

    void onDismiss(DismissEvent event);

    void onError(ErrorEvent event);

    void onDisplay(DisplayEvent event);
}
