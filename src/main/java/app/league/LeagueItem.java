/*
 * Shows one League as a Groupie list row. Binding builds an image request from the league image,
 * passing the app logo drawable to the request builder, then sets the league name text. bind
 * passes straight to bindViewHolder, and getLayout supplies the league_item layout.
 */
package app.league;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.RequestBuilder;
import com.talterel.gazzetta.Objects.League;
import com.talterel.gazzetta.R;

import app.ext.ExtensionsKt;
import app.navigation.ViewIds;

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import com.xwray.groupie.kotlinandroidextensions.Item;

import kotlin.jvm.internal.Intrinsics;

public class LeagueItem extends Item {
  private League league;

  public LeagueItem(League league) {
    super();
    Intrinsics.checkNotNullParameter(league, "league");
    this.league = league;
  }

  public final League getLeague() {
    return this.league;
  }

  public void bindViewHolder(GroupieViewHolder viewHolder, int position) {
    Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
    RequestBuilder imageRequest = ExtensionsKt.buildImageRequest(viewHolder, this.league.getImage(), false, ContextCompat.getDrawable(viewHolder.itemView.getContext(), R.drawable.gazzetta_logo_new_g), null);
    // When the helper returns no request, the image view is left untouched and only the name is
    // set.
    if (imageRequest != null) {
      View view = viewHolder.getContainerView();
      imageRequest.into((ImageView)view.findViewById(ViewIds.leagueImageView));
    }

    ((TextView)viewHolder.getContainerView().findViewById(ViewIds.leagueNameTextView)).setText(this.league.getName());
  }

  @Override
  public void bind(GroupieViewHolder holder, int position) {
    bindViewHolder(holder, position);
  }

  @Override
  public int getLayout() {
    return R.layout.league_item;
  }
}
