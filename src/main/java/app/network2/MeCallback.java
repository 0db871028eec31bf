/*
 * Handles the /me result for DataRepository. An error with code 401 logs the user out before being
 * passed on. A success updates the repository's fetch time, profile and saved badge counts before
 * the optional ApiCallback hears of it.
 */
package app.network2;

import app.core.ApiCallback;

import java.net.HttpURLConnection;

import ru.brarodex.app.data.model.Me;

import session.Session;

/** The inner {@link ResultCallback} for /me response. */
public final class MeCallback implements ResultCallback {
	public final DataRepository repository;
	public final ApiCallback callback;
	public MeCallback(DataRepository repository, ApiCallback callback) {
		this.repository = repository;
		this.callback = callback;
	}

	@Override
	public void onError(ApiException e) {
		if (e.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
			repository.logout();
		}
		if (callback != null) callback.onError(e);
	}

	@Override
	public void onSuccess(Object result) {
		Me body = (Me) result;
		// This timestamp drives the 20-second skip in DataRepository.loadMe; errors leave it
		// unchanged.
		repository.lastMeFetchTime = System.currentTimeMillis();
		repository.meData.setValue(body);
		if (body != null && body.counts != null) {
			Me.Counts counts = body.counts;
			Session.prefs.edit()
				.putInt("seen_incoming", counts.incoming)
				.putInt("seen_unread", counts.unread)
				.apply();
		}
		if (callback != null) callback.onSuccess(body);
	}
}
