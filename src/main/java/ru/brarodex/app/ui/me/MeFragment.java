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
        return inflater.inflate(2131492930, parent, false);
    }

    @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((HeaderView) view.findViewById(ru.brarodex.app.R.id.header)).attach(this);
        container = view.findViewById(ru.brarodex.app.R.id.content_container);
        stateView = view.findViewById(ru.brarodex.app.R.id.state_view);
        refreshLayout = view.findViewById(ru.brarodex.app.R.id.swipe);
        refreshLayout.setColorSchemeResources(2131034938);
        refreshLayout.setProgressBackgroundColorSchemeResource(2131034145);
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
            View guest = LayoutInflater.from(requireContext()).inflate(2131492894, container, false);
            container.addView(guest);
            guest.findViewById(ru.brarodex.app.R.id.btn_login).setOnClickListener(new MeClickListener(this, 2));
            LinearLayout wh = guest.findViewById(ru.brarodex.app.R.id.benefits);
            // Each row is number, title, description, read as b[0], b[1], b[2] in the loop below.
            String[][] bn = {{"1", "Анкета", "Рейтинг RTTF, TTW или самооценка, районы, клубы и удобное время."},
                    {"2", "Вызов", "Выбираете игрока, предлагаете день, время и клуб. Он получает вызов в Telegram или на почту."},
                    {"3", "Контакты", "Принял — вы оба видите контакты друг друга и договариваетесь напрямую. В открытом виде контакты не отдаются никому."}};
            for (String[] b : bn) {
                LinearLayout row = new LinearLayout(requireContext()); row.setOrientation(LinearLayout.HORIZONTAL); row.setPadding(0, ViewUtils.dp(requireContext(), 10), 0, 0);
                TextView num = new TextView(requireContext()); num.setTextAppearance(2132017602);
                num.setText(b[0]); num.setTextColor(requireContext().getColor(2131034937));
                num.setBackground(new RoundRectDrawable(requireContext().getColor(2131034935), ViewUtils.dp(requireContext(), 14), 2));
                num.setGravity(Gravity.CENTER);
                // The number sits in a fixed 44dp square, so every row's text column starts at the
                // same offset.
                num.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dp(requireContext(), 44), ViewUtils.dp(requireContext(), 44)));
                LinearLayout txt = new LinearLayout(requireContext()); txt.setOrientation(LinearLayout.VERTICAL); txt.setPadding(ViewUtils.dp(requireContext(), 12), 0, 0, 0);
                TextView t = new TextView(requireContext()); t.setTextAppearance(2132017590); t.setText(b[1]);
                TextView s = new TextView(requireContext()); s.setTextAppearance(2132017606); s.setText(b[2]);
                txt.addView(t); txt.addView(s);
                row.addView(num); row.addView(txt); wh.addView(row);
            }
            guest.findViewById(ru.brarodex.app.R.id.btn_hydra).setOnClickListener(new MeClickListener(this, 3));
            EmptyStateViews.addSection(container, "Приложение");
            addMenuItem(2131165476, "Настройки", null, 0, new MeNavigationRunnable(this, 6));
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
        title.setTextAppearance(2132017608);
        title.setText("Мой профиль");
        title.setPadding(ViewUtils.dp(requireContext(), 16), ViewUtils.dp(requireContext(), 6), ViewUtils.dp(requireContext(), 16), 0);
        container.addView(title);

        LinearLayout tabs = new LinearLayout(requireContext()); tabs.setOrientation(LinearLayout.HORIZONTAL); tabs.setGravity(Gravity.CENTER_VERTICAL);
        tabs.setBackgroundResource(2131165341); tabs.setElevation(ViewUtils.dp(requireContext(), 1.5f));
        // One 4dp value pads all four sides of the tab bar.
        int tp = ViewUtils.dp(requireContext(), 4); tabs.setPadding(tp, tp, tp, tp);
        // Only the first tab is marked active, and only Games and Messages carry counts.
        addTab(tabs, "Обзор", 0, true, new OverviewAction(1));
        addTab(tabs, "Игры", callsBadge, false, new MeNavigationRunnable(this, 9));
        addTab(tabs, "Сообщения", unread, false, new MeNavigationRunnable(this, 0));
        addTab(tabs, "Анкета", 0, false, new MeNavigationRunnable(this, 1));
        ImageView gear = new ImageView(requireContext());
        gear.setImageResource(2131165476);
        gear.setColorFilter(requireContext().getColor(2131034245));
        gear.setScaleType(ImageView.ScaleType.CENTER);
        gear.setContentDescription("Настройки");
        gear.setBackgroundResource(2131165354);
        gear.setOnClickListener(new MeClickListener(this, 0));
        // The gear is added with a fixed 40dp square and no weight, so the weighted tabs share
        // whatever width remains.
        tabs.addView(gear, new LinearLayout.LayoutParams(ViewUtils.dp(requireContext(), 40), ViewUtils.dp(requireContext(), 40)));
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(-1, -2);
        tlp.setMargins(ViewUtils.dp(requireContext(), 16), ViewUtils.dp(requireContext(), 14), ViewUtils.dp(requireContext(), 16), ViewUtils.dp(requireContext(), 16));
        container.addView(tabs, tlp);

        // The profile is picked by the session's current city name and code; null sends render to
        // the create-profile card below.
        Me.MyProfile p = me.profileFor(Session.getCitySlug(), Session.getSport());
        if (p != null) {
            View card = LayoutInflater.from(requireContext()).inflate(2131492895, container, false);
            container.addView(card);
            // A self-assessed rating changes three texts: the level line says self-assessment, the
            // points label is blanked, and the verification line asks for a link.
            boolean self = "SELF".equals(p.ratingSource);
            ((TextView) card.findViewById(ru.brarodex.app.R.id.level_meta))
                    .setText(PluralUtils.join(" · ", p.level,
                            self ? "самооценка" : "Рейтинг " + (p.sourceLabel != null ? p.sourceLabel : p.ratingSource)));
            ((TextView) card.findViewById(ru.brarodex.app.R.id.profile_name)).setText(p.name);
            ((TextView) card.findViewById(ru.brarodex.app.R.id.points)).setText(String.valueOf(p.rating));
            ((TextView) card.findViewById(ru.brarodex.app.R.id.points_label)).setText(self ? "" : p.ratingSource);
            TextView verify = card.findViewById(ru.brarodex.app.R.id.verification_text);
            // Precedence is self-assessment, then confirmed, then the sync error if present, else
            // a not-yet-checked text.
            if (self) verify.setText("самооценка: подтвердите ссылкой на rttf.ru или r.ttw.ru");
            else if (p.confirmed) { verify.setText("подтверждён ✓"); verify.setTextColor(requireContext().getColor(2131034909)); }
            else verify.setText(p.ratingSyncError != null ? p.ratingSyncError : "ещё не сверен с сайтом");
            LinearLayout dists = card.findViewById(ru.brarodex.app.R.id.districts);
            // Chips are ordered districts, then clubs, then short slot texts; each null list is
            // skipped.
            ArrayList<String> tags = new ArrayList<>();
            if (p.districts != null) for (Player.District d : p.districts) tags.add(d.name);
            if (p.clubs != null) for (Player.ClubRef c : p.clubs) tags.add(c.name);
            if (p.slotShorts != null) tags.addAll(p.slotShorts);
            // The row budget is the screen width minus 72dp, taken from display metrics because
            // the card has not been laid out yet.
            int cardW = requireContext().getResources().getDisplayMetrics().widthPixels - ViewUtils.dp(requireContext(), 72);
            LinearLayout row = null; int rowW = 0;
            for (String t : tags) {
                TextView chip = new TextView(requireContext()); chip.setText(t);
                chip.setTextAppearance(2132017609);
                chip.setTextColor(requireContext().getColor(2131034242));
                chip.setMaxLines(1); chip.setEllipsize(TextUtils.TruncateAt.END);
                chip.setBackgroundResource(2131165356);
                chip.setGravity(Gravity.CENTER);
                chip.setPadding(ViewUtils.dp(requireContext(), 12), 0, ViewUtils.dp(requireContext(), 12), 0);
                // measure(0, 0) passes UNSPECIFIED specs, giving each chip's natural one-line
                // width.
                chip.measure(0, 0);
                // A chip's cost is its width capped at the budget plus its 6dp end margin; with a
                // 1000px budget and an 18px margin, chips of 400, 400 and 300 cost 418, 836 and
                // then 1154, so the third opens a new row.
                int w = Math.min(chip.getMeasuredWidth(), cardW) + ViewUtils.dp(requireContext(), 6);
                // A new row is also forced for the first chip, since row starts null.
                if (row == null || rowW + w > cardW) {
                    row = new LinearLayout(requireContext());
                    LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(-1, -2);
                    // Only rows after the first child of dists get the 6dp top gap.
                    if (dists.getChildCount() > 0) rlp.topMargin = ViewUtils.dp(requireContext(), 6);
                    dists.addView(row, rlp);
                    rowW = 0;
                }
                LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(-2, ViewUtils.dp(requireContext(), 32));
                clp.setMarginEnd(ViewUtils.dp(requireContext(), 6));
                row.addView(chip, clp); rowW += w;
            }
            // With no tags the whole chip area is hidden.
            ViewUtils.setVisible(dists, !tags.isEmpty());
            TextView statusText = card.findViewById(ru.brarodex.app.R.id.status_text);
            View statusDot = card.findViewById(ru.brarodex.app.R.id.status_dot);
            // Precedence: no channel first, then a hidden profile, then an active trip whose text
            // is appended, else plainly visible.
            if (!me.user.hasChannel) {
                statusText.setText("Не видно в поиске: некуда присылать вызовы");
                statusDot.setBackgroundResource(2131165327);
            } else if (!p.visible) {
                statusText.setText("Анкета скрыта из поиска");
                statusDot.setBackgroundResource(2131165327);
            } else if (p.trip != null) {
                statusText.setText("Вас видно в поиске · " + p.trip.text);
                statusDot.setBackgroundResource(2131165324);
            } else {
                statusText.setText("Вас видно в поиске");
                statusDot.setBackgroundResource(2131165324);
            }
            LinearLayout gaps = card.findViewById(ru.brarodex.app.R.id.profile_gaps);
            // A null or empty list leaves the gaps block in its inflated visibility.
            if (p.gaps != null && !p.gaps.isEmpty()) {
                gaps.setVisibility(View.VISIBLE);
                int g = 0;
                for (Me.Gap gp : p.gaps) {
                    // The counter is tested before it increments, so items 0, 1 and 2 are shown
                    // and the fourth stops the loop.
                    if (g++ >= 3) break;
                    TextView gapRow = new TextView(requireContext()); gapRow.setTextAppearance(2132017601);
                    gapRow.setText("· " + gp.text); gapRow.setPadding(ViewUtils.dp(requireContext(), 16), ViewUtils.dp(requireContext(), 2), 0, 0);
                    gaps.addView(gapRow);
                }
            }
            card.findViewById(ru.brarodex.app.R.id.btn_edit_profile).setOnClickListener(new MeClickListener(this, 5));
            card.findViewById(ru.brarodex.app.R.id.btn_players).setOnClickListener(new ValueClickListener(this, 25, p));
            // Absolute URLs are kept; relative ones are prefixed with the service host; a null URL
            // gives null, which hides the link button.
            String prof = p.url != null ? (p.url.startsWith("http") ? p.url : "https://service.example" + p.url) : null;
            ViewUtils.setVisible(card.findViewById(ru.brarodex.app.R.id.btn_profile_link), prof != null);
            // The listener is attached in every case; the button is only visible when prof is
            // non-null.
            card.findViewById(ru.brarodex.app.R.id.btn_profile_link).setOnClickListener(new ValueClickListener(this, 26, prof));
        } else {
            // The same card layout is reused as a prompt: points, chips and the two profile
            // buttons are hidden and the edit button starts profile creation.
            View card = LayoutInflater.from(requireContext()).inflate(2131492895, container, false);
            container.addView(card);
            ((TextView) card.findViewById(ru.brarodex.app.R.id.level_meta)).setText("Анкеты в городе «" + DataRepository.instance.getCityLabel() + "» пока нет");
            ((TextView) card.findViewById(ru.brarodex.app.R.id.profile_name)).setText(me.user.name);
            ViewUtils.setVisible(card.findViewById(ru.brarodex.app.R.id.points_block), false);
            ((TextView) card.findViewById(ru.brarodex.app.R.id.verification_text)).setText("Уровень, районы и время — пара минут. С анкетой вас найдут игроки вашего уровня.");
            ViewUtils.setVisible(card.findViewById(ru.brarodex.app.R.id.districts), false);
            ((TextView) card.findViewById(ru.brarodex.app.R.id.status_text)).setText("Пока вас не видно в поиске");
            card.findViewById(ru.brarodex.app.R.id.status_dot).setBackgroundResource(2131165327);
            ((TextView) card.findViewById(2131296556)).setText("Создать анкету");
            card.findViewById(ru.brarodex.app.R.id.btn_edit_profile).setOnClickListener(new MeClickListener(this, 4));
            card.findViewById(ru.brarodex.app.R.id.btn_players).setVisibility(View.GONE);
            card.findViewById(ru.brarodex.app.R.id.btn_profile_link).setVisibility(View.GONE);
        }
        // Shown above the menus whenever the user has no delivery channel, matching the
        // not-visible status on the card.
        if (!me.user.hasChannel) {
            // Reuses the menu item layout but is added straight into container, not into a plate,
            // so addMenuItem will never merge into it.
            View tgHint = LayoutInflater.from(requireContext()).inflate(2131492952, container, false);
            ((ImageView) tgHint.findViewById(ru.brarodex.app.R.id.menu_icon)).setImageResource(2131165481);
            ((TextView) tgHint.findViewById(ru.brarodex.app.R.id.menu_title)).setText("Куда присылать вызовы?");
            TextView thS = tgHint.findViewById(ru.brarodex.app.R.id.menu_subtitle); thS.setVisibility(View.VISIBLE);
            thS.setText("Подключите бота в Telegram: без канала анкету не показываем в поиске");
            tgHint.setOnClickListener(new MeClickListener(this, 1));
            tgHint.setBackgroundResource(2131165332);
            LinearLayout.LayoutParams thLp = new LinearLayout.LayoutParams(-1, -2);
            int hm = ViewUtils.dp(requireContext(), 16);
            thLp.setMargins(hm, ViewUtils.dp(requireContext(), 12), hm, 0);
            container.addView(tgHint, thLp);
        }

        // Each addSection call puts a non-plate view into container, which ends the previous run
        // of merged menu items.
        EmptyStateViews.addSection(container, "Игра");
        int callsIn = me.counts != null ? me.counts.incoming : 0;
        int callsPend = me.counts != null ? me.counts.unread : 0;
        // myCalls equals the Games tab badge; unread becomes callsPend and drives the Messages
        // item.
        int myCalls = callsIn + (me.counts != null ? me.counts.playedAsk : 0);
        if (myCalls > 0) {
            // With 0 incoming and 2 played-asks the item shows badge 2 and the question subtitle;
            // any incoming call switches to the plural waiting text counted by incoming only.
            addMenuItem(2131165407, "Вызовы", callsIn > 0 ? PluralUtils.plural(callsIn, "ждёт вашего ответа", "ждут вашего ответа", "ждут вашего ответа") : "Сыграли? Ответьте на вопрос", myCalls, new MeNavigationRunnable(this, 2));
        }
        if (callsPend > 0) addMenuItem(2131165461, "Сообщения", PluralUtils.plural(callsPend, "непрочитанное", "непрочитанных", "непрочитанных"), callsPend, new MeNavigationRunnable(this, 3));
        // These three items always appear and follow each other, so they join one plate with the
        // conditional items above.
        addMenuItem(2131165442, "Мои приглашения сыграть", null, 0, new MeNavigationRunnable(this, 4));
        int monitors = me.counts != null ? me.counts.groups : 0;
        // The subtitle appears only when groups is positive; the item itself is always listed.
        addMenuItem(2131165470, "Мои открытые игры", monitors > 0 ? PluralUtils.plural(monitors, "игра впереди", "игры впереди", "игр впереди") : null, 0, new MeNavigationRunnable(this, 5));
        addMenuItem(2131165482, "Мои турниры", null, 0, new MeNavigationRunnable(this, 7));

        // Listed when a profile is not the one shown on the card: more than one, or any when the
        // card shows none.
        if (me.profiles != null && me.profiles.size() > (p != null ? 1 : 0)) {
            EmptyStateViews.addSection(container, "Анкеты в других городах");
            for (Me.MyProfile mp : me.profiles) {
                // The current city's profile is skipped by id; when p is null nothing is skipped.
                if (p != null && mp.id == p.id) continue;
                // Subtitle is rating, then label or rating source, plus a trip marker when
                // visitUntil is set.
                String sub = mp.rating + " " + (mp.sourceLabel != null ? mp.sourceLabel : mp.ratingSource) + (mp.visitUntil != null ? " · поездка" : "");
                addMenuItem(2131165449, mp.cityName != null ? mp.cityName : mp.city, sub, 0, new CitySwitchAction(mp));
            }
        }
        EmptyStateViews.addSection(container, "Ракетон");
        // The invite item appears only when the Me carries an invite URL.
        if (me.inviteUrl != null) addMenuItem(2131165443, "Пригласить друга", null, 0, new CallbackRunnable(this, 27, me));
        addMenuItem(2131165476, "Настройки", null, 0, new MeNavigationRunnable(this, 8));
        // The bootstrap is read at render time and passed as-is, even if the repository has none
        // yet.
        Bootstrap boot = DataRepository.instance.getBootstrap();
        addMenuItem(2131165445, "О сервисе", null, 0, new CallbackRunnable(this, 28, boot));
    }

    public final void openTab(int tab) {
        // The tab index is passed to authFragment as the int argument "tab".
        Bundle args = new Bundle(); args.putInt("tab", tab);
        NavHostFragment.findNavController(this).navigate(ru.brarodex.app.R.id.authFragment, args, null);
    }

    /**
     * Builds one tab: a title, an optional count badge, and a weighted slot in the bar so all tabs
     * share the bar width equally.
     */
    public final void addTab(LinearLayout bar, String title, int count, boolean active, Runnable onClick) {
        Context c = requireContext();
        LinearLayout tab = new LinearLayout(c); tab.setOrientation(LinearLayout.HORIZONTAL);
        tab.setGravity(Gravity.CENTER); tab.setBackgroundResource(2131165354);
        tab.setSelected(active);
        int p = ViewUtils.dp(c, 6); tab.setPadding(p, 0, p, 0);
        tab.setOnClickListener(new RunnableClickListener(onClick, 12));
        // The accessibility label adds the count only when it is positive and a selected marker
        // for the active tab.
        tab.setContentDescription(title + (count > 0 ? TextFormat.concat(count, ", новых: ") : "") + (active ? ", выбрано" : ""));
        TextView t = new TextView(c); t.setText(title); t.setTextAppearance(2132017595);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The active tab gets a different text color; setSelected above lets the background react
        // to the same state.
        t.setTextColor(c.getColor(active ? 2131034937 : 2131034242));
        t.setMaxLines(1); tab.addView(t);
        if (count > 0) {
            // Counts above 99 are shown as 99+, so a count of 150 reads 99+ while the label still
            // carries 150.
            TextView b = new TextView(c); b.setText(count > 99 ? "99+" : String.valueOf(count));
            b.setTextAppearance(2132017593);
            b.setTextColor(c.getColor(2131034911));
            b.setGravity(Gravity.CENTER); b.setBackgroundResource(2131165313);
            b.setMinWidth(ViewUtils.dp(c, 18));
            b.setPadding(ViewUtils.dp(c, 4), 0, ViewUtils.dp(c, 4), 0);
            LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(-2, ViewUtils.dp(c, 18));
            blp.setMarginStart(ViewUtils.dp(c, 4)); tab.addView(b, blp);
        }
        // Width 0-weighted wrap with weight 1 lets extra bar width be spread evenly across tabs.
        bar.addView(tab, new LinearLayout.LayoutParams(-2, ViewUtils.dp(c, 40), 1));
    }

    /** Пункт-«плашка»: иконка + заголовок + подпись. Подряд стоящие пункты
     *  склеиваются в один блок. */
    public final void addMenuItem(int iconRes, String title, String subtitle, int badge,
                             Runnable onClick) {
        // Inflated against container for layout params but not attached; the plate logic below
        // decides where it goes.
        View item = LayoutInflater.from(requireContext())
                .inflate(2131492952, container, false);
        ((ImageView) item.findViewById(ru.brarodex.app.R.id.menu_icon)).setImageResource(iconRes);
        ((TextView) item.findViewById(ru.brarodex.app.R.id.menu_title)).setText(title);
        // A null subtitle hides the subtitle line instead of leaving an empty gap.
        ViewUtils.setTextOrHide((TextView) item.findViewById(ru.brarodex.app.R.id.menu_subtitle), subtitle);
        TextView menuBadge = item.findViewById(ru.brarodex.app.R.id.menu_badge);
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
            View sep = new View(requireContext()); sep.setBackgroundColor(requireContext().getColor(2131034926));
            LinearLayout.LayoutParams sep_lp = new LinearLayout.LayoutParams(-1, ViewUtils.dp(requireContext(), 1));
            // The separator is inset 56dp from the start and appears only between items, never
            // above the first one.
            sep_lp.setMarginStart(ViewUtils.dp(requireContext(), 56));
            card.addView(sep, sep_lp);
        } else {
            card = new Plate(requireContext(), null);
            card.setOrientation(LinearLayout.VERTICAL);
            // The tag marks plates created here so the next call can recognise and extend them.
            card.setTag("menu");
            LinearLayout.LayoutParams card_lp = new LinearLayout.LayoutParams(-1, -2);
            int cm = ViewUtils.dp(requireContext(), 16);
            card_lp.setMargins(cm, ViewUtils.dp(requireContext(), 4), cm, ViewUtils.dp(requireContext(), 4));
            container.addView(card, card_lp);
        }
        card.addView(item);
    }
}
