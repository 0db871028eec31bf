package ru.brarodex.app.ui.clubs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import ru.brarodex.app.MainActivity;
import ru.brarodex.app.Screens;
import ru.brarodex.stub.StartApp;

/** Helpers of the clubs tests: the shown fragment, views found by text, no map tiles fetched. */
public final class ClubScreens {
    private ClubScreens() {
    }

    /** Tests fetch no map tiles: osmdroid's downloads go to a proxy on a closed local port. */
    public static void noTiles() {
        StartApp.noTiles();
    }

    /** The fragment shown by the navigation host. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(MainActivity activity) {
        return (T) Screens.current(activity);
    }

    /** Visible views under root that pass the test, in layout order. */
    public static List<View> find(View root, Predicate<View> test) {
        List<View> found = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return found;
        if (test.test(root)) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), test));
        }
        return found;
    }

    /** The first visible TextView whose text starts with the prefix. */
    public static TextView text(View root, String prefix) {
        List<View> found = find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix));
        if (found.isEmpty()) throw new AssertionError("no text starting with «" + prefix + "»");
        return (TextView) found.get(0);
    }

    /** The first visible view with the content description. */
    public static View described(View root, String description) {
        return find(root, v -> description.contentEquals(String.valueOf(v.getContentDescription()))).get(0);
    }

    /** The chips under root. */
    public static List<View> chips(View root) {
        return find(root, v -> v instanceof Chip);
    }

    /** Clicks the view or its nearest clickable parent. */
    public static void tap(View view) {
        View v = view;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }
}
