/*
 * Robolectric tests of the profile form. One test fills the form through its chips, pickers and
 * photo, then checks the rows that saving writes into the stub. Another checks that a guest
 * opening the form by link gets the login screen and never has the form on the back stack. The
 * last covers the rating-page search through the end icon, and a range error that stops the save.
 * openForm signs in from the account tab and opens the form, and form() reads the fragment's
 * selection fields directly.
 */
package ru.brarodex.app.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.TextView;

import androidx.navigation.NavBackStackEntry;

import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import ru.brarodex.app.R;
import ru.brarodex.stub.BackendStub;

/** Job L7: the profile form, its photo and the rating-page search. */
public class ProfileEditTest extends ProfileTestCase {
    /**
     * The cast holds only while the form is the screen on top.
     */
    private ProfileEditFragment form() {
        return (ProfileEditFragment) top();
    }

    private void openForm(String email) throws Exception {
        signInByEmail(email, null);
        tap(R.id.btn_edit_profile);
    }

    /**
     * The end icon is a Material TextInputLayout child, found by the library's own id.
     */
    private void endIcon(int layout) throws InterruptedException {
        tap(root().findViewById(layout).findViewById(com.google.android.material.R.id.text_input_end_icon));
    }

    @Test
    public void theFormLoadsEditsAndSavesWithAPhoto() throws Exception {
        openForm("alexey.smirnov@mail.example");
        assertEquals("Алексей Смирнов", text(R.id.name));
        assertEquals("520", text(R.id.externalRating));
        assertTrue(((Chip) root().findViewById(R.id.sourceRttf)).isChecked());
        // The stub's player 1 starts with districts 1 and 2.
        assertEquals(List.of(1, 2), List.copyOf(form().districtIds));
        tap(R.id.sourceTtw);
        // The form keeps the source in upper case, but the stub below receives the lower-case
        // "ttw".
        assertEquals("TTW", form().ratingSource);
        assertFalse(root().findViewById(R.id.profile_rttf_url).isShown());
        type(R.id.ttwUrl, "https://r.ttw.ru/players/?id=77");
        tap(R.id.pickDistricts);
        // Tapping a row toggles it: from {1, 2} this leaves {1}.
        pick("Северный");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(1), List.copyOf(form().districtIds));
        tap(R.id.pickClubs);
        // Clubs in the chosen districts come first: the Taganka club lies in district 1.
        assertEquals("ТТ-Арена на Таганке · м. Таганская", String.valueOf(dialog().getListView().getAdapter().getItem(0)));
        pick("Спортцентр «Ракетка»");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Set.of(1, 2, 3), form().clubIds);
        tap(R.id.pickDistricts);
        // The neutral button selects every district, giving {1, 2, 3}.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Set.of(1, 2, 3), form().districtIds);
        // Tapping toggles this slot chip, and after the save the stub's slots hold only "evening".
        tap(text(root().findViewById(R.id.slotGroup), "Утро, 8–12"));
        // The typed full name is split on save, so the users row gets "Смирнов-Младший" as the
        // last name.
        type(R.id.name, "Алексей Смирнов-Младший");

        File picture = new File(activity.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The 2048×1536 picture is scaled down before upload: the stub receives a 1024×768
            // JPEG, halved with the 4:3 ratio kept.
            Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(R.id.photoPick);
        // The photo button starts an activity for a result, which the test answers with the file's
        // Uri.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        assertTrue(root().findViewById(R.id.photoRemove).isShown());

        tap(R.id.saveProfile);
        assertTrue(top() instanceof MeFragment);
        JsonObject player = stub.byId("players", 1);
        assertEquals("ttw", BackendStub.str(player, "ratingSource"));
        assertEquals("https://r.ttw.ru/players/?id=77", BackendStub.str(player, "ttwUrl"));
        assertEquals("[1,2,3]", player.get("districts").toString());
        assertEquals("[\"evening\"]", player.get("slots").toString());
        assertEquals("Смирнов-Младший", BackendStub.str(stub.byId("users", 1), "lastName"));
        // The stub keeps the uploaded photo base64-encoded in its photos table.
        byte[] jpeg = Base64.getDecoder().decode(BackendStub.str(stub.byId("photos", 1), "data"));
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(1024, sent.getWidth());
        assertEquals(768, sent.getHeight());
        // The user's photo field points to the stub's own photos path for photo 1.
        assertEquals(BackendStub.str(stub.byId("users", 1), "photo"), stub.baseUrl() + "/photos/1.jpg");
    }

    @Test
    public void aGuestOpeningTheFormByLinkIsSentToLoginInstead() throws Exception {
        activity = launch("https://site.example/profile/edit", "moskva").get();
        assertEquals(R.id.splash_fragment, destination());
        // No entry on the back stack may be the form, so back from the login cannot land on it.
        for (NavBackStackEntry entry : activity.navController.getCurrentBackStack().getValue()) {
            assertNotEquals(R.id.profileEditFragment, entry.getDestination().getId());
        }
    }

    @Test
    public void ratingSearchNeedsThreeLettersAndFillsThePickedPageAndAServerErrorMarksItsField() throws Exception {
        openForm("kozlov.d@mail.example");
        // Two letters are too few, so the end icon opens no dialog.
        type(R.id.name, "Ко");
        endIcon(R.id.profile_rttf_url);
        assertNull(dialog());
        type(R.id.name, "Дмитрий Козлов");
        // The rating is cleared so that the picked page must fill it.
        type(R.id.externalRating, "");
        endIcon(R.id.profile_rttf_url);
        assertEquals("Кто из них вы?", String.valueOf(((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText()));
        pick("Козлов Дмитрий · Москва · 680");
        // Picking a result fills both the page link and that page's rating, 680.
        assertEquals("https://rttf.ru/players/1003", text(R.id.rttfUrl));
        assertEquals("680", text(R.id.externalRating));
        // 5000 is outside 0..1200, so the save stops at the field error, the button stays enabled
        // and the stub keeps 680.
        type(R.id.externalRating, "5000");
        tap(R.id.saveProfile);
        assertEquals("Рейтинг — число от 0 до 1200.", String.valueOf(((TextInputLayout) root().findViewById(R.id.profile_rating)).getError()));
        assertTrue(root().findViewById(R.id.saveProfile).isEnabled());
        assertEquals(680, BackendStub.num(stub.byId("players", 3), "rating"));
    }
}
