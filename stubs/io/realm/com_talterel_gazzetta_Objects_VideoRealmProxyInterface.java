// Stand-in for the interface realm-annotations-processor generates for the model Video (no
// annotation processing here): the accessors Video overrides.
package io.realm;

public interface com_talterel_gazzetta_Objects_VideoRealmProxyInterface {
    String realmGet$scheme();

    String realmGet$videoID();

    String realmGet$url();
}
