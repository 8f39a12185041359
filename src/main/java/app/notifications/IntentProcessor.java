/*
 * Declares one suspending call that processes an intent with the application context, using
 * Kotlin's Continuation argument and Object result.
 */
package app.notifications;

import android.content.Context;
import android.content.Intent;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IntentProcessor {
   @Nullable
   Object processFromContext(@NotNull Context applicationContext, @NotNull Intent intent, @NotNull Continuation continuation);
}
