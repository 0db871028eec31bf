/*
 * Request interceptor whose behavior is chosen by mode. Mode 0 adds client, accept and
 * bearer-token headers to every request. Any other mode passes the request on unchanged. When that
 * GET fails with an IOException, it retries once with a Cache-Control value taken from h.n and
 * returns that reply unless the reply is a 504.
 */
package app.network2;

import A2.I;

import I0.o_2;

import java.io.IOException;
import java.net.HttpURLConnection;

import s3.h;
import s3.s_2;
import s3.y_2;

import session.Session;

public final class AuthCacheInterceptor implements s_2 {
	public final int mode;

	public AuthCacheInterceptor(int mode) {
		this.mode = mode;
	}

	@Override
	public y_2 a(x3.f_2 chain) {
		try {
			switch (mode) {
				case 0: { // AUTHENTICATE
					I newRequestBuilder = chain.e.i();
					newRequestBuilder.i("User-Agent", "Playfield-Android/1.5.2");
					newRequestBuilder.i("Accept", "application/json");
					// Without a saved token the request goes out with no Authorization header.
					String token = Session.prefs.getString("token", null);
					if (token != null) {
						newRequestBuilder.i("Authorization", "Bearer " + token);
					}
					return chain.b(newRequestBuilder.g());
				}
				default: { // REWRITE_CACHE_CONTROL
					y_2 originalResponse;
					try {
						originalResponse = chain.b(chain.e);
					} catch (Exception e) {
						// Сеть упала — для GET-запроса пробуем получить ответ из кэша.
						// Всё, что не IOException, пробрасывается без изменений.
						if (!(e instanceof IOException) || !"GET".equals(chain.e.c)) {
							throw e;
						}

						I builder = chain.e.i();
						h onlyIfCached = h.n;
						String value = onlyIfCached.toString();
						// Пустое значение — заголовок удаляется.
						if (value.length() == 0) {
							((o_2) builder.i).e("Cache-Control");
						} else {
							builder.i("Cache-Control", value);
						}

						originalResponse = chain.b(builder.g());
						// A 504 from the retry is closed and the original network exception is
						// thrown instead, so callers see the real failure.
						if (originalResponse.j == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
							originalResponse.close();
							throw e;
						}
					}
					return originalResponse;
				}
			}
		} catch (Throwable t) {
			// Исключения цепочки пробрасываются как есть, без объявления в сигнатуре
			throw AuthCacheInterceptor.<RuntimeException>rethrow(t);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable, checked or not, is thrown
		// unchanged and the declared return is never reached.
		throw (T) thrown;
	}
}
