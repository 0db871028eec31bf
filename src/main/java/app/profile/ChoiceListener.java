/*
 * Applies each tick or untick in the district or club dialog straight to the fragment's id
 * collections. It uses the dialog index which to find the item in the list the dialog was built
 * from, so that list must follow the same order as the dialog's labels. Kind 0 edits districtIds,
 * and any other kind edits clubIds, which is capped at 30 entries.
 */
package app.profile;

import android.content.DialogInterface;

import java.util.List;
import java.util.Set;

import app.util.ViewUtils;

import ru.brarodex.app.data.model.Catalog;
import ru.brarodex.app.ui.me.ProfileEditFragment;

/**
 * Multi-choice handler for the district ({@code kind} 0) and club selection dialogs of {@link ProfileEditFragment}.
 */
public final class ChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final int kind;
    public final ProfileEditFragment fragment;
    public final List items;

    public ChoiceListener(ProfileEditFragment fragment, List items, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        switch (kind) {
            case 0: {
                final Integer newItemId = ((Catalog.District) items.get(which)).id;
                if (isChecked) fragment.districtIds.add(newItemId);
                else fragment.districtIds.remove(newItemId);
                return;
            }
            default:
                final Set<Integer> clubIds = fragment.clubIds;
                // Unticking is always allowed, even at the cap, so the user can get back under the
                // limit.
                if (!isChecked) {
                    clubIds.remove(((Catalog.ClubBrief) items.get(which)).id);
                    return;
                }
                // The check runs before the add, so the 30th club still goes in. Example: at size
                // 29 a tick passes and the size becomes 30, and at size 30 the next tick only
                // shows the message.
                if (clubIds.size() >= 30) {
                    ViewUtils.showMessage(fragment.getView(), "Не больше 30 клубов");
                    return;
                }
                final Integer newItemId = ((Catalog.ClubBrief) items.get(which)).id;
                clubIds.add(newItemId);
        }
    }
}
