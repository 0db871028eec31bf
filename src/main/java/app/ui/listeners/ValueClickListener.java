/*
 * Routes clicks from many screens through one View.OnClickListener: the int kind picks a branch,
 * and owner and value carry that branch's objects, cast to the types the branch expects. Most
 * branches hand off at once to a fragment, adapter or helper, by passing a bundle holding a slug
 * or numeric id on to navigation, opening or sharing a link, or storing a value and rebuilding the
 * views that show it. A few branches do more work in place. Kind 0 builds the login-method
 * dropdown, whose rows click through OptionClickListener and whose closing is handled by
 * DropdownDismissListener. Kind 18 builds a date picker, kind 21 posts a chat message and kind 22
 * builds the chat menu. Every branch casts without checking, so the owner and value a creator
 * supplies must match the kind.
 */
package app.ui.listeners;

import app.booking.BookingFragment;
import app.booking.DatePickedListener;
import app.challenge.ui.ChallengesFragment;
import app.challenge.ui.ChatMenuListener;
import app.challenge.ui.ConversationsFragment;
import app.challenge.ui.SendMessageCallback;
import app.clubs.ClubAdapter;
import app.clubs.ClubFilterDialogFragment;
import clubs.ItemController;
import clubs.ItemEvent;
import clubs.ItemHolder;
import app.clubs.ClubListener;
import app.core.TextFormat;
import app.fonts.FontLoader;
import app.booking2.MatchAdapter;
import app.network2.ApiClient;
import app.ui.tournament.TournamentRowListener;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;

import app.util.ViewUtils;

import java.time.LocalDate;
import java.util.Iterator;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Bootstrap;
import ru.brarodex.app.data.model.City;
import ru.brarodex.app.data.model.Club;
import ru.brarodex.app.data.model.ClubCard;
import ru.brarodex.app.data.model.ClubPage;
import ru.brarodex.app.data.model.Conversation;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.data.model.GroupPage;
import ru.brarodex.app.data.model.Home;
import ru.brarodex.app.data.model.Me;
import ru.brarodex.app.data.model.Player;
import ru.brarodex.app.data.model.TournamentRow;
import ru.brarodex.app.ui.auth.LoginFragment;
import ru.brarodex.app.ui.clubs.ClubFragment;
import ru.brarodex.app.ui.clubs.ClubsFragment;
import ru.brarodex.app.ui.clubs.ClubsMapFragment;
import ru.brarodex.app.ui.common.CityPickFragment;
import ru.brarodex.app.ui.games.GroupEditFragment;
import ru.brarodex.app.ui.games.GroupFragment;
import ru.brarodex.app.ui.inbox.ChatFragment;
import ru.brarodex.app.ui.me.MeFragment;
import ru.brarodex.app.ui.me.ProfileEditFragment;

/**
 * All three fields are final, so each instance stays bound to one branch and the same two objects,
 * and every click repeats the same action.
 */
public final class ValueClickListener implements View.OnClickListener {
    /**
     * Branch selector for onClick. Values 0 to 28 have their own case, and any other value,
     * including a negative one, runs the default MatchAdapter branch.
     */
    public final int kind;
    /**
     * Second object of the branch, such as a Club, a URL string, an EditText, a LocalDate or a
     * View; its type depends on kind.
     */
    public final Object value;
    /**
     * First object of the branch, usually the fragment or adapter that acts on value; for kinds 7
     * and 23 it is a string and for kind 19 an EditText.
     */
    public final Object owner;

