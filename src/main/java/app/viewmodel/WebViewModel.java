/*
 * Holds web content for a screen: content text that starts null, a content type that starts as
 * url, and a base URL with a fixed default.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import com.talterel.gazzetta.ui.WebContentType;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebViewModel extends ViewModel {
   /**
    * Nullable with no default, so getContent returns null until setContent stores a value.
    */
   private String content;
   @NotNull
   private WebContentType contentType;
   @NotNull
   private String baseUrl;

   /**
    * Replaces the default base URL and rejects null with NullPointerException.
    */
   public final void setBaseUrl(@NotNull String baseUrl) {
      Intrinsics.checkNotNullParameter(baseUrl, "<set-?>");
      this.baseUrl = baseUrl;
   }

   public final void setContentType(@NotNull WebContentType contentType) {
      Intrinsics.checkNotNullParameter(contentType, "<set-?>");
      this.contentType = contentType;
   }

   public WebViewModel() {
      this.contentType = WebContentType.url;
      this.baseUrl = "https://www.news.example";
   }

   @NotNull
   public final String getBaseUrl() {
      return this.baseUrl;
   }

   @NotNull
   public final WebContentType getContentType() {
      return this.contentType;
   }

   @Nullable
   public final String getContent() {
      return this.content;
   }

   public final void setContent(@Nullable String content) {
      this.content = content;
   }
}
