/*
 * Shows one tournament page to a player: the slug and optional city come from the fragment
 * arguments, `loadTournament` fetches the model with a GET on `/tournaments/{slug}`, and
 * `renderTournament` rebuilds the whole scroll content from the `tournament` field. Player actions
 * are POSTed to the same path by `postAction`. The view fields are set in `onViewCreated`, so both
 * loading and rendering must run after it. `handler` schedules `refreshTask` 15 seconds after each
 * resume and drops it on pause. The listener objects get this fragment and an integer code, and
 * that code alone tells apart the buttons that share a listener class.
 */
package ru.brarodex.app.ui.tournaments;

import tasks.DelayedTask;

import app.ui.state.EmptyStateViews;

import app.network2.ApiClient;
import app.network2.DataRepository;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking2.TabClickListener;

import app.support.AppHelpers;

import app.ui.tournament.ParticipantClickListener;
import app.ui.tournament.RegistrationCallback;
import app.ui.tournament.ScoreDialogClickListener;
import app.ui.tournament.TournamentActionClickListener;
import app.ui.tournament.TournamentLoadCallback;
import app.ui.tournament.TournamentResultCallback;

import app.util.PluralUtils;
import app.util.ViewUtils;

import session.Session;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.data.model.Tournament;
import ru.brarodex.app.ui.widget.Plate;
import ru.brarodex.app.ui.widget.StateView;
import ru.brarodex.app.ui.widget.TagView;

/** Экран турнира. Показывает состояние для игрока: что ждать, кого играть, как проходит. */
public class TournamentFragment extends Fragment {

    /**
     * Placeholder for loading and error states, shown by `loadTournament` unless the load is
     * silent.
     */
    public StateView stateView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Every section `renderTournament` builds is added here in top-to-bottom order, and it is
     * emptied at the start of each render.
     */
    public LinearLayout contentLayout;
    /**
     * Tournament identifier from the arguments, read in `onViewCreated`; it forms the request path
     * `/tournaments/{slug}` for both GET and POST.
     */
    public String slug;
    /**
     * Null until the first successful load; `onResume` uses the null check to tell a first open
     * from a return, and `renderTournament` reads it without checking.
     */
    public Tournament tournament;

