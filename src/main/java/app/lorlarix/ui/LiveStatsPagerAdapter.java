/*
 * Builds every WebContentFragment page and its tab title in the constructor. addPage appends to
 * both lists together, so index i of pages matches index i of titles. getCount, getPageTitle and
 * getItem read those lists by position. The lists are not changed after the constructor.
 */
package app.lorlarix.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talterel.gazzetta.R;
import com.talterel.gazzetta.ui.WebContentFragment;
import com.talterel.gazzetta.ui.WebContentType;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

/**
 * Pages of one game: its game page when there is a game code, then a page for each HTML string
 * given. A single-URL pager keeps only the first page.
 */
public final class LiveStatsPagerAdapter extends FragmentPagerAdapter {
   private final List<Fragment> pages = new ArrayList<>();
   private final List<String> titles = new ArrayList<>();

   public LiveStatsPagerAdapter(Context context, FragmentManager fragmentManager, String seasonGameCode,
                                String liveFeedHtmlString, String liveStatsHtmlString, String liveStreamHtmlString,
                                boolean isSingleUrl) {
      // Only the visible page is resumed, like in the other Lorlarix pagers.
      super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
      if (!StringsKt.isBlank(seasonGameCode)) {
         // The game tab loads a page by URL, while the other tabs render their HTML strings
         // directly.
         addPage(context.getString(R.string.live_stats_game_tab_name), "https://www.lorlarix.net/main/results/showgame?gamecode=" + seasonGameCode, WebContentType.gameURL);
      }
      addHtmlPage(context.getString(R.string.live_stats_feed_tab_name), liveFeedHtmlString);
      addHtmlPage(context.getString(R.string.live_stats_stats_tab_name), liveStatsHtmlString);
      addHtmlPage(context.getString(R.string.live_stats_stream_tab_name), liveStreamHtmlString);
      // Single-URL mode keeps index 0. That is the game page when a code was given, otherwise the
      // first non-blank HTML page.
      if (isSingleUrl && pages.size() > 1) {
         // Both lists are cut over the same range, so they stay aligned.
         pages.subList(1, pages.size()).clear();
         titles.subList(1, titles.size()).clear();
      }
   }

   private void addHtmlPage(String title, String htmlString) {
      // A blank string adds no tab, so later tabs move up. For example, with no game code and a
      // blank feed, the stats tab is position 0.
      if (!StringsKt.isBlank(htmlString)) {
         addPage(title, htmlString, WebContentType.HTMLString);
      }
   }

   private void addPage(String title, String content, WebContentType contentType) {
      pages.add(new WebContentFragment(content, contentType, false));
      titles.add(title);
   }

   @Override
   public int getCount() {
      return pages.size();
   }

   @Override
   public CharSequence getPageTitle(int position) {
      return titles.get(position);
   }

   @Override
   public Fragment getItem(int position) {
      // Returns the same fragment built in the constructor on every call.
      return pages.get(position);
   }
}
