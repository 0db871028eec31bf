/*
 * A component's dependency on another, by key: injection 0 is direct, 2 deferred, others through a
 * provider; kind 2 asks for the set of all components under the key.
 */
package components;

public final class Dependency {
    public final ComponentKey key;
    public final int kind;
    public final int injection;

    public Dependency(ComponentKey key, int kind, int injection) {
        this.key = key;
        this.kind = kind;
        this.injection = injection;
    }
}
