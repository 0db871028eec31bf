/*
 * Plain data holders for one tournament's detail screen. Tournament extends TournamentRow, so it
 * carries every list-row field and adds detail fields and nested value types for the viewer, the
 * organizer, standings, matches and participants. There is no logic here, and every field is
 * public and holds whatever is assigned. Reference fields stay null and primitive fields stay zero
 * or false until set. Boxed Integer and Double fields can legitimately hold null, while int and
 * boolean ones cannot, so readers must check the boxed ones before unboxing.
 */
package ru.brarodex.app.data.model;

import java.util.List;

public class Tournament extends TournamentRow {
    public String description;
    public String startedAt;
    public String finishedAt;
    public int phase;
    public boolean registrationOpen;
    public int minRestMin;
    public boolean seedByRating;
    public boolean thirdPlace;
    public int setsToWin;
    /**
     * Boxed, so it may be null where an int field would read as 0.
     */
    public Integer avgRating;
    public Me me;
    public boolean viewerHasProfile;
    /**
     * Nothing here fills this list, so it may be null as well as empty.
     */
    public List<String> viewerGaps;
    public Organizer organizer;
    public boolean isOrganizer;
    /**
     * Each Standings entry is a titled block of Row objects, so one tournament can hold several
     * tables.
     */
    public List<Standings> standings;
    public List<Participant> results;
    public List<Match> matches;
    /**
     * Uses the same Match type as matches, and nothing here keeps the two lists or currentMatch in
     * step.
     */
    public List<Match> myMatches;
    public Match currentMatch;
    public String tvUrl;
    public String consoleUrl;
    public int tables;
    /**
     * groups and finals are boxed and may be null, unlike tables, which reads 0 when unset.
     */
    public Integer groups;
    public Integer finals;
    public List<Participant> participantsList;
    public String protocolUrl;

    public static class Me {
        public boolean registered;
        public String status;
        public int seedRating;
        public Integer place;
        public boolean inRating;
        public Integer ratingBefore;
        public Integer ratingAfter;
        /**
         * An int, so an unset value reads 0, not null.
         */
        public int participantId;
    }

    public static class Organizer {
        public int id;
        public String name;
    }

    /**
     * Строка турнирной таблицы.
     */
    public static class Row {
        public int id;
        public String name;
        /**
         * Row repeats the win, loss and set counters of Participant, and no link between the two
         * is kept here.
         */
        public int wins;
        public int losses;
        public int setsFor;
        public int setsAgainst;
        public int place;
        public int seedRating;
        public boolean isMe;
        public int played;
        public boolean done;
    }

    /**
     * Блок турнирной таблицы с заголовком.
     */
    public static class Standings {
        public String title;
        public List<Row> rows;
    }

    /**
     * Матч турнира.
     */
    public static class Match {
        public int id;
        public String stage;
        public String stageLabel;
        public Integer groupNo;
        public Integer finalNo;
        public String status;
        public String aName;
        public String bName;
        public Integer aId;
        public Integer bId;
        /** Счёт по сетам. */
        public Integer setsA;
        public Integer setsB;
        public Integer propA;
        public Integer propB;
        /**
         * aId, bId and winnerId are all boxed, so either side or the winner may be absent as null.
         */
        public Integer winnerId;
        public boolean walkover;
        public int version;
        public boolean dispute;
        public Integer propById;
        /**
         * Boxed doubles, so a missing change stays null rather than 0.0.
         */
        public Double deltaA;
        public Double deltaB;
        public String finishedAt;
        public String calledAt;
        public Integer round;
        public Integer tableNo;
    }

    /**
     * Участник турнира.
     */
    public static class Participant {
        public int id;
        public Integer userId;
        public Integer profileId;
        public String name;
        public String photo;
        public String status;
        public Integer seed;
        public Integer groupNo;
        public Integer finalNo;
        public int seedRating;
        public boolean inRating;
        public boolean claimedByMe;
        public boolean claimPending;
        public boolean canClaim;
        public boolean isMe;
        public Integer place;
        public Integer ratingBefore;
        public Integer ratingAfter;
        public Integer extBefore;
        public Integer extAfter;
        public int wins;
        public int losses;
        public int setsFor;
        public int setsAgainst;
        public boolean active;
    }
}
