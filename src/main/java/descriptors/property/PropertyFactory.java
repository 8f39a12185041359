package descriptors.property;

import hl.e0_2;

import java.util.List;

import pi.m_2;

/**
 * Returns a PropertyFactory built from a new owner, type parameters and receiver.
 */
public interface PropertyFactory extends rj.b_2 {
    PropertyFactory createProperty(e0_2 newOwner, List newTypeParameters, e0_2 newExtensionReceiverParameter, m_2 overridden);
}
