/*
 * Shows the user's challenges as a vertical list of cards and sends challenge actions to the
 * server. onViewCreated binds the views and calls loadChallenges, which GETs /challenges.
 * bindChallenge inflates one card for a challenge in a given list state and appends it to
 * container. Card buttons route clicks through listener objects that are given this fragment, and
 * sendAction POSTs an action whose ChallengeActionCallback reloads the list and, for some actions,
 * calls scheduleRefresh. The view fields are assigned only in onViewCreated.
 */
package app.challenge.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

import java.util.List;

import app.network2.ApiClient;
import app.network2.DataRepository;
import app.core.TextFormat;
import app.util.PluralUtils;
import app.util.ViewUtils;
import app.clubs.RunnableClickListener;
import app.network.ScoreClickListener;
import app.ui.listeners.ChoiceClickListener;
import app.ui.listeners.ValueClickListener;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Challenge;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.data.model.Player;
import ru.brarodex.app.ui.widget.ScoreBox;
import ru.brarodex.app.ui.widget.StateView;
import ru.brarodex.app.ui.widget.TagView;

public class ChallengesFragment extends Fragment {

    /**
     * Holds the cards; bindChallenge only appends to it and never removes children.
     */
    public LinearLayout container;

    /**
     * Read here only as a null check that decides whether loadChallenges shows the loading state.
     */
    public List challenges;

    public StateView stateView;

    public SwipeRefreshLayout swipeRefresh;

    /**
     * POSTs to /challenges/{id} with the map from ApiClient.paramsOf under the key action; for id
     * 42 and "accept" the path is /challenges/42. The reply goes to a new ChallengeActionCallback
     * that carries the same action string.
     */
    public final void sendAction(Challenge challenge, String action) {
        ApiClient apiClient = ApiClient.instance;
        apiClient.post(apiClient.newRequest("/challenges/" + challenge.id).build(), ApiClient.paramsOf("action", action), Generic.Ok.class, new ChallengeActionCallback(this, this, action));
    }

    /**
     * Posts a ReviewPromptTask(this, 0) to run 2500 ms later on the view's message queue; when
     * getView() returns null, nothing is scheduled.
     */
    public final void scheduleRefresh() {
        View view = getView();
        if (view != null) {
            view.postDelayed(new ReviewPromptTask(this, 0), 2500L);
        }
    }

