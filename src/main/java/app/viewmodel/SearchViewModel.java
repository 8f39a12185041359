package app.viewmodel;

import androidx.lifecycle.ViewModel;

import com.talterel.gazzetta.Objects.LeagueScheduleDate;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Search state. query starts as "", results as a read-only empty list, page at 0.
 */
public final class SearchViewModel extends ViewModel {
   @NotNull
   private String query;
   @NotNull
   private List results;
   private int page;

   public final void setQuery(@NotNull String query) {
      Intrinsics.checkNotNullParameter(query, "<set-?>");
      this.query = query;
   }

   public final void setResults(@NotNull List<LeagueScheduleDate> results) {
      Intrinsics.checkNotNullParameter(results, "<set-?>");
      this.results = results;
   }

   public SearchViewModel() {
      this.query = "";
      this.results = CollectionsKt.emptyList();
   }

   public final int getPage() {
      return this.page;
   }

   @NotNull
   public final String getQuery() {
      return this.query;
   }

   @NotNull
   public final List<LeagueScheduleDate> getResults() {
      return this.results;
   }

   public final void setPage(int page) {
      this.page = page;
   }
}
