/*
 * Declares the app lifecycle service: the current activity and app context, foreground and entry
 * state, waits for readiness, and registration of activity and focus handlers. Each kind of
 * handler has a matching add and remove method.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Context;

import com.onesignal.core.internal.application.AppEntryAction;
import com.onesignal.core.internal.application.IActivityLifecycleHandler;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AppLifecycleManager {
   @Nullable
   public Activity getCurrent();

   @NotNull
   Context getAppContext();

   /**
    * The Continuation argument and Object result follow Kotlin's suspend convention, so the call
    * returns either its result or the coroutine suspension marker.
    */
   @Nullable
   Object waitUntilActivityReady(@NotNull Continuation continuation);

   @Nullable
   Object waitUntilSystemConditionsAvailable(@NotNull Continuation continuation);

   boolean isInForeground();

   @NotNull
   AppEntryAction getEntryState();

   void setEntryState(@NotNull AppEntryAction entryState);

   void addActivityLifecycleHandler(@NotNull IActivityLifecycleHandler delegate);

   void removeActivityLifecycleHandler(@NotNull IActivityLifecycleHandler delegate);

   void addApplicationLifecycleHandler(@NotNull FocusHandler handler);

   void removeApplicationLifecycleHandler(@NotNull FocusHandler handler);
}
