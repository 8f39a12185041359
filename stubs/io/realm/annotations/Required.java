// Stand-in for io.realm.annotations.Required (realm-annotations 10.x): marks a field that may not
// hold null. The in-memory store has no schema, so nothing reads it.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Required {
}
