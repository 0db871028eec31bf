/*
 * Routes many unrelated callback interfaces through one class. Each instance captures a target
 * object and an integer mode, and each interface method casts the target to the type it expects
 * and forwards work to it. Where several behaviours share one method (permission result, run, task
 * completion, store work), the method switches on mode. Methods with a single behaviour ignore
 * mode. Both fields are final, so an instance's behaviour is fixed at construction. Callers must
 * pair each mode with a target of the matching type, or the cast throws ClassCastException.
 */
package app.network;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import androidx.activity.result.ActivityResultCallback;
import app.booking2.PlayerCallFragment;
import app.challenge.ui.ConversationsFragment;
import app.clubs.ClubFilterDialogFragment;
import app.clubs.DistrictSelectionListener;
import app.network2.DataRepository;
import app.profile.MeLoadCallbacks;
import backends.TransportTarget;
import clientmetrics.DropReason;
import clientmetrics.MetricsReport;
import components.InstanceFactory;
import dbcallback.OpenHelperCallback;
import dbconfig.HelperConfig;
import com.google.firebase.encoders.EncodingException;
import eventstore.EventStore;
import jsonencoding.JsonEncoderConfig;
import jsonencoding.JsonEncoderContext;
import androidx.fragment.app.FragmentResultListener;
import logging.TransportLog;
import logmodel.LogBatch;
import logmodel.LogResponse;
import jsonencoding.JsonDataEncoder;
import metrics.MetricsBuilder;
import androidx.viewpager2.widget.ViewPager2;
import session.Session;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.core.widget.NestedScrollView;
import ru.brarodex.app.R;
import ru.brarodex.app.ui.widget.BottomBar;
import ru.brarodex.app.ui.common.CityPickFragment;
import ru.brarodex.app.ui.games.GroupFragment;
import ru.brarodex.app.ui.games.MyGroupsFragment;
import ru.brarodex.app.ui.me.MeFragment;
import ru.brarodex.app.ui.me.SettingsFragment;
import scheduling.MetricsUploader;
import scheduling.StartupScheduler;
import com.google.android.material.chip.ChipGroup;
import sqlite.OpenHelper;
import sqlite.OpenHelperFactory;
import sqliteframework.FrameworkOpenHelper;
import synchronization.CriticalWork;
import tasks.Task;
import tasks.TaskCompleter;
import tasks.TaskException;
import tasks.TaskListener;
import transport.BackendConfig;
import transport.BackendRequest;
import transport.BackendResponse;
import app.util.ViewUtils;

// Shared callback implementation; mode selects the behaviour for the captured target.
public final class DispatchAdapter implements TaskListener, TaskCompleter, OpenHelperFactory, CriticalWork, DistrictSelectionListener, ActivityResultCallback, InstanceFactory, FragmentResultListener, ChipGroup.OnCheckedStateChangeListener, SwipeRefreshLayout.OnRefreshListener, NestedScrollView.OnScrollChangeListener, Runnable {
    /**
     * Selects the branch in the switching methods; the values handled are 1, 2, 7, 8, 9, 13, 15,
     * 16 and 17, and any other value falls into each method's default branch.
     */
    public final int mode;
    public final Object target;

    public DispatchAdapter(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public OpenHelper createOpenHelper(HelperConfig configuration) {
        Context context = (Context) target;
        OpenHelperCallback callback = configuration.callback;
        String name = configuration.name;
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }
        return new FrameworkOpenHelper(context, name, callback, true, true);
    }

