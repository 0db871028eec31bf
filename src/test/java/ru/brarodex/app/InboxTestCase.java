package ru.brarodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import session.Session;

/**
 * Base of the inbox and tournament tests: signs a user in as the app's own login completion does
 * (the token in Session.prefs), opens a link, and finds, reads and taps views by their text on
 * the screen and in the dialogs and sheets shown over it.
 */
public abstract class InboxTestCase extends AppTestCase {
    protected MainActivity activity;

    /** Opens the link with the city saved, signed in as the user (0: a guest). */
    protected MainActivity open(int userId, String link) throws InterruptedException {
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) d.dismiss();
        if (userId > 0) Session.prefs.edit().putString("token", stub.issueToken(userId)).commit();
        activity = launch(link, "moskva").get();
        return activity;
    }

    /** What the other player does through the stand-in, as their own app would. */
    protected static void asPeer(int userId, String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(stub.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + stub.issueToken(userId));
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
    }

    protected List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) roots.add(d.getWindow().getDecorView());
        return roots;
    }

    /**
     * The shown TextView (button, chip) with the given text, else the first that holds it, topmost
     * window first; null when none.
     */
    protected TextView find(String text) {
        List<View> roots = roots();
        for (boolean exact : new boolean[] {true, false}) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                TextView found = find(roots.get(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static TextView find(View v, String text) {
        TextView found = find(v, text, true);
        return found != null ? found : find(v, text, false);
    }

    static TextView find(View v, String text, boolean exact) {
        if (!v.isShown()) return null;
        if (v instanceof TextView) {
            String shown = ((TextView) v).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view with the text (or its nearest tappable parent) and lets the app settle. */
    protected void tap(String text) throws InterruptedException {
        View v = find(text);
        assertNotNull("no view shows «" + text + "»", v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** Every text shown, one per line. */
    protected String screen() {
        StringBuilder sb = new StringBuilder();
        for (View root : roots()) texts(root, sb);
        return sb.toString();
    }

    static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
}
