package app.viewmodel;

import androidx.lifecycle.ViewModel;

import com.talterel.gazzetta.Objects.GazTvArticle;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * items is a mutable list with no setter, so it is filled in place. count is stored separately
 * from items.
 */
public class ItemCountViewModel extends ViewModel {
   @NotNull
   private List items;
   private int count;
   private boolean loaded;

   @NotNull
   public final List<GazTvArticle> getItems() {
      return this.items;
   }

   public final int getCount() {
      return this.count;
   }

   public final boolean getLoaded() {
      return this.loaded;
   }

   public final void setCount(int count) {
      this.count = count;
   }

   public final void setLoaded(boolean loaded) {
      this.loaded = loaded;
   }

   public ItemCountViewModel() {
      this.items = new ArrayList();
   }
}
