/*
 * Holds one raw list of entries, which starts as Kotlin's read-only empty list until setEntries
 * replaces it.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class EntryListViewModel extends ViewModel {
   @NotNull
   private List entries;

   /**
    * Raw List, so element types are not checked on the way in or on the way out.
    */
   public final void setEntries(@NotNull List entries) {
      Intrinsics.checkNotNullParameter(entries, "<set-?>");
      this.entries = entries;
   }

   public EntryListViewModel() {
      this.entries = CollectionsKt.emptyList();
   }

   @NotNull
   public final List getEntries() {
      return this.entries;
   }
}
