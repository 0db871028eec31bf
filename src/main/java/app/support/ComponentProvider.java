/*
 * Supplies one lazily created component per provider, chosen by type: 0 builds data-collection
 * settings for an app instance, 1 builds a component from its spec through a dependency-restricted
 * container, and any other type opens a named preference store. The two-argument constructor
 * always selects the preference store. Nothing is cached, so each get() call builds a new object.
 */
package app.support;

import scoped.RestrictedContainer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import components.ComponentKey;

import settings.DataCollectionSettings;

import java.util.Collections;
import java.util.HashSet;

public final class ComponentProvider implements com.google.firebase.inject.Provider {
    /**
     * Selects the branch in get(); value and context are cast there according to it, so they must
     * match the type given.
     */
    public final int type;
    public final Object value;
    public final Object context;

    public ComponentProvider(Object value, int type, Object context) {
        this.type = type;

        this.value = value;
        this.context = context;
    }

    public ComponentProvider(Context context, String name) {
        this.type = 2;

        this.context = context;
        this.value = name;
    }

    @Override
    public final Object get() {
        Object component;
        switch (this.type) {
            case 0:

                // Type 0 expects value to be an AppInstance and context a Context.
                AppInstance app = (AppInstance) this.value;
                String appId = app.persistenceKey();
                events.EventPublisher publisher = (events.EventPublisher) app.components.get(events.EventPublisher.class);

                Context context = (Context) this.context;
                DataCollectionSettings collectionSettings = new DataCollectionSettings();
                // Settings are read from device-protected storage, so they are reachable before
                // the user unlocks the device.
                Context deviceContext = context.createDeviceProtectedStorageContext();

                SharedPreferences prefs = deviceContext.getSharedPreferences(
                        "com.google.firebase.common.prefs:"
                                + appId,
                        0);

                // An explicit saved preference wins; next comes the manifest meta-data flag;
                // collection defaults to enabled when neither exists, the PackageManager is null
                // or the package is not found.
                boolean enabled;
                if (prefs.contains("firebase_data_collection_default_enabled")) {
                    enabled = prefs.getBoolean("firebase_data_collection_default_enabled", true);
                } else {
                    try {
                        PackageManager pm = deviceContext.getPackageManager();
                        if (pm != null) {
                            ApplicationInfo appInfo = pm.getApplicationInfo(
                                    deviceContext.getPackageName(), PackageManager.GET_META_DATA);
                            if (appInfo != null && appInfo.metaData != null
                                    && appInfo.metaData.containsKey("firebase_data_collection_default_enabled")) {
                                enabled = appInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                            } else {
                                enabled = true;
                            }
                        } else {
                            enabled = true;
                        }
                    } catch (PackageManager.NameNotFoundException ex) {
                        enabled = true;
                    }
                }
                collectionSettings.enabled = enabled;
                component = collectionSettings;
                break;
            case 1:

                components.ComponentRegistry componentRegistry = (components.ComponentRegistry) this.value;
                // getClass() makes a null registry fail here with a NullPointerException instead
                // of later.
                componentRegistry.getClass();

                components.ComponentSpec spec = (components.ComponentSpec) this.context;
                components.ComponentFactory factory = spec.factory;

                var container = new RestrictedContainer(0);
                HashSet setTypes = new HashSet();
                HashSet directTypes = new HashSet();
                HashSet deferredTypes = new HashSet();
                HashSet providerTypes = new HashSet();
                HashSet setProviderTypes = new HashSet();

                // Dependency keys are sorted by injection mode and kind: injection 0 goes to
                // directTypes, or setTypes for kind 2; injection 2 goes to its own set; the rest
                // go to providerTypes, or setProviderTypes for kind 2.
                for (components.Dependency dependency : spec.dependencies) {
                    boolean isDirect = dependency.injection == 0;
                    boolean isSet = dependency.kind == 2;
                    var key = dependency.key;
                    if (isDirect) {
                        if (isSet) {
                            setTypes.add(key);
                        } else {
                            directTypes.add(key);
                        }
                    } else if (dependency.injection == 2) {
                        deferredTypes.add(key);
                    } else if (isSet) {
                        setProviderTypes.add(key);
                    } else {
                        providerTypes.add(key);
                    }
                }

                // A component that publishes events gets direct access to the EventPublisher even
                // though it never declared that dependency.
                if (!spec.publishedEvents.isEmpty()) directTypes.add(ComponentKey.of(events.EventPublisher.class));

                container.directTypes = Collections.unmodifiableSet(directTypes);
                container.providerTypes = Collections.unmodifiableSet(providerTypes);
                Collections.unmodifiableSet(deferredTypes);
                container.setTypes = Collections.unmodifiableSet(setTypes);
                container.setProviderTypes = Collections.unmodifiableSet(setProviderTypes);
                container.delegate = componentRegistry;

                // The factory receives the container instead of the registry, so it can reach only
                // the keys sorted in above.
                component = factory.create(container);
                break;
            default:

                // Default branch, used by the two-argument constructor, expects a Context and a
                // preference name.
                Context ctx = (Context) this.context;
                String name = (String) this.value;
                component = new records.PreferenceStore(ctx, name);
                break;
        }
        return component;
    }
}
