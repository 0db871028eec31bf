/*
 * The dependencies an InstanceFactory may draw on; DispatchAdapter's factory needs none of them and
 * returns the instance it was built with.
 */
package app.network;

public interface DependencyContainer {
}
