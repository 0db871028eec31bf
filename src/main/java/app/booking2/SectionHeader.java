/*
 * A section title row of the clubs list: the title, a badge (the section's count) and a details
 * line, any of the last two may be null. ResultViewHolder draws it.
 */
package app.booking2;

public final class SectionHeader {
    public final String title;
    public final String badge;
    public final String details;

    public SectionHeader(String title, String badge, String details) {
        this.title = title;
        this.badge = badge;
        this.details = details;
    }
}
