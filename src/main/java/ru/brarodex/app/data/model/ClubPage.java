/*
 * Holds a club page: the full Club plus its extended ClubCard, the players, group games and offers
 * linked to the club, metro walks, nearby clubs and tournaments split into upcoming and past. mine
 * and hasProfileHere are flags about the viewer.
 */
package ru.brarodex.app.data.model;

import java.util.List;

/** Страница клуба. */
public class ClubPage {
    /**
     * The Club and its ClubCard arrive side by side: Club holds the core facts and ClubCard the
     * extended sections.
     */
    public Club club;
    public ClubCard card;
    public boolean mine;
    public List<Player> players;
    public List<GroupGame> groups;
    public List<Offer> offers;
    public List<ClubCard.MetroWalk> metroWalk;
    public List<Nearby> nearby;
    public Tourneys tournaments;
    /** Есть ли у пользователя профиль в этом городе. */
    public boolean hasProfileHere;

    public static class Tourneys {
        public List<TournamentRow> upcoming;
        public List<TournamentRow> past;
    }

    /** Клуб поблизости. */
    public static class Nearby {
        /**
         * Lighter than Club. The optional numbers are boxed and are null when absent; players is a
         * primitive that defaults to 0.
         */
        public int id;
        public String name;
        public String metro;
        public String address;
        public String slug;
        public Integer priceFrom;
        public Integer tables;
        public Double yandexRating;
        public String hours;
        public int players;
        public String url;
    }
}
