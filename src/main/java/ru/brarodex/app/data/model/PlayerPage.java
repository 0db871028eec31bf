/*
 * Holds a player's page: the player, head-to-head stats against the viewer, offers, similar
 * players, meetings, tournament data, and viewer flags such as own, reachable and the two block
 * flags. The nested types describe tournament matches, participations, opponents, tournament
 * references and head-to-head rows.
 */
package ru.brarodex.app.data.model;

import java.util.List;

/** Профиль игрока и его история. */
public class PlayerPage {
    public Player player;
    public H2H h2h;
    public List<Offer> offers;
    public List<Player> similar;
    public boolean own;
    public boolean reachable;
    public List<Meeting> meetings;
    public boolean viewerHasProfile;
    /** Я заблокировал игрока / игрок заблокировал меня. */
    public boolean blockedByMe;
    /**
     * Independent of blockedByMe, so both can be true at the same time.
     */
    public boolean blockedMe;
    public Tournaments tournaments;


    /**
     * upcoming reuses TournamentRow; matches and history are the two tournament record types
     * below.
     */
    public static class Tournaments {
        public List<TournamentRow> upcoming;
        public List<HistoryMatch> matches;
        public List<HistoryEntry> history;
    }

    /** Турнирный матч игрока. */
    public static class HistoryMatch {
        public int id;
        public String at;
        public boolean won;
        /**
         * my and their are game counts from this player's side, so won reflects my against their
         * unless walkover is set.
         */
        public int my;
        public int their;
        public boolean walkover;
        public Opp opponent;
        public TRef tournament;
        /**
         * A Double here, while H2HRow.delta is an Integer; keep the two types apart when merging
         * lists.
         */
        public Double delta;       // изменение рейтинга после матча
    }

    /** Участие в турнире: место, победы, поражения, рейтинг до и после. */
    public static class HistoryEntry {
        public TournamentRow tournament;
        /**
         * place is boxed and null when no place is given. The ratingBefore and ratingAfter pair is
         * boxed too.
         */
        public Integer place;
        public int wins;
        public int losses;
        public int participants;
        public Integer ratingBefore;
        public Integer ratingAfter;
    }

    public static class Opp {
        public String name;
        public Integer profileId;
    }

    public static class TRef {
        public String name;
        public String slug;
        public String url;
    }

    public static class Meeting {
        public String date;
        public String opponent;
        public String score;
        /**
         * won and lost are primitives; before and after are boxed and may be null.
         */
        public int won;
        public int lost;
        public Integer before;
        public Integer after;
    }

    public static class H2H {
        /**
         * Totals across all rows; nothing here recomputes them from the rows.
         */
        public int won;
        public int lost;
        public List<H2HRow> rows;
    }

    /** Строка истории встреч; delta — изменение рейтинга. */
    public static class H2HRow {
        public String date;
        public String title;
        public String kind;
        public String score;
        public int won;
        public int lost;
        /**
         * An Integer, unlike the Double delta in HistoryMatch.
         */
        public Integer delta;
        public String state;
        public String url;
    }

}
