/*
 * Delivers the result of one of several network loads to the screen that asked for it, and fills
 * or updates that screen's views. The constant `kind`, fixed at construction, chooses which
 * fragment type `fragment` is cast to and which branch runs in both `onError` and `onSuccess`. The
 * two methods must stay in step per kind, because each branch casts to the same fragment class.
 * Success branches store the returned page on the fragment before binding. The views and helper
 * methods they then use read that stored field, not the callback argument.
 */
package app.clubs;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import app.booking.ItemSelectListener;
import app.booking.OfferAdapter;
import app.booking2.ChallengeCallback;
import app.booking2.PlayerActionListener;
import app.booking2.PlayerClickListener;
import app.booking2.PlayerFragmentClickListener;
import app.booking2.PlayerRunnable;
import app.booking2.PlayerViewHolder;
import app.booking2.TabClickListener;
import config.CardHelpers;
import app.core.ApiCallback;
import app.core.TextFormat;
import app.ui.listeners.ValueClickListener;
import app.ui.listeners.ChoiceClickListener;
import app.map.MapTapListener;
import app.network.FragmentAction;
import app.network2.ApiException;
import app.network2.DataRepository;
import app.profile.ProfileEditCallbacks;
import app.profile.ProfileEditClickListener;
import session.Session;
import app.support.AppHelpers;
import app.ui.components.ScheduleView;
import app.ui.state.EmptyStateViews;
import app.ui.tournament.TournamentListener;
import app.util.PluralUtils;
import app.util.ViewUtils;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Bootstrap;
import ru.brarodex.app.data.model.ClubPage;
import ru.brarodex.app.data.model.GamesPage;
import ru.brarodex.app.data.model.Me;
import ru.brarodex.app.data.model.Offer;
import ru.brarodex.app.data.model.Player;
import ru.brarodex.app.data.model.PlayerPage;
import ru.brarodex.app.data.model.ProfilePage;
import ru.brarodex.app.data.model.TournamentRow;
import ru.brarodex.app.data.model.TournamentsPage;
import ru.brarodex.app.ui.clubs.ClubFragment;
import ru.brarodex.app.ui.common.CityPickFragment;
import ru.brarodex.app.ui.games.GamesFragment;
import ru.brarodex.app.ui.me.ProfileEditFragment;
import ru.brarodex.app.ui.players.PlayerFragment;
import ru.brarodex.app.ui.tournaments.TournamentsFragment;
import ru.brarodex.app.ui.widget.Plate;

/**
 * Callback for one request. It is bound to a target fragment and to a branch number. The same
 * class serves clubs, city pick, games, profile edit, player and tournament screens.
 */
public final class FragmentCallback extends ApiCallback {
    /**
     * Selects the branch in both callbacks. Values 0 to 4 have their own cases, and any other
     * value falls through to the tournaments branch.
     */
    public final int kind;
    /**
     * Screen that receives the result. It is cast per kind, so a mismatched kind and fragment
     * throws ClassCastException on the first callback.
     */
    public final Fragment fragment;

