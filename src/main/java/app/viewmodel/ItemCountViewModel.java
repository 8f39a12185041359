package app.viewmodel;

import androidx.lifecycle.ViewModel;

import com.talterel.gazzetta.Objects.GazTvArticle;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * articles is a mutable list with no setter, so it is filled in place. nextPage is stored
 * separately from articles.
 */
public class ItemCountViewModel extends ViewModel {
   @NotNull
   private List articles;
   private int nextPage;
   private boolean loading;

   @NotNull
   public final List<GazTvArticle> getArticles() {
      return this.articles;
   }

   public final int getNextPage() {
      return this.nextPage;
   }

   public final boolean getLoading() {
      return this.loading;
   }

   public final void setNextPage(int nextPage) {
      this.nextPage = nextPage;
   }

   public final void setLoading(boolean loading) {
      this.loading = loading;
   }

   public ItemCountViewModel() {
      this.articles = new ArrayList();
   }
}