    // Inflates a card for the challenge in the given list state and adds it to the container.
    public final void bindChallenge(final Challenge challenge, String state) {
        String noteText;
        String label;
        // Inflated with attachToRoot false, so the card joins container only at the end, after
        // every state-specific part is in place.
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.item_challenge, this.container, false);
        // challenge.other is dereferenced without a null check, so every challenge passed here
        // needs one.
        final Player player = challenge.other;
        ((ScoreBox) view.findViewById(R.id.challenge_score)).setScoreAndLabel(player.rating, player.ratingSource);
        TextView nameView = view.findViewById(R.id.challenge_name);
        String shortName = player.shortName;
        // Falls back to the full name only when shortName is null; an empty shortName is still
        // shown.
        nameView.setText(shortName == null ? player.name : shortName);
        TextView statusTag = view.findViewById(R.id.challenge_status_tag);
        TextView whenView = view.findViewById(R.id.challenge_when);
        TextView noteView = view.findViewById(R.id.challenge_note);
        TextView statusView = view.findViewById(R.id.challenge_status);
        whenView.setText(challenge.when + " · " + challenge.where);
        String note = challenge.note;
        // A non-empty note is wrapped in guillemets by TextFormat.wrap; a null or empty note
        // passes null to setTextOrHide.
        if (note != null && !note.isEmpty()) {
            noteText = TextFormat.concat(new StringBuilder("«"), challenge.note, "»");
        } else {
            noteText = null;
        }
        ViewUtils.setTextOrHide(noteView, noteText);
        String timezone = DataRepository.instance.getTimezone();
        LinearLayout buttonRow = view.findViewById(R.id.challenge_buttons);
        LinearLayout contactsView = view.findViewById(R.id.challenge_contacts);
        final MaterialButton primaryButton = view.findViewById(R.id.challenge_btn_primary);
        MaterialButton secondButton = view.findViewById(R.id.challenge_btn_second);
        MaterialButton thirdButton = view.findViewById(R.id.challenge_btn_third);
        // All three action buttons start hidden, so each state branch only has to reveal the
        // buttons it uses.
        ViewUtils.setVisible(primaryButton, false);
        ViewUtils.setVisible(secondButton, false);
        ViewUtils.setVisible(thirdButton, false);
        view.findViewById(R.id.challenge_header).setOnClickListener(new PlayerActionListener(this, player, 1));
        // state must be non-null, because a switch on a null String throws NullPointerException;
        // any unlisted state falls to the default branch, a faded card with a status label.
        switch (state) {
            case "played":
                statusTag.setText("Сыграли?");
                statusTag.setBackgroundResource(R.drawable.bg_pill);
                statusTag.setTextColor(requireContext().getColor(R.color.text_primary));
                String when = challenge.when;
                if (when != null && !when.isEmpty()) {
                    // Lowercases only the first character so the value reads mid-sentence, e.g.
                    // "Tomorrow 19:00" becomes "tomorrow 19:00"; null or empty values are left
                    // unchanged.
                    when = Character.toLowerCase(when.charAt(0)) + when.substring(1);
                }
                statusView.setText("Вы договаривались на " + when + ". Встреча состоялась?");
                ViewUtils.setVisible(buttonRow, true);
                ViewUtils.setVisible(primaryButton, true);
                ViewUtils.setVisible(secondButton, true);
                ViewUtils.setVisible(thirdButton, true);
                primaryButton.setText("Записать счёт");
                secondButton.setText("Без счёта");
                thirdButton.setText("Не сыграли");
                // Only the first two buttons get 14dp horizontal padding and a one-line limit; the
                // third keeps its layout defaults.
                for (MaterialButton button : new MaterialButton[]{primaryButton, secondButton}) {
                    button.setPaddingRelative(ViewUtils.dp(requireContext(), 14.0f), 0, ViewUtils.dp(requireContext(), 14.0f), 0);
                    button.setMaxLines(1);
                }
                // ChallengeActionListener modes used on this card: 0, 1 and 2 here, 3 and 4 for
                // incoming, and 5 for sent.
                primaryButton.setOnClickListener(new ChallengeActionListener(this, challenge, 0));
                secondButton.setOnClickListener(new ChallengeActionListener(this, challenge, 1));
                thirdButton.setOnClickListener(new ChallengeActionListener(this, challenge, 2));
                break;
            case "open":
                statusTag.setText(challenge.incoming() ? "Вы приняли вызов" : "Вызов принят");
                ((TagView) statusTag).setColors(requireContext().getColor(R.color.activeTint), requireContext().getColor(R.color.greenDark));
                StringBuilder sb = new StringBuilder("принят ");
                // Uses the response time when known, otherwise the creation time.
                String acceptedAt = challenge.respondedAt;
                if (acceptedAt == null) {
                    acceptedAt = challenge.createdAt;
                }
                // timezone comes from DataRepository once per card and is used for every date the card
                // shows.
                sb.append(PluralUtils.formatDateTime(acceptedAt, timezone));
                sb.append(challenge.playedLabel != null ? " · " + challenge.playedLabel : "");
                statusView.setText(sb.toString());
                ViewUtils.setVisible(contactsView, true);
                List<Player.Contact> contacts = player.contacts;
                // A null or empty contact list yields a single plain text hint instead of contact
                // rows.
                if (contacts != null && !contacts.isEmpty()) {
                    for (Player.Contact contact : player.contacts) {
                        View contactView = LayoutInflater.from(requireContext()).inflate(R.layout.item_contact, contactsView, false);
                        ((TextView) contactView.findViewById(R.id.contact_label)).setText(contact.label);
                        ((TextView) contactView.findViewById(R.id.contact_value)).setText(contact.value);
                        // The indicator view is GONE (8) without an href and VISIBLE (0) with one,
                        // and only linked contacts get a click listener.
                        contactView.findViewById(R.id.contact_link).setVisibility(contact.href == null ? View.GONE : View.VISIBLE);
                        if (contact.href != null) {
                            contactView.setOnClickListener(new ValueClickListener(this, 20, contact));
                        }
                        contactsView.addView(contactView);
                    }
                } else {
                    TextView noContactsText = new TextView(requireContext());
                    noContactsText.setTextAppearance(R.style.TextAppearance_App_Hint);
                    noContactsText.setText("Контактов игрок не оставил: напишите ему на Отскоке.");
                    contactsView.addView(noContactsText);
                }
                ViewUtils.setVisible(buttonRow, true);
                ViewUtils.setVisible(primaryButton, true);
                primaryButton.setText("Написать в Отскоке");
                // In the open state the main button gets an explicit tint and uses
                // PlayerActionListener mode 0 instead of a challenge action.
                primaryButton.setBackgroundTintList(ColorStateList.valueOf(requireContext().getColor(R.color.accent)));
                primaryButton.setOnClickListener(new PlayerActionListener(this, player, 0));
                break;
            case "sent":
                statusTag.setText("Ждём ответа");
                ((TagView) statusTag).setColors(requireContext().getColor(R.color.surface), requireContext().getColor(R.color.text_secondary));
                // Both the send time and the expiry time are formatted with the same timezone.
                statusView.setText("отправлен " + PluralUtils.formatDateTime(challenge.createdAt, timezone) + " · действует до " + PluralUtils.formatDateTime(challenge.expiresAt, timezone) + ". Без ответа погаснет сам.");
                ViewUtils.setVisible(buttonRow, true);
                ViewUtils.setVisible(secondButton, true);
                secondButton.setText("Отменить вызов");
                secondButton.setOnClickListener(new ChallengeActionListener(this, challenge, 5));
                break;
            case "incoming":
                // A non-null counterOfId selects the counter-offer label.
                statusTag.setText(challenge.counterOfId != null ? "Предлагает другое время" : "Ждёт вашего ответа");
                ((TagView) statusTag).setColors(requireContext().getColor(R.color.brarodex_accent_container), requireContext().getColor(R.color.orangeInk));
                statusView.setText("пришёл " + PluralUtils.formatDateTime(challenge.createdAt, timezone) + " · действует до " + PluralUtils.formatDateTime(challenge.expiresAt, timezone));
                ViewUtils.setVisible(buttonRow, true);
                ViewUtils.setVisible(primaryButton, true);
                ViewUtils.setVisible(secondButton, true);
                ViewUtils.setVisible(thirdButton, true);
                primaryButton.setText("Принять");
                secondButton.setText("Отклонить");
                thirdButton.setText("Другое время");
                primaryButton.setOnClickListener(new ChallengeActionListener(this, challenge, 3));
                secondButton.setOnClickListener(new ChallengeActionListener(this, challenge, 4));
                // The third button uses ChoiceClickListener mode 5 with both the player and the
                // challenge, rather than a ChallengeActionListener.
                thirdButton.setOnClickListener(new ChoiceClickListener(this, player, challenge, 5));
                break;
            default:
                // Labels are checked in this order and the first match wins. A challenge that is
                // both cancelled and expired shows the cancelled label, and an accepted one never
                // looks at status. A null playedLabel falls back to a fixed text.
                if (challenge.accepted()) {
                    label = challenge.playedLabel;
                    if (label == null) {
                        label = "встреча прошла";
                    }
                } else if ("CANCELLED".equals(challenge.status)) {
                    label = "отменён";
                } else if (challenge.expired) {
                    label = "срок вышел";
                } else if (challenge.counter != null) {
                    if (challenge.incoming()) {
                        label = "вы предложили другое время";
                    } else {
                        label = "предложено другое время";
                    }
                } else if (challenge.incoming()) {
                    label = "вы отклонили";
                } else {
                    label = "не принят";
                }
                // Allows two lines so a longer playedLabel is not cut to one.
                statusTag.setMaxLines(2);
                statusTag.setText(label);
                ((TagView) statusTag).setColors(requireContext().getColor(R.color.surface), requireContext().getColor(R.color.text_secondary));
                // Same fallback as the open state: response time, else creation time.
                String changedAt = challenge.respondedAt;
                if (changedAt == null) {
                    changedAt = challenge.createdAt;
                }
                statusView.setText(PluralUtils.formatDateTime(changedAt, timezone));
                // Cards in the default state are drawn at 75% opacity.
                view.setAlpha(0.75f);
                break;
        }
        // The score panel is skipped in the played state, because that card already offers its own
        // score buttons.
        if (challenge.accepted() && challenge.score != null && !"played".equals(state)) {
            Challenge.Score score = challenge.score;
            // A panel is built only when there is score text or score.open is set.
            if (score.text != null || score.open) {
                Context context = requireContext();
                LinearLayout scorePanel = new LinearLayout(context);
                // Orientation 1 is vertical, so the title, the optional subtitle and the optional
                // button row stack top to bottom.
                scorePanel.setOrientation(LinearLayout.VERTICAL);
                scorePanel.setBackgroundResource(R.drawable.bg_field);
                scorePanel.setPadding(ViewUtils.dp(context, 14.0f), ViewUtils.dp(context, 12.0f), ViewUtils.dp(context, 14.0f), ViewUtils.dp(context, 12.0f));
                TextView scoreTitle = new TextView(context);
                scoreTitle.setTextAppearance(R.style.Text_Section_Title);
                scoreTitle.setTextSize(14.5f);
                TextView scoreSubtitle = new TextView(context);
                scoreSubtitle.setTextAppearance(R.style.Text_Meta);
                scoreSubtitle.setTextSize(12.5f);
                // The title is always added; the subtitle and the button row are added later only
                // if they end up with content.
                scorePanel.addView(scoreTitle);
                LinearLayout scoreButtons = new LinearLayout(context);
                // Orientation 0 is horizontal, for the buttons placed side by side.
                scoreButtons.setOrientation(LinearLayout.HORIZONTAL);
                if (score.confirmed) {
                    // Rating change caused by this meeting, 0 when either value is unknown
                    int delta;
                    // Example: before 1500 and after 1512 gives 12; after 1490 gives -10.
                    if (score.before != null && score.after != null) {
                        delta = score.after.intValue() - score.before.intValue();
                    } else {
                        delta = 0;
                    }
                    scoreTitle.setText("Счёт встречи: " + score.text);
                    if (score.before != null && score.after != null) {
                        // The bracket appears only for a non-zero delta, and a plus sign is added
                        // for gains, so 1500 → 1512 reads (+12). Losses already carry the minus,
                        // so 1500 → 1490 reads (-10). No subtitle is set when either rating is
                        // missing.
                        scoreSubtitle.setText("Рейтинг Отскока " + score.before + " → " + score.after + (delta != 0 ? " (" + (delta > 0 ? "+" : "") + delta + ")" : ""));
                    }
                } else if ("other".equals(score.by)) {
                    scoreTitle.setText("Соперник записал: " + score.text + ". Верно?");
                    // A disputed score shows the mismatch text; otherwise TextFormat.withDays
                    // builds the auto-accept notice from score.autoDays.
                    scoreSubtitle.setText(score.disputed ? "Счета разошлись — рейтинг изменится, когда кто-то из вас подтвердит." : TextFormat.concatInt(new StringBuilder("Не ответите за "), score.autoDays, " дня — счёт засчитается."));
                    // Confirm uses ScoreClickListener mode 14; the other-score, edit and record
                    // buttons use ChallengeRunnable modes 0, 1 and 2.
                    scoreButtons.addView(createButton("Да, верно", true, new ScoreClickListener(this, challenge, score, 14)));
                    scoreButtons.addView(createButton("Другой счёт", false, new ChallengeRunnable(this, challenge, 0)));
                } else if ("me".equals(score.by)) {
                    scoreTitle.setText("Вы записали " + score.text + " — ждём соперника");
                    scoreSubtitle.setText(score.disputed ? "Соперник записал другой счёт — засчитаем, когда он подтвердит ваш." : TextFormat.concatInt(new StringBuilder("Не ответит за "), score.autoDays, " дня — счёт засчитается сам."));
                    scoreButtons.addView(createButton("Изменить", false, new ChallengeRunnable(this, challenge, 1)));
                } else {
                    scoreTitle.setText("Сыграли? Запишите счёт");
                    scoreSubtitle.setText("Он пойдёт в рейтинг Отскока обоих.");
                    scoreButtons.addView(createButton("Записать счёт", true, new ChallengeRunnable(this, challenge, 2)));
                }
                // The confirmed branch leaves the subtitle empty when a rating is missing, so it
                // is not added.
                if (scoreSubtitle.getText().length() > 0) {
                    scorePanel.addView(scoreSubtitle);
                }
                // The confirmed branch adds no buttons, so its empty row is dropped.
                if (scoreButtons.getChildCount() > 0) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = ViewUtils.dp(context, 8.0f);
                    scorePanel.addView(scoreButtons, layoutParams);
                }
                LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The panel is appended to the card's root view, which must be a ViewGroup for the
                // cast to succeed.
                panelParams.setMargins(ViewUtils.dp(context, 16.0f), ViewUtils.dp(context, 4.0f), ViewUtils.dp(context, 16.0f), ViewUtils.dp(context, 14.0f));
                ((ViewGroup) view).addView(scorePanel, panelParams);
            }
        }
        // Added last, so the card is complete before it enters the list.
        this.container.addView(view);
    }

    public final void loadChallenges() {
        // showLoading is called only while no list has been stored, so later reloads skip it.
        if (this.challenges == null) {
            this.stateView.showLoading();
        }
        ApiClient apiClient = ApiClient.instance;
        // The response is parsed as Generic.Challenges and handed to ChallengeListCallback.
        apiClient.get(apiClient.newRequest("/challenges").build(), Generic.Challenges.class, new ChallengeListCallback(this, this));
    }

    public final void openScoreDialog(Challenge challenge) {
        // The dialog's challenge and listener fields are set before show, so they are in place
        // when it appears; the listener is a ChallengeTimeCallback for this fragment.
        ChallengeTimeCallback refreshListener = new ChallengeTimeCallback(this);
        ScoreDialogFragment scoreDialogFragment = new ScoreDialogFragment();
        scoreDialogFragment.challenge = challenge;
        scoreDialogFragment.listener = refreshListener;
        // Shown through the parent fragment manager under the tag meeting-score.
        scoreDialogFragment.show(getParentFragmentManager(), "meeting-score");
    }

    // Builds a compact action button; non-primary buttons get the secondary colors.
    public final MaterialButton createButton(String text, boolean primary, final Runnable runnable) {
        Context context = requireContext();
        MaterialButton button = new MaterialButton(context);
        button.setText(text);
        // Zero insets, a 40dp minimum height and a 40dp layout height keep the button compact in
        // the score row.
        button.setInsetTop(0);
        button.setInsetBottom(0);
        button.setMinHeight(ViewUtils.dp(context, 40.0f));
        button.setTextSize(13.5f);
        if (!primary) {
            button.setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.bg_card)));
            button.setTextColor(context.getColor(R.color.text_primary));
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dp(context, 40.0f));
        // An 8dp end margin spaces buttons placed side by side.
        layoutParams.setMarginEnd(ViewUtils.dp(context, 8.0f));
        button.setLayoutParams(layoutParams);
        // The Runnable is wrapped in RunnableClickListener with mode 10 rather than attached
        // directly.
        button.setOnClickListener(new RunnableClickListener(runnable, 10));
        return button;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_challenges, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // View fields are assigned here, so they are null until onViewCreated runs, and the first
        // load starts only after they are set.
        this.container = view.findViewById(R.id.container);
        this.stateView = view.findViewById(R.id.state);
        this.swipeRefresh = view.findViewById(R.id.refresh);
        this.swipeRefresh.setColorSchemeResources(R.color.primary);
        this.swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.surface);
        // Pull-to-refresh goes through ChallengeTimeCallback, the same listener type handed to the
        // score dialog.
        this.swipeRefresh.setOnRefreshListener(new ChallengeTimeCallback(this));
        loadChallenges();
    }
}
