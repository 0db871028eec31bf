/*
 * Holds the home screen: city reference, stats, the viewer's rating, own-offer count, offers,
 * tournaments, recent players, suggested matches and news. CityRef is also used by Catalog,
 * Generic.Clubs and ProfilePage, so changing its fields affects those as well.
 */
package ru.brarodex.app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Главный экран: город, рейтинг, предложения, новости. */
public class Home {
    public CityRef city;
    public Stats stats;
    public MyRating myRating;
    public int myOffers;
    public boolean hasProfileHere;
    public List<Offer> offers;
    public List<TournamentRow> tournaments;
    public List<Player> recent;
    public List<MatchFor> matches;  // кого стоит позвать (с причинами)
    public List<News> news;

    public static class News {
        public String title;
        public String lead;
        /**
         * shortText and shortLine are different fields; only shortLine carries the annotation.
         */
        public String shortText;
        /** В JSON приходит полем short. */
        @SerializedName("short")
        public String shortLine;
        public String date;
        public String slug;
        public String url;
    }

    public static class CityRef {
        public String slug;
        public String name;
        public String namePrep;
        public String districtNoun;
        public String timezone;
    }

    public static class Stats {
        public int players;
        public int clubs;
        public int districts;
    }

    public static class MyRating {
        /**
         * here is a separate flag. rating is a primitive, so it is 0 when absent, not null.
         */
        public boolean here;
        public int rating;
        public String source;
    }

    public static class MatchFor {
        /**
         * Each suggestion pairs a Player with a list of reason strings.
         */
        public Player player;
        public List<String> reasons;
    }
}
