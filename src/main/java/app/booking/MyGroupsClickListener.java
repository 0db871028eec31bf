/*
 * Click handler for MyGroupsFragment, chosen by action. Action 0 navigates up. Action 1 and any
 * other value open the group editor with no arguments, so the editor starts with no group.
 * MyGroupsCallback uses codes 1 and 2 for its two create buttons, which behave the same.
 */
package app.booking;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import ru.brarodex.app.R;
import ru.brarodex.app.ui.games.MyGroupsFragment;

public final class MyGroupsClickListener implements View.OnClickListener {
    public final int action;
    public final MyGroupsFragment fragment;

    public MyGroupsClickListener(MyGroupsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Returns to the previous destination in the nav graph.
                NavHostFragment.findNavController(fragment).navigateUp();
                break;
            case 1:
                NavHostFragment.findNavController(fragment).navigate(R.id.nav_group_edit, null, null);
                break;
            default:
                NavHostFragment.findNavController(fragment).navigate(R.id.nav_group_edit, null, null);
                break;
        }
    }
}
