/*
 * Runnable with two jobs chosen by mode. Mode 0 may start an in-app review request. Any other mode
 * reloads the challenge list, and ChallengeListCallback uses it that way as its retry action. The
 * review path checks that the fragment is attached and the activity alive, then reads timestamps
 * from the brarodex_review preferences. If those allow it, a request is built on the IO scheduler;
 * its result goes to ReviewLaunchCallback and its error path to PreferenceFlagCallback.
 */
package app.challenge.ui;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import callbacks.ReviewLaunchCallback;
import core.ReviewManager;
import helpers.StreamAdapter;
import helpers.SchedulerHelper;
import app.reactive.ObservableFromSupplier;
import schedulers.IoScheduler;
import storage.StoreLink;
import streams.ResultStream;
import tasks.RequestFactory;
import util.PreferenceFlagCallback;

public final class ReviewPromptTask implements Runnable {
    public final int mode;
    public final ChallengesFragment fragment;

    public ReviewPromptTask(ChallengesFragment challengesFragment, int mode) {
        this.mode = mode;
        this.fragment = challengesFragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Fragment fragment = this.fragment;
                if (fragment.isAdded()) {
                    FragmentActivity activity = fragment.requireActivity();
                    if (activity != null && !activity.isFinishing()) {
                        SharedPreferences sharedPreferences = activity.getSharedPreferences("brarodex_review", 0);
                        long now = System.currentTimeMillis();
                        // Ask for a review no earlier than 3 days after "first" and at most once every 30 days.
                        if (!sharedPreferences.getBoolean("done", false) && now - sharedPreferences.getLong("first", now) >= 259200000 && now - sharedPreferences.getLong("asked", 0L) >= 2592000000L) {
                            // Written before the request is built, so an attempt that throws still
                            // counts, and the next try waits another 30 days.
                            sharedPreferences.edit().putLong("asked", now).apply();
                            try {
                                Context applicationContext = activity.getApplicationContext();
                                ReviewManager reviewManager = new ReviewManager(applicationContext, null);
                                StoreLink store = reviewManager.store;
                                ResultStream result = StreamAdapter.wrap(SchedulerHelper.runOn(new ObservableFromSupplier(new RequestFactory(store, 6)), IoScheduler.get()));
                                result.subscribe(new ReviewLaunchCallback(activity, reviewManager, sharedPreferences, 6), null);
                                result.subscribe(null, new PreferenceFlagCallback(sharedPreferences, 1));
                            } catch (Throwable th) {
                            }
                        }
                    }
                }
                return;
            default:
                this.fragment.loadChallenges();
                return;
        }
    }
}
