package ru.brarodex.app;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import org.robolectric.shadows.ShadowDialog;

import ru.brarodex.stub.BackendStub;
import session.Session;

/** Helpers of the games and players tests: sign in, find what the screen shows and tap it. */
public final class Screens {
    private Screens() {
    }

    /** Signs the user in as the sign-in screens would: the stand-in's token saved. */
    public static void signIn(BackendStub stub, int userId) {
        Session.prefs.edit().putString("token", stub.issueToken(userId)).commit();
    }

    /** The screen the navigation shows. */
    public static Fragment current(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The id of the destination the navigation shows. */
    public static int at(MainActivity activity) {
        return activity.navController.getCurrentDestination().getId();
    }

    /** The text of the view with that id under root. */
    public static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A fragment of the class anywhere in the activity (sheets and pickers included), or null. */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    public static <T extends Fragment> T find(MainActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /** The first shown TextView (or button) whose text contains the words, or null. */
    public static TextView text(View root, String words) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(words)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), words);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view, or the first clickable view around it, and lets the app settle. */
    public static void tap(View view) throws InterruptedException {
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        AppTestCase.settle();
    }

    public static void tap(View root, String words) throws InterruptedException {
        TextView view = text(root, words);
        if (view == null) throw new AssertionError("Nothing shows «" + words + "»");
        tap(view);
    }

    /** Picks an item of the list dialog on top. */
    public static void choose(int position) throws InterruptedException {
        android.widget.ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppTestCase.settle();
    }

    /** Presses a button of the dialog on top. */
    public static void answer(int which) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) throw new AssertionError("No dialog is shown");
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        AppTestCase.settle();
    }
}
