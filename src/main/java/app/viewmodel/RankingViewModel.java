/*
 * Holds league and ranking group lists plus two observable selections, an index and a group id.
 * The name getters map leagues and groups to display strings. getStandings and getSport read the
 * group at the selected index, and fall back to an empty list or Other when there are no groups.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talterel.gazzetta.Objects.League;
import com.talterel.gazzetta.Objects.RankGroup;
import com.talterel.gazzetta.Objects.TeamRanking;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class RankingViewModel extends ViewModel {
   /**
    * Starts at 0, and getStandings and getSport read it as an index into groups. Whenever groups
    * is non-empty it must stay below groups.size().
    */
   @NotNull
   private MutableLiveData selectedIndex;
   @NotNull
   private MutableLiveData selectedGroupId;
   @NotNull
   private List leagues;
   @NotNull
   private List groups;

   @NotNull
   public final List<String> getGroupNames() {
      List names;
      if (this.groups.size() <= 1) {
         // A single named group shows its name, otherwise a placeholder
         RankGroup group = (RankGroup)CollectionsKt.firstOrNull(this.groups);
         String name = " ---- ";
         // Examples: no groups, or one group whose type is not Single, gives [" ---- "]. One
         // Single group named "0" also gives the placeholder. One Single group named "East" gives
         // ["East"].
         if ((group != null ? group.getType() : null) == RankGroup.GroupType.Single
               && !Intrinsics.areEqual(group.getName(), "0")) {
            name = group.getName();
         }

         names = CollectionsKt.listOf(name);
      } else {
         Iterable groups = (Iterable)this.groups;
         // Presizes the list to the collection's size, or to 10 for an Iterable of unknown size.
         ArrayList groupNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(groups, 10));
         for (Object item : groups) {
            RankGroup group = (RankGroup)item;
            groupNames.add(group.getName());
         }

         names = groupNames;
      }

      return names;
   }

   @NotNull
   public final List<String> getLeagueNames() {
      Iterable leagues = (Iterable)this.leagues;
      ArrayList leagueNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(leagues, 10));
      for (Object item : leagues) {
         League league = (League)item;
         leagueNames.add(league.getName());
      }

      return leagueNames;
   }

   public final void setLeagues(@NotNull List<League> leagues) {
      Intrinsics.checkNotNullParameter(leagues, "<set-?>");
      this.leagues = leagues;
   }

   /**
    * Replacing groups does not reset selectedIndex, so an index that was valid for the old list
    * can exceed the new one.
    */
   public final void setGroups(@NotNull List<RankGroup> groups) {
      Intrinsics.checkNotNullParameter(groups, "<set-?>");
      this.groups = groups;
   }

   public RankingViewModel() {
      this.leagues = new ArrayList();
      this.groups = new ArrayList();
      this.selectedGroupId = new MutableLiveData("-1");
      this.selectedIndex = new MutableLiveData(Integer.valueOf(0));
   }

   @NotNull
   public final MutableLiveData<Integer> getSelectedIndex() {
      return this.selectedIndex;
   }

   @NotNull
   public final MutableLiveData<String> getSelectedGroupId() {
      return this.selectedGroupId;
   }

   @NotNull
   public final List<TeamRanking> getStandings() {
      List standings;
      if (this.groups.isEmpty()) {
         standings = CollectionsKt.emptyList();
      } else {
         List groups = this.groups;
         // checkNotNull throws if the LiveData holds null, and an index outside groups throws
         // IndexOutOfBoundsException. Example: with 3 groups and index 1, the second group's
         // standings are returned.
         Object index = this.selectedIndex.getValue();
         Intrinsics.checkNotNull(index);
         standings = ((RankGroup)groups.get(((Number)index).intValue())).getStandings();
      }

      return standings;
   }

   /**
    * Uses the same lookup as getStandings, so the same index rules apply.
    */
   @NotNull
   public final RankGroup.Sport getSport() {
      RankGroup.Sport sport;
      if (this.groups.isEmpty()) {
         sport = RankGroup.Sport.Other;
      } else {
         List groups = this.groups;
         Object index = this.selectedIndex.getValue();
         Intrinsics.checkNotNull(index);
         sport = ((RankGroup)groups.get(((Number)index).intValue())).getSport();
      }

      return sport;
   }

   @NotNull
   public final List<League> getLeagues() {
      return this.leagues;
   }

   @NotNull
   public final List<RankGroup> getGroups() {
      return this.groups;
   }
}
