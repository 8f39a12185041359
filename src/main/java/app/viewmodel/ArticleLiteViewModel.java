/*
 * Holds one lite article, its comments and a scroll offset, so they survive configuration changes
 * as ViewModel state. Values change only through the setters.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import app.comments.Comment;
import com.talterel.gazzetta.Objects.ArticleLite;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Lite article screen state. comments defaults to Kotlin's read-only empty list, so replace it via
 * setComments.
 */
public final class ArticleLiteViewModel extends ViewModel {
   /**
    * Public and set late: it stays null until setArticle or a direct assignment, and getArticle
    * throws UninitializedPropertyAccessException while it is null.
    */
   public ArticleLite article;
   @NotNull
   private List comments;
   /**
    * Starts at 0, and setScrollPosition stores any int, negatives included.
    */
   private int scrollPosition;

   public final void setArticle(@NotNull ArticleLite article) {
      Intrinsics.checkNotNullParameter(article, "<set-?>");
      this.article = article;
   }

   public final void setComments(@NotNull List<Comment> comments) {
      Intrinsics.checkNotNullParameter(comments, "<set-?>");
      this.comments = comments;
   }

   public ArticleLiteViewModel() {
      this.comments = CollectionsKt.emptyList();
   }

   /**
    * Reads the field once, so the null check and the return see the same value.
    */
   @NotNull
   public final ArticleLite getArticle() {
      ArticleLite article = this.article;
      if (article != null) {
         return article;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("article");
         return null;
      }
   }

   public final int getScrollPosition() {
      return this.scrollPosition;
   }

   @NotNull
   public final List<Comment> getComments() {
      return this.comments;
   }

   public final void setScrollPosition(int scrollPosition) {
      this.scrollPosition = scrollPosition;
   }
}
