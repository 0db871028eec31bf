/*
 * Holds the card for one group game: its details, a club reference, counts, going and waiting
 * lists of Entry, the viewer's queue position, state flags, the organizer, a bot link and share
 * text. Its ClubRef has the same fields as Player.ClubRef but is a separate type, so the two
 * cannot be assigned to each other.
 */
package ru.brarodex.app.data.model;

import java.util.List;

/** Карточка одной игры: состав, очередь, тайминг. */
public class GroupPage {
    public int id;
    public String title;
    public String level;
    public String note;
    public String day;
    public String time;
    public String when;
    public String startsAt;
    public ClubRef club;
    public String city;
    public String sport;
    public String price;
    public boolean repeat;
    public String repeatLabel;
    public String url;
    /**
     * Nothing here keeps goingCount and waitingCount equal to going.size() and waiting.size();
     * they are separate fields.
     */
    public int goingCount;
    public int waitingCount;
    public int tables;
    public int max;
    public String seats;
    public String end;
    public List<Entry> going;
    /** Позиция в очереди. */
    public Integer position;
    public List<Entry> waiting;
    public boolean cancelled;
    public String done;
    public boolean started;
    public boolean full;
    public boolean isOrg;
    public boolean noChannel;
    public boolean hasProfileHere;
    public boolean open;
    public String state;
    public String outOfRange;
    public Organizer organizer;
    public String botLink;
    public String shareText;

    public static class ClubRef {
        public int id;
        public String name;
        public String slug;
        public String address;
        public String metro;
    }

    public static class Entry {
        public int userId;
        public String name;
        public Integer rating;
        public String source;
        public boolean me;
        /** Организатор игры. */
        public boolean organizer;
        /**
         * Boxed and may be null.
         */
        public Integer profileId;
    }

    public static class Organizer {
        public String name;
        /**
         * Boxed and may be null.
         */
        public Integer profileId;
    }
}
