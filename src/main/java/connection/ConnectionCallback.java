/*
 * Told how a client's connection attempt ended (api.Client.start).
 */
package connection;

public interface ConnectionCallback {
}
