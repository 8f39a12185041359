/*
 * Builds a team screen's three tabs: news, roster and schedule. Each fragment gets the same team
 * through its arguments. Titles come from string resources, and unknown positions get a null title
 * and a bare list fragment.
 */
package app.lorlarix.ui;

import android.content.Context;

import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talterel.gazzetta.Lorlarix.ELArticleListFragment;
import com.talterel.gazzetta.Lorlarix.ELScheduleFragment;
import com.talterel.gazzetta.Lorlarix.Teams.ELListWithImagesFragment;
import com.talterel.gazzetta.Objects.ELTeam;
import com.talterel.gazzetta.Objects.FeedType;
import com.talterel.gazzetta.R;

import kotlin.Pair;
import kotlin.TuplesKt;

import app.feed.sync.SportsRepository;

public final class TeamPagerAdapter extends FragmentPagerAdapter {
   private final Context context;
   /**
    * Shared by all three tabs. It is read through getCode and getName when the news tab is built.
    */
   private final ELTeam team;

   public TeamPagerAdapter(ELTeam team, Context context, FragmentManager fragmentManager) {
      // Only the visible page is resumed. team must be non-null before the news tab is built.
      super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
      this.team = team;
      this.context = context;
   }

   @Override
   public int getCount() {
      // Must match the positions 0 to 2 handled in getPageTitle and getItem.
      return 3;
   }

   @Override
   public CharSequence getPageTitle(int position) {
      String title;
      if (position != 0) {
         if (position != 1) {
            if (position != 2) {
               // Positions outside 0 to 2 get no title.
               title = null;
            } else {
               title = this.context.getString(R.string.el_team_schedule_tab_name);
            }
         } else {
            title = this.context.getString(R.string.el_team_roster_tab_name);
         }
      } else {
         title = this.context.getString(R.string.el_team_news_tab_name);
      }

      return title;
   }

   @Override
   public Fragment getItem(int position) {
      Fragment fragment;
      if (position != 0) {
         if (position != 1) {
            if (position != 2) {
               // Fallback for unknown positions, with no arguments.
               fragment = new ELListWithImagesFragment();
            } else {
               // Stored under "team", the key ScheduleFragmentArgs reads back. The team therefore
               // shows up there as non-null.
               Pair[] scheduleArgs = new Pair[]{TuplesKt.to("team", this.team)};
               ELScheduleFragment scheduleFragment = new ELScheduleFragment();
               scheduleFragment.setArguments(BundleKt.bundleOf(scheduleArgs));
               fragment = scheduleFragment;
            }
         } else {
            // The same list fragment the home pager uses for teams, switched to Players and
            // narrowed to this team.
            Pair[] rosterArgs = new Pair[]{TuplesKt.to("type", ELListWithImagesFragment.Type.Players), TuplesKt.to("team", this.team)};
            ELListWithImagesFragment rosterFragment = new ELListWithImagesFragment();
            rosterFragment.setArguments(BundleKt.bundleOf(rosterArgs));
            fragment = rosterFragment;
         }
      } else {
         // The news feed id comes from the repository by team code, and the team name becomes the
         // list title. It is a category feed, like the home pager's latest news tab.
         Pair[] newsArgs = new Pair[]{TuplesKt.to("tid", SportsRepository.instance.findTeamId(this.team.getCode())), TuplesKt.to("title", this.team.getName()), TuplesKt.to("feedType", FeedType.category), TuplesKt.to("dividerDrawableResource", R.drawable.divider_gray)};
         ELArticleListFragment newsFragment = new ELArticleListFragment();
         newsFragment.setArguments(BundleKt.bundleOf(newsArgs));
         fragment = newsFragment;
      }

      return fragment;
   }
}
