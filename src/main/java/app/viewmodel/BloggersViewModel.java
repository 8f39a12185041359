/*
 * Holds the paging and cache state of the bloggers list: the loaded bloggers, articles grouped by
 * a string key, a string set of seen bloggers, a page number, the hasMore and loading flags, and
 * the last load date. The last load date is read from shared preferences once, at construction.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import com.talterel.gazzetta.GazzettaApp;
import com.talterel.gazzetta.Objects.Article;
import com.talterel.gazzetta.Objects.Blogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class BloggersViewModel extends ViewModel {
   @NotNull
   private List bloggers;
   @NotNull
   private Date lastLoadDate;
   private boolean hasMore;
   /**
    * Insertion-ordered map. getArticlesByBlogger returns this same instance, so callers fill it in
    * place.
    */
   @NotNull
   private Map articlesByBlogger;
   /**
    * Insertion-ordered set, so adding an entry twice keeps one copy in its first position.
    */
   @NotNull
   private Set seenBloggers;
   private int page;
   private boolean loading;

   public final void setBloggers(@NotNull List<Blogger> bloggers) {
      Intrinsics.checkNotNullParameter(bloggers, "<set-?>");
      this.bloggers = bloggers;
   }

   public final void setLastLoadDate(@NotNull Date lastLoadDate) {
      Intrinsics.checkNotNullParameter(lastLoadDate, "<set-?>");
      this.lastLoadDate = lastLoadDate;
   }

   public BloggersViewModel() {
      this.bloggers = new ArrayList();
      // Reads the stored time in milliseconds. With no saved value it falls back to 0, giving a
      // date at the epoch. setLastLoadDate changes only the field, not the stored value.
      long lastLoadMillis = GazzettaApp.Companion.getSharedPrefs().getLong("lastBloggersLoadDate", 0L);
      this.lastLoadDate = new Date(lastLoadMillis);
      this.hasMore = true;
      this.articlesByBlogger = new LinkedHashMap();
      this.seenBloggers = new LinkedHashSet();
   }

   @NotNull
   public final List<Blogger> getBloggers() {
      return this.bloggers;
   }

   @NotNull
   public final Map<String, List<Article>> getArticlesByBlogger() {
      return this.articlesByBlogger;
   }

   public final boolean getHasMore() {
      return this.hasMore;
   }

   @NotNull
   public final Date getLastLoadDate() {
      return this.lastLoadDate;
   }

   public final int getPage() {
      return this.page;
   }

   @NotNull
   public final Set<String> getSeenBloggers() {
      return this.seenBloggers;
   }

   public final boolean isLoading() {
      return this.loading;
   }

   public final void setHasMore(boolean hasMore) {
      this.hasMore = hasMore;
   }

   public final void setPage(int page) {
      this.page = page;
   }

   public final void setLoading(boolean loading) {
      this.loading = loading;
   }
}
