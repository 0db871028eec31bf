/*
 * Handles the response to creating a group from GroupEditFragment. When the response carries an
 * id, it opens the group screen with that id and created set to true. When it has no id, or on
 * failure, it clears creating and refreshes the summary so the form can be submitted again.
 */
package app.booking;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import app.network2.ApiException;
import app.network2.DataRepository;
import app.core.ApiCallback;
import app.util.ViewUtils;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.games.GroupEditFragment;

public final class GroupCreateCallback extends ApiCallback {
    public final GroupEditFragment fragment;

    public GroupCreateCallback(GroupEditFragment fragment, Fragment owner) {
        super(owner);
        this.fragment = fragment;
    }

    @Override
    public final void onError(ApiException apiException) {
        GroupEditFragment groupEditFragment = this.fragment;
        groupEditFragment.creating = false;
        groupEditFragment.updateSummary();
        // The error text is shown in errorLabel, which is then made visible.
        groupEditFragment.errorLabel.setText(apiException.getMessage());
        ViewUtils.setVisible(groupEditFragment.errorLabel, true);
        // An error with a non-null needChannel field triggers a forced reload of Me, with true as
        // the first argument.
        if (apiException.hasNonNullField("needChannel")) {
            DataRepository.instance.loadMe(true, null);
        }
    }

    @Override
    public final void onSuccess(Object result) {
        Generic.Ok ok = (Generic.Ok) result;
        Integer id = ok.id;
        GroupEditFragment editFragment = this.fragment;
        // A response without an id is treated as nothing created.
        if (id == null) {
            editFragment.creating = false;
            editFragment.updateSummary();
        } else {
            Bundle args = new Bundle();
            args.putInt("id", ok.id);
            args.putBoolean("created", true);
            // setPopUpTo with inclusive true removes the edit screen as well, so Back from the
            // group screen does not return to the form.
            NavHostFragment.findNavController(editFragment)
                    .navigate(R.id.nav_group, args, new NavOptions.Builder().setPopUpTo(R.id.nav_group_edit, true, false).build());
        }
    }
}
