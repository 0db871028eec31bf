/*
 * Builds the account screen by hand inside a content container under a pull-to-refresh layout.
 * Guests get a login pitch with three numbered benefit rows and a settings item. Signed-in users
 * get a title, a tab bar, a profile card for the current city, an optional channel hint and
 * grouped menu plates. onViewCreated binds the views, subscribes two repository observers and
 * starts a load when no user data is cached, while render rebuilds the whole tree from one Me
 * value on every call. addTab and addMenuItem are the builders render uses; addMenuItem merges
 * consecutive items into one plate, so the order of render's calls decides the grouping.
 */
package ru.brarodex.app.ui.me;

import app.network.CallbackRunnable;
import app.network.DispatchAdapter;

import app.core.TextFormat;

import app.ui.state.EmptyStateViews;

import app.network2.DataRepository;

import app.ui.listeners.ValueClickListener;

import app.overview.OverviewAction;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.clubs.RunnableClickListener;
import app.profile.CitySwitchAction;
import app.profile.MeClickListener;
import app.profile.MeLoadCallbacks;
import app.profile.MeNavigationRunnable;
import app.profile.MeProfileObserver;
import app.ui.components.RoundRectDrawable;

import app.util.PluralUtils;
import app.util.ViewUtils;

import java.util.ArrayList;

import session.Session;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Bootstrap;
import ru.brarodex.app.data.model.Me;
import ru.brarodex.app.data.model.Player;
import ru.brarodex.app.ui.widget.HeaderView;
import ru.brarodex.app.ui.widget.Plate;
import ru.brarodex.app.ui.widget.StateView;

/**
 * All three fields are assigned in onViewCreated and stay null before it; render and addMenuItem
 * write into container, so they must not run before the view exists.
 */
