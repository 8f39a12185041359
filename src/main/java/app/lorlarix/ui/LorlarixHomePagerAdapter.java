/*
 * Supplies the home pager's tabs. Each title comes from a string resource, and each position gets
 * a freshly built fragment configured through an argument Bundle. Two tabs are article lists that
 * differ only by feed id and feed type. Two tabs reuse the extras selector, told apart by the
 * isNewsFragment flag. The Context is kept only to resolve titles.
 */
package app.lorlarix.ui;

import android.content.Context;

import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talterel.gazzetta.Lorlarix.ELArticleListFragment;
import com.talterel.gazzetta.Lorlarix.ELExtrasSelectorFragment;
import com.talterel.gazzetta.Lorlarix.ELScheduleFragment;
import com.talterel.gazzetta.Lorlarix.ELStandingsFragment;
import com.talterel.gazzetta.Lorlarix.Teams.ELListWithImagesFragment;
import com.talterel.gazzetta.Objects.FeedType;
import com.talterel.gazzetta.R;

import kotlin.Pair;
import kotlin.TuplesKt;

/**
 * Seven fixed tabs. getCount, getPageTitle and getItem must agree on the order, from 0 (home) to 6
 * (Lorlarix).
 */
public final class LorlarixHomePagerAdapter extends FragmentPagerAdapter {
   /**
    * Used only by getPageTitle to look up string resources.
    */
   private final Context context;

   public LorlarixHomePagerAdapter(Context context, FragmentManager fragmentManager) {
      // Only the visible page reaches RESUMED, and off-screen pages stay STARTED.
      super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
      this.context = context;
   }

   @Override
   public int getCount() {
      // Must equal the number of cases in getPageTitle and getItem. A new tab needs a matching
      // case in both switches at the same position.
      return 7;
   }

   @Override
   public CharSequence getPageTitle(int position) {
      String title;
      switch(position) {
      case 0:
         title = this.context.getString(R.string.el_home_tab_name);
         break;
      case 1:
         title = this.context.getString(R.string.el_latest_news_tab_name);
         break;
      case 2:
         title = this.context.getString(R.string.el_teams_tab_name);
         break;
      case 3:
         title = this.context.getString(R.string.el_schedule_tab_name);
         break;
      case 4:
         title = this.context.getString(R.string.el_standings_tab_name);
         break;
      case 5:
         title = this.context.getString(R.string.el_extras_tab_name);
         break;
      case 6:
         title = this.context.getString(R.string.el_lorlarix_tab_name);
         break;
      default:
         // Any position outside 0 to 6 gets a null title.
         title = null;
      }

      return title;
   }

   @Override
   public Fragment getItem(int position) {
      Fragment fragment;
      switch(position) {
      case 0:
         // The home feed is a nodequeue addressed by a string id. The keys tid, feedType and
         // dividerDrawableResource are the argument names the list fragment receives.
         Pair[] homeArgs = new Pair[]{TuplesKt.to("tid", "lorlarix_gazzetta_homepage"), TuplesKt.to("feedType", FeedType.nodequeue), TuplesKt.to("dividerDrawableResource", R.drawable.divider_gray)};
         ELArticleListFragment homeFragment = new ELArticleListFragment();
         homeFragment.setArguments(BundleKt.bundleOf(homeArgs));
         fragment = homeFragment;
         break;
      case 1:
         // Same keys as the home tab, but the feed is a category addressed by a numeric id held as
         // a string.
         Pair[] latestNewsArgs = new Pair[]{TuplesKt.to("tid", "62"), TuplesKt.to("feedType", FeedType.category), TuplesKt.to("dividerDrawableResource", R.drawable.divider_gray)};
         ELArticleListFragment latestNewsFragment = new ELArticleListFragment();
         latestNewsFragment.setArguments(BundleKt.bundleOf(latestNewsArgs));
         fragment = latestNewsFragment;
         break;
      case 2:
         fragment = new ELListWithImagesFragment();
         // One list fragment serves several lists, chosen by the type argument. Here it is Teams,
         // while the team pager passes Players with a team for a roster.
         fragment.setArguments(BundleKt.bundleOf(new Pair[]{TuplesKt.to("type", ELListWithImagesFragment.Type.Teams)}));
         break;
      case 3:
         // No arguments are given, so ScheduleFragmentArgs parses a null team, meaning the
         // schedule is not tied to one club.
         fragment = new ELScheduleFragment();
         break;
      case 4:
         fragment = new ELStandingsFragment();
         break;
      case 5:
         // Set to true explicitly, which matches the value an absent key would give.
         Pair[] extrasArgs = new Pair[]{TuplesKt.to("isNewsFragment", true)};
         ELExtrasSelectorFragment extrasFragment = new ELExtrasSelectorFragment();
         extrasFragment.setArguments(BundleKt.bundleOf(extrasArgs));
         fragment = extrasFragment;
         break;
      case 6:
         // false selects the Lorlarix variant. It must be set explicitly because an absent key
         // means true.
         Pair[] lorlarixArgs = new Pair[]{TuplesKt.to("isNewsFragment", false)};
         ELExtrasSelectorFragment lorlarixFragment = new ELExtrasSelectorFragment();
         lorlarixFragment.setArguments(BundleKt.bundleOf(lorlarixArgs));
         fragment = lorlarixFragment;
         break;
      default:
         // Unknown positions get a list fragment with no arguments.
         fragment = new ELListWithImagesFragment();
      }

      return fragment;
   }
}
