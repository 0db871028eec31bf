/*
 * Told when a client has signed out (api.Client.onSignOut).
 */
package internal;

public interface SignOutCallback {
}
