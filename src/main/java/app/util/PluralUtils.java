/*
 * Russian wording helpers: the plural form of a word for a count (1 клуб, 2 клуба, 5 клубов), with
 * or without the number; joining optional parts with a separator; server timestamps shown in a
 * city's time zone ("5 марта, 14:30", "пт, 5 марта"); month names in the genitive; prices and
 * numbers with grouped digits.
 */
package app.util;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

public final class PluralUtils {

    /** Russian, for day and month names and digit grouping. */
    public static final Locale LOCALE = new Locale("ru", "RU");

    private static final String[] MONTHS_GENITIVE = {"января", "февраля", "марта", "апреля", "мая",
            "июня", "июля", "августа", "сентября", "октября", "ноября", "декабря"};

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("d MMMM, HH:mm", LOCALE);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EE, d MMMM", LOCALE);

    private PluralUtils() {
    }

    /** The form of the word for n: one (1, 21), few (2-4, 22-24) or many (0, 5-20, 25...). */
    public static String pluralWord(int n, String one, String few, String many) {
        int abs = Math.abs(n);
        int lastTwo = abs % 100;
        int last = abs % 10;
        if (last == 1 && lastTwo != 11) return one;
        if (last >= 2 && last <= 4 && (lastTwo < 12 || lastTwo > 14)) return few;
        return many;
    }

    /** The word's form for n; the "many" form when n is null. */
    public static String pluralizeNullable(Integer n, String one, String few, String many) {
        return n == null ? many : pluralWord(n, one, few, many);
    }

    /** The number and the word's form for it, e.g. "3 клуба". */
    public static String plural(int n, String one, String few, String many) {
        return n + " " + pluralWord(n, one, few, many);
    }

    /** The parts that are neither null nor empty, in order, with the separator between them. */
    public static String join(String separator, String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isEmpty()) continue;
            if (sb.length() > 0) sb.append(separator);
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * A server timestamp in the time zone with the given id: ISO date-time with an offset or "Z",
     * a local date-time taken as that zone's time, or a bare date (its start). Null when the
     * text is null or unreadable; an unknown zone id counts as Moscow time.
     */
    public static ZonedDateTime parseDateTime(String iso, String zoneId) {
        if (iso == null || iso.isEmpty()) return null;
        ZoneId zone;
        try {
            zone = ZoneId.of(zoneId != null ? zoneId : "Europe/Moscow");
        } catch (DateTimeException e) {
            zone = ZoneId.of("Europe/Moscow");
        }
        String text = iso.trim().replace(' ', 'T');
        try {
            return OffsetDateTime.parse(text).atZoneSameInstant(zone);
        } catch (DateTimeParseException ignored) {
        }
        try {
            return LocalDateTime.parse(text).atZone(zone);
        } catch (DateTimeParseException ignored) {
        }
        try {
            return LocalDate.parse(text).atStartOfDay(zone);
        } catch (DateTimeParseException ignored) {
        }
        return null;
    }

    /** "5 марта, 14:30" in the zone; empty for a missing or unreadable time. */
    public static String formatDateTime(String iso, String zoneId) {
        ZonedDateTime time = parseDateTime(iso, zoneId);
        return time == null ? "" : DATE_TIME.format(time);
    }

    /** "пт, 5 марта" in the zone; empty for a missing or unreadable time. */
    public static String formatDay(String iso, String zoneId) {
        ZonedDateTime time = parseDateTime(iso, zoneId);
        return time == null ? "" : DAY.format(time);
    }

    /** The month (1-12) in the genitive, as after a day number: "марта". */
    public static String monthName(int month) {
        return MONTHS_GENITIVE[month - 1];
    }

    /** The number with digit groups, e.g. "1 500". */
    public static String formatNumber(int n) {
        return String.format(LOCALE, "%,d", n);
    }

    /** A price in roubles, e.g. "1 500 ₽". */
    public static String formatPrice(int rubles) {
        return formatNumber(rubles) + " ₽";
    }
}
