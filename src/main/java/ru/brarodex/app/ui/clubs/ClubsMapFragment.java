/*
 * Shows clubs on an osmdroid MapView. onViewCreated sets up tiles, a theme colour filter, tap,
 * movement and attribution overlays, then calls loadClubs to request the club list. refreshMarkers
 * rebuilds every marker from the clubs list. Clubs whose projected positions share a grid cell are
 * merged, and at zoom 16.5 and above a merged group is spread in a circle. showClub stores
 * selectedClub, fills the card and calls refreshMarkers so the selected pin is redrawn in its
 * active style. Marker bitmaps are shared through markerCache, and the location layer is created
 * by centerOnUser and paused and resumed with the fragment.
 */
package ru.brarodex.app.ui.clubs;

import androidx.activity.result.ActivityResultLauncher;

import androidx.core.content.res.ResourcesCompat;

import org.osmdroid.tileprovider.tilesource.XYTileSource;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.tileprovider.tilesource.TileSourcePolicy;

import org.osmdroid.views.overlay.CopyrightOverlay;

import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.TilesOverlay;

import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.events.DelayedMapListener;
import androidx.core.content.ContextCompat;
import java.util.Set;

import app.clubs.ClubSelectionListener;
import app.clubs.ClubsLoadCallback;
import app.clubs.ClubsMapCallback;
import app.clubs.ClubsMapClickListener;
import app.clubs.ClubsMapRunnable;
import app.clubs.MapEventListener;

import app.network2.ApiClient;

import app.map.MapTapListener;

import app.ui.listeners.ValueClickListener;

import app.ui.components.RoundRectDrawable;

import app.util.PluralUtils;
import app.util.ViewUtils;

import session.Session;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import org.osmdroid.views.MapView;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.util.TileSystem;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Club;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.widget.ScoreBox;
import ru.brarodex.app.ui.widget.StateView;
import ru.brarodex.app.ui.widget.TagView;

/** Клубы на карте OpenStreetMap — тайлы, маркеры «табло», выбор и карточка клуба. */
public class ClubsMapFragment extends Fragment {

    // Источник OSM-тайлов: зум 0–19, тайлы 256 px.
    public static final XYTileSource osmTileSource = new XYTileSource(
            "BrarodexOSM", 0, 19, 256, ".png",
            new String[] { "https://maps.example/tiles/osm/" },
            "© участники OpenStreetMap", new TileSourcePolicy(2, 0));

    /**
     * Assigned in onViewCreated and set to null in onDestroyView, so the methods that use it only
     * work while the view exists.
     */
    public MapView mapView;
    /**
     * loadClubs calls showLoading on it, so it must be assigned before loadClubs runs.
     */
    public StateView stateView;
    /**
     * Hidden when showClub gets null and shown once showClub has filled it for a club.
     */
    public View clubCard;
    public TagView tagView; // тег города в шапке, на карте скрыт

    /**
     * refreshMarkers reads it to build markers; nothing in this class writes to it. It is not
     * cleared in onDestroyView, so it outlives a view recreation.
     */
    public final ArrayList<Club> clubs = new ArrayList<>();
    // Кэш маркеров: отрисовка в canvas дорогая, переиспользуем по ключу «число»+состояние.
    public final HashMap<String, Drawable> markerCache = new HashMap<>();
    // Маркеры на карте — снимаются и ставятся заново при каждом обновлении.
    public final ArrayList<Marker> markers = new ArrayList<>();
    /**
     * Compared by reference (==) in refreshMarkers, so a Club object from a later load will not
     * match an earlier selection even if it is the same club.
     */
    public Club selectedClub;
    /**
     * Starts at -1.0, which no real zoom level matches. refreshMarkers overwrites it with the zoom
     * it laid markers out for.
     */
    public double zoomLevel = -1.0; // зум, под который расставлены маркеры

