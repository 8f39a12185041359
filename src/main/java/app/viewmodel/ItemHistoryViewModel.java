/*
 * Holds newspaper listing state: a last update date, newspapers keyed by a category string, the
 * full newspaper list and page URLs. The map and the list are swapped whole through setters, while
 * the page URL list is one instance kept for the model's lifetime.
 */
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
 * lastUpdate starts at the epoch. newspapersByCategory and newspapers start as read-only empty
 * collections and must be replaced through the setters.
 */
public final class ItemHistoryViewModel extends ViewModel {
   @NotNull
   private Date lastUpdate;
   /**
    * Values are untyped Object, so readers must cast what they take out.
    */
   @NotNull
   private Map newspapersByCategory;
   @NotNull
   private List newspapers;
   /**
    * A final mutable list. getPageUrls hands out this same instance, so callers change it in place.
    */
   @NotNull
   private final List pageUrls;

   /**
    * Accepts any date, an earlier one included.
    */
   public final void setLastUpdate(@NotNull Date lastUpdate) {
      Intrinsics.checkNotNullParameter(lastUpdate, "<set-?>");
      this.lastUpdate = lastUpdate;
   }

   /**
    * Stores the given map itself, so later changes by the caller show through
    * getNewspapersByCategory.
    */
   public final void setNewspapersByCategory(@NotNull Map<String, Object> newspapersByCategory) {
      Intrinsics.checkNotNullParameter(newspapersByCategory, "<set-?>");
      this.newspapersByCategory = newspapersByCategory;
   }

   /**
    * Stores the given list as it is, replacing the read-only default.
    */
   public final void setNewspapers(@NotNull List<Newspaper> newspapers) {
      Intrinsics.checkNotNullParameter(newspapers, "<set-?>");
      this.newspapers = newspapers;
   }

   public ItemHistoryViewModel() {
      this.lastUpdate = new Date(0L);
      this.newspapersByCategory = MapsKt.emptyMap();
      this.newspapers = CollectionsKt.emptyList();
      this.pageUrls = new ArrayList();
   }

   @NotNull
   public final Date getLastUpdate() {
      return this.lastUpdate;
   }

   @NotNull
   public final Map<String, Object> getNewspapersByCategory() {
      return this.newspapersByCategory;
   }

   @NotNull
   public final List<String> getPageUrls() {
      return this.pageUrls;
   }

   @NotNull
   public final List<Newspaper> getNewspapers() {
      return this.newspapers;
   }
}
