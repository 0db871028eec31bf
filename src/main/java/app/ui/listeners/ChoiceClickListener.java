/*
 * Click handler for choices and confirmations across several screens, selecting behaviour by kind
 * and casting first, second and holder to what that kind expects. A kind may set a fragment field
 * and toggle a view's visibility, open a dialog, post a request through ApiClient, or navigate.
 * The two constructors place their arguments in different slots, so which object becomes holder
 * depends on the overload chosen.
 */
package app.ui.listeners;

import app.actions.FatalErrorAction;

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

import okhttp3.HttpUrl;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import app.util.ViewUtils;

import java.util.ArrayList;

import session.Session;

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
  public ChoiceClickListener(Object a, Object b, TextView t, int i) {
    this.kind = i;
    this.first = a;
    this.second = b;
    this.holder = t;
  }

  /**
   * Java picks the constructor above whenever the third argument's static type is TextView. A
   * TextView passed third therefore becomes holder, never second, through this overload.
   */
  public ChoiceClickListener(Object v, Object w, Object u, int i) {
    this.kind = i;
    this.holder = v;
    this.first = w;
    this.second = u;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0 -> {
        final TextView t = (TextView) holder;
        // Hides the message, calls Session.saveState(null, 0L), sets the "open" flag that
        // BotStartCallback.onSuccess reads and removes, then runs the callback.
        t.setVisibility(View.GONE);
        Session.saveState(null, 0L);
        ((Bundle) first).putBoolean("open", true);
        ((FatalErrorAction) second).run();
      }
      case 1 -> {
        Generic.PhoneStart link = (Generic.PhoneStart) second;
        PhoneConfirmHandler a = (PhoneConfirmHandler) first;
        a.getClass();
        // ACTION_DIAL opens the dialer with the number filled in. If no activity can handle it,
        // the RuntimeException is caught and the formatted number is shown in the holder for
        // manual dialing.
        try {
          a.host.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:+" + link.confirmNumber)));
        } catch (RuntimeException e) {
          String message = "Наберите номер вручную: " + PhoneLoginFragment.formatPhone(link.confirmNumber);
          ((TextView)holder).setText(message);
          ((TextView)holder).setVisibility(View.VISIBLE);
        }
      }
      case 2 -> {
        final CityPickFragment cpf = (CityPickFragment) holder;
        cpf.getClass();
        ViewUtils.hideKeyboard((View)first);
        Generic.Place city1 = (Generic.Place) second;
        Bundle args = null;
        // A "town" place becomes the current city, onboarding is marked done, and navigation moves
        // on, with the district put in the arguments only when it is non-null. Any other kind goes
        // through selectCity instead.
        if ("town".equals(city1.kind)) {
          DataRepository mig1 = DataRepository.instance;
          mig1.setCity(city1.slug, null);
          Session.prefs.edit().putBoolean("onboarded", true).apply();
          args = new Bundle();
          Integer districtRef = city1.districtId;
          if (districtRef != null) {
            args.putInt("district", districtRef);
          }
          NavOptions options = new NavOptions.Builder().setPopUpTo(2131296793, true).build();
          NavController navigator = NavHostFragment.findNavController(cpf);
          navigator.navigate(2131296451, args, options);
        } else {
          // Only "lite" places get a City built from the place's fields, with label falling back
          // to name when null; any other kind passes a null City.
          Generic.Place place = city1;
          City placeLite = null;
          boolean isLite = "lite".equals(place.kind);
          if (isLite) {
            placeLite = new City();
            placeLite.slug = place.slug;
            String label = placeLite.name = place.name;
            if ((place.label == null)) {
              label = place.name;
            } else {
              label = place.label;
            }
            placeLite.label = label;
            placeLite.region = place.region;
            placeLite.isLite = true;
            placeLite.namePrep = place.namePrep;
            placeLite.timezone = place.timezone;
            placeLite.districtNoun = place.districtNoun;
            placeLite.lat = place.lat;
            placeLite.lng = place.lng;
          }
          cpf.selectCity(city1.slug, placeLite);
        }
      }
      case 3 -> {
        ClubListAdapter al = (ClubListAdapter) holder;
        al.getClass();
        // The club is assigned before updateClubView and updateSummary run, so both see the new value; the
        // picker's dismiss is called last.
        ViewUtils.hideKeyboard((EditText)first);
        ClubPickerFragment fragment = al.fragment;
        GroupEditFragment gef = fragment.target.fragment;
        gef.club = (Catalog.ClubBrief) second;
        gef.updateClubView();
        gef.updateSummary();
        fragment.dismiss();
      }
      case 4 -> {
        final BookingFragment market = (BookingFragment) holder;
        market.getClass();
        // Only the first element is used, so an empty array throws ArrayIndexOutOfBoundsException.
        // The custom input stays visible only while the value is "custom".
        String[] vals = (String[]) first;
        String option = vals[0];
        market.levelKey = option;
        boolean visible = "custom".equals(market.levelKey);
        View customView = (View) second;
        ViewUtils.setVisible(customView, visible);
      }
      case 5 -> {
        ChallengesFragment market3 = (ChallengesFragment) holder;
        market3.getClass();
        ChallengeTimeCallback timepressed = new ChallengeTimeCallback(market3);
        // The dialog receives the player, the challenge id as otherTimeId, and a
        // ChallengeTimeCallback bound to the challenges fragment as its OK listener; it is shown
        // under tag "counter".
        PlayerCallFragment cqdf = new PlayerCallFragment();
        cqdf.player = (Player) first;
        cqdf.okListener = timepressed;
        cqdf.otherTimeId = ((Challenge) second).id;
        cqdf.show(market3.getParentFragmentManager(), "counter");
      }
      case 6 -> {
        ScoreDialogFragment cfrag = (ScoreDialogFragment) first;
        cfrag.getClass();
        MaterialButton sb = (MaterialButton) second;
        // The button is disabled and the error text hidden before posting; ConfirmCallback
        // receives both views.
        sb.setEnabled(false);
        TextView tv = (TextView) holder;
        tv.setVisibility(View.GONE);
        ArrayList<Challenge.Game> gms = new ArrayList<>();
        // Each int[] must hold at least two values. For example, [6, 4] and [3, 6] become two Game
        // objects, posted as games together with action "score".
        for (int[] game : (ArrayList<int[]>) cfrag.games) {
          gms.add(new Challenge.Game(game[0], game[1]));
        }
        ApiClient mig = ApiClient.instance;
        HttpUrl builder0 = mig.newRequest("/challenges/" + cfrag.challenge.id).build();
        mig.post(builder0, ApiClient.paramsOf("action", "score", "games", gms), Generic.Ok.class, new ConfirmCallback(cfrag, cfrag, sb, tv));
      }
      case 7 -> {
        final ProfileEditFragment fragment2 = (ProfileEditFragment) holder;
        fragment2.getClass();
        String[] vals2 = (String[]) first;
        String option2 = vals2[0];
        fragment2.searchScope = option2;
        View view2 = (View) second;
        View edit = view2.findViewById(2131296969);
        boolean visible2 = "custom".equals(fragment2.searchScope);
        ViewUtils.setVisible(edit, visible2);
      }
      default -> {
        final PlayerCallFragment frag = (PlayerCallFragment) holder;
        frag.getClass();
        com.google.android.material.timepicker.MaterialTimePicker picker1 = (com.google.android.material.timepicker.MaterialTimePicker) first;
        // The hour is reduced modulo 24 and both values are zero-padded to two digits, so 25 and 7 give
        // "01:07".
        int count = picker1.getHour() % 24;
        Object ragethreefour = Integer.valueOf(count);
        Object firstunboxed = ragethreefour;
        int firstunboxedunboxed = (int) firstunboxed;
        int secondunboxed = picker1.getMinute();
        Object[] formatargs = { firstunboxedunboxed, secondunboxed };
        String selectedTime = String.format("%02d:%02d", formatargs);
        frag.selectedTime = selectedTime;
        Chip chip = (Chip) second;
        chip.setText(frag.selectedTime);
        chip.setChecked(true);
      }
    }
  }
}
