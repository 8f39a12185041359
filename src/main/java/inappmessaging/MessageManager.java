/*
 * Control surface for in-app messages: add and remove click and lifecycle listeners in matching
 * pairs, and set or remove string key/value triggers one at a time or in bulk. It can also clear
 * every trigger and read or set a paused flag.
 */
package inappmessaging;

import com.onesignal.inAppMessages.IInAppMessageClickListener;

import java.util.Collection;
import java.util.Map;

public interface MessageManager {

    void addClickListener(IInAppMessageClickListener listener);

    void addLifecycleListener(LifecycleListener listener);

    void addTrigger(String key, String value);

    void addTriggers(Map<String, String> triggers);

    void clearTriggers();

    boolean getPaused();

    void removeClickListener(IInAppMessageClickListener listener);

    void removeLifecycleListener(LifecycleListener listener);

    void removeTrigger(String key);

    void removeTriggers(Collection<String> keys);

    void setPaused(boolean paused);
}
