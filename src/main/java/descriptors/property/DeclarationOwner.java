/*
 * Interface that declares no members of its own on top of the Kotlin reflection ClassDescriptor.
 */
package descriptors.property;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;

public interface DeclarationOwner extends ClassDescriptor {
}
