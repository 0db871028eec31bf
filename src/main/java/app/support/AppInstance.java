/*
 * An initialised app of the component framework, registered by name in INSTANCES (guarded by
 * LOCK): whether it is active, its components by type, the listeners of app-wide background
 * changes and the provider of its heartbeat recorder. persistenceKey names its stored settings
 * from the URL-safe Base64 of its name and app id.
 */
package app.support;

import android.util.Base64;

import com.google.firebase.inject.Provider;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import records.StateRecorder;

public final class AppInstance {
    public static final Object LOCK = new Object();
    public static final Map<String, AppInstance> INSTANCES = new HashMap<>();

    public final String name;
    public final String appId;
    public final AtomicBoolean active = new AtomicBoolean(true);
    /** A component not made yet is held as the Provider that makes it. */
    public final Map<Class<?>, Object> components = new HashMap<>();
    public final CopyOnWriteArrayList<AppBackgroundListener> backgroundListeners = new CopyOnWriteArrayList<>();
    public final Provider<StateRecorder> heartbeat;

    public AppInstance(String name, String appId, Provider<StateRecorder> heartbeat) {
        this.name = name;
        this.appId = appId;
        this.heartbeat = heartbeat;
    }

    public String persistenceKey() {
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        return Base64.encodeToString(name.getBytes(StandardCharsets.UTF_8), flags) + "+"
                + Base64.encodeToString(appId.getBytes(StandardCharsets.UTF_8), flags);
    }

    /** Makes every component still held as a Provider. */
    public void initializeComponents() {
        for (Map.Entry<Class<?>, Object> e : components.entrySet()) {
            if (e.getValue() instanceof Provider) e.setValue(((Provider<?>) e.getValue()).get());
        }
    }
}