public class MeFragment extends Fragment {
    public StateView stateView;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout container;

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment machinery attaches the returned
        // view itself.
        return inflater.inflate(R.layout.fragment_me, parent, false);
    }

    @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((HeaderView) view.findViewById(R.id.header)).attach(this);
        container = view.findViewById(R.id.content_container);
        stateView = view.findViewById(R.id.state_view);
        refreshLayout = view.findViewById(R.id.swipe);
        refreshLayout.setColorSchemeResources(R.color.primary);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.surface);
        // Pull-to-refresh is delegated to a DispatchAdapter holding this fragment; the handling
        // lives there.
        refreshLayout.setOnRefreshListener(new DispatchAdapter(this, 18));

        // Both observers are bound to the view lifecycle rather than the fragment's, so a
        // recreated view subscribes afresh and a destroyed view stops receiving updates.
        DataRepository.instance.meData.observe(getViewLifecycleOwner(), new MeProfileObserver(this, 0));
        DataRepository.instance.cityData.observe(getViewLifecycleOwner(), new MeProfileObserver(this, 1));
        // Guests are rendered at once with no load; a signed-in user with Me already cached gets
        // no render call from here.
        if (!Session.isLoggedIn()) render(null);
        else if (DataRepository.instance.getMe() == null) {
            // The loading state stays up until render receives a non-null Me and calls hideAll.
            stateView.showLoading();
            DataRepository.instance.loadMe(true, new MeLoadCallbacks(this, this, 1));
        }
    }

    @Override public final void onResume() {
        super.onResume();
        // Runs on every resume, including the one right after the first onViewCreated, so a first
        // visit with no cache issues two loads; no callback is passed, so nothing here reacts to
        // this one directly.
        DataRepository.instance.loadMe(true, null);
    }

    public final void render(Me me) {
        // Clearing first makes render repeatable: each update rebuilds the screen rather than
        // appending to it.
        container.removeAllViews();
        // The session is checked here rather than trusting the argument, so render(null) and
        // render(me) both draw the guest screen once logged out.
        if (!Session.isLoggedIn()) {
            View guest = LayoutInflater.from(requireContext()).inflate(R.layout.view_me_guest, container, false);
            container.addView(guest);
            guest.findViewById(R.id.btn_login).setOnClickListener(new MeClickListener(this, 2));
            LinearLayout benefitsList = guest.findViewById(R.id.benefits);
            // Each row is number, title, description, read as benefit[0], benefit[1], benefit[2] in the loop below.
            String[][] benefits = {{"1", "Анкета", "Рейтинг RTTF, TTW или самооценка, районы, клубы и удобное время."},
                    {"2", "Вызов", "Выбираете игрока, предлагаете день, время и клуб. Он получает вызов в Telegram или на почту."},
                    {"3", "Контакты", "Принял — вы оба видите контакты друг друга и договариваетесь напрямую. В открытом виде контакты не отдаются никому."}};
            for (String[] benefit : benefits) {
                LinearLayout row = new LinearLayout(requireContext()); row.setOrientation(LinearLayout.HORIZONTAL); row.setPadding(0, ViewUtils.dp(requireContext(), 10), 0, 0);
                TextView numberView = new TextView(requireContext()); numberView.setTextAppearance(R.style.TextAppearance_BrarodexHighlight);
                numberView.setText(benefit[0]); numberView.setTextColor(requireContext().getColor(R.color.orangeInk));
                numberView.setBackground(new RoundRectDrawable(requireContext().getColor(R.color.accentTint), ViewUtils.dp(requireContext(), 14), 2));
                numberView.setGravity(Gravity.CENTER);
                // The number sits in a fixed 44dp square, so every row's text column starts at the
                // same offset.
                numberView.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dp(requireContext(), 44), ViewUtils.dp(requireContext(), 44)));
                LinearLayout textColumn = new LinearLayout(requireContext()); textColumn.setOrientation(LinearLayout.VERTICAL); textColumn.setPadding(ViewUtils.dp(requireContext(), 12), 0, 0, 0);
                TextView titleView = new TextView(requireContext()); titleView.setTextAppearance(R.style.TextStyle_Medium); titleView.setText(benefit[1]);
                TextView descriptionView = new TextView(requireContext()); descriptionView.setTextAppearance(R.style.Text_Body_Muted); descriptionView.setText(benefit[2]);
                textColumn.addView(titleView); textColumn.addView(descriptionView);
                row.addView(numberView); row.addView(textColumn); benefitsList.addView(row);
            }
            guest.findViewById(R.id.btn_hydra).setOnClickListener(new MeClickListener(this, 3));
            EmptyStateViews.addHeader(container, "Приложение");
            addMenuItem(R.drawable.ic_settings, "Настройки", null, 0, new MeNavigationRunnable(this, 6));
            // Returns before stateView.hideAll, so this branch leaves the state view as it was.
            return;
        }
        // Signed in but no data yet: the container stays empty and any loading state shown earlier
        // remains.
        if (me == null) return;
        stateView.hideAll();

        // Missing counts give zero badges; otherwise, for example, 2 incoming and 1 playedAsk give
        // a Games badge of 3.
        int callsBadge = me.counts != null ? me.counts.incoming + me.counts.playedAsk : 0;
        int unread = me.counts != null ? me.counts.unread : 0;

        TextView title = new TextView(requireContext());
        title.setTextAppearance(R.style.TextAppearance_BrarodexHeadline);
        title.setText("Мой профиль");
        title.setPadding(ViewUtils.dp(requireContext(), 16), ViewUtils.dp(requireContext(), 6), ViewUtils.dp(requireContext(), 16), 0);
        container.addView(title);

        LinearLayout tabs = new LinearLayout(requireContext()); tabs.setOrientation(LinearLayout.HORIZONTAL); tabs.setGravity(Gravity.CENTER_VERTICAL);
        tabs.setBackgroundResource(R.drawable.bg_tabs); tabs.setElevation(ViewUtils.dp(requireContext(), 1.5f));
        // One 4dp value pads all four sides of the tab bar.
        int tabsPadding = ViewUtils.dp(requireContext(), 4); tabs.setPadding(tabsPadding, tabsPadding, tabsPadding, tabsPadding);
        // Only the first tab is marked active, and only Games and Messages carry counts.
        addTab(tabs, "Обзор", 0, true, new OverviewAction(1));
        addTab(tabs, "Игры", callsBadge, false, new MeNavigationRunnable(this, 9));
        addTab(tabs, "Сообщения", unread, false, new MeNavigationRunnable(this, 0));
        addTab(tabs, "Анкета", 0, false, new MeNavigationRunnable(this, 1));
        ImageView gear = new ImageView(requireContext());
        gear.setImageResource(R.drawable.ic_settings);
        gear.setColorFilter(requireContext().getColor(R.color.text_mute));
        gear.setScaleType(ImageView.ScaleType.CENTER);
        gear.setContentDescription("Настройки");
        gear.setBackgroundResource(R.drawable.bg_option_row);
        gear.setOnClickListener(new MeClickListener(this, 0));
        // The gear is added with a fixed 40dp square and no weight, so the weighted tabs share
        // whatever width remains.
        tabs.addView(gear, new LinearLayout.LayoutParams(ViewUtils.dp(requireContext(), 40), ViewUtils.dp(requireContext(), 40)));
        LinearLayout.LayoutParams tabsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabsParams.setMargins(ViewUtils.dp(requireContext(), 16), ViewUtils.dp(requireContext(), 14), ViewUtils.dp(requireContext(), 16), ViewUtils.dp(requireContext(), 16));
        container.addView(tabs, tabsParams);

        // The profile is picked by the session's current city name and code; null sends render to
        // the create-profile card below.
        Me.MyProfile profile = me.profileFor(Session.getCitySlug(), Session.getSport());
        if (profile != null) {
            View card = LayoutInflater.from(requireContext()).inflate(R.layout.view_me_profile, container, false);
            container.addView(card);
            // A self-assessed rating changes three texts: the level line says self-assessment, the
            // points label is blanked, and the verification line asks for a link.
            boolean self = "SELF".equals(profile.ratingSource);
            ((TextView) card.findViewById(R.id.level_meta))
                    .setText(PluralUtils.join(" · ", profile.level,
                            self ? "самооценка" : "Рейтинг " + (profile.sourceLabel != null ? profile.sourceLabel : profile.ratingSource)));
            ((TextView) card.findViewById(R.id.profile_name)).setText(profile.name);
            ((TextView) card.findViewById(R.id.points)).setText(String.valueOf(profile.rating));
            ((TextView) card.findViewById(R.id.points_label)).setText(self ? "" : profile.ratingSource);
            TextView verify = card.findViewById(R.id.verification_text);
            // Precedence is self-assessment, then confirmed, then the sync error if present, else
            // a not-yet-checked text.
            if (self) verify.setText("самооценка: подтвердите ссылкой на rttf.ru или r.ttw.ru");
            else if (profile.confirmed) { verify.setText("подтверждён ✓"); verify.setTextColor(requireContext().getColor(R.color.greenDark)); }
            else verify.setText(profile.ratingSyncError != null ? profile.ratingSyncError : "ещё не сверен с сайтом");
            LinearLayout districtChips = card.findViewById(R.id.districts);
            // Chips are ordered districts, then clubs, then short slot texts; each null list is
            // skipped.
            ArrayList<String> tags = new ArrayList<>();
            if (profile.districts != null) for (Player.District district : profile.districts) tags.add(district.name);
            if (profile.clubs != null) for (Player.ClubRef club : profile.clubs) tags.add(club.name);
            if (profile.slotShorts != null) tags.addAll(profile.slotShorts);
            // The row budget is the screen width minus 72dp, taken from display metrics because
            // the card has not been laid out yet.
            int cardW = requireContext().getResources().getDisplayMetrics().widthPixels - ViewUtils.dp(requireContext(), 72);
            LinearLayout row = null; int rowW = 0;
            for (String tag : tags) {
                TextView chip = new TextView(requireContext()); chip.setText(tag);
                chip.setTextAppearance(R.style.TextView_Caption);
                chip.setTextColor(requireContext().getColor(R.color.text_primary));
                chip.setMaxLines(1); chip.setEllipsize(TextUtils.TruncateAt.END);
                chip.setBackgroundResource(R.drawable.bg_chip);
                chip.setGravity(Gravity.CENTER);
                chip.setPadding(ViewUtils.dp(requireContext(), 12), 0, ViewUtils.dp(requireContext(), 12), 0);
                // measure(0, 0) passes UNSPECIFIED specs, giving each chip's natural one-line
                // width.
                chip.measure(0, 0);
                // A chip's cost is its width capped at the budget plus its 6dp end margin; with a
                // 1000px budget and an 18px margin, chips of 400, 400 and 300 cost 418, 836 and
                // then 1154, so the third opens a new row.
                int chipWidth = Math.min(chip.getMeasuredWidth(), cardW) + ViewUtils.dp(requireContext(), 6);
                // A new row is also forced for the first chip, since row starts null.
                if (row == null || rowW + chipWidth > cardW) {
                    row = new LinearLayout(requireContext());
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Only rows after the first child of districtChips get the 6dp top gap.
                    if (districtChips.getChildCount() > 0) rowParams.topMargin = ViewUtils.dp(requireContext(), 6);
                    districtChips.addView(row, rowParams);
                    rowW = 0;
                }
                LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dp(requireContext(), 32));
                chipParams.setMarginEnd(ViewUtils.dp(requireContext(), 6));
                row.addView(chip, chipParams); rowW += chipWidth;
            }
            // With no tags the whole chip area is hidden.
            ViewUtils.setVisible(districtChips, !tags.isEmpty());
            TextView statusText = card.findViewById(R.id.status_text);
            View statusDot = card.findViewById(R.id.status_dot);
            // Precedence: no channel first, then a hidden profile, then an active trip whose text
            // is appended, else plainly visible.
            if (!me.user.hasChannel) {
                statusText.setText("Не видно в поиске: некуда присылать вызовы");
                statusDot.setBackgroundResource(R.drawable.bg_dot_hidden);
            } else if (!profile.visible) {
                statusText.setText("Анкета скрыта из поиска");
                statusDot.setBackgroundResource(R.drawable.bg_dot_hidden);
            } else if (profile.trip != null) {
                statusText.setText("Вас видно в поиске · " + profile.trip.text);
                statusDot.setBackgroundResource(R.drawable.bg_dot_visible);
            } else {
                statusText.setText("Вас видно в поиске");
                statusDot.setBackgroundResource(R.drawable.bg_dot_visible);
            }
            LinearLayout gaps = card.findViewById(R.id.profile_gaps);
            // A null or empty list leaves the gaps block in its inflated visibility.
            if (profile.gaps != null && !profile.gaps.isEmpty()) {
                gaps.setVisibility(View.VISIBLE);
                int shownGaps = 0;
                for (Me.Gap gap : profile.gaps) {
                    // The counter is tested before it increments, so items 0, 1 and 2 are shown
                    // and the fourth stops the loop.
                    if (shownGaps++ >= 3) break;
                    TextView gapRow = new TextView(requireContext()); gapRow.setTextAppearance(R.style.Text_Meta);
                    gapRow.setText("· " + gap.text); gapRow.setPadding(ViewUtils.dp(requireContext(), 16), ViewUtils.dp(requireContext(), 2), 0, 0);
                    gaps.addView(gapRow);
                }
            }
            card.findViewById(R.id.btn_edit_profile).setOnClickListener(new MeClickListener(this, 5));
            card.findViewById(R.id.btn_players).setOnClickListener(new ValueClickListener(this, 25, profile));
            // Absolute URLs are kept; relative ones are prefixed with the service host; a null URL
            // gives null, which hides the link button.
            String profileUrl = profile.url != null ? (profile.url.startsWith("http") ? profile.url : "https://service.example" + profile.url) : null;
            ViewUtils.setVisible(card.findViewById(R.id.btn_profile_link), profileUrl != null);
            // The listener is attached in every case; the button is only visible when profileUrl is
            // non-null.
            card.findViewById(R.id.btn_profile_link).setOnClickListener(new ValueClickListener(this, 26, profileUrl));
        } else {
            // The same card layout is reused as a prompt: points, chips and the two profile
            // buttons are hidden and the edit button starts profile creation.
            View card = LayoutInflater.from(requireContext()).inflate(R.layout.view_me_profile, container, false);
            container.addView(card);
            ((TextView) card.findViewById(R.id.level_meta)).setText("Анкеты в городе «" + DataRepository.instance.getCityLabel() + "» пока нет");
            ((TextView) card.findViewById(R.id.profile_name)).setText(me.user.name);
            ViewUtils.setVisible(card.findViewById(R.id.points_block), false);
            ((TextView) card.findViewById(R.id.verification_text)).setText("Уровень, районы и время — пара минут. С анкетой вас найдут игроки вашего уровня.");
            ViewUtils.setVisible(card.findViewById(R.id.districts), false);
            ((TextView) card.findViewById(R.id.status_text)).setText("Пока вас не видно в поиске");
            card.findViewById(R.id.status_dot).setBackgroundResource(R.drawable.bg_dot_hidden);
            ((TextView) card.findViewById(R.id.edit_profile_label)).setText("Создать анкету");
            card.findViewById(R.id.btn_edit_profile).setOnClickListener(new MeClickListener(this, 4));
            card.findViewById(R.id.btn_players).setVisibility(View.GONE);
            card.findViewById(R.id.btn_profile_link).setVisibility(View.GONE);
        }
        // Shown above the menus whenever the user has no delivery channel, matching the
        // not-visible status on the card.
        if (!me.user.hasChannel) {
            // Reuses the menu item layout but is added straight into container, not into a plate,
            // so addMenuItem will never merge into it.
            View channelHint = LayoutInflater.from(requireContext()).inflate(R.layout.item_menu, container, false);
            ((ImageView) channelHint.findViewById(R.id.menu_icon)).setImageResource(R.drawable.ic_telegram_20);
            ((TextView) channelHint.findViewById(R.id.menu_title)).setText("Куда присылать вызовы?");
            TextView channelHintSubtitle = channelHint.findViewById(R.id.menu_subtitle); channelHintSubtitle.setVisibility(View.VISIBLE);
            channelHintSubtitle.setText("Подключите бота в Telegram: без канала анкету не показываем в поиске");
            channelHint.setOnClickListener(new MeClickListener(this, 1));
            channelHint.setBackgroundResource(R.drawable.bg_hint_card);
            LinearLayout.LayoutParams channelHintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int hintMargin = ViewUtils.dp(requireContext(), 16);
            channelHintParams.setMargins(hintMargin, ViewUtils.dp(requireContext(), 12), hintMargin, 0);
            container.addView(channelHint, channelHintParams);
        }

        // Each addHeader call puts a non-plate view into container, which ends the previous run
        // of merged menu items.
        EmptyStateViews.addHeader(container, "Игра");
        int callsIn = me.counts != null ? me.counts.incoming : 0;
        int unreadMessages = me.counts != null ? me.counts.unread : 0;
        // myCalls equals the Games tab badge; unread becomes unreadMessages and drives the Messages
        // item.
        int myCalls = callsIn + (me.counts != null ? me.counts.playedAsk : 0);
        if (myCalls > 0) {
            // With 0 incoming and 2 played-asks the item shows badge 2 and the question subtitle;
            // any incoming call switches to the plural waiting text counted by incoming only.
            addMenuItem(R.drawable.ic_challenge, "Вызовы", callsIn > 0 ? PluralUtils.plural(callsIn, "ждёт вашего ответа", "ждут вашего ответа", "ждут вашего ответа") : "Сыграли? Ответьте на вопрос", myCalls, new MeNavigationRunnable(this, 2));
        }
        if (unreadMessages > 0) addMenuItem(R.drawable.ic_chat, "Сообщения", PluralUtils.plural(unreadMessages, "непрочитанное", "непрочитанных", "непрочитанных"), unreadMessages, new MeNavigationRunnable(this, 3));
        // These three items always appear and follow each other, so they join one plate with the
        // conditional items above.
        addMenuItem(R.drawable.ic_invite, "Мои приглашения сыграть", null, 0, new MeNavigationRunnable(this, 4));
        int openGames = me.counts != null ? me.counts.groups : 0;
        // The subtitle appears only when groups is positive; the item itself is always listed.
        addMenuItem(R.drawable.ic_games, "Мои открытые игры", openGames > 0 ? PluralUtils.plural(openGames, "игра впереди", "игры впереди", "игр впереди") : null, 0, new MeNavigationRunnable(this, 5));
        addMenuItem(R.drawable.ic_trophy, "Мои турниры", null, 0, new MeNavigationRunnable(this, 7));

        // Listed when a profile is not the one shown on the card: more than one, or any when the
        // card shows none.
        if (me.profiles != null && me.profiles.size() > (profile != null ? 1 : 0)) {
            EmptyStateViews.addHeader(container, "Анкеты в других городах");
            for (Me.MyProfile otherProfile : me.profiles) {
                // The current city's profile is skipped by id; when profile is null nothing is skipped.
                if (profile != null && otherProfile.id == profile.id) continue;
                // Subtitle is rating, then label or rating source, plus a trip marker when
                // visitUntil is set.
                String subtitle = otherProfile.rating + " " + (otherProfile.sourceLabel != null ? otherProfile.sourceLabel : otherProfile.ratingSource) + (otherProfile.visitUntil != null ? " · поездка" : "");
                addMenuItem(R.drawable.ic_map_point, otherProfile.cityName != null ? otherProfile.cityName : otherProfile.city, subtitle, 0, new CitySwitchAction(otherProfile));
            }
        }
        EmptyStateViews.addHeader(container, "Ракетон");
        // The invite item appears only when the Me carries an invite URL.
        if (me.inviteUrl != null) addMenuItem(R.drawable.ic_invite_friend, "Пригласить друга", null, 0, new CallbackRunnable(this, 27, me));
        addMenuItem(R.drawable.ic_settings, "Настройки", null, 0, new MeNavigationRunnable(this, 8));
        // The bootstrap is read at render time and passed as-is, even if the repository has none
        // yet.
        Bootstrap boot = DataRepository.instance.getBootstrap();
        addMenuItem(R.drawable.ic_info, "О сервисе", null, 0, new CallbackRunnable(this, 28, boot));
    }

    public final void openTab(int tab) {
        // The tab index is passed to authFragment as the int argument "tab".
        Bundle args = new Bundle(); args.putInt("tab", tab);
        NavHostFragment.findNavController(this).navigate(R.id.authFragment, args, null);
    }

    /**
     * Builds one tab: a title, an optional count badge, and a weighted slot in the bar so all tabs
     * share the bar width equally.
     */
    public final void addTab(LinearLayout bar, String title, int count, boolean active, Runnable onClick) {
        Context context = requireContext();
        LinearLayout tab = new LinearLayout(context); tab.setOrientation(LinearLayout.HORIZONTAL);
        tab.setGravity(Gravity.CENTER); tab.setBackgroundResource(R.drawable.bg_option_row);
        tab.setSelected(active);
        int padding = ViewUtils.dp(context, 6); tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new RunnableClickListener(onClick, 12));
        // The accessibility label adds the count only when it is positive and a selected marker
        // for the active tab.
        tab.setContentDescription(title + (count > 0 ? TextFormat.concat(count, ", новых: ") : "") + (active ? ", выбрано" : ""));
        TextView titleView = new TextView(context); titleView.setText(title); titleView.setTextAppearance(R.style.TextAppearance_App_Small);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The active tab gets a different text color; setSelected above lets the background react
        // to the same state.
        titleView.setTextColor(context.getColor(active ? R.color.orangeInk : R.color.text_primary));
        titleView.setMaxLines(1); tab.addView(titleView);
        if (count > 0) {
            // Counts above 99 are shown as 99+, so a count of 150 reads 99+ while the label still
            // carries 150.
            TextView badgeView = new TextView(context); badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
            badgeView.setTextAppearance(R.style.TextAppearance_App_Micro);
            badgeView.setTextColor(context.getColor(R.color.on_accent));
            badgeView.setGravity(Gravity.CENTER); badgeView.setBackgroundResource(R.drawable.bg_count_badge);
            badgeView.setMinWidth(ViewUtils.dp(context, 18));
            badgeView.setPadding(ViewUtils.dp(context, 4), 0, ViewUtils.dp(context, 4), 0);
            LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dp(context, 18));
            badgeParams.setMarginStart(ViewUtils.dp(context, 4)); tab.addView(badgeView, badgeParams);
        }
        // Width 0-weighted wrap with weight 1 lets extra bar width be spread evenly across tabs.
        bar.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dp(context, 40), 1));
    }

    /** Пункт-«плашка»: иконка + заголовок + подпись. Подряд стоящие пункты
     *  склеиваются в один блок. */
    public final void addMenuItem(int iconRes, String title, String subtitle, int badge,
                             Runnable onClick) {
        // Inflated against container for layout params but not attached; the plate logic below
        // decides where it goes.
        View item = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_menu, container, false);
        ((ImageView) item.findViewById(R.id.menu_icon)).setImageResource(iconRes);
        ((TextView) item.findViewById(R.id.menu_title)).setText(title);
        // A null subtitle hides the subtitle line instead of leaving an empty gap.
        ViewUtils.setTextOrHide((TextView) item.findViewById(R.id.menu_subtitle), subtitle);
        TextView menuBadge = item.findViewById(R.id.menu_badge);
        ViewUtils.setVisible(menuBadge, badge > 0);
        // The text is set even when the badge is hidden, so a zero count leaves hidden text "0".
        menuBadge.setText(String.valueOf(badge));
        item.setOnClickListener(new RunnableClickListener(onClick, 11));

        /* Если прошлый пункт попал в ту же плашку — добавляем разделитель и
         * текущий пункт внутрь, иначе создаём новую плашку. */
        View last = container.getChildCount() > 0 ? container.getChildAt(container.getChildCount() - 1) : null;
        Plate card;
        // Merging needs both a Plate and the "menu" tag, so a section header, profile card or
        // channel hint added in between always starts a new plate.
        if (last instanceof Plate && "menu".equals(last.getTag())) {
            card = (Plate) last;
            View separator = new View(requireContext()); separator.setBackgroundColor(requireContext().getColor(R.color.hairline));
            LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp(requireContext(), 1));
            // The separator is inset 56dp from the start and appears only between items, never
            // above the first one.
            separatorParams.setMarginStart(ViewUtils.dp(requireContext(), 56));
            card.addView(separator, separatorParams);
        } else {
            card = new Plate(requireContext(), null);
            card.setOrientation(LinearLayout.VERTICAL);
            // The tag marks plates created here so the next call can recognise and extend them.
            card.setTag("menu");
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int cardMargin = ViewUtils.dp(requireContext(), 16);
            cardParams.setMargins(cardMargin, ViewUtils.dp(requireContext(), 4), cardMargin, ViewUtils.dp(requireContext(), 4));
            container.addView(card, cardParams);
        }
        card.addView(item);
    }
}
