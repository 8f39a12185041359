// Stand-in for io.realm.annotations.RealmClass (realm-annotations 10.x): marks a model class that
// implements RealmModel instead of extending RealmObject. Nothing reads it here.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RealmClass {
}
