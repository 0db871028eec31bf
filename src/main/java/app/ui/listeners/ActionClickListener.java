/*
 * One View.OnClickListener whose behaviour is chosen by kind, with the target cast to the type
 * that kind expects. Several kinds just go back in the host fragment's navigation controller, and
 * others delegate to a runnable, dialog or icon handler. The rest build a dialog fragment, copy
 * the needed state from the target into it, and show it under a tag.
 */
package app.ui.listeners;

import app.network.PlayerFilter;
import app.network.DispatchAdapter;

import app.clubs.BookingFragment;
import app.clubs.ClubActionRunnable;
import app.clubs.ClubFilterDialogFragment;
import app.clubs.ClubsViewCallbacks;
import app.clubs.DistrictPickerFragment;
import app.clubs.ClubListener;
import app.booking2.PlayerRunnable;
import app.booking2.PlayerSettingsFragment;
import app.booking2.PlayersFragmentRenderer;
import app.challenge.ui.ChallengesFragment;
import app.network2.DataRepository;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import textfield.ClearTextIcon;
import textfield.DropdownIcon;
import textfield.PasswordToggleIcon;

import com.google.android.material.materialswitch.MaterialSwitch;

import java.util.ArrayList;
import java.util.HashSet;

import androidx.navigation.NavController;

import ru.brarodex.app.R;
import ru.brarodex.app.ui.auth.BotLoginFragment;
import ru.brarodex.app.ui.auth.EmailLoginFragment;
import ru.brarodex.app.ui.auth.PhoneLoginFragment;
import ru.brarodex.app.ui.clubs.ClubFragment;
import ru.brarodex.app.ui.clubs.ClubsFragment;
import ru.brarodex.app.ui.games.GroupFragment;
import ru.brarodex.app.ui.inbox.InboxFragment;
import ru.brarodex.app.ui.me.SettingsFragment;
import ru.brarodex.app.ui.players.PlayersFragment;

// Click handler shared by many screens; kind selects what the target does.
public final class ActionClickListener implements View.OnClickListener {
  public final int kind;
  public final Object target;

