/*
 * getBlogger reads the public blogger field and throws UninitializedPropertyAccessException until
 * setBlogger or a direct write stores a blogger.
 */
package app.viewmodel;

import com.talterel.gazzetta.Objects.Blogger;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a blogger to the inherited feed and timeout state.
 */
public final class BloggerViewModel extends TimeoutViewModel {
   public Blogger blogger;

   /**
    * Rejects null with NullPointerException, so only a direct field write can put null back.
    */
   public final void setBlogger(@NotNull Blogger blogger) {
      Intrinsics.checkNotNullParameter(blogger, "<set-?>");
      this.blogger = blogger;
   }

   @NotNull
   public final Blogger getBlogger() {
      Blogger blogger = this.blogger;
      if (blogger != null) {
         return blogger;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("blogger");
         return null;
      }
   }
}
