/*
 * Renders one fixture row: the date, both team names capitalized, and both team images looked up
 * by name in SportsRepository. The live score and game result sit in mutable fields that setters
 * can replace after construction. This bind writes "-" into both score views.
 */
package app.lorlarix.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talterel.gazzetta.Objects.ELGameResult;
import com.talterel.gazzetta.Objects.ELLiveScore;
import com.talterel.gazzetta.Objects.ELSchedule;
import com.talterel.gazzetta.R;

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import app.ext.ExtensionsKt;
import com.xwray.groupie.kotlinandroidextensions.Item;
import app.navigation.ViewIds;
import app.feed.sync.SportsRepository;

public final class ScheduleItem extends Item {
   /**
    * Fixed for the item's life. live and result can be replaced through their setters.
    */
   private final ELSchedule schedule;
   private ELLiveScore live;
   private ELGameResult result;

   public ScheduleItem(ELSchedule schedule, ELLiveScore liveScore, ELGameResult result) {
      super();
      this.schedule = schedule;
      this.live = liveScore;
      this.result = result;
   }

   @Override
   public int getLayout() {
      return R.layout.lorlarix_livescore_item;
   }

   public void bindViewHolder(GroupieViewHolder viewHolder, int position) {
      // The date shown is the schedule's own localized string, not formatted here.
      View container = viewHolder.getContainerView();
      ((TextView)(container != null ? container.findViewById(ViewIds.elScheduleItemDateTextView) : null)).setText(this.schedule.getLocalizedDateString());
      container = viewHolder.getContainerView();
      ImageView teamImageView = (ImageView)(container != null ? container.findViewById(ViewIds.elScheduleItemHomeTeamImageView) : null);
      // Shared repository instance. Image URLs are looked up with the team name exactly as the
      // schedule holds it, while the displayed names pass through capitalizeWords.
      SportsRepository repository = SportsRepository.instance;
      ExtensionsKt.loadImage(teamImageView, repository.findTeamImageUrl(this.schedule.getHometeam()), true, null);
      container = viewHolder.getContainerView();
      teamImageView = (ImageView)(container != null ? container.findViewById(ViewIds.elScheduleItemAwayTeamImageView) : null);
      ExtensionsKt.loadImage(teamImageView, repository.findTeamImageUrl(this.schedule.getAwayteam()), true, null);
      // Capitalization affects only the text shown, not the lookup keys used above.
      container = viewHolder.getContainerView();
      ((TextView)(container != null ? container.findViewById(ViewIds.elScheduleItemHomeTeamTextView) : null)).setText(ExtensionsKt.capitalizeWords(this.schedule.getHometeam()));
      container = viewHolder.getContainerView();
      ((TextView)(container != null ? container.findViewById(ViewIds.elScheduleItemAwayTeamTextView) : null)).setText(ExtensionsKt.capitalizeWords(this.schedule.getAwayteam()));
      // Both score views are overwritten on every bind, so a recycled view never keeps a previous
      // row's score.
      container = viewHolder.getContainerView();
      ((TextView)(container != null ? container.findViewById(ViewIds.elScheduleItemHomeScoreTextView) : null)).setText("-");
      container = viewHolder.getContainerView();
      ((TextView)(container != null ? container.findViewById(ViewIds.elScheduleItemAwayScoreTextView) : null)).setText("-");
   }

   // Narrows the generic holder to the typed bind
   @Override
   public void bind(GroupieViewHolder viewHolder, int position) {
      bindViewHolder(viewHolder, position);
   }

   public final ELSchedule getSchedule() {
      return this.schedule;
   }

   public final ELLiveScore getLive() {
      return this.live;
   }

   /**
    * Only stores the new value and does not redraw the row itself.
    */
   public final void setLive(ELLiveScore live) {
      this.live = live;
   }

   public final ELGameResult getResult() {
      return this.result;
   }

   /**
    * Like setLive, this only assigns the field.
    */
   public final void setResult(ELGameResult result) {
      this.result = result;
   }
}
