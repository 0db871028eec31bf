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
  public ActionClickListener(Object a, int i) {
    this.kind = i;
    this.target = a;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      // Kinds 0, 2, 3, 15, 18 and 20 do the same thing for different fragment types. getClass
      // throws NullPointerException on a null target; otherwise the fragment's navigation
      // controller goes back one step.
      case 0 -> {
        BotLoginFragment navcontroller1 = (BotLoginFragment) target;
        navcontroller1.getClass();
        NavHostFragment.findNavController(navcontroller1).popBackStack();
      }
      case 1 -> ((Runnable) target).run();
      case 2 -> {
        EmailLoginFragment navcontroller = (EmailLoginFragment) target;
        navcontroller.getClass();
        NavHostFragment.findNavController(navcontroller).popBackStack();
      }
      case 3 -> {
        PhoneLoginFragment navcontroller2 = (PhoneLoginFragment) target;
        navcontroller2.getClass();
        NavHostFragment.findNavController(navcontroller2).popBackStack();
      }
      case 4 -> ((Runnable) target).run();
      // The club id comes from the fragment's slug and the name from the launcher's club; the
      // dialog is shown under tag "book" in the fragment's parent fragment manager.
      case 5 -> {
        ClubListener ctac = (ClubListener) target;
        final ClubFragment market1 = ctac.fragment;
        String marketId = market1.slug;
        String marketName = ctac.club.name;
        BookingFragment dc0 = new BookingFragment();
        dc0.clubId = marketId;
        dc0.clubName = marketName;
        dc0.show(market1.getParentFragmentManager(), "book");
      }
      // The picker receives list items built from the filter dialog's clubs, its districtId as the
      // preselection, and a DispatchCallback of kind 11 bound to the dialog. It is shown in the
      // dialog's child fragment manager.
      case 6 -> {
        ClubFilterDialogFragment t3 = (ClubFilterDialogFragment) target;
        ArrayList clubs = t3.clubs;
        ArrayList items = ClubsFragment.buildListItems(clubs);
        Integer id = t3.districtId;
        String marketType = DataRepository.instance.getDistrictNoun();
        DispatchAdapter onSelect = new DispatchAdapter(t3, 11);
        DistrictPickerFragment i1 = new DistrictPickerFragment();
        i1.items = items;
        i1.selectedId = id;
        i1.onSelect = onSelect;
        i1.districtNoun = marketType;
        i1.show(t3.getChildFragmentManager(), "district");
      }
      case 7 -> {
        final ClubsFragment market = (ClubsFragment) target;
        ArrayList allClubs = market.clubs;
        // With no clubs loaded, the click does nothing. Selected filters are added element by
        // element into the dialog's selectedTags rather than handing over the fragment's set; the
        // other values are passed as references.
        if (!allClubs.isEmpty()) {
          String query1 = market.query;
          Integer districtId1 = market.districtId;
          HashSet selectedTags = market.selectedFilters;
          String sortKey1 = market.sortKey;
          ClubsViewCallbacks holder = new ClubsViewCallbacks(market);
          ClubFilterDialogFragment resFilterDialog = new ClubFilterDialogFragment();
          resFilterDialog.clubs = allClubs;
          resFilterDialog.query = query1;
          resFilterDialog.districtId = districtId1;
          resFilterDialog.selectedTags.addAll(selectedTags);
          resFilterDialog.sortKey = sortKey1;
          resFilterDialog.clubsHolder = holder;
          resFilterDialog.show(market.getParentFragmentManager(), "club_filters");
        }
      }
      case 8 -> ((Runnable) target).run();
      case 9 -> ((DistrictPickerFragment) target).dismiss();
      case 10 -> ((BookingFragment) target).dismiss();
      case 11 -> ((ClubActionRunnable) target).run();
      case 12 -> {
        ClearTextIcon t1 = (ClearTextIcon) target;
        // Nothing happens without an attached editText. A null Editable skips the clear but still
        // refreshes the icon state.
        if (t1.editText != null) {
          Editable t1Text = t1.editText.getText();
          if (t1Text != null) t1Text.clear();
          t1.refreshState();
        }
      }
      case 13 -> ((DropdownIcon) target).handleClick();
      case 14 -> {
        PasswordToggleIcon t2 = (PasswordToggleIcon) target;
        if (t2.textView != null) {
          // The selection end is read before switching between masked and plain text and is
          // restored afterwards. A negative value, returned when there is no selection, is not
          // restored.
          int t2Pos = t2.textView.getSelectionEnd();
          if ((t2.textView != null) && (t2.textView.getTransformationMethod() instanceof PasswordTransformationMethod)) {
            t2.textView.setTransformationMethod(null);
          } else {
            t2.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
          }
          if (t2Pos >= 0) {
            t2.textView.setSelection(t2Pos);
          }
          t2.refreshState();
        }
      }
      case 15 -> {
        final GroupFragment market3 = (GroupFragment) target;
        market3.getClass();
        NavHostFragment.findNavController(market3).popBackStack();
      }
      case 16 -> ((MaterialSwitch) target).toggle();
      case 17 -> {
        final ChallengesFragment market5 = (ChallengesFragment) target;
        // Uses the parent fragment's navigation controller, not the challenges fragment's own;
        // requireParentFragment throws if there is no parent.
        NavController slot5 = NavHostFragment.findNavController(market5.requireParentFragment());
        slot5.popBackStack(2131296877, false);
      }
      case 18 -> {
        InboxFragment inboxFragment = (InboxFragment) target;
        inboxFragment.getClass();
        NavHostFragment.findNavController(inboxFragment).popBackStack();
      }
      case 20 -> {
        SettingsFragment navcontroller10 = (SettingsFragment) target;
        navcontroller10.getClass();
        NavHostFragment.findNavController(navcontroller10).popBackStack();
      }
      case 21 -> ((PlayerRunnable) target).run();
      // Default covers every kind above 21 as well as negative kinds, so the target must then be a
      // PlayersFragment.
      default -> {
        final PlayersFragment contact6 = (PlayersFragment) target;
        PlayerFilter hr6 = contact6.filter;
        PlayersFragmentRenderer hadapter = new PlayersFragmentRenderer(contact6);
        PlayerSettingsFragment pdf = new PlayerSettingsFragment();
        hr6.getClass();
        // The dialog gets a new StateHolder whose list is a fresh ArrayList copy, so adding or
        // removing entries there leaves the fragment's filterState list unchanged. The String and
        // Integer fields are immutable, so sharing them does not link the two.
        PlayerFilter hr63 = new PlayerFilter(2);
        hr63.name = ((String) hr6.name);
        hr63.ratingFrom = (Integer) hr6.ratingFrom;
        hr63.ratingTo = (Integer) hr6.ratingTo;
        hr63.districtId = (Integer) hr6.districtId;
        hr63.clubId = (Integer) hr6.clubId;
        hr63.slots = new ArrayList(((ArrayList<?>) hr6.slots));
        pdf.profile = hr63;
        pdf.playersHost = hadapter;
        pdf.show(contact6.getParentFragmentManager(), "filters");
      }
    }
  }
}
