/*
 * Makes the OpenHelper of a database from its configuration.
 */
package sqlite;

import dbconfig.HelperConfig;

public interface OpenHelperFactory {
    OpenHelper createOpenHelper(HelperConfig configuration);
}
