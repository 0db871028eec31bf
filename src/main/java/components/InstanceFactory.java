/*
 * Makes a component's instance from the container of its dependencies.
 */
package components;

import app.network.DependencyContainer;

public interface InstanceFactory {
    Object apply2(DependencyContainer container);
}
