/*
 * Wraps the deletion of all team details, teams and team categories as a no-argument function, so
 * ContentCache.clearTeamData can pass it to runWhenRealmLoaded. invoke forwards to execute and
 * returns Unit.
 */
package app.data;

import kotlin.jvm.internal.Lambda;

import io.realm.RealmResults;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Run by clearTeamData through runWhenRealmLoaded. execute calls deleteAllFromRealm() on details, then teams, then
 * categories.
 */
final class ClearTeamDataTask extends Lambda implements Function0 {
   final RealmResults details;
   final RealmResults teams;
   final RealmResults categories;

   ClearTeamDataTask(RealmResults details, RealmResults teams, RealmResults categories) {
      super(0);
      this.details = details;
      this.teams = teams;
      this.categories = categories;
   }

   @Override
   public Object invoke() {
      this.execute();
      return Unit.INSTANCE;
   }

   public final void execute() {
      // Nothing here catches exceptions, unlike the article and feed cleanup tasks, so a failure
      // propagates to whoever runs the task.
      this.details.deleteAllFromRealm();
      this.teams.deleteAllFromRealm();
      this.categories.deleteAllFromRealm();
   }
}
