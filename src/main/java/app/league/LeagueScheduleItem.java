/*
 * Binds one match to a live-score row. It sets the team names and scores, then bolds the winning
 * side. The time slot shows the final-score label or the match time. Each team icon comes from the
 * match, or from a ContentCache lookup when the match has none; a row with no icon hides its image
 * view. All the work happens in bindViewHolder, and bind only passes the call to it.
 */
package app.league;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talterel.gazzetta.Objects.LeagueSchedule;
import com.talterel.gazzetta.R;

import app.data.ContentCache;
import app.ext.ExtensionsKt;
import app.navigation.ViewIds;

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import com.xwray.groupie.kotlinandroidextensions.Item;

import kotlin.jvm.internal.Intrinsics;

import android.text.TextUtils;

public class LeagueScheduleItem extends Item {
  private LeagueSchedule match;

  public LeagueScheduleItem(LeagueSchedule match) {
    super();
    Intrinsics.checkNotNullParameter(match, "match");
    this.match = match;
  }

  public final LeagueSchedule getMatch() {
    return this.match;
  }

  public void bindViewHolder(GroupieViewHolder viewHolder, int position) {
    Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
    Context context = viewHolder.itemView.getContext();
    ((TextView)viewHolder.getContainerView().findViewById(ViewIds.homeTeamTextView)).setText(this.match.getHomeTeam());
    ((TextView)viewHolder.getContainerView().findViewById(ViewIds.awayTeamTextView)).setText(this.match.getAwayTeam());
    TextView homeScoreView = (TextView)viewHolder.getContainerView().findViewById(ViewIds.homeScoreTextView);
    String homeScore = this.match.getHomeScore();
    // TextUtils.isEmpty treats null and "" alike, so either value shows "-".
    homeScoreView.setText(TextUtils.isEmpty(homeScore) ? "-" : homeScore);

    TextView awayScoreView = (TextView)viewHolder.getContainerView().findViewById(ViewIds.awayScoreTextView);
    String awayScore = this.match.getAwayScore();
    awayScoreView.setText(!TextUtils.isEmpty(awayScore) ? awayScore : "-");

    // The styling gets the raw scores, not the "-" text shown.
    this.applyScoreStyles(viewHolder, this.match.getHomeScore(), this.match.getAwayScore());
    String matchTime = this.match.getTimeString();
    // A finished match shows the final_score string in place of its time. matchTime is read in
    // both cases but used only when the match is not finished.
    if (this.match.isFinished()) {
      ((TextView)viewHolder.getContainerView().findViewById(ViewIds.timeTextView)).setText(context.getString(R.string.final_score));
    } else {
      ((TextView)viewHolder.getContainerView().findViewById(ViewIds.timeTextView)).setText(matchTime);
    }

    String homeIcon = this.match.getHomeTeamIcon();
    // The lookup runs only when the match itself carries no home icon; it uses the team id and
    // name.
    if (homeIcon == null) {
      homeIcon = ContentCache.instance.getTeamImage(this.match.getHomeTeamId(), this.match.getHomeTeam(), null);
    }

    String awayIcon = this.match.getAwayTeamIcon();
    if (awayIcon == null) {
      awayIcon = ContentCache.instance.getTeamImage(this.match.getAwayTeamId(), this.match.getAwayTeam(), null);
    }

    // An empty string counts as no icon, the same as null.
    boolean isPlaceholderHomeIcon = homeIcon == null || TextUtils.isEmpty(homeIcon);

    if (!isPlaceholderHomeIcon) {
      // The view is set back to VISIBLE because a reused row may still be GONE from an earlier
      // match.
      viewHolder.getContainerView().findViewById(ViewIds.homeTeamImageView).setVisibility(View.VISIBLE);
      ImageView homeImageView = (ImageView)viewHolder.getContainerView().findViewById(ViewIds.homeTeamImageView);
      Intrinsics.checkNotNullExpressionValue(homeImageView, "viewHolder.homeTeamImageView");
      ExtensionsKt.loadImage(homeImageView, homeIcon, true, null);
    } else {
      // GONE, not INVISIBLE, so the missing icon takes no layout space.
      viewHolder.getContainerView().findViewById(ViewIds.homeTeamImageView).setVisibility(View.GONE);
    }

    boolean isPlaceholderAwayIcon = awayIcon == null || TextUtils.isEmpty(awayIcon);

    if (!isPlaceholderAwayIcon) {
      viewHolder.getContainerView().findViewById(ViewIds.awayTeamImageView).setVisibility(View.VISIBLE);
      ImageView awayImageView = (ImageView)viewHolder.getContainerView().findViewById(ViewIds.awayTeamImageView);
      Intrinsics.checkNotNullExpressionValue(awayImageView, "viewHolder.awayTeamImageView");
      ExtensionsKt.loadImage(awayImageView, awayIcon, true, null);
    } else {
      viewHolder.getContainerView().findViewById(ViewIds.awayTeamImageView).setVisibility(View.GONE);
    }

  }

