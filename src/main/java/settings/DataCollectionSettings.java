/*
 * Whether automatic data collection is on for an app (ComponentProvider type 0).
 */
package settings;

public final class DataCollectionSettings {
    public boolean enabled;
}
