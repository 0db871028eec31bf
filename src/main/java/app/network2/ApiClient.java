/*
 * Builds one HTTP client with a disk cache, two timeouts and two AuthCacheInterceptor steps, then
 * turns GET, JSON POST and JPEG POST calls into requests. Every request goes through enqueue. It
 * wraps the callback in an M0.m_2 forwarder, marks the call as started and adds it to the
 * dispatcher queue before asking the dispatcher to run.
 */
package app.network2;

import A2.G_2;
import A2.I;
import A2.w_2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import b2.n_2;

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

import s3.r_2;
import s3.t_2;
import s3.u_2;
import s3.v_2;

import session.Session;

import w3.i;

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

	public static final t_2 jsonType = K3.a_2.p("application/json; charset=utf-8");

	public final Handler mainHandler;
	public final String baseUrl;
	public final v_2 httpClient;
	public final E2.e_2 gson;

	public ApiClient(final Context applicationContext) {
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.baseUrl = "https://playfield.example/api/m/v1";

		this.gson = new E2.e_2(G2.h.i, new HashMap<>(), E2.e_2.h_2, new ArrayList<>(), E2.e_2.i_2, E2.e_2.j, new ArrayList<>());

		final u_2 builder = new u_2();
		// The HTTP cache lives in an "http" folder inside the app cache directory.
		builder.k = new s3.g_2(new File(applicationContext.getCacheDir(), "http"));
		builder.s = t3.b_2.b(15L, TimeUnit.SECONDS);
		builder.t = t3.b_2.b(60L, TimeUnit.SECONDS);
		// Mode 0 is added before mode 1, so the header step runs first and the cache-fallback step
		// sees requests that already carry the token.
		builder.c.add(new AuthCacheInterceptor(0));
		builder.c.add(new AuthCacheInterceptor(1));
		this.httpClient = new v_2(builder);
	}

	public static LinkedHashMap paramsOf(Object... objects) {
		LinkedHashMap params = new LinkedHashMap();
		// Reads arguments as key, value pairs, drops pairs whose value is null and ignores a
		// trailing unpaired key; e.g. ("a", 1, "b", null, "c") gives {a=1}, since the pair at i=2
		// is skipped and i=4 fails 5 < 5.
		for (int i = 0; i + 1 < objects.length; i += 2) {
			if (objects[i + 1] != null) {
				params.put(String.valueOf(objects[i]), objects[i + 1]);
			}
		}
		return params;
	}

	public void post(final r_2 request, final Map params, final Class responseType, final ResultCallback callback) {
		// A null map still sends an empty JSON object rather than no body.
		final String json = params == null ? "{}" : gson.f(params);

		final I bld = new I();
		bld.g = request;
		bld.j("POST", n_2.a(json, jsonType));
		this.enqueue(bld.g(), responseType, callback);
	}

	public void get(final r_2 request, final Class responseType, final ResultCallback cb) {
		final I b = new I();
		b.g = request;
		b.j("GET", null);
		this.enqueue(b.g(), responseType, cb);
	}

	/**
	 * Отправляет jpeg-фото на сервер целиком, одним POST'ом.
	 *
	 * @param url  endpoint
	 * @param jpeg  сжатое фото
	 * @param onComplete колбэк результата
	 */
	public void postImage(final r_2 url, final byte[] jpeg, final PhotoUploadCallback onComplete) {
		final I builder = new I();
		builder.g = url;
		final t_2 jpegType = K3.a_2.p("image/jpeg");
		final int length = jpeg.length;
		t3.b_2.c(jpeg.length, 0, length);
		final n_2 RequestBody = new n_2(jpegType, length, jpeg, 0);
		builder.j("POST", RequestBody);

		// The whole array goes as one body and the reply is parsed as Generic.Ok for onComplete.
		this.enqueue(builder.g(), Generic.Ok.class, onComplete);
	}

	/**
	 * Ставит запрос в очередь диспетчера OkHttp; ответ разбирается в {@code responseType}
	 * и передаётся в {@code callback}.
	 */
	public void enqueue(final w_2 apiRequest, final Class responseType, final ResultCallback callback) {
		final ApiClient apiClient = this;
		final Class responseClass = responseType;
		final ResultCallback uiTrack = callback;
		final M0.m_2 forwarder = new M0.m_2(apiClient, uiTrack, responseClass, 10);

		final v_2 client = this.httpClient;

		final i call = new i(client, apiRequest);
		final M0.m_2 responseCallback = forwarder;
		// A call object can start only once; since call is built just above, this check always
		// passes here.
		if (!call.k.compareAndSet(false, true)) throw new IllegalStateException("Already Executed");
		call.l = B3.n_2.a.g();

		{
			final G_2 dispatcher = client.g;
			final w3.f_2 entry = new w3.f_2(call, responseCallback);

			// The queue add and the host search share the dispatcher lock, so h_2 and j are not
			// changed by other synchronized users mid-scan.
			synchronized (dispatcher) {
				((ArrayDeque) dispatcher.j).add(entry);

				String host = ((r_2) apiRequest.b).d;

				// Ищем запущенный, затем ожидающий вызов к тому же хосту и переиспользуем его поле h
				w3.f_2 foundHost = null;
				for (Object running : (ArrayDeque) dispatcher.h_2) {
					w3.f_2 runningCall = (w3.f_2) running;
					if (b3.h.a(((r_2) runningCall.i_2.h_2.b).d, host)) {
						foundHost = runningCall;
						break;
					}
				}
				// Because entry is already in j, the queued scan finds at least entry itself, in
				// which case its h is reassigned to itself.
				if (foundHost == null) {
					Iterator iterator2 = ((ArrayDeque) dispatcher.j).iterator();
					while (iterator2.hasNext()) {
						w3.f_2 queuedCall2 = (w3.f_2) iterator2.next();
						if (b3.h.a(((r_2) queuedCall2.i_2.h_2.b).d, host)) {
							foundHost = queuedCall2;
							break;
						}
					}
				}
				if (foundHost != null) {
					entry.h = foundHost.h;
				}
			}

			dispatcher.j();
		}
	}

	public M3.b_2 buildCityRequest(final String endpoint) {
		final M3.b_2 r = this.newRequest(endpoint);
		// city is added only when a slug is saved, while sport is always added.
		if (Session.getCitySlug() != null) r.a("city", Session.getCitySlug());
		r.a("sport", Session.getSport());
		return r;
	}

	public M3.b_2 newRequest(final String endpoint) {
		// The endpoint is appended as is, so it must begin with a slash, as "/me" does.
		final String u = baseUrl + endpoint;
		final M3.b_2 r = new M3.b_2(2);
		r.i((String) null, u);
		return r.b().f();
	}

}
