/*
 * Stand-in for the app store's in-app review client, which ReviewPromptTask drives: the store app
 * and its review service cannot be had here. The client is built from a context; `store` is its
 * link to the store app (StoreLink), through which a review request is asked for
 * (RequestFactory kind 6) and a granted one is shown as the store's review sheet
 * (launchReviewFlow). There is no store app on this device, so the link refuses both.
 */
package core;

import android.app.Activity;
import android.content.Context;

import app.reactive.ObservableFromSupplier;
import helpers.StreamAdapter;
import storage.StoreLink;
import streams.ResultStream;
import tasks.RequestFactory;

public final class ReviewManager {
    public final StoreLink store;

    public ReviewManager(Context context, Object options) {
        this.store = new StoreLink(context);
    }

    /** Shows the store's review sheet for a granted request; the result comes when it closes. */
    public ResultStream launchReviewFlow(Activity activity, Object reviewInfo) {
        return StreamAdapter.wrap(new ObservableFromSupplier(new RequestFactory(store, 7)));
    }
}
