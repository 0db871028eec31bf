/*
 * What an OpenHelperFactory needs to open a database: its file name and the callback that builds
 * its schema.
 */
package dbconfig;

import dbcallback.OpenHelperCallback;

public final class HelperConfig {
    public final OpenHelperCallback callback;
    public final String name;

    public HelperConfig(String name, OpenHelperCallback callback) {
        this.name = name;
        this.callback = callback;
    }
}
