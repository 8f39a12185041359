/*
 * Logs the file path of Realm's default configuration under ContentCache's log tag.
 * ContentCache.configureRealm passes this singleton to runIfNetworkAvailable right after setting
 * the default configuration. That makes the logged path the one from the configuration just built
 * there. invoke forwards to execute.
 */
package app.data;

import android.util.Log;

import kotlin.jvm.internal.Lambda;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.ext.ExtensionsKt;

final class RealmPathLogger extends Lambda implements Function0 {
   public static final RealmPathLogger instance = new RealmPathLogger();

   RealmPathLogger() {
      super(0);
   }

   @Override
   public Object invoke() {
      this.execute();
      return Unit.INSTANCE;
   }

   public final void execute() {
      String tag = ExtensionsKt.getLogTag(ContentCache.instance);
      // The message is the prefix, the path, and a trailing newline.
      StringBuilder message = (new StringBuilder()).append("Realm path: ");
      RealmConfiguration configuration = Realm.getDefaultConfiguration();
      // Writes null after the prefix when Realm.getDefaultConfiguration() returns no configuration.
      Log.d(tag, message.append(configuration != null ? configuration.getPath() : null).append('\n').toString());
   }
}
