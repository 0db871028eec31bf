/*
 * Lets a logged-in player edit their profile form. onViewCreated checks the session, wires the
 * save button, shows a loading state and requests the city's "/profile" page, passing callback
 * objects built with this fragment. Fields shared with those callbacks (profile, the id sets,
 * ratingSource, dirty) are what refreshChips and updateRatingHints rebuild the form from, so
 * profile must be set before refreshChips runs. onProfileSaved reloads cached data and leaves the
 * screen with a message, and searchRating queries a rating site by the typed name.
 */
package ru.brarodex.app.ui.me;

import app.core.TextFormat;

import okhttp3.HttpUrl;

import app.network2.ApiClient;
import app.network2.DataRepository;

import app.clubs.FragmentCallback;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;

import app.profile.ProfileEditClickListener;
import app.profile.ChipRemoveListener;
import app.profile.PlayerSearchCallback;
import app.profile.ProfileEditCallbacks;

import app.util.ViewUtils;

import java.util.LinkedHashSet;
import java.util.Map;

import session.Session;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Catalog;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.data.model.ProfilePage;
import ru.brarodex.app.ui.widget.StateView;

public class ProfileEditFragment extends Fragment {

    public ProfilePage profile;
    public StateView stateView;
    // Что выбрал игрок в анкете (id районов и клубов).
    public final LinkedHashSet<Integer> districtIds = new LinkedHashSet<>();
    public final LinkedHashSet<Integer> clubIds = new LinkedHashSet<>();
    // Источник рейтинга: "SELF", "RTTF" или "TTW".
    public String ratingSource = "SELF";
    public String searchScope = "any";
    // Имя поля анкеты → id его поля ввода.
    public final Map<String, Integer> fieldIdsByKey = Map.ofEntries(
            Map.entry("rating", R.id.profile_rating),
            Map.entry("fullName", R.id.nameLayout),
            Map.entry("about", R.id.profile_about),
            Map.entry("contact", R.id.profile_contact),
            Map.entry("contactTelegram", R.id.contactTelegramLayout),
            Map.entry("contactMax", R.id.profile_contact_max),
            Map.entry("contactVk", R.id.profile_contact_vk),
            Map.entry("contactPhone", R.id.profile_contact_phone),
            Map.entry("contactEmail", R.id.profile_contact_email),
            Map.entry("rttfUrl", R.id.profile_rttf_url),
            Map.entry("ttwUrl", R.id.profile_ttw_url),
            Map.entry("seekFrom", R.id.profile_seek_from));
    public boolean dirty;
    public Uri photoUri;
    public ActivityResultLauncher pickPhotoLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerForActivityResult has to be called before the fragment is started, which is why
        // the launcher is created here and not when a photo is picked.
        pickPhotoLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new ProfileEditCallbacks(this));
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_me_edit, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        if (!Session.isLoggedIn()) {
            // Без входа анкету не редактировать: уводим на вход.
            NavHostFragment.findNavController(this).popBackStack(R.id.profileEditFragment, true);
            NavHostFragment.findNavController(this).navigate(R.id.loginFragment, null, null);
            // Returning here leaves stateView null and sends no request.
            return;
        }
        stateView = view.findViewById(R.id.state);
        view.findViewById(R.id.btn_save).setOnClickListener(new ProfileEditClickListener(this, 2));
        ((TextView) view.findViewById(R.id.actionbar_title)).setText("Анкета");

        // The loading state is shown before the request is sent.
        stateView.showLoading();
        ApiClient.instance.get(ApiClient.instance.buildCityRequest("/profile").build(),
                ProfilePage.class, new FragmentCallback(this, this, 3));
    }

    /**
     * created, syncing and invited are compared through Boolean.TRUE.equals, so null counts as
     * false. With created null and syncing true, msg becomes "Анкета сохранена." followed by the
     * rating-sync sentence. When forTournament is set, its fixed text replaces msg entirely.
     */
    public final void onProfileSaved(Generic.Ok ok) {
        DataRepository.instance.loadMe(true, null);
        DataRepository.instance.fetchCatalog(null);
        boolean forTournament = getArguments() != null && getArguments().getBoolean("forTournament");
        String msg = Boolean.TRUE.equals(ok.created)
                ? "Анкета создана: теперь вас видят игроки города."
                : "Анкета сохранена.";
        if (Boolean.TRUE.equals(ok.syncing)) msg = msg.concat(" Сверяем рейтинг с сайтом, число обновится через минуту-две.");
        if (Boolean.TRUE.equals(ok.invited)) msg = TextFormat.join(msg, " Приглашение другу засчитано.");
        ViewUtils.hideKeyboard(getView());
        NavHostFragment.findNavController(this).popBackStack();
        // The snackbar is anchored to the activity's bottom_bar, which lies outside this
        // fragment's layout.
        ViewUtils.showMessage(requireActivity().findViewById(R.id.bottom_bar),
                forTournament
                        ? "Анкета сохранена. Теперь можно записаться на турнир."
                        : msg);
    }

    // Ищет страницу игрока на сайте рейтинга по имени из анкеты.
    public final void searchRating(String site) {
        String name = readText(R.id.name);
        // A name like "Ли" (length 2) only shows the hint, and no request is made.
        if (name.length() < 3) {
            ViewUtils.showMessage(getView(),
                    "Сначала впишите фамилию и имя в поле «Имя в анкете»: по ним ищем страницу.");
            return;
        }
        // Any site value other than "RTTF" names the TTW host.
        ViewUtils.showMessage(getView(), "Ищем на " + ("RTTF".equals(site) ? "rttf.ru" : "r.ttw.ru")
                + "… Сайт отвечает медленно, подождите.");
        ApiClient api = ApiClient.instance;
        HttpUrl.Builder query = api.newRequest("/rating/search");
        query.addQueryParameter("site", site);
        query.addQueryParameter("q", name);
        // The site is passed to the callback along with the fragment, so the search result stays
        // tied to the site that was queried.
        api.get(query.build(), Generic.RatingSearch.class, new PlayerSearchCallback(this, this, site));
    }

    public final String readText(int fieldId) {
        // requireView throws IllegalStateException once the view is gone, so this must only run
        // while the form exists.
        EditText field = requireView().findViewById(fieldId);
        return TextFormat.textOf(field);
    }

    /**
     * Both groups are cleared and rebuilt on every call, with a linear catalog lookup per id. Ids
     * missing from profile.districts or profile.clubs stay in the sets but get no chip. The button
     * labels test the sets, not the chips, so districtIds {7} with no district 7 shows no chip yet
     * reads "Изменить".
     */
    public final void refreshChips() {
        View view = requireView();
        ChipGroup chipDistricts = view.findViewById(R.id.chips_districts);
        ChipGroup chipClubs = view.findViewById(R.id.chips_clubs);
        chipDistricts.removeAllViews();
        chipClubs.removeAllViews();
        for (Integer districtId : districtIds) {
            int id = districtId;
            Catalog.District district = null;
            if (profile.districts != null) {
                for (Catalog.District candidate : profile.districts) {
                    if (candidate.id == id) {
                        district = candidate;
                        break;
                    }
                }
            }
            if (district == null) continue; // нет в справочнике
            Chip chip = createChip(district.name);
            // createChip makes chips checkable, and removable chips override that.
            chip.setCheckable(false);
            chip.setCloseIconVisible(true);
            // The trailing flag (0 here, 1 for clubs) is the only difference between the two
            // remove listeners.
            chip.setOnCloseIconClickListener(new ChipRemoveListener(this, districtId, 0));
            chipDistricts.addView(chip);
        }
        for (Integer clubId : clubIds) {
            int id = clubId;
            Catalog.ClubBrief club = null;
            if (profile.clubs != null) {
                for (Catalog.ClubBrief candidate : profile.clubs) {
                    if (candidate.id == id) {
                        club = candidate;
                        break;
                    }
                }
            }
            if (club == null) continue;
            Chip chip = createChip(club.name);
            chip.setCheckable(false);
            chip.setCloseIconVisible(true);
            chip.setOnCloseIconClickListener(new ChipRemoveListener(this, clubId, 1));
            chipClubs.addView(chip);
        }
        ((TextView) view.findViewById(R.id.btn_districts)).setText(districtIds.isEmpty() ? "Выбрать районы" :
                "Изменить");
        ((TextView) view.findViewById(R.id.btn_clubs)).setText(clubIds.isEmpty() ? "Выбрать клубы" : "Изменить");
    }

    public final Chip createChip(String text) { Chip chip = new Chip(requireContext(), null, 0); chip.setText(text); chip.setCheckable(true); chip.setClickable(true); return chip; }

    /**
     * A null value becomes an empty string, so a missing profile field clears the input instead of
     * keeping old text.
     */
    public final void setFieldText(int field, String value) { EditText input = requireView().findViewById(field); input.setText(value == null ? "" : value); }

    // Показывает поля, относящиеся к выбранному источнику рейтинга.
    public final void updateRatingHints() {
        View view = requireView();
        // Any source other than the three known ones hides every source-specific field and uses
        // the site helper text. With "TTW", for example, only the ttw url field is visible.
        boolean self = "SELF".equals(ratingSource);
        ViewUtils.setVisible(view.findViewById(R.id.rating_self_levels), self);
        ViewUtils.setVisible(view.findViewById(R.id.profile_rttf_url), "RTTF".equals(ratingSource));
        ViewUtils.setVisible(view.findViewById(R.id.profile_ttw_url), "TTW".equals(ratingSource));
        ((TextInputLayout) view.findViewById(R.id.profile_rating)).setHelperText(self
                ? "Выберите уровень выше или впишите ориентир по шкале RTTF"
                : "Число с сайта рейтинга. С ссылкой на страницу подтянется само");
    }

}