  /**
   * Arguments come as target then kind. Each kind must be paired with a target of the type its
   * case casts to, or onClick throws ClassCastException.
   */
  public ActionClickListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      // Kinds 0, 2, 3, 15, 18 and 20 do the same thing for different fragment types. getClass
      // throws NullPointerException on a null target; otherwise the fragment's navigation
      // controller goes back one step.
      case 0 -> {
        BotLoginFragment botLoginFragment = (BotLoginFragment) target;
        botLoginFragment.getClass();
        NavHostFragment.findNavController(botLoginFragment).popBackStack();
      }
      case 1 -> ((Runnable) target).run();
      case 2 -> {
        EmailLoginFragment emailLoginFragment = (EmailLoginFragment) target;
        emailLoginFragment.getClass();
        NavHostFragment.findNavController(emailLoginFragment).popBackStack();
      }
      case 3 -> {
        PhoneLoginFragment phoneLoginFragment = (PhoneLoginFragment) target;
        phoneLoginFragment.getClass();
        NavHostFragment.findNavController(phoneLoginFragment).popBackStack();
      }
      case 4 -> ((Runnable) target).run();
      // The club id comes from the fragment's slug and the name from the launcher's club; the
      // dialog is shown under tag "book" in the fragment's parent fragment manager.
      case 5 -> {
        ClubListener clubListener = (ClubListener) target;
        final ClubFragment clubFragment = clubListener.fragment;
        String clubId = clubFragment.slug;
        String clubName = clubListener.club.name;
        BookingFragment bookingFragment = new BookingFragment();
        bookingFragment.clubId = clubId;
        bookingFragment.clubName = clubName;
        bookingFragment.show(clubFragment.getParentFragmentManager(), "book");
      }
      // The picker receives list items built from the filter dialog's clubs, its districtId as the
      // preselection, and a DispatchAdapter of kind 11 bound to the dialog. It is shown in the
      // dialog's child fragment manager.
      case 6 -> {
        ClubFilterDialogFragment filterDialog = (ClubFilterDialogFragment) target;
        ArrayList clubs = filterDialog.clubs;
        ArrayList items = ClubsFragment.buildListItems(clubs);
        Integer id = filterDialog.districtId;
        String districtNoun = DataRepository.instance.getDistrictNoun();
        DispatchAdapter onSelect = new DispatchAdapter(filterDialog, 11);
        DistrictPickerFragment districtPicker = new DistrictPickerFragment();
        districtPicker.items = items;
        districtPicker.selectedId = id;
        districtPicker.onSelect = onSelect;
        districtPicker.districtNoun = districtNoun;
        districtPicker.show(filterDialog.getChildFragmentManager(), "district");
      }
      case 7 -> {
        final ClubsFragment clubsFragment = (ClubsFragment) target;
        ArrayList allClubs = clubsFragment.clubs;
        // With no clubs loaded, the click does nothing. Selected filters are added element by
        // element into the dialog's selectedTags rather than handing over the fragment's set; the
        // other values are passed as references.
        if (!allClubs.isEmpty()) {
          String query = clubsFragment.query;
          Integer districtId = clubsFragment.districtId;
          HashSet selectedTags = clubsFragment.selectedFilters;
          String sortKey = clubsFragment.sortKey;
          ClubsViewCallbacks holder = new ClubsViewCallbacks(clubsFragment);
          ClubFilterDialogFragment filterDialog = new ClubFilterDialogFragment();
          filterDialog.clubs = allClubs;
          filterDialog.query = query;
          filterDialog.districtId = districtId;
          filterDialog.selectedTags.addAll(selectedTags);
          filterDialog.sortKey = sortKey;
          filterDialog.clubsHolder = holder;
          filterDialog.show(clubsFragment.getParentFragmentManager(), "club_filters");
        }
      }
      case 8 -> ((Runnable) target).run();
      case 9 -> ((DistrictPickerFragment) target).dismiss();
      case 10 -> ((BookingFragment) target).dismiss();
      case 11 -> ((ClubActionRunnable) target).run();
      case 12 -> {
        ClearTextIcon clearIcon = (ClearTextIcon) target;
        // Nothing happens without an attached editText. A null Editable skips the clear but still
        // refreshes the icon state.
        if (clearIcon.editText != null) {
          Editable text = clearIcon.editText.getText();
          if (text != null) text.clear();
          clearIcon.refreshState();
        }
      }
      case 13 -> ((DropdownIcon) target).handleClick();
      case 14 -> {
        PasswordToggleIcon passwordToggle = (PasswordToggleIcon) target;
        if (passwordToggle.editText != null) {
          // The selection end is read before switching between masked and plain text and is
          // restored afterwards. A negative value, returned when there is no selection, is not
          // restored.
          int selectionEnd = passwordToggle.editText.getSelectionEnd();
          if ((passwordToggle.editText != null) && (passwordToggle.editText.getTransformationMethod() instanceof PasswordTransformationMethod)) {
            passwordToggle.editText.setTransformationMethod(null);
          } else {
            passwordToggle.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
          }
          if (selectionEnd >= 0) {
            passwordToggle.editText.setSelection(selectionEnd);
          }
          passwordToggle.refreshState();
        }
      }
      case 15 -> {
        final GroupFragment groupFragment = (GroupFragment) target;
        groupFragment.getClass();
        NavHostFragment.findNavController(groupFragment).popBackStack();
      }
      case 16 -> ((MaterialSwitch) target).toggle();
      case 17 -> {
        final ChallengesFragment challengesFragment = (ChallengesFragment) target;
        // Uses the parent fragment's navigation controller, not the challenges fragment's own;
        // requireParentFragment throws if there is no parent.
        NavController navController = NavHostFragment.findNavController(challengesFragment.requireParentFragment());
        navController.popBackStack(R.id.matchesFragment, false);
      }
      case 18 -> {
        InboxFragment inboxFragment = (InboxFragment) target;
        inboxFragment.getClass();
        NavHostFragment.findNavController(inboxFragment).popBackStack();
      }
      case 20 -> {
        SettingsFragment settingsFragment = (SettingsFragment) target;
        settingsFragment.getClass();
        NavHostFragment.findNavController(settingsFragment).popBackStack();
      }
      case 21 -> ((PlayerRunnable) target).run();
      // Default covers every kind above 21 as well as negative kinds, so the target must then be a
      // PlayersFragment.
      default -> {
        final PlayersFragment playersFragment = (PlayersFragment) target;
        PlayerFilter filter = playersFragment.filter;
        PlayersFragmentRenderer renderer = new PlayersFragmentRenderer(playersFragment);
        PlayerSettingsFragment settingsDialog = new PlayerSettingsFragment();
        filter.getClass();
        // The dialog gets a new PlayerFilter whose list is a fresh ArrayList copy, so adding or
        // removing entries there leaves the fragment's filter list unchanged. The String and
        // Integer fields are immutable, so sharing them does not link the two.
        PlayerFilter filterCopy = new PlayerFilter(2);
        filterCopy.name = filter.name;
        filterCopy.ratingFrom = filter.ratingFrom;
        filterCopy.ratingTo = filter.ratingTo;
        filterCopy.districtId = filter.districtId;
        filterCopy.clubId = filter.clubId;
        filterCopy.slots = new ArrayList(filter.slots);
        settingsDialog.filter = filterCopy;
        settingsDialog.playersHost = renderer;
        settingsDialog.show(playersFragment.getParentFragmentManager(), "filters");
      }
    }
  }
}
