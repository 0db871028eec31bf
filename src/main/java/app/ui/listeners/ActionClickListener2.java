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
public final class ActionClickListener2 implements View.OnClickListener {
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
    public ActionClickListener2(Object obj, int i, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.value = obj2;
    }

    /**
     * Shortcut for kind 23: the text becomes owner and the view becomes value, so a click later
     * fills that view's R.id.addText field with the text.
     */
    public ActionClickListener2(View view, String text) {
        kind = 23;
        this.value = view;
        this.owner = text;
    }

    @Override
    public final void onClick(View v) {
        // Read once into locals so each branch can cast them to its own types.
        Object obj = owner;
        Object obj2 = value;
        switch (kind) {
            case 0:
                // Builds and shows the login-method dropdown under the clicked view. The fragment
                // keeps the PopupWindow in its popup field so that OptionClickListener can dismiss
                // it after a choice.
                LoginFragment loginFragment = (LoginFragment) obj;
                View view = (View) obj2;
                LoginFragment loginFragment2 = loginFragment;
                // The chevron is looked up in the fragment's own view, not in the clicked view; it
                // is turned here and turned back by DropdownDismissListener.
                ImageView imageView = (ImageView) loginFragment2.requireView().findViewById(R.id.auth_method_chevron);
                LinearLayout linearLayout = new LinearLayout(loginFragment2.requireContext());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setBackgroundResource(R.drawable.bg_surface_raised);
                // One value, 6 dp converted by ViewUtils.dp, pads all four sides of the list
                // container.
                int padding = ViewUtils.dp(loginFragment2.requireContext(), 6.0f);
                linearLayout.setPadding(padding, padding, padding, padding);
                linearLayout.setElevation(ViewUtils.dp(loginFragment2.requireContext(), 12.0f));
                // Width is the anchor's width less 12 dp, height -2 is WRAP_CONTENT, and true
                // makes the popup focusable. With the 12 dp x offset used below, the list ends at
                // the anchor's right edge: for a 300 px anchor where 12 dp is 36 px, the popup is
                // 264 px wide and spans 36 to 300.
                loginFragment2.popup = new PopupWindow(linearLayout, view.getWidth() - ViewUtils.dp(loginFragment2.requireContext(), 12.0f), -2, true);
                // A fully transparent ColorDrawable (color 0) is the window background, so the
                // visible surface is the container's bg_surface_raised.
                loginFragment2.popup.setBackgroundDrawable(new ColorDrawable(0));
                loginFragment2.popup.setElevation(ViewUtils.dp(loginFragment2.requireContext(), 12.0f));
                loginFragment2.popup.setOnDismissListener(new DropdownDismissListener(imageView));
                // One row per entry of availableMethods, in that collection's order. Each entry is
                // an index into both methodIcons and methodTable.
                Iterator it = loginFragment2.availableMethods.iterator();
                while (it.hasNext()) {
                    int intValue = ((Integer) it.next()).intValue();
                    // Only the row whose index equals the fragment's selected value gets the
                    // selected state, primary color, semibold font and trailing check icon. Every
                    // other row uses the secondary color and medium font.
                    boolean isSelected = intValue == loginFragment2.selected;
                    LinearLayout linearLayout2 = new LinearLayout(loginFragment2.requireContext());
                    linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                    // Gravity 16 is Gravity.CENTER_VERTICAL, which centres icon, label and check
                    // mark in the 48 dp tall row.
                    linearLayout2.setGravity(16);
                    linearLayout2.setBackgroundResource(R.drawable.bg_option_row);
                    linearLayout2.setSelected(isSelected);
                    linearLayout2.setMinimumHeight(ViewUtils.dp(loginFragment2.requireContext(), 48.0f));
                    linearLayout2.setPadding(ViewUtils.dp(loginFragment2.requireContext(), 14.0f), 0, ViewUtils.dp(loginFragment2.requireContext(), 12.0f), 0);
                    int color = loginFragment2.requireContext().getColor(isSelected ? R.color.text_primary : R.color.text_secondary);
                    ImageView imageView2 = new ImageView(loginFragment2.requireContext());
                    imageView2.setImageResource(LoginFragment.methodIcons[intValue]);
                    imageView2.setColorFilter(color);
                    linearLayout2.addView(imageView2, new LinearLayout.LayoutParams(ViewUtils.dp(loginFragment2.requireContext(), 22.0f), ViewUtils.dp(loginFragment2.requireContext(), 22.0f)));
                    TextView textView = new TextView(loginFragment2.requireContext());
                    // Column 1 of methodTable is the label shown here; column 0 is the key that
                    // OptionClickListener saves.
                    textView.setText(LoginFragment.methodTable[intValue][1]);
                    textView.setTextAppearance(R.style.TextAppearance_Brarodex_Body);
                    textView.setTypeface(FontLoader.load(loginFragment2.requireContext(), isSelected ? R.font.manrope_semibold : R.font.manrope_medium));
                    textView.setTextColor(color);
                    // Width 0 with weight 1 gives the label all the space left between the 22 dp
                    // icon and the optional 20 dp check mark.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    layoutParams.setMarginStart(ViewUtils.dp(loginFragment2.requireContext(), 14.0f));
                    linearLayout2.addView(textView, layoutParams);
                    if (isSelected) {
                        ImageView imageView3 = new ImageView(loginFragment2.requireContext());
                        imageView3.setImageResource(R.drawable.ic_check);
                        imageView3.setColorFilter(color);
                        linearLayout2.addView(imageView3, new LinearLayout.LayoutParams(ViewUtils.dp(loginFragment2.requireContext(), 20.0f), ViewUtils.dp(loginFragment2.requireContext(), 20.0f)));
                    }
                    // Screen readers get the label, plus the fixed suffix on the selected row; the
                    // check icon itself is given no description.
                    linearLayout2.setContentDescription(LoginFragment.methodTable[intValue][1] + (isSelected ? ", выбрано" : ""));
                    // Kind 0 of OptionClickListener, with the method index as position. That
                    // branch stores the choice, dismisses this popup and refreshes the fragment's
                    // texts.
                    linearLayout2.setOnClickListener(new OptionClickListener(loginFragment2, intValue, 0));
                    // Width -1 is MATCH_PARENT, so each row spans the full popup width.
                    linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(-1, -2));
                }
                // The half turn lasts 160 ms, the same duration DropdownDismissListener uses to
                // turn it back.
                imageView.animate().rotation(180.0f).setDuration(160L).start();
                // Offsets are 12 dp right and 8 dp down from the anchor's bottom-left corner.
                loginFragment2.popup.showAsDropDown(view, ViewUtils.dp(loginFragment2.requireContext(), 12.0f), ViewUtils.dp(loginFragment2.requireContext(), 8.0f));
                return;
            case 1:
                ((PhoneSubmitConsumer) obj).accept((String) obj2);
                return;
            case 2:
                ((PhoneSubmitConsumer) obj).accept((String) ((View) obj2).getTag());
                return;
            case 3:
                // The fragment is reached through the adapter's listener, so that listener and its
                // fragment must be set before clicks arrive.
                ClubsFragment clubsFragment = ((ClubAdapter) obj).listener.fragment;
                Club club = (Club) obj2;
                clubsFragment.getClass();
                Bundle bundle = new Bundle();
                // The destination gets only the club's slug, under the key "slug"; kinds 9 and 10
                // use the same key for R.id.clubFragment.
                bundle.putString("slug", club.slug);
                NavHostFragment.findNavController(clubsFragment).navigate(R.id.clubFragment, bundle, null);
                return;
            case 4:
                ClubCard.Coach coach = (ClubCard.Coach) obj2;
                ((ClubListener) obj).showSignup(coach.signup, coach.rank);
                return;
            case 5:
                ClubFilterDialogFragment clubFilterDialogFragment = (ClubFilterDialogFragment) obj;
                String[] values = (String[]) obj2;
                clubFilterDialogFragment.getClass();
                // Only the first array element becomes the sort key, and nothing is redrawn here,
                // so the choice takes effect where sortKey is read later.
                clubFilterDialogFragment.sortKey = values[0];
                return;
            case 6:
                // Value is the URL string itself; the fragment only supplies the context.
                ViewUtils.openUrl(((ClubFragment) obj).requireContext(), (String) obj2);
                return;
            case 7:
                String str = (String) obj;
                Context context = (Context) obj2;
                // Here owner is the link and value the context. A link opens through openSiteLink
                // only when it starts with "http" (which also covers "https") and contains the
                // site's host name. A "tel:" link, or an http link to another host, goes to
                // openUrl.
                if (!str.startsWith("http") || !str.contains("rallyo.example")) {
                    ViewUtils.openUrl(context, str);
                    return;
                } else {
                    ViewUtils.openSiteLink(context, str);
                    return;
                }
            case 8:
                ((ClubFragment) obj).openPlayer((Player) obj2, 0);
                return;
            case 9:
                ClubFragment clubFragment = (ClubFragment) obj;
                ClubPage.Nearby nearby = (ClubPage.Nearby) obj2;
                clubFragment.getClass();
                Bundle bundle2 = new Bundle();
                // A nearby club opens in the same club destination as the current page, keyed by
                // its slug.
                bundle2.putString("slug", nearby.slug);
                NavHostFragment.findNavController(clubFragment).navigate(R.id.clubFragment, bundle2, null);
                return;
            case 10:
                ClubsMapFragment clubsMapFragment = (ClubsMapFragment) obj;
                Club club2 = (Club) obj2;
                clubsMapFragment.getClass();
                Bundle bundle3 = new Bundle();
                // Same navigation as kind 3, started from the map screen instead of the list.
                bundle3.putString("slug", club2.slug);
                NavHostFragment.findNavController(clubsMapFragment).navigate(R.id.clubFragment, bundle3, null);
                return;
            case 11:
                ItemController itemController = (ItemController) ((ItemHolder) obj).controller;
                ItemEvent itemEvent = (ItemEvent) obj2;
                // toggle flips the event's value in the controller's selection. refresh must
                // follow so that the drawn items reflect the change.
                itemController.selection.toggle(itemEvent.value);
                itemController.refresh();
                return;
            case 12:
                CityPickFragment cityPickFragment = (CityPickFragment) obj;
                cityPickFragment.getClass();
                // Only the city's slug is passed; the second argument is always null from this
                // branch.
                cityPickFragment.selectCity(((City) obj2).slug, null);
                return;
            case 13:
                ((TournamentRowListener) obj).onRowClick((TournamentRow) obj2);
                return;
            case 14:
                GroupEditFragment groupEditFragment = (GroupEditFragment) obj;
                // The date is stored before buildDayStrip and updateSummary run, so both rebuild
                // after the change rather than before it.
                groupEditFragment.date = (LocalDate) obj2;
                groupEditFragment.buildDayStrip();
                groupEditFragment.updateSummary();
                return;
            case 15:
                GroupEditFragment groupEditFragment2 = (GroupEditFragment) obj;
                Me me = (Me) obj2;
                int[] durations = GroupEditFragment.DURATIONS;
                groupEditFragment2.getClass();
                // With no botLink the click does nothing; otherwise the link opens with the
                // fragment's context.
                if (me.botLink != null) {
                    ViewUtils.openUrl(groupEditFragment2.requireContext(), me.botLink);
                    return;
                }
                return;
            case 16:
                GroupFragment groupFragment = (GroupFragment) obj;
                GroupPage.Entry entry = (GroupPage.Entry) obj2;
                groupFragment.getClass();
                // The player destination gets the entry's profileId as an int under "id", the same
                // key kind 25 uses for the user's own profile.
                int profileId = entry.profileId;
                Bundle bundle4 = new Bundle();
                bundle4.putInt("id", profileId);
                NavHostFragment.findNavController(groupFragment).navigate(R.id.playerFragment, bundle4, null);
                return;
            case 17:
                GroupPage groupPage = ((GroupFragment) obj).page;
                String str2 = groupPage.title;
                String str3 = groupPage.shareText;
                // Title and share text are read from the fragment's page at click time, so page
                // must already be set; value supplies the context to share from.
                ViewUtils.share((Context) obj2, str2, str3);
                return;
            case 18:
                BookingFragment bookingFragment = (BookingFragment) obj;
                MaterialButton materialButton = (MaterialButton) obj2;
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
                picker.addOnPositiveButtonClickListener(new DatePickedListener(bookingFragment, materialButton, 0));
                // The picker is attached through the parent fragment manager, not this fragment's
                // own, under the tag "date".
                picker.show(bookingFragment.getParentFragmentManager(), "date");
                return;
            case 19:
                EditText editText = (EditText) obj;
                String str4 = (String) obj2;
                String current = TextFormat.textOf(editText);
                // Appends the chip text to what is already typed, separated by ", ". An empty
                // field plus "evening" gives "evening", and "morning" plus "evening" gives
                // "morning, evening".
                editText.setText(current.isEmpty() ? str4 : current + ", " + str4);
                // Moves the cursor to the end, so further typing continues after the appended
                // part.
                editText.setSelection(editText.getText().length());
                return;
            case 20:
                // Opens the contact's href with the fragment's context; value must be a
                // Player.Contact.
                ViewUtils.openUrl(((ChallengesFragment) obj).requireContext(), ((Player.Contact) obj2).href);
                return;
            case 21:
                ChatFragment chatFragment = (ChatFragment) obj;
                EditText editText2 = (EditText) obj2;
                chatFragment.getClass();
                String message = TextFormat.textOf(editText2);
                // An empty result from TextFormat.textOf sends nothing and leaves the input
                // enabled.
                if (message.isEmpty()) {
                    return;
                }
                // The input is disabled before the request so the same text is not sent twice.
                // Nothing in this branch enables it again; that is left to SendMessageCallback,
                // which receives the field.
                editText2.setEnabled(false);
                ApiClient client = ApiClient.instance;
                // Posts to a path built from the conversation id (id 42 gives
                // "/conversations/42"), with the message under "text", and expects a Generic.Ok
                // reply.
                client.post(client.newRequest("/conversations/" + chatFragment.conversationId).build(), ApiClient.paramsOf("text", message), Generic.Ok.class, new SendMessageCallback(chatFragment, chatFragment, editText2));
                return;
            case 22:
                ChatFragment chatFragment2 = (ChatFragment) obj;
                ImageView imageView4 = (ImageView) obj2;
                chatFragment2.getClass();
                PopupMenu popupMenu = new PopupMenu(chatFragment2.requireContext(), imageView4);
                // Item 1, the player profile, is added only when the peer has a profileId. Item 2
                // is always added, so the menu never opens empty.
                if (chatFragment2.chat.peer.profileId != null) {
                    popupMenu.getMenu().add(0, 1, 0, "Анкета игрока");
                }
                // Item 2's label depends on chat.blocked: for "me" or "both" it offers to reopen
                // the conversation, and for any other value, including null, to close it. Calling
                // equals on the literals keeps a null blocked from throwing.
                popupMenu.getMenu().add(0, 2, 1, ("me".equals(chatFragment2.chat.blocked) || "both".equals(chatFragment2.chat.blocked)) ? "Открыть переписку снова" : "Закрыть переписку");
                // Item ids 1 and 2 are what reach ChatMenuListener; order values 0 and 1 keep the
                // profile item above the block item.
                popupMenu.setOnMenuItemClickListener(new ChatMenuListener(chatFragment2));
                popupMenu.show();
                return;
            case 23:
                View view2 = (View) obj2;
                // The field is looked up inside the stored view, so that view must contain
                // R.id.addText.
                EditText editText3 = (EditText) view2.findViewById(R.id.addText);
                String str5 = (String) obj;
                editText3.setText(str5);
                // The cursor goes after the inserted text; with "abc" it lands at index 3.
                editText3.setSelection(str5.length());
                ViewUtils.showKeyboard(editText3);
                return;
            case 24:
                ConversationsFragment conversationsFragment = (ConversationsFragment) obj;
                Conversation conversation = (Conversation) obj2;
                conversationsFragment.getClass();
                Bundle bundle5 = new Bundle();
                bundle5.putInt("id", conversation.id);
                // Navigation starts from the parent fragment rather than from the conversation
                // list itself, with the conversation id under "id".
                NavHostFragment.findNavController(conversationsFragment.requireParentFragment()).navigate(R.id.challengeFragment, bundle5, null);
                return;
            case 25:
                MeFragment meFragment = (MeFragment) obj;
                Me.MyProfile myProfile = (Me.MyProfile) obj2;
                meFragment.getClass();
                Bundle bundle6 = new Bundle();
                // Opens the player destination with the user's own profile id.
                bundle6.putInt("id", myProfile.id);
                NavHostFragment.findNavController(meFragment).navigate(R.id.playerFragment, bundle6, null);
                return;
            case 26:
                MeFragment meFragment2 = (MeFragment) obj;
                String str6 = (String) obj2;
                meFragment2.getClass();
                // Shares a fixed title, plus a fixed prefix followed by the string in value.
                ViewUtils.share(meFragment2.requireContext(), "Rallyo", "Моя анкета на Rallyo: " + str6);
                return;
            case 27:
                ProfileEditFragment profileEditFragment = (ProfileEditFragment) obj;
                View view3 = (View) obj2;
                // Clearing photoUri and setting dirty records the removal as an unsaved change.
                // The image falls back to ic_user, and the remove control is hidden because there
                // is no photo left.
                profileEditFragment.photoUri = null;
                profileEditFragment.dirty = true;
                ((ImageView) view3.findViewById(R.id.pPhoto)).setImageResource(R.drawable.ic_user);
                ViewUtils.setVisible(view3.findViewById(R.id.photoRemove), false);
                return;
            case 28:
                ProfileEditFragment profileEditFragment2 = (ProfileEditFragment) obj;
                Bootstrap.Level level = (Bootstrap.Level) obj2;
                profileEditFragment2.getClass();
                // The rating is converted with String.valueOf and written into the R.id.externalRating
                // field.
                profileEditFragment2.setFieldText(R.id.externalRating, String.valueOf(level.rating));
                return;
            default:
                ((MatchAdapter) obj).renderer.fragment.showPlayer(((Home.MatchFor) obj2).player, false);
                return;
        }
    }
}
