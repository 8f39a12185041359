package app.lifecycle;

import android.app.Activity;
import android.content.Context;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AppLifecycleManager {
   /**
    * Null when no activity is currently held.
    */
   @Nullable
   public Activity getCurrent();

   @NotNull
   Context getAppContext();

   /**
    * These are Kotlin suspend functions seen from Java. Pass a Continuation; the return value may
    * be the suspension marker rather than a result.
    */
   @Nullable
   Object waitUntilActivityReady(@NotNull Continuation continuation);

   @Nullable
   Object waitUntilSystemConditionsAvailable(@NotNull Continuation continuation);

   boolean isInForeground();

   @NotNull
   EntryState getEntryState();

   void setEntryState(@NotNull EntryState entryState);

   void addActivityLifecycleHandler(@NotNull ActivityLifecycleHandler delegate);

   void removeActivityLifecycleHandler(@NotNull ActivityLifecycleHandler delegate);

   void addApplicationLifecycleHandler(@NotNull FocusHandler handler);

   void removeApplicationLifecycleHandler(@NotNull FocusHandler handler);
}
