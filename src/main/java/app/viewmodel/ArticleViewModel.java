/*
 * Holds the state of one article screen: the article, its position in a list, flags for loaded,
 * read and bookmarked, text size, source URL, section, feed type, and the surrounding and related
 * article lists. Every field has a plain setter. Only getArticle and hasItem add logic, around an
 * article field that starts null.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import com.talterel.gazzetta.Objects.Article;
import com.talterel.gazzetta.Objects.FeedType;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ArticleViewModel extends ViewModel {
   /**
    * Public and set late. getArticle throws until this is assigned, so call hasItem first when
    * unsure.
    */
   public Article article;
   /**
    * Boxed and nullable. It starts null, and setPosition accepts null.
    */
   private Integer position;
   private boolean loaded;
   private String sourceUrl;
   /**
    * Starts at 0 and is stored exactly as given.
    */
   private int textSize;
   private boolean bookmarked;
   @NotNull
   private String sectionId = "0";
   @NotNull
   private FeedType feedType;
   /**
    * articleList and relatedItems start as Kotlin's read-only empty list, so adding to the default
    * throws UnsupportedOperationException; replace them through the setters.
    */
   @NotNull
   private List articleList;
   @NotNull
   private List relatedItems;
   private boolean read;

   public final void setSectionId(@NotNull String sectionId) {
      Intrinsics.checkNotNullParameter(sectionId, "<set-?>");
      this.sectionId = sectionId;
   }

   public final void setArticle(@NotNull Article article) {
      Intrinsics.checkNotNullParameter(article, "<set-?>");
      this.article = article;
   }

   public final void setArticleList(@NotNull List<Article> articleList) {
      Intrinsics.checkNotNullParameter(articleList, "<set-?>");
      this.articleList = articleList;
   }

   public final void setFeedType(@NotNull FeedType feedType) {
      Intrinsics.checkNotNullParameter(feedType, "<set-?>");
      this.feedType = feedType;
   }

   public final void setRelatedItems(@NotNull List<Article> relatedItems) {
      Intrinsics.checkNotNullParameter(relatedItems, "<set-?>");
      this.relatedItems = relatedItems;
   }

   public final void setRead(boolean read) {
      this.read = read;
   }

   public ArticleViewModel() {
      this.feedType = FeedType.category;
      this.articleList = CollectionsKt.emptyList();
      this.relatedItems = CollectionsKt.emptyList();
   }

   @NotNull
   public final Article getArticle() {
      Article article = this.article;
      if (article != null) {
         return article;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("article");
         return null;
      }
   }

   @Nullable
   public final Integer getPosition() {
      return this.position;
   }

   @NotNull
   public final FeedType getFeedType() {
      return this.feedType;
   }

   @Nullable
   public final String getSourceUrl() {
      return this.sourceUrl;
   }

   public final int getTextSize() {
      return this.textSize;
   }

   @NotNull
   public final List<Article> getRelatedItems() {
      return this.relatedItems;
   }

   public final boolean isBookmarked() {
      return this.bookmarked;
   }

   @NotNull
   public final String getSectionId() {
      return this.sectionId;
   }

   public final boolean isRead() {
      return this.read;
   }

   /**
    * Reads the field directly instead of calling getArticle, so an unset article gives false
    * rather than throwing. For example, an article with item id "" also gives false, and any other
    * id gives true.
    */
   public final boolean hasItem() {
      return this.article != null && !Intrinsics.areEqual(this.getArticle().getItemId(), "");
   }

   public final boolean isLoaded() {
      return this.loaded;
   }

   public final void setPosition(@Nullable Integer position) {
      this.position = position;
   }

   public final void setLoaded(boolean loaded) {
      this.loaded = loaded;
   }

   public final void setSourceUrl(@Nullable String sourceUrl) {
      this.sourceUrl = sourceUrl;
   }

   public final void setTextSize(int textSize) {
      this.textSize = textSize;
   }

   public final void setBookmarked(boolean bookmarked) {
      this.bookmarked = bookmarked;
   }
}
