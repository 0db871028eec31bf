/*
 * Sets up process-wide state at application start, in an order each later step relies on. It
 * initialises preferences, the context holder and the repository with its cached bootstrap and
 * account. It then creates a notification channel, schedules a periodic background poll and sets
 * up the map tile cache.
 */
package ru.brarodex.app;

import D0.A_2;
import D0.C_2;
import D0.d_2;
import D0.t_2;
import D0.u_2;

import E0.q_2;

import K3.b_2;

import M0.o_2;

import P2.j_2;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import prefs.Prefs;

import repo.ContextHolder;
import repo.Repository;

import ru.brarodex.app.data.model.Bootstrap;
import ru.brarodex.app.work.PollWorker;

public class BrarodexApp extends Application {
    public static BrarodexApp instance;

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        // Prefs.preferences must be set before Prefs.init runs and before the cached bootstrap is
        // read below.
        Prefs.preferences = getSharedPreferences("brarodex", 0);
        SharedPreferences review = getSharedPreferences("brarodex_review", 0);
        // Stores the first-launch time once; later launches keep the original value.
        if (!review.contains("first")) {
            review.edit().putLong("first", System.currentTimeMillis()).apply();
        }
        Prefs.init();
        Object previousHolder = ContextHolder.instance;
        Context applicationContext = getApplicationContext();
        ContextHolder.instance = new ContextHolder(applicationContext);
        Repository.instance = new Repository();
        String bootstrapJson = Prefs.preferences.getString("json_bootstrap", null);
        if (bootstrapJson != null) {
            // A cached bootstrap that fails to parse with a RuntimeException is dropped, and the
            // repository is left without it.
            try {
                Repository repository = Repository.instance;
                repository.bootstrap.f((Bootstrap) repository.gson.c(bootstrapJson, Bootstrap.class));
            } catch (RuntimeException ignored) {
            }
        }
        // The account and bootstrap are filled in before start is called.
        Repository.instance.account.f(Prefs.getUser());
        Repository.instance.start();
        NotificationManager nm = (NotificationManager) getSystemService(NotificationManager.class);
        // The channel is created with high importance; its description names new challenges,
        // replies and messages.
        NotificationChannel channel = new NotificationChannel("inbox", "Вызовы и сообщения", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("Новые вызовы на игру, ответы на них и сообщения от игроков");
        nm.createNotificationChannel(channel);
        TimeUnit unit = TimeUnit.MINUTES;
        b3.h.e(unit, "repeatIntervalTimeUnit");
        C_2 pollBuilder = new u_2(1, PollWorker.class);
        o_2 spec = (o_2) pollBuilder.b;
        // 15 minutes is 900000 ms, exactly the minimum, so the interval stays 900000 and the
        // interval warnings below do not fire.
        long toMillis = unit.toMillis(15L);
        spec.getClass();
        long minInterval = 900000L;
        String tag = o_2.y;
        if (toMillis < 900000L) {
            t_2.d().g(tag, "Interval duration lesser than minimum allowed value; Changed to 900000");
        }
        long interval;
        if (toMillis < 900000L) {
            interval = 900000L;
        } else {
            interval = toMillis;
        }
        if (toMillis < 900000L) {
            toMillis = 900000L;
        }
        if (interval < 900000L) {
            t_2.d().g(tag, "Interval duration lesser than minimum allowed value; Changed to 900000");
        }
        spec.h_2 = interval >= 900000L ? interval : minInterval;
        if (toMillis < 300000L) {
            t_2.d().g(tag, "Flex duration lesser than minimum allowed value; Changed to 300000");
        }
        // With toMillis and the interval both at 900000, neither flex warning fires.
        if (toMillis > spec.h_2) {
            t_2.d().g(tag, "Flex duration greater than interval duration; Changed to " + interval);
        }
        spec.i = N3.e_2.c(toMillis, 300000L, spec.h_2);
        Object networkDefault = N0.e_2.b;
        LinkedHashSet triggers = new LinkedHashSet<>();
        N0.e_2 networkRequest = new N0.e_2(null);
        Set triggerSet = j_2.R(triggers);
        // Network type 2 requires a connection before the poll runs
        d_2 constraints = new d_2(networkRequest, 2, false, false, false, false, -1L, -1L, triggerSet);
        ((o_2) pollBuilder.b).j = constraints;
        // The built request is enqueued as the only request under the name poll.
        A_2 poll = (A_2) pollBuilder.b();
        E0.t_2 workManager = E0.t_2.J(this);
        List requests = Collections.singletonList(poll);
        new q_2(workManager, "poll", 2, requests).B();
        b_2 osmCfg = K3.a_2.v();
        // Map tiles are stored in osmdroid/tiles under the app's cache directory, and the package
        // name is set on the same configuration.
        File osmDir = new File(getCacheDir(), "osmdroid");
        osmCfg.a = getPackageName();
        osmCfg.k = osmDir;
        osmCfg.l = new File(osmDir, "tiles");
    }
}
