/*
 * Implements the activity lifecycle callbacks as checks only. Each callback rejects a null
 * activity and otherwise does nothing.
 */
package app.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.onesignal.core.internal.application.IActivityLifecycleHandler;

import kotlin.jvm.internal.Intrinsics;

public class ActivityLifecycleAdapter implements IActivityLifecycleHandler {
   /**
    * checkNotNullParameter throws NullPointerException on a null activity, and no other work
    * follows it.
    */
   @Override
   public void onActivityAvailable(@NonNull Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public void onActivityStopped(@NonNull Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }
}
