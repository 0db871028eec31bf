/*
 * Gives a connected client the account it acts for (api.Client.fetchService).
 */
package account;

public interface AccountAccessor {
}
