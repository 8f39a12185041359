/*
 * Holds a league id, its schedule rounds and a round index, each replaced through a setter.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import com.talterel.gazzetta.Objects.LeagueScheduleDate;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * League schedules state. leagueId starts as "", rounds as a read-only empty list, roundIndex at 0.
 */
public final class SearchViewModel extends ViewModel {
   @NotNull
   private String leagueId;
   @NotNull
   private List rounds;
   private int roundIndex;

   public final void setLeagueId(@NotNull String leagueId) {
      Intrinsics.checkNotNullParameter(leagueId, "<set-?>");
      this.leagueId = leagueId;
   }

   /**
    * Stores the caller's list itself rather than a copy.
    */
   public final void setRounds(@NotNull List<LeagueScheduleDate> rounds) {
      Intrinsics.checkNotNullParameter(rounds, "<set-?>");
      this.rounds = rounds;
   }

   public SearchViewModel() {
      this.leagueId = "";
      this.rounds = CollectionsKt.emptyList();
   }

   public final int getRoundIndex() {
      return this.roundIndex;
   }

   @NotNull
   public final String getLeagueId() {
      return this.leagueId;
   }

   @NotNull
   public final List<LeagueScheduleDate> getRounds() {
      return this.rounds;
   }

   /**
    * Not checked against rounds: a negative value, or one at or past rounds.size(), is stored as
    * it is, so code that indexes rounds must guard it.
    */
   public final void setRoundIndex(int roundIndex) {
      this.roundIndex = roundIndex;
   }
}
