/*
 * Sets up process-wide state at application start, in an order each later step relies on. It
 * initialises preferences, the context holder and the repository with its cached bootstrap and
 * account. It then creates a notification channel, schedules a periodic background poll and sets
 * up the map tile cache.
 */
package ru.brarodex.app;

import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.network2.ApiClient;
import app.network2.DataRepository;

import org.osmdroid.config.IConfigurationProvider;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.concurrent.TimeUnit;

import session.Session;

import ru.brarodex.app.data.model.Bootstrap;
import ru.brarodex.app.work.PollWorker;

public class BrarodexApp extends Application implements Configuration.Provider {
    public static BrarodexApp instance;

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        // Session.prefs must be set before Session.applyTheme runs and before the cached bootstrap is
        // read below.
        Session.prefs = getSharedPreferences("brarodex", Context.MODE_PRIVATE);
        SharedPreferences review = getSharedPreferences("brarodex_review", Context.MODE_PRIVATE);
        // Stores the first-launch time once; later launches keep the original value.
        if (!review.contains("first")) {
            review.edit().putLong("first", System.currentTimeMillis()).apply();
        }
        Session.applyTheme();
        ApiClient.instance = new ApiClient(getApplicationContext());
        DataRepository.instance = new DataRepository();
        String bootstrapJson = Session.prefs.getString("json_bootstrap", null);
        if (bootstrapJson != null) {
            // A cached bootstrap that fails to parse with a RuntimeException is dropped, and the
            // repository is left without it.
            try {
                DataRepository repository = DataRepository.instance;
                repository.bootstrapData.setValue(repository.gson.fromJson(bootstrapJson, Bootstrap.class));
            } catch (RuntimeException ignored) {
            }
        }
        // The city and bootstrap are filled in before the cached catalog is read.
        DataRepository.instance.cityData.setValue(Session.getCitySlug());
        DataRepository.instance.loadCatalogFromCache();
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // The channel is created with high importance; its description names new challenges,
        // replies and messages.
        NotificationChannel channel = new NotificationChannel("inbox", "Вызовы и сообщения", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("Новые вызовы на игру, ответы на них и сообщения от игроков");
        notificationManager.createNotificationChannel(channel);
        PeriodicWorkRequest.Builder pollBuilder = new PeriodicWorkRequest.Builder(PollWorker.class, 15L, TimeUnit.MINUTES);
        // A connected network is required before the poll runs
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        pollBuilder.setConstraints(constraints);
        // The built request is enqueued as the only request under the name poll.
        PeriodicWorkRequest poll = pollBuilder.build();
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("poll", ExistingPeriodicWorkPolicy.KEEP, poll);
        IConfigurationProvider osmCfg = org.osmdroid.config.Configuration.getInstance();
        // Map tiles are stored in osmdroid/tiles under the app's cache directory, and the package
        // name is set on the same configuration.
        File osmDir = new File(getCacheDir(), "osmdroid");
        osmCfg.setUserAgentValue(getPackageName());
        osmCfg.setOsmdroidBasePath(osmDir);
        osmCfg.setOsmdroidTileCache(new File(osmDir, "tiles"));
    }

    /** WorkManager initialises itself on first use from this default configuration. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
