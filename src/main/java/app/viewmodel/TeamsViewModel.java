package app.viewmodel;

import androidx.lifecycle.ViewModel;

import app.lorlarix.ui.ScheduleItem;
import com.talterel.gazzetta.Objects.ELGameResult;
import com.talterel.gazzetta.Objects.ELLiveScore;
import com.talterel.gazzetta.Objects.ELSchedule;
import com.talterel.gazzetta.Objects.ELTeam;

import java.util.List;
import java.util.Timer;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Team screen state. All lists default to Kotlin's read-only empty lists; replace them through the
 * setters.
 */
public final class TeamsViewModel extends ViewModel {
   @NotNull
   private List teams;
   @NotNull
   private List results;
   @NotNull
   private List fixtures;
   @NotNull
   private List players;
   /**
    * Null until a team is chosen via setTeam.
    */
   @Nullable
   private ELTeam team;
   @Nullable
   private Timer timer;
   private boolean refreshing;

   public final void setTeams(@NotNull List<ScheduleItem> teams) {
      Intrinsics.checkNotNullParameter(teams, "<set-?>");
      this.teams = teams;
   }

   public final void setResults(@NotNull List<ELLiveScore> results) {
      Intrinsics.checkNotNullParameter(results, "<set-?>");
      this.results = results;
   }

   public final void setFixtures(@NotNull List<ELGameResult> fixtures) {
      Intrinsics.checkNotNullParameter(fixtures, "<set-?>");
      this.fixtures = fixtures;
   }

   public final void setPlayers(@NotNull List<ELSchedule> players) {
      Intrinsics.checkNotNullParameter(players, "<set-?>");
      this.players = players;
   }

   /**
    * refreshing starts true, so the screen begins in the refreshing state before any data arrives.
    */
   public TeamsViewModel() {
      this.teams = CollectionsKt.emptyList();
      this.results = CollectionsKt.emptyList();
      this.fixtures = CollectionsKt.emptyList();
      this.players = CollectionsKt.emptyList();
      this.refreshing = true;
   }

   @NotNull
   public final List<ScheduleItem> getTeams() {
      return this.teams;
   }

   @NotNull
   public final List<ELLiveScore> getResults() {
      return this.results;
   }

   @NotNull
   public final List<ELGameResult> getFixtures() {
      return this.fixtures;
   }

   @NotNull
   public final List<ELSchedule> getPlayers() {
      return this.players;
   }

   @Nullable
   public final ELTeam getTeam() {
      return this.team;
   }

   @Nullable
   public final Timer getTimer() {
      return this.timer;
   }

   public final void setRefreshing(boolean refreshing) {
      this.refreshing = refreshing;
   }

   public final void setTeam(@Nullable ELTeam team) {
      this.team = team;
   }

   /**
    * Only stores the reference. Scheduling and cancelling this timer are up to the caller.
    */
   public final void setTimer(@Nullable Timer timer) {
      this.timer = timer;
   }
}
