/*
 * Fills the players screen from the state held by PlayersFragment: a title and subtitle from the
 * current city and home stats, a profile promo, a filter counter, a matches block, a row of filter
 * chips and the empty-list message. bind reads fragment.home, fragment.page, fragment.filter and
 * the repository's catalog, and it writes only views and the shared matchAdapter item list.
 * Chip taps go to PlayersActionRunnable or PlayersFilterReset, which change the filter and call
 * loadPlayers(true). A pull to refresh calls loadPlayers(false).
 */
package app.booking2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import session.Session;
import app.ui.header.HeaderBinder;
import app.network2.DataRepository;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.ui.listeners.ActionClickListener;
import app.util.PluralUtils;
import app.util.SlotUtils;
import app.util.ViewUtils;
import chips.ChoiceRowBuilder;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Catalog;
import ru.brarodex.app.data.model.City;
import ru.brarodex.app.data.model.Home;
import ru.brarodex.app.data.model.Player;
import ru.brarodex.app.data.model.PlayersPage;
import ru.brarodex.app.ui.players.PlayersFragment;

public final class PlayersFragmentRenderer implements HeaderBinder, SwipeRefreshLayout.OnRefreshListener {
   public final PlayersFragment fragment;

   public PlayersFragmentRenderer(PlayersFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void bind(View view) {
      PlayersFragment fragment = this.fragment;
      City city = DataRepository.instance.getCity();
      TextView titleView = view.findViewById(R.id.title);
      TextView subtitleView = view.findViewById(R.id.subtitle);
      TextView emptyView = view.findViewById(R.id.empty);
      // Without a city the title stays the bare word. Otherwise it is extended with the phrase
      // PlayersFragment.cityPhrase builds.
      String text = city != null ? "Игроки ".concat(PlayersFragment.cityPhrase(city)) : "Игроки";
      titleView.setText(text);
      String cityName = city != null ? city.name : null;
      // A null city name becomes empty text, so the concat and isEmpty checks below never see
      // null.
      if(cityName == null) cityName = "";

      Home home = fragment.home;
      if(home != null && home.stats != null) {
         StringBuilder subtitle = new StringBuilder();
         // The separator is added only when there is a city name. For example, city "Казань" with
         // 12 in stats gives "Казань · " followed by PluralUtils' phrase for 12 and " в поиске".
         // With no city, the subtitle starts straight with the count.
         if(!cityName.isEmpty()) cityName = cityName.concat(" · ");
         subtitle.append(cityName);
         subtitle.append(PluralUtils.plural(fragment.home.stats.players, "игрок", "игрока", "игроков")).append(" в поиске");
         subtitleView.setText(subtitle.toString());
      }
      else {
         // With no stats and no city name, a single space is set rather than empty text.
         text = cityName.isEmpty() ? " " : cityName;
         subtitleView.setText(text);
      }

      boolean isAuth = Session.isLoggedIn();
      // The promo shows for a logged-in user whose home data says there is no profile here, or for
      // a guest once home is loaded. Before home arrives it stays hidden in both cases.
      boolean profileWillHelp = isAuth && fragment.home != null && !fragment.home.hasProfileHere;
      View promoView = view.findViewById(R.id.promo);
      boolean promoVisible = profileWillHelp || !isAuth && fragment.home != null;
      ViewUtils.setVisible(promoView, promoVisible);
      ((TextView)view.findViewById(R.id.promo_text)).setText(isAuth ? "Заполните анкету, и игроки вашего уровня увидят вас в списке" : "Войдите и заполните анкету: игроки вашего уровня увидят вас в списке");
      ((TextView)view.findViewById(R.id.promo_button)).setText(isAuth ? "Создать" : "Войти");
      // The button listener gets the same isAuth flag that picked the texts above, so its action
      // follows the label shown.
      promoView.findViewById(R.id.promo_button).setOnClickListener(new TabClickListener(fragment, isAuth, 1));
      Catalog catalog = (Catalog)DataRepository.instance.catalogData.getValue();
      if(catalog == null) {
         // district and club names need the catalog
         if(fragment.filter.clubId != null || fragment.filter.districtId != null) {
            // PlayersLoadCallback kind 2 only refreshes headerAdapter on success and ignores
            // errors. Until the catalog arrives, the district and club chips fall back to generic
            // words.
            DataRepository.instance.loadCatalog(new PlayersLoadCallback(fragment, fragment, 2));
         }
      }

      Integer ratingFrom = fragment.filter.ratingFrom;

      // Both bounds give "from–to", so 1200 and 1500 give "1200–1500". Only the lower bound gives
      // "от 1200", only the upper gives "до 1500", and neither gives "Любой".
      String ratingText = ratingFrom != null && fragment.filter.ratingTo != null ? (new StringBuilder()).append(fragment.filter.ratingFrom).append("–").append(fragment.filter.ratingTo).toString() : null;
      if(ratingText == null) {
         if(ratingFrom != null) {
            ratingText = (new StringBuilder("от ")).append(fragment.filter.ratingFrom).toString();
         }
         else if(fragment.filter.ratingTo == null) {
            ratingText = "Любой";
         }
         else {
            ratingText = (new StringBuilder("до ")).append(fragment.filter.ratingTo).toString();
         }
      }

      Integer districtId = fragment.filter.districtId;
      // District and club stay null when their id is unset or the catalog is not loaded yet.
      Catalog.District district = districtId == null || catalog == null ? null : catalog.district(districtId);
      Integer clubId = fragment.filter.clubId;
      Catalog.ClubBrief club = clubId == null || catalog == null ? null : catalog.club(clubId);
      String slotsText = SlotUtils.describe(fragment.filter.slots);
      // An empty SlotUtils description is shown as "Любое".
      String slotsLabel = slotsText.isEmpty() ? "Любое" : slotsText;

      // The counter adds one per active filter group: name, rating (either bound), district, club
      // and slots. For example, a name, only ratingTo and two slots give 3.
      int nameActive = !fragment.filter.name.isEmpty() ? 1 : 0;
      int activeFilters = nameActive + (fragment.filter.ratingFrom == null && fragment.filter.ratingTo == null ? 0 : 1) + (fragment.filter.districtId == null ? 0 : 1) +
                  (fragment.filter.clubId == null ? 0 : 1) + (fragment.filter.slots.isEmpty() ? 0 : 1);

      TextView counterView = view.findViewById(R.id.players_filter_count);
      // The counter is hidden at zero, but its text is still set every time.
      ViewUtils.setVisible(counterView, activeFilters > 0);
      counterView.setText(String.valueOf(activeFilters));
      view.findViewById(R.id.players_filter).setOnClickListener(new ActionClickListener(fragment, 22));

      View matchesBlock = view.findViewById(R.id.matches_block);
      // The matches block shows only when home has a non-empty matches list.
      boolean hasMatches = fragment.home != null && fragment.home.matches != null && !fragment.home.matches.isEmpty();

      ViewUtils.setVisible(matchesBlock, hasMatches);
      if(hasMatches) {
         RecyclerView matchList = view.findViewById(R.id.matches_list);
         // The adapter is attached once, and later binds reuse it.
         if(matchList.getAdapter() == null) matchList.setAdapter(fragment.matchAdapter);
         List<Home.MatchFor> matches = fragment.home.matches;
         ArrayList items = fragment.matchAdapter.items;
         // The adapter's own list is cleared and refilled in place, then refresh is called so it
         // picks up the new entries.
         items.clear();
         if(matches != null) items.addAll(matches);
         fragment.matchAdapter.refresh();
      }

      LinearLayout chipsLayout = view.findViewById(R.id.chips_row);
      // Chips are rebuilt from scratch on every bind, so they always mirror the current filter.
      chipsLayout.removeAllViews();
      // A preset counts as selected only when the slot list holds exactly that one slot. With two
      // or more slots both presets stay off, and the custom chip below appears instead.
      boolean weekdayEvening = fragment.filter.slots.size() != 1 ? false : fragment.filter.slots.contains("wd_evening");
      boolean weekendDay = fragment.filter.slots.size() != 1 ? false : fragment.filter.slots.contains("we_day");
      // "Все" is selected when no slot is chosen. Its PlayersFilterReset code 5 falls to the
      // default branch, which clears the slots.
      ChoiceRowBuilder.addChip(chipsLayout, "Все", null, fragment.filter.slots.isEmpty(), false, new PlayersFilterReset(fragment, 5));
      // The preset's current state is passed along. Tapping a selected preset clears the slots,
      // and tapping an unselected one makes it the only slot.
      ChoiceRowBuilder.addChip(chipsLayout, "Будни вечером", null, weekdayEvening, false, new PlayersActionRunnable(fragment, weekdayEvening, 0));
      ChoiceRowBuilder.addChip(chipsLayout, "Выходные днём", null, weekendDay, false, new PlayersActionRunnable(fragment, weekendDay, 1));

      // Any other slot mix gets one closable chip labelled with the SlotUtils description, and
      // closing it clears all slots.
      if(!fragment.filter.slots.isEmpty() && !weekdayEvening && !weekendDay) {
         ChoiceRowBuilder.addChip(chipsLayout, slotsLabel, null, true, true, new PlayersFilterReset(fragment, 0));
      }
      // Each active filter gets a closable chip whose PlayersFilterReset code clears just that
      // filter: 1 the name, 2 both rating bounds, 3 the district and 4 the club.
      if(!fragment.filter.name.isEmpty()) {
         ChoiceRowBuilder.addChip(chipsLayout, (new StringBuilder("имя «")).append(fragment.filter.name).append("»").toString(), null, true, true, new PlayersFilterReset(fragment, 1));
      }
      if(fragment.filter.ratingFrom != null || fragment.filter.ratingTo != null) {
         ChoiceRowBuilder.addChip(chipsLayout, (new StringBuilder("рейтинг ")).append(ratingText.toLowerCase()).toString(), null, true, true, new PlayersFilterReset(fragment, 2));
      }
      if(fragment.filter.districtId != null) {
         ChoiceRowBuilder.addChip(chipsLayout, district != null ? district.name : "район", null, true, true, new PlayersFilterReset(fragment, 3));
      }
      if(fragment.filter.clubId != null) {
         ChoiceRowBuilder.addChip(chipsLayout, club != null ? club.name : "клуб", null, true, true, new PlayersFilterReset(fragment, 4));
      }

      // With no page loaded yet, the empty message stays hidden.
      if(fragment.page == null) {
         ViewUtils.setVisible(emptyView, false);
      }
      else {
         List<Player> players = fragment.page.players;
         if(players != null && !players.isEmpty()) {
            ViewUtils.setVisible(emptyView, false);
         }
         else {
            List<PlayersPage.Nearest> nearest = fragment.page.nearest;
            boolean hasNearest = nearest != null && !nearest.isEmpty();

            // With nearest suggestions present, the text explains the near matches. Otherwise an
            // empty filter means the city has no profiles yet, and a non-empty filter suggests
            // dropping some conditions.
            String emptyText = hasNearest
               ? "По таким условиям никого нет. Ближе всего — эти игроки, красным — что не совпало."
               : (fragment.filter.isEmpty() ? "В этом городе анкет пока нет. Станьте первым: заполните анкету, и вас найдут." : "По таким условиям никого нет. Попробуйте снять часть условий.");
            ViewUtils.setTextOrHide(emptyView, emptyText);
         }
      }
   }

   @Override
   public void onRefresh() {
      // Pull to refresh reloads with false, while every filter change passes true.
      this.fragment.loadPlayers(false);
   }
}
