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

import recycler.BaseViewHolder;
import recycler.extensions.BaseItem;
import recycler.extensions.ItemViewHolder;

import runtime.Intrinsics;

/**
 * One league row showing image and name, laid out by league_item.
 */
public class LeagueItem extends BaseItem {
  private League league;

  public LeagueItem(League league) {
    super();
    Intrinsics.checkNotNullParameter(league, "league");
    this.league = league;
  }

  public final League getLeague() {
    return this.league;
  }

  public void bind(ItemViewHolder viewHolder, int position) {
    Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
    // The app logo drawable is passed as the fallback. When no request builder comes back, the
    // image view is not touched.
    RequestBuilder bindings2 = ExtensionsKt.loadImage$default(viewHolder, this.league.getImage(), false, ContextCompat.getDrawable(viewHolder.itemView.getContext(), R.drawable.gazzetta_logo_new_g), null, 10, null);
    if (bindings2 != null) {
      View view = viewHolder.getContainerView();
      bindings2.into((ImageView)view.findViewById(ViewIds.leagueImageView));
    }

    ((TextView)viewHolder.getContainerView().findViewById(ViewIds.leagueNameTextView)).setText((CharSequence)this.league.getName());
  }

  @Override
  public void onBind(BaseViewHolder holder, int position) {
    // holder must be an ItemViewHolder, or this cast throws ClassCastException.
    bind((ItemViewHolder)holder, position);
  }

  @Override
  public int getLayoutId() {
    return R.layout.league_item;
  }
}
