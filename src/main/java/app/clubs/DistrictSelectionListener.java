/*
 * Told which district the user picked in the district picker; null means any district.
 */
package app.clubs;

public interface DistrictSelectionListener {
    void onDistrictSelected(Integer districtId);
}
