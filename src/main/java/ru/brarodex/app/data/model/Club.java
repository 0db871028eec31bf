/*
 * Holds the full club card: address and coordinates, prices, photos, contacts, outside ratings,
 * opening state and counts. features reuses the shared KeyLabel type, and has checks it by key.
 */
package ru.brarodex.app.data.model;

import java.util.List;

/** Полная карточка клуба. */
public class Club {
    public int id;
    public String name;
    public String slug;
    public String address;
    public String metro;
    public Double lat;
    public Double lng;
    public Integer tables;
    public String note;
    public Integer priceFrom;
    public String priceNote;
    public List<String> photos;
    public String dataCheckedAt;
    public List<Bootstrap.KeyLabel> features;
    public Integer yandexReviews;
    public String ownerEditedAt;
    public int players;
    public int tournaments;
    public String description;
    public Double yandexRating;
    public String yandexOid;
    public String hours;
    public String phone;
    public String telegram;
    public String vk;
    public String website;
    public String dgisId;
    public boolean rttfTournaments;
    public Integer rttfHallId;
    public String url;
    public Open open;
    public int offers;
    public Player.District district;

    /** Открыт ли клуб сейчас и когда откроется/закроется. */
    public static class Open {
        public boolean open;
        public String opensAt;
        public String closesAt;
        public String opensDay;
        /**
         * Boxed, so it is null when the response gives no value.
         */
        public Integer opensIn;
    }

    /**
     * featureKey must not be null because equals is called on it; an entry with a null key just
     * fails to match. Returns false when features is null.
     */
    public boolean has(String featureKey) {
        if (features != null) for (Bootstrap.KeyLabel f : features) if (featureKey.equals(f.key)) return true;
        return false;
    }
}
