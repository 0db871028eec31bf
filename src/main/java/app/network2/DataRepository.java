/*
 * Keeps the app-wide bootstrap, profile, catalog and city values in LiveData holders and loads each
 * through ApiClient.instance. The city slug from Session picks which bootstrap city, catalog cache
 * key and catalog request apply; setCity changes it and reloads the catalog. loadMe skips the
 * network for 20 seconds after a successful fetch. logout, also called by MeCallback on a 401,
 * clears the token, badges and profile.
 */
package app.network2;

import app.core.ApiCallback;

import app.clubs.FragmentCallback;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.messaging.FirebaseMessaging;

import push.PushSupport;

import com.google.gson.Gson;

import okhttp3.HttpUrl;

import ru.brarodex.app.BrarodexApp;
import ru.brarodex.app.data.model.Bootstrap;
import ru.brarodex.app.data.model.Catalog;
import ru.brarodex.app.data.model.City;
import ru.brarodex.app.data.model.Me;

import session.Session;

/**
 * Репозиторий текущих данных приложения (LiveData):
 * bootstrap, профиль /me и каталог секций текущего города.
 *
 * <p>Также:</p>
 *  Управляет выбранным городом,
 *  Хранит последнее состояние /me (мин. 20 сек между запросами),
 *  При логауте удаляет FCM‑токен и сбрасывает токен, бейджи и профиль.
 */
public final class DataRepository {

	public static DataRepository instance = null;

	/**
	 * Holds ApiClient.instance.gson, so ApiClient.instance must exist before this constructor
	 * runs; used to parse cached catalogs.
	 */
	public final Gson gson;

	/** Снимок справочников Bootstrap (спорты, города, …). */
	public final MutableLiveData bootstrapData;
	/** Профиль текущего пользователя. */
	public final MutableLiveData meData;
	/** Каталог секций/филиалов текущего города. */
	public final MutableLiveData catalogData;
	/** Текущий slug города. */
	public final MutableLiveData cityData;
	/** Incoming challenges plus unread conversations of the current profile, for the bottom bar badge. */
	public final MediatorLiveData<Integer> unreadTotal = new MediatorLiveData<>();

	/**
	 * Set by MeCallback on success, in milliseconds since the epoch; at 0 the 20-second window has
	 * long passed, so the first loadMe goes to the network.
	 */
	public long lastMeFetchTime = 0L;

	public DataRepository() {
		this.gson = ApiClient.instance.gson;
		this.bootstrapData = new MutableLiveData();
		this.meData = new MutableLiveData();
		this.catalogData = new MutableLiveData();
		this.cityData = new MutableLiveData();
		unreadTotal.addSource(meData, me -> unreadTotal.setValue(me == null || ((Me) me).counts == null ? 0 : ((Me) me).counts.incoming + ((Me) me).counts.unread));
	}

	/** Человекочитаемое название текущего города для UI. */
	public String getCityLabel() {
		City city = getCity();
		if (city != null) return city.label;
		String slug = Session.getCitySlug();
		// Falls back from the bootstrap label to the raw slug and then to a fixed placeholder.
		return slug != null ? slug : "Город";
	}

	/** Существительное для района текущего города, по умолчанию "район". */
	public String getDistrictNoun() {
		City city = getCity();
		if (city != null && city.districtNoun != null) return city.districtNoun;
		return "район";
	}

	/**
	 * Текущий выбранный город: из Bootstrap, а если его там нет — из сохранённого
	 * {@code city_extra} с тем же slug.
	 */
	public City getCity() {
		final Bootstrap bootstrap = getBootstrap();
		// The bootstrap lookup is tried only when both the bootstrap and a slug exist.
		final City stored = (bootstrap != null && Session.getCitySlug() != null) ? bootstrap.city(Session.getCitySlug()) : null;
		if (stored != null) return stored;

		final String slug = Session.getCitySlug();
		if (slug != null) {
			final String extra = Session.prefs.getString("city_extra", null);
			if (extra != null) {
				try {
					final City cached = ApiClient.instance.gson.fromJson(extra, City.class);
					final String cachedSlug = cached != null ? cached.slug : null;
					// The saved city_extra is used only if its slug matches the current one, so a
					// stale entry from another city is ignored.
					if (cachedSlug != null && cachedSlug.equals(slug)) return cached;
				} catch (RuntimeException ignored) {
					// malformed json — игнорируем
				}
			}
		}
		// Reached only when no city was found, so this returns null.
		return stored;
	}

	/**
	 * Возвращает справочник Bootstrap целиком (или null, если ещё не загружен).
	 */
	public Bootstrap getBootstrap() {
		return (Bootstrap) this.bootstrapData.getValue();
	}

	/**
	 * Загружает справочники /bootstrap.
	 * @param callback колбэк UI
	 */
	public void loadBootstrap(FragmentCallback callback) {
		ApiClient apiClient = ApiClient.instance;
		HttpUrl request = apiClient.newRequest("/bootstrap").build();
		// The Bootstrap result goes to a ResponseForwarder (kind 12), built with this repository and the UI callback.
		ResponseForwarder forwarder = new ResponseForwarder(this, "bootstrap", callback, 12);
		apiClient.get(request, Bootstrap.class, forwarder);
	}

	/**
	 * Отдаёт текущий каталог, если он относится к выбранному городу,
	 * иначе загружает его через {@link #fetchCatalog(ApiCallback)}.
	 *
	 * @param callback колбэк UI
	 */
	public void loadCatalog(ApiCallback callback) {
		final Catalog currentCatalog = (Catalog) catalogData.getValue();
		// The held catalog counts only when its city slug equals the saved slug; otherwise a
		// network fetch is made.
		final boolean valid = currentCatalog != null && currentCatalog.city != null && currentCatalog.city.slug.equals(Session.getCitySlug());
		if (valid) {
			callback.onSuccess(currentCatalog);
		} else {
			fetchCatalog(callback);
		}
	}