    /**
     * The fragment to bind and the host handed to the superclass are passed separately. All
     * binding below uses only `fragment`.
     */
    public FragmentCallback(Fragment fragment, Fragment host, int kind) {
        super(host);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onError(ApiException apiException) {
        // Most branches stop the pull-to-refresh spinner first, so a failed reload does not leave
        // it spinning.
        switch (this.kind) {
            case 0:
                ClubFragment clubFragment = (ClubFragment) this.fragment;
                clubFragment.refreshLayout.setRefreshing(false);
                // A null page means nothing has been shown yet. In that case the whole screen
                // switches to an error state with a retry action. If an earlier page is on screen
                // it stays, and only a short message appears.
                if (clubFragment.clubPage == null) {
                    clubFragment.stateView.showError(apiException, new FragmentAction(clubFragment, 10));
                    return;
                } else {
                    ViewUtils.showMessage(clubFragment.getView(), apiException.getMessage());
                    return;
                }
            case 1:
                CityPickFragment cityPickFragment = (CityPickFragment) this.fragment;
                // The boot progress indicator is hidden before the error text replaces it. The
                // server message is shown with a fixed hint appended about pulling the list or
                // restarting.
                ViewUtils.setVisible(cityPickFragment.requireView().findViewById(R.id.bootProgress), false);
                cityPickFragment.showError(apiException.getMessage() + " Потяните список, когда появится сеть, или перезапустите приложение.");
                return;
            case 2:
                GamesFragment gamesFragment = (GamesFragment) this.fragment;
                gamesFragment.refreshLayout.setRefreshing(false);
                // Same rule as the club branch: a full-screen error only on the first load, and a
                // message over existing content on a failed refresh.
                if (gamesFragment.gamesPage == null) {
                    gamesFragment.stateView.showError(apiException, new FragmentAction(gamesFragment, 18));
                    return;
                } else {
                    ViewUtils.showMessage(gamesFragment.getView(), apiException.getMessage());
                    return;
                }
            case 3:
                ProfileEditFragment profileEditFragment = (ProfileEditFragment) this.fragment;
                // The profile form has no refresh-over-content path, so any failure always
                // replaces the screen with the error state and a retry action.
                profileEditFragment.stateView.showError(apiException, new FragmentAction(profileEditFragment, 24));
                return;
            case 4:
                PlayerFragment playerFragment = (PlayerFragment) this.fragment;
                // The player screen also always shows the full error state. Its retry is a
                // PlayerRunnable rather than a FragmentAction.
                playerFragment.stateView.showError(apiException, new PlayerRunnable(playerFragment, 1));
                return;
            // Every kind other than 0 to 4 lands here and is treated as the tournaments screen.
            default:
                TournamentsFragment tournamentsFragment = (TournamentsFragment) this.fragment;
                tournamentsFragment.refreshLayout.setRefreshing(false);
                // Keeps the existing list visible on a failed refresh and falls back to the error
                // state only when no page has been loaded.
                if (tournamentsFragment.page == null) {
                    tournamentsFragment.stateView.showError(apiException, new TournamentListener(tournamentsFragment, 2));
                    return;
                } else {
                    ViewUtils.showMessage(tournamentsFragment.getView(), apiException.getMessage());
                    return;
                }
        }
    }

    @Override
    public final void onSuccess(Object response) {
        // Each branch first casts `response` to the page type that its kind's request returns.
        switch (this.kind) {
            case 0: {
                ClubPage clubPage = (ClubPage) response;
                ClubFragment clubFragment = (ClubFragment) this.fragment;
                // The page is stored before `bindClub` runs, because the static binder reads it
                // from the fragment.
                clubFragment.clubPage = clubPage;
                clubFragment.stateView.hideAll();
                clubFragment.refreshLayout.setRefreshing(false);
                ClubFragment.bindClub(clubFragment);
                return;
            }
            case 1: {
                Bootstrap bootstrap = (Bootstrap) response;
                return;
            }
            case 2: {
                GamesPage gamesPage = (GamesPage) response;
                GamesFragment gamesFragment = (GamesFragment) this.fragment;
                gamesFragment.gamesPage = gamesPage;
                gamesFragment.refreshLayout.setRefreshing(false);
                gamesFragment.stateView.hideAll();
                OfferAdapter offerAdapter = gamesFragment.adapter;
                // The adapter's own backing list is cleared and refilled in place rather than
                // replaced. A null offers list leaves the adapter empty instead of failing.
                List<Offer> offers = gamesPage.offers;
                boolean loggedIn = Session.isLoggedIn();
                ArrayList items = offerAdapter.offers;
                items.clear();
                if (offers != null) {
                    items.addAll(offers);
                }
                // The compact flag follows the current login state at bind time, so logging in or
                // out shows up on the next load.
                offerAdapter.compact = loggedIn;
                offerAdapter.refresh();
                // The footer is refreshed after the list, so it reflects the new item count.
                gamesFragment.footerItem.refresh();
                return;
            }
            case 3: {
                ProfilePage profilePage = (ProfilePage) response;
                ProfileEditFragment profileEditFragment = (ProfileEditFragment) this.fragment;
                // Stored first: later lines read `profileEditFragment.profile`, not the local
                // `profilePage`.
                profileEditFragment.profile = profilePage;
                profileEditFragment.stateView.hideAll();
                // The form and its save bar stay hidden until a profile page has arrived.
                profileEditFragment.requireView().findViewById(R.id.formScroll).setVisibility(View.VISIBLE);
                profileEditFragment.requireView().findViewById(R.id.saveBar).setVisibility(View.VISIBLE);
                final View view = profileEditFragment.requireView();
                ProfilePage.Profile profile = profileEditFragment.profile.profile;
                // A null profile means the user has no profile in this city yet. Every field below
                // then falls back to an empty or default value, and the title and intro switch to
                // the "new" wording.
                ProfilePage.Form form = profile != null ? profile.form : null;
                ((TextView) view.findViewById(R.id.actionbar_title)).setText(profile == null ? "Новая анкета" : "Анкета");
                ((TextView) view.findViewById(R.id.profileIntro)).setText((profile == null ? "Анкета в городе «" : "Анкета · «") + profileEditFragment.profile.city.name + "». Игроки увидят имя, уровень, районы и время. Контакты откроются только после принятого вызова.");
                // The channel-link prompt shows only while the account has no linked channel.
                ViewUtils.setVisible(view.findViewById(R.id.linkChannel), !profileEditFragment.profile.hasChannel);
                // Reference lists for levels, rubbers and time slots come from the cached
                // bootstrap. When it is null those chip groups and dropdowns are simply left
                // without options.
                Bootstrap bootstrap = DataRepository.instance.getBootstrap();
                CardHelpers.loadImage((ImageView) view.findViewById(R.id.pPhoto), profile != null ? profile.photo : null);
                // The remove-photo control appears only when there is a saved photo to remove.
                ViewUtils.setVisible(view.findViewById(R.id.photoRemove), profile != null && profile.photo != null);
                view.findViewById(R.id.photoPick).setOnClickListener(new ProfileEditClickListener(profileEditFragment, 3));
                view.findViewById(R.id.photoRemove).setOnClickListener(new ValueClickListener(profileEditFragment, 27, view));
                // Name priority: the saved form's name, then the account name, then an empty
                // string.
                String fullName = form != null ? form.fullName : (profileEditFragment.profile.accountName != null ? profileEditFragment.profile.accountName : "");
                profileEditFragment.setFieldText(R.id.name, fullName);
                // When the screen was opened with the "forTournament" argument, the name field
                // gets a helper asking for surname and first name.
                if (profileEditFragment.getArguments() != null && profileEditFragment.getArguments().getBoolean("forTournament")) {
                    ((TextInputLayout) view.findViewById(R.id.nameLayout)).setHelperText("Для турнира: фамилия и имя");
                }
                // With no saved form the rating source defaults to "SELF".
                profileEditFragment.ratingSource = form != null ? form.ratingSource : "SELF";
                ChipGroup sourceGroup = view.findViewById(R.id.sourceGroup);
                // Maps the source string to a chip. "RTTF" and "TTW" pick their chips, and
                // anything else, including null, picks the self-assessment chip.
                sourceGroup.check("RTTF".equals(profileEditFragment.ratingSource) ? R.id.sourceRttf : "TTW".equals(profileEditFragment.ratingSource) ? R.id.sourceTtw : R.id.sourceSelf);
                ChipGroup levelGroup = view.findViewById(R.id.levelGroup);
                // Cleared first, as the slot chips below are, so a second page adds no duplicates.
                levelGroup.removeAllViews();
                if (bootstrap != null && bootstrap.levels != null) {
                    // Each level chip shows "label · rating", for example "Beginner · 1000". Its
                    // click listener receives the whole Level object, not just the label.
                    for (Bootstrap.Level level : bootstrap.levels) {
                        Chip levelChip = profileEditFragment.createChip(level.label + " · " + level.rating);
                        levelChip.setOnClickListener(new ValueClickListener(profileEditFragment, 28, level));
                        levelGroup.addView(levelChip);
                    }
                }
                // The listener is attached after `check()`, so the programmatic initial selection
                // does not fire it. Only user changes reach ProfileEditCallbacks.
                sourceGroup.setOnCheckedStateChangeListener(new ProfileEditCallbacks(profileEditFragment));
                // `form.rating` is converted with String.valueOf, so a saved form always fills
                // this field with a number.
                profileEditFragment.setFieldText(R.id.externalRating, form != null ? String.valueOf(form.rating) : "");
                profileEditFragment.setFieldText(R.id.rttfUrl, form != null ? form.rttfUrl : "");
                profileEditFragment.setFieldText(R.id.ttwUrl, form != null ? form.ttwUrl : "");
                ((TextInputLayout) view.findViewById(R.id.profile_rttf_url)).setEndIconOnClickListener(new ProfileEditClickListener(profileEditFragment, 5));
                ((TextInputLayout) view.findViewById(R.id.profile_ttw_url)).setEndIconOnClickListener(new ProfileEditClickListener(profileEditFragment, 6));
                TextView syncInfo = view.findViewById(R.id.ratingSyncInfo);
                // The sync note is written only when there is something to report: a site rating,
                // or a sync error.
                if (profile != null && (profile.rttfRating != null || profile.ttwRating != null || profile.ratingSyncError != null)) {
                    // A sync error takes precedence over the ratings. Otherwise each present site
                    // rating is named, with ", " only between two present ones. For example, RTTF
                    // 1500 with no TTW gives "С сайтов: RTTF 1500" and no separator.
                    ViewUtils.setTextOrHide(syncInfo, profile.ratingSyncError != null ? "Сверка не прошла: " + profile.ratingSyncError : TextFormat.concat(new StringBuilder("С сайтов: ").append(profile.rttfRating != null ? "RTTF " + profile.rttfRating : "").append(profile.rttfRating != null && profile.ttwRating != null ? ", " : ""), profile.ttwRating != null ? "TTW " + profile.ttwRating : "", ". Пока есть ссылка, число в анкете берётся с сайта."));
                }
                // Runs after the source chip and rating fields are filled, so the hints match the
                // loaded values.
                profileEditFragment.updateRatingHints();
                AutoCompleteTextView rubberFhView = view.findViewById(R.id.rubberFh);
                AutoCompleteTextView rubberBhView = view.findViewById(R.id.rubberBh);
                // Labels and keys are parallel lists, and index 0 is the "not specified" entry
                // with the empty key. Keeping them aligned lets a dropdown position map straight
                // to a key.
                List<String> rubberLabels = new ArrayList<>();
                rubberLabels.add("Не указано");
                List<String> rubberKeys = new ArrayList<>();
                rubberKeys.add("");
                if (bootstrap != null && bootstrap.rubbers != null) {
                    for (Bootstrap.KeyLabel keyLabel : bootstrap.rubbers) {
                        rubberLabels.add(keyLabel.label);
                        rubberKeys.add(keyLabel.key);
                    }
                }
                // The same setup runs for forehand and backhand. The identity comparison chooses
                // which form field supplies the saved key.
                for (AutoCompleteTextView rubberView : new AutoCompleteTextView[]{rubberFhView, rubberBhView}) {
                    rubberView.setAdapter(new ArrayAdapter(profileEditFragment.requireContext(), R.layout.item_dropdown, rubberLabels));
                    String rubberKey = rubberView == rubberFhView ? form != null ? form.rubberFh : "" : form != null ? form.rubberBh : "";
                    // A saved null key is treated as empty, which selects the "not specified"
                    // entry.
                    if (rubberKey == null) {
                        rubberKey = "";
                    }
                    // indexOf returns -1 for an unknown key, and max clamps it to 0. For keys ["",
                    // "a", "b"], a saved "b" selects index 2, while a key no longer in the
                    // bootstrap shows "Не указано".
                    int selected = Math.max(0, rubberKeys.indexOf(rubberKey));
                    // The false argument sets the text without filtering, so the dropdown does not
                    // pop up on bind.
                    rubberView.setText(rubberLabels.get(selected), false);
                    // The tag holds the chosen key, not the visible label. The item listener gets
                    // the key list so it can keep the tag updated on selection.
                    rubberView.setTag(rubberKeys.get(selected));
                    rubberView.setOnItemClickListener(new ItemSelectListener(rubberView, 3, rubberKeys));
                }
                // The id sets are cleared before copying from the form, so a rebind does not merge
                // ids from an earlier load.
                profileEditFragment.districtIds.clear();
                profileEditFragment.clubIds.clear();
                if (form != null) {
                    profileEditFragment.districtIds.addAll(form.districts);
                    profileEditFragment.clubIds.addAll(form.clubs);
                }
                ((TextView) view.findViewById(R.id.districtsHeader)).setText("округ".equals(profileEditFragment.profile.city.districtNoun) ? "Округа" : "Районы");
                profileEditFragment.refreshChips();
                view.findViewById(R.id.pickDistricts).setOnClickListener(new ProfileEditClickListener(profileEditFragment, 0));
                view.findViewById(R.id.pickClubs).setOnClickListener(new ProfileEditClickListener(profileEditFragment, 1));
                ChipGroup slotGroup = view.findViewById(R.id.slotGroup);
                // Cleared first, so rebuilding after a reload does not duplicate the slot chips.
                slotGroup.removeAllViews();
                if (bootstrap != null && bootstrap.slots != null) {
                    for (Bootstrap.Slot slot : bootstrap.slots) {
                        Chip slotChip = profileEditFragment.createChip(slot.label);
                        // Each chip's tag is its slot id. The chip starts checked when the saved
                        // form lists that id, and with no form all start unchecked.
                        slotChip.setTag(slot.id);
                        slotChip.setChecked(form != null && form.slots != null && form.slots.contains(slot.id));
                        slotGroup.addView(slotChip);
                    }
                }
                // A missing form or missing seek value defaults the search scope to "any".
                profileEditFragment.searchScope = form != null && form.seek != null ? form.seek : "any";
                ChipGroup scopeGroup = view.findViewById(R.id.scopeGroup);
                scopeGroup.removeAllViews();
                // Each pair is a stored key and a chip label. The key is compared with
                // `searchScope`, so exactly one chip starts checked when the scope is one of these
                // five keys.
                final String[][] scopes = {new String[]{"50", "Мой уровень ±50"}, new String[]{"100", "±100"}, new String[]{"200", "±200"}, new String[]{"any", "Любой уровень"}, new String[]{"custom", "Свой диапазон"}};
                for (int index = 0; index < 5; index++) {
                    String[] scope = scopes[index];
                    Chip scopeChip = profileEditFragment.createChip(scope[1]);
                    scopeChip.setChecked(scope[0].equals(profileEditFragment.searchScope));
                    // The listener receives the whole pair and the root view, so on click it can
                    // update the scope and the custom-range block.
                    scopeChip.setOnClickListener(new ChoiceClickListener(profileEditFragment, scope, view, 7));
                    scopeGroup.addView(scopeChip);
                }
                // The custom from/to inputs are shown only when the scope is "custom".
                ViewUtils.setVisible(view.findViewById(R.id.customWrap), "custom".equals(profileEditFragment.searchScope));
                // Range bounds are nullable objects. Null bounds leave the fields empty rather
                // than showing "null".
                profileEditFragment.setFieldText(R.id.seekFrom, (form == null || form.seekFrom == null) ? "" : String.valueOf(form.seekFrom));
                profileEditFragment.setFieldText(R.id.seekTo, (form == null || form.seekTo == null) ? "" : String.valueOf(form.seekTo));
                profileEditFragment.setFieldText(R.id.about, form != null ? form.about : "");
                profileEditFragment.setFieldText(R.id.contactTelegram, form != null ? form.contactTelegram : "");
                profileEditFragment.setFieldText(R.id.contactPhone, form != null ? form.contactPhone : "");
                profileEditFragment.setFieldText(R.id.contactMax, form != null ? form.contactMax : "");
                profileEditFragment.setFieldText(R.id.contactVk, form != null ? form.contactVk : "");
                profileEditFragment.setFieldText(R.id.contactEmail, form != null ? form.contactEmail : "");
                profileEditFragment.setFieldText(R.id.contactOther, form != null ? form.contact : "");
                // When the account signed in through Telegram, the helper text says that handle is
                // shown automatically and that this field is for a different one.
                if (profileEditFragment.profile.telegramUsername != null) {
                    ((TextInputLayout) view.findViewById(R.id.contactTelegramLayout)).setHelperText("Вход через Telegram: @" + profileEditFragment.profile.telegramUsername + " покажется сам, здесь можно указать другой");
                }
                ((MaterialSwitch) view.findViewById(R.id.contactsPublic)).setChecked(form != null && form.contactsPublic);
                ((MaterialSwitch) view.findViewById(R.id.isVisible)).setChecked(form == null || form.isVisible);
                // The save handler is attached last, after every field has its initial value.
                view.findViewById(R.id.saveProfile).setOnClickListener(new ProfileEditClickListener(profileEditFragment, 4));
                return;
            }
            case 4: {
                PlayerPage playerPage = (PlayerPage) response;
                PlayerFragment playerFragment = (PlayerFragment) this.fragment;
                // Stored first: the fragment's helpers such as addContacts and openChallenge, and
                // every `page.` read below, use this field.
                playerFragment.page = playerPage;
                playerFragment.stateView.hideAll();
                playerFragment.bottomBar.setVisibility(View.VISIBLE);
                final View root = playerFragment.requireView();
                final Player player = playerFragment.page.player;
                ((TextView) root.findViewById(R.id.actionbar_title)).setText(player.shortName == null ? player.name : player.shortName);
                ImageView actionView = root.findViewById(R.id.actionbar_action);
                actionView.setVisibility(View.VISIBLE);
                actionView.setOnClickListener(new PlayerActionListener(playerFragment, player, 0));
                boolean selfRated = "SELF".equals(player.ratingSource);
                ((TextView) root.findViewById(R.id.pName)).setText(player.name);
                ((TextView) root.findViewById(R.id.pAvatar)).setText(PlayerViewHolder.initialsOf(player.name));
                ImageView photoView = root.findViewById(R.id.pPhoto);
                // A null or empty photo hides the image view so the initials avatar shows instead.
                if (player.photo != null && !player.photo.isEmpty()) {
                    photoView.setVisibility(View.VISIBLE);
                    CardHelpers.loadImage(photoView, player.photo);
                } else {
                    photoView.setVisibility(View.GONE);
                }
                ((TextView) root.findViewById(R.id.pLevel)).setText(PluralUtils.join(" · ", player.level, player.played > 0 ? PluralUtils.plural(player.played, "игра через Отскок", "игры через Отскок", "игр через Отскок") : null));
                LinearLayout stats = root.findViewById(R.id.pStats);
                stats.removeAllViews();
                // Self-rated players get the "самооценка" caption. Otherwise the caption is the
                // source name, plus " ✓" when confirmed, and confirmed ratings are also tinted
                // green.
                TextView ratingStat = EmptyStateViews.addStat(stats, String.valueOf(player.rating), selfRated ? "самооценка" : player.ratingSource + (player.confirmed ? " ✓" : ""), null);
                if (player.confirmed) {
                    ratingStat.setTextColor(playerFragment.requireContext().getColor(R.color.greenDark));
                }
                Me me = DataRepository.instance.getMe();
                // A comparison profile is looked up only when viewing someone else. It uses the
                // viewed player's city and sport, falling back to the session's. On one's own
                // page, or when not signed in to a loaded account, it stays null.
                Player myProfile = (me == null || playerFragment.page.own) ? null : me.profileFor(player.city != null ? player.city : Session.getCitySlug(), player.sport != null ? player.sport : Session.getSport());
                if (myProfile != null) {
                    // The sign is built by hand with a true minus sign. For example, a player
                    // rated 1500 against the viewer's 1450 gives "+50", and 1400 gives "−50".
                    // Equal ratings show "=".
                    int difference = player.rating - myProfile.rating;
                    EmptyStateViews.addStat(stats, difference == 0 ? "=" : (difference > 0 ? "+" : "−") + Math.abs(difference), "к вашим " + myProfile.rating, null);
                } else if (player.seekFrom != null && player.seekTo != null) {
                    EmptyStateViews.addStat(stats, player.seekFrom + "–" + player.seekTo, "ищет партнёра", null);
                }
                // The tour rating replaces the games-played stat only when it exists and backs at
                // least one match.
                if (player.tourRating == null || player.tourMatches <= 0) {
                    EmptyStateViews.addStat(stats, String.valueOf(player.played), PluralUtils.pluralWord(player.played, "игра", "игры", "игр").concat(" через Отскок"), null);
                } else {
                    EmptyStateViews.addStat(stats, String.valueOf(player.tourRating), "рейтинг Отскока", null);
                }
                ChipGroup chips = root.findViewById(R.id.pChips);
                chips.removeAllViews();
                if (player.trip != null) {
                    // A trip chip uses warm colours when `over` is true and accent colours
                    // otherwise. Responsiveness below follows the same good/bad colour split.
                    playerFragment.addChip(chips, player.trip.text, player.trip.over ? R.color.bronze : R.color.accentTint, player.trip.over ? R.color.orangeInk : R.color.accent);
                }
                if (player.awardTitle != null) {
                    playerFragment.addChip(chips, player.awardTitle, R.color.accentTint, R.color.accent);
                }
                if (player.responsiveness != null) {
                    playerFragment.addChip(chips, player.responsiveness.text, player.responsiveness.good ? R.color.activeTint : R.color.bronze, player.responsiveness.good ? R.color.greenDark : R.color.orangeInk);
                }
                // The chip row is collapsed when no chip was added.
                chips.setVisibility(chips.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                MaterialButton callButton = root.findViewById(R.id.callBtn);
                MaterialButton messageButton = root.findViewById(R.id.messageBtn);
                MaterialButton editButton = root.findViewById(R.id.editProfileBtn);
                MaterialButton secondaryButton = root.findViewById(R.id.secondaryBtn);
                TextView contactsNotice = root.findViewById(R.id.contactsNotice);
                TextView blockedNotice = root.findViewById(R.id.blockedNotice);
                LinearLayout contactsRows = root.findViewById(R.id.contactsRows);
                // Every action control is reset to hidden before the branches below, so a refresh
                // that changes the relation does not leave a button from the previous state
                // visible.
                contactsRows.removeAllViews();
                ViewUtils.setVisible(callButton, false);
                ViewUtils.setVisible(messageButton, false);
                ViewUtils.setVisible(editButton, false);
                ViewUtils.setVisible(contactsNotice, false);
                ViewUtils.setVisible(blockedNotice, false);
                ViewUtils.setVisible(secondaryButton, false);
                boolean loggedIn = Session.isLoggedIn();
                // The branches are checked in priority order: own page, blocked by the viewer,
                // contacts open, not reachable, incoming challenge, sent challenge, then the
                // default challenge offer. Exactly one runs.
                if (playerFragment.page.own) {
                    ViewUtils.setVisible(editButton, true);
                    editButton.setOnClickListener(new PlayerFragmentClickListener(playerFragment, 4));
                    playerFragment.addContacts(contactsRows, player);
                } else if (playerFragment.page.blockedByMe) {
                    ViewUtils.setTextOrHide(blockedNotice, "Вы заблокировали этого игрока: он не может бросать вам вызовы и писать.");
                    ViewUtils.setVisible(secondaryButton, true);
                    secondaryButton.setText("Разблокировать");
                    secondaryButton.setOnClickListener(new PlayerFragmentClickListener(playerFragment, 5));
                } else if (player.open()) {
                    ViewUtils.setTextOrHide(contactsNotice, player.contactsPublic ? "Игрок показывает контакты всем вошедшим: пишите напрямую." : "Контакты открыты: вызов принят.");
                    playerFragment.addContacts(contactsRows, player);
                    ViewUtils.setVisible(messageButton, true);
                    messageButton.setOnClickListener(new PlayerActionListener(playerFragment, player, 2));
                    ViewUtils.setVisible(callButton, true);
                    callButton.setText("Позвать на игру");
                    callButton.setOnClickListener(new PlayerFragmentClickListener(playerFragment, 6));
                    ViewUtils.setVisible(secondaryButton, true);
                    secondaryButton.setOnClickListener(new PlayerFragmentClickListener(playerFragment, 7));
                } else if (!playerFragment.page.reachable) {
                    ViewUtils.setTextOrHide(blockedNotice, "Игрок пока не принимает вызовы: у него не подключены уведомления.");
                } else if ("incoming".equals(player.relation)) {
                    ViewUtils.setTextOrHide(contactsNotice, "Этот игрок уже бросил вызов вам. Примите его, и контакты откроются обоим.");
                    ViewUtils.setVisible(callButton, true);
                    callButton.setText("К вызову");
                    callButton.setOnClickListener(new PlayerFragmentClickListener(playerFragment, 1));
                } else if ("sent".equals(player.relation)) {
                    ViewUtils.setTextOrHide(contactsNotice, "Вызов отправлен. Ждём ответа: игрок получил его в Telegram или на почту.");
                    ViewUtils.setVisible(callButton, true);
                    callButton.setText("Мои вызовы");
                    callButton.setIcon(null);
                    callButton.setOnClickListener(new PlayerFragmentClickListener(playerFragment, 2));
                } else {
                    ViewUtils.setTextOrHide(contactsNotice, "Контакты и переписка открываются обоим после принятого вызова.");
                    ViewUtils.setVisible(callButton, true);
                    // The same button serves both cases. TabClickListener gets the login flag, and
                    // the secondary button appears only for signed-in viewers.
                    callButton.setText(loggedIn ? "Бросить вызов" : "Войти и бросить вызов");
                    callButton.setOnClickListener(new TabClickListener(playerFragment, loggedIn, 0));
                    if (loggedIn) {
                        ViewUtils.setVisible(secondaryButton, true);
                        secondaryButton.setOnClickListener(new PlayerFragmentClickListener(playerFragment, 3));
                    }
                }
                LinearLayout info = root.findViewById(R.id.pInfo);
                // The info area is rebuilt from scratch on every bind.
                info.removeAllViews();
                String districtNoun = "округ".equals(DataRepository.instance.getDistrictNoun()) ? "Округа" : "Районы";
                List<String> slots = player.slots;
                if (slots != null && !slots.isEmpty()) {
                    ViewGroup slotsPlate = playerFragment.addInfoPlate(info, "Когда свободен");
                    ScheduleView weekGridView = new ScheduleView(playerFragment.requireContext());
                    weekGridView.set(player.slots);
                    // The grid spans the plate's width with a 10dp gap above.
                    LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    gridParams.topMargin = ViewUtils.dp(playerFragment.requireContext(), 10.0f);
                    slotsPlate.addView(weekGridView, gridParams);
                    if (player.slotLabels != null && !player.slotLabels.isEmpty()) {
                        TextView slotLabelsView = new TextView(playerFragment.requireContext());
                        slotLabelsView.setTextAppearance(R.style.TextAppearance_BrarodexBody);
                        slotLabelsView.setText(String.join(", ", player.slotLabels));
                        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                        labelParams.topMargin = ViewUtils.dp(playerFragment.requireContext(), 10.0f);
                        slotsPlate.addView(slotLabelsView, labelParams);
                    }
                }
                List<Player.District> districts = player.districts;
                if (districts != null && !districts.isEmpty()) {
                    // The chip group is built in code, so its 6dp spacing is set here rather than
                    // in a layout.
                    ChipGroup districtChips = new ChipGroup(playerFragment.requireContext(), null);
                    ViewGroup districtsPlate = playerFragment.addInfoPlate(info, districtNoun);
                    districtChips.setChipSpacingHorizontal(ViewUtils.dp(playerFragment.requireContext(), 6.0f));
                    districtChips.setChipSpacingVertical(ViewUtils.dp(playerFragment.requireContext(), 6.0f));
                    for (Player.District district : player.districts) {
                        playerFragment.addChip(districtChips, district.name, R.color.surfaceHi, R.color.orangeInk);
                    }
                    LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    chipParams.topMargin = ViewUtils.dp(playerFragment.requireContext(), 10.0f);
                    districtsPlate.addView(districtChips, chipParams);
                }
                if (player.clubs != null && !player.clubs.isEmpty()) {
                    ViewGroup clubsPlate = playerFragment.addInfoPlate(info, "Клубы");
                    for (Player.ClubRef clubRef : player.clubs) {
                        TextView clubView = new TextView(playerFragment.requireContext());
                        clubView.setTextAppearance(R.style.TextAppearance_BrarodexHeadline);
                        clubView.setTextSize(14.5f);
                        clubView.setTextColor(playerFragment.requireContext().getColor(R.color.inkSoft));
                        SpannableStringBuilder clubText = new SpannableStringBuilder(clubRef.name);
                        if (clubRef.metro != null) {
                            // The metro suffix starts at the name's length. The span covers only
                            // the appended part, so the name keeps the normal colour and the metro
                            // text is muted.
                            int length = clubText.length();
                            clubText.append("  · м.\u00a0").append(clubRef.metro);
                            clubText.setSpan(new ForegroundColorSpan(playerFragment.requireContext().getColor(R.color.mutedInk)), length, clubText.length(), 0);
                        }
                        clubView.setText(clubText);
                        clubView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.chevron_right, 0);
                        clubView.setCompoundDrawableTintList(ColorStateList.valueOf(playerFragment.requireContext().getColor(R.color.mutedInk)));
                        // The 44dp minimum height and ripple
                        // background make each club row a tappable target that opens that club.
                        clubView.setGravity(Gravity.CENTER_VERTICAL);
                        clubView.setMinHeight(ViewUtils.dp(playerFragment.requireContext(), 44.0f));
                        clubView.setBackgroundResource(R.drawable.ripple);
                        clubView.setOnClickListener(new PlayerClickListener(playerFragment, 1, clubRef));
                        clubsPlate.addView(clubView);
                    }
                }
                // Shown only alongside a rating comparison. Without one the range was already used
                // as a stat above, so it is not repeated.
                if (player.seekFrom != null && player.seekTo != null && myProfile != null) {
                    AppHelpers.addInfoRow(info, "Кого ищет", "Партнёра с рейтингом " + player.seekFrom + "–" + player.seekTo);
                }
                if (player.rubbers != null) {
                    // The first character is upper-cased only for a non-empty string, because
                    // charAt(0) would throw on "".
                    AppHelpers.addInfoRow(info, "Накладки", player.rubbers.isEmpty() ? player.rubbers : Character.toUpperCase(player.rubbers.charAt(0)) + player.rubbers.substring(1));
                }
                // Whitespace-only text counts as empty. Shown text is trimmed.
                if (player.about != null && !player.about.trim().isEmpty()) {
                    AppHelpers.addInfoRow(info, "О себе", player.about.trim());
                }
                // Uses the same condition as the tour-rating stat, so the row and the stat appear
                // together.
                if (player.tourRating != null && player.tourMatches > 0) {
                    AppHelpers.addInfoRow(info, "Рейтинг Отскока", player.tourRating + " · " + PluralUtils.plural(player.tourMatches, "матч", "матча", "матчей") + " в турнирах и встречах");
                }
                LinearLayout offersList = root.findViewById(R.id.pOffers);
                offersList.removeAllViews();
                List<Offer> offers = playerFragment.page.offers;
                // Offers are never listed on the viewer's own page.
                boolean hasOffers = offers != null && !offers.isEmpty() && !playerFragment.page.own;
                ViewUtils.setVisible(root.findViewById(R.id.pOffersSection), hasOffers);
                if (hasOffers) {
                    for (Offer offer : playerFragment.page.offers) {
                        // The offers are changed in place before rendering: the owner is cleared,
                        // since this page already is that player, and `mine` is forced false.
                        offer.player = null;
                        offer.mine = false;
                        // The challenge action on each offer is enabled only when the viewer is
                        // signed in, the player is reachable, contacts are not already open and
                        // there is no existing challenge relation.
                        AppHelpers.addOfferView(offersList, offer, loggedIn && playerFragment.page.reachable && !player.open() && player.relation == null, new MapTapListener(playerFragment, 9));
                    }
                }
                LinearLayout tournamentsList = root.findViewById(R.id.pTournaments);
                tournamentsList.removeAllViews();
                PlayerPage.Tournaments tournaments = playerFragment.page.tournaments;
                // The section shows if either upcoming or history is non-empty, and each list is
                // null-checked again below.
                boolean hasTournaments = tournaments != null && ((tournaments.upcoming != null && !tournaments.upcoming.isEmpty()) || (tournaments.history != null && !tournaments.history.isEmpty()));
                ViewUtils.setVisible(root.findViewById(R.id.pTournamentsSection), hasTournaments);
                if (hasTournaments) {
                    if (tournaments.upcoming != null) {
                        for (TournamentRow tournamentRow : tournaments.upcoming) {
                            // The shared row binder is reused by setting the status on the row
                            // object. Upcoming rows are marked registered, and history rows are
                            // marked done with their place.
                            tournamentRow.myStatus = "REGISTERED";
                            AppHelpers.addTournamentRow(tournamentsList, tournamentRow, new ChallengeCallback(playerFragment));
                        }
                    }
                    if (tournaments.history != null) {
                        for (PlayerPage.HistoryEntry historyEntry : tournaments.history) {
                            TournamentRow pastTournament = historyEntry.tournament;
                            pastTournament.myStatus = "DONE";
                            pastTournament.myPlace = historyEntry.place;
                            // For example, ratingBefore 1210 and ratingAfter 1234 give a seats
                            // line of "1210 → 1234". When either value is missing, the row keeps
                            // its own seats text.
                            if (historyEntry.ratingBefore != null && historyEntry.ratingAfter != null) {
                                pastTournament.seatsText = historyEntry.ratingBefore + " → " + historyEntry.ratingAfter;
                            }
                            AppHelpers.addTournamentRow(tournamentsList, pastTournament, new ChallengeCallback(playerFragment));
                        }
                    }
                }
                View tournamentsSection = root.findViewById(R.id.pTournamentsSection);
                // The meetings block is not in the layout. It is added to the tournaments
                // section's parent.
                ViewGroup sectionParent = (ViewGroup) tournamentsSection.getParent();
                // Drop the meetings block left from a previous bind before building it again.
                View oldMeetings = sectionParent.findViewWithTag("meetings");
                if (oldMeetings != null) {
                    sectionParent.removeView(oldMeetings);
                }
                // The head-to-head block needs a non-null h2h with at least one row, and the
                // meetings list needs at least one entry.
                boolean hasH2h = playerFragment.page.h2h != null && playerFragment.page.h2h.rows != null && !playerFragment.page.h2h.rows.isEmpty();
                boolean hasMeetings = playerFragment.page.meetings != null && !playerFragment.page.meetings.isEmpty();
                if (hasH2h || hasMeetings) {
                    Context context = playerFragment.requireContext();
                    LinearLayout meetingsBlock = new LinearLayout(context);
                    meetingsBlock.setOrientation(LinearLayout.VERTICAL);
                    // This tag is what the removal step above searches for on the next bind.
                    meetingsBlock.setTag("meetings");
                    if (hasH2h) {
                        LinearLayout h2hHeader = new LinearLayout(context);
                        h2hHeader.setOrientation(LinearLayout.HORIZONTAL);
                        // The big score lines up with the bottom of the title column.
                        h2hHeader.setGravity(Gravity.BOTTOM);
                        h2hHeader.setPadding(ViewUtils.dp(context, 20.0f), ViewUtils.dp(context, 20.0f), ViewUtils.dp(context, 20.0f), ViewUtils.dp(context, 8.0f));
                        LinearLayout h2hTitles = new LinearLayout(context);
                        h2hTitles.setOrientation(LinearLayout.VERTICAL);
                        h2hTitles.addView(playerFragment.createText("Ваши личные встречи", R.style.TextAppearance_BrarodexTitle, 22.0f));
                        int waitingCount = 0;
                        for (PlayerPage.H2HRow h2hRow : playerFragment.page.h2h.rows) {
                            // Rows in state "none" or "theirs" still need a score from the viewer.
                            // For example, three rows in states done, none and theirs give a count
                            // of 2 and the subtitle "2 встречи ждут счёта…".
                            if ("none".equals(h2hRow.state) || "theirs".equals(h2hRow.state)) {
                                waitingCount++;
                            }
                        }
                        String subtitle = "Видите только вы";
                        if (waitingCount > 0) {
                            subtitle = TextFormat.concat(new StringBuilder(), PluralUtils.plural(waitingCount, "встреча ждёт", "встречи ждут", "встреч ждут"), " счёта — без него рейтинг не меняется");
                        }
                        h2hTitles.addView(playerFragment.createText(subtitle, R.style.TextAppearance_BrarodexBody, 12.5f));
                        // Width 0 with weight 1 lets the title column take the remaining width
                        // beside the score.
                        h2hHeader.addView(h2hTitles, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));
                        // The won–lost score is drawn only after at least one decided game. A 0–0
                        // record shows no score.
                        if (playerFragment.page.h2h.won + playerFragment.page.h2h.lost > 0) {
                            TextView scoreView = playerFragment.createText(playerFragment.page.h2h.won + "–" + playerFragment.page.h2h.lost, R.style.TextAppearance_BrarodexHighlight, 34.0f);
                            scoreView.setTextColor(context.getColor(R.color.ink));
                            h2hHeader.addView(scoreView);
                        }
                        meetingsBlock.addView(h2hHeader);
                        Plate h2hPlate = EmptyStateViews.addPlate(meetingsBlock, null);
                        h2hPlate.setPadding(ViewUtils.dp(context, 16.0f), ViewUtils.dp(context, 6.0f), ViewUtils.dp(context, 16.0f), ViewUtils.dp(context, 6.0f));
                        for (int index = 0; index < playerFragment.page.h2h.rows.size(); index++) {
                            PlayerPage.H2HRow h2hRow = playerFragment.page.h2h.rows.get(index);
                            // For a done row the result comes from comparing won and lost, with a
                            // non-zero delta appended with an explicit plus. For example, won 3,
                            // lost 1 and delta 12 give "победа  +12". Other states map to waiting,
                            // confirm or record-score prompts.
                            String result = "done".equals(h2hRow.state) ? (h2hRow.won > h2hRow.lost ? "победа" : h2hRow.won < h2hRow.lost ? "поражение" : "ничья") + ((h2hRow.delta == null || h2hRow.delta.intValue() == 0) ? "" : "  " + (h2hRow.delta.intValue() > 0 ? "+" : "") + h2hRow.delta) : "mine".equals(h2hRow.state) ? "ждём соперника" : "theirs".equals(h2hRow.state) ? "подтвердить →" : "записать счёт →";
                            boolean needsScore = "none".equals(h2hRow.state) || "theirs".equals(h2hRow.state);
                            String rowTitle = (("tournament".equals(h2hRow.kind) ? "Турнир · " : "") + h2hRow.title);
                            StringBuilder details = new StringBuilder();
                            details.append(h2hRow.date);
                            details.append(h2hRow.score != null ? " · " + h2hRow.score : " · счёт не записан");
                            // Colour: rows needing a score use ink, won done rows use green, and
                            // everything else is muted. The `index > 0` flag marks every row but
                            // the first. Only rows needing a score get a click action.
                            playerFragment.addRow(h2hPlate, rowTitle, details.toString(), result, needsScore ? R.color.ink : "done".equals(h2hRow.state) && h2hRow.won > h2hRow.lost ? R.color.greenDark : R.color.mutedInk, index > 0, needsScore ? new PlayerRunnable(playerFragment, 0) : null);
                        }
                    }
                    if (hasMeetings) {
                        TextView meetingsTitle = playerFragment.createText("Встречи через Отскок", R.style.TextAppearance_BrarodexTitle, 22.0f);
                        meetingsTitle.setPadding(ViewUtils.dp(context, 20.0f), ViewUtils.dp(context, 20.0f), ViewUtils.dp(context, 20.0f), ViewUtils.dp(context, 2.0f));
                        meetingsBlock.addView(meetingsTitle);
                        TextView meetingsHint = playerFragment.createText("Подтверждённый счёт меняет рейтинг Отскока вполовину турнирного матча", R.style.TextAppearance_BrarodexBody, 12.5f);
                        meetingsHint.setPadding(ViewUtils.dp(context, 20.0f), 0, ViewUtils.dp(context, 20.0f), ViewUtils.dp(context, 8.0f));
                        meetingsBlock.addView(meetingsHint);
                        Plate meetingsPlate = EmptyStateViews.addPlate(meetingsBlock, null);
                        meetingsPlate.setPadding(ViewUtils.dp(context, 16.0f), ViewUtils.dp(context, 6.0f), ViewUtils.dp(context, 16.0f), ViewUtils.dp(context, 6.0f));
                        for (int index = 0; index < playerFragment.page.meetings.size(); index++) {
                            PlayerPage.Meeting meeting = playerFragment.page.meetings.get(index);
                            // The change is 0 when either rating is missing. For example, before
                            // 1200 and after 1185 give -15, a "1200 → 1185  -15" result and the
                            // loss colour. Without both ratings the row shows won–lost instead.
                            int ratingChange = (meeting.before == null || meeting.after == null) ? 0 : meeting.after.intValue() - meeting.before.intValue();
                            playerFragment.addRow(meetingsPlate, meeting.opponent, meeting.date + " · " + meeting.score, (meeting.before == null || meeting.after == null) ? meeting.won + "–" + meeting.lost : meeting.before + " → " + meeting.after + (ratingChange != 0 ? "  " + ((ratingChange > 0 ? "+" : "") + ratingChange) : ""), ratingChange > 0 ? R.color.greenDark : ratingChange < 0 ? R.color.lossTint : R.color.mutedInk, index > 0, null);
                        }
                    }
                    // Inserting at the tournaments section's current index places the block
                    // directly before that section.
                    sectionParent.addView(meetingsBlock, sectionParent.indexOfChild(tournamentsSection));
                }
                LinearLayout similarList = root.findViewById(R.id.pSimilar);
                similarList.removeAllViews();
                List<Player> similar = playerFragment.page.similar;
                boolean hasSimilar = similar != null && !similar.isEmpty();
                ViewUtils.setVisible(root.findViewById(R.id.pSimilarSection), hasSimilar);
                if (hasSimilar) {
                    for (Player similarPlayer : playerFragment.page.similar) {
                        // Each item is inflated with attachToRoot false and added explicitly, so
                        // the click listener is set before the view joins the list.
                        View itemView = LayoutInflater.from(playerFragment.requireContext()).inflate(R.layout.item_player, similarList, false);
                        new PlayerViewHolder(itemView).bind(similarPlayer, null);
                        itemView.setOnClickListener(new PlayerActionListener(playerFragment, similarPlayer, 1));
                        similarList.addView(itemView);
                    }
                    // Hide the divider of the last item.
                    View lastChild = similarList.getChildAt(similarList.getChildCount() - 1);
                    if (lastChild instanceof ViewGroup) {
                        ViewGroup lastItem = (ViewGroup) lastChild;
                        lastItem.getChildAt(lastItem.getChildCount() - 1).setVisibility(View.GONE);
                    }
                }
                // An offer id passed in the arguments opens that offer's challenge automatically,
                // under the same eligibility conditions as the offer buttons plus
                // `viewerHasProfile`.
                int offerId = playerFragment.requireArguments().getInt("offer", 0);
                if (offerId > 0 && playerFragment.page.offers != null && loggedIn && playerFragment.page.viewerHasProfile && !player.open() && player.relation == null) {
                    for (Offer offer : playerFragment.page.offers) {
                        if (offer.id == offerId) {
                            // The argument is reset to 0 before opening, so a later rebind, such
                            // as after a refresh, does not open the challenge again.
                            playerFragment.requireArguments().putInt("offer", 0);
                            playerFragment.openChallenge(offer);
                        }
                    }
                }
                Bundle arguments = playerFragment.getArguments();
                // The one-shot "challenge" flag is removed before acting, so it fires at most
                // once. It clicks the call button only if the branch chosen above made it visible.
                if (arguments != null && arguments.getBoolean("challenge", false)) {
                    arguments.remove("challenge");
                    View challengeButton = playerFragment.requireView().findViewById(R.id.callBtn);
                    if (challengeButton.getVisibility() == View.VISIBLE) {
                        challengeButton.performClick();
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                TournamentsPage tournamentsPage = (TournamentsPage) response;
                TournamentsFragment tournamentsFragment = (TournamentsFragment) this.fragment;
                // Stored before `updateList`, which builds the list from the fragment's page.
                tournamentsFragment.page = tournamentsPage;
                tournamentsFragment.refreshLayout.setRefreshing(false);
                tournamentsFragment.stateView.hideAll();
                tournamentsFragment.updateList();
                tournamentsFragment.nextTournamentAdapter.refresh();
                return;
            }
        }
    }
}
