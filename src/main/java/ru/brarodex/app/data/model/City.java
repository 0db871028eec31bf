/*
 * Reference entry for a city. lat and lng are boxed, so missing coordinates stay null; clubs and
 * players default to 0.
 */
package ru.brarodex.app.data.model;

public class City {
    public String slug;
    public String name;
    public String namePrep;
    public String label;
    public String region;
    public boolean isLite;
    public String districtNoun;  // «Округ» / «Район»
    public int clubs;
    public int players;
    public String timezone;
    public Double lat;
    public Double lng;
}
