/*
 * One row in the games list: title, level, day and time, club and metro, price, note, tables, the
 * going count against max, a free string, state, url and a repeat flag. The counts are primitives
 * that default to 0.
 */
package ru.brarodex.app.data.model;

/** Одна групповая игра в списке игр. */
public class GroupGame {
    public int id;
    public String title;
    public String level;
    public String day;
    public String when;
    public String time;
    public String club;
    public String metro;
    public String price;
    public String note;
    public int tables;
    public int going;
    public int max;
    public String free;
    public String state;
    public String url;
    public boolean repeat;
}
