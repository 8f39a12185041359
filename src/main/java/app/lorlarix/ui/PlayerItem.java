/*
 * Binds one player row in a Groupie list. The player's image loads from its URL with a placeholder
 * drawable, and the player's name goes into the text view beside it.
 */
package app.lorlarix.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talterel.gazzetta.R;

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import app.ext.ExtensionsKt;
import com.xwray.groupie.kotlinandroidextensions.Item;
import app.navigation.ViewIds;
import app.feed.sync.ImageItem;

public final class PlayerItem extends Item {
   /**
    * The source of both the image URL and the name text.
    */
   private final ImageItem player;

   public PlayerItem(ImageItem player) {
      super();
      this.player = player;
   }

   @Override
   public int getLayout() {
      return R.layout.image_with_text_item;
   }

   /**
    * Looks up each view by id in the container on every bind. The placeholder drawable comes from
    * the item view's own Context.
    */
   public void bindViewHolder(GroupieViewHolder viewHolder, int position) {
      Context context = viewHolder.itemView.getContext();
      View container = viewHolder.getContainerView();
      ImageView imageView = (ImageView)(container != null ? container.findViewById(ViewIds.imageView) : null);
      ExtensionsKt.loadImage(imageView, this.player.getImageurl(), false, ContextCompat.getDrawable(context, R.drawable.lorlarix_player_placeholder));
      container = viewHolder.getContainerView();
      ((TextView)(container != null ? container.findViewById(ViewIds.nameTextView) : null)).setText(this.player.getName());
   }

   // Narrows the generic holder to the typed bind
   @Override
   public void bind(GroupieViewHolder viewHolder, int position) {
      bindViewHolder(viewHolder, position);
   }

   /**
    * Exposes the bound player so code holding the row can get back to its data.
    */
   public final ImageItem getPlayer() {
      return this.player;
   }
}
