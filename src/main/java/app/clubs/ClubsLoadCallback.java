/*
 * Receives the clubs response for ClubsMapFragment and turns it into map state. On error it shows
 * the state view with a retry that runs ClubsMapRunnable mode 2, which reloads the clubs. On
 * success it refills the fragment's clubs list with the clubs that have coordinates and pass the
 * filter taken from the fragment arguments. If none remain it shows a hint; otherwise it sets a
 * count label and fits the map to the points, waiting for layout when the map has no width yet.
 */
package app.clubs;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

import app.core.ApiCallback;
import app.network2.ApiException;
import app.network.CallbackRunnable;
import app.util.PluralUtils;
import ru.brarodex.app.data.model.Club;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.data.model.Player;
import ru.brarodex.app.ui.clubs.ClubsMapFragment;
import ru.brarodex.app.ui.widget.StateView;

public final class ClubsLoadCallback extends ApiCallback {
    public final ClubsMapFragment fragment;

    public ClubsLoadCallback(ClubsMapFragment fragment, ClubsMapFragment owner) {
        super(owner);
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        ClubsMapFragment f = this.fragment;
        f.stateView.showError(error, new ClubsMapRunnable(f, 2));
    }

    @Override
    public void onSuccess(Object data) {
        Generic.Clubs generic = (Generic.Clubs) data;
        ClubsMapFragment f = this.fragment;
        f.stateView.hideAll();
        ArrayList<Club> list = f.clubs;
        // The list is the fragment's own field and is cleared first, so a reload never appends to
        // old results; a null payload leaves it empty and leads to the hint.
        list.clear();
        List<Club> source = generic.clubs;
        // This is the default for missing arguments and the label suffix when there is no label.
        String empty = "";
        if (source != null) {
            Bundle args = f.getArguments();

            String hubSlugs = args == null ? empty : args.getString("slugs", empty);
            int districtId = args == null ? 0 : args.getInt("district", 0);

            // Slugs arrive comma-separated with no trimming, so "a,b" gives {a, b} while "a, b"
            // gives {a, " b"}; an empty string means there is no slug filter.
            Set<String> slugFilter = hubSlugs.isEmpty() ? null : new HashSet<>(Arrays.asList(hubSlugs.split(",")));

            ArrayList<Club> filtered = new ArrayList<>();
            for (Club c : source) {
                // Clubs without latitude or longitude are skipped before any filtering.
                if (c.lat == null || c.lng == null) continue;

                // Slugs take priority: when they are given, the district argument is ignored. A
                // district of 0 or below applies no filter, and a club with no district is dropped
                // only when a district is requested.
                if (slugFilter != null) {
                    if (!slugFilter.contains(c.slug)) continue;
                } else if (districtId > 0) {
                    Player.District dist = c.district;
                    if (dist == null || dist.id != districtId) continue;
                }

                filtered.add(c);
            }
            list.addAll(filtered);
        }
        if (list.isEmpty()) {
            StateView stateView = f.stateView;
            stateView.setVisibility(View.VISIBLE);
            stateView.loadingView.setVisibility(View.GONE);
            stateView.errorView.setVisibility(View.GONE);
            stateView.hintView.setVisibility(View.VISIBLE);
            stateView.hintView.setText("На карте пока нечего показать: у клубов из списка нет координат.");
            return;
        }
        Bundle args = f.getArguments();
        String label = args == null ? "" : args.getString("label", "");
        // For example, 3 clubs with label "X" give PluralUtils' form for 3 followed by " · X"; an
        // empty label appends nothing.
        f.tagView.setText(PluralUtils.plural(list.size(), "клуб", "клуба", "клубов") + (!label.isEmpty() ? " · ".concat(label) : empty));
        f.tagView.setVisibility(View.VISIBLE);

        // Точки клубов с district.isTown отбрасываются; если других нет — используются все.
        ArrayList<GeoPoint> regionPoints = new ArrayList<>();
        ArrayList<GeoPoint> allPoints = new ArrayList<>();
        for (Club c : list) {
            GeoPoint g = new GeoPoint(c.lat.doubleValue(), c.lng.doubleValue());
            allPoints.add(g);
            Player.District dist = c.district;
            if (dist == null || !dist.isTown) {
                regionPoints.add(g);
            }
        }
        // For example, two town clubs plus one other fit the map to the one other, while three
        // town clubs fit it to all three.
        ArrayList<GeoPoint> bboxPoints = regionPoints.isEmpty() ? allPoints : regionPoints;

        // The task is built once, so the same work runs now or after layout.
        CallbackRunnable fitTask = new CallbackRunnable(f, 13, bboxPoints);
        // A positive width is taken as the sign that layout is done, so the task runs at once.
        if (f.mapView.getWidth() > 0) {
            fitTask.run();
        } else {
            // Карта ещё не разложена — выполнить после первой раскладки
            MapView mapView = f.mapView;
            MapReadyCallback listener = new MapReadyCallback(fitTask);
            // When layout has already occurred the listener is not added, and this fit is skipped.
            if (!mapView.isLayoutOccurred()) {
                mapView.addOnFirstLayoutListener(listener);
            }
        }
    }
}
