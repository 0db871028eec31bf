/*
 * Games in a city: group games, open offers, the viewer's own offers (mine), the viewer's rating
 * (null when absent), a create URL and hasProfileHere.
 */
package ru.brarodex.app.data.model;

import java.util.List;

/** Игры в городе. */
public class GamesPage {
    public List<GroupGame> groups;
    public List<Offer> offers;
    public List<Offer> mine;
    public Integer myRating;
    public String createUrl;
    public boolean hasProfileHere;
}