    // Слой своей точки; создаётся при первом запросе местоположения.
    public MyLocationNewOverlay locationOverlay;
    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult to be
     * called before the fragment is created. The result goes to ClubsMapCallback.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ClubsMapCallback(this));

    // Фильтр тайлов под тему: на тёмной — инверсия, обесцвечивание и тёплый тон,
    // на светлой — приглушённые цвета и лёгкое осветление.
    public static ColorMatrixColorFilter createTileFilter(Context context) {
        // ColorMatrix starts as identity; each postConcat below applies a further matrix after the
        // ones already set.
        final ColorMatrix matrix = new ColorMatrix();
        // The boolean resource picks the branch, so the filter follows whichever theme resources
        // are active for this context.
        final boolean dark = context.getResources().getBoolean(R.bool.dark_theme);

        // On the dark branch a black tile pixel inverts to 255, stays 255 after
        // desaturation, and ends near red 160, green 174, blue 203. A white pixel ends at red 2,
        // green 6, blue 14.
        if (dark) {
            // 1) инверсия
            matrix.set(new float[]{
                    -1,  0,  0, 0,  255,
                     0, -1,  0, 0,  255,
                     0,  0, -1, 0,  255,
                     0,  0,  0, 1,    0
            });
            // 2) почти полное обесцвечивание
            ColorMatrix grey = new ColorMatrix();
            // A saturation of 0.15 keeps 15 percent of the original colourfulness after inversion.
            grey.setSaturation(0.15f);
            matrix.postConcat(grey);
            // 3) затемнение с тёплым сдвигом тона
            matrix.postConcat(new ColorMatrix(new float[]{
                    0.62f, 0,    0,    0,   2,
                    0,     0.66f, 0,   0,   6,
                    0,     0,   0.74f, 0,  14,
                    0,     0,    0,   1,    0
            }));
        } else {
            // Приглушаем цвета и слегка осветляем.
            matrix.setSaturation(0.28f);
            // A white pixel becomes about 254, 255 and 258 (clamped to 255); a black pixel
            // becomes 14, 15 and 18, so the darkest areas are lifted slightly.
            matrix.postConcat(new ColorMatrix(new float[]{
                    0.94f, 0,    0,    0,  14,
                    0,     0.94f, 0,   0,  15,
                    0,     0,    0.94f, 0,  18,
                    0,     0,    0,    1,    0
            }));
        }
        // createTileFilter is called once per view in onViewCreated, so the theme is read then and
        // not re-read while the view lives.
        return new ColorMatrixColorFilter(matrix);
    }

    /** Пин: круг + треугольник к вершине apexY, одним контуром (см. {@link #createMarkerDrawable}). */
    public static Path createPinPath(float cx, float cy, float radius, float apexY) {
        // Both paths use the same coordinates, and the union at the end gives one outline that
        // fills and casts a shadow as a single shape.
        Path pin = new Path();
        pin.addCircle(cx, cy, radius, Path.Direction.CW);
        // Стороны треугольника касаются круга — без излома на стыке.
        double halfAngle = Math.asin(radius / (apexY - cy));
        // Example: radius 10 with the apex 20 below the centre gives a half angle of 30 degrees, a
        // spread of about 8.66 and a base 5 below the centre.
        float spread = (float) (radius * Math.cos(halfAngle));
        float baseY = (float) (cy + radius * Math.sin(halfAngle));
        Path tri = new Path();
        tri.moveTo(cx - spread, baseY);
        tri.lineTo(cx, apexY);
        tri.lineTo(cx + spread, baseY);
        tri.close();
        // Path.op merges the circle and triangle into one contour, so the overlap is not drawn
        // twice when a translucent paint is used.
        pin.op(tri, Path.Op.UNION);
        return pin;
    }

    /** Маркер клуба: пин с тенью и числом в центре; выбранный — крупнее и с подсветкой вокруг. */
    public static BitmapDrawable createMarkerDrawable(Context context, String text, boolean active) {
        // The selected marker is drawn at 1.25 times the size, and its halo adds extra padding
        // around the pin.
        final float scale = active ? 1.25f : 1f;
        final int r = ViewUtils.dp(context, 15 * scale); // радиус круга
        final int stroke = ViewUtils.dp(context, 2.5f);  // обводка
        final int halo = active ? ViewUtils.dp(context, 7) : 0;
        // pad is half the bitmap width, so the halo circle of radius pad exactly fills the width.
        final int pad = r + stroke + halo;
        final int width = pad * 2;
        // Example with r 15, stroke 3 and no halo: pad 18, width 36, height (int)(18 * 2.55) = 45,
        // circle centre at 18 and apex at 44.
        final int height = (int) ((r + stroke) * 2.55f) + halo;
        final Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        final float cx = width / 2f;
        // The centre is offset by the halo so the halo circle has room above the pin.
        final float cy = halo + r + stroke; // центр круга
        // The apex sits one pixel above the bottom edge so the tip is not clipped by the bitmap.
        final float apex = height - 1;      // вершина пина
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        if (active) {
            // Полупрозрачная подсветка вокруг выбранного клуба.
            paint.setColor(context.getColor(R.color.brand));
            // Alpha 56 out of 255 is about 22 percent opacity; alpha is reset to 255 before the
            // pin is drawn.
            paint.setAlpha(56);
            canvas.drawCircle(cx, cy, pad, paint);
            paint.setAlpha(255);
        }
        // Внешний пин (с обводкой) с тенью.
        final Path pin = createPinPath(cx, cy, r + stroke, apex);
        paint.setColor(context.getColor(R.color.spot_marker_border));
        paint.setShadowLayer(ViewUtils.dp(context, 3), 0, ViewUtils.dp(context, 1), 0x40000000);
        canvas.drawPath(pin, paint);
        // The shadow is cleared so the inner pin and the text drawn with the same paint get no
        // shadow.
        paint.clearShadowLayer();
        // Внутренний пин поверх — без тени.
        paint.setColor(context.getColor(R.color.brand));
        // The inner apex is raised by 1.8 strokes so the border colour also shows along the sides
        // of the tip.
        canvas.drawPath(createPinPath(cx, cy, r, apex - stroke * 1.8f), paint);

        // getClubMarker passes "?" when tables is null, so a club with an unknown table count gets
        // a dot instead of text.
        if (text == null || text.isEmpty() || "?".equals(text)) {
            // Без значения — просто точка
            paint.setColor(context.getColor(R.color.spot_marker_text));
            canvas.drawCircle(cx, cy, ViewUtils.dp(context, 4.5f * scale), paint);
        } else {
            final Typeface mono = ResourcesCompat.getFont(context, R.font.space_mono_bold);
            paint.setTypeface(mono);
            // Text with more than one character is drawn smaller (13 against 14.5 dp) so two
            // digits fit inside the circle.
            paint.setTextSize(ViewUtils.dp(context, (text.length() > 1 ? 13f : 14.5f) * scale));
            paint.setColor(context.getColor(R.color.spot_marker_text));
            paint.setTextAlign(Paint.Align.CENTER);
            final float descent = paint.descent();
            // ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // until the glyph box is centred vertically on cy.
            canvas.drawText(text, cx, cy - (paint.ascent() + descent) / 2f, paint);
        }
        return new BitmapDrawable(context.getResources(), bmp);
    }

    /**
     * Keys are the table count plus "+" or "-" for the selected state. For example, a selected
     * club with 12 tables uses "12+", and an unselected club with no count uses "?-". Drawables
     * are therefore shared between clubs with equal counts.
     */
    public final Drawable getClubMarker(Club club, boolean selected) {
        String tables = club.tables != null ? String.valueOf(club.tables) : "?";
        String key = tables + (selected ? "+" : "-");
        Drawable cached = markerCache.get(key);
        if (cached != null) return cached;
        Drawable drawable = createMarkerDrawable(requireContext(), tables, selected);
        markerCache.put(key, drawable);
        return drawable;
    }

    /**
     * Does nothing when Session.getCitySlug() is null, and the state view is then left as it was.
     * Otherwise it shows loading and hands the response to ClubsLoadCallback.
     */
    public final void loadClubs() {
        if (Session.getCitySlug() == null) return;
        stateView.showLoading();
        ApiClient api = ApiClient.instance;
        api.get(api.buildCityRequest("/clubs").build(), Generic.Clubs.class, new ClubsLoadCallback(this, this));
    }

    public final void centerOnUser() {
        // The location layer is built only on the first call and then reused; onDestroyView clears
        // it so the next view builds its own.
        if (locationOverlay == null) {
            GpsMyLocationProvider provider = new GpsMyLocationProvider(requireContext());
            // Сеть — всегда, GPS — только при разрешении на точное местоположение.
            Set<String> providers = provider.getLocationSources();
            // The provider set is cleared first, so only the providers added here are used.
            providers.clear();
            providers.add(android.location.LocationManager.NETWORK_PROVIDER);
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                providers.add(android.location.LocationManager.GPS_PROVIDER);
            }
            locationOverlay = new MyLocationNewOverlay(provider, mapView);
            locationOverlay.setDrawAccuracyEnabled(true);
            mapView.getOverlays().add(locationOverlay);
        }
        // The layer is enabled here as well as in onResume, and disabled in onPause and
        // onDestroyView.
        locationOverlay.enableMyLocation();
        Location current = locationOverlay.getLastFix();
        GeoPoint point = current == null
                ? null
                : new GeoPoint(current.getLatitude(), current.getLongitude(), current.getAltitude());
        // With a known location, the controller gets the point with zoom value 14.0 and 600L, and
        // the method returns before the waiting message is shown.
        if (point != null) {
            mapView.getController().animateTo(point, 14.0, 600L);
            return;
        }
        ViewUtils.showMessage(getView(), "Ищем, где вы…");
        // Фикса ещё нет — центрируем после первого фикса.
        ClubsMapRunnable onFirstFix = new ClubsMapRunnable(this, 0);
        locationOverlay.runOnFirstFix(onFirstFix);
    }


    /** Перепоставить маркеры под текущий зум: пачки по сетке экранной проекции, на крупном зуме пачка раскладывается по кругу. */
    public final void refreshMarkers() {
        // Old markers are taken off the map before new ones are built, so markers never holds
        // overlays that are no longer shown.
        for (Marker old : markers) mapView.getOverlays().remove(old);
        markers.clear();

        zoomLevel = mapView.getZoomLevelDouble();
        double scale = Math.pow(2., zoomLevel) * TileSystem.getTileSize();
        // С зума 16.5 клубы из одной пачки показываются отдельными пинами.
        boolean ungroup = zoomLevel >= 16.5;
        // A cell is 56 dp on a side; clubs closer than that in the projection at this zoom usually
        // share a bucket.
        double cell = ViewUtils.dp(requireContext(), 56);

        // Бакет — ячейка сетки в пиксельных координатах карты.
        LinkedHashMap<Long, List<Club>> buckets = new LinkedHashMap<>();
        for (Club club : clubs) {
            long x = MapView.getTileSystem().getMercatorXFromLongitude(club.lng, scale, true);
            long y = MapView.getTileSystem().getMercatorYFromLatitude(club.lat, scale, true);
            // Example with a 56 px cell: projected x 1000 and y 600 give column 17 and row 10, so
            // key 68,000,010. Keys stay distinct while the row index is below 4,000,000.
            long key = (x / (long) cell) * 4_000_000L + (y / (long) cell);
            List<Club> bucket = buckets.get(key);
            if (bucket == null) buckets.put(key, bucket = new ArrayList<>());
            bucket.add(club);
        }

        Marker selectedMarker = null;
        // LinkedHashMap keeps the order in which buckets were first seen, so markers are added in
        // the order of the clubs list.
        for (List<Club> bucket : buckets.values()) {
            if (ungroup && bucket.size() > 1) {
                // Клубы пачки раскладываются по кругу вокруг её центра.
                double lat = 0, lng = 0;
                for (Club club : bucket) { lat += club.lat; lng += club.lng; }
                // The group centre is the plain mean of coordinates. For example, latitudes 55.70
                // and 55.80 give 55.75.
                long cx = MapView.getTileSystem().getMercatorXFromLongitude(lng / bucket.size(), scale, true);
                long cy = MapView.getTileSystem().getMercatorYFromLatitude(lat / bucket.size(), scale, true);
                double radius = ViewUtils.dp(requireContext(), 28);
                for (int index = 0; index < bucket.size(); index++) {
                    Club club = bucket.get(index);
                    // Первый — сверху, остальные по кругу.
                    double angle = -Math.PI / 2 + 2 * Math.PI * index / bucket.size();
                    long sx = Math.round(cx + radius * Math.cos(angle));
                    long sy = Math.round(cy + radius * Math.sin(angle));
                    // The offset pixel position is converted back with getGeoFromMercator, so each spread pin
                    // gets a coordinate of its own.
                    GeoPoint point = MapView.getTileSystem().getGeoFromMercator(sx, sy, scale, null, true, true);

                    Marker marker = new Marker(mapView);
                    marker.setInfoWindow(null);
                    marker.setAnchor(0.5f, 1f);
                    marker.setPosition(point);
                    // Identity comparison with selectedClub decides the active style and which
                    // marker is raised at the end.
                    boolean isSelected = club == selectedClub;
                    marker.setIcon(getClubMarker(club, isSelected));
                    marker.setOnMarkerClickListener(new ClubSelectionListener(this, club, 0));
                    if (isSelected) selectedMarker = marker;
                    mapView.getOverlays().add(marker);
                    markers.add(marker);
                }
            } else {
                // Defaults of 0.5 and 0.5 are kept for a group label and overwritten for a single
                // club's pin.
                Marker marker = new Marker(mapView);
                marker.setInfoWindow(null);
                marker.setAnchor(0.5f, 0.5f);
                if (bucket.size() == 1) {
                    Club club = bucket.get(0);
                    marker.setAnchor(0.5f, 1f); // якорь — вершина пина
                    marker.setPosition(new GeoPoint(club.lat, club.lng, 0.));
                    marker.setIcon(getClubMarker(club, club == selectedClub));
                    marker.setOnMarkerClickListener(new ClubSelectionListener(this, club, 1));
                    if (club == selectedClub) selectedMarker = marker;
                } else {
                    double lat = 0, lng = 0;
                    for (Club club : bucket) { lat += club.lat; lng += club.lng; }
                    marker.setPosition(new GeoPoint(lat / bucket.size(), lng / bucket.size(), 0.));
                    // Group icons share markerCache with club markers; their key is built
                    // from the group size and "g".
                    String key = bucket.size() + "g";
                    Drawable icon = markerCache.get(key);
                    if (icon == null) {
                        // Двузначное число — плашка шире.
                        int w = ViewUtils.dp(requireContext(), bucket.size() > 9 ? 44 : 38);
                        int h = ViewUtils.dp(requireContext(), 34);
                        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bmp);
                        // Скруглённая плашка с заливкой и обводкой.
                        int r = ViewUtils.dp(requireContext(), 17);
                        int stroke = ViewUtils.dp(requireContext(), 2.5f);
                        RoundRectDrawable shape = new RoundRectDrawable(
                                requireContext().getColor(R.color.brand_bg),
                                r,
                                requireContext().getColor(R.color.spot_marker_border),
                                stroke);
                        shape.setBounds(0, 0, w, h);
                        shape.draw(canvas);
                        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.space_mono_bold));
                        paint.setTextSize(ViewUtils.dp(requireContext(), 16));
                        paint.setColor(requireContext().getColor(R.color.spot_marker_text));
                        paint.setTextAlign(Paint.Align.CENTER);
                        final float descent = paint.descent();
                        // Uses the same baseline formula as createMarkerDrawable to centre the
                        // count vertically in the badge.
                        canvas.drawText(String.valueOf(bucket.size()), w / 2f, h / 2f - (paint.ascent() + descent) / 2f, paint);
                        icon = new BitmapDrawable(getResources(), bmp);
                        markerCache.put(key, icon);
                    }
                    marker.setIcon(icon);
                    // A group has no single club to select, so its listener is ClubsMapCallback
                    // instead of ClubSelectionListener.
                    marker.setOnMarkerClickListener(new ClubsMapCallback(this));
                }
                mapView.getOverlays().add(marker);
                markers.add(marker);
            }
        }
        // Выбранный клуб — поверх (оверлеи рисуются в порядке списка).
        if (selectedMarker != null) {
            // Removing and re-adding the marker moves it to the end of the overlay list.
            mapView.getOverlays().remove(selectedMarker);
            mapView.getOverlays().add(selectedMarker);
        }
        // Invalidation redraws the map with the new set of overlays.
        mapView.invalidate();
    }

    /** Выбрать клуб (null — снять выбор) и показать его карточку, перерисовав маркеры. */
    public final void showClub(Club club) {
        // selectedClub is set before refreshMarkers runs, so the rebuild already styles the new
        // choice.
        selectedClub = club;
        if (club == null) {
            clubCard.setVisibility(View.GONE);
            refreshMarkers();
            return;
        }
        ((TextView) clubCard.findViewById(R.id.clubName)).setText(club.name);

        // Строка «адрес · метро». Пустая строка скрывается.
        StringBuilder location = new StringBuilder();
        // Example: address "Lenina 1" with metro "Pushkinskaya" gives "Lenina 1 · м.
        // Pushkinskaya"; with only the metro it gives "м. Pushkinskaya".
        if (club.address != null) location.append(club.address);
        if (club.metro != null && !club.metro.isEmpty()) {
            if (club.address != null) location.append(" · ");
            location.append("м. ").append(club.metro);
        }
        String locationStr = location.toString();
        // An empty string is passed as null, so a club with neither address nor metro hides the
        // address line.
        ViewUtils.setTextOrHide(clubCard.findViewById(R.id.clubAddr), locationStr.isEmpty() ? null : locationStr);

        // Строка «цена · часы · игроки»; отсутствующие части пропускаются.
        List<String> details = new ArrayList<>();
        // A price of zero or less is skipped, as is a null price.
        if (club.priceFrom != null && club.priceFrom > 0) details.add("от " + PluralUtils.formatNumber(club.priceFrom) + "/ч");
        // Есть расписание — пишем, открыт ли клуб; иначе — часы работы как есть.
        Club.Open openState = club.open;
        // When open is present, hours is ignored even if it is set.
        if (openState != null) {
            if (openState.open) {
                String closes = openState.closesAt != null ? " до " + openState.closesAt : "";
                details.add("открыто" + closes);
            } else if (openState.opensAt != null && openState.opensIn != null && openState.opensIn == 0) {
                details.add("откроется в " + openState.opensAt);
            } else {
                details.add("закрыто");
            }
        } else if (club.hours != null) {
            details.add(club.hours);
        }
        // The count is passed with three Russian noun forms, and zero or negative counts are left
        // out.
        if (club.players > 0) details.add(PluralUtils.plural(club.players, "игрок", "игрока", "игроков"));
        // With no details at all, the meta line is hidden; otherwise parts are joined with " · ",
        // for example "открыто до 23:00 · 5 игроков".
        ViewUtils.setTextOrHide(clubCard.findViewById(R.id.clubMeta), details.isEmpty() ? null : String.join(" · ", details));

        ScoreBox statsBox = clubCard.findViewById(R.id.clubStats);
        // An unknown table count shows "?" with the plain label "столы", matching the "?" the
        // marker draws.
        if (club.tables != null) {
            statsBox.valueView.setText(String.valueOf(club.tables));
            statsBox.labelView.setText(PluralUtils.pluralizeNullable(club.tables, "стол", "стола", "столов"));
        } else {
            statsBox.valueView.setText("?");
            statsBox.labelView.setText("столы");
        }
        // The card click goes to ValueClickListener with the value 10 and the club shown.
        clubCard.setOnClickListener(new ValueClickListener(this, 10, club));
        clubCard.setVisibility(View.VISIBLE);
        // Runs after the card is filled, so the selected pin is rebuilt in its larger active
        // style.
        refreshMarkers();
        // На мелком зуме центрируем карту на выбранном клубе.
        if (mapView.getZoomLevelDouble() < 16.5) {
            mapView.getController().animateTo(new GeoPoint(club.lat, club.lng), null, null);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_clubs_map, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.backBtn).setOnClickListener(new ClubsMapClickListener(this, 0));
        TextView title = view.findViewById(R.id.title);
        title.setText("Клубы на карте");
        stateView = view.findViewById(R.id.stateView);
        clubCard = view.findViewById(R.id.clubCard);
        tagView = view.findViewById(R.id.cityTag);
        // The city tag is hidden on this screen even though the layout contains it.
        tagView.setVisibility(View.GONE);

        mapView = view.findViewById(R.id.map);
        mapView.setTileSource(osmTileSource);
        mapView.setMultiTouchControls(true);
        mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        // Zoom is limited to 8 through 19; the upper limit equals the tile source's maximum.
        mapView.setMinZoomLevel(8.);
        mapView.setMaxZoomLevel(19.);
        mapView.setTilesScaledToDpi(true);
        TilesOverlay tilesOverlay = mapView.getOverlayManager().getTilesOverlay();
        // The colour filter is created once here from the current theme.
        tilesOverlay.setColorFilter(createTileFilter(requireContext()));
        // Цвета фона тайлов под тему; при смене цвета старая заглушка возвращается в пул.
        int tileBackground = requireContext().getColor(R.color.map_tile_bg);
        // Each colour is written only when it differs from the current one, so unchanged colours
        // keep the current loading tile.
        tilesOverlay.setLoadingBackgroundColor(tileBackground);
        int tilePlaceholder = requireContext().getColor(R.color.map_tile_placeholder);
        tilesOverlay.setLoadingLineColor(tilePlaceholder);

        // Обработка тапов по карте.
        List<Overlay> overlays = mapView.getOverlays();
        // The tap overlay is added before any markers, so it comes earlier in the overlay list
        // than the markers refreshMarkers adds later.
        MapTapListener tapListener = new MapTapListener(this, 4);
        MapEventsOverlay tapOverlay = new MapEventsOverlay(tapListener);
        overlays.add(tapOverlay);

        // Слушатель движения и зума карты, с задержкой.
        DelayedMapListener delayedListener = new DelayedMapListener(new MapEventListener(this));
        // MapEventListener gets this fragment, and the Handler is created on the thread
        // running onViewCreated.
        mapView.addMapListener(delayedListener);

        // Подпись об авторстве карты.
        CopyrightOverlay copyrightOverlay = new CopyrightOverlay(requireContext());
        // 12 times the display density gives a 12 dp text size; for example, 24 px at density 2.
        copyrightOverlay.setTextColor(requireContext().getColor(R.color.fg));
        copyrightOverlay.setAlignRight(true);
        // The attribution is added after the tap overlay, so it follows it in the overlay list.
        mapView.getOverlays().add(copyrightOverlay);

        view.findViewById(R.id.myLocationBtn).setOnClickListener(new ClubsMapClickListener(this, 1));

        // Runs last because loadClubs calls stateView.showLoading, and stateView is assigned
        // above.
        loadClubs();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The map is resumed before the location layer and paused after it in onPause, so the two
        // calls mirror each other.
        mapView.onResume();
        if (locationOverlay != null) locationOverlay.enableMyLocation();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The location layer is stopped before the map in pause, the reverse of the order in
        // onResume.
        if (locationOverlay != null) locationOverlay.disableMyLocation();
        mapView.onPause();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (locationOverlay != null) {
            // The location layer is stopped and dropped with the view, so centerOnUser on a new
            // view builds a fresh one.
            locationOverlay.disableMyLocation();
            locationOverlay = null;
        }
        // Markers are only cleared from the list, not taken off the map, because the map view
        // itself is discarded here.
        markers.clear();
        mapView.onDetach();
        mapView = null;
        // Selection is reset, so a recreated view starts with no club chosen and a hidden card.
        selectedClub = null;
        // Cached drawables were built for this view, so they are dropped and drawn again for the
        // next one.
        markerCache.clear();
    }

}
