/*
 * Request interceptor whose behavior is chosen by mode. Mode 0 adds client, accept and
 * bearer-token headers to every request. Any other mode passes the request on unchanged. When that
 * GET fails with an IOException, it retries once with CacheControl.FORCE_CACHE and
 * returns that reply unless the reply is a 504.
 */
package app.network2;

import okhttp3.CacheControl;

import okhttp3.Interceptor;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Request;
import okhttp3.Response;

import session.Session;

public final class AuthCacheInterceptor implements Interceptor {
	public final int mode;

	public AuthCacheInterceptor(int mode) {
		this.mode = mode;
	}

	@Override
	public Response intercept(Interceptor.Chain chain) {
		try {
			switch (mode) {
				case 0: { // AUTHENTICATE
					Request.Builder newRequestBuilder = chain.request().newBuilder();
					newRequestBuilder.header("User-Agent", "Playfield-Android/1.5.2");
					newRequestBuilder.header("Accept", "application/json");
					// Without a saved token the request goes out with no Authorization header.
					String token = Session.prefs.getString("token", null);
					if (token != null) {
						newRequestBuilder.header("Authorization", "Bearer " + token);
					}
					return chain.proceed(newRequestBuilder.build());
				}
				default: { // REWRITE_CACHE_CONTROL
					Response originalResponse;
					try {
						originalResponse = chain.proceed(chain.request());
					} catch (Exception e) {
						// Сеть упала — для GET-запроса пробуем получить ответ из кэша.
						// Всё, что не IOException, пробрасывается без изменений.
						if (!(e instanceof IOException) || !"GET".equals(chain.request().method())) {
							throw e;
						}

						Request.Builder builder = chain.request().newBuilder();
						builder.cacheControl(CacheControl.FORCE_CACHE);

						originalResponse = chain.proceed(builder.build());
						// A 504 from the retry is closed and the original network exception is
						// thrown instead, so callers see the real failure.
						if (originalResponse.code() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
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
