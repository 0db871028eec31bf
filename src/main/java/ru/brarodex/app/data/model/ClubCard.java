/*
 * Holds the extended club card: coaches, tournaments, group classes, price columns, hall
 * parameters, logo, news and a book flag. Coaches, tours and groups share Signup, whose dates are
 * Opt entries. Book describes a table-booking grid built from BookDay, BookDur, BookGroup and
 * BookStart, and RequestDone is the reply after a request is sent. All types are plain data with
 * no logic.
 */
package ru.brarodex.app.data.model;

import java.util.List;

/** Расширенная карточка клуба. */
public class ClubCard {
    public List<Coach> coaches;
    public List<Tour> tours;
    public Groups groups;
    public Prices prices;
    public Hall hall;
    public String logo;
    public List<News> news;
    public boolean book;

    /** Тренер клуба. */
    public static class Coach {
        public String name;
        public String rank;
        public String price;
        public String about;
        public String photo;
        /** Запись к тренеру; null — записи нет. */
        public Signup signup;
    }

    /** Турнир клуба. */
    public static class Tour {
        public String name;
        public String meta;
        public String note;
        public String fee;
        public String days;
        public String time;
        public List<String> off;
        /**
         * Same Signup type that coaches and groups use, so one handler can serve all three.
         */
        public Signup signup;
    }

    /** Запись: вид, предмет и варианты дат. */
    public static class Signup {
        public String kind;
        public String item;
        /**
         * Each Opt pairs a day and a time with its display label.
         */
        public List<Opt> dates;
    }

    /** Вариант даты записи: день, время и подпись. */
    public static class Opt {
        public String day;
        public String time;
        public String label;
    }

    public static class Groups {
        public String incl;
        /**
         * Rows share the Group type; incl is a single string for the whole table, not one per row.
         */
        public List<Group> rows;
    }

    /** Занятие в расписании групп. */
    public static class Group {
        public String name;
        public String note;
        public String rank;
        public String days;
        public String time;
        public String price;
        public String priceNote;
        public String coach;
        public List<String> off;
        public Signup signup;
    }

    /** Прайс колонками. */
    public static class Prices {
        public String from;
        /**
         * Each Column has its own title, tables string and PriceRow list, so prices are grouped by
         * column rather than in one flat list.
         */
        public List<Column> columns;
        public String cancel;
        public String pay;
        public List<String> discounts;
    }

    public static class Column {
        public String title;
        public String tables;
        public List<PriceRow> rows;
    }

    public static class PriceRow {
        public String name;
        public String price;
        public String when;
        public boolean perHour;
    }

    /** Параметры зала. */
    public static class Hall {
        public List<KV> specs;
        public List<KV> steps;
        public String note;
    }

    /**
     * Used by ClubPage.metroWalk. min is boxed and may be null.
     */
    public static class MetroWalk {
        public String station;
        public Integer min;
    }

    /**
     * Generic string pair used for both Hall.specs and Hall.steps.
     */
    public static class KV {
        public String k;
        public String v;
    }

    public static class News {
        public String date;
        public String title;
        public String text;
    }

    /** Результат отправки заявки. */
    public static class RequestDone {
        public boolean ok;
        public boolean known;
        /**
         * Boxed, so it stays null when the reply carries no id.
         */
        public Integer id;
    }

    /** Сетка записи на стол: дни, длительности, группы столов и свободные начала. */
    public static class Book {
        /**
         * days, durations, groups and starts are lists of the small Book types below. dur is a
         * primitive int, while from is boxed and may be null.
         */
        public String today;
        public List<BookDay> days;
        public List<BookDur> durations;
        public int dur;
        public String day;
        public Integer from;
        public List<BookGroup> groups;
        public List<BookStart> starts;
    }

    public static class BookDay {
        public String day;
        public String label;
    }

    public static class BookDur {
        public int min;
        public String label;
    }

    public static class BookGroup {
        public String label;
        public String price;
        /**
         * Elements are boxed Integers, so treat a null element with care when unboxing.
         */
        public List<Integer> tables;
    }

    /** Начало брони: время и число свободных столов. */
    public static class BookStart {
        public String time;
        public int min;
        public int free;
    }
}
