// Stand-in for io.realm.exceptions.RealmFileException (realm-android-library 10.x): the error of a
// Realm file that cannot be opened. The in-memory store has no file, so nothing throws it here.
package io.realm.exceptions;

public class RealmFileException extends RuntimeException {
}
