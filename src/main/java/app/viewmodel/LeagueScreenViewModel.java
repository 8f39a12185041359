/*
 * Holds which league screen type to show and the leagues for it.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import com.talterel.gazzetta.Objects.League;
import com.talterel.gazzetta.SchedulesHighlights.LeagueScreenType;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Starts on the schedules screen with no leagues. The default list is read-only; replace it via
 * setLeagues.
 */
public final class LeagueScreenViewModel extends ViewModel {
   /**
    * Starts as schedules, and setScreenType accepts any non-null type.
    */
   @NotNull
   private LeagueScreenType screenType;
   /**
    * Raw list field. getLeagues returns it as List<League> without checking its elements.
    */
   @NotNull
   private List leagues;

   /**
    * Stores the caller's list itself, so later changes to that list show through getLeagues.
    */
   public final void setLeagues(@NotNull List<League> leagues) {
      Intrinsics.checkNotNullParameter(leagues, "<set-?>");
      this.leagues = leagues;
   }

   public final void setScreenType(@NotNull LeagueScreenType screenType) {
      Intrinsics.checkNotNullParameter(screenType, "<set-?>");
      this.screenType = screenType;
   }

   public LeagueScreenViewModel() {
      this.screenType = LeagueScreenType.schedules;
      this.leagues = CollectionsKt.emptyList();
   }

   @NotNull
   public final List<League> getLeagues() {
      return this.leagues;
   }

   @NotNull
   public final LeagueScreenType getScreenType() {
      return this.screenType;
   }
}
