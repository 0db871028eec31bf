/*
 * The registry that holds every component by key and hands them out.
 */
package components;

public interface ComponentRegistry {
    Object get(ComponentKey key);
}
