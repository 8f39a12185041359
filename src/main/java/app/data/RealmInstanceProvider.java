/*
 * Supplies the Realm that ContentCache.realmProvider wraps in a Lazy. That Lazy keeps the first
 * result, so in practice invoke runs once, and later reads reuse that instance.
 */
package app.data;

import android.util.Log;

import kotlin.jvm.internal.Lambda;

import io.realm.Realm;

import kotlin.jvm.functions.Function0;

import app.ext.ExtensionsKt;

final class RealmInstanceProvider extends Lambda implements Function0 {
   public static final RealmInstanceProvider instance = new RealmInstanceProvider();

   RealmInstanceProvider() {
      super(0);
   }

   /**
    * Each call logs and returns Realm.getDefaultInstance(). ContentCache reads it through realmProvider.
    */
   @Override
   public final Realm invoke() {
      Log.d(ExtensionsKt.getLogTag(ContentCache.instance), "Getting Realm default instance...");
      return Realm.getDefaultInstance();
   }
}
