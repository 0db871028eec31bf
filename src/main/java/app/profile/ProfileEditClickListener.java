/*
 * Handles every clickable control of ProfileEditFragment, with the action code choosing the
 * branch. Code 5 and any unlisted code start a rating search, and code 4 gathers the whole form
 * and sends it as a PUT. Code 3 launches an image picker, and code 2 calls popBackStack on the fragment's
 * NavController. Codes 1 and 0 open multi-choice dialogs for clubs and districts. In those
 * dialogs, ChoiceListener edits the fragment's clubIds and districtIds on every tick, and
 * DialogButtonListener refreshes the chips when a button is pressed. Because the fragment holds
 * this shared state, the save branch sends whatever the sets, ratingSource and fields contain at
 * click time.
 */
package app.profile;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Catalog;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.me.ProfileEditFragment;

import alert.AlertParams;

import okhttp3.RequestBody;

import androidx.activity.result.contract.ActivityResultContracts;

import dialog.DialogBuilder;

import app.network2.ApiClient;

import okhttp3.Request;

import androidx.activity.result.PickVisualMediaRequest;

import okhttp3.HttpUrl;

/**
 * Click handlers of {@link ProfileEditFragment}, selected by {@code action}.
 */
public final class ProfileEditClickListener implements View.OnClickListener {
    public final int action;
    public final ProfileEditFragment fragment;

