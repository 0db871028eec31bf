package ru.brarodex.app.ui.me;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.brarodex.app.AppTestCase;
import ru.brarodex.app.MainActivity;
import ru.brarodex.app.R;
import ru.brarodex.app.Screens;
import ru.brarodex.app.ui.auth.LoginFragment;
import ru.brarodex.stub.AuthEndpoints;

/**
 * Helpers of the login, account, profile and city tests: tapping views found by id or text, the
 * screen on top, signing in by e-mail through the login screens with the code the stand-in
 * printed, and a PNG of the screen.
 */
public abstract class ProfileTestCase extends AppTestCase {
    protected MainActivity activity;

    /** Opens the app with the city saved, at home, and then the account tab of the bottom bar. */
    protected void openAccount() throws Exception {
        activity = launch(null, "moskva").get();
        tap(activity.bottomBar.labelViews[4]);
    }

    /** The fragment the navigation host shows. */
    protected Fragment top() {
        return Screens.current(activity);
    }

    protected int destination() {
        return Screens.at(activity);
    }

    protected View root() {
        return top().requireView();
    }

    protected static void tap(View view) throws InterruptedException {
        assertNotNull(view);
        Screens.tap(view);
    }

    protected void tap(int id) throws InterruptedException {
        tap(root().findViewById(id));
    }

    /** The shown view whose text is exactly the given one, searched from the root given. */
    protected static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText())) && root.isShown()) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view with that text, or the row holding it when the text itself takes no clicks. */
    protected void tapText(String text) throws InterruptedException {
        View view = text(activity.getWindow().getDecorView(), text);
        assertNotNull("no view reads " + text, view);
        tap(view);
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the row of the shown dialog's list that starts with the label. */
    protected static void pick(String label) throws InterruptedException {
        ListView list = dialog().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith(label)) {
                list.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    protected static void press(int button) throws InterruptedException {
        tap(dialog().getButton(button));
    }

    protected String text(int id) {
        return String.valueOf(((TextView) root().findViewById(id)).getText());
    }

    /** The next activity the app started (a link opened, a share), or null. */
    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected void type(int id, String text) {
        ((TextView) root().findViewById(id)).setText(text);
    }

    /** Signs in by e-mail through the account tab's login button, with the code the stand-in printed. */
    protected void signInByEmail(String email, String name) throws Exception {
        openAccount();
        tap(R.id.btn_login);
        tap(R.id.method_dropdown);
        tap(text(((LoginFragment) top()).popup.getContentView(), "Код на почту"));
        tap(R.id.method_button);
        type(R.id.email_input, email);
        tap(R.id.send_button);
        type(R.id.code_input, AuthEndpoints.lastCode(stub));
        if (name != null) type(R.id.name_input, name);
        tap(R.id.code_confirm);
    }

    /** Saves what the screen shows as target/shots/NAME.png. */
    protected void shot(String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/shots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
