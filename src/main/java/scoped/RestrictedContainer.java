/*
 * The container a component's factory receives: it hands out from the registry (delegate) only
 * the keys the component declared, sorted by how they are injected; any other key throws.
 */
package scoped;

import java.util.Set;

import components.ComponentRegistry;
import components.ComponentKey;

public final class RestrictedContainer {
    public final int mode;
    public Set directTypes;
    public Set providerTypes;
    public Set setTypes;
    public Set setProviderTypes;
    public ComponentRegistry delegate;

    public RestrictedContainer(int mode) {
        this.mode = mode;
    }

    public Object get(ComponentKey key) {
        if (!directTypes.contains(key) && !providerTypes.contains(key) && !setTypes.contains(key) && !setProviderTypes.contains(key)) {
            throw new IllegalArgumentException("Attempting to request an undeclared dependency " + key.type + ".");
        }
        return delegate.get(key);
    }
}
