/*
 * Groups the small response shapes for many requests under one outer class: the generic action
 * reply Ok, the sign-in flows (EmailStart, PhoneStart, PhoneStatus, BotStart, Auth, AuthUser),
 * list wrappers for places, cities, clubs, groups, conversations and challenges, a raw holder, and
 * rating search results. Each nested class is static, so it is created without an outer instance.
 */
package ru.brarodex.app.data.model;

import com.google.gson.JsonObject;

import java.util.List;

/** Разношёрстные ответы маленьких запросов. */
public final class Generic {
    /** Общий ответ на действие. */
    public static class Ok {
        /**
         * Only ok is primitive. The other fields are boxed and start as null, so a key the reply
         * leaves out can be told apart from an explicit false or 0.
         */
        public boolean ok;
        public Boolean proposed;
        public Boolean blocked;
        public Boolean created;
        public Challenge challenge;
        public Boolean dispute;
        public Integer profileId;
        public Boolean syncing;
        public String status;
        public Boolean both;
        public Boolean disputed;
        public Boolean confirmed;
        public Boolean mine;
        public Integer id;
        public Integer matches;
        public Boolean done;
        public Tournament tournament;
        public Boolean invited;
        public String photo;
        public String already;
    }

    public static class Link { public String url; }

    public static class EmailStart {
        public String email;
        public boolean isNew;
        public long sentAt;
    }

    /** Запрос кода по телефону: канал, выбранный сервером, и параметры кода. */
    public static class PhoneStart {
        public String phone;
        public String channel;
        public boolean isNew;
        public boolean canTelegram;
        /**
         * codeLength is the number of characters expected in the code; expiresAt and sentAt are
         * longs, as in EmailStart.
         */
        public int codeLength;
        public long expiresAt;
        public long sentAt;
        public String confirmNumber;
        public String hint;
    }

    public static class PhoneStatus {
        public String status;
    }

    /** Ссылка на бота для входа; ttlSec — срок жизни токена в секундах. */
    public static class BotStart {
        public String token;
        public String username;
        public String link;
        public int ttlSec;
    }

    /** Результат входа. */
    public static class Auth {
        public String token;
        /**
         * AuthUser carries the flags (hasProfile, hasChannel, hasBot) that follow a successful
         * sign-in.
         */
        public AuthUser user;
        public boolean created;
    }

    public static class AuthUser {
        public int id;
        public boolean hasProfile;
        public boolean hasChannel;
        public boolean hasBot;
        public String firstName;
        public String lastName;
        public String email;
    }

    public static class Places {
        public List<Place> places;
    }

    /**
     * Can stand for places of different kinds. districtId and clubs are boxed and may be null, and
     * lat and lng likewise.
     */
    public static class Place {
        public String kind;
        public String name;
        public String label;
        public String namePrep;
        public String slug;
        public String town;
        public String region;
        public String parent;
        public String timezone;
        public Double lat;
        public Double lng;
        public Integer districtId;
        public String districtNoun;
        public Integer clubs;
    }

    public static class Cities {
        public List<City> cities;
    }

    public static class Clubs {
        public Home.CityRef city;
        public List<Club> clubs;
    }

    public static class Groups {
        public List<GroupGame> groups;
    }

    public static class Conversations {
        public List<Conversation> conversations;
    }

    public static class Challenges {
        public List<Challenge> challenges;
    }

    /** Ответ с произвольным JSON в data. */
    public static class Raw {
        public JsonObject data;
    }

    public static class RatingSearch {
        /**
         * players holds Found candidates, and site is given once for the whole result.
         */
        public List<Found> players;
        public String site;
    }

    /** Кандидат из поиска рейтинга. */
    public static class Found {
        public String name;
        public Integer rating;
        public String city;
        public String url;
        /**
         * Boxed, so a candidate with no tournament count gives null.
         */
        public Integer tournaments;
        public String updated;
    }
}
