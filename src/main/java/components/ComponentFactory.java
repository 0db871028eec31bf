/*
 * Makes a component, drawing its dependencies from the container it is given.
 */
package components;

import scoped.RestrictedContainer;

public interface ComponentFactory {
    Object create(RestrictedContainer container);
}
