/*
 * Holds the profile edit page: the sport with its rating bounds, the city, the profile being
 * edited, and the catalog districts and clubs to pick from. Form stores districts and clubs as id
 * lists that match Catalog.District.id and Catalog.ClubBrief.id. The account and telegram names
 * are shown alongside.
 */
package ru.brarodex.app.data.model;

import java.util.List;

/** Анкета игрока для редактирования. */
public class ProfilePage {
    public SportRef sport;
    public Home.CityRef city;
    public Profile profile;
    public List<Catalog.District> districts;
    public List<Catalog.ClubBrief> clubs;
    public boolean hasChannel;
    public String accountName;
    public String telegramUsername;

    /** Профиль — игрок, расширенный формой и данными рейтинга. */
    public static class Profile extends Player {
        public Form form;
        public List<Player.Contact> channels;
        public String ratingSyncError;
        public String ratingSyncedAt;
        public String ratingSyncTriedAt;
        public Integer ttwRating;
        public String ttwSyncError;
        public Integer rttfRating;
        public String rttfSyncError;
        public List<Me.Gap> gaps;

    }

    /** Поля формы анкеты. */
    public static class Form {
        /**
         * Nothing here keeps rating within SportRef.ratingMin and ratingMax; the bounds are sent
         * next to it.
         */
        public int rating;
        public String ratingSource;
        public String ttwUrl;
        public String rttfUrl;
        public String rubberBh;
        public String rubberFh;
        public String seek;
        public List<String> slots;
        public List<Integer> districts;   // id округов
        public List<Integer> clubs;       // id клубов
        /**
         * seek is a String, while seekFrom and seekTo are boxed Integers and may be null.
         */
        public Integer seekFrom;
        public Integer seekTo;
        public String about;
        public boolean contactsPublic;
        public String contact;
        public String contactTelegram;
        public String contactPhone;
        public String contactEmail;
        public boolean isVisible;

        public String contactVk;
        public String contactMax;
        public String fullName;
    }

    public static class SportRef {
        public String slug;
        public String name;
        /**
         * The rating bounds for the sport, as primitive ints.
         */
        public int ratingMin;
        public int ratingMax;
    }
}
