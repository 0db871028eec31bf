/*
 * Dispatches clicks on the login screen by mode. Mode 0 calls m() on the fragment's navigation
 * controller, and modes 1 and 2 open the terms and privacy pages through ViewUtils.openUrl. Mode 3
 * calls navigateToMethod(false), and any other value calls navigateToMethod(true).
 */
package app.ui.listeners;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import ru.brarodex.app.ui.auth.LoginFragment;
import app.util.ViewUtils;

public final class LoginClickListener implements View.OnClickListener {
    public final int mode;
    public final LoginFragment fragment;

    public LoginClickListener(LoginFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                LoginFragment fragment = this.fragment;
                NavHostFragment.findNavController(fragment).popBackStack();
                break;
            }
            case 1:
                // requireContext throws IllegalStateException when the fragment is not attached,
                // so a click arriving after detach fails here.
                ViewUtils.openUrl(this.fragment.requireContext(), "https://service.example/terms");
                break;
            case 2:
                ViewUtils.openUrl(this.fragment.requireContext(), "https://service.example/privacy");
                break;
            case 3:
                this.fragment.navigateToMethod(false);
                break;
            default:
                this.fragment.navigateToMethod(true);
                break;
        }
    }
}