	/** Десериализует кэш каталога в {@link #catalogData} для мгновенного UI до сети. */
	public void loadCatalogFromCache() {
		// E.g. slug "north" and sport "run" read the prefs key "json_catalog_north_run"; a null
		// slug yields "catalog_null_run".
		final String catalogCacheKey = "catalog_" + Session.getCitySlug() + "_" + Session.getSport();
		final String cachedJson = Session.prefs.getString("json_" + catalogCacheKey, null);
		if (cachedJson == null) return;

		try {
			final Catalog cachedCatalog = gson.fromJson(cachedJson, Catalog.class);
			catalogData.setValue(cachedCatalog);
		} catch (RuntimeException ignored) {
			// битый кэш — игнорируем
		}
	}

	/**
	 * Загружает каталог текущего города с сервера.
	 * @param callback колбэк UI (может быть null)
	 */
	public void fetchCatalog(final ApiCallback callback) {
		// Without a slug nothing is requested and callback is never called.
		if (Session.getCitySlug() == null) return;

		final String catalogCacheKey = "catalog_" + Session.getCitySlug() + "_" + Session.getSport();
		HttpUrl request = ApiClient.instance.buildCityRequest("/catalog").build();
		// The key passed here lacks the "json_" prefix, which the writer adds as
		// loadCatalogFromCache does when reading.
		ResponseForwarder catalogReceiver = new ResponseForwarder(this, catalogCacheKey, callback, 11);
		ApiClient.instance.get(request, Catalog.class, catalogReceiver);
	}

	/** Текущий профиль пользователя. {@code null} — не авторизован или ещё не загружен. */
	public Me getMe() {
		return (Me) this.meData.getValue();
	}

	/**
	 * Загружает /me с защитой от частых дёрганий.
	 * @param force принудительно дёрнуть (даже если есть кэш и прошло < 20 сек)
	 * @param callback колбэк UI
	 */
	public void loadMe(final boolean force, final ApiCallback callback) {
		final boolean isAuthenticated = Session.isLoggedIn();
		// Если не авторизован, сбрасываем meData и возвращаем null в колбэк.
		if (!isAuthenticated) {
			meData.setValue(null);
			if (callback != null) callback.onSuccess(null);
			return;
		}
		// E.g. a profile fetched 15 s ago is returned from meData; after 25 s, or with force, /me
		// is requested again.
		final boolean skipNetwork = !force
			&& meData.getValue() != null
			&& (System.currentTimeMillis() - lastMeFetchTime < 20_000L);
		if (skipNetwork) {
			if (callback != null) callback.onSuccess(meData.getValue());
			return;
		}
		ApiClient apiClient = ApiClient.instance;
		final HttpUrl request = apiClient.newRequest("/me").build();
		// MeCallback updates lastMeFetchTime and meData before calling callback.
		final MeCallback meCallback = new MeCallback(this, callback);
		apiClient.get(request, Me.class, meCallback);
	}

	/**
	 * Сбрасывает данные пользователя при выходе:
	 *  — удаляет push‑токен у Firebase, если push доступен;
	 *  — удаляет токен из {@link Session};
	 *  — обнуляет бейджи ({@code seen_incoming}/{@code seen_unread});
	 *  — сбрасывает профиль.
	 */
	public void logout() {
		final boolean fcmEnabled = PushSupport.isEnabled(BrarodexApp.instance);
		if (fcmEnabled) {
			final FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
			// Token deletion runs on the Firebase executor and is not awaited; the local token is
			// cleared below regardless of its outcome.
			firebaseMessaging.deleteToken();
		}

		Session.prefs.edit()
			.remove("token")
			.putInt("seen_incoming", 0)
			.putInt("seen_unread", 0)
			.apply();

		meData.setValue(null);
	}

	/**
	 * Сохраняет новый slug города. При смене города сбрасывает каталог,
	 * поднимает его из кэша и перезагружает.
	 * @param city   slug города; null — ничего не делает
	 * @param cityExtra город, сохраняемый в {@code city_extra}, если он isLite; иначе {@code city_extra} удаляется
	 */
	public void setCity(final String city, final City cityExtra) {
		if (city == null) return;
		// city_extra is rewritten or removed on every call with a non-null city, even when the
		// city does not change.
		final String cityExtraJson = (cityExtra != null && cityExtra.isLite) ? ApiClient.instance.gson.toJson(cityExtra) : null;
		(cityExtraJson != null ? Session.prefs.edit().putString("city_extra", cityExtraJson) : Session.prefs.edit().remove("city_extra")).apply();
		// Same city: only cityData is republished, without touching the catalog.
		if (city.equals(Session.getCitySlug())) {
			cityData.setValue(city);
			return;
		}
		// Written before loadCatalogFromCache and fetchCatalog, which both build their key from
		// Session.getCitySlug().
		Session.prefs.edit().putString("city", city).apply();
		// Clearing first means observers see no catalog until the cached or fetched one arrives.
		catalogData.setValue(null);
		cityData.setValue(city);
		loadCatalogFromCache();
		fetchCatalog(null);
	}

	/** IANA таймзона текущего города (по умолчанию "Europe/Moscow"). */
	public String getTimezone() {
		final City city = getCity();
		if (city != null && city.timezone != null) return city.timezone;
		// Used when no city or no timezone is known.
		return "Europe/Moscow";
	}
}
