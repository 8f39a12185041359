/*
 * Shows one promo banner and reports taps back. The image is either a URL loaded remotely or a
 * drawable resource id stored as text. A tap hands the PromoBanner to the callback given at
 * construction.
 */
package app.lorlarix.ui;

import android.view.View;
import android.widget.ImageView;

import com.talterel.gazzetta.Objects.PromoBanner;
import com.talterel.gazzetta.R;

import kotlin.jvm.functions.Function1;

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import app.ext.ExtensionsKt;
import com.xwray.groupie.kotlinandroidextensions.Item;
import app.navigation.ViewIds;

public final class PromoBannerItem extends Item {
   /**
    * Called with the PromoBanner on each tap. Its return value is ignored.
    */
   private final Function1 onClick;
   private final PromoBanner promoBanner;

   public PromoBannerItem(PromoBanner promoBanner, Function1 promoBannerCallback) {
      super();
      this.promoBanner = promoBanner;
      this.onClick = promoBannerCallback;
   }

   /**
    * Forwards the banner rather than the clicked View, so the callback never needs to know the
    * layout.
    */
   private static final void onBannerClicked(PromoBannerItem item, View view) {
      item.onClick.invoke(item.promoBanner);
   }

   @Override
   public int getLayout() {
      return R.layout.promo_banner;
   }

   public void bindViewHolder(GroupieViewHolder viewHolder, int position) {
      View container;
      // An image that is not a URL holds a drawable resource id
      if (!this.promoBanner.getImage().startsWith("http")) {
         container = viewHolder.getContainerView();
         ((ImageView)(container != null ? container.findViewById(ViewIds.imageView) : null)).setImageResource(Integer.parseInt(this.promoBanner.getImage()));
      } else {
         container = viewHolder.getContainerView();
         ImageView imageView = (ImageView)(container != null ? container.findViewById(ViewIds.imageView) : null);
         ExtensionsKt.loadImage(imageView, this.promoBanner.getImage(), false, null);
      }

      // Set on every bind, replacing any listener from an earlier item on a recycled view, so a
      // tap always reports this item's banner.
      viewHolder.itemView.setOnClickListener(view -> onBannerClicked(this, view));
   }

   // Narrows the generic holder to the typed bind
   @Override
   public void bind(GroupieViewHolder viewHolder, int position) {
      bindViewHolder(viewHolder, position);
   }
}
