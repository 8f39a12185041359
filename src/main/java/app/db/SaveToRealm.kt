package app.db

import io.realm.Realm
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey

/**
 * Stores obj in realm and returns the stored object: a class with a @PrimaryKey field updates the
 * object stored under that key, any other class is added as a new object.
 */
fun <E : RealmModel> saveToRealm(obj: E, realm: Realm): E =
    if (obj.javaClass.declaredFields.any { it.isAnnotationPresent(PrimaryKey::class.java) })
        realm.copyToRealmOrUpdate(obj)
    else
        realm.copyToRealm(obj)
