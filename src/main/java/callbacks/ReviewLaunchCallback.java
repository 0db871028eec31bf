/*
 * What the review prompt does once the app store grants a review request: unless the activity is
 * closing, it hands the request back to the store's review client to show the store's review sheet
 * over the activity, and when that sheet is done it marks the prompt done in the brarodex_review
 * preferences (PreferenceFlagCallback), so the app does not ask again. Kind 6 is the only kind in
 * use.
 */
package callbacks;

import android.app.Activity;
import android.content.SharedPreferences;

import core.ReviewManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import util.PreferenceFlagCallback;

public final class ReviewLaunchCallback extends Lambda implements Function1 {
    public final Activity activity;
    public final ReviewManager reviewManager;
    public final SharedPreferences prefs;
    public final int kind;

    public ReviewLaunchCallback(Activity activity, ReviewManager reviewManager, SharedPreferences prefs, int kind) {
        super(1);
        this.activity = activity;
        this.reviewManager = reviewManager;
        this.prefs = prefs;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object reviewInfo) {
        if (!activity.isFinishing()) {
            reviewManager.launchReviewFlow(activity, reviewInfo).subscribe(new PreferenceFlagCallback(prefs, 1), null);
        }
        return Unit.INSTANCE;
    }
}
