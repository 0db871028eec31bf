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
import ru.brarodex.app.ui.me.SettingsFragment;

public final class SettingsClickAction implements Runnable {
    public final int action;
    public final SettingsFragment fragment;

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        if (i == 0) {
            SettingsFragment settingsFragment = this.fragment;
            ViewUtils.openUrl(settingsFragment.requireContext(), "https://app.example/profile/settings");
        } else if (i != 1) {
            if (i == 2) {
                SettingsFragment settingsFragment2 = this.fragment;
                DialogBuilder b = new DialogBuilder(settingsFragment2.requireContext());
                AlertParams params = (AlertParams) b.params;
                params.title = "Выйти?";
                params.message = "Анкета и вызовы никуда не денутся. Войти снова можно кодом из Telegram или с почты.";
                // The positive button passes the fragment and code 4 to DialogChoiceListener; the
                // dialog takes no action of its own on the negative button.
                b.setPositiveButton("Выйти", new DialogChoiceListener(settingsFragment2, 4));
                params.negativeButtonText = "Отмена";
                b.show();
            } else if (i == 3) {
                // The destination ids are resolved by the fragment's NavController, and no
                // arguments or nav options are passed.
                NavHostFragment.findNavController(this.fragment).navigate(2131296697, null, null);
            } else {
                NavHostFragment.findNavController(this.fragment).navigate(2131296438, null, null);
            }
        } else {
            SettingsFragment settingsFragment3 = this.fragment;
            ViewUtils.openUrl(settingsFragment3.requireContext(), "https://app.example/profile/settings");
        }
    }

    /**
     * Any int is accepted; values outside 0 to 3 fall through to the last navigation branch.
     */
    public SettingsClickAction(SettingsFragment settingsFragment, int i) {
        this.action = i;
        this.fragment = settingsFragment;
    }
}
