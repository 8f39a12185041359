// Stand-in for io.realm.annotations.PrimaryKey (realm-annotations 10.x): the field
// Realm.copyToRealmOrUpdate matches stored objects on. Kept at run time, where it is read.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