    @Override
    public void onActivityResult(Object result) {
        Boolean granted = (Boolean) result;
        switch (mode) {
            case 13:
                CityPickFragment cityPickFragment = (CityPickFragment) target;
                if (granted) {
                    cityPickFragment.pickNearestCity();
                    return;
                }
                cityPickFragment.showError("Без доступа к геолокации выберите город из списка.");
                return;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) target;
                boolean enabled = granted;
                // The flag is written on both outcomes, so a denial switches the stored value off
                // rather than leaving an earlier true in place.
                Session.prefs.edit().putBoolean("notify", enabled).apply();
                settingsFragment.renderSettings(DataRepository.instance.getMe());
                // The settings are re-rendered first, and the explanatory message is shown only
                // when permission was refused.
                if (!enabled) {
                    ViewUtils.showMessage(settingsFragment.getView(), "Без разрешения уведомления не покажутся. Включить можно в настройках системы.");
                    return;
                }
        }
    }

    @Override
    public void onDistrictSelected(Integer districtId) {
        ClubFilterDialogFragment dialog = (ClubFilterDialogFragment) target;
        dialog.districtId = districtId;
        dialog.refreshCounts();
    }

    /** Pull to refresh runs the same work as run(). */
    @Override
    public void onRefresh() {
        run();
    }

    @Override
    public void run() {
        switch (mode) {
            case 15:
                ((GroupFragment) target).loadGroup();
                return;
            case 16:
                ((MyGroupsFragment) target).loadGroups();
                return;
            case 17:
                ((ConversationsFragment) target).loadConversations();
                return;
            default:
                MeFragment fragment = (MeFragment) target;
                DataRepository.instance.loadMe(true, new MeLoadCallbacks(fragment, fragment, 0));
                return;
        }
    }

    /**
     * Mode 21 (HeaderView): a scroll of the screen's NestedScrollView slides the bottom bar by
     * the scrolled distance, and reaching the top counts as being at the top.
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ((BottomBar) target).onScrolled(scrollY - oldScrollY, scrollY == 0);
    }

    /**
     * The target must be a BackendConfig. The connect timeout is fixed at 30 seconds, and the read
     * timeout comes from the config.
     */
    public BackendResponse send(Object request) throws IOException {
        BackendRequest backendRequest = (BackendRequest) request;
        BackendConfig config = (BackendConfig) target;
        URL url = backendRequest.url;
        String tag = "TRuntime.".concat("CctTransportBackend");
        // The URL is logged only when that tag is enabled at info level.
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) backendRequest.url.openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(config.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed automatically, so a 301, 302 or 307 reaches the status check
        // below and is returned to the caller with its Location.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = backendRequest.apiKey;
        // The key header is sent only when the request carries a key.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // The request body must be fully written and the streams closed before the response code
        // is read. Closing the gzip stream writes its trailer.
        try (OutputStream outputStream = connection.getOutputStream();
             GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
            JsonDataEncoder dataEncoder = config.dataEncoder;
            LogBatch batch = backendRequest.body;
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
            JsonEncoderConfig encoderConfig = dataEncoder.target;
            // A fresh encoder context is built for each request from the config's encoder tables,
            // fallback encoder and null-handling flag.
            JsonEncoderContext encoderContext = new JsonEncoderContext(bufferedWriter, encoderConfig.objectEncoders, encoderConfig.valueEncoders, encoderConfig.fallbackEncoder, encoderConfig.ignoreNullValues);
            encoderContext.writeObject(batch);
            // Closing any open nesting and then flushing pushes the buffered JSON into the gzip
            // stream before the resources are closed.
            encoderContext.closeNesting();
            encoderContext.writer.flush();
        } catch (ConnectException | UnknownHostException e) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new BackendResponse(500, null, 0L);
        } catch (EncodingException | IOException e) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new BackendResponse(400, null, 0L);
        }
        // Unlike the write phase, an IOException here propagates to the caller.
        int responseCode = connection.getResponseCode();
        String statusTag = "TRuntime.".concat("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        TransportLog.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        TransportLog.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String location = connection.getHeaderField("Location");
            return new BackendResponse(responseCode, new URL(location), 0L);
        } else if (responseCode != 200) {
            return new BackendResponse(responseCode, null, 0L);
        } else {
            // The body is decompressed only when the response's Content-Encoding header is exactly
            // "gzip"; otherwise the raw stream is parsed.
            try (InputStream inputStream = connection.getInputStream();
                 InputStream responseStream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                         ? new GZIPInputStream(inputStream)
                         : inputStream) {
                // The wait before the next request comes from the parsed response body and is
                // returned with the 200 status.
                long nextRequestMillis = LogResponse.parse(new BufferedReader(new InputStreamReader(responseStream))).nextRequestMillis;
                return new BackendResponse(responseCode, null, nextRequestMillis);
            }
        }
    }

    @Override
    public void onComplete(Task task) {
        switch (mode) {
            case 1:
                WakefulIntentHelper.release((Intent) target);
                return;
            case 2:
                ((ServiceBindRequest) target).resultSource.trySetResult(null);
                return;
            default:
                ((ScheduledFuture) target).cancel(false);
                return;
        }
    }

    @Override
    public Object execute2() {
        switch (mode) {
            case 7: {
                EventStore store = (EventStore) target;
                // Mode 7 starts an empty builder and map, then hands every row of the
                // dropped-events table to RowMapper together with them to produce the report.
                MetricsBuilder builder = new MetricsBuilder();
                builder.window = null;
                builder.logSourceMetrics = new ArrayList<>();
                builder.globalMetrics = null;
                builder.appNamespace = "";
                HashMap countsBySource = new HashMap<>();
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                try {
                    MetricsReport report = (MetricsReport) EventStore.tryWithCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new RowMapper(store, countsBySource, builder, 4));
                    database.setTransactionSuccessful();
                    return report;
                } finally {
                    database.endTransaction();
                }
            }
            case 8: {
                EventStore store = (EventStore) target;
                // For example, a clock time of 1,000,000 with a clean-up age of 600,000 gives a
                // cutoff of 400,000, so only events stamped before 400,000 are affected.
                long cutoff = store.clock.getTime() - store.config.eventCleanUpAge;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                try {
                    String[] cutoffArgs = {String.valueOf(cutoff)};
                    // The doomed events are counted per transport and recorded as MESSAGE_TOO_OLD
                    // drops before they are deleted. Because this happens in the same transaction,
                    // the drop counts and the deletion commit or roll back together.
                    Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", cutoffArgs);
                    try {
                        while (cursor.moveToNext()) {
                            int count = cursor.getInt(0);
                            String transportName = cursor.getString(1);
                            store.recordLogEventDropped(count, DropReason.MESSAGE_TOO_OLD, transportName);
                        }
                    } finally {
                        cursor.close();
                    }
                    // The same argument array is reused, so the delete uses exactly the cutoff
                    // that was counted. The number of deleted rows is returned.
                    int deleted = database.delete("events", "timestamp_ms < ?", cutoffArgs);
                    database.setTransactionSuccessful();
                    return Integer.valueOf(deleted);
                } finally {
                    database.endTransaction();
                }
            }
            case 9: {
                // Mode 9 clears all drop counters and stamps the current clock time as the last
                // metrics upload, in one transaction.
                EventStore store = ((MetricsUploader) target).metricsStore;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
            default: {
                StartupScheduler startupScheduler = (StartupScheduler) target;
                // The default mode reads the transport targets through StoreQuery(12) inside a
                // store transaction, then schedules each one with 1 and false.
                for (TransportTarget transportTarget : (Iterable<TransportTarget>) startupScheduler.store.inTransaction(new StoreQuery(12))) {
                    startupScheduler.scheduler.schedule(transportTarget, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public Object getResult(Task task) throws IOException {
        Object result;
        synchronized (task.lock) {
            if (!task.complete) {
                throw new IllegalStateException("Task is not yet complete");
            } else if (task.canceled) {
                throw new CancellationException("Task is already canceled.");
            } else if (IOException.class.isInstance(task.exception)) {
                throw IOException.class.cast(task.exception);
            } else {
                Exception exception = task.exception;
                if (exception != null) {
                    throw new TaskException(exception);
                }
            }
            result = task.result;
        }
        Bundle bundle = (Bundle) result;
        // A missing bundle is reported the same way as a bundle with no recognised keys.
        if (bundle == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        // A registration id takes precedence over an "unregistered" value, and both take
        // precedence over an error entry.
        String registrationId = bundle.getString("registration_id");
        if (registrationId != null) {
            return registrationId;
        }
        String unregistered = bundle.getString("unregistered");
        if (unregistered != null) {
            return unregistered;
        }
        String error = bundle.getString("error");
        // The error value "RST" becomes INSTANCE_ID_RESET. Any other error text becomes the
        // exception message unchanged.
        if ("RST".equals(error)) {
            throw new IOException("INSTANCE_ID_RESET");
        } else if (error != null) {
            throw new IOException(error);
        } else {
            Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }

    @Override
    public Object apply2(DependencyContainer container) {
        return target;
    }

    @Override
    public void onCheckedChanged(ChipGroup group, java.util.List checkedIds) {
        PlayerCallFragment fragment = (PlayerCallFragment) target;
        int checkedId = checkedIds.isEmpty() ? R.id.time_any : (Integer) checkedIds.get(0);
        if (checkedId == R.id.time_any) {
            fragment.selectedTime = null;
        } else if (checkedId == R.id.time_morning) {
            fragment.selectedTime = "morning";
        } else if (checkedId == R.id.time_day) {
            fragment.selectedTime = "day";
        } else if (checkedId == R.id.time_evening) {
            fragment.selectedTime = "evening";
        }
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        // Bundle.getInt returns 0 when "pos" is absent, so a missing key selects the first page.
        int pos = bundle.getInt("pos");
        ((ViewPager2) target).setCurrentItem(pos, false);
    }
}
