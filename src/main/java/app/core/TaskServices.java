/*
 * Bundles an executor, API client, cache store, settings and analytics into one object behind the
 * TaskPort interface. Every field is public and final and is assigned once in the constructor, so
 * code holding this object reads whichever service it needs directly and the set can never be
 * swapped afterwards.
 */
package app.core;

import stats.StatsLine;

import app.network2.ApiClient;

import cache.CacheStore;

import analytics.Analytics;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import settings.Settings;

public final class TaskServices implements TaskPort {
  public static final Logger log = Logger.getLogger(StatsLine.class.getName());

  public final Executor           executor;
  public final ApiClient          apiClient;
  public final CacheStore         cacheStore;
  public final Settings settings;
  public final Analytics       analytics;

  public TaskServices(Executor executor,
                             ApiClient apiClient,
                             CacheStore        cacheStore,
                             Settings settings,
                             Analytics       analytics) {
    this.executor = executor;
    this.apiClient = apiClient;
    this.cacheStore = cacheStore;
    this.settings = settings;
    this.analytics = analytics;
  }
}
