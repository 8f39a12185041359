// Stand-in for an unknown library type providers.ObjectProvider (not served): the provider type that
// injection.Registrar.register takes; none of its members is called.
package providers;

public interface ObjectProvider {
}
