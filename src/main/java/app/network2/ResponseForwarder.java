/*
 * Hands an HTTP result on, with the behaviour chosen by kind. Kind 10 is the OkHttp callback of
 * ApiClient.enqueue: on OkHttp's thread it reads the reply and posts the outcome to the main
 * thread for the ResultCallback: a lost connection or an unreadable 2xx body as an ErrorDispatcher
 * (0 and 1), an error status as a DeliveryTask carrying the HTTP code, the error JSON and its
 * "error" text, and a parsed body as CallbackRunnable kind 7. Kinds 11 (catalog) and 12
 * (bootstrap) are ResultCallbacks of DataRepository: a result is put in the repository's LiveData
 * and cached in prefs under "json_" + key before the optional UI callback hears of it.
 */
package app.network2;

import app.network.CallbackRunnable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import session.Session;

public final class ResponseForwarder implements Callback, ResultCallback {
	public final int kind;
	/** ApiClient (kind 10) or DataRepository (11, 12). */
	public final Object owner;
	/** The ResultCallback (10) or the cache key without "json_" (11, 12). */
	public final Object argument;
	/** The response class (10) or the optional UI callback (11, 12). */
	public final Object extra;

	public ResponseForwarder(Object owner, Object argument, Object extra, int kind) {
		this.owner = owner;
		this.argument = argument;
		this.extra = extra;
		this.kind = kind;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		((ApiClient) owner).mainHandler.post(new ErrorDispatcher((ResultCallback) argument, 0));
	}

	@Override
	public void onResponse(Call call, Response response) {
		final ApiClient client = (ApiClient) owner;
		final ResultCallback callback = (ResultCallback) argument;
		String body;
		try (ResponseBody responseBody = response.body()) {
			body = responseBody == null ? "" : responseBody.string();
		} catch (IOException e) {
			client.mainHandler.post(new ErrorDispatcher(callback, 0));
			return;
		}
		if (!response.isSuccessful()) {
			JsonObject error = null;
			try {
				JsonElement parsed = JsonParser.parseString(body);
				if (parsed.isJsonObject()) error = parsed.getAsJsonObject();
			} catch (RuntimeException ignored) {
				// not JSON: only the status code is known
			}
			JsonElement text = error != null ? error.get("error") : null;
			String message = text != null && text.isJsonPrimitive() ? text.getAsString() : "Сервер вернул ошибку " + response.code() + ".";
			client.mainHandler.post(new DeliveryTask(callback, response.code(), message, error));
			return;
		}
		final Object result;
		try {
			result = client.gson.fromJson(body, (Class) extra);
		} catch (RuntimeException e) {
			client.mainHandler.post(new ErrorDispatcher(callback, 1));
			return;
		}
		client.mainHandler.post(new CallbackRunnable(callback, 7, result));
	}

	@Override
	public void onSuccess(Object result) {
		final DataRepository repository = (DataRepository) owner;
		(kind == 11 ? repository.catalogData : repository.bootstrapData).setValue(result);
		Session.prefs.edit().putString("json_" + argument, repository.gson.toJson(result)).apply();
		if (extra != null) ((ResultCallback) extra).onSuccess(result);
	}

	@Override
	public void onError(ApiException e) {
		if (extra != null) ((ResultCallback) extra).onError(e);
	}
}
