/*
 * Describes an invitation to play between me and other, with its status, day and time, place,
 * counter-offer data, score and played-confirmation flags. The helper methods read the string
 * status and direction with the constant first, so a null field gives false instead of throwing.
 */
package ru.brarodex.app.data.model;

import java.util.List;

/** Приглашение на игру. direction "in" — входящее. */
public class Challenge {
    public int id;
    public String direction;
    public String status;
    public boolean expired;
    public Player me;
    public Player other;
    public String city;
    public String sport;
    public String day;
    public String time;
    public String note;
    public Integer counterOfId;
    public String respondedAt;
    public Counter counter;
    public String createdAt;
    public String expiresAt;
    public Player.ClubRef club;
    public String when;
    public String where;
    public Score score;
    public boolean done;
    public Integer offerId;
    public String playedLabel;
    public Boolean playedMine;
    public boolean playedAsk;
    public boolean playedBoth;
    public Player.District district;

    public static class Score {
        public boolean open;
        public String by;
        public boolean confirmed;
        public boolean disputed;
        public Integer before;
        public Integer after;
        public List<Game> games;
        public String text;
        public int version;
        public int autoDays;
    }

    /** Партия: очки моей стороны и соперника. */
    public static class Game {
        public int my;
        public int their;

        /**
         * The empty constructor leaves both scores at 0. The two-argument one sets them directly:
         * new Game(11, 7) means my side took 11 points and the opponent 7.
         */
        public Game() {}
        public Game(int my, int their) {
            this.my = my; this.their = their;
        }
    }

    /**
     * pending also requires expired to be false, while accepted ignores expiry. For example,
     * status "PENDING" with expired true gives pending() false and accepted() false.
     */
    public boolean pending() { return "PENDING".equals(status) && !expired; }
    public boolean accepted() { return "ACCEPTED".equals(status); }
    public boolean incoming() { return "in".equals(direction); }

    public static class Counter {
        public int id;
        public String status;
    }
}