    /**
     * Arguments run owner, kind, value, unlike OptionClickListener, whose constructor takes owner,
     * position, kind.
     */
    public ValueClickListener(Object owner, int kind, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    /**
     * Shortcut for kind 23: the text becomes owner and the view becomes value, so a click later
     * fills that view's R.id.addText field with the text.
     */
    public ValueClickListener(View view, String text) {
        kind = 23;
        this.value = view;
        this.owner = text;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // Builds and shows the login-method dropdown under the clicked view. The fragment
                // keeps the PopupWindow in its popup field so that OptionClickListener can dismiss
                // it after a choice.
                LoginFragment loginFragment = (LoginFragment) owner;
                View anchor = (View) value;
                // The chevron is looked up in the fragment's own view, not in the clicked view; it
                // is turned here and turned back by DropdownDismissListener.
                ImageView chevron = loginFragment.requireView().findViewById(R.id.auth_method_chevron);
                LinearLayout list = new LinearLayout(loginFragment.requireContext());
                list.setOrientation(LinearLayout.VERTICAL);
                list.setBackgroundResource(R.drawable.bg_surface_raised);
                // One value, 6 dp converted by ViewUtils.dp, pads all four sides of the list
                // container.
                int padding = ViewUtils.dp(loginFragment.requireContext(), 6.0f);
                list.setPadding(padding, padding, padding, padding);
                list.setElevation(ViewUtils.dp(loginFragment.requireContext(), 12.0f));
                // Width is the anchor's width less 12 dp, height -2 is WRAP_CONTENT, and true
                // makes the popup focusable. With the 12 dp x offset used below, the list ends at
                // the anchor's right edge: for a 300 px anchor where 12 dp is 36 px, the popup is
                // 264 px wide and spans 36 to 300.
                loginFragment.popup = new PopupWindow(list, anchor.getWidth() - ViewUtils.dp(loginFragment.requireContext(), 12.0f), -2, true);
                // A fully transparent ColorDrawable (color 0) is the window background, so the
                // visible surface is the container's bg_surface_raised.
                loginFragment.popup.setBackgroundDrawable(new ColorDrawable(0));
                loginFragment.popup.setElevation(ViewUtils.dp(loginFragment.requireContext(), 12.0f));
                loginFragment.popup.setOnDismissListener(new DropdownDismissListener(chevron));
                // One row per entry of availableMethods, in that collection's order. Each entry is
                // an index into both methodIcons and methodTable.
                Iterator it = loginFragment.availableMethods.iterator();
                while (it.hasNext()) {
                    int method = ((Integer) it.next()).intValue();
                    // Only the row whose index equals the fragment's selected value gets the
                    // selected state, primary color, semibold font and trailing check icon. Every
                    // other row uses the secondary color and medium font.
                    boolean isSelected = method == loginFragment.selected;
                    LinearLayout row = new LinearLayout(loginFragment.requireContext());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    // Gravity 16 is Gravity.CENTER_VERTICAL, which centres icon, label and check
                    // mark in the 48 dp tall row.
                    row.setGravity(16);
                    row.setBackgroundResource(R.drawable.bg_option_row);
                    row.setSelected(isSelected);
                    row.setMinimumHeight(ViewUtils.dp(loginFragment.requireContext(), 48.0f));
                    row.setPadding(ViewUtils.dp(loginFragment.requireContext(), 14.0f), 0, ViewUtils.dp(loginFragment.requireContext(), 12.0f), 0);
                    int color = loginFragment.requireContext().getColor(isSelected ? R.color.text_primary : R.color.text_secondary);
                    ImageView icon = new ImageView(loginFragment.requireContext());
                    icon.setImageResource(LoginFragment.methodIcons[method]);
                    icon.setColorFilter(color);
                    row.addView(icon, new LinearLayout.LayoutParams(ViewUtils.dp(loginFragment.requireContext(), 22.0f), ViewUtils.dp(loginFragment.requireContext(), 22.0f)));
                    TextView label = new TextView(loginFragment.requireContext());
                    // Column 1 of methodTable is the label shown here; column 0 is the key that
                    // OptionClickListener saves.
                    label.setText(LoginFragment.methodTable[method][1]);
                    label.setTextAppearance(R.style.TextAppearance_Brarodex_Body);
                    label.setTypeface(FontLoader.load(loginFragment.requireContext(), isSelected ? R.font.manrope_semibold : R.font.manrope_medium));
                    label.setTextColor(color);
                    // Width 0 with weight 1 gives the label all the space left between the 22 dp
                    // icon and the optional 20 dp check mark.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    layoutParams.setMarginStart(ViewUtils.dp(loginFragment.requireContext(), 14.0f));
                    row.addView(label, layoutParams);
                    if (isSelected) {
                        ImageView checkMark = new ImageView(loginFragment.requireContext());
                        checkMark.setImageResource(R.drawable.ic_check);
                        checkMark.setColorFilter(color);
                        row.addView(checkMark, new LinearLayout.LayoutParams(ViewUtils.dp(loginFragment.requireContext(), 20.0f), ViewUtils.dp(loginFragment.requireContext(), 20.0f)));
                    }
                    // Screen readers get the label, plus the fixed suffix on the selected row; the
                    // check icon itself is given no description.
                    row.setContentDescription(LoginFragment.methodTable[method][1] + (isSelected ? ", выбрано" : ""));
                    // Kind 0 of OptionClickListener, with the method index as position. That
                    // branch stores the choice, dismisses this popup and refreshes the fragment's
                    // texts.
                    row.setOnClickListener(new OptionClickListener(loginFragment, method, 0));
                    // Each row spans the full popup width.
                    list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                // The half turn lasts 160 ms, the same duration DropdownDismissListener uses to
                // turn it back.
                chevron.animate().rotation(180.0f).setDuration(160L).start();
                // Offsets are 12 dp right and 8 dp down from the anchor's bottom-left corner.
                loginFragment.popup.showAsDropDown(anchor, ViewUtils.dp(loginFragment.requireContext(), 12.0f), ViewUtils.dp(loginFragment.requireContext(), 8.0f));
                return;
            case 1:
                ((PhoneSubmitConsumer) owner).accept((String) value);
                return;
            case 2:
                ((PhoneSubmitConsumer) owner).accept((String) ((View) value).getTag());
                return;
            case 3:
                // The fragment is reached through the adapter's listener, so that listener and its
                // fragment must be set before clicks arrive.
                ClubsFragment clubsFragment = ((ClubAdapter) owner).listener.fragment;
                Club club = (Club) value;
                clubsFragment.getClass();
                Bundle bundle = new Bundle();
                // The destination gets only the club's slug, under the key "slug"; kinds 9 and 10
                // use the same key for R.id.clubFragment.
                bundle.putString("slug", club.slug);
                NavHostFragment.findNavController(clubsFragment).navigate(R.id.clubFragment, bundle, null);
                return;
            case 4:
                ClubCard.Coach coach = (ClubCard.Coach) value;
                ((ClubListener) owner).showSignup(coach.signup, coach.rank);
                return;
            case 5:
                ClubFilterDialogFragment clubFilterDialogFragment = (ClubFilterDialogFragment) owner;
                String[] values = (String[]) value;
                clubFilterDialogFragment.getClass();
                // Only the first array element becomes the sort key, and nothing is redrawn here,
                // so the choice takes effect where sortKey is read later.
                clubFilterDialogFragment.sortKey = values[0];
                return;
            case 6:
                // Value is the URL string itself; the fragment only supplies the context.
                ViewUtils.openUrl(((ClubFragment) owner).requireContext(), (String) value);
                return;
            case 7:
                String link = (String) owner;
                Context context = (Context) value;
                // Here owner is the link and value the context. A link opens through openSiteLink
                // only when it starts with "http" (which also covers "https") and contains the
                // site's host name. A "tel:" link, or an http link to another host, goes to
                // openUrl.
                if (!link.startsWith("http") || !link.contains("rallyo.example")) {
                    ViewUtils.openUrl(context, link);
                    return;
                } else {
                    ViewUtils.openSiteLink(context, link);
                    return;
                }
            case 8:
                ((ClubFragment) owner).openPlayer((Player) value, 0);
                return;
            case 9:
                ClubFragment clubFragment = (ClubFragment) owner;
                ClubPage.Nearby nearby = (ClubPage.Nearby) value;
                clubFragment.getClass();
                Bundle nearbyArgs = new Bundle();
                // A nearby club opens in the same club destination as the current page, keyed by
                // its slug.
                nearbyArgs.putString("slug", nearby.slug);
                NavHostFragment.findNavController(clubFragment).navigate(R.id.clubFragment, nearbyArgs, null);
                return;
            case 10:
                ClubsMapFragment clubsMapFragment = (ClubsMapFragment) owner;
                Club mapClub = (Club) value;
                clubsMapFragment.getClass();
                Bundle mapClubArgs = new Bundle();
                // Same navigation as kind 3, started from the map screen instead of the list.
                mapClubArgs.putString("slug", mapClub.slug);
                NavHostFragment.findNavController(clubsMapFragment).navigate(R.id.clubFragment, mapClubArgs, null);
                return;
            case 11:
                ItemController itemController = ((ItemHolder) owner).controller;
                ItemEvent itemEvent = (ItemEvent) value;
                // toggle flips the event's value in the controller's selection. refresh must
                // follow so that the drawn items reflect the change.
                itemController.selection.toggle(itemEvent.value);
                itemController.refresh();
                return;
            case 12:
                CityPickFragment cityPickFragment = (CityPickFragment) owner;
                cityPickFragment.getClass();
                // Only the city's slug is passed; the second argument is always null from this
                // branch.
                cityPickFragment.selectCity(((City) value).slug, null);
                return;
            case 13:
                ((TournamentRowListener) owner).onRowClick((TournamentRow) value);
                return;
            case 14:
                GroupEditFragment groupEditFragment = (GroupEditFragment) owner;
                // The date is stored before buildDayStrip and updateSummary run, so both rebuild
                // after the change rather than before it.
                groupEditFragment.date = (LocalDate) value;
                groupEditFragment.buildDayStrip();
                groupEditFragment.updateSummary();
                return;
            case 15:
                GroupEditFragment botLinkFragment = (GroupEditFragment) owner;
                Me me = (Me) value;
                botLinkFragment.getClass();
                // With no botLink the click does nothing; otherwise the link opens with the
                // fragment's context.
                if (me.botLink != null) {
                    ViewUtils.openUrl(botLinkFragment.requireContext(), me.botLink);
                    return;
                }
                return;
            case 16:
                GroupFragment groupFragment = (GroupFragment) owner;
                GroupPage.Entry entry = (GroupPage.Entry) value;
                groupFragment.getClass();
                // The player destination gets the entry's profileId as an int under "id", the same
                // key kind 25 uses for the user's own profile.
                int profileId = entry.profileId;
                Bundle playerArgs = new Bundle();
                playerArgs.putInt("id", profileId);
                NavHostFragment.findNavController(groupFragment).navigate(R.id.playerFragment, playerArgs, null);
                return;
            case 17:
                GroupPage groupPage = ((GroupFragment) owner).page;
                String title = groupPage.title;
                String shareText = groupPage.shareText;
                // Title and share text are read from the fragment's page at click time, so page
                // must already be set; value supplies the context to share from.
                ViewUtils.share((Context) value, title, shareText);
                return;
            case 18:
                BookingFragment bookingFragment = (BookingFragment) owner;
                MaterialButton dateButton = (MaterialButton) value;
                bookingFragment.getClass();
                // Assembles a date picker from the datepicker builder classes. A constraints
                // object built from today's UTC time in milliseconds goes into the picker builder,
                // along with the fixed title and the date-picker theme overlay. The
                // finished picker gets a DatePickedListener bound to this fragment and the clicked
                // button.
                CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();
                long timeInMillis = MaterialDatePicker.todayInUtcMilliseconds();
                constraintsBuilder.setValidator(DateValidatorPointForward.from(timeInMillis));
                CalendarConstraints constraints = constraintsBuilder.build();
                MaterialDatePicker.Builder pickerBuilder = MaterialDatePicker.Builder.datePicker();
                pickerBuilder.setTitleText("Какой день");
                pickerBuilder.setCalendarConstraints(constraints);
                pickerBuilder.setTheme(R.style.ThemeOverlay_Brarodex_DatePicker);
                MaterialDatePicker picker = pickerBuilder.build();
                picker.addOnPositiveButtonClickListener(new DatePickedListener(bookingFragment, dateButton, 0));
                // The picker is attached through the parent fragment manager, not this fragment's
                // own, under the tag "date".
                picker.show(bookingFragment.getParentFragmentManager(), "date");
                return;
            case 19:
                EditText field = (EditText) owner;
                String chipText = (String) value;
                String current = TextFormat.textOf(field);
                // Appends the chip text to what is already typed, separated by ", ". An empty
                // field plus "evening" gives "evening", and "morning" plus "evening" gives
                // "morning, evening".
                field.setText(current.isEmpty() ? chipText : current + ", " + chipText);
                // Moves the cursor to the end, so further typing continues after the appended
                // part.
                field.setSelection(field.getText().length());
                return;
            case 20:
                // Opens the contact's href with the fragment's context; value must be a
                // Player.Contact.
                ViewUtils.openUrl(((ChallengesFragment) owner).requireContext(), ((Player.Contact) value).href);
                return;
            case 21:
                ChatFragment chatFragment = (ChatFragment) owner;
                EditText input = (EditText) value;
                chatFragment.getClass();
                String message = TextFormat.textOf(input);
                // An empty result from TextFormat.textOf sends nothing and leaves the input
                // enabled.
                if (message.isEmpty()) {
                    return;
                }
                // The input is disabled before the request so the same text is not sent twice.
                // Nothing in this branch enables it again; that is left to SendMessageCallback,
                // which receives the field.
                input.setEnabled(false);
                ApiClient client = ApiClient.instance;
                // Posts to a path built from the conversation id (id 42 gives
                // "/conversations/42"), with the message under "text", and expects a Generic.Ok
                // reply.
                client.post(client.newRequest("/conversations/" + chatFragment.conversationId).build(), ApiClient.paramsOf("text", message), Generic.Ok.class, new SendMessageCallback(chatFragment, chatFragment, input));
                return;
            case 22:
                ChatFragment menuChatFragment = (ChatFragment) owner;
                ImageView menuAnchor = (ImageView) value;
                menuChatFragment.getClass();
                PopupMenu popupMenu = new PopupMenu(menuChatFragment.requireContext(), menuAnchor);
                // Item 1, the player profile, is added only when the peer has a profileId. Item 2
                // is always added, so the menu never opens empty.
                if (menuChatFragment.chat.peer.profileId != null) {
                    popupMenu.getMenu().add(0, 1, 0, "Анкета игрока");
                }
                // Item 2's label depends on chat.blocked: for "me" or "both" it offers to reopen
                // the conversation, and for any other value, including null, to close it. Calling
                // equals on the literals keeps a null blocked from throwing.
                popupMenu.getMenu().add(0, 2, 1, ("me".equals(menuChatFragment.chat.blocked) || "both".equals(menuChatFragment.chat.blocked)) ? "Открыть переписку снова" : "Закрыть переписку");
                // Item ids 1 and 2 are what reach ChatMenuListener; order values 0 and 1 keep the
                // profile item above the block item.
                popupMenu.setOnMenuItemClickListener(new ChatMenuListener(menuChatFragment));
                popupMenu.show();
                return;
            case 23:
                View chatView = (View) value;
                // The field is looked up inside the stored view, so that view must contain
                // R.id.addText.
                EditText messageInput = chatView.findViewById(R.id.addText);
                String text = (String) owner;
                messageInput.setText(text);
                // The cursor goes after the inserted text; with "abc" it lands at index 3.
                messageInput.setSelection(text.length());
                ViewUtils.showKeyboard(messageInput);
                return;
            case 24:
                ConversationsFragment conversationsFragment = (ConversationsFragment) owner;
                Conversation conversation = (Conversation) value;
                conversationsFragment.getClass();
                Bundle chatArgs = new Bundle();
                chatArgs.putInt("id", conversation.id);
                // Navigation starts from the parent fragment rather than from the conversation
                // list itself, with the conversation id under "id".
                NavHostFragment.findNavController(conversationsFragment.requireParentFragment()).navigate(R.id.challengeFragment, chatArgs, null);
                return;
            case 25:
                MeFragment meFragment = (MeFragment) owner;
                Me.MyProfile myProfile = (Me.MyProfile) value;
                meFragment.getClass();
                Bundle ownProfileArgs = new Bundle();
                // Opens the player destination with the user's own profile id.
                ownProfileArgs.putInt("id", myProfile.id);
                NavHostFragment.findNavController(meFragment).navigate(R.id.playerFragment, ownProfileArgs, null);
                return;
            case 26:
                MeFragment shareFragment = (MeFragment) owner;
                String profileLink = (String) value;
                shareFragment.getClass();
                // Shares a fixed title, plus a fixed prefix followed by the string in value.
                ViewUtils.share(shareFragment.requireContext(), "Rallyo", "Моя анкета на Rallyo: " + profileLink);
                return;
            case 27:
                ProfileEditFragment profileEditFragment = (ProfileEditFragment) owner;
                View photoRow = (View) value;
                // Clearing photoUri and setting dirty records the removal as an unsaved change.
                // The image falls back to ic_user, and the remove control is hidden because there
                // is no photo left.
                profileEditFragment.photoUri = null;
                profileEditFragment.dirty = true;
                ((ImageView) photoRow.findViewById(R.id.pPhoto)).setImageResource(R.drawable.ic_user);
                ViewUtils.setVisible(photoRow.findViewById(R.id.photoRemove), false);
                return;
            case 28:
                ProfileEditFragment levelFragment = (ProfileEditFragment) owner;
                Bootstrap.Level level = (Bootstrap.Level) value;
                levelFragment.getClass();
                // The rating is converted with String.valueOf and written into the R.id.externalRating
                // field.
                levelFragment.setFieldText(R.id.externalRating, String.valueOf(level.rating));
                return;
            default:
                ((MatchAdapter) owner).renderer.fragment.openPlayer(((Home.MatchFor) value).player, false);
                return;
        }
    }
}
