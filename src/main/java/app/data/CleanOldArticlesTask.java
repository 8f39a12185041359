/*
 * Deletes each article in a Realm query result that the keep list does not contain, along with its
 * photo, video and top-ten gallery entries. ContentCache.deleteOldArticles builds this task and
 * passes it to runWhenRealmLoaded. invoke only forwards to execute. Any exception raised while
 * deleting is caught and logged, not thrown.
 */
package app.data;

import io.realm.RealmObject;
import kotlin.jvm.internal.Lambda;

import com.talterel.gazzetta.Objects.Article;

import io.realm.RealmResults;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.ext.ErrorLogger;

final class CleanOldArticlesTask extends Lambda implements Function0 {
   final RealmResults articles;
   final List keep;

   CleanOldArticlesTask(RealmResults articles, List keep) {
      super(0);
      this.articles = articles;
      this.keep = keep;
   }

   @Override
   public Object invoke() {
      this.execute();
      return Unit.INSTANCE;
   }

   public final void execute() {
      try {
         Iterator iterator = this.articles.iterator();

         while(iterator.hasNext()) {
            Article oldArticle = (Article)iterator.next();
            // Membership is tested with List.contains, so the same article appearing several times
            // in keep makes no difference.
            if (!this.keep.contains(oldArticle)) {
               // The gallery lists are handled before RealmObject.deleteFromRealm receives the article itself.
               oldArticle.getPhotogallery().deleteAllFromRealm();
               oldArticle.getVideogallery().deleteAllFromRealm();
               oldArticle.getTopTenGallery().deleteAllFromRealm();
               kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(oldArticle, "oldArticle");
               RealmObject.deleteFromRealm(oldArticle);
            }
         }
      } catch (Exception e) {
         // An exception ends the loop at the failing article, so later articles in the result are
         // not visited, and the caller is not told.
         ErrorLogger.instance.logThrowable(e);
      }
   }
}
