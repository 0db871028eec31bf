/*
 * How a component is made: its factory, the dependencies it declares and the event types it
 * publishes.
 */
package components;

import java.util.Set;

public final class ComponentSpec {
    public final ComponentFactory factory;
    public final Set<Dependency> dependencies;
    public final Set<Class<?>> publishedEvents;

    public ComponentSpec(ComponentFactory factory, Set<Dependency> dependencies, Set<Class<?>> publishedEvents) {
        this.factory = factory;
        this.dependencies = dependencies;
        this.publishedEvents = publishedEvents;
    }
}
