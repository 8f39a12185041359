/*
 * Holds a league id, that league's highlight list and a round index, each replaced through a
 * setter.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import com.talterel.gazzetta.Objects.LeagueHighlight;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * League highlights state. leagueId defaults to "", highlights to a read-only empty list,
 * roundIndex to 0.
 */
public final class PageTitleViewModel extends ViewModel {
   @NotNull
   private String leagueId;
   @NotNull
   private List highlights;
   private int roundIndex;

   public final void setHighlights(@NotNull List<LeagueHighlight> highlights) {
      Intrinsics.checkNotNullParameter(highlights, "<set-?>");
      this.highlights = highlights;
   }

   /**
    * Accepts any non-null string, the empty default included.
    */
   public final void setLeagueId(@NotNull String leagueId) {
      Intrinsics.checkNotNullParameter(leagueId, "<set-?>");
      this.leagueId = leagueId;
   }

   public PageTitleViewModel() {
      this.leagueId = "";
      this.highlights = CollectionsKt.emptyList();
   }

   public final int getRoundIndex() {
      return this.roundIndex;
   }

   @NotNull
   public final List<LeagueHighlight> getHighlights() {
      return this.highlights;
   }

   @NotNull
   public final String getLeagueId() {
      return this.leagueId;
   }

   /**
    * Accepts any int, with no check against highlights.size(), so code that indexes highlights
    * with it must bound it first. For example, index 3 on a list of 2 throws
    * IndexOutOfBoundsException.
    */
   public final void setRoundIndex(int roundIndex) {
      this.roundIndex = roundIndex;
   }
}
