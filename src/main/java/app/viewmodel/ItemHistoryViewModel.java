package app.viewmodel;

import androidx.lifecycle.ViewModel;

import com.talterel.gazzetta.Objects.Newspaper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * lastUpdate starts at the epoch. itemsByKey and items start as read-only empty collections and
 * must be replaced through the setters.
 */
public final class ItemHistoryViewModel extends ViewModel {
   @NotNull
   private Date lastUpdate;
   @NotNull
   private Map itemsByKey;
   @NotNull
   private List items;
   /**
    * A final mutable list. getHistory hands out this same instance, so callers change it in place.
    */
   @NotNull
   private final List history;

   public final void setLastUpdate(@NotNull Date lastUpdate) {
      Intrinsics.checkNotNullParameter(lastUpdate, "<set-?>");
      this.lastUpdate = lastUpdate;
   }

   public final void setItemsByKey(@NotNull Map<String, Object> itemsByKey) {
      Intrinsics.checkNotNullParameter(itemsByKey, "<set-?>");
      this.itemsByKey = itemsByKey;
   }

   public final void setItems(@NotNull List<Newspaper> items) {
      Intrinsics.checkNotNullParameter(items, "<set-?>");
      this.items = items;
   }

   public ItemHistoryViewModel() {
      this.lastUpdate = new Date(0L);
      this.itemsByKey = MapsKt.emptyMap();
      this.items = CollectionsKt.emptyList();
      this.history = new ArrayList();
   }

   @NotNull
   public final Date getLastUpdate() {
      return this.lastUpdate;
   }

   @NotNull
   public final Map<String, Object> getItemsByKey() {
      return this.itemsByKey;
   }

   @NotNull
   public final List<String> getHistory() {
      return this.history;
   }

   @NotNull
   public final List<Newspaper> getItems() {
      return this.items;
   }
}
