/*
 * Holds the startup payload: the minimum client version plus the shared reference lists for
 * cities, levels, time slots, rubbers, club features, rating sources, sports, offer and challenge
 * dictionaries, default sport and city, external links and the bot. The fields are filled from
 * JSON and any list can be null, so each lookup method first checks its list for null and then
 * scans it in order. Lookups for entities (city, levelFor) return null when nothing matches. The
 * two label helpers return the key itself instead, so the result can be shown directly.
 */
package ru.brarodex.app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Версия клиента и общие справочники. */
public class Bootstrap {
    public int minVersion;                 // минимальная версия клиента
    public List<City> cities;
    public List<Level> levels;
    public List<Slot> slots;
    public List<KeyLabel> rubbers;
    public List<KeyLabel> clubFeatures;
    public List<KeyLabel> ratingSources;
    public OfferDict offer;
    public ChallengeDict challenge;
    public List<Sport> sports;
    public Defaults defaults;
    public Links links;
    public Bot bot;

    /** Telegram-бот. */
    public static class Bot {
        public String url;
        public String username;
    }

    public static class KeyLabel {
        public String key;
        public String label;
        public String hint;
    }

    public static class StrValueLabel {
        public String value;
        public String label;
    }

    public static class ValueLabel {
        public int value;
        public String label;
    }

    /** Уровень в справочнике: порог и подпись. */
    public static class Level {
        public int rating;
        public String label;
        public String hint;
    }

    /** Слот времени игры; в JSON короткая подпись приходит полем short. */
    public static class Slot {
        public String id;
        public String label;
        @SerializedName("short")
        public String shortName;
        /**
         * shortLabel is a separate field from shortName; only shortName carries the annotation.
         */
        public String shortLabel;
    }

    /** Словари оффера: часы, длительности, уровни, шаблоны-чипы, длина заметки. */
    public static class OfferDict {
        public List<String> times;
        public List<ValueLabel> durations;
        public List<StrValueLabel> levels;
        public List<String> chips;
        public int noteMax;
    }

    /** Словари приглашения на вызов. */
    public static class ChallengeDict {
        public List<KeyLabel> dayParts;
        public int maxDays;
        public int noteMax;
    }

    public static class Sport {
        public String slug;
        public String name;
        public String ratingScale;
        public int ratingMin;
        public int ratingMax;
    }

    public static class Defaults {
        public String sport;
        public String city;
    }

    /** Внешние ссылки. */
    public static class Links {
        public String site;
        public String rating;
        public String about;
        public String guide;
        public String email;
        public String privacy;
        public String consent;
        public String terms;
        public String contacts;
        public String feedback;
        public String deleteAccount;
    }

    /**
     * Linear scan by slug that returns the first match, or null when cities is null or nothing
     * matches. Each entry must have a non-null slug because equals is called on it. A null
     * argument never matches.
     */
    public City city(String slug) {
        if (cities != null) for (City c : cities) if (c.slug.equals(slug)) return c;
        return null;
    }

    /** Уровень под рейтинг: последний в списке с порогом ≤ рейтинга. */
    public Level levelFor(int rating) {
        Level out = null;
        if (levels != null) for (Level l : levels) if (rating >= l.rating) out = l;
        return out;
    }

    /** Подпись накладки по ключу; если не нашлась — сам ключ. */
    public String rubberLabel(String key) {
        // Entries need non-null keys. When the key is missing from the list, or the list is null,
        // the key is returned unchanged, so a null argument yields null.
        if (rubbers != null) for (KeyLabel r : rubbers) if (r.key.equals(key)) return r.label;
        return key;
    }

    /** Подпись слота по id; если не нашлась — сам id. */
    public String slotLabel(String id) {
        // Same fallback rule as rubberLabel: an unknown id comes back as the label itself, and
        // every slot entry must have a non-null id.
        if (slots != null) for (Slot s : slots) if (s.id.equals(id)) return s.label;
        return id;
    }
}
