/*
 * Click handler for choices and confirmations across several screens, selecting behaviour by kind
 * and casting first, second and holder to what that kind expects. A kind may set a fragment field
 * and toggle a view's visibility, open a dialog, post a request through ApiClient, or navigate.
 * The two constructors place their arguments in different slots, so which object becomes holder
 * depends on the overload chosen.
 */
package app.ui.listeners;

import app.actions.RestartBotLoginAction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import app.booking.BookingFragment;
import app.booking.ClubListAdapter;
import app.booking.ClubPickerFragment;
import app.booking2.PlayerCallFragment;
import app.challenge.ui.ScoreDialogFragment;
import app.challenge.ui.ChallengeTimeCallback;
import app.challenge.ui.ChallengesFragment;
import app.challenge.ui.ConfirmCallback;
import app.network2.ApiClient;
import app.network2.DataRepository;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.timepicker.MaterialTimePicker;

import okhttp3.HttpUrl;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import app.util.ViewUtils;

import java.util.ArrayList;

import session.Session;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Catalog;
import ru.brarodex.app.data.model.Challenge;
import ru.brarodex.app.data.model.City;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.data.model.Player;
import ru.brarodex.app.ui.auth.PhoneLoginFragment;
import ru.brarodex.app.ui.common.CityPickFragment;
import ru.brarodex.app.ui.games.GroupEditFragment;
import ru.brarodex.app.ui.me.ProfileEditFragment;

public final class ChoiceClickListener implements View.OnClickListener {

  public final int kind;
  public final Object first;
  public final Object second;
  public final Object holder;

  // Here the TextView comes last and is kept as the holder.
  public ChoiceClickListener(Object first, Object second, TextView holder, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.holder = holder;
  }

