/*
 * Registers an ObjectProvider for a class and returns a Registrar, allowing chained calls.
 */
package injection;

import providers.ObjectProvider;

public interface Registrar {
    Registrar register(Class clazz, ObjectProvider provider);
}
