package app.viewmodel;

import androidx.lifecycle.ViewModel;

import com.talterel.gazzetta.Objects.League;
import com.talterel.gazzetta.SchedulesHighlights.LeagueScreenType;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Starts on the schedules screen with no standings. The default list is read-only; replace it via
 * setStandings.
 */
public final class LeagueScreenViewModel extends ViewModel {
   @NotNull
   private LeagueScreenType screenType;
   @NotNull
   private List standings;

   public final void setStandings(@NotNull List<League> standings) {
      Intrinsics.checkNotNullParameter(standings, "<set-?>");
      this.standings = standings;
   }

   public final void setScreenType(@NotNull LeagueScreenType screenType) {
      Intrinsics.checkNotNullParameter(screenType, "<set-?>");
      this.screenType = screenType;
   }

   public LeagueScreenViewModel() {
      this.screenType = LeagueScreenType.schedules;
      this.standings = CollectionsKt.emptyList();
   }

   @NotNull
   public final List<League> getStandings() {
      return this.standings;
   }

   @NotNull
   public final LeagueScreenType getScreenType() {
      return this.screenType;
   }
}
