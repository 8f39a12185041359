/*
 * Holds schedule screen state: display schedule items, live scores, game results and schedules,
 * plus an optional team, an optional timer and a refreshing flag. Each list is swapped whole
 * through its setter. The model does no loading or merging itself.
 */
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
 * Lorlarix schedule screen state. All lists default to Kotlin's read-only empty lists; replace them
 * through the setters.
 */
public final class TeamsViewModel extends ViewModel {
   @NotNull
   private List scheduleItems;
   @NotNull
   private List liveScores;
   @NotNull
   private List gameResults;
   @NotNull
   private List schedules;
   /**
    * Null until setTeam stores one, and setTeam(null) clears it.
    */
   @Nullable
   private ELTeam team;
   /**
    * Stored as given: setTimer neither schedules nor cancels anything. Replacing it leaves the
    * previous java.util.Timer running unless it was cancelled first.
    */
   @Nullable
   private Timer timer;
   /**
    * Starts true, and setRefreshing stores any value with no side effect.
    */
   private boolean refreshing;

   /**
    * Each list setter stores the caller's list itself and rejects null with NullPointerException.
    */
   public final void setScheduleItems(@NotNull List<ScheduleItem> scheduleItems) {
      Intrinsics.checkNotNullParameter(scheduleItems, "<set-?>");
      this.scheduleItems = scheduleItems;
   }

   public final void setLiveScores(@NotNull List<ELLiveScore> liveScores) {
      Intrinsics.checkNotNullParameter(liveScores, "<set-?>");
      this.liveScores = liveScores;
   }

   public final void setGameResults(@NotNull List<ELGameResult> gameResults) {
      Intrinsics.checkNotNullParameter(gameResults, "<set-?>");
      this.gameResults = gameResults;
   }

   public final void setSchedules(@NotNull List<ELSchedule> schedules) {
      Intrinsics.checkNotNullParameter(schedules, "<set-?>");
      this.schedules = schedules;
   }

   public TeamsViewModel() {
      // These are Kotlin's read-only empty lists, so adding to them throws
      // UnsupportedOperationException.
      this.scheduleItems = CollectionsKt.emptyList();
      this.liveScores = CollectionsKt.emptyList();
      this.gameResults = CollectionsKt.emptyList();
      this.schedules = CollectionsKt.emptyList();
      this.refreshing = true;
   }

   @NotNull
   public final List<ScheduleItem> getScheduleItems() {
      return this.scheduleItems;
   }

   @NotNull
   public final List<ELLiveScore> getLiveScores() {
      return this.liveScores;
   }

   @NotNull
   public final List<ELGameResult> getGameResults() {
      return this.gameResults;
   }

   @NotNull
   public final List<ELSchedule> getSchedules() {
      return this.schedules;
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

   public final void setTimer(@Nullable Timer timer) {
      this.timer = timer;
   }
}
