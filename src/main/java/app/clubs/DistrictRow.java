/*
 * One row of the district picker: a district with its id, name (value, the sort key) and number
 * of clubs, the "any district" row (null id), or a group title row (null id and name, count 0,
 * the title in header).
 */
package app.clubs;

public final class DistrictRow {
    public final Integer id;
    public final String value;
    public final int count;
    public final String header;

    public DistrictRow(Integer id, String value, int count, String header) {
        this.id = id;
        this.value = value;
        this.count = count;
        this.header = header;
    }
}
