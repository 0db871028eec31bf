package app.network2;

/** Callback for the result of an API request. */
public interface ResultCallback {

	/** @see #onError(ApiException) */
	void onSuccess(Object result);

	/** @see #onSuccess(Object) */
	void onError(ApiException e);
}
