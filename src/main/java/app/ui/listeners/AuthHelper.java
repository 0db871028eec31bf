/*
 * Finishes a successful login. It stores the token in Session.prefs, zeroes the repository's
 * lastMeFetchTime, calls loadMe(true, null), runs the login hooks, then pops navigation back to a
 * fixed destination. A non-null user without a profile is then navigated on to a second
 * destination; a null user skips that step.
 */
package app.ui.listeners;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import app.network2.DataRepository;

import hooks.LoginHooks;

import androidx.navigation.NavController;

import session.Session;

import ru.brarodex.app.R;
import ru.brarodex.app.BrarodexApp;
import ru.brarodex.app.data.model.Generic;

public abstract class AuthHelper {
  public static void completeLogin(Fragment fragment, Generic.Auth auth) {
    DataRepository repository = DataRepository.instance;
    repository.getClass();
    Session.prefs.edit().putString("token", auth.token).apply();
    repository.lastMeFetchTime = 0;
    repository.loadMe(true, null);
    LoginHooks.onLogin(BrarodexApp.instance);
    NavController navController = NavHostFragment.findNavController(fragment);
    navController.popBackStack(R.id.splash_fragment, true);
    Generic.AuthUser user = auth.user;
    if ((user != null) && (!user.hasProfile)) {
      navController.navigate(R.id.profileEditFragment, null, null);
    }
  }
}
