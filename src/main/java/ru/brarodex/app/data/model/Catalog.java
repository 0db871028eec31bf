/*
 * Holds a city's club catalog: lightweight club rows and the list of districts, with lookups by
 * numeric id. Clubs point to districts through districtId, which district(int) resolves. Both
 * lookups scan linearly and return null when their list is null or no id matches.
 */
package ru.brarodex.app.data.model;

import java.util.List;

/** Клубы города и округа. */
public class Catalog {
    public Home.CityRef city;
    public List<ClubBrief> clubs;
    public List<District> districts;

    /** Строка каталога — лёгкий набор полей клуба. */
    public static class ClubBrief {
        public int id;
        public String name;
        public String slug;
        public String district;        // подпись округа
        /**
         * Boxed and may be null. Passing a null value to district(int) unboxes it and throws, so
         * check it first.
         */
        public Integer districtId;
        public String address;
        public String metro;
        public Integer priceFrom;
        public Integer tables;
        public int players;
    }

    public static class District {
        public int id;
        public String name;
        public String namePrep;
        public String label;
        public String zone;
        public boolean isTown;
        public int clubs;
        public int players;
        public String slug;
    }

    public ClubBrief club(int id) {
        if (clubs != null) for (ClubBrief c : clubs) if (c.id == id) return c;
        return null;
    }

    public District district(int id) {
        if (districts != null) for (District d : districts) if (d.id == id) return d;
        return null;
    }
}
