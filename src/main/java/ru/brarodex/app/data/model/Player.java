/*
 * A player record used across many pages and extended by Me.MyProfile and ProfilePage.Profile, so
 * new fields here appear in both. Nested types hold club and district references, contacts,
 * responsiveness and trip info. open() reads the relation string.
 */
package ru.brarodex.app.data.model;

import java.util.List;

/** Игрок. */
public class Player {
    public int id;
    public int userId;
    public String name;
    public String shortName;
    public Boolean fullNameComplete;
    public String photo;
    public String about;
    /**
     * rating is a primitive that defaults to 0, while tourRating is boxed and may be null.
     */
    public int rating;
    public Integer tourRating;
    public String level;
    public String city;
    public String sport;
    public String timezone;
    public boolean confirmed;
    public String ratingSource;
    public List<ClubRef> clubs;
    public List<District> districts;
    public String relation;
    public int played;
    public int tourMatches;
    public List<Contact> contacts;
    public Responsiveness responsiveness;
    /**
     * One declaration covers several fields: seekFrom and seekTo are boxed, the rubber fields are
     * Strings, and the slot lists are List<String>.
     */
    public Integer seekFrom, seekTo;
    public String rubbers, rubberFh, rubberBh;
    public List<String> slots, slotLabels, slotShorts;

    public String updatedAt;
    public boolean visible;
    public Boolean near;
    public boolean contactsPublic;
    public Integer award;
    public String awardTitle;
    public String url;
    public String sourceLabel;
    public String sourceHint;
    public Trip trip;

    /**
     * True only when relation is exactly "open"; a null relation gives false.
     */
    public boolean open() { return "open".equals(relation); }

    public static class Responsiveness {
        public String text;
        public boolean good;
    }

    public static class ClubRef {
        public int id;
        public String name;
        public String slug;
        public String address;
        public String metro;
    }

    /**
     * Shorter than Catalog.District: only id, name, label and isTown.
     */
    public static class District {
        public int id;
        public String name;
        public String label;
        public boolean isTown;
    }

    public static class Contact {
        public String kind;
        public String label;
        public String value;
        public String href;
    }

    public static class Trip {
        public String text;
        public boolean over;
    }
}
