/*
 * Declares one suspending handler that takes an activity and an intent, with the Continuation
 * argument and Object result of Kotlin's suspend convention.
 */
package app.notifications;

import android.app.Activity;
import android.content.Intent;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HmsNotificationHandler {
   @Nullable
   Object handleHMSNotificationOpenIntent(@NotNull Activity activity, @NotNull Intent intent, @NotNull Continuation continuation);
}