    public ProfileEditClickListener(ProfileEditFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 5:
                fragment.searchRating("RTTF");
                return;
            case 4: {
                final View root = fragment.requireView();
                // Errors from a previous save attempt are cleared on every field listed in
                // fieldIdsByKey, and the general error line is hidden, before anything is read.
                for (Integer id : fragment.fieldIdsByKey.values())
                    ((TextInputLayout) root.findViewById(id)).setError(null);
                final TextView rootError = root.findViewById(R.id.formError);
                rootError.setVisibility(View.GONE);
                final ArrayList<String> tags = new ArrayList<>();
                final ChipGroup chipGroup = root.findViewById(R.id.slotGroup);
                // Each checked chip contributes its tag, which must be a String or the cast
                // throws. Unchecked chips are left out, so an empty list is sent when no chip is
                // checked.
                for (int i = 0; i < chipGroup.getChildCount(); i++) {
                    final Chip chip = (Chip) chipGroup.getChildAt(i);
                    if (chip.isChecked())
                        tags.add((String) chip.getTag());
                }

                final String rating = fragment.readText(R.id.externalRating);
                final String ratingSource = fragment.ratingSource;
                final String about = fragment.readText(R.id.about);
                final String contact = fragment.readText(R.id.contactOther);
                final String contactTelegram = fragment.readText(R.id.contactTelegram);
                final String contactMax = fragment.readText(R.id.contactMax);
                final String contactVk = fragment.readText(R.id.contactVk);
                final String contactPhone = fragment.readText(R.id.contactPhone);
                final String contactEmail = fragment.readText(R.id.contactEmail);
                // Only the URL field of the active rating source is read, and the other URL is
                // sent as an empty string. For example, with "TTW" rttfUrl is "" and ttwUrl holds
                // its field's text, while with "SELF" both are empty.
                final String rttfUrl = "RTTF".equals(fragment.ratingSource)
                        ? fragment.readText(R.id.rttfUrl) : "";
                final String ttwUrl = "TTW".equals(fragment.ratingSource)
                        ? fragment.readText(R.id.ttwUrl) : "";
                final String fullName = fragment.readText(R.id.name);
                final Boolean isVisible = ((MaterialSwitch) root.findViewById(R.id.isVisible)).isChecked();
                final Boolean contactsPublic = ((MaterialSwitch) root.findViewById(R.id.contactsPublic)).isChecked();
                // removePhoto is true only when dirty is set and no new photo Uri is held. A pick
                // in ProfileEditCallbacks sets photoUri, so after any pick this stays false.
                final boolean removePhoto = fragment.dirty && fragment.photoUri == null;
                // The array lists keys and values in alternating positions, so one missing element
                // would shift every later pair onto the wrong key. The district and club ids are
                // copied into new lists, so later dialog edits do not change the collections
                // handed over here.
                final LinkedHashMap params = ApiClient.paramsOf(new Object[]{
                        "rating", rating,
                        "ratingSource", ratingSource,
                        "about", about,
                        "contact", contact,
                        "contactTelegram", contactTelegram,
                        "contactMax", contactMax,
                        "contactVk", contactVk,
                        "contactPhone", contactPhone,
                        "contactEmail", contactEmail,
                        "rttfUrl", rttfUrl,
                        "ttwUrl", ttwUrl,
                        "fullName", fullName,
                        "isVisible", isVisible,
                        "contactsPublic", contactsPublic,
                        "removePhoto", removePhoto,
                        "slots", tags,
                        "districts", new ArrayList<>(fragment.districtIds),
                        "clubs", new ArrayList<>(fragment.clubIds),
                        "seek", fragment.searchScope,
                        "seekFrom", fragment.readText(R.id.seekFrom),
                        "seekTo", fragment.readText(R.id.seekTo),
                        "rubberFh", String.valueOf(((AutoCompleteTextView) root.findViewById(R.id.rubberFh)).getTag()),
                        "rubberBh", String.valueOf(((AutoCompleteTextView) root.findViewById(R.id.rubberBh)).getTag())
                });

                final View saveButton = root.findViewById(R.id.saveProfile);
                // The save button is disabled before the request is built so repeated taps cannot
                // start a second save. The button is then handed to SaveProfileCallback along with
                // the error view and the root.
                saveButton.setEnabled(false);
                final ApiClient client = ApiClient.instance;
                // The request targets "/profile" through buildCityRequest. The method is set to
                // PUT, and the body is the params map serialized to JSON by the client's
                // serializer with ApiClient.jsonType.
                final HttpUrl url = client.buildCityRequest("/profile").build();
                final SaveProfileCallback saveCallbacks = new SaveProfileCallback(
                        fragment, fragment, saveButton, rootError, root
                );

                final Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                requestBuilder.method("PUT", RequestBody.create(client.gson.toJson(params), ApiClient.jsonType));
                client.enqueue(requestBuilder.build(), Generic.Ok.class, saveCallbacks);
                return;
            }
            case 3: {
                final PickVisualMediaRequest request = new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build();
                // The request limits the picker to images before it is handed to the fragment's
                // pickPhotoLauncher.
                fragment.pickPhotoLauncher.launch(request);
                return;
            }
            case 2:
                NavHostFragment.findNavController(fragment).popBackStack();
                return;
            case 1: {
                // A null clubs list is treated as empty, which gives a dialog with no items rather
                // than a NullPointerException.
                final List<Catalog.ClubBrief> knownClubs = fragment.profile.clubs != null ? fragment.profile.clubs : new ArrayList<>();
                final List<Catalog.ClubBrief> ordered = new ArrayList<>();
                // Clubs in the selected districts come first, then the rest in their original
                // order. The second loop skips clubs already added, so no club appears twice.
                // Example: clubs A (district 1), B (district 2) and C (district 1) with district 1
                // selected give the order A, C, B.
                for (Catalog.ClubBrief club : knownClubs)
                    if (club.districtId != null && fragment.districtIds.contains(club.districtId)) ordered.add(club);
                for (Catalog.ClubBrief club : knownClubs)
                    if (!ordered.contains(club)) ordered.add(club);
                final String[] labels = new String[ordered.size()];
                final boolean[] checked = new boolean[ordered.size()];
                for (int i = 0; i < ordered.size(); i++) {
                    final Catalog.ClubBrief club = ordered.get(i);
                    // The label suffix prefers the metro station over the district name and stays
                    // empty when the club has neither.
                    String suffix = "";
                    if (club.metro != null)
                        suffix = " · м. " + club.metro;
                    else if (club.district != null)
                        suffix = " · " + club.district;
                    labels[i] = club.name + suffix;
                    checked[i] = fragment.clubIds.contains(club.id);
                }
                final DialogBuilder builder = new DialogBuilder(fragment.requireContext());
                final AlertParams alert = builder.params;
                alert.title = "Клубы, где играете";
                alert.items = labels;
                // ChoiceListener receives the reordered list, not knownClubs, because the dialog's
                // item indices follow the reordered labels and checked array.
                alert.multiChoiceListener = new ChoiceListener(fragment, ordered, 1);
                alert.checkedItems = checked;
                alert.isMultiChoice = true;
                // Action 2 only refreshes the chips, since ChoiceListener has already applied each
                // tick to clubIds.
                builder.setPositiveButton("Готово", new DialogButtonListener(fragment, 2));
                builder.show();
                return;
            }
            case 0: {
                final List<Catalog.District> districts = fragment.profile.districts != null ? fragment.profile.districts : new ArrayList<>();
                final String[] labels = new String[districts.size()];
                final boolean[] checked = new boolean[districts.size()];
                for (int i = 0; i < districts.size(); i++) {
                    Catalog.District district = districts.get(i);
                    // The player count is appended only when it is positive. For example, a
                    // district with 12 players gets "  · 12" after its name, while one with 0
                    // shows only its name.
                    labels[i] = district.name + (district.players > 0 ? "  · " + district.players : "");
                    checked[i] = fragment.districtIds.contains(district.id);
                }
                final DialogBuilder builder = new DialogBuilder(fragment.requireContext());
                final AlertParams alert = builder.params;
                alert.title = "Где играете";
                alert.items = labels;
                alert.multiChoiceListener = new ChoiceListener(fragment, districts, 0);
                alert.checkedItems = checked;
                alert.isMultiChoice = true;
                builder.setPositiveButton("Готово", new DialogButtonListener(fragment, 0));
                // The neutral button uses action 1, which first adds the district of every
                // selected club to districtIds and then refreshes the chips.
                alert.neutralButtonText = "Районы моих клубов";
                alert.neutralButtonListener = new DialogButtonListener(fragment, 1);
                builder.show();
                return;
            }
            default:
                // Every code not matched above, including 6 and higher, searches with "TTW".
                fragment.searchRating("TTW");
        }
    }
}
