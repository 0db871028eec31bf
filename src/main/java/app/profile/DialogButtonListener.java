/*
 * Runs when a button of ProfileEditFragment's selection dialogs is pressed, after ChoiceListener
 * has already updated the id collections. Every action ends with refreshChips, so the chips shown
 * match the current selection. Action 1 first extends districtIds with the district of each
 * selected club.
 */
package app.profile;

import android.content.DialogInterface;

import java.util.List;

import ru.brarodex.app.data.model.Catalog;
import ru.brarodex.app.ui.me.ProfileEditFragment;

/**
 * Button handler of the selection dialogs of {@link ProfileEditFragment}; {@code action} 1 also adds the districts
 * of the selected clubs.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ProfileEditFragment fragment;

    public DialogButtonListener(ProfileEditFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Codes 0, 2 and any unlisted code only refresh the chips, because the default label
        // shares the body of case 0.
        switch (action) {
            default:
            case 0:
                fragment.refreshChips();
                return;
            case 1: {
                // For each selected club id, the profile's club list is scanned for the first
                // entry with that id. Ids with no entry, or whose entry has no districtId, add
                // nothing. Example: with clubs 5 and 9 selected, where club 5 is in district 3 and
                // club 9 has no entry, only 3 is added.
                for (int clubId : fragment.clubIds) {
                    final List<Catalog.ClubBrief> knownClubs = fragment.profile.clubs;
                    Catalog.ClubBrief knownClub = null;
                    if (knownClubs != null)
                        for (final Catalog.ClubBrief club : knownClubs)
                            if (club.id == clubId) {
                                knownClub = club;
                                break;
                            }

                    if (knownClub != null && knownClub.districtId != null)
                        fragment.districtIds.add(knownClub.districtId);
                }
                fragment.refreshChips();
                return;
            }
            case 2:
                fragment.refreshChips();
        }
    }
}
