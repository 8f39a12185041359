// Stand-in for io.realm.RealmConfiguration (realm-android-library 10.x): names the in-memory store
// of a Realm ("default.realm" in the directory given to Realm.init).
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final String name;
    final boolean allowWritesOnUiThread;
    private final File directory;

    private RealmConfiguration(File directory, String name, boolean allowWritesOnUiThread) {
        this.directory = directory;
        this.name = name;
        this.allowWritesOnUiThread = allowWritesOnUiThread;
    }

    public String getPath() {
        return new File(directory, name).getPath();
    }

    public static class Builder {
        private boolean allowWritesOnUiThread;

        public Builder() {
        }

        /** The in-memory store has no schema on file, so it never needs a migration. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allowWritesOnUiThread) {
            this.allowWritesOnUiThread = allowWritesOnUiThread;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(Realm.directory, "default.realm", allowWritesOnUiThread);
        }
    }
}
