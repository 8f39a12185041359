/*
 * Binds one video row in a Groupie list: the thumbnail loads from its URL into the image view, and
 * the title goes into the text view.
 */
package app.lorlarix.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talterel.gazzetta.Objects.YouTubeVideo;
import com.talterel.gazzetta.R;

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import app.ext.ExtensionsKt;
import com.xwray.groupie.kotlinandroidextensions.Item;
import app.navigation.ViewIds;

public final class YouTubeVideoItem extends Item {
   private final YouTubeVideo video;

   public YouTubeVideoItem(YouTubeVideo video) {
      super();
      this.video = video;
   }

   @Override
   public int getLayout() {
      return R.layout.youtube_video_item;
   }

   /**
    * Looks up both views in the container on each bind. No placeholder drawable is passed for the
    * thumbnail.
    */
   public void bindViewHolder(GroupieViewHolder viewHolder, int position) {
      View container = viewHolder.getContainerView();
      ImageView imageView = (ImageView)(container != null ? container.findViewById(ViewIds.imageView) : null);
      ExtensionsKt.loadImage(imageView, this.video.getThumbnailUrl(), false, null);
      container = viewHolder.getContainerView();
      ((TextView)(container != null ? container.findViewById(ViewIds.titleTextView) : null)).setText(this.video.getTitle());
   }

   // Narrows the generic holder to the typed bind
   @Override
   public void bind(GroupieViewHolder viewHolder, int position) {
      bindViewHolder(viewHolder, position);
   }

   /**
    * Exposes the bound video so code holding the row can reach its data.
    */
   public final YouTubeVideo getVideo() {
      return this.video;
   }
}
