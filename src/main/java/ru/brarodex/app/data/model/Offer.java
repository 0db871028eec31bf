/*
 * An offer to play: the author, district, timing (when, day, time, startsAt, endsAt, durationMin,
 * repeat), place, note, level text and rating range, plus response count and a mine flag.
 */
package ru.brarodex.app.data.model;

/** Предложение сыграть. */
public class Offer {
    public int id;
    public Player player;
    public Player.District district;
    public String when;
    public String day;
    public String time;
    public String startsAt;
    public String endsAt;
    public int durationMin;
    public boolean repeat;
    public String where;
    public Player.ClubRef club;
    public String note;
    public String levelText;
    /**
     * Both bounds are boxed and either one may be null.
     */
    public Integer ratingFrom;
    public Integer ratingTo;
    /** Попадаю ли в диапазон рейтинга. */
    public Boolean fits;
    public Integer responses;
    public boolean mine;
}
