/*
 * Runnable that runs one settings-screen action chosen by an integer code fixed at construction.
 * Codes 0 and 1 open the same settings web page, code 2 asks for logout confirmation, code 3
 * navigates to one destination, and any other value navigates to another.
 */
package app.profile;

import androidx.navigation.fragment.NavHostFragment;

import alert.AlertParams;
import app.clubs.DialogChoiceListener;
import dialog.DialogBuilder;
import app.util.ViewUtils;
import ru.brarodex.app.R;
import ru.brarodex.app.ui.me.SettingsFragment;

public final class SettingsClickAction implements Runnable {
    public final int action;
    public final SettingsFragment fragment;

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        if (action == 0) {
            SettingsFragment fragment = this.fragment;
            ViewUtils.openUrl(fragment.requireContext(), "https://app.example/profile/settings");
        } else if (action != 1) {
            if (action == 2) {
                SettingsFragment fragment = this.fragment;
                DialogBuilder builder = new DialogBuilder(fragment.requireContext());
                AlertParams params = builder.params;
                params.title = "Выйти?";
                params.message = "Анкета и вызовы никуда не денутся. Войти снова можно кодом из Telegram или с почты.";
                // The positive button passes the fragment and code 4 to DialogChoiceListener; the
                // dialog takes no action of its own on the negative button.
                builder.setPositiveButton("Выйти", new DialogChoiceListener(fragment, 4));
                params.negativeButtonText = "Отмена";
                builder.show();
            } else if (action == 3) {
                // The destination ids are resolved by the fragment's NavController, and no
                // arguments or nav options are passed.
                NavHostFragment.findNavController(this.fragment).navigate(R.id.splash_fragment, null, null);
            } else {
                NavHostFragment.findNavController(this.fragment).navigate(R.id.cityPickFragment, null, null);
            }
        } else {
            SettingsFragment fragment = this.fragment;
            ViewUtils.openUrl(fragment.requireContext(), "https://app.example/profile/settings");
        }
    }

    /**
     * Any int is accepted; values outside 0 to 3 fall through to the last navigation branch.
     */
    public SettingsClickAction(SettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
