/*
 * Holds a players list page: total count, the players list, nearest candidates with the criteria
 * they miss, and the viewer's rating. players is declared last, but field order has no effect on
 * how the fields are filled.
 */
package ru.brarodex.app.data.model;

import java.util.List;

/** Список игроков. */
public class PlayersPage {
    public int total;
    public List<Nearest> nearest;
    public ViewerRating viewerRating;

    public static class Nearest {
        public Player player;
        /**
         * Each string names a point on which this player does not match.
         */
        public List<String> misses;
    }

    public static class ViewerRating {
        public boolean here;
        /**
         * A primitive, so it is 0 when absent.
         */
        public int rating;
    }

    public List<Player> players;
}
