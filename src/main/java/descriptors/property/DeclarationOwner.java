package descriptors.property;

/**
 * Marker interface that adds no members of its own.
 */
public interface DeclarationOwner extends rj.e_2 {
}
