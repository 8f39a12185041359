/*
 * Adds one method to the callable member descriptor contract that builds another PropertyFactory
 * from a new owner type, type parameters, extension receiver type and a Pair.
 */
package descriptors.property;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;

import java.util.List;

import kotlin.Pair;

public interface PropertyFactory extends CallableMemberDescriptor {
    PropertyFactory createProperty(KotlinType newOwner, List newTypeParameters, KotlinType newExtensionReceiverParameter, Pair overridden);
}
