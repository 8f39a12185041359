package app.lorlarix.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.talterel.gazzetta.Objects.ELStanding;
import com.talterel.gazzetta.R;
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;

import com.xwray.groupie.kotlinandroidextensions.Item;
import app.ext.ExtensionsKt;
import app.feed.sync.SportsRepository;
import app.navigation.ViewIds;

/**
 * Standings row: the club's image and name. It exposes the ELStanding it displays.
 */
public class StandingItem extends Item {
   private final ELStanding standing;

   public StandingItem(ELStanding standing) {
      this.standing = standing;
   }

   public ELStanding getStanding() {
      return this.standing;
   }

   @Override
   public int getLayout() {
      return R.layout.image_with_text_item;
   }

   @Override
   public void bind(GroupieViewHolder viewHolder, int position) {
      ImageView imageView = viewHolder.getContainerView().findViewById(ViewIds.imageView);
      // The club image comes from the loaded clubs, matched by name as the schedule rows do.
      ExtensionsKt.loadImage(imageView, SportsRepository.instance.findTeamImageUrl(this.standing.getName()), true, null);
      ((TextView) viewHolder.getContainerView().findViewById(ViewIds.nameTextView)).setText(this.standing.getName());
   }
}
