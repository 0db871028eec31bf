/*
 * Time zones shared by the date formats: GMT, the zone of HTTP dates.
 */
package app.http;

import java.util.TimeZone;

public final class TimeZones {
    public static final TimeZone GMT = TimeZone.getTimeZone("GMT");
}
