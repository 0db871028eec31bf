/*
 * Splits tournament rows for a list page into past and upcoming, plus the viewer's own lists in
 * Mine.
 */
package ru.brarodex.app.data.model;

import java.util.List;

/**
 * Страница списка турниров.
 */
public class TournamentsPage {
    public List<TournamentRow> past;
    public List<TournamentRow> upcoming;
    public String createUrl;
    public Mine mine;

    public static class Mine {
        public List<TournamentRow> entries;
        public List<TournamentRow> organizing;
    }
}
