/*
 * Builds one HTTP client with a disk cache, two timeouts and two AuthCacheInterceptor steps, then
 * turns GET, JSON POST and JPEG POST calls into requests. Every request goes through enqueue. It
 * wraps the callback in a ResponseForwarder and hands the call to OkHttp's dispatcher.
 */
package app.network2;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

import app.profile.PhotoUploadCallback;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ru.brarodex.app.data.model.Generic;

import okhttp3.Request;
import okhttp3.RequestBody;
import com.google.gson.Gson;

import session.Session;

/**
 * Центральный API‑клиент.
 *
 * Отвечает за:
 * - сборку базового URL и HTTP‑клиента (OkHttp) с авторизацией и кэшированием;
 * - формирование запросов к {@code /api/m/v1/...};
 * - постановку запросов в очередь с передачей результата в {@link ResultCallback}.
 */
public final class ApiClient {

	/**
	 * DataRepository reads this without checking for null, so it must be assigned before a
	 * repository is built.
	 */
	public static ApiClient instance = null;

	public static final MediaType jsonType = MediaType.get("application/json; charset=utf-8");

	public final Handler mainHandler;
	public final String baseUrl;
	public final OkHttpClient httpClient;
	public final Gson gson;

	public ApiClient(final Context applicationContext) {
		this.mainHandler = new Handler(Looper.getMainLooper());
		// The system property brarodex.api.base points the app at another server (a local stand-in).
		this.baseUrl = System.getProperty("brarodex.api.base", "https://playfield.example/api/m/v1");

		this.gson = new Gson();

		final OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// The HTTP cache lives in an "http" folder inside the app cache directory.
		builder.cache(new Cache(new File(applicationContext.getCacheDir(), "http"), 10L * 1024 * 1024));
		builder.connectTimeout(15L, TimeUnit.SECONDS);
		builder.readTimeout(60L, TimeUnit.SECONDS);
		// Mode 0 is added before mode 1, so the header step runs first and the cache-fallback step
		// sees requests that already carry the token.
		builder.addInterceptor(new AuthCacheInterceptor(0));
		builder.addInterceptor(new AuthCacheInterceptor(1));
		this.httpClient = builder.build();
	}

	public static LinkedHashMap paramsOf(Object... keysAndValues) {
		LinkedHashMap params = new LinkedHashMap();
		// Reads arguments as key, value pairs, drops pairs whose value is null and ignores a
		// trailing unpaired key; e.g. ("a", 1, "b", null, "c") gives {a=1}, since the pair at i=2
		// is skipped and i=4 fails 5 < 5.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			if (keysAndValues[i + 1] != null) {
				params.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
			}
		}
		return params;
	}

	public void post(final HttpUrl url, final Map params, final Class responseType, final ResultCallback callback) {
		// A null map still sends an empty JSON object rather than no body.
		final String json = params == null ? "{}" : gson.toJson(params);

		final Request.Builder builder = new Request.Builder();
		builder.url(url);
		builder.method("POST", RequestBody.create(json, jsonType));
		this.enqueue(builder.build(), responseType, callback);
	}

	public void get(final HttpUrl url, final Class responseType, final ResultCallback callback) {
		final Request.Builder builder = new Request.Builder();
		builder.url(url);
		builder.method("GET", null);
		this.enqueue(builder.build(), responseType, callback);
	}

	/**
	 * Отправляет jpeg-фото на сервер целиком, одним POST'ом.
	 *
	 * @param url  endpoint
	 * @param jpeg  сжатое фото
	 * @param onComplete колбэк результата
	 */
	public void postImage(final HttpUrl url, final byte[] jpeg, final PhotoUploadCallback onComplete) {
		final Request.Builder builder = new Request.Builder();
		builder.url(url);
		final MediaType jpegType = MediaType.get("image/jpeg");
		final RequestBody body = RequestBody.create(jpeg, jpegType, 0, jpeg.length);
		builder.method("POST", body);

		// The whole array goes as one body and the reply is parsed as Generic.Ok for onComplete.
		this.enqueue(builder.build(), Generic.Ok.class, onComplete);
	}

	/**
	 * Ставит запрос в очередь диспетчера OkHttp; ответ разбирается в {@code responseType}
	 * и передаётся в {@code callback}.
	 */
	public void enqueue(final Request request, final Class responseType, final ResultCallback callback) {
		final ResponseForwarder forwarder = new ResponseForwarder(this, callback, responseType, 10);

		this.httpClient.newCall(request).enqueue(forwarder);
	}

	public HttpUrl.Builder buildCityRequest(final String endpoint) {
		final HttpUrl.Builder builder = this.newRequest(endpoint);
		// city is added only when a slug is saved, while sport is always added.
		if (Session.getCitySlug() != null) builder.addQueryParameter("city", Session.getCitySlug());
		builder.addQueryParameter("sport", Session.getSport());
		return builder;
	}

	public HttpUrl.Builder newRequest(final String endpoint) {
		// The endpoint is appended as is, so it must begin with a slash, as "/me" does.
		return HttpUrl.get(baseUrl + endpoint).newBuilder();
	}

}
