/*
 * Declares the contract for a connectable client: lifecycle control through start, stop,
 * stopWithReason and reset, state queries such as isActive and isStarting, sign-out callbacks, and
 * the features, scopes and minimum version it reports.
 */
package api;

import account.AccountAccessor;
import com.google.android.gms.common.Feature;
import connection.ConnectionCallback;
import internal.SignOutCallback;

import java.util.Set;

public interface Client {
    boolean isActive();

    Feature[] getFeatures();

    boolean needsAuth();

    void start(ConnectionCallback callback);

    void stop();

    void onSignOut(SignOutCallback callback);

    String getPackageName();

    Set getScopes();

    void reset();

    void stopWithReason(String reason);

    boolean isStarting();

    void fetchService(AccountAccessor accessor, Set scopes);

    int getMinVersion();
}
