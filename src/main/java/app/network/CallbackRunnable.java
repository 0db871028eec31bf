/*
 * Runs one of many small UI, callback and job actions on demand, chosen by the integer kind given
 * at construction. Each branch casts target and argument to the types that kind expects, then
 * delivers a result or error to a callback, notifies listeners, navigates to a screen, updates
 * booking selections, frames clubs on a map or scrolls a view. The object keeps only these three
 * final values, so running it has no state of its own to carry over. Kind 9 chains work by running
 * its argument as another CallbackRunnable after its own steps.
 */
package app.network;

import work.ResultHolder;
import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.osmdroid.views.MapView;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.Projection;

import activity.BackStackEntry;
import activity.BackStackListener;
import activity.FragmentHost;
import com.google.android.material.datepicker.MaterialDatePicker;
import datepicker.DateFormatTextWatcher;
import app.network2.ApiClient;
import app.network2.ApiException;
import app.network2.ResultCallback;
import app.clubs.BookingFragment;
import app.clubs.ClubListener;
import callback.UiCallback;
import citypick.CityPickHolder;
import city.CitySearchCallback;
import dispatch.SyncRequestHandler;
import event.ItemEvent;
import androidx.core.content.res.ResourcesCompat.FontCallback;
import jobs.JobIds;
import listener.ItemListener;
import okhttp3.HttpUrl;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Bootstrap;
import ru.brarodex.app.data.model.ClubCard;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.data.model.GroupGame;
import ru.brarodex.app.data.model.GroupPage;
import ru.brarodex.app.data.model.Me;
import ru.brarodex.app.ui.auth.BotLoginFragment;
import ru.brarodex.app.ui.clubs.ClubFragment;
import ru.brarodex.app.ui.clubs.ClubsMapFragment;
import ru.brarodex.app.ui.common.CityPickFragment;
import ru.brarodex.app.ui.games.GamesFragment;
import ru.brarodex.app.ui.games.GroupEditFragment;
import ru.brarodex.app.ui.games.GroupFragment;
import ru.brarodex.app.ui.games.MyGroupsFragment;
import ru.brarodex.app.ui.me.MeFragment;
import ru.brarodex.app.ui.me.SettingsFragment;
import session.Session;
import state.DataState;
import app.core.TextFormat;
import app.util.ViewUtils;
import work.JobRegistry;
import work.ListenerHolder;
import work.StateListener;
import work.SyncRequest;

/**
 * A single Runnable type covers every action, so the caller must pair each kind with a target and
 * argument of the right runtime types, or the casts in run throw ClassCastException.
 */
public final class CallbackRunnable implements Runnable {
    /**
     * Selects the branch in run; any value outside 0 to 28 falls to the default branch, which
     * treats target as a SettingsFragment.
     */
    public final int kind;

    /**
     * Receives the action: a callback, fragment, view, list of listeners or service, depending on
     * kind.
     */
    public final Object target;
    /**
     * Data for the action, such as a result, an item, a view to scroll to or a further Runnable;
     * its type also depends on kind.
     */
    public final Object argument;

