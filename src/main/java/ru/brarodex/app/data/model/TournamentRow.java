/*
 * One entry in a tournament list, holding identity, schedule text, venue, format, seat counts, the
 * rating range and viewer-specific status as public fields; Tournament extends it with detail
 * fields.
 */
package ru.brarodex.app.data.model;

/**
 * Строка списка турниров.
 */
public class TournamentRow {
    public int id;
    public String slug;
    public String url;
    public String name;
    public String sport;
    public String status;
    public String startsAt;
    public String day;
    public String month;
    public String weekday;
    public String time;
    public String timezone;
    public String place;
    public String where;
    public String city;
    public ClubRef club;
    public String format;
    public String formatShort;
    public String formatTitle;
    public int participants;
    /**
     * Boxed, so it can be null, while participants is an int that reads 0 when unset.
     */
    public Integer maxParticipants;
    public String seatsText;
    public String fee;
    /**
     * ratingFrom and ratingTo are boxed, so either bound can be left null.
     */
    public Integer ratingFrom;
    public Integer ratingTo;
    public String ratingSystem;
    public String ratingSystemShort;
    public String ratingSystemTitle;

    public String seatsSub;
    public String viewStatus;
    public String viewLabel;

    public String myStatus;
    public Integer myPlace;

    /**
     * Nested club reference; club itself stays null until assigned.
     */
    public static class ClubRef {
        public String name;
        public String slug;
        public String district;
    }
}