  @Override
  public void bind(GroupieViewHolder holder, int position) {
    bindViewHolder(holder, position);
  }

  @Override
  public int getLayout() {
    return R.layout.livescore_item;
  }

  // Bolds the winning side's name and score; both stay normal on a draw.
  private final void applyScoreStyles(GroupieViewHolder holder, String homeScore, String awayScore) {
    // A positive result bolds the home side, a negative one the away side, and zero keeps both
    // normal.
    int result;
    try {
      // The scores are compared as numbers first: "10" against "9" gives 1, so home is bold, while
      // a plain string comparison would have favored "9".
      result = Integer.compare(Integer.parseInt(homeScore.trim()), Integer.parseInt(awayScore.trim()));
    } catch (NumberFormatException e) {
      // When either score does not parse, the strings are compared lexicographically. Empty home
      // and away scores give 0, so both sides stay normal.
      result = homeScore.compareTo(awayScore);
    }
    // Every branch sets all four views, so no stale bold survives when a view is reused.
    if (result > 0) {
      ((TextView)holder.getContainerView().findViewById(ViewIds.homeScoreTextView)).setTypeface(null, Typeface.BOLD);
      ((TextView)holder.getContainerView().findViewById(ViewIds.homeTeamTextView)).setTypeface(null, Typeface.BOLD);
      ((TextView)holder.getContainerView().findViewById(ViewIds.awayScoreTextView)).setTypeface(null, Typeface.NORMAL);
      ((TextView)holder.getContainerView().findViewById(ViewIds.awayTeamTextView)).setTypeface(null, Typeface.NORMAL);
   } else if (result < 0) {
      ((TextView)holder.getContainerView().findViewById(ViewIds.homeScoreTextView)).setTypeface(null, Typeface.NORMAL);
      ((TextView)holder.getContainerView().findViewById(ViewIds.homeTeamTextView)).setTypeface(null, Typeface.NORMAL);
      ((TextView)holder.getContainerView().findViewById(ViewIds.awayScoreTextView)).setTypeface(null, Typeface.BOLD);
      ((TextView)holder.getContainerView().findViewById(ViewIds.awayTeamTextView)).setTypeface(null, Typeface.BOLD);
   } else {
      ((TextView)holder.getContainerView().findViewById(ViewIds.homeScoreTextView)).setTypeface(null, Typeface.NORMAL);
      ((TextView)holder.getContainerView().findViewById(ViewIds.homeTeamTextView)).setTypeface(null, Typeface.NORMAL);
      ((TextView)holder.getContainerView().findViewById(ViewIds.awayScoreTextView)).setTypeface(null, Typeface.NORMAL);
      ((TextView)holder.getContainerView().findViewById(ViewIds.awayTeamTextView)).setTypeface(null, Typeface.NORMAL);
   }

 }
}
