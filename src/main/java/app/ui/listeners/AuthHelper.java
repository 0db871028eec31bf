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

import ru.brarodex.app.BrarodexApp;
import ru.brarodex.app.data.model.Generic;

public abstract class AuthHelper {
  public static void completeLogin(Fragment fragment, Generic.Auth auth) {
    DataRepository mig = DataRepository.instance;
    mig.getClass();
    Session.prefs.edit().putString("token", auth.token).apply();
    mig.lastMeFetchTime = 0;
    mig.loadMe(true, null);
    LoginHooks.onLogin(BrarodexApp.instance);
    NavController navigator = NavHostFragment.findNavController(fragment);
    navigator.popBackStack(2131296697, true);
    Generic.AuthUser user = auth.user;
    if ((user != null) && (!user.hasProfile)) {
      navigator.navigate(2131296885, null, null);
    }
  }
}
