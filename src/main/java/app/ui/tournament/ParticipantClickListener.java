/*
 * Handles clicks on a participant entry of the tournament screen. Mode 0 asks whether a row
 * without an account belongs to the user and hands a confirmation to DialogClickListener. Any
 * other mode navigates to a destination, passing the participant's profileId under the key id.
 */
package app.ui.tournament;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import alert.AlertParams;
import app.booking.DialogClickListener;
import dialog.DialogBuilder;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Tournament;
import ru.brarodex.app.ui.tournaments.TournamentFragment;

public final class ParticipantClickListener implements View.OnClickListener {
   public final int mode;
   public final TournamentFragment fragment;
   public final Tournament.Participant participant;

   public ParticipantClickListener(TournamentFragment fragment, Tournament.Participant participant, int mode) {
      this.mode = mode;
      this.fragment = fragment;
      this.participant = participant;
   }

   @Override
   public final void onClick(View view) {
      TournamentFragment target;
      switch(this.mode) {
      case 0:
         // Offer to claim a participant row that has no account
         target = this.fragment;
         DialogBuilder builder = new DialogBuilder(target.requireContext());
         AlertParams params = builder.params;
         params.title = "Это вы?";
         StringBuilder message = new StringBuilder("Строка «");
         Tournament.Participant participant = this.participant;
         message.append(participant.name);
         // The message quotes the participant's name and says the organiser confirms the claim
         // before the result joins the user's profile.
         message.append("» без аккаунта. Если это вы, организатор подтвердит, и результат с рейтингом Отскока появится в вашей анкете.");
         params.message = message.toString();
         // Only the positive button acts, passing the fragment and participant to
         // DialogClickListener in mode 3; the negative button gets no listener here.
         builder.setPositiveButton("Это я", new DialogClickListener(target, participant, 3));
         params.negativeButtonText = "Нет";
         builder.show();
         break;
      // Mode 1 and the default branch do the same navigation.
      case 1:
         target = this.fragment;
         Bundle args = new Bundle();
         args.putInt("id", this.participant.profileId);
         NavHostFragment.findNavController(target).navigate(R.id.playerFragment, args, null);
         break;
      default:
         target = this.fragment;
         Bundle profileArgs = new Bundle();
         profileArgs.putInt("id", this.participant.profileId);
         NavHostFragment.findNavController(target).navigate(R.id.playerFragment, profileArgs, null);
      }

   }
}
