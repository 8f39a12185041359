package descriptors.property;

import bj.m_2;

import descriptors.property.f_2;

import rj.s0_2;
import rj.x0_2;

public final class AccessorPropertyDescriptor extends f_2 {
    private final x0_2 getterMethod;
    private final x0_2 setterMethod;
    private final s0_2 overriddenProperty;

    public AccessorPropertyDescriptor(rj.e_2 ownerDescriptor, x0_2 getterMethod, x0_2 setterMethod, s0_2 overriddenProperty) {
        m_2.g(ownerDescriptor, "ownerDescriptor");
        m_2.g(getterMethod, "getterMethod");
        m_2.g(overriddenProperty, "overriddenProperty");
        // setterMethod may be null. Only its presence is passed up, as a boolean. The name comes
        // from overriddenProperty and the other values from the getter.
        super(ownerDescriptor, sj.g_2.m.b(), getterMethod.q(), getterMethod.g(), setterMethod != null, overriddenProperty.getName(), getterMethod.o(), null, rj.b_2.a_2.DECLARATION, false, null);
        this.getterMethod = getterMethod;
        this.setterMethod = setterMethod;
        this.overriddenProperty = overriddenProperty;
    }
}
