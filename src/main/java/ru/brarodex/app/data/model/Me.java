/*
 * Holds the current user: account data, one profile per city and sport, badge counters, the invite
 * URL, played-match questions as Challenge items and a bot link. profileFor picks the profile that
 * matches a given city and sport.
 */
package ru.brarodex.app.data.model;

import java.util.List;

/** Текущий пользователь, его профили и счётчики. */
public class Me {
    public User user;
    public List<MyProfile> profiles;
    public Counts counts;
    public String inviteUrl;
    public List<Challenge> playedQuestions;
    public String botLink;

    /** Свой профиль по городу и виду спорта. */
    public MyProfile profileFor(String city, String sport) {
        if (profiles != null) for (MyProfile p : profiles)
            if (p.city.equals(city) && p.sport.equals(sport)) return p;
        return null;
    }

    public static class User {
        public int id;
        public String name;
        public String firstName;
        public String lastName;
        public String photo;
        public boolean hasTelegram;
        public String botLinkedAt;
        public String email;
        public String username;
        public boolean hasBot;
        public boolean isAdmin;
        public boolean clubManager;
        public boolean hasChannel;
        public String createdAt;
        public boolean mailOff;
    }

    /** Свой профиль: игрок плюс данные рейтинга и пробелы анкеты. */
    public static class MyProfile extends Player {
        public String cityName;
        public List<Gap> gaps;
        public Integer rttfRating;
        public String rttfUrl;
        public Integer ttwRating;
        public String ttwUrl;
        public String visitUntil;
        public String ratingSyncError;
        public String ratingSyncedAt;
    }

    /**
     * text is the message to show; anchor is a separate string sent with it.
     */
    public static class Gap {
        public String text;
        public String anchor;
    }

    public static class Counts {
        public int incoming; // входящие приглашения
        public int playedAsk;
        public int unread;   // непрочитанные диалоги
        public int groups;
    }
}
