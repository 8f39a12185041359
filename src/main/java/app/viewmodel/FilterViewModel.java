/*
 * Holds live scores, the current and previous filter lists, a date and one selected filter.
 * updateScoresAndFilters is the only step that fills the previous list: it shifts the current
 * filters into it before storing the new ones.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import com.talterel.gazzetta.Objects.Filter;
import com.talterel.gazzetta.Objects.LiveScore;

import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FilterViewModel extends ViewModel {
   @NotNull
   private List previousFilters;
   @NotNull
   private List filters;
   @NotNull
   private List scores;
   @NotNull
   private Date date;
   /**
    * Null until setFilter stores one, and setFilter(null) clears it.
    */
   @Nullable
   private Filter filter;

   public final void setScores(@NotNull List<LiveScore> scores) {
      Intrinsics.checkNotNullParameter(scores, "<set-?>");
      this.scores = scores;
   }

   public final void setDate(@NotNull Date date) {
      Intrinsics.checkNotNullParameter(date, "<set-?>");
      this.date = date;
   }

   public FilterViewModel() {
      this.previousFilters = CollectionsKt.emptyList();
      this.filters = CollectionsKt.emptyList();
      this.scores = CollectionsKt.emptyList();
      this.date = new Date();
   }

   /**
    * Example: after construction, a call with filters [A, B] leaves previousFilters empty and sets
    * filters to [A, B]. A second call with [C] gives previousFilters [A, B] and filters [C].
    * setScores alone touches neither filter list.
    */
   public final void updateScoresAndFilters(@NotNull List scores, @NotNull List filters) {
      Intrinsics.checkNotNullParameter(scores, "scores");
      Intrinsics.checkNotNullParameter(filters, "filters");
      this.scores = scores;
      this.previousFilters = this.filters;
      this.filters = filters;
   }

   @NotNull
   public final List<Filter> getFilters() {
      return this.filters;
   }

   @NotNull
   public final List<Filter> getPreviousFilters() {
      return this.previousFilters;
   }

   @NotNull
   public final List<LiveScore> getScores() {
      return this.scores;
   }

   @NotNull
   public final Date getDate() {
      return this.date;
   }

   @Nullable
   public final Filter getFilter() {
      return this.filter;
   }

   public final void setFilter(@Nullable Filter filter) {
      this.filter = filter;
   }
}
