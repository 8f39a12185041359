/*
 * Builds a Kotlin reflection property descriptor from a getter method, an optional setter method
 * and an overridden property. The overridden property supplies the name, and the getter supplies
 * the modality, visibility and source. Whether the property is mutable depends only on whether a
 * setter is given. The three inputs are stored in final fields after the null checks.
 */
package descriptors.property;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.jvm.internal.impl.load.java.descriptors.JavaPropertyDescriptor;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;

public final class AccessorPropertyDescriptor extends JavaPropertyDescriptor {
    private final SimpleFunctionDescriptor getterMethod;
    private final SimpleFunctionDescriptor setterMethod;
    private final PropertyDescriptor overriddenProperty;

    public AccessorPropertyDescriptor(ClassDescriptor ownerDescriptor, SimpleFunctionDescriptor getterMethod, SimpleFunctionDescriptor setterMethod, PropertyDescriptor overriddenProperty) {
        // Passes setterMethod != null as the mutability flag, so a null setter gives a read-only
        // property.
        super(ownerDescriptor, Annotations.Companion.getEMPTY(), getterMethod.getModality(), getterMethod.getVisibility(), setterMethod != null, overriddenProperty.getName(), getterMethod.getSource(), null, CallableMemberDescriptor.Kind.DECLARATION, false, null);
        Intrinsics.checkNotNullParameter(ownerDescriptor, "ownerDescriptor");
        Intrinsics.checkNotNullParameter(getterMethod, "getterMethod");
        Intrinsics.checkNotNullParameter(overriddenProperty, "overriddenProperty");
        this.getterMethod = getterMethod;
        // setterMethod is the only constructor input without a null check; null is allowed here.
        this.setterMethod = setterMethod;
        this.overriddenProperty = overriddenProperty;
    }
}