  /**
   * Java picks the constructor above whenever the third argument's static type is TextView. A
   * TextView passed third therefore becomes holder, never second, through this overload.
   */
  public ChoiceClickListener(Object holder, Object first, Object second, int kind) {
    this.kind = kind;
    this.holder = holder;
    this.first = first;
    this.second = second;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0 -> {
        final TextView messageView = (TextView) holder;
        // Hides the message, calls Session.setPendingLogin(null, 0L), sets the "open" flag that
        // BotStartCallback.onSuccess reads and removes, then runs the callback.
        messageView.setVisibility(View.GONE);
        Session.setPendingLogin(null, 0L);
        ((Bundle) first).putBoolean("open", true);
        ((RestartBotLoginAction) second).run();
      }
      case 1 -> {
        Generic.PhoneStart phoneStart = (Generic.PhoneStart) second;
        PhoneConfirmHandler confirmHandler = (PhoneConfirmHandler) first;
        confirmHandler.getClass();
        // ACTION_DIAL opens the dialer with the number filled in. If no activity can handle it,
        // the RuntimeException is caught and the formatted number is shown in the holder for
        // manual dialing.
        try {
          confirmHandler.host.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:+" + phoneStart.confirmNumber)));
        } catch (RuntimeException e) {
          String message = "Наберите номер вручную: " + PhoneLoginFragment.formatPhone(phoneStart.confirmNumber);
          ((TextView)holder).setText(message);
          ((TextView)holder).setVisibility(View.VISIBLE);
        }
      }
      case 2 -> {
        final CityPickFragment cityPickFragment = (CityPickFragment) holder;
        cityPickFragment.getClass();
        ViewUtils.hideKeyboard((View)first);
        Generic.Place place = (Generic.Place) second;
        Bundle args = null;
        // A "town" place becomes the current city, onboarding is marked done, and navigation moves
        // on, with the district put in the arguments only when it is non-null. Any other kind goes
        // through selectCity instead.
        if ("town".equals(place.kind)) {
          DataRepository repository = DataRepository.instance;
          repository.setCity(place.slug, null);
          Session.prefs.edit().putBoolean("onboarded", true).apply();
          args = new Bundle();
          Integer districtRef = place.districtId;
          if (districtRef != null) {
            args.putInt("district", districtRef);
          }
          NavOptions options = new NavOptions.Builder().setPopUpTo(R.id.mobile_navigation, true).build();
          NavController navController = NavHostFragment.findNavController(cityPickFragment);
          navController.navigate(R.id.myChallengesFragment, args, options);
        } else {
          // Only "lite" places get a City built from the place's fields, with label falling back
          // to name when null; any other kind passes a null City.
          City liteCity = null;
          boolean isLite = "lite".equals(place.kind);
          if (isLite) {
            liteCity = new City();
            liteCity.slug = place.slug;
            String label = liteCity.name = place.name;
            if ((place.label == null)) {
              label = place.name;
            } else {
              label = place.label;
            }
            liteCity.label = label;
            liteCity.region = place.region;
            liteCity.isLite = true;
            liteCity.namePrep = place.namePrep;
            liteCity.timezone = place.timezone;
            liteCity.districtNoun = place.districtNoun;
            liteCity.lat = place.lat;
            liteCity.lng = place.lng;
          }
          cityPickFragment.selectCity(place.slug, liteCity);
        }
      }
      case 3 -> {
        ClubListAdapter clubListAdapter = (ClubListAdapter) holder;
        clubListAdapter.getClass();
        // The club is assigned before updateClubView and updateSummary run, so both see the new value; the
        // picker's dismiss is called last.
        ViewUtils.hideKeyboard((EditText)first);
        ClubPickerFragment pickerFragment = clubListAdapter.fragment;
        GroupEditFragment groupEditFragment = pickerFragment.target.fragment;
        groupEditFragment.club = (Catalog.ClubBrief) second;
        groupEditFragment.updateClubView();
        groupEditFragment.updateSummary();
        pickerFragment.dismiss();
      }
      case 4 -> {
        final BookingFragment bookingFragment = (BookingFragment) holder;
        bookingFragment.getClass();
        // Only the first element is used, so an empty array throws ArrayIndexOutOfBoundsException.
        // The custom input stays visible only while the value is "custom".
        String[] values = (String[]) first;
        String option = values[0];
        bookingFragment.levelKey = option;
        boolean visible = "custom".equals(bookingFragment.levelKey);
        View customView = (View) second;
        ViewUtils.setVisible(customView, visible);
      }
      case 5 -> {
        ChallengesFragment challengesFragment = (ChallengesFragment) holder;
        challengesFragment.getClass();
        ChallengeTimeCallback okListener = new ChallengeTimeCallback(challengesFragment);
        // The dialog receives the player, the challenge id as otherTimeId, and a
        // ChallengeTimeCallback bound to the challenges fragment as its OK listener; it is shown
        // under tag "counter".
        PlayerCallFragment callDialog = new PlayerCallFragment();
        callDialog.player = (Player) first;
        callDialog.okListener = okListener;
        callDialog.otherTimeId = ((Challenge) second).id;
        callDialog.show(challengesFragment.getParentFragmentManager(), "counter");
      }
      case 6 -> {
        ScoreDialogFragment scoreDialog = (ScoreDialogFragment) first;
        scoreDialog.getClass();
        MaterialButton sendButton = (MaterialButton) second;
        // The button is disabled and the error text hidden before posting; ConfirmCallback
        // receives both views.
        sendButton.setEnabled(false);
        TextView errorView = (TextView) holder;
        errorView.setVisibility(View.GONE);
        ArrayList<Challenge.Game> games = new ArrayList<>();
        // Each int[] must hold at least two values. For example, [6, 4] and [3, 6] become two Game
        // objects, posted as games together with action "score".
        for (int[] game : scoreDialog.games) {
          games.add(new Challenge.Game(game[0], game[1]));
        }
        ApiClient client = ApiClient.instance;
        HttpUrl url = client.newRequest("/challenges/" + scoreDialog.challenge.id).build();
        client.post(url, ApiClient.paramsOf("action", "score", "games", games), Generic.Ok.class, new ConfirmCallback(scoreDialog, scoreDialog, sendButton, errorView));
      }
      case 7 -> {
        final ProfileEditFragment profileEditFragment = (ProfileEditFragment) holder;
        profileEditFragment.getClass();
        String[] values = (String[]) first;
        String option = values[0];
        profileEditFragment.searchScope = option;
        View scopeRow = (View) second;
        View customInput = scopeRow.findViewById(R.id.customWrap);
        boolean visible = "custom".equals(profileEditFragment.searchScope);
        ViewUtils.setVisible(customInput, visible);
      }
      default -> {
        final PlayerCallFragment callFragment = (PlayerCallFragment) holder;
        callFragment.getClass();
        MaterialTimePicker timePicker = (MaterialTimePicker) first;
        // The hour is reduced modulo 24 and both values are zero-padded to two digits, so 25 and 7 give
        // "01:07".
        int hour = timePicker.getHour() % 24;
        String selectedTime = String.format("%02d:%02d", hour, timePicker.getMinute());
        callFragment.selectedTime = selectedTime;
        Chip chip = (Chip) second;
        chip.setText(callFragment.selectedTime);
        chip.setChecked(true);
      }
    }
  }
}
