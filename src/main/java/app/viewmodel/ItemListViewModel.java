/*
 * Holds a list of video items, which starts read-only and empty until setItems replaces it.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import com.talterel.gazzetta.Objects.YouTubeVideo;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ItemListViewModel extends ViewModel {
   @NotNull
   private List items;

   /**
    * Replaces the whole list, and the stored reference is the caller's list itself.
    */
   public final void setItems(@NotNull List<YouTubeVideo> items) {
      Intrinsics.checkNotNullParameter(items, "<set-?>");
      this.items = items;
   }

   public ItemListViewModel() {
      this.items = CollectionsKt.emptyList();
   }

   @NotNull
   public final List<YouTubeVideo> getItems() {
      return this.items;
   }
}
