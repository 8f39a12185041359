/*
 * Removes stale feeds together with the articles they hold. Each article of each feed is deleted
 * with its three gallery lists unless the keep list contains it. ContentCache.deleteOldFeeds
 * supplies article-type feeds older than seven days, and uses the articles linked from home blocks
 * as the keep list. invoke forwards to execute. Exceptions are caught and logged, not rethrown.
 */
package app.data;

import io.realm.RealmObject;
import kotlin.jvm.internal.Lambda;

import com.talterel.gazzetta.Objects.Article;
import com.talterel.gazzetta.Objects.Feed;

import io.realm.RealmResults;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.ext.ErrorLogger;

/**
 * For each old feed, its articles not in keep are handled first, then deleteAllFromRealm() runs on the whole feed
 * set.
 */
final class CleanOldFeedsTask extends Lambda implements Function0 {
   final RealmResults feeds;
   final List keep;

   CleanOldFeedsTask(RealmResults feeds, List keep) {
      super(0);
      this.feeds = feeds;
      this.keep = keep;
   }

   @Override
   public Object invoke() {
      this.execute();
      return Unit.INSTANCE;
   }

   public final void execute() {
      try {
         Iterator feedIterator = this.feeds.iterator();

         while(feedIterator.hasNext()) {
            Feed feed = (Feed)feedIterator.next();
            Iterable feedArticles = feed.getArticles();
            Iterator articleIterator = feedArticles.iterator();

            while(articleIterator.hasNext()) {
               Article oldArticle = (Article)articleIterator.next();
               if (!this.keep.contains(oldArticle)) {
                  oldArticle.getPhotogallery().deleteAllFromRealm();
                  oldArticle.getVideogallery().deleteAllFromRealm();
                  oldArticle.getTopTenGallery().deleteAllFromRealm();
                  kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(oldArticle, "oldArticle");
                  RealmObject.deleteFromRealm(oldArticle);
               }
            }
         }

         // This runs after the article loop, so the feeds are still readable while their articles
         // are walked. Kept articles remain stored even though the feed linking them is removed.
         this.feeds.deleteAllFromRealm();
      } catch (Exception e) {
         // An exception in either loop skips the final feed deletion.
         ErrorLogger.instance.logThrowable(e);
      }

   }
}