    // Отложенное автообновление страницы турнира
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted through `handler`, so it runs on the main thread, where view updates are allowed.
     */
    public final DelayedTask refreshTask = new DelayedTask(this, 9);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `attachToRoot` is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_tournament, container, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Removes the pending `refreshTask` so it cannot fire while the fragment is paused;
        // `onResume` schedules it again.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume queues one delayed run 15 000 ms later, and the matching `onPause` removes
        // it, so pause-resume cycles never stack runs.
        handler.postDelayed(refreshTask, 15_000);
        // On first display `onViewCreated` has already started a visible load and `tournament` is
        // still null, so only a return to a loaded page reloads, and it does so silently to keep
        // the old content visible.
        if (tournament != null) {
            loadTournament(true);
        }
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {
        // `requireArguments` throws if the fragment was created without a bundle; a missing `slug`
        // key yields null, which would end up in the request path as "null".
        slug = requireArguments().getString("slug");
        String openedCity = requireArguments().getString("city");
        // Switches city only for a non-empty value that differs from the session's, so opening a
        // link for the current city does nothing. For example, "spb" while the session holds "msk"
        // calls `setCity`.
        if (openedCity != null && !openedCity.isEmpty() && !openedCity.equals(Session.getCitySlug())) {
            // город из аргументов отличается от текущего: переключаем текущий город
            DataRepository.instance.setCity(openedCity, null);
        }
        stateView = root.findViewById(R.id.state);
        refreshLayout = root.findViewById(R.id.refresh);
        contentLayout = root.findViewById(R.id.content);
        refreshLayout.setColorSchemeResources(R.color.brarodex_orange);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.brarodex_surface);
        // Pull-to-refresh goes through a callback object holding this fragment and code 0.
        refreshLayout.setOnRefreshListener(new TournamentResultCallback(this, 0));
        // Back button listener with code 3; the toolbar action in `renderTournament` shares this
        // listener class with code 4.
        root.findViewById(R.id.back).setOnClickListener(new TournamentActionClickListener(this, 3));
        ((android.widget.TextView) root.findViewById(R.id.title)).setText("Турнир");
        // First load is non-silent, so `stateView` shows loading until the callback delivers the
        // tournament.
        loadTournament(false);
    }

    /** Отправляет действие по турниру (с участником или без). */
    public final void postAction(String action, Object participantId) {
        // Actions use the same path as loading, and `participantId` may be null for actions about
        // the viewer. The callback also gets the action string so it can respond per action.
        ApiClient.instance.post(ApiClient.instance.newRequest("/tournaments/" + slug).build(),
                ApiClient.paramsOf("action", action, "participantId", participantId),
                Generic.Ok.class,
                new RegistrationCallback(this, this, action));
    }

    /**
     * With `silent` true the loading state is skipped and existing content stays on screen; the
     * flag is also handed to the callback.
     */
    public final void loadTournament(boolean silent) {
        if (!silent) stateView.showLoading();
        ApiClient.instance.get(ApiClient.instance.newRequest("/tournaments/" + slug).build(),
                Tournament.class,
                new TournamentLoadCallback(this, this, silent));
    }

    /**
     * Needs a non-null `tournament` and an attached view (`requireView` and `requireContext` throw
     * otherwise). Clearing `contentLayout` first keeps repeated calls from stacking duplicate
     * sections.
     */
    public final void renderTournament() {
        View root = requireView();
        // полная перерисовка (и при авто-обновлении 15 с): контент пересобирается целиком
        contentLayout.removeAllViews();
        ((android.widget.TextView) root.findViewById(R.id.title)).setText(tournament.name);
        // The toolbar action is hidden until the first render and then shown on every render.
        android.widget.ImageView actionIcon = root.findViewById(R.id.toolbarAction);
        actionIcon.setVisibility(View.VISIBLE);
        actionIcon.setOnClickListener(new TournamentActionClickListener(this, 4));

        // карточка турнира: дата, статус, сведения и действия
        View heroView = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_tournament_hero, contentLayout, false);
        contentLayout.addView(heroView);
        ((android.widget.TextView) heroView.findViewById(R.id.dateDay)).setText(tournament.day);
        ((android.widget.TextView) heroView.findViewById(R.id.dateMonth)).setText(tournament.weekday + " · " + tournament.month);
        ((android.widget.TextView) heroView.findViewById(R.id.time)).setText(tournament.time);
        android.widget.TextView statusTag = heroView.findViewById(R.id.status);
        statusTag.setText(tournament.viewLabel);
        // Green tag with accent text only for OPEN or RUNNING view status; every other status gets
        // the neutral surface colour.
        boolean statusPositive = "OPEN".equals(tournament.viewStatus) || "RUNNING".equals(tournament.viewStatus);
        ((TagView) statusTag).setTagColor(requireContext().getColor(
                statusPositive ? R.color.brarodex_green : R.color.brarodex_surface));
        statusTag.setTextColor(requireContext().getColor(statusPositive ? R.color.brarodex_on_accent : R.color.brarodex_on_blue));
        ((Plate) heroView.findViewById(R.id.cardBody)).setPlateColor(
                requireContext().getColor(R.color.brarodex_card_variant));

        ((android.widget.TextView) heroView.findViewById(R.id.name)).setText(tournament.name);
        ((android.widget.TextView) heroView.findViewById(R.id.venue)).setText(tournament.where);
        // Facts are joined with " · " into one line. For example, format "Круговая", 3 sets, 4
        // tables and rating 0–1200 give "Круговая · до 3 побед · 4 стола · рейтинг 0–1200".
        java.util.ArrayList<String> facts = new java.util.ArrayList<>();
        facts.add(tournament.formatShort);
        facts.add("до " + tournament.setsToWin + " побед");
        // `PluralUtils.plural` receives the count and the three Russian word forms for 1, 2–4 and
        // 5+.
        facts.add(PluralUtils.plural(tournament.tables, "стол", "стола", "столов"));
        // The rating system label is added for every system except "BRARODEX".
        if (!"BRARODEX".equals(tournament.ratingSystem)) facts.add(tournament.ratingSystemShort);
        if (tournament.ratingFrom != null || tournament.ratingTo != null) {
            // A missing lower bound prints 0 and a missing upper bound prints "∞". For example,
            // from=800 and to=null give "рейтинг 800–∞"; with both null no fact is added.
            facts.add("рейтинг " + (tournament.ratingFrom != null ? tournament.ratingFrom : 0) + "–"
                    + (tournament.ratingTo != null ? tournament.ratingTo : "∞"));
        }
        if (tournament.fee != null && !tournament.fee.isEmpty()) facts.add(tournament.fee);
        ((android.widget.TextView) heroView.findViewById(R.id.facts)).setText(String.join(" · ", facts));

        // These buttons and the notice come from the hero layout; the branches below turn on only
        // the ones that apply.
        com.google.android.material.button.MaterialButton registerButton = heroView.findViewById(R.id.register);
        com.google.android.material.button.MaterialButton cancelRegistrationButton = heroView.findViewById(R.id.cancelRegistration);
        com.google.android.material.button.MaterialButton organizerSettingsButton = heroView.findViewById(R.id.organizerSettings);
        android.widget.TextView noticeView = heroView.findViewById(R.id.notice);
        boolean isLoggedIn = Session.isLoggedIn();
        // Registration needs both a non-null `me` and its `registered` flag.
        boolean isRegistered = tournament.me != null && tournament.me.registered;
        // For example, 7 participants with a maximum of 16 gives "7 записались из 16"; without a
        // maximum the " из …" part is omitted.
        String signedUpText = PluralUtils.plural(tournament.participants, "записался", "записались", "записались")
                + (tournament.maxParticipants != null ? " из " + tournament.maxParticipants : "");
        // The organizer notice is written first, and the OPEN branches below call `setTextOrHide` on
        // the same view again, so their text follows it.
        if (tournament.isOrganizer) {
            ViewUtils.setVisible(organizerSettingsButton, true);
            organizerSettingsButton.setOnClickListener(new TournamentActionClickListener(this, 5));
            ViewUtils.setTextOrHide(noticeView, "Вы организатор. " + signedUpText + ".");
        }
        // The chain checks `viewStatus` for OPEN and EXPIRED but the stored `status` for
        // CANCELLED, RUNNING and FINISHED. The order matters: an OPEN tournament with registration
        // closed is caught by the second branch before any `status` check.
        if ("OPEN".equals(tournament.viewStatus) && tournament.registrationOpen) {
            if (isRegistered) {
                ViewUtils.setVisible(cancelRegistrationButton, true);
                cancelRegistrationButton.setOnClickListener(new TournamentActionClickListener(this, 6));
                ViewUtils.setTextOrHide(noticeView, "Вы записаны. " + signedUpText + ".");
            } else {
                // Full only when a maximum exists and the count has reached it. For example, 16 of
                // 16 hides the register button and the notice starts with "Мест нет. ".
                boolean full = tournament.maxParticipants != null
                        && tournament.participants >= tournament.maxParticipants;
                ViewUtils.setVisible(registerButton, !full);
                registerButton.setText(isLoggedIn ? "Участвовать" : "Войти и записаться");
                // The listener receives the login flag, so one button covers both the sign-in and
                // the register texts set above.
                registerButton.setOnClickListener(new TabClickListener(this, isLoggedIn, 2));
                // Profile gaps take priority over the missing-profile hint, and both apply only to
                // logged-in users. For example, gaps ["город", "рейтинг"] give " Для записи
                // заполните в анкете: город и рейтинг.".
                String whyProfile = "";
                if (isLoggedIn && tournament.viewerGaps != null && !tournament.viewerGaps.isEmpty()) {
                    whyProfile = " Для записи заполните в анкете: " + String.join(" и ", tournament.viewerGaps) + ".";
                } else if (isLoggedIn && !tournament.viewerHasProfile) {
                    whyProfile = " Нужна анкета в этом городе.";
                }
                // The profile hint is dropped when `me` exists or the viewer organizes, even
                // though `isRegistered` was false.
                ViewUtils.setTextOrHide(noticeView,
                        (full ? "Мест нет. " : signedUpText + ". ")
                        + ((tournament.me != null || tournament.isOrganizer) ? "" : whyProfile));
            }
        } else if ("OPEN".equals(tournament.viewStatus)) {
            ViewUtils.setTextOrHide(noticeView, "Запись закрыта: турнир начинается по расписанию. Опоздавших добавляет организатор в зале.");
        } else if ("EXPIRED".equals(tournament.viewStatus)) {
            ViewUtils.setTextOrHide(noticeView, "Турнир не состоялся: организатор его не начал.");
        } else if ("CANCELLED".equals(tournament.status)) {
            ViewUtils.setTextOrHide(noticeView, "Турнир отменён организатором.");
        } else if ("RUNNING".equals(tournament.status)) {
            ViewUtils.setTextOrHide(noticeView, "Турнир идёт. "
                    + PluralUtils.plural(tournament.participants, "игрок", "игрока", "игроков")
                    + ". Страница обновляется сама.");
        } else if ("FINISHED".equals(tournament.status)) {
            ViewUtils.setTextOrHide(noticeView, "Итоги: места, встречи и рейтинг Отскока у участников.");
        }
        // The footer is shown if any of its four children ended up visible after the branches
        // above.
        ViewUtils.setVisible(heroView.findViewById(R.id.footer),
                noticeView.getVisibility() == View.VISIBLE || registerButton.getVisibility() == View.VISIBLE
                || cancelRegistrationButton.getVisibility() == View.VISIBLE || organizerSettingsButton.getVisibility() == View.VISIBLE);
        // The description section appears only when the text is non-blank after trimming, and the
        // trimmed text is what gets shown.
        if (tournament.description != null && !tournament.description.trim().isEmpty()) {
            LinearLayout descriptionLayout = new LinearLayout(contentLayout.getContext());
            descriptionLayout.setOrientation(LinearLayout.VERTICAL);
            int padding = ViewUtils.dp(contentLayout.getContext(), 16.0F);
            descriptionLayout.setPadding(padding, 0, padding, 0);
            contentLayout.addView(descriptionLayout);
            AppHelpers.addInfoRow(descriptionLayout, "О турнире", tournament.description.trim());
        }
        // Assumes a non-null organizer has a name; a null name would print "Организатор: null".
        if (tournament.organizer != null) {
            EmptyStateViews.addNote(contentLayout, "Организатор: " + tournament.organizer.name);
        }

        // Собственная заметная карточка: что я сейчас должен делать
        if (tournament.me != null && tournament.me.registered && !"FINISHED".equals(tournament.status)
                && !"CANCELLED".equals(tournament.status) && !"EXPIRED".equals(tournament.viewStatus)) {
            // The personal card is built for registered players only while the tournament is
            // neither FINISHED, CANCELLED nor EXPIRED.
            View cardView = LayoutInflater.from(requireContext()).inflate(R.layout.item_tournament_me, contentLayout, false);
            contentLayout.addView(cardView);
            android.widget.TextView title = cardView.findViewById(R.id.meTitle);
            android.widget.TextView status = cardView.findViewById(R.id.meStatus);
            android.widget.TextView opponent = cardView.findViewById(R.id.meOpponent);
            android.widget.TextView detail = cardView.findViewById(R.id.meDetail);
            com.google.android.material.button.MaterialButton primaryAction = cardView.findViewById(R.id.primaryAction);
            com.google.android.material.button.MaterialButton secondaryAction = cardView.findViewById(R.id.secondaryAction);
            // `participantId` is an int; the `Integer` ids it is compared with below are
            // null-checked first, because unboxing a null would throw.
            int participantId = tournament.me.participantId;
            Tournament.Match match = tournament.currentMatch;
            // The stored `status` OPEN means before start; any other status reaching here is
            // treated as started, and `currentMatch` decides between playing and resting.
            if ("OPEN".equals(tournament.status)) {
                cardView.setBackgroundColor(requireContext().getColor(R.color.brarodex_accent_container));
                title.setText("До старта");
                // An "ARRIVED" player sees no button here; everyone else gets "Я в зале", sent
                // through listener code 0.
                boolean arrived = "ARRIVED".equals(tournament.me.status);
                status.setText(arrived ? "Вы в зале" : "Вы записаны");
                opponent.setText("Посев " + tournament.me.seedRating + (tournament.me.inRating ? "" : " · вне зачёта"));
                detail.setText(arrived
                        ? "Организатор запустит турнир, и здесь появится ваш первый матч."
                        : "Пришли в зал — отметьтесь, чтобы организатор видел, кто на месте.");
                if (!arrived) {
                    ViewUtils.setVisible(secondaryAction, true);
                    secondaryAction.setText("Я в зале");
                    secondaryAction.setOnClickListener(new TournamentActionClickListener(this, 0));
                }
            } else {
                // A non-null `currentMatch` means the player is called or playing; null means
                // resting between matches.
                if (match != null) {
                    // The opponent is the other side of the match. If `aId` is null or differs
                    // from mine, `aName` is shown, so a player on side B sees side A.
                    String opponentName = (match.aId != null && match.aId == participantId) ? match.bName : match.aName;
                    // A score proposal is either mine, the opponent's, or absent when `propById`
                    // is null; the two flags are never both true.
                    boolean proposedByOpponent = match.propById != null && match.propById != participantId;
                    boolean proposedByMe = match.propById != null && match.propById == participantId;
                    // Only "CALLED" gets the call-to-table text; every other match status is shown
                    // as in progress.
                    if ("CALLED".equals(match.status)) {
                        title.setText("Вас вызывают");
                        status.setText("Стол " + match.tableNo);
                        opponent.setText("Соперник: " + opponentName);
                        detail.setText((tournament.setsToWin == 1 ? "Одна партия" : "Матч до " + tournament.setsToWin + " побед")
                                + ". После матча один из вас вводит счёт, второй подтверждает.");
                    } else {
                        title.setText("Играете");
                        status.setText("Стол " + match.tableNo);
                        opponent.setText("Соперник: " + opponentName
                                + (match.dispute ? " · спор: счёт не совпал, решит организатор"
                                : proposedByOpponent ? " · соперник ввёл счёт, подтвердите"
                                : proposedByMe ? " · счёт отправлен, ждём подтверждения" : ""));
                        detail.setText(match.stageLabel);
                    }
                    // This block and the next exclude each other. No proposal or the opponent's
                    // proposal opens the score dialog in mode 0, my own proposal opens it in mode
                    // 1 to correct it, and a dispute leaves the primary button hidden.
                    if (!match.dispute && !proposedByMe) {
                        ViewUtils.setVisible(primaryAction, true);
                        primaryAction.setText(proposedByOpponent ? "Подтвердить счёт" : "Ввести счёт");
                        primaryAction.setOnClickListener(new ScoreDialogClickListener(this, match, 0));
                    }
                    if (proposedByMe && !match.dispute) {
                        ViewUtils.setVisible(primaryAction, true);
                        primaryAction.setText("Исправить счёт");
                        primaryAction.setOnClickListener(new ScoreDialogClickListener(this, match, 1));
                    }
                } else {
                    // Resting uses the same highlight colour as the pre-start card.
                    cardView.setBackgroundColor(requireContext().getColor(R.color.brarodex_accent_container));
                    title.setText("Отдыхаете");
                    // The next match is the first PENDING entry of `myMatches` in list order, or
                    // null when the list is missing.
                    Tournament.Match myPending = tournament.myMatches == null ? null
                            : tournament.myMatches.stream().filter(m -> "PENDING".equals(m.status)).findFirst().orElse(null);
                    // Counts PENDING matches across the whole tournament that have both players
                    // and a smaller id than mine. For example, pending ids 12, 14 and 19 with mine
                    // 19 give 2, so the text reads "2 матча".
                    int waitingAhead = (myPending != null && tournament.matches != null)
                            ? (int) tournament.matches.stream().filter(m -> "PENDING".equals(m.status)
                            && m.aId != null && m.bId != null && m.id < myPending.id).count() : 0;
                    // A pending match whose other side is not yet known shows "определится позже".
                    if (myPending != null) {
                        String nextName = (myPending.aId != null && myPending.aId == participantId) ? myPending.bName : myPending.aName;
                        status.setText("Следующий матч");
                        opponent.setText("Соперник: " + (nextName == null ? "определится позже" : nextName));
                        detail.setText(waitingAhead > 0
                                ? "Перед вами в очереди " + PluralUtils.plural(waitingAhead, "матч", "матча", "матчей") + ". Вызов к столу придёт в Telegram или на почту."
                                : "Вас вызовут к столу, как только он освободится.");
                    } else {
                        status.setText("Матчей больше нет");
                        opponent.setText("Все ваши встречи сыграны.");
                        detail.setText("Итоги появятся, когда организатор завершит турнир.");
                    }
                    // ARRIVED players can request a pause (code 1) and PAUSED players can resume
                    // (code 2); other statuses get no secondary button.
                    if ("ARRIVED".equals(tournament.me.status)) {
                        ViewUtils.setVisible(secondaryAction, true);
                        secondaryAction.setText("Нужна пауза");
                        secondaryAction.setOnClickListener(new TournamentActionClickListener(this, 1));
                    } else if ("PAUSED".equals(tournament.me.status)) {
                        title.setText("Пауза");
                        ViewUtils.setVisible(secondaryAction, true);
                        secondaryAction.setText("Я снова в игре");
                        secondaryAction.setOnClickListener(new TournamentActionClickListener(this, 2));
                    }
                }
                // Мои завершённые матчи
                java.util.ArrayList<Tournament.Match> myDoneMatches = new java.util.ArrayList<>();
                // Finished matches are taken from `myMatches` in list order; a null list gives no
                // section.
                if (tournament.myMatches != null) {
                    for (Tournament.Match m : tournament.myMatches) if ("DONE".equals(m.status)) myDoneMatches.add(m);
                }
                // The section title is added before `addPlate`, because `addPlate` appends to
                // `contentLayout` immediately and position follows call order.
                if (!myDoneMatches.isEmpty()) {
                    EmptyStateViews.addHeader(contentLayout, "Мои матчи");
                    Plate myPlate = addPlate();
                    for (Tournament.Match m : myDoneMatches) {
                        boolean iAmA = m.aId != null && m.aId == participantId;
                        // Missing set counts read as 0, so a walkover with null sets shows "0:0".
                        int mine = iAmA ? (m.setsA != null ? m.setsA : 0) : (m.setsB != null ? m.setsB : 0);
                        int theirs = iAmA ? (m.setsB != null ? m.setsB : 0) : (m.setsA != null ? m.setsA : 0);
                        View rowView = LayoutInflater.from(requireContext()).inflate(R.layout.item_match, myPlate, false);
                        android.widget.TextView scoreText = rowView.findViewById(R.id.myScore);
                        scoreText.setText(mine + ":" + theirs);
                        // Only a strict win is green; a draw such as 0:0 and a loss both use the
                        // error colour.
                        scoreText.setTextColor(requireContext().getColor(mine > theirs ? R.color.brarodex_success : R.color.brarodex_error));
                        ((android.widget.TextView) rowView.findViewById(R.id.matchOpponent)).setText(iAmA ? m.bName : m.aName);
                        ((android.widget.TextView) rowView.findViewById(R.id.matchDetail)).setText(m.stageLabel + (m.walkover ? " · техническая" : ""));
                        ((android.widget.TextView) rowView.findViewById(R.id.matchStatus)).setText("");
                        myPlate.addView(rowView);
                    }
                }
            }
        }

        // Итоги показываются только у завершённого турнира; таблицы групп — только до завершения.
        if ("FINISHED".equals(tournament.status) && tournament.results != null && !tournament.results.isEmpty()) {
            EmptyStateViews.addHeader(contentLayout, "Итоги");
            // Results are listed in the server's order; the place column shows `result.place`
            // rather than the row index.
            Plate resultsPlate = addPlate();
            // In results the last column holds the rating change, so its header is "Отскок".
            addTableHeader(resultsPlate, "Отскок");
            for (Tournament.Participant result : tournament.results) {
                View rowView = LayoutInflater.from(requireContext()).inflate(R.layout.item_standing, resultsPlate, false);
                ((android.widget.TextView) rowView.findViewById(R.id.place)).setText(String.valueOf(result.place));
                android.widget.TextView nameView = rowView.findViewById(R.id.playerName);
                nameView.setText(result.name + (result.isMe ? " (вы)" : ""));
                if (result.isMe) nameView.setTextColor(requireContext().getColor(R.color.brarodex_orange_dark));
                ((android.widget.TextView) rowView.findViewById(R.id.seedRating)).setText(String.valueOf(result.seedRating));
                ((android.widget.TextView) rowView.findViewById(R.id.games))
                        .setText(result.wins + "–" + result.losses);
                ((android.widget.TextView) rowView.findViewById(R.id.sets))
                        .setText(result.setsFor + ":" + result.setsAgainst);
                android.widget.TextView rating = rowView.findViewById(R.id.rating);
                // Both ratings must be present; otherwise the change cell stays empty.
                if (result.ratingBefore != null && result.ratingAfter != null) {
                    int delta = result.ratingAfter - result.ratingBefore;
                    // Negation goes through long, so `Integer.MIN_VALUE` cannot overflow, and the
                    // minus sign is the U+2212 character. For example, 1500→1480 gives delta -20
                    // and shows "−20" in the error colour, while 0 shows "0" in the success
                    // colour.
                    rating.setText(delta > 0 ? "+" + delta : delta < 0 ? "−" + (-(long) delta) : "0");
                    rating.setTextColor(requireContext().getColor(delta >= 0 ? R.color.brarodex_success : R.color.brarodex_error));
                } else {
                    rating.setText("");
                }
                // строку без аккаунта можно заявить как свою; заявка ждёт подтверждения
                if (result.canClaim) {
                    // A claimable row replaces the name text set above, so the "(вы)" suffix is
                    // dropped, and it gets claim code 0. Profile opening with code 1 is used only
                    // when the row is neither claimable nor claimed by me.
                    rowView.setOnClickListener(new ParticipantClickListener(this, result, 0));
                    nameView.setText(result.name + "  · это я?");
                } else if (result.claimedByMe) {
                    nameView.setText(result.name + " · ждёт подтверждения");
                } else if (result.profileId != null) {
                    rowView.setOnClickListener(new ParticipantClickListener(this, result, 1));
                }
                resultsPlate.addView(rowView);
            }
            // One note under the results, shown if at least one row is claimable.
            if (tournament.results != null && tournament.results.stream().anyMatch(r -> r.canClaim)) {
                EmptyStateViews.addNote(contentLayout, "Играли без аккаунта? Нажмите на свою строку: «Это я» переносит результат в анкету после подтверждения организатора.");
            }
        }

        // Group tables are shown only before the tournament finishes, so they never appear
        // together with the results section.
        if (tournament.standings != null && !tournament.standings.isEmpty() && !"FINISHED".equals(tournament.status)) {
            for (Tournament.Standings group : tournament.standings) {
                EmptyStateViews.addHeader(contentLayout, group.title);
                Plate groupPlate = addPlate();
                // In group tables the last column shows progress, labelled "сыгр.".
                addTableHeader(groupPlate, "сыгр.");
                // The progress cell shows played over rows minus one, the number of other rows in
                // the group. For example, a group of 5 shows "2/4"; it is left empty once
                // `row.done` is true.
                for (Tournament.Row row : group.rows) {
                    View rowView = LayoutInflater.from(requireContext()).inflate(R.layout.item_standing, groupPlate, false);
                    ((android.widget.TextView) rowView.findViewById(R.id.place)).setText(String.valueOf(row.place));
                    android.widget.TextView nameView = rowView.findViewById(R.id.playerName);
                    nameView.setText(row.name + (row.isMe ? " (вы)" : ""));
                    if (row.isMe) nameView.setTextColor(requireContext().getColor(R.color.brarodex_orange_dark));
                    ((android.widget.TextView) rowView.findViewById(R.id.seedRating)).setText(String.valueOf(row.seedRating));
                    ((android.widget.TextView) rowView.findViewById(R.id.games)).setText(row.wins + "–" + row.losses);
                    ((android.widget.TextView) rowView.findViewById(R.id.sets)).setText(row.setsFor + ":" + row.setsAgainst);
                    ((android.widget.TextView) rowView.findViewById(R.id.rating))
                            .setText(row.done ? "" : row.played + "/" + (group.rows.size() - 1));
                    // Rows are added in the order of `group.rows`.
                    groupPlate.addView(rowView);
                }
            }
        }

        // Активные участники: посев и рейтинг каждого
        if (tournament.participantsList != null && !tournament.participantsList.isEmpty()
                && !"FINISHED".equals(tournament.status)) {
            // Inactive participants are filtered out, so the heading count and the rows cover
            // active ones only.
            java.util.List<Tournament.Participant> activeParticipants = tournament.participantsList.stream()
                    .filter(p -> p.active).collect(java.util.stream.Collectors.toList());
            EmptyStateViews.addHeader(contentLayout, PluralUtils.plural(activeParticipants.size(), "участник", "участника", "участников"));
            Plate participantsPlate = addPlate();
            // Numbers participants without a seed in list order, counting only those rows. For
            // example, seeds null, 3, null show 1, 3, 2.
            int fallbackSeed = 0;
            for (Tournament.Participant participant : activeParticipants) {
                View rowView = LayoutInflater.from(requireContext()).inflate(R.layout.item_standing, participantsPlate, false);
                ((android.widget.TextView) rowView.findViewById(R.id.place))
                        .setText(String.valueOf(participant.seed != null ? participant.seed : ++fallbackSeed));
                // The "(вы)" suffix and highlight colour match those of the results and group
                // rows.
                android.widget.TextView nameView = rowView.findViewById(R.id.playerName);
                nameView.setText(participant.name + (participant.isMe ? " (вы)" : ""));
                if (participant.isMe) nameView.setTextColor(requireContext().getColor(R.color.brarodex_orange_dark));
                ((android.widget.TextView) rowView.findViewById(R.id.seedRating)).setText(String.valueOf(participant.seedRating));
                ((android.widget.TextView) rowView.findViewById(R.id.games))
                        .setText(participant.inRating ? "" : "вне зачёта");
                ((android.widget.TextView) rowView.findViewById(R.id.sets))
                        .setText("ARRIVED".equals(participant.status) && "RUNNING".equals(tournament.status) ? "в зале"
                                : "PAUSED".equals(participant.status) ? "пауза" : "");
                ((android.widget.TextView) rowView.findViewById(R.id.rating)).setText("");
                // строка с profileId кликабельна
                if (participant.profileId != null) {
                    // Only rows with a profile are clickable, using participant code 2.
                    rowView.setOnClickListener(new ParticipantClickListener(this, participant, 2));
                }
                participantsPlate.addView(rowView);
            }
        }

        // Кнопка табло или протокола турнира на сайте
        com.google.android.material.button.MaterialButton boardButton = new com.google.android.material.button.MaterialButton(
                requireContext(), null, com.google.android.material.R.attr.materialButtonOutlinedStyle);
        // The button text depends only on whether the stored status is FINISHED; the click itself
        // goes through listener code 7.
        boardButton.setText("FINISHED".equals(tournament.status) ? "Протокол и все встречи на сайте"
                : "Табло турнира на сайте");
        boardButton.setTextColor(requireContext().getColor(R.color.brarodex_link));
        // Created in code with the outlined Material style attribute rather than inflated from
        // XML.
        boardButton.setOnClickListener(new TournamentActionClickListener(this, 7));
        contentLayout.addView(boardButton);
    }

    /** Табличная строка под итоги/расклад: шапка колонок. */
    public final void addTableHeader(Plate plate, String lastLabel) {
        // Inflates the same row layout as the data rows, so the header columns line up with them
        // exactly.
        View headerView = LayoutInflater.from(requireContext()).inflate(R.layout.item_standing, plate, false);
        ((android.widget.TextView) headerView.findViewById(R.id.place)).setText("#");
        android.widget.TextView nameHead = headerView.findViewById(R.id.playerName);
        nameHead.setText("Игрок");
        nameHead.setTextAppearance(R.style.TextAppearance_Brarodex_LabelSmall);
        android.widget.TextView seedHead = headerView.findViewById(R.id.seedRating);
        seedHead.setText("рейт.");
        seedHead.setTextAppearance(R.style.TextAppearance_Brarodex_LabelSmall);
        android.widget.TextView gamesHead = headerView.findViewById(R.id.games);
        gamesHead.setText("W–L");
        gamesHead.setTextAppearance(R.style.TextAppearance_Brarodex_LabelSmall);
        android.widget.TextView setsHead = headerView.findViewById(R.id.sets);
        setsHead.setText("парт.");
        setsHead.setTextAppearance(R.style.TextAppearance_Brarodex_LabelSmall);
        android.widget.TextView lastHead = headerView.findViewById(R.id.rating);
        // Callers pass "Отскок" for results and "сыгр." for group tables to label the varying last
        // column.
        lastHead.setText(lastLabel);
        lastHead.setTextAppearance(R.style.TextAppearance_Brarodex_LabelSmall);
        ((android.widget.TextView) headerView.findViewById(R.id.place)).setTextAppearance(R.style.TextAppearance_Brarodex_LabelSmall);
        plate.addView(headerView);
    }

    /** Секция-плашка на всю ширину с боковыми отступами 16dp, добавляется в контент. */
    public final Plate addPlate() {
        // Each call adds a new section to the end of `contentLayout` at once; the caller fills the
        // returned plate afterwards.
        Plate plate = new Plate(requireContext(), null);
        plate.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams plateParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sets the 16dp side margins through layout params; the vertical padding of 4dp top and
        // 10dp bottom is set separately.
        plateParams.setMargins(ViewUtils.dp(requireContext(), 16), 0, ViewUtils.dp(requireContext(), 16), 0);
        plate.setLayoutParams(plateParams);
        plate.setPadding(0, ViewUtils.dp(requireContext(), 4), 0, ViewUtils.dp(requireContext(), 10));
        // Appended right away, so the plate lands after whatever title the caller added just
        // before.
        contentLayout.addView(plate);
        return plate;
    }

}