    /**
     * Only stores the three values; nothing is checked until run casts them.
     */
    public CallbackRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Every branch returns right after its action, so no case falls through into the next.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0 delivers a stored result to a UiCallback.
                UiCallback callback = (UiCallback) this.argument;
                ResultHolder resultHolder = (ResultHolder) this.target;
                // The try covers both value() and onResult, so an exception from either one goes
                // to the host's reportError and is never rethrown.
                try {
                    callback.onResult(resultHolder.value());
                    return;
                } catch (Exception e) {
                    callback.host.reportError(e);
                    return;
                }
            case 1:
                ((FontCallback) this.target).onFontRetrieved((Typeface) this.argument);
                return;
            case 2:
                ListenerHolder listenerHolder = (ListenerHolder) this.target;
                DataState dataState = (DataState) this.argument;
                // Listeners are walked while holding the holder's lock, so another thread that
                // takes the same lock cannot change the list mid-loop; each listener gets the
                // state with false as its second argument.
                synchronized (listenerHolder.lock) {
                    Iterator stateIterator = listenerHolder.listeners.iterator();
                    while (stateIterator.hasNext()) {
                        ((StateListener) stateIterator.next()).onStateChanged(dataState, false);
                    }
                }
                return;
            case 3:
                SyncRequestHandler handler = (SyncRequestHandler) this.target;
                SyncRequest syncRequest = (SyncRequest) this.argument;
                // Hands the sync request to the handler's dispatcher, always with 3 as the
                // second argument.
                handler.dispatcher.submit(syncRequest, 3);
                return;
            case 4:
                List list = (List) this.target;
                ItemEvent itemEvent = (ItemEvent) this.argument;
                // The argument's item goes to every listener in list order; an exception from one
                // listener stops the rest from being called.
                Iterator listenerIterator = list.iterator();
                while (listenerIterator.hasNext()) {
                    ((ItemListener) listenerIterator.next()).onItem(itemEvent.item);
                }
                return;
            case 5:
                // Passes the UUID as its text form, along with the registry, to JobIds.cancelById.
                JobIds.cancelById((JobRegistry) this.target, ((UUID) this.argument).toString());
                return;
            case 6:
                // Turns a plain message string into an ApiException with code 0 and no third value
                // before reporting it as an error.
                ApiException apiException = new ApiException(0, (String) this.argument, null);
                ((ResultCallback) this.target).onError(apiException);
                return;
            case 7:
                ((ResultCallback) this.target).onSuccess(this.argument);
                return;
            case 8:
                ((View) this.target).setVisibility(View.VISIBLE);
                ((TextView) this.argument).setText("В чате с ботом Топспина нажмите «Старт» — он пришлёт шесть цифр. Введите их здесь. Бот не открылся — нажмите кнопку ещё раз или войдите другим способом.");
                return;
            case 9:
                BotLoginFragment botLoginFragment = (BotLoginFragment) this.target;
                Generic.BotStart botStart = botLoginFragment.botStart;
                // Does nothing at all, not even the chained runnable, when the fragment holds no
                // bot start data.
                if (botStart != null) {
                    String botStartJson = ApiClient.instance.gson.toJson(botStart);
                    long currentTimeMillis = System.currentTimeMillis();
                    // The expiry is now plus the TTL in milliseconds, but never less than 60
                    // seconds: a ttlSec of 30 becomes max(60, 30) * 1000 = 60000 ms.
                    Session.setPendingLogin(botStartJson, Math.max(60, botLoginFragment.botStart.ttlSec) * 1000L + currentTimeMillis);
                    ViewUtils.openUrl(botLoginFragment.requireContext(), botLoginFragment.botStart.link);
                    ((CallbackRunnable) this.argument).run();
                    return;
                }
                return;
            case 10:
                JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) this.target;
                JobParameters jobParameters = (JobParameters) this.argument;
                // Tells the JobScheduler the job is done; false asks it not to reschedule.
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                return;
            case 11:
                // Opens the signup dialog with the tour's signup and meta fields.
                ClubCard.Tour tour = (ClubCard.Tour) this.argument;
                ((ClubListener) this.target).showSignup(tour.signup, tour.meta);
                return;
            case 12:
                ClubFragment clubFragment = (ClubFragment) this.target;
                Bundle bundle = new Bundle();
                // The group screen reads its id from the "id" key; kinds 22 and 25 build the same
                // bundle from other fragments.
                bundle.putInt("id", ((GroupGame) this.argument).id);
                NavHostFragment.findNavController(clubFragment).navigate(R.id.action_global_group, bundle, null);
                return;
            case 13:
                ArrayList items = (ArrayList) this.argument;
                ClubsMapFragment clubsMapFragment = (ClubsMapFragment) this.target;
                // Skips framing and the marker refresh when the fragment has no map view.
                if (clubsMapFragment.mapView != null) {
                    // Bounds of all clubs; the whole world when they cannot be built
                    BoundingBox boundingBox;
                    try {
                        // The extremes start at the largest and most negative doubles, so the
                        // first point always replaces all four.
                        double minLatitude = Double.MAX_VALUE;
                        double maxLatitude = -Double.MAX_VALUE;
                        double maxLongitude = -Double.MAX_VALUE;
                        double minLongitude = Double.MAX_VALUE;
                        Iterator itemIterator = items.iterator();
                        while (itemIterator.hasNext()) {
                            GeoPoint geoPoint = (GeoPoint) itemIterator.next();
                            double latitude = geoPoint.getLatitude();
                            double longitude = geoPoint.getLongitude();
                            minLatitude = Math.min(minLatitude, latitude);
                            minLongitude = Math.min(minLongitude, longitude);
                            maxLatitude = Math.max(maxLatitude, latitude);
                            maxLongitude = Math.max(maxLongitude, longitude);
                        }
                        // With no items the extremes stay at their start values; if building the
                        // bounds throws IllegalArgumentException, the catch frames the whole
                        // Mercator world, latitudes ±85.05112877980658 and longitudes ±180.
                        boundingBox = new BoundingBox(maxLatitude, maxLongitude, minLatitude, minLongitude);
                    } catch (IllegalArgumentException unused) {
                        boundingBox = new BoundingBox(85.05112877980658d, 180.0d, -85.05112877980658d, -180.0d);
                    }
                    // A single club or a tiny area: center on it at a fixed zoom
                    if (items.size() == 1 || (Math.abs(boundingBox.getLatNorth() - boundingBox.getLatSouth()) < 0.002d && (boundingBox.getLonEast() > boundingBox.getLonWest() ? boundingBox.getLonEast() - boundingBox.getLonWest() : boundingBox.getLonEast() - boundingBox.getLonWest() + 360.0d) < 0.004d)) {
                        clubsMapFragment.mapView.getController().setZoom(15.0d);
                        // One club, or a spread under 0.002 degrees of latitude and 0.004 of
                        // longitude, gets zoom 15, centered on the midpoint latitude of the
                        // bounds.
                        IMapController controller = clubsMapFragment.mapView.getController();
                        controller.setCenter(new GeoPoint((boundingBox.getLatNorth() + boundingBox.getLatSouth()) / 2.0d, boundingBox.getCenterLongitude()));
                    } else {
                        // Fit the padded bounds into the view
                        MapView mapView = clubsMapFragment.mapView;
                        TileSystem tileSystem = MapView.getTileSystem();
                        double north = boundingBox.getLatNorth();
                        double south = boundingBox.getLatSouth();
                        double centerLatitude = (north + south) / 2.0d;
                        double halfLatitudeSpan = Math.abs(north - south) / 2.0d;
                        // Extends each half span by 20 percent: clubs from latitude 55.70 to 55.80
                        // give center 55.75, half span 0.05, padding 0.06, so the frame runs 55.69
                        // to 55.81.
                        double margin = 1.2f;
                        double latitudePadding = halfLatitudeSpan * margin;
                        // Clamps the padded edges to the Mercator latitude limit so padding near a
                        // pole cannot leave the projectable range.
                        double topLatitude = TileSystem.Clip(centerLatitude + latitudePadding, -85.05112877980658d, 85.05112877980658d);
                        double bottomLatitude = TileSystem.Clip(centerLatitude - latitudePadding, -85.05112877980658d, 85.05112877980658d);
                        double centerLongitude = boundingBox.getCenterLongitude();
                        double east = boundingBox.getLonEast();
                        double west = boundingBox.getLonWest();
                        // A span that crosses the antimeridian gets 360 added: east −170 and west
                        // 170 give −340 + 360 = 20 degrees, and padding is 10 × 1.2 = 12.
                        double longitudePadding = ((east > west ? east - west : east - west + 360.0d) / 2.0d) * margin;
                        double eastLongitude = tileSystem.cleanLongitude(centerLongitude + longitudePadding);
                        double westLongitude = tileSystem.cleanLongitude(centerLongitude - longitudePadding);
                        Configuration.getInstance().getClass();
                        double maxZoomLevel = mapView.getMaxZoomLevel();
                        int width = mapView.getWidth();
                        int height = mapView.getHeight();
                        // The x span is taken between the padded western and eastern longitudes; a
                        // negative result means the frame wraps past the map edge, so 1.0 is
                        // added.
                        double westX = tileSystem.getX01FromLongitude(westLongitude, true);
                        double xSpan = tileSystem.getX01FromLongitude(eastLongitude, true) - westX;
                        if (xSpan < 0.0d) {
                            xSpan += 1.0d;
                        }
                        double zoom;
                        // Double.MIN_VALUE marks "no usable zoom from this axis" for a zero span,
                        // so it can be told apart from a real result.
                        if (xSpan == 0.0d) {
                            zoom = Double.MIN_VALUE;
                        } else {
                            // Zoom is the base-2 log of how many times the span fits across the
                            // view width, scaled by the tile size.
                            zoom = Math.log((width / xSpan) / TileSystem.getTileSize()) / Math.log(2.0d);
                        }
                        double northY = tileSystem.getY01FromLatitude(topLatitude, true);
                        double ySpan = tileSystem.getY01FromLatitude(bottomLatitude, true) - northY;
                        double latitudeZoom = ySpan <= 0.0d ? Double.MIN_VALUE : Math.log((height / ySpan) / TileSystem.getTileSize()) / Math.log(2.0d);
                        // When both axes give a zoom the smaller one wins, so the whole frame fits
                        // in both directions; when one is missing the other is used alone.
                        if (zoom == Double.MIN_VALUE) {
                            zoom = latitudeZoom;
                        } else if (latitudeZoom != Double.MIN_VALUE) {
                            zoom = Math.min(latitudeZoom, zoom);
                        }
                        // Falls back to the map's maximum zoom when neither axis gave a value or
                        // the fit exceeds that maximum.
                        double fitZoom = zoom != Double.MIN_VALUE && !(zoom > maxZoomLevel) ? zoom : maxZoomLevel;
                        // Then clamps into the map's own min–max zoom range.
                        double targetZoom = Math.min(mapView.getMaxZoomLevel(), Math.max(fitZoom, mapView.getMinZoomLevel()));
                        double frameCenterLatitude = (topLatitude + bottomLatitude) / 2.0d;
                        double middleLongitude = (eastLongitude + westLongitude) / 2.0d;
                        // When the eastern edge is numerically below the western one the frame
                        // crosses the antimeridian, so the plain average points to the wrong side
                        // and 180 is added.
                        double frameCenterLongitude = eastLongitude < westLongitude ? middleLongitude + 180.0d : middleLongitude;
                        double wrappedCenterLongitude = tileSystem.cleanLongitude(frameCenterLongitude);
                        GeoPoint center = new GeoPoint(frameCenterLatitude, wrappedCenterLongitude);
                        float mapOrientation = mapView.getMapOrientation();
                        boolean horizontalWrap = mapView.isHorizontalMapRepetitionEnabled();
                        boolean verticalWrap = mapView.isVerticalMapRepetitionEnabled();
                        int mapCenterOffsetX = mapView.getMapCenterOffsetX();
                        int mapCenterOffsetY = mapView.getMapCenterOffsetY();
                        Rect rect = new Rect(0, 0, width, height);
                        // Builds a projection for the target zoom and center with the view's size,
                        // orientation, wrap flags and center offsets, to measure where the frame's
                        // edges land in pixels.
                        Projection projection = new Projection(targetZoom, rect, center, 0L, 0L, mapOrientation, horizontalWrap, verticalWrap, tileSystem, mapCenterOffsetX, mapCenterOffsetY);
                        Point point = new Point();
                        double pointLongitude = eastLongitude < westLongitude ? middleLongitude + 180.0d : middleLongitude;
                        double wrapLongitude = tileSystem.cleanLongitude(pointLongitude);
                        double max = Math.max(topLatitude, bottomLatitude);
                        boolean wrapX = projection.isHorizontalWrapEnabled();
                        double mapSize = projection.getWorldMapSize();
                        point.x = TileSystem.truncateToInt(projection.getLongPixelXFromLongitude(wrapLongitude, wrapX));
                        boolean wrapY = projection.isVerticalWrapEnabled();
                        // Pixel row of the northern (larger) latitude at the center longitude.
                        int topY = point.y = TileSystem.truncateToInt(projection.getLongPixelYFromLatitude(max, wrapY));
                        double min = Math.min(topLatitude, bottomLatitude);
                        point.x = TileSystem.truncateToInt(projection.getLongPixelXFromLongitude(wrapLongitude, wrapX));
                        // Pixel row of the southern latitude; point is reused, so its values are
                        // overwritten after topY is taken.
                        int bottomY = point.y = TileSystem.truncateToInt(projection.getLongPixelYFromLatitude(min, wrapY));
                        // Half of the height not shared evenly above and below the frame; for a
                        // height of 1000, topY 100 and bottomY 850 give (1000 − 850 − 100) / 2 =
                        // 25.
                        int verticalOffset = (mapView.getHeight() - bottomY - topY) / 2;
                        if (verticalOffset != 0) {
                            // Shifts the projection by that offset and re-evaluates center at the
                            // view's middle before the zoom and center are applied.
                            projection.fromPixels(mapView.getWidth() / 2, mapView.getHeight() / 2 - verticalOffset, center, false);
                        }
                        mapView.getController().setZoom(targetZoom);
                        mapView.getController().setCenter(center);
                    }
                    // Runs after either framing path, so markers are redrawn for the new view.
                    clubsMapFragment.refreshMarkers();
                    return;
                }
                return;
            case 14:
                View view = (View) this.argument;
                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) this.target;
                int left = view.getLeft();
                // Scrolls so the child sits in the middle of the strip, never before 0: child left
                // 500, strip width 400 and child width 100 give 500 − 150 = 350.
                horizontalScrollView.smoothScrollTo(Math.max(0, left - ((horizontalScrollView.getWidth() - view.getWidth()) / 2)), 0);
                return;
            case 15:
                BookingFragment bookingFragment = (BookingFragment) this.target;
                ClubCard.Opt selected = bookingFragment.selectedOpt;
                // Picking an option on the same day as the current one clears the selection,
                // except for "tour" bookings; any other pick replaces it.
                bookingFragment.selectedOpt = (selected == null || !((ClubCard.Opt) this.argument).day.equals(selected.day) || "tour".equals(bookingFragment.kind)) ? (ClubCard.Opt) this.argument : null;
                // The form is rebuilt after every selection change so it always matches the new
                // state.
                bookingFragment.showRequestForm();
                return;
            case 16:
                BookingFragment timeBooking = (BookingFragment) this.target;
                String[] times = (String[]) this.argument;
                // Tapping the already chosen time clears it; the argument must have at least two
                // elements, as only index 1 is read.
                timeBooking.selectedTime = times[1].equals(timeBooking.selectedTime) ? null : times[1];
                timeBooking.showRequestForm();
                return;
            case 17:
                BookingFragment dayBooking = (BookingFragment) this.target;
                // A new day makes the old start minute and table invalid, so both are cleared
                // before reloading availability.
                dayBooking.day = ((ClubCard.BookDay) this.argument).day;
                dayBooking.startMinute = null;
                dayBooking.tableId = null;
                dayBooking.loadBook();
                return;
            case 18:
                BookingFragment durationBooking = (BookingFragment) this.target;
                // A new duration keeps the start minute but clears the table, which may no longer
                // be free.
                durationBooking.duration = ((ClubCard.BookDur) this.argument).min;
                durationBooking.tableId = null;
                durationBooking.loadBook();
                return;
            case 19:
                BookingFragment startBooking = (BookingFragment) this.target;
                // A new start minute clears only the table before reloading.
                startBooking.startMinute = ((ClubCard.BookStart) this.argument).min;
                startBooking.tableId = null;
                startBooking.loadBook();
                return;
            case 20:
                CityPickFragment cityPickFragment = ((CityPickHolder) this.target).fragment;
                String typed = (String) this.argument;
                // Search only if the query has not changed meanwhile
                if (typed.equals(cityPickFragment.query)) {
                    // Reached only when the typed text still equals the field's query, so late
                    // timers for older input send no request.
                    ApiClient apiClient = ApiClient.instance;
                    HttpUrl.Builder request = apiClient.newRequest("/cities");
                    request.addQueryParameter("places", "1");
                    request.addQueryParameter("q", typed);
                    // The typed string also goes to the callback, which can then match the
                    // response to its query.
                    apiClient.get(request.build(), Generic.Places.class, new CitySearchCallback(cityPickFragment, cityPickFragment, typed));
                    return;
                }
                return;
            case 21:
                FragmentHost host = (FragmentHost) this.target;
                BackStackEntry backStackEntry = (BackStackEntry) this.argument;
                // Handles the back stack entry later, by posting a BackStackListener to the host's
                // UI executor.
                host.uiExecutor.post(new BackStackListener(backStackEntry, 0, host));
                return;
            case 22:
                GamesFragment gamesFragment = (GamesFragment) this.target;
                Bundle gameArgs = new Bundle();
                gameArgs.putInt("id", ((GroupGame) this.argument).id);
                NavHostFragment.findNavController(gamesFragment).navigate(R.id.action_global_group, gameArgs, null);
                return;
            case 23:
                GroupEditFragment groupEditFragment = (GroupEditFragment) this.target;
                // Treats the field as a comma-separated list; commas followed by any whitespace
                // split it and empty parts are skipped.
                String currentText = TextFormat.textOf(groupEditFragment.titleField);
                ArrayList tags = new ArrayList();
                boolean found = false;
                // Toggle the tag: drop it if present, append it otherwise
                for (String part : currentText.split(",\\s*")) {
                    if (!part.isEmpty()) {
                        // The match ignores case, so toggling "B" on "a, b" removes b and leaves
                        // "a", while toggling "c" gives "a, b, c".
                        if (part.equalsIgnoreCase((String) this.argument)) {
                            found = true;
                        } else {
                            tags.add(part);
                        }
                    }
                }
                if (!found) {
                    tags.add((String) this.argument);
                }
                String joined = String.join(", ", tags);
                // A result over 300 characters is rejected with a message and the field keeps its
                // old text.
                if (joined.length() > 300) {
                    ViewUtils.showMessage(groupEditFragment.getView(), "Комментарий — до 300 знаков.");
                    return;
                } else {
                    groupEditFragment.titleField.setText(joined);
                    // Puts the cursor after the new text so the user keeps typing at the end.
                    groupEditFragment.titleField.setSelection(joined.length());
                    return;
                }
            case 24:
                GroupFragment groupFragment = (GroupFragment) this.target;
                // Sends a "remove" action for the entry's user id.
                groupFragment.postAction("remove", "userId", ((GroupPage.Entry) this.argument).userId);
                return;
            case 25:
                MyGroupsFragment myGroupsFragment = (MyGroupsFragment) this.target;
                Bundle myGroupArgs = new Bundle();
                myGroupArgs.putInt("id", ((GroupGame) this.argument).id);
                NavHostFragment.findNavController(myGroupsFragment).navigate(R.id.action_global_group, myGroupArgs, null);
                return;
            case 26:
                Object[] exampleArgs = new Object[1];
                DateFormatTextWatcher dateInput = (DateFormatTextWatcher) this.target;
                TextInputLayout textInputLayout = dateInput.textInputLayout;
                Context context = textInputLayout.getContext();
                String errorTitle = context.getString(R.string.mtrl_picker_invalid_format);
                // Spaces become non-breaking spaces so the typed value and the example each stay
                // on one line when the error wraps.
                String inputLine = String.format(context.getString(R.string.mtrl_picker_invalid_format_use), ((String) this.argument).replace(' ', '\u00a0'));
                String exampleTemplate = context.getString(R.string.mtrl_picker_invalid_format_example);
                long timeInMillis = MaterialDatePicker.todayInUtcMilliseconds();
                Date date = new Date(timeInMillis);
                exampleArgs[0] = dateInput.dateFormat.format(date).replace(' ', '\u00a0');
                // The error has three lines: a title, the rejected input and an example date
                // formatted by the input's own formatter.
                textInputLayout.setError(errorTitle + "\n" + inputLine + "\n" + String.format(exampleTemplate, exampleArgs));
                dateInput.textInputLayout.getError();
                dateInput.selection.getClass();
                dateInput.listener.onIncompleteSelection();
                return;
            case 27:
                // The shared text ends with the user's invite URL, so a null URL is appended as
                // the text "null".
                ViewUtils.share(((MeFragment) this.target).requireContext(), "Топспин", "Ищу партнёров по настольному теннису на Топспине. Присоединяйся: " + ((Me) this.argument).inviteUrl);
                return;
            case 28:
                Context meContext = ((MeFragment) this.target).requireContext();
                Bootstrap bootstrap = (Bootstrap) this.argument;
                Bootstrap.Links links;
                // A fixed about-page address is used when no bootstrap data or links were loaded.
                ViewUtils.openUrl(meContext, (bootstrap == null || (links = bootstrap.links) == null) ? "https://topspin.example/about" : links.about);
                return;
            default:
                // Holds every kind not listed above; with no bot link stored in the profile,
                // nothing happens.
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                Me me = (Me) this.argument;
                if (me.botLink != null) {
                    ViewUtils.openUrl(settingsFragment.requireContext(), me.botLink);
                    return;
                }
                return;
        }
    }
}
